/*
 * Runs one step of a stepper flow in which the user picks a U.S. state from a dialog list, then
 * saves the choice as JSON and decides whether the flow may go on. When the step becomes active,
 * onSelected sends a screen-view event and reloads any choice already stored for this step's
 * position, so the label shows it again. Tapping the label opens a single-choice dialog whose item
 * taps write selectedState at once, while OK only copies it to the label. The stepper calls
 * verifyStep before onNextClicked. Only one state passes; the others either open a web page or a
 * separate screen, and in some of those paths the host activity is finished.
 */
package com.gartabex.android.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.gartabex.android.R;
import com.gartabex.android.activity.LifeLineComingSoonActivity;
import com.gartabex.android.util.GeneralUtil;
import com.gartabex.android.view.FontableTextView;
import com.gartabex.data.LifeLineDataEntry;
import com.gartabex.mvno.LifeLineService;
import com.gartabex.util.Logger;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

public class LifeLineStatePickerFragment extends BaseFragment implements BlockingStep, View.OnClickListener {

    /**
     * Tag passed to every Logger call in this class.
     */
    private final static String TAG = "LifeLineStatePickerFragment";
    /**
     * Current choice, null until a list tap or restored data sets it; a list tap writes it even if
     * the dialog is then cancelled, so Cancel does not undo the choice.
     */
    private String selectedState = null;
    /**
     * Label that shows the chosen state and opens the picker dialog when tapped.
     */
    private FontableTextView spinnerState;

    /**
     * Stores the step index under "position", the key used both to restore and to save this step's
     * data, so getInstance(0) reads and writes the entry with index 0.
     */
    public static Fragment getInstance(int pos) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", pos);
        LifeLineStatePickerFragment lifeLineStatePickerFragment = new LifeLineStatePickerFragment();
        lifeLineStatePickerFragment.setArguments(bundle);
        return lifeLineStatePickerFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View lifeLineStatePickerView = inflater.inflate(R.layout.fragment_lifeline_state_picker, container, false);

        bindUiElements(lifeLineStatePickerView);

