/*
 * Authorization step of the stepper form with no inputs: it shows a static layout, never reports a
 * validation error, and stores an empty entry under its position whenever the user moves forward
 * or back.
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

public class LifeLineAuthorizationFragment extends BaseFragment implements BlockingStep {

    /**
     * The fragment must be built here, because saveToDatabase reads "position" from getArguments()
     * without a null check.
     */
    public static Fragment getInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position",position);
        LifeLineAuthorizationFragment lifeLineAuthorizationFragment = new LifeLineAuthorizationFragment();
        lifeLineAuthorizationFragment.setArguments(args);
        return lifeLineAuthorizationFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lifeline_authorization, container,false);
        return view;
    }

    @Override
    public VerificationError verifyStep() {
        // Null tells the stepper the step is valid, as there is nothing to check.
        return null;
    }

    @Override
    public void onSelected() {
        HashMap<String, String> map = new HashMap<>();
        map.put("screenname", "Authorization");
        gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("screenview", map);
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        saveToDatabase();
        callback.goToNextStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        saveToDatabase();
        callback.goToPrevStep();
    }


    /**
     * Stores an empty string as this step's data, so an entry exists for this position but carries
     * no content.
     */
    private void saveToDatabase() {
        showProgressDialog("");
        int position = getArguments().getInt("position");
        String serializedData = "";
        LifeLineDataEntry lifeLineDataEntry = new LifeLineDataEntry(position, serializedData);
        gartaBexAPI.getLifeLineService().saveSerializedData(lifeLineDataEntry);
        dismissProgressDialog();
    }
}
