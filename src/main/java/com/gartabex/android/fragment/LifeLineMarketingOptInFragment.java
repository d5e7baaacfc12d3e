/*
 * Shows a terms-and-conditions step in the stepper that collects no input and opens a detail
 * screen when its terms row or text is tapped. Before the stepper moves next or back, it writes an
 * entry keyed by the position from getInstance, with empty serialized data. Selecting the step
 * only sends a screen-view analytics event.
 */
package com.gartabex.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartabex.android.R;
import com.gartabex.android.activity.LifeLineTermsConditionsDetailActivity;
import com.gartabex.data.LifeLineDataEntry;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.util.HashMap;

public class LifeLineMarketingOptInFragment extends BaseFragment implements BlockingStep, View.OnClickListener {
    private LinearLayout lifeLineTerms;
    private TextView lifeLineTermsTextView;

    /**
     * An instance of this fragment.
     *
     * @return an instance of this fragment
     */
    public static Fragment getInstance(int position)
    {
        Bundle b = new Bundle();
        LifeLineMarketingOptInFragment fragment = new LifeLineMarketingOptInFragment();
        b.putInt("position", position);
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_life_line_marketing_opt_in, container, false);
        lifeLineTerms = view.findViewById(R.id.terms_and_conditions_linearLayout);
        lifeLineTermsTextView = view.findViewById(R.id.terms_and_conditions_textView);
        // The row and its text view both get this listener, so a tap on either area opens the
        // terms.
        lifeLineTerms.setOnClickListener(this);
        lifeLineTermsTextView.setOnClickListener(this);
        return view;
    }


    @Nullable
    @Override
    public VerificationError verifyStep() {
        // There is no input to check, so the step always passes.
        return null;
    }

    @Override
    public void onSelected() {
        HashMap<String, String> params = new HashMap<>();
        params.put("screenname", "TermsAndConditions"); // Log this
        gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("screenview", params);
    }

    @Override
    public void onError(@NonNull VerificationError error) {}

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        saveToDatabase();
        callback.goToNextStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    /**
     * Writes an entry with empty serialized data for this step's position. onSelected never loads
     * it back.
     */
    private void saveToDatabase()
    {
        showProgressDialog("");
        int position = getArguments().getInt("position");
        String serializedJson = "";
        LifeLineDataEntry entry = new LifeLineDataEntry(position, serializedJson);
        gartaBexAPI.getLifeLineService().saveSerializedData(entry);
        dismissProgressDialog();
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        saveToDatabase();
        callback.goToPrevStep();
    }

    @Override
    public void onClick(View v)
    {
        // The layout id and the text view id share one branch, which starts
        // LifeLineTermsConditionsDetailActivity from the hosting activity.
        switch (v.getId())
        {
            case R.id.terms_and_conditions_linearLayout:
            case R.id.terms_and_conditions_textView:
                Intent inteView = new Intent(getActivity(), LifeLineTermsConditionsDetailActivity.class);
                startActivity(inteView);
                break;

        }
    }
}