        return lifeLineStatePickerView;
    }

    private void bindUiElements(View lifeLineStatePickerView) {

        spinnerState = (FontableTextView)lifeLineStatePickerView.findViewById(R.id.spinner_state);
        // The fragment handles the click itself; onClick dispatches on the view id.
        spinnerState.setOnClickListener(this);
    }

    @Override
    public VerificationError verifyStep() {
        Logger.debug(TAG, "verifyStep");
        // return null if the user can go to the next step, create a new VerificationError instance otherwise
        if (!TextUtils.isEmpty(selectedState)) {
            // Only this state returns null, the result that lets the stepper move on.
            if (selectedState.equalsIgnoreCase("California")){
                return null;
            }else if (selectedState.equalsIgnoreCase("Kansas")
                    || selectedState.equalsIgnoreCase("Kentucky")
                    || selectedState.equalsIgnoreCase("Missouri")
                    || selectedState.equalsIgnoreCase("Nevada")
                    || selectedState.equalsIgnoreCase("Texas")
                    || selectedState.equalsIgnoreCase("West Virginia")
                    ) {
                // Listed states open an external page with ACTION_VIEW and then finish the host
                // activity; if startActivity throws, finish is skipped, the exception is logged
                // and the activity stays open.
                Intent webView = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.truconnect.com/freephone/program-income"));
                try {
                    startActivity(webView);
                    getActivity().finish();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                // An error is returned even after leaving, so the stepper does not advance.
                return new VerificationError("Website State");
            } else {
                // Any other non-empty choice opens the separate screen and blocks the step.
                showComingSoonScreen();
                return new VerificationError("Incorrect State");
            }
        } else {
            // A null or empty choice blocks the step.
            return new VerificationError("You have to choose");
        }
    }

    /**
     * Show coming soon screen
     */
    private void showComingSoonScreen() {
        ActivityOptions options = ActivityOptions.makeCustomAnimation(getContext(), R.anim.bottom_up,R.anim.bottom_down );
        // This request code must match the one checked in onActivityResult, which finishes the
        // host activity on RESULT_OK.
        startActivityForResult(new Intent(getContext(), LifeLineComingSoonActivity.class), 1337 , options.toBundle());
    }

    @Override
    public void onSelected() {
        HashMap<String,String> params = new HashMap<>();
        params.put("screenname", "StateSelection");
        gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("screenview", params);

        // Runs on every selection, so coming back to this step shows the saved state again.
        restoreSerializedDataFromDatabase();
    }

    private void restoreSerializedDataFromDatabase() {

        // Present when the fragment was built through getInstance.
        int position = getArguments().getInt("position");

        gartaBexAPI.getLifeLineService().getSavedSerializedData(position, new LifeLineService.LifeLineSerializedCallback() {
            @Override
            public void onSerializedDataLoaded(LifeLineDataEntry lifeLineDataEntry) {
                // A null entry means nothing is saved for this position, and the current selection
                // is kept.
                if (lifeLineDataEntry != null) {

                    // Parses the JSON written by onNextClicked, whose "state" key maps to the
                    // field.
                    SerializedStatePicker serializedStatePicker = new Gson().fromJson(lifeLineDataEntry.getSerializedData(), SerializedStatePicker.class);

                    selectedState = serializedStatePicker.getState();
                    spinnerState.setText(selectedState);
                }
            }
        });
    }

    @Override
    public void onError(@NonNull VerificationError verificationError) {
        // Verification errors are only logged; the navigation done in verifyStep is what the user
        // sees.
        Logger.debug(TAG, "onError");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spinner_state:

                // Each tap reloads the list from resources and builds a new dialog.
                String [] states = getResources().getStringArray(R.array.us_states);
                showDialog(Arrays.asList(states));
                break;

            default:
                break;

        }
    }

    private void showDialog(Collection listOfStates) {

        String selectState_US = getString(R.string.select_state);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        final View root = getActivity().getLayoutInflater().inflate(R.layout.dialog_list_layout, null);
        dialogBuilder.setView(root);

        // The adapter starts empty and is filled after being attached; addAll notifies the list.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.dialog_life_line_country_picker);
        ListView listView = (ListView) root.findViewById(R.id.item_listview);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        listView.setAdapter(arrayAdapter);

        arrayAdapter.addAll(listOfStates);

        dialogBuilder.setTitle(selectState_US);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Sets the choice on tap rather than waiting for OK.
                selectedState = arrayAdapter.getItem(position);
            }
        });

        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        dialogBuilder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // With nothing chosen yet, OK leaves the label unchanged.
                if (selectedState != null) {
                    spinnerState.setText(selectedState);
                    dialog.dismiss();
                }
            }
        });

        dialogBuilder.show();

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

        // saveSerializedData gets no callback, so the step advances as soon as the call returns.
        showProgressDialog("");

        int position = getArguments().getInt("position");

        // Wraps the choice, so "Texas" becomes {"state":"Texas"}; Gson leaves out null fields by
        // default, so a null choice gives {}.
        SerializedStatePicker serializedStatePicker = new SerializedStatePicker(selectedState);
        String serializedJson = new Gson().toJson(serializedStatePicker);

        // Saved under the same position that restoreSerializedDataFromDatabase reads.
        LifeLineDataEntry lifeLineDataEntry = new LifeLineDataEntry(position, serializedJson);
        gartaBexAPI.getLifeLineService().saveSerializedData(lifeLineDataEntry);

        callback.goToNextStep();
        dismissProgressDialog();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Back is never blocked; the choice is not saved on this path.
        callback.goToPrevStep();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "request Code " + requestCode);
        Logger.debug(TAG, "result Code " + resultCode);
        Logger.debug(TAG, "data " + GeneralUtil.showIntentData(data));
        // Only RESULT_OK for the request made in showComingSoonScreen closes the host activity;
        // any other result leaves the user on this step.
        if (requestCode == 1337 && resultCode == Activity.RESULT_OK){
            getActivity().finish();
        }
    }

    /**
     * Class to store the selected state
     */
    public static class SerializedStatePicker {

        /**
         * JSON key shared by save and restore; renaming it would stop saved entries from loading
         * back into the field.
         */
        @SerializedName("state")
        private String state;

        /**
         * @param state State value
         */
        public SerializedStatePicker(String state) {
            this.state = state;
        }

        /**
         * Method to get the selected state
         * @return value
         */
        public String getState() {
            return state;
        }

    }
}
