/*
 * Presents six checkable language rows as a single choice inside a stepper step and saves the
 * choice as JSON through the LifeLine service. getInstance stores the step's position in the
 * arguments, and both saving and restoring read that key, so both address the same slot.
 * onCreateView must run first because it binds the rows that every other method touches. When the
 * step is selected, the saved entry is loaded and the matching row is checked. On next or back,
 * the checked row is encoded as an index and saved before the stepper moves.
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

public class LifeLineLanguageOptionsInFragment extends BaseFragment implements BlockingStep, View.OnClickListener {
    /**
     * The rows map to indexes 0 to 5 in this order, in both saveToDatabase and the restore switch
     * in onSelected. If either mapping changes without the other, the wrong row is restored.
     */
    private FontableCheckedTextView englishCheckedTextView;
    private FontableCheckedTextView spanishCheckedTextView;
    private FontableCheckedTextView koreanCheckedTextView;
    private FontableCheckedTextView japaneseCheckedTextView;
    private FontableCheckedTextView chineseCheckedTextView;
    private FontableCheckedTextView vietnameseCheckedTextView;

    /**
     * An instance of this fragment.
     *
     * @return an instance of this fragment
     */
    public static Fragment getInstance(int position)
    {
        // The "position" key is read back by saveToDatabase and onSelected, so all three places
        // must use the same spelling.
        Bundle b = new Bundle();
        b.putInt("position", position);

        LifeLineLanguageOptionsInFragment fragment = new LifeLineLanguageOptionsInFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_lifeline_language_options, container, false);
        bindUiElements(view);
        // Listeners are attached after binding because setClickListeners dereferences the fields
        // that bindUiElements has just assigned.
        setClickListeners();
        return view;
    }

    private void setClickListeners()
    {
        englishCheckedTextView.setOnClickListener(this);
        spanishCheckedTextView.setOnClickListener(this);
        koreanCheckedTextView.setOnClickListener(this);
        japaneseCheckedTextView.setOnClickListener(this);
        chineseCheckedTextView.setOnClickListener(this);
        vietnameseCheckedTextView.setOnClickListener(this);
    }

    private void bindUiElements(View view)
    {
        englishCheckedTextView = view.findViewById(R.id.english_checkedTextView);
        spanishCheckedTextView = view.findViewById(R.id.spanish_checkedTextView);
        koreanCheckedTextView = view.findViewById(R.id.korean_checkedTextView);
        japaneseCheckedTextView = view.findViewById(R.id.japanese_checkedTextView);
        chineseCheckedTextView = view.findViewById(R.id.chinese_checkedTextView);
        vietnameseCheckedTextView = view.findViewById(R.id.vietnamese_checkedTextView);
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // The choice is saved before goToNextStep, so it is written before the stepper leaves this
        // step; onBackClicked follows the same order.
        saveToDatabase();
        callback.goToNextStep();
    }
    private void saveToDatabase()
    {
        showProgressDialog("");
        int position = getArguments().getInt("position");
        // The value stays -1 when no row is checked. On restore, -1 falls into the default branch
        // and leaves every row unchecked.
        int positionSelected = -1;
        // The chain takes the first checked row in index order. Because onClick keeps only one row
        // checked, normally only one branch matches. For example, Korean checked gives 2, which is
        // stored as {"positionSelected":2}.
        if (englishCheckedTextView.isChecked())
        {
            positionSelected = 0;
        }
        else if (spanishCheckedTextView.isChecked())
        {
            positionSelected = 1;
        }
        else if (koreanCheckedTextView.isChecked())
        {
            positionSelected = 2;
        }
        else if (japaneseCheckedTextView.isChecked())
        {
            positionSelected = 3;
        }
        else if (chineseCheckedTextView.isChecked())
        {
            positionSelected = 4;
        }
        else if (vietnameseCheckedTextView.isChecked())
        {
            positionSelected = 5;
        }
        String serializedJson = new Gson().toJson(new SerializedLanguageOptions(positionSelected));
        // The entry pairs this step's position with the JSON, so each step's data is kept under
        // its own position.
        LifeLineDataEntry entry = new LifeLineDataEntry(position, serializedJson);
        gartaBexAPI.getLifeLineService().saveSerializedData(entry);
        dismissProgressDialog();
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
        // Returning null means the step always passes, even when the restore left no row checked.
        return null;
    }

    @Override
    public void onSelected() {
        HashMap<String, String> params = new HashMap<>();
        params.put("screenname", "FormInfoBirthSSN"); // Log this
        gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("screenview", params);
        int position = getArguments().getInt("position");
        // Data is loaded on every selection, so returning to this step reapplies whatever was last
        // saved for its position.
        gartaBexAPI.getLifeLineService().getSavedSerializedData(position, new LifeLineService.LifeLineSerializedCallback() {
            @Override
            public void onSerializedDataLoaded(LifeLineDataEntry lifeLineDataEntry) {
                // Clearing all rows first keeps at most one row checked after the restore.
                resetCheckState();
                if (lifeLineDataEntry != null)
                {
                    // Stored indexes 0 to 5 map back to the rows in the same order that
                    // saveToDatabase used. Any other value, such as -1, matches no case.
                    SerializedLanguageOptions languageOptions = new Gson().fromJson(lifeLineDataEntry.getSerializedData(), SerializedLanguageOptions.class);
                    switch (languageOptions.getPositionSelected())
                    {
                        case 0:
                            englishCheckedTextView.setChecked(true);
                            break;
                        case 1:
                            spanishCheckedTextView.setChecked(true);
                            break;
                        case 2:
                            koreanCheckedTextView.setChecked(true);
                            break;
                        case 3:
                            japaneseCheckedTextView.setChecked(true);
                            break;
                        case 4:
                            chineseCheckedTextView.setChecked(true);
                            break;
                        case 5:
                            vietnameseCheckedTextView.setChecked(true);
                            break;
                        default:
                            break;
                    }
                }
                else
                {
                    // When there is no saved entry, English is checked as the default.
                    englishCheckedTextView.setChecked(true);
                }
            }
        });
    }

    @Override
    public void onError(@NonNull VerificationError error) {}

    @Override
    public void onClick(View v)
    {
        // Unchecking every row before checking the tapped one makes the six rows behave as a
        // single choice.
        resetCheckState();
        switch (v.getId())
        {
            case R.id.english_checkedTextView:
                englishCheckedTextView.setChecked(true);
                break;
            case R.id.spanish_checkedTextView:
                spanishCheckedTextView.setChecked(true);
                break;
            case R.id.korean_checkedTextView:
                koreanCheckedTextView.setChecked(true);
                break;
            case R.id.japanese_checkedTextView:
                japaneseCheckedTextView.setChecked(true);
                break;
            case R.id.chinese_checkedTextView:
                chineseCheckedTextView.setChecked(true);
                break;
            case R.id.vietnamese_checkedTextView:
                vietnameseCheckedTextView.setChecked(true);
                break;
        }
    }

    private void resetCheckState()
    {
        englishCheckedTextView.setChecked(false);
        spanishCheckedTextView.setChecked(false);
        koreanCheckedTextView.setChecked(false);
        japaneseCheckedTextView.setChecked(false);
        chineseCheckedTextView.setChecked(false);
        vietnameseCheckedTextView.setChecked(false);
    }

    /**
     * The JSON for this step has one integer field, positionSelected. If the field is missing from
     * the JSON, Gson builds the object through the no-argument constructor, which leaves the value
     * at 0, and that restores as English.
     */
    public static class SerializedLanguageOptions
    {
        @SerializedName("positionSelected")
        private int positionSelected;

        public SerializedLanguageOptions()
        {

        }

        public SerializedLanguageOptions(int positionSelected)
        {
            this.positionSelected = positionSelected;
        }

        public int getPositionSelected()
        {
            return positionSelected;
        }
    }
}
