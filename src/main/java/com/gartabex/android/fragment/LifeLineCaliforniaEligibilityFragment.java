/*
 * Eligibility prompt step of the stepper form. It shows information text and opens a detail
 * activity with a slide animation when the text, its icon or the surrounding row is tapped. It
 * never blocks forward moves, stores an empty entry under its position only when moving forward,
 * and moves back without saving. The position comes from the arguments set in getInstance.
 */
package com.gartabex.android.fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartabex.android.R;
import com.gartabex.android.activity.LifeLineCaliforniaEligibilityDetailActivity;
import com.gartabex.data.LifeLineDataEntry;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.util.HashMap;

public class LifeLineCaliforniaEligibilityFragment extends BaseFragment implements BlockingStep, View.OnClickListener {


    private TextView eligibilityInfo;
    private ImageView infoImageView;
    private LinearLayout infoLinearLayout;

    /**
     * Must be used to create the fragment, since onNextClicked reads "position" from
     * getArguments() without a null check.
     */
    public static Fragment getInstance(int pos) {
        Bundle arg = new Bundle();
        arg.putInt("position", pos);
        LifeLineCaliforniaEligibilityFragment lifeLineCaliforniaEligilibity = new LifeLineCaliforniaEligibilityFragment();
        lifeLineCaliforniaEligilibity.setArguments(arg);
        return lifeLineCaliforniaEligilibity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding happens before setClickListeners because that method uses the bound text view.
        View view = inflater.inflate(R.layout.fragment_life_line_california_elegibility, container, false);
        bindUiElements(view);
        setClickListeners();
        return view;
    }

    /**
     * Registers the text view again; bindUiElements has already set the same listener, and setting
     * it twice replaces rather than adds, so each tap fires onClick once.
     */
    private void setClickListeners() {
        eligibilityInfo.setOnClickListener(this);
    }

    private void bindUiElements(View view) {
        eligibilityInfo = (TextView) view.findViewById(R.id.detail_eligibility_textView);
        infoImageView = (ImageView) view.findViewById(R.id.info_imageView);
        infoLinearLayout = (LinearLayout) view.findViewById(R.id.detail_eligibility_linearLayout);
        // All three views share this fragment as listener, and onClick treats their ids the same
        // way.
        eligibilityInfo.setClickable(true);
        eligibilityInfo.setOnClickListener(this);
        infoImageView.setOnClickListener(this);
        infoLinearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three ids fall through to one branch; bottom_up animates the new activity in and
        // bottom_down animates this one out.
        switch (v.getId()) {
            case R.id.detail_eligibility_textView:
            case R.id.detail_eligibility_linearLayout:
            case R.id.info_imageView:
                ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(getContext(), R.anim.bottom_up, R.anim.bottom_down);
                Intent intent = new Intent(getContext(), LifeLineCaliforniaEligibilityDetailActivity.class);
                startActivity(intent, activityOptions.toBundle());

                break;
        }
    }

    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {
        HashMap<String, String> map = new HashMap<>();
        map.put("screenname", "EligibilityPrompt");
        gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("screenview", map);
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // Saves an empty string under this position before moving forward, so the step has an
        // entry even though it holds no data.
        showProgressDialog("");
        int position = getArguments().getInt("position");
        String serializedJson = "";
        LifeLineDataEntry lifeLineDataEntry = new LifeLineDataEntry(position, serializedJson);
        gartaBexAPI.getLifeLineService().saveSerializedData(lifeLineDataEntry);
        dismissProgressDialog();
        callback.goToNextStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Unlike the address and authorization steps, going back saves nothing.
        callback.goToPrevStep();
    }
}
