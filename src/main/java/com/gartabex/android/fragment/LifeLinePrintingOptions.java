/*
 * Presents standard and large print as a two-row single choice in a stepper step and stores the
 * choice as a JSON index under the step's position. Selecting the step sends a screen-view event
 * and restores the saved choice. It defaults to standard print when nothing is saved or the data
 * parses to null. Next and back both save the checked row before moving. onCreateView binds the
 * rows, so it must run before any other method touches them.
 */
package com.gartabex.android.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.gartabex.android.R;
import com.gartabex.android.view.FontableCheckedTextView;
import com.gartabex.data.LifeLineDataEntry;
import com.gartabex.mvno.LifeLineService;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.util.HashMap;

public class LifeLinePrintingOptions extends BaseFragment implements BlockingStep, View.OnClickListener {
    /**
     * Index 0 is standard print and index 1 is large print, in both saveToDatabase and the restore
     * switch.
     */
    private FontableCheckedTextView standardPrintCheckedTextView;
    private FontableCheckedTextView largePrintCheckedTextView;

    /**
     * An instance of this fragment.
     *
     * @return an instance of this fragment
     */
    public static Fragment getInstance(int position)
    {
        Bundle b = new Bundle();
        b.putInt("position", position);

        LifeLinePrintingOptions fragment = new LifeLinePrintingOptions();
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_lifeline_printing_options, container, false);
        // Binding must come first because setClickListeners uses the fields that bindUiElements
        // assigns.
        bindUiElements(view);
        setClickListeners();
        return view;
    }

    private void setClickListeners()
    {
        standardPrintCheckedTextView.setOnClickListener(this);
        largePrintCheckedTextView.setOnClickListener(this);
    }

    private void bindUiElements(View view)
    {
        standardPrintCheckedTextView = view.findViewById(R.id.standard_print);
        largePrintCheckedTextView = view.findViewById(R.id.large_print);
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // The choice is saved before goToNextStep, so it is written before the stepper leaves this
        // step; onBackClicked follows the same order.
        saveToDatabase();
        callback.goToNextStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        callback.complete();
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        saveToDatabase();
        callback.goToPrevStep();
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // The step always passes; nothing checks that a row is selected.
        return null;
    }

    @Override
    public void onSelected() {
        HashMap<String, String> params = new HashMap<>();
        params.put("screenname", "PreferredPrint"); // Log this
        gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("screenview", params);
        int position = getArguments().getInt("position");
        // Data is loaded on every selection, so returning to this step reapplies whatever was last
        // saved for its position.
        gartaBexAPI.getLifeLineService().getSavedSerializedData(position, new LifeLineService.LifeLineSerializedCallback() {
            @Override
            public void onSerializedDataLoaded(LifeLineDataEntry lifeLineDataEntry) {
                // Clearing both rows first leaves at most one row checked after the restore.
                resetCheckState();
                if (lifeLineDataEntry != null)
                {
                    SerializedPrintingOptions printingOptions = new Gson().fromJson(lifeLineDataEntry.getSerializedData(), SerializedPrintingOptions.class);
                    if (printingOptions != null)
                    {
                        // A stored -1, saved when neither row was checked, hits the default
                        // branch. Both rows then stay unchecked instead of falling back to
                        // standard.
                        switch (printingOptions.getPositionSelected())
                        {
                            case 0:
                                standardPrintCheckedTextView.setChecked(true);
                                break;
                            case 1:
                                largePrintCheckedTextView.setChecked(true);
                                break;
                            default:
                                break;
                        }
                    }
                    else
                    {
                        standardPrintCheckedTextView.setChecked(true);
                    }
                }
                else
                {
                    standardPrintCheckedTextView.setChecked(true);
                }
            }
        });
    }

    @Override
    public void onError(@NonNull VerificationError error) {}

    private void saveToDatabase()
    {
        showProgressDialog("");
        int position = getArguments().getInt("position");
        // The value stays -1 only if neither row is checked. For example, large print checked
        // gives 1, which is saved as {"positionSelected":1}.
        int positionSelected = -1;
        if (standardPrintCheckedTextView.isChecked())
        {
            positionSelected = 0;
        }
        else if (largePrintCheckedTextView.isChecked())
        {
            positionSelected = 1;
        }
        String serializedJson = new Gson().toJson(new SerializedPrintingOptions(positionSelected));
        // The entry pairs this step's position with the JSON, so this step's data is kept under
        // its own position.
        LifeLineDataEntry entry = new LifeLineDataEntry(position, serializedJson);
        gartaBexAPI.getLifeLineService().saveSerializedData(entry);
        dismissProgressDialog();
    }

    private void resetCheckState()
    {
        standardPrintCheckedTextView.setChecked(false);
        largePrintCheckedTextView.setChecked(false);
    }

    @Override
    public void onClick(View v)
    {
        // Unchecking both rows before checking the tapped one makes the two rows behave as a
        // single choice.
        resetCheckState();
        switch (v.getId())
        {
            case R.id.standard_print:
                standardPrintCheckedTextView.setChecked(true);
                break;
            case R.id.large_print:
                largePrintCheckedTextView.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * The JSON for the print choice has one integer field, positionSelected, which uses the 0/1
     * mapping above.
     */
    public static class SerializedPrintingOptions
    {
        @SerializedName("positionSelected")
        private int positionSelected;

        public SerializedPrintingOptions(int positionSelected)
        {
            this.positionSelected = positionSelected;
        }

        public int getPositionSelected()
        {
            return positionSelected;
        }
    }
}
