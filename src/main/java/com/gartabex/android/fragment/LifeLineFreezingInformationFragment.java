/*
 * Shows a stepper page that only displays a layout and has no input. Moving forward or back always
 * stores an empty string as this step's entry, under the position given to getInstance. Selecting
 * the page hides the keyboard and sends a screenview analytics event.
 */
package com.gartabex.android.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartabex.android.R;
import com.gartabex.data.LifeLineDataEntry;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.util.HashMap;

public class LifeLineFreezingInformationFragment extends BaseFragment implements BlockingStep {

    /**
     * Stores the step position under "position"; saveToDatabase reads it back as the key, so this
     * factory must be used.
     */
    public static Fragment getInstance(final int position) {
        Bundle bundle = new Bundle();
        LifeLineFreezingInformationFragment lifeLineFreezingInformationFragment = new LifeLineFreezingInformationFragment();
        bundle.putInt("position", position);
        lifeLineFreezingInformationFragment.setArguments(bundle);
        return lifeLineFreezingInformationFragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_life_line_freezing_information, container, false);
        return view;
    }

    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
        saveToDatabase();
        callback.goToNextStep();
    }

    private void saveToDatabase() {
        showProgressDialog("");

        int position = getArguments().getInt("position");
        // The stored data is always empty, because the page collects nothing.
        String savedSerializedData = "";
        LifeLineDataEntry lifeLineDataEntry = new LifeLineDataEntry(position, savedSerializedData);
        this.gartaBexAPI.getLifeLineService().saveSerializedData(lifeLineDataEntry);
        dismissProgressDialog();

    }

    /**
     * The callback is never invoked, so completing the stepper from this step does not finish.
     */
    @Override
    public void onCompleteClicked(final StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onBackClicked(final StepperLayout.OnBackClickedCallback callback) {
        saveToDatabase();
        callback.goToPrevStep();

    }

    /**
     * Always returns null, so the page never blocks moving on.
     */
    @Override
    public VerificationError verifyStep() {
        // return null if the user can go to the next step, create a new VerificationError instance otherwise
        return null;
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * Hides any keyboard left open by the previous step before logging the screen view.
     */
    @Override
    public void onSelected() {
        hideKeyboard(getActivity(), getView());
        HashMap<String, String> params = new HashMap<>();
        params.put("screenname", "EnrollmentFreezes");
        gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("screenview", params);
    }
}
