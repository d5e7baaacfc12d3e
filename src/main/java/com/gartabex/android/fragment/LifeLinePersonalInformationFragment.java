/*
 * Collects a first and last name in a stepper step, validates them before the stepper advances,
 * and saves them as JSON under the step's position through the LifeLine service. On selection it
 * restores the saved names. It falls back to the logged-in user's current persona when nothing is
 * saved or the stored data parses to null. Next and back both save the current text before moving,
 * while complete sets the stored form-submitted flag without saving. onCreateView must run before
 * the other methods, because it binds the fields and loads the error icon that verifyStep uses.
 */
package com.gartabex.android.fragment;

import android.graphics.drawable.Drawable;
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
import com.gartabex.android.view.FontableEditText;
import com.gartabex.data.LifeLineDataEntry;
import com.gartabex.data.User;
import com.gartabex.mvno.LifeLineService;
import com.gartabex.util.Validator;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.util.HashMap;

public class LifeLinePersonalInformationFragment extends BaseFragment implements BlockingStep, View.OnClickListener {
    private Drawable formErrorIcon;
    private FontableEditText firstNameEditText;
    private FontableEditText lastNameEditText;

    // Verification Errors
    private static final String ERROR_FIRST_NAME = "1";
    /**
     * These codes are passed as VerificationError messages: "1" for the first name and "2" for the
     * last name.
     */
    private static final String ERROR_LAST_NAME = "2";

    /**
     * An instance of this fragment.
     *
     * @return an instance of this fragment
     */
    public static Fragment getInstance(int pos)
    {
        Bundle b = new Bundle();
        b.putInt("position", pos);
        LifeLinePersonalInformationFragment fragment = new LifeLinePersonalInformationFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_lifeline_personal_information, container, false);
        bindUiElements(view);
        // The icon is loaded once here so verifyStep can attach it to whichever field fails.
        formErrorIcon = getResources().getDrawable(R.drawable.form_x);
        return view;
    }

    private void bindUiElements(View view)
    {
        firstNameEditText = view.findViewById(R.id.first_name);
        lastNameEditText = view.findViewById(R.id.last_name);
    }

    @Override
    public void onClick(View v) {}

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Null is returned only when both names pass, which lets the stepper advance.
        VerificationError verificationError = null;

        String firstNameString = firstNameEditText.getText().toString();
        String lastNameString = lastNameEditText.getText().toString();

        // The validator returns 1 for a valid value
        if (!(Validator.isFirstNameValid(firstNameString) == 1))
        {
            verificationError = new VerificationError(ERROR_FIRST_NAME);
            firstNameEditText.setErrorDrawableShowing(true, formErrorIcon);
        }
        else if (!(Validator.isLastNameValid(lastNameString) == 1))
        {
            verificationError = new VerificationError(ERROR_LAST_NAME);
            lastNameEditText.setErrorDrawableShowing(true, formErrorIcon);
        }
        return verificationError;
    }

    @Override
    public void onSelected() {
        HashMap<String, String> params = new HashMap<>();
        params.put("screenname", "FormInfoName"); // Log this
        gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("screenview", params);

        restoreSerializedDataFromDatabase();
    }

    private void restoreSerializedDataFromDatabase()
    {
        int position = getArguments().getInt("position");
        gartaBexAPI.getLifeLineService().getSavedSerializedData(position, new LifeLineService.LifeLineSerializedCallback() {
            @Override
            public void onSerializedDataLoaded(LifeLineDataEntry lifeLineDataEntry) {

                // There are three cases. Saved JSON that parses to an object fills the fields from
                // it. Saved data that parses to null, or a missing entry, falls back to the
                // logged-in user's persona. With no logged-in user, the fields keep their current
                // text.
                if (lifeLineDataEntry != null)
                {
                    SerializedPersonalInformation personalInformation = new Gson().fromJson(lifeLineDataEntry.getSerializedData(), SerializedPersonalInformation.class);
                    if (personalInformation != null)
                    {
                        firstNameEditText.setText(personalInformation.getFirstName());
                        lastNameEditText.setText(personalInformation.getLastName());
                    }
                    else
                    {
                        User currentLoggedInUser = gartaBexAPI.getUserService().getLoggedInUser();
                        if (currentLoggedInUser != null)
                        {
                            firstNameEditText.setText(currentLoggedInUser.getCurrentPersona().getFirstName());
                            lastNameEditText.setText(currentLoggedInUser.getCurrentPersona().getLastName());
                        }
                    }
                }
                else
                {
                    User currentLoggedInUser = gartaBexAPI.getUserService().getLoggedInUser();
                    if (currentLoggedInUser != null)
                    {
                        firstNameEditText.setText(currentLoggedInUser.getCurrentPersona().getFirstName());
                        lastNameEditText.setText(currentLoggedInUser.getCurrentPersona().getLastName());
                    }
                }
            }
        });
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback)
    {
        saveToDatabase();
        callback.goToNextStep();
    }

    private void saveToDatabase()
    {
        // The names are saved exactly as typed, whether or not verifyStep accepted them.
        String firstNameString = firstNameEditText.getText().toString();
        String lastNameString = lastNameEditText.getText().toString();
        showProgressDialog("");
        int position = getArguments().getInt("position");
        SerializedPersonalInformation personalInformation = new SerializedPersonalInformation(firstNameString, lastNameString);
        String serializedJson = new Gson().toJson(personalInformation);
        LifeLineDataEntry entry = new LifeLineDataEntry(position, serializedJson);
        gartaBexAPI.getLifeLineService().saveSerializedData(entry);
        dismissProgressDialog();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        // The flag is stored before callback.complete(). The field values are not saved on this
        // path.
        gartaBexAPI.getStorage().setLifeLineFormSubmitted(true);
        callback.complete();
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        saveToDatabase();
        callback.goToPrevStep();
    }

    /**
     * The JSON for this step has two string fields, firstName and lastName.
     */
    public static class SerializedPersonalInformation
    {
        @SerializedName("firstName")
        private String firstName;
        @SerializedName("lastName")
        private String lastName;

        public SerializedPersonalInformation(String firstName, String lastName)
        {
            this.firstName = firstName;
            this.lastName = lastName;
        }

        public String getFirstName()
        {
            return firstName;
        }

        public String getLastName()
        {
            return lastName;
        }
    }
}
