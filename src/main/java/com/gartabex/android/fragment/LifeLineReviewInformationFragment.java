/*
 * Shows the last step of a stepper form as an editable review screen, lets the user correct it,
 * and then submits it. Each time the step is selected, populateData asks the LifeLine service for
 * the saved step entries. It decodes each entry's JSON with Gson and copies the values into this
 * screen's fields and check boxes. verifyStep checks the fields in a fixed order and stops at the
 * first failure. onCompleteClicked builds a LifeLineUserData from the current field contents and
 * submits it, then opens a success screen or shows a retry dialog. The birth date is kept both as
 * field text and in a Calendar that the date picker reads and writes.
 */
package com.gartabex.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.gartabex.android.R;
import com.gartabex.android.activity.LifeLineSuccessActivity;
import com.gartabex.android.interfaces.GartaBexCustomDialogFragmentInterface;
import com.gartabex.android.view.FontableCheckedTextView;
import com.gartabex.android.view.FontableEditText;
import com.gartabex.data.LifeLineDataEntry;
import com.gartabex.data.LifeLineUserData;
import com.gartabex.mvno.LifeLineService;
import com.gartabex.util.Logger;
import com.gartabex.util.Validator;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Acts as its own listener for clicks, for the address switch, for the date picker result and for
 * the custom dialog buttons, so each handler tells its sources apart by view id, request code or
 * dialog id.
 */
