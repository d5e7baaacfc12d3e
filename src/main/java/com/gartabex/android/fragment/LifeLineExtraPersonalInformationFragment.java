/*
 * Collects one stepper page of personal details (SSN, birth date, phone, email), checks them, and
 * stores them as one Gson JSON string in a LifeLineDataEntry keyed by the step position given to
 * getInstance. onSelected reads the stored entry for that position back into the fields, or
 * prefills them from the logged-in user when there is no entry or its JSON gives no object.
 * onNextClicked and onBackClicked both save the current field text before moving. The birth date
 * field opens a date picker dialog that targets this fragment; its onDatePicked callback updates
 * selectedBirthDate and the field text.
 */
package com.gartabex.android.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.gartabex.android.R;
import com.gartabex.android.util.UIUtils;
import com.gartabex.android.view.FontableEditText;
import com.gartabex.data.LifeLineDataEntry;
import com.gartabex.data.Matchable;
import com.gartabex.data.Tptn;
import com.gartabex.data.User;
import com.gartabex.mvno.LifeLineService;
import com.gartabex.util.Logger;
import com.gartabex.util.Validator;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as a blocking stepper step, so the stepper calls onNextClicked and onBackClicked and lets
 * the step decide when to move, and as the listener that receives picked dates.
 */
public class LifeLineExtraPersonalInformationFragment extends BaseFragment implements BlockingStep, DatePickerDialogFragment.OnDatePickedListener {

    /**
     * Gives birth dates as zero-padded month/day/year text, e.g. 5 March 2001 becomes
     * "03/05/2001". The same pattern is used to parse saved text back into selectedBirthDate.
     */
    private static final DateFormat FULL_US_FORMAT = new SimpleDateFormat("MM/dd/yyyy");

    //Dialog constants
    private static final String DIALOG_DATEPICKER = "com.gartabex.android.fragment.DIALOG_DATEPICKER";
    /**
     * Request code set on the picker dialog; onDatePicked ignores any other code.
     */
    private static final int REQUEST_PICK_DATE = 1;

    private FontableEditText ssnEditText;
    private FontableEditText birthDayEditText;
    private FontableEditText phoneEditText;
    private FontableEditText emailEditText;
    /**
     * Error icon that verifyStep shows on an invalid field. It is loaded in onCreateView, so
     * verifyStep needs the view to exist first.
     */
    private Drawable formErrorIcon;

    //Date Picker
    private Calendar selectedBirthDate;

    /**
     * Stores the step position in the arguments under "position". saveToDatabase and onSelected
     * read it back as the key for this step's saved entry, so this factory must be used rather
     * than the bare constructor.
     */
    public static Fragment getInstance(final int position) {
        Bundle bundle = new Bundle();
        LifeLineExtraPersonalInformationFragment lifeLineExtraPersonalInformation = new LifeLineExtraPersonalInformationFragment();
        bundle.putInt("position", position);
        lifeLineExtraPersonalInformation.setArguments(bundle);
        return lifeLineExtraPersonalInformation;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_life_line_personal_information, container, false);
        bindUiElements(view);
        setClickListeners();