public class LifeLineReviewInformationFragment extends BaseFragment implements BlockingStep, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, DatePickerDialogFragment.OnDatePickedListener,
        GartaBexCustomDialogFragmentInterface {

    private static final String TAG = "LifeLineReviewInformationFragment";

    /**
     * Fragment-manager tag under which the birth date picker dialog is shown.
     */
    private static final String DIALOG_DATEPICKER = "com.gartabex.android.fragment.DIALOG_DATEPICKER";

    /**
     * Dialog tag that onCreateDialog matches to build the submission failure dialog.
     */
    private static final String TAG_DIALOG_FAILURE_SUBMITTING = "com.gartabex.android.fragment.TAG_DIALOG_FAILURE_SUBMITTING";

    /**
     * Id given to the failure dialog; the dialog button callbacks compare against it so they act
     * only on that dialog.
     */
    private static final int ID_DIALOG_FAILURE_SUBMITTING = 2;

    /**
     * Request code set on the date picker's target fragment; onDatePicked ignores results with any
     * other code.
     */
    private static final int REQUEST_PICK_DATE = 1;

    /**
     * Shared pattern for parsing the saved birthday and formatting a picked one, so both produce
     * text such as "07/04/1990".
     */
    private static final DateFormat FULL_US_FORMAT = new SimpleDateFormat("MM/dd/yyyy");

    //Personal Data
    private FontableEditText firstNameEditText;
    private FontableEditText lastNameEditText;

    //Service Address
    private LinearLayout shippingAddressLinearLayout;
    private SwitchCompat differentAddressSwitch;
    private LinearLayout differentAddressLinearLayout;
    private FontableEditText serviceAddressEditText;
    private FontableEditText serviceAddressUnitEditText;
    private FontableEditText cityEditText;
    private FontableEditText zipCodeEditText;

    //Shipping Address
    private FontableEditText shippingAddress;
    private FontableEditText shippingUnitAddress;
    private FontableEditText shippingCity;
    private FontableEditText shippingZipCode;

    //Extra Personal Data
    private FontableEditText ssnEditText;
    private FontableEditText birthDayEditText;
    private FontableEditText phoneEditText;
    private FontableEditText emailEditText;

    //Printing options
    private FontableCheckedTextView standardPrintCheckedTextView;
    private FontableCheckedTextView largePrintCheckedTextView;

    //Language options
    private FontableCheckedTextView englishCheckedTextView;
    private FontableCheckedTextView spanishCheckedTextView;
    private FontableCheckedTextView koreanCheckedTextView;
    private FontableCheckedTextView japaneseCheckedTextView;
    private FontableCheckedTextView chineseCheckedTextView;
    private FontableCheckedTextView vietnameseCheckedTextView;

    /**
     * Null until a saved birthday parses or the picker is opened; when set, it gives the date the
     * picker opens on.
     */
    private Calendar selectedBirthDate;

    /**
     * Loaded in onCreateView and shown by verifyStep on each field that fails a check.
     */
    private Drawable formErrorIcon;

    /**
     * Factory that puts the step position into the fragment arguments under the key "position".
     */
    public static Fragment getInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        LifeLineReviewInformationFragment lifeLineReviewInformationFragment = new LifeLineReviewInformationFragment();
        lifeLineReviewInformationFragment.setArguments(args);
        return lifeLineReviewInformationFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_life_line_review_information, container, false);
        // bindUiElements must run before setClickListeners, because setClickListeners calls
        // methods on the views it looks up.
        bindUiElements(view);
        setClickListeners();

        formErrorIcon = getResources().getDrawable(R.drawable.form_x);

        return view;
    }

    /**
     * Runs asynchronously: the fields are filled only when the service calls back, so they may
     * briefly show older values. Each section is filled only when its entry has serialized data
     * and Gson returns an object.
     */
    private void populateData(){
        gartaBexAPI.getLifeLineService().getAllSavedData(new LifeLineService.LifeLineAllSerializedCallback() {
            @Override
            public void onAllSerializedDataLoaded(HashMap<Integer, LifeLineDataEntry> dataEntries) {
                //Personal data
                LifeLineDataEntry personalInformation = dataEntries.get(2);
                // The entry under key 2 is read as the personal information step's data. Only
                // first and last name are copied from it.
                if(personalInformation.getSerializedData() != null){
                    LifeLinePersonalInformationFragment.SerializedPersonalInformation serializedPersonalInformation =
                            new Gson().fromJson(personalInformation.getSerializedData(),
                                    LifeLinePersonalInformationFragment.SerializedPersonalInformation.class);

                    // Gson returns null for empty JSON input, so this guard skips the section
                    // rather than failing on it.
                    if(serializedPersonalInformation != null){
                        firstNameEditText.setText(serializedPersonalInformation.getFirstName());
                        lastNameEditText.setText(serializedPersonalInformation.getLastName());
                    }
                }

                //Address data
                LifeLineDataEntry personalAddressInformation = dataEntries.get(3);
                // The entry under key 3 holds service and shipping addresses. Its shipping flag
                // sets both the switch and the section visibility.
                if(personalAddressInformation.getSerializedData() != null){
                    LifeLineAddressInformationFragment.SerializedAddressInformation serializedAddressInformation =
                            new Gson().fromJson(personalAddressInformation.getSerializedData(),
                                    LifeLineAddressInformationFragment.SerializedAddressInformation.class);

                    if(serializedAddressInformation != null){
                        serviceAddressEditText.setText(serializedAddressInformation.getServiceAddress());
                        serviceAddressUnitEditText.setText(serializedAddressInformation.getServiceUnitAddress());
                        cityEditText.setText(serializedAddressInformation.getServiceCity());
                        zipCodeEditText.setText(serializedAddressInformation.getServiceZipCode());

                        // The switch is set here, and the layout visibility is also set directly,
                        // so the section matches the saved flag in either case.
                        if(serializedAddressInformation.isShipping()){
                            differentAddressSwitch.setChecked(true);
                            shippingAddressLinearLayout.setVisibility(View.VISIBLE);
                            shippingAddress.setText(serializedAddressInformation.getShippingAddress());
                            shippingUnitAddress.setText(serializedAddressInformation.getShippingUnitAddress());
                            shippingCity.setText(serializedAddressInformation.getShippingCity());
                            shippingZipCode.setText(serializedAddressInformation.getShippingZipCode());
                        }else{
                            differentAddressSwitch.setChecked(false);
                            shippingAddressLinearLayout.setVisibility(View.GONE);
                        }
                    }
                }

                //Extra personal data
                LifeLineDataEntry extraPersonalInformationData = dataEntries.get(4);
                // The entry under key 4 holds SSN, phone, birthday and email. The birthday text is
                // also parsed so the picker can open on it.
                if(extraPersonalInformationData.getSerializedData() != null){
                    LifeLineExtraPersonalInformationFragment.SerializedExtraPersonalInformation serializedPersonalInformation =
                            new Gson().fromJson(extraPersonalInformationData.getSerializedData(),
                                    LifeLineExtraPersonalInformationFragment.SerializedExtraPersonalInformation.class);
                    if(serializedPersonalInformation != null){
                        ssnEditText.setText(serializedPersonalInformation.getSsn());
                        phoneEditText.setText(serializedPersonalInformation.getPhone());
                        birthDayEditText.setText(serializedPersonalInformation.getBirthDay());
                        // Parsing "07/04/1990" with MM/dd/yyyy sets the calendar to July 4, 1990,
                        // with Calendar.MONTH equal to 6.
                        try {
                            selectedBirthDate = Calendar.getInstance();
                            selectedBirthDate.setTime(FULL_US_FORMAT.parse(serializedPersonalInformation.getBirthDay()));
                        } catch (Exception e) {
                            // On empty or unparsable text the calendar is dropped, so the next
                            // picker opens on today's date rather than on a wrong one.
                            selectedBirthDate = null;
                            Logger.error(TAG, e);
                        }
                        emailEditText.setText(serializedPersonalInformation.getEmail());
                    }
                }

                //Language options
                LifeLineDataEntry languageOptions = dataEntries.get(6);
                // The entry under key 6 holds the selected language position.
                if(languageOptions.getSerializedData() != null){
                    LifeLineLanguageOptionsInFragment.SerializedLanguageOptions serializedPersonalInformation =
                            new Gson().fromJson(languageOptions.getSerializedData(),
                                    LifeLineLanguageOptionsInFragment.SerializedLanguageOptions.class);
                    if(serializedPersonalInformation != null){
                        // All six boxes are cleared first so exactly one ends up checked; a
                        // position outside 0 to 5 leaves none checked, and getStringLanguate then
                        // falls back to "EN".
                        int positionSelected = serializedPersonalInformation.getPositionSelected();
                        englishCheckedTextView.setChecked(false);
                        spanishCheckedTextView.setChecked(false);
                        koreanCheckedTextView.setChecked(false);
                        japaneseCheckedTextView.setChecked(false);
                        chineseCheckedTextView.setChecked(false);
                        vietnameseCheckedTextView.setChecked(false);

                        switch (positionSelected){
                            case 0://English
                                englishCheckedTextView.setChecked(true);
                                break;

                            case 1://Spanish
                                spanishCheckedTextView.setChecked(true);
                                break;

                            case 2://Korean
                                koreanCheckedTextView.setChecked(true);
                                break;

                            case 3://Japanese
                                japaneseCheckedTextView.setChecked(true);
                                break;

                            case 4://Chinese
                                chineseCheckedTextView.setChecked(true);
                                break;

                            case 5://Vietnamese
                                vietnameseCheckedTextView.setChecked(true);
                                break;
                        }
                    }
                }

                //Print options
                LifeLineDataEntry printingOptionsData = dataEntries.get(7);
                // The entry under key 7 holds the print size position. 0 checks standard and 1
                // checks large. Any other value leaves both unchecked, and getPrintType then
                // reports "STD".
                if(printingOptionsData.getSerializedData() != null){
                    LifeLinePrintingOptions.SerializedPrintingOptions serializedPrintingOptions =
                            new Gson().fromJson(printingOptionsData.getSerializedData(),
                                    LifeLinePrintingOptions.SerializedPrintingOptions.class);
                    if(serializedPrintingOptions != null){
                        standardPrintCheckedTextView.setChecked(false);
                        largePrintCheckedTextView.setChecked(false);

                        switch (serializedPrintingOptions.getPositionSelected()){
                            case 0://Standard print
                                standardPrintCheckedTextView.setChecked(true);
                                break;

                            case 1://Large print
                                largePrintCheckedTextView.setChecked(true);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * The address row toggles the switch, and the switch's own change listener then shows or hides
     * the shipping section.
     */
    private void setClickListeners(){
        differentAddressLinearLayout.setOnClickListener(this);
        differentAddressSwitch.setOnCheckedChangeListener(this);
        englishCheckedTextView.setOnClickListener(this);
        spanishCheckedTextView.setOnClickListener(this);
        koreanCheckedTextView.setOnClickListener(this);
        japaneseCheckedTextView.setOnClickListener(this);
        chineseCheckedTextView.setOnClickListener(this);
        vietnameseCheckedTextView.setOnClickListener(this);
        standardPrintCheckedTextView.setOnClickListener(this);
        largePrintCheckedTextView.setOnClickListener(this);

        // The birthday field gets its own listener, which opens the date picker directly, so this
        // fragment's onClick is not what handles taps on it.
        birthDayEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBirthDateSelection();
            }
        });
    }

    /**
     * Looks up every widget by id in the inflated layout and keeps it in a field; all other
     * methods use these fields.
     */
    private void bindUiElements(View view){
        //Personal Data
        firstNameEditText = (FontableEditText) view.findViewById(R.id.first_name);
        lastNameEditText = (FontableEditText) view.findViewById(R.id.last_name);

        //Address Data
        shippingAddressLinearLayout = (LinearLayout) view.findViewById(R.id.shipping_address_linearLayout);
        differentAddressSwitch = (SwitchCompat) view.findViewById(R.id.different_address_switch);
        differentAddressLinearLayout = (LinearLayout) view.findViewById(R.id.different_address_linearLayout);
        serviceAddressEditText = (FontableEditText) view.findViewById(R.id.service_address_editText);
        serviceAddressUnitEditText = (FontableEditText) view.findViewById(R.id.service_unit_editText);
        cityEditText = (FontableEditText) view.findViewById(R.id.city_editText);
        zipCodeEditText = (FontableEditText) view.findViewById(R.id.zip_code_editText);
        shippingAddress = (FontableEditText) view.findViewById(R.id.shipping_address);
        shippingUnitAddress = (FontableEditText) view.findViewById(R.id.shipping_unit_address);
        shippingCity = (FontableEditText) view.findViewById(R.id.shipping_city);
        shippingZipCode = (FontableEditText) view.findViewById(R.id.shipping_zip_code);

        //Extra Personal Data
        ssnEditText = (FontableEditText) view.findViewById(R.id.ssn);
        birthDayEditText = (FontableEditText) view.findViewById(R.id.birth_date);
        phoneEditText = (FontableEditText) view.findViewById(R.id.phone);
        emailEditText = (FontableEditText) view.findViewById(R.id.email);

        //Language options
        englishCheckedTextView = (FontableCheckedTextView) view.findViewById(R.id.english_checkedTextView);
        spanishCheckedTextView = (FontableCheckedTextView) view.findViewById(R.id.spanish_checkedTextView);
        koreanCheckedTextView = (FontableCheckedTextView) view.findViewById(R.id.korean_checkedTextView);
        japaneseCheckedTextView = (FontableCheckedTextView) view.findViewById(R.id.japanese_checkedTextView);
        chineseCheckedTextView = (FontableCheckedTextView) view.findViewById(R.id.chinese_checkedTextView);
        vietnameseCheckedTextView = (FontableCheckedTextView) view.findViewById(R.id.vietnamese_checkedTextView);

        //Printing options
        standardPrintCheckedTextView = (FontableCheckedTextView) view.findViewById(R.id.standard_print);
        largePrintCheckedTextView = (FontableCheckedTextView) view.findViewById(R.id.large_print);
    }

    /**
     * The language boxes act as a single choice: resetCheckState clears all six before the tapped
     * one is checked. The two print boxes are kept exclusive by setting both explicitly.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.birth_date:
                startBirthDateSelection();

            // Flipping the switch fires onCheckedChanged, which updates the shipping section
            // visibility.
            case R.id.different_address_linearLayout:
                differentAddressSwitch.setChecked(!differentAddressSwitch.isChecked());
                break;

            case R.id.english_checkedTextView:
                resetCheckState();
                englishCheckedTextView.setChecked(true);
                break;

            case R.id.spanish_checkedTextView:
                resetCheckState();
                spanishCheckedTextView.setChecked(true);
                break;

            case R.id.korean_checkedTextView:
                resetCheckState();
                koreanCheckedTextView.setChecked(true);
                break;

            case R.id.japanese_checkedTextView:
                resetCheckState();
                japaneseCheckedTextView.setChecked(true);
                break;

            case R.id.chinese_checkedTextView:
                resetCheckState();
                chineseCheckedTextView.setChecked(true);
                break;

            case R.id.vietnamese_checkedTextView:
                resetCheckState();
                vietnameseCheckedTextView.setChecked(true);
                break;

            case R.id.standard_print:
                largePrintCheckedTextView.setChecked(false);
                standardPrintCheckedTextView.setChecked(true);
                break;

            case R.id.large_print:
                largePrintCheckedTextView.setChecked(true);
                standardPrintCheckedTextView.setChecked(false);
                break;
        }
    }

    /**
     * Clears all six language boxes so the caller can check exactly one.
     */
    private void resetCheckState() {
        englishCheckedTextView.setChecked(false);
        spanishCheckedTextView.setChecked(false);
        koreanCheckedTextView.setChecked(false);
        japaneseCheckedTextView.setChecked(false);
        chineseCheckedTextView.setChecked(false);
        vietnameseCheckedTextView.setChecked(false);
    }

    /**
     * Only the different-address switch is handled; GONE also removes the shipping section from
     * the layout, not just from view.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.different_address_switch:
                if (isChecked) {
                    shippingAddressLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    shippingAddressLinearLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * The month arrives in Calendar's zero-based form and is passed on unchanged. For example,
     * year 1990, month 6 and day 4 show as "07/04/1990".
     */
    @Override
    public void onDatePicked(int reqCode, int year, int month, int day) {
        Logger.debug(RegisterFragment.class.getSimpleName(), "onDatePicked(" + reqCode + ", " + year + ", " + month + ", "
                + day + ")");
        if (reqCode == REQUEST_PICK_DATE) {
            // A newly picked date clears any error icon left on the field by verifyStep.
            removeBirthDateError();

            // Reuses the existing calendar when one exists, so only year, month and day change.
            if (selectedBirthDate == null) {
                selectedBirthDate = Calendar.getInstance();
            }
            selectedBirthDate.set(year, month, day);

            updateSelectedBirthDate(getContext());
        }
    }

    private void removeBirthDateError(){
        birthDayEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Each check runs only if all the checks before it passed. The result is either null or the
     * code of the first failure, from "1" to "14", and the icon is shown on that field only. Some
     * branches return early and others assign error, but both lead to the same single result.
     */
    @Override
    public VerificationError verifyStep() {
        VerificationError error = null;
        Logger.debug(TAG, "verifyStep");

        //Verify personal data
        String firstNameString = firstNameEditText.getText().toString();
        String lastNameString = lastNameEditText.getText().toString();

        // Clears old icons on the name fields before re-checking. The fields after them are
        // cleared only as the checks reach them.
        firstNameEditText.setCompoundDrawables(null, null, null, null);
        lastNameEditText.setCompoundDrawables(null, null, null, null);
        // The Validator methods return an int, and anything other than 1 is treated as invalid.
        if (Validator.isFirstNameValid(firstNameString) != 1) {
            firstNameEditText.setErrorDrawableShowing(true, formErrorIcon);
            error = new VerificationError("1");
        } else if (Validator.isLastNameValid(lastNameString) != 1) {
            lastNameEditText.setErrorDrawableShowing(true, formErrorIcon);
            error = new VerificationError("2");
        } else if (TextUtils.isEmpty(serviceAddressEditText.getText().toString())) {
            serviceAddressEditText.setErrorDrawableShowing(true, formErrorIcon);
            error = new VerificationError("3");
        } else {
            serviceAddressEditText.setCompoundDrawables(null, null, null, null);
            if (TextUtils.isEmpty(cityEditText.getText().toString())) {
                cityEditText.setErrorDrawableShowing(true, formErrorIcon);
                error = new VerificationError("4");
            } else {
                cityEditText.setCompoundDrawables(null, null, null, null);
                if (TextUtils.isEmpty(zipCodeEditText.getText().toString())) {
                    zipCodeEditText.setErrorDrawableShowing(true, formErrorIcon);
                    error = new VerificationError("5");
                } else {
                    zipCodeEditText.setCompoundDrawables(null, null, null, null);
                    // The shipping fields are checked only when the switch is on. Their unit field
                    // is never checked, just as the service unit field is not.
                    if (differentAddressSwitch.isChecked()) {
                        if (TextUtils.isEmpty(shippingAddress.getText().toString())) {
                            shippingAddress.setErrorDrawableShowing(true, formErrorIcon);
                            return new VerificationError("6");
                        }
                        shippingAddress.setCompoundDrawables(null, null, null, null);
                        if (TextUtils.isEmpty(shippingCity.getText().toString())) {
                            shippingCity.setErrorDrawableShowing(true, formErrorIcon);
                            return new VerificationError("7");
                        }
                        shippingCity.setCompoundDrawables(null, null, null, null);
                        if (TextUtils.isEmpty(shippingZipCode.getText().toString())) {
                            shippingZipCode.setErrorDrawableShowing(true, formErrorIcon);
                            return new VerificationError("8");
                        }
                        shippingZipCode.setCompoundDrawables(null, null, null, null);
                    }

                    // The SSN must be present and exactly four characters long; for example "123"
                    // fails with "10" and "1234" passes.
                    if (TextUtils.isEmpty(ssnEditText.getText())) {
                        ssnEditText.setErrorDrawableShowing(true, formErrorIcon);
                        error = new VerificationError("9");
                    } else if(ssnEditText.getText().toString().length() != 4){
                        ssnEditText.setErrorDrawableShowing(true, formErrorIcon);
                        error = new VerificationError("10");
                    } else {
                        ssnEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                        // The birthday is only checked for being non-empty; the picker and the
                        // saved data are what keep it in MM/dd/yyyy form.
                        if (TextUtils.isEmpty(birthDayEditText.getText())) {
                            birthDayEditText.setErrorDrawableShowing(true, formErrorIcon);
                            error = new VerificationError("11");
                        } else {
                            birthDayEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                            // The phone number is optional. If given, it must be exactly 10
                            // characters, so a 9-digit entry fails with "12" and an empty one
                            // passes.
                            if(!TextUtils.isEmpty(phoneEditText.getText())){
                                if(phoneEditText.getText().length() != 10){
                                    phoneEditText.setErrorDrawableShowing(true, formErrorIcon);
                                    return new VerificationError("12");
                                }
                                phoneEditText.setCompoundDrawables(null, null, null, null);
                            }else{
                                phoneEditText.setCompoundDrawables(null, null, null, null);
                            }

                            // The email must be non-empty and also pass EmailValidator, which,
                            // like Validator, treats 1 as valid.
                            if (TextUtils.isEmpty(emailEditText.getText())) {
                                emailEditText.setErrorDrawableShowing(true, formErrorIcon);
                                error = new VerificationError("13");
                            } else if (com.app.validation.EmailValidator.validate(emailEditText.getText()
                                    .toString()) != 1) {
                                emailEditText.setErrorDrawableShowing(true, formErrorIcon);
                                error = new VerificationError("14");
                            } else {
                                emailEditText.setCompoundDrawables(null, null, null, null);
                            }
                        }
                    }
                }
            }
        }
        // Null tells the stepper the step passed.
        return error;
    }

    /**
     * Reloads from the saved data each time the step is shown, so edits made on earlier steps
     * appear here. It also sends a screenview analytics event.
     */
    @Override
    public void onSelected() {
        populateData();

        HashMap<String, String> lifelineLandingMap = new HashMap<>();
        lifelineLandingMap.put("screenname", "ReviewAndSubmit");

        gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper()
                .sendEvent("screenview", lifelineLandingMap);
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

    }

    /**
     * The callback is never read, which is why the resubmit path can pass null. The progress
     * dialog is dismissed in both outcomes of the submit call.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        showProgressDialog("");

        String firstName = firstNameEditText.getText().toString();
        String lastName = lastNameEditText.getText().toString();
        String serviceAddress = serviceAddressEditText.getText().toString();
        String serviceUnitAddress = serviceAddressUnitEditText.getText().toString();
        String servicdeCity = cityEditText.getText().toString();
        String serticeZipCode = zipCodeEditText.getText().toString();
        String ssn = ssnEditText.getText().toString();
        String phone = phoneEditText.getText().toString();
        String email = emailEditText.getText().toString();
        String birthday = birthDayEditText.getText().toString();
        // Only one language box is normally checked, so the order of the checks in
        // getStringLanguate matters only in a mixed state.
        String language = getStringLanguate();
        String printType = getPrintType();

        // Everything is taken from what is shown on screen, not from the saved step data, so edits
        // made on this screen are what get submitted.
        final LifeLineUserData lifeLineUserData = new LifeLineUserData(firstName, lastName, serviceAddress,
                serviceUnitAddress, servicdeCity, serticeZipCode, ssn,
                birthday, phone, email, language, printType);

        // Shipping values are added only when the switch is on; otherwise the shipping setters are
        // not called.
        if(differentAddressSwitch.isChecked()) {
            lifeLineUserData.setShipping(true);
            lifeLineUserData.setShippingAddress(shippingAddress.getText().toString());
            lifeLineUserData.setShippingUnitAddress(shippingUnitAddress.getText().toString());
            lifeLineUserData.setShippingCity(shippingCity.getText().toString());
            lifeLineUserData.setShippingZipCode(shippingZipCode.getText().toString());
        }

        // The result arrives later, when the fragment may no longer be attached, which is why both
        // branches check getActivity before using it.
        gartaBexAPI.getLifeLineService().submitFormData(lifeLineUserData, new LifeLineService.LifeLineSubmitCallback() {
            @Override
            public void onSuccess(String customerId) {
                Logger.debug(TAG, "onSuccess");

                dismissProgressDialog();

                HashMap<String, String> params = new HashMap<>();
                params.put("note", "LLTRU");

                gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper()
                        .sendEvent("formSubmissionSuccess", params);

                // The success event is still sent if the fragment has been detached; only the
                // navigation is skipped.
                if (getActivity() == null) {
                    return;
                }

                Intent intent = new Intent(getActivity(), LifeLineSuccessActivity.class);
                // The success screen receives the customer id returned by the service under this
                // extra key.
                intent.putExtra("LifeLineSuccessActivity.CUSTOMER_ID", customerId);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onFailure() {
                dismissProgressDialog();

                Logger.debug(TAG, "onFailure");

                // The failure dialog offers "Save & Exit", which finishes the activity, and
                // "Resubmit", which runs onCompleteClicked again.
                if (getActivity() != null) {
                    showDialog(TAG_DIALOG_FAILURE_SUBMITTING);
                }
            }
        });
    }

    /**
     * Builds the failure dialog for its tag and passes the button labels in. Any other tag is
     * handled by the superclass.
     */
    @Override
    protected DialogFragment onCreateDialog(String dialogTag) {
        if (TAG_DIALOG_FAILURE_SUBMITTING.equals(dialogTag)) {
            return GartaBexCustomDialogFragment.newInstance(ID_DIALOG_FAILURE_SUBMITTING,
                    getResources().getString(R.string.error_lifeline_submit),
                    "Uh oh!","Save & Exit", "Resubmit");
        } else {
            return super.onCreateDialog(dialogTag);
        }
    }

    @Override
    public void onPositiveOrNeutralClicked(GartaBexCustomDialogFragment frag, int dialogId) {
        if (ID_DIALOG_FAILURE_SUBMITTING == dialogId) {
            // Resubmitting repeats the whole submission with the current field values.
            onCompleteClicked(null);//Resubmit
        }
    }

    @Override
    public void onNegativeClicked(GartaBexCustomDialogFragment frag, int dialogId) {
        if(ID_DIALOG_FAILURE_SUBMITTING == dialogId) {
            // "Save & Exit" finishes the hosting activity.
            getActivity().finish();
        }
    }

    /**
     * Going back needs no checks, so it moves straight to the previous step.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    /**
     * Only the large-print box is read; when it is unchecked, including when neither box is
     * checked, the result is "STD".
     */
    public String getPrintType() {
        return largePrintCheckedTextView.isChecked() ? "LG" : "STD";
    }

    /**
     * Returns the code of the first checked box in this order, or "EN" when none is checked.
     */
    public String getStringLanguate() {
        return englishCheckedTextView.isChecked() ? "EN" :
                spanishCheckedTextView.isChecked() ? "ES" :
                        chineseCheckedTextView.isChecked() ? "CN" :
                                japaneseCheckedTextView.isChecked() ? "JP" :
                                        vietnameseCheckedTextView.isChecked() ? "VN" :
                                                koreanCheckedTextView.isChecked() ? "KR" : "EN";
    }

    /**
     * Hides the keyboard, then opens the picker on selectedBirthDate. If no calendar exists yet,
     * one is created with today's date first.
     */
    private void startBirthDateSelection() {
        hideKeyboard(getActivity(), getView());

        DialogFragment frag;
        if (selectedBirthDate == null) {
            // A new calendar starts at today's date, and that date becomes the picker's initial
            // value.
            selectedBirthDate = Calendar.getInstance();
            removeBirthDateError();
            frag = new DatePickerDialogFragment().newInstance(selectedBirthDate.get(Calendar.DAY_OF_MONTH),
                    selectedBirthDate.get(Calendar.MONTH), selectedBirthDate.get(Calendar.YEAR));
            // After a 300 ms delay, the calendar's own year, month and day are written back to it
            // and the field is filled. The field therefore shows today's date even if the picker
            // is dismissed without a choice.
            birthDayEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectedBirthDate.set(selectedBirthDate.get(Calendar.YEAR),
                            selectedBirthDate.get(Calendar.MONTH), selectedBirthDate.get(Calendar.DAY_OF_MONTH));
                    updateSelectedBirthDate(getActivity());
                }
            }, 300);
        } else {
            frag = new DatePickerDialogFragment().newInstance(selectedBirthDate.get(Calendar.DAY_OF_MONTH),
                    selectedBirthDate.get(Calendar.MONTH), selectedBirthDate.get(Calendar.YEAR));
        }
        // Makes this fragment the picker's target under REQUEST_PICK_DATE, so the chosen date is
        // delivered to onDatePicked with that request code.
        frag.setTargetFragment(this, REQUEST_PICK_DATE);
        frag.show(getFragmentManager(), DIALOG_DATEPICKER);
    }

    /**
     * Formats the calendar with FULL_US_FORMAT into the birthday field; it expects
     * selectedBirthDate to be non-null.
     */
    private void updateSelectedBirthDate(Context context) {
        String chosenDate = FULL_US_FORMAT.format(selectedBirthDate.getTime().getTime());
        if (!TextUtils.isEmpty(chosenDate)) {
            birthDayEditText.setText(chosenDate);
        }
    }
}