        // The fields must be bound before the listeners are set, because setClickListeners
        // dereferences birthDayEditText.
        formErrorIcon = getResources().getDrawable(R.drawable.form_x);
        return view;
    }

    /**
     * The birth date field opens the picker both on a click and when it gains focus, so moving
     * into it from another field also shows the dialog.
     */
    private void setClickListeners() {
        birthDayEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startBirthDateSelection();
            }
        });
        birthDayEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus opens the picker; losing focus does nothing.
                if (v.equals(birthDayEditText) && hasFocus) {
                    startBirthDateSelection();
                }
            }
        });

    }

    /**
     * Hides the keyboard, then shows the picker preset to selectedBirthDate. On the first call
     * there is no date yet, so today is used.
     */
    private void startBirthDateSelection() {
        DialogFragment newFragment;
        hideKeyboard(getActivity(), getView());
        // With no date chosen yet, today is stored as selectedBirthDate and any error icon is
        // cleared. About 300 ms later today's date is written into the field, so the field is
        // filled even if the dialog is then dismissed without a pick.
        if (selectedBirthDate == null) {
            selectedBirthDate = Calendar.getInstance();
            removeBirthDateError();
            newFragment = new DatePickerDialogFragment().newInstance(selectedBirthDate.get(Calendar.DAY_OF_MONTH), selectedBirthDate.get(Calendar.MONTH), selectedBirthDate.get(Calendar.YEAR));
            // The runnable sets the calendar to its own year, month and day and then formats it.
            // The text it shows is whatever selectedBirthDate holds when it runs, which may
            // already be a date picked in the dialog.
            birthDayEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectedBirthDate.set(
                            selectedBirthDate.get(Calendar.YEAR),
                            selectedBirthDate.get(Calendar.MONTH),
                            selectedBirthDate.get(Calendar.DAY_OF_MONTH));
                    updateSelectedBirthDate(getActivity());
                }
            }, 300);

        } else {
            newFragment = new DatePickerDialogFragment().newInstance(
                    selectedBirthDate.get(Calendar.DAY_OF_MONTH), selectedBirthDate.get(Calendar.MONTH), selectedBirthDate.get(Calendar.YEAR));
        }
        // The target fragment and request code let the dialog report back through onDatePicked
        // with REQUEST_PICK_DATE.
        newFragment.setTargetFragment(this, REQUEST_PICK_DATE);
        newFragment.show(getFragmentManager(), DIALOG_DATEPICKER);
    }

    /**
     * Formats selectedBirthDate with FULL_US_FORMAT and puts it in the field. The context argument
     * is not used, and selectedBirthDate must not be null here.
     */
    private void updateSelectedBirthDate(Context context) {
        String chosenDate = FULL_US_FORMAT.format(selectedBirthDate.getTime().getTime());
        if (!TextUtils.isEmpty(chosenDate)) {
            birthDayEditText.setText(chosenDate);
        }
    }

    private void removeBirthDateError() {
        birthDayEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Each cast assumes the layout declares these ids as FontableEditText; a different view type
     * would throw ClassCastException.
     */
    private void bindUiElements(View view) {
        ssnEditText = (FontableEditText) view.findViewById(R.id.ssn);
        birthDayEditText = (FontableEditText) view.findViewById(R.id.birth_date);
        phoneEditText = (FontableEditText) view.findViewById(R.id.phone);
        emailEditText = (FontableEditText) view.findViewById(R.id.email);
    }

    /**
     * Saves before advancing, so going back to this step later can restore the entered values.
     */
    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
        saveToDatabase();
        callback.goToNextStep();
        UIUtils.setSoftKeyboardVisible(getContext(), ssnEditText, false);
    }

    /**
     * Serializes the raw text of all four fields, even when empty, into one JSON object and stores
     * it under this step's position. An empty field is saved as "".
     */
    private void saveToDatabase() {
        String ssnString = ssnEditText.getText().toString();
        String birthday = birthDayEditText.getText().toString();
        String phoneString = phoneEditText.getText().toString();
        String emailString = emailEditText.getText().toString();
        showProgressDialog("");

        // getArguments() is only set by getInstance; without it this line throws
        // NullPointerException.
        int position = getArguments().getInt("position");
        SerializedExtraPersonalInformation serializedExtraPersonalInformation = new SerializedExtraPersonalInformation(ssnString, birthday, phoneString, emailString);
        String serializedJson = new Gson().toJson(serializedExtraPersonalInformation);
        LifeLineDataEntry lifeLineDataEntry = new LifeLineDataEntry(position, serializedJson);
        this.gartaBexAPI.getLifeLineService().saveSerializedData(lifeLineDataEntry);
        dismissProgressDialog();
    }

    @Override
    public void onCompleteClicked(final StepperLayout.OnCompleteClickedCallback callback) {
        callback.complete();
    }

    @Override
    public void onBackClicked(final StepperLayout.OnBackClickedCallback callback) {
        saveToDatabase();
        callback.goToPrevStep();
    }

    /**
     * Runs the checks in order: SSN, then birth date, then phone and email. An SSN or birth date
     * failure stops there and returns its code ("1" to "3"). Past those, a phone failure returns
     * "4" at once. Otherwise the email result decides: "5" if empty, "6" if the validator does not
     * return 1, or null if it passes.
     */
    @Override
    public VerificationError verifyStep() {
        VerificationError verificationError = null;
        // return null if the user can go to the next step, create a new VerificationError instance otherwise
        if (TextUtils.isEmpty(ssnEditText.getText())) {
            // An empty SSN gives code "1"; non-empty text whose length is not exactly 4 characters
            // gives code "2".
            ssnEditText.setErrorDrawableShowing(true, formErrorIcon);
            verificationError = new VerificationError("1");
        } else if (ssnEditText.getText().toString().length() != 4) {
            ssnEditText.setErrorDrawableShowing(true, formErrorIcon);
            verificationError = new VerificationError("2");
        } else {
            // The SSN passed, so its error icon is removed before the birth date is checked.
            ssnEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (TextUtils.isEmpty(birthDayEditText.getText())) {
                birthDayEditText.setErrorDrawableShowing(true, formErrorIcon);
                verificationError = new VerificationError("3");
            } else {
                birthDayEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                //Phone is not mandatory
                if (!TextUtils.isEmpty(phoneEditText.getText())) {
                    // An entered phone must be exactly 10 characters, e.g. "1234567890"; 11
                    // characters return code "4" at once and skip the email check.
                    if (phoneEditText.getText().length() != 10) {
                        phoneEditText.setErrorDrawableShowing(true, formErrorIcon);
                        return new VerificationError("4");
                    }
                    phoneEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    phoneEditText.setCompoundDrawables(null, null, null, null);
                }

                // Email is required: empty gives "5", and text the validator does not accept
                // (result other than 1) gives "6".
                if (TextUtils.isEmpty(emailEditText.getText())) {
                    emailEditText.setErrorDrawableShowing(true, formErrorIcon);
                    verificationError = new VerificationError("5");
                } else if (com.app.validation.EmailValidator.validate(emailEditText.getText().toString()) != 1) {
                    emailEditText.setErrorDrawableShowing(true, formErrorIcon);
                    verificationError = new VerificationError("6");
                } else {
                    emailEditText.setCompoundDrawables(null, null, null, null);
                }
            }
        }
        return verificationError;
    }


    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * Sends a screenview analytics event, then loads this position's saved entry asynchronously.
     * There are three cases: the entry's JSON parses to an object, so the fields are restored from
     * it; the entry exists but parses to null, as Gson does for empty text; or there is no entry.
     * The last two prefill from the logged-in user.
     */
    @Override
    public void onSelected() {
        HashMap<String, String> params = new HashMap<>();
        params.put("screenname", "FormInfoBirthSSN");
        gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("screenview", params);
        int position = getArguments().getInt("position");

        // The callback sets the fields when the load finishes, which may be after the user has
        // begun typing, and it overwrites their text.
        gartaBexAPI.getLifeLineService().getSavedSerializedData(position, new LifeLineService.LifeLineSerializedCallback() {
            @Override
            public void onSerializedDataLoaded(LifeLineDataEntry lifeLineDataEntry) {
                if (lifeLineDataEntry != null) {
                    String savedSerializedData = lifeLineDataEntry.getSerializedData();
                    // The birthday text is put in the field before it is parsed. If parsing fails,
                    // the error is logged and selectedBirthDate keeps its old value, so the field
                    // can show text the picker does not start from.
                    SerializedExtraPersonalInformation serializedExtraPersonalInformation = new Gson().fromJson(savedSerializedData, SerializedExtraPersonalInformation.class);
                    if (serializedExtraPersonalInformation != null) {
                        ssnEditText.setText(serializedExtraPersonalInformation.getSsn());
                        birthDayEditText.setText(serializedExtraPersonalInformation.getBirthDay());
                        try {
                            Date savedBirthDate = FULL_US_FORMAT.parse(serializedExtraPersonalInformation.getBirthDay());
                            selectedBirthDate = Calendar.getInstance();
                            selectedBirthDate.setTime(savedBirthDate);
                        } catch (Exception e) {
                            Logger.error("LifeLine", e);
                        }
                        phoneEditText.setText(serializedExtraPersonalInformation.getPhone());
                        emailEditText.setText(serializedExtraPersonalInformation.getEmail());
                    } else {
                        // Nothing saved yet: prefill from the logged in user
                        User loggedInUser = gartaBexAPI.getUserService().getLoggedInUser();
                        // Prefills the birth date, the primary email (or "" if none) and the
                        // allocated phone number, keeping only its last 10 characters.
                        if (loggedInUser != null) {
                            Date birthDate = loggedInUser.getDateOfBirth();
                            if (birthDate != null) {
                                selectedBirthDate = Calendar.getInstance();
                                selectedBirthDate.setTime(birthDate);
                                String chosenDate = FULL_US_FORMAT.format(selectedBirthDate.getTime().getTime());
                                birthDayEditText.setText(chosenDate);
                            }
                            emailEditText.setText(getEmail(loggedInUser));
                            String phone = getTptn(loggedInUser);
                            if (phone != null) {
                                try {
                                    // Keeps the last 10 characters, e.g. "11234567890" becomes
                                    // "1234567890". Text shorter than 10, including the "" that
                                    // getTptn returns when nothing is allocated, makes substring
                                    // throw; that is caught and logged and the phone field is left
                                    // unchanged.
                                    phone = phone.substring(phone.length() - 10, phone.length());
                                    phoneEditText.setText(phone);
                                } catch (Exception e) {
                                    Logger.error("LifeLine", e);
                                }
                            }
                        }
                    }
                } else {

                    // Same prefill as when the saved JSON gives no object, except that an empty
                    // phone string is skipped before substring rather than caught.
                    User loggedInUser = gartaBexAPI.getUserService().getLoggedInUser();
                    if (loggedInUser != null) {
                        Date birthDate = loggedInUser.getDateOfBirth();
                        if (birthDate != null) {
                            selectedBirthDate = Calendar.getInstance();
                            selectedBirthDate.setTime(birthDate);
                            String chosenDate = FULL_US_FORMAT.format(selectedBirthDate.getTime().getTime());
                            birthDayEditText.setText(chosenDate);
                        }
                        emailEditText.setText(getEmail(loggedInUser));
                        String phone = getTptn(loggedInUser);
                        if (!TextUtils.isEmpty(phone)) {
                            try {
                                // Trims to the last 10 characters as above. A number of 1 to 9
                                // characters throws; this is caught and logged.
                                phone = phone.substring(phone.length() - 10, phone.length());
                                phoneEditText.setText(phone);
                            } catch (Exception e) {
                                Logger.error("LifeLine", e);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the phone number of the first non-null ALLOCATED Tptn of the current persona, or ""
     * if there is none. The number may itself be null if the Tptn has none.
     */
    private String getTptn(User loggedInUser) {
        String phone = "";
        for (Tptn tptn : loggedInUser.getCurrentPersona().getTptns()) {
            if (tptn != null && tptn.getStatus() == Tptn.Status.ALLOCATED) {
                phone = tptn.getPhoneNumber();
                break;
            }
        }
        return phone;
    }

    /**
     * Returns the value of the first EMAIL_PRIMARY matchable, or "" if the user has none.
     */
    private String getEmail(User loggedInUser) {
        String emailString = "";
        for (Matchable matchablee : loggedInUser.getMatchables()) {
            if (matchablee.getType() == Matchable.MatchableType.EMAIL_PRIMARY) {
                emailString = matchablee.getValue();
                break;
            }
        }
        return emailString;
    }

    /**
     * The month arrives in the same zero-based form that startBirthDateSelection passes from
     * Calendar.MONTH, so it goes straight into Calendar.set without adjusting.
     */
    @Override
    public void onDatePicked(int reqCode, int year, int month, int day) {
        Logger.debug(RegisterFragment.class.getSimpleName(), "onDatePicked(" + reqCode + ", " + year + ", " + month + ", " + day + ")");
        // Only results for the picker opened by this fragment are applied. The date is set on the
        // existing calendar, keeping its time of day, and then shown in the field.
        if (reqCode == REQUEST_PICK_DATE) {
            removeBirthDateError();
            if (selectedBirthDate == null) {
                selectedBirthDate = Calendar.getInstance();
            }
            selectedBirthDate.set(year, month, day);
            updateSelectedBirthDate(getActivity());
        }
    }

    /**
     * JSON shape of this step's saved data. Gson fills the private fields by their serialized
     * names on read, so a renamed key would no longer match entries already stored.
     */
    public static class SerializedExtraPersonalInformation {
        @SerializedName("ssn")
        private String ssn;
        @SerializedName("birthDay")
        private String birthDay;
        @SerializedName("phone")
        private String phone;
        @SerializedName("email")
        private String email;

        public SerializedExtraPersonalInformation(String ssn, String birthDay, String phone, String email) {
            this.ssn = ssn;
            this.birthDay = birthDay;
            this.phone = phone;
            this.email = email;

        }

        public String getSsn() {
            return ssn;
        }

        public String getBirthDay() {
            return birthDay;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }
    }


}
