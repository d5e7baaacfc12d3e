/*
 * Collects a service address and, when the switch is on, a separate shipping address as one step
 * of a stepper form. It stores them as one JSON string keyed by the step position. The position
 * comes from the fragment arguments set in getInstance. onSelected loads from that slot and
 * saveToDatabase writes to it, so the data round-trips through the same entry. Moving forward or
 * back saves the current fields first, verifyStep checks required fields in a fixed order, and the
 * switch drives the shipping section's visibility through onCheckedChanged.
 */
package com.gartabex.android.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.gartabex.android.R;
import com.gartabex.android.view.FontableEditText;
import com.gartabex.data.LifeLineDataEntry;
import com.gartabex.mvno.LifeLineService;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.util.HashMap;

public class LifeLineAddressInformationFragment extends BaseFragment implements BlockingStep, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {


    /**
     * Its checked state decides whether the shipping fields are saved and validated at all.
     */
    private SwitchCompat differentAddressSwitch;
    /**
     * Tappable row around the switch; clicking it flips the switch through onClick.
     */
    private LinearLayout differentAddressLinearLayout;
    /**
     * Container for the shipping fields, shown or removed from layout as the switch changes.
     */
    private LinearLayout shippingAddressLinearLayout;
    private FontableEditText serviceAddressEditText;
    private FontableEditText serviceAddressUnitEditText;
    private FontableEditText cityEditText;
    private FontableEditText zipCodeEditText;
    private FontableEditText shippingAddress;
    private FontableEditText shippingUnitAddress;
    private FontableEditText shippingCity;
    private FontableEditText shippingZipCode;
    /**
     * Loaded in onCreateView and set on each empty required field that verifyStep stops at.
     */
    private Drawable formErrorIcon;

    /**
     * The fragment must be built here, because saveToDatabase and onSelected read "position" from
     * getArguments() without a null check.
     */
    public static Fragment getInstance(int position) {
        Bundle args = new Bundle();
        LifeLineAddressInformationFragment lifeLineAddressInformationFragment = new LifeLineAddressInformationFragment();
        args.putInt("position", position);
        lifeLineAddressInformationFragment.setArguments(args);
        return lifeLineAddressInformationFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_life_line_address_information, container, false);
        // Views must be bound before listeners are attached, since setOnClickListeners
        // dereferences the bound fields.
        bindUiElements(view);
        setOnClickListeners();
        formErrorIcon = getResources().getDrawable(R.drawable.form_x);
        return view;
    }

    private void bindUiElements(View view) {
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
    }

    private void setOnClickListeners() {
        // Tapping the row toggles the switch, and the switch's change callback then shows or hides
        // the shipping section, so both paths end in onCheckedChanged.
        differentAddressLinearLayout.setOnClickListener(this);
        differentAddressSwitch.setOnCheckedChangeListener(this);
    }


    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        saveToDatabase();
        callback.goToNextStep();
    }

    /**
     * Reads every text field as a string, so an empty field gives "" and not null. It wraps them
     * in SerializedAddressInformation and stores the JSON under this step's position, with the
     * progress dialog shown before the save call and dismissed right after it returns.
     */
    private void saveToDatabase() {

        showProgressDialog("");
        int position = getArguments().getInt("position");

        String serviceAddress = serviceAddressEditText.getText().toString();
        String serviceUnitAddress = serviceAddressUnitEditText.getText().toString();
        String serviceCity = cityEditText.getText().toString();
        String serviceZipCode = zipCodeEditText.getText().toString();

        String serializedJson;

        // With the switch on, the eight-argument constructor sets shipping to true; otherwise the
        // four-argument one leaves the shipping fields null and Gson's default output drops them,
        // e.g. {"serviceAddress":"1 Main
        // St","serviceUnitAddress":"","serviceCity":"Town","serviceZipCode":"12345","shipping":false}.
        if (differentAddressSwitch.isChecked()) {
            String shippingAddressString = shippingAddress.getText().toString();
            String shippingCityString = shippingCity.getText().toString();
            String shippingZipCodeString = shippingZipCode.getText().toString();
            String shippingUnitAddressString = shippingUnitAddress.getText().toString();

            SerializedAddressInformation serializedAddressInformation = new SerializedAddressInformation(serviceAddress, serviceUnitAddress, serviceCity, serviceZipCode,
                    shippingAddressString, shippingUnitAddressString, shippingCityString, shippingZipCodeString);

            serializedJson = new Gson().toJson(serializedAddressInformation);
        } else {
            SerializedAddressInformation serializedAddressInformation = new SerializedAddressInformation(serviceAddress, serviceUnitAddress, serviceCity, serviceZipCode);
            serializedJson = new Gson().toJson(serializedAddressInformation);
        }

        LifeLineDataEntry lifeLineDataEntry = new LifeLineDataEntry(position, serializedJson);
        gartaBexAPI.getLifeLineService().saveSerializedData(lifeLineDataEntry);
        dismissProgressDialog();
    }

    /**
     * Does nothing on this step; the callback is never invoked.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Going back also saves, and this method does not call verifyStep, so text typed here is
        // kept even when required fields are still empty.
        saveToDatabase();
        callback.goToPrevStep();
    }

    @Override
    public VerificationError verifyStep() {
        VerificationError verificationError = null;
        if (TextUtils.isEmpty(serviceAddressEditText.getText().toString())) {
            serviceAddressEditText.setErrorDrawableShowing(true, formErrorIcon);
            verificationError = new VerificationError("1");
        } else {
            serviceAddressEditText.setCompoundDrawables(null, null, null, null);
            if (TextUtils.isEmpty(cityEditText.getText().toString())) {
                cityEditText.setErrorDrawableShowing(true, formErrorIcon);
                verificationError = new VerificationError("2");
            } else {
                cityEditText.setCompoundDrawables(null, null, null, null);
                if (TextUtils.isEmpty(zipCodeEditText.getText().toString())) {
                    zipCodeEditText.setErrorDrawableShowing(true, formErrorIcon);
                    verificationError = new VerificationError("3");
                } else {
                    zipCodeEditText.setCompoundDrawables(null, null, null, null);

                    // Shipping fields are only reached once all service fields pass, and they
                    // reuse the same message strings as their service counterparts.
                    if (differentAddressSwitch.isChecked()) {
                        if (TextUtils.isEmpty(shippingAddress.getText().toString())) {
                            shippingAddress.setErrorDrawableShowing(true, formErrorIcon);
                            verificationError = new VerificationError("1");
                        } else {
                            shippingAddress.setCompoundDrawables(null, null, null, null);
                            if (TextUtils.isEmpty(shippingCity.getText().toString())) {
                                shippingCity.setErrorDrawableShowing(true, formErrorIcon);
                                verificationError = new VerificationError("2");
                            } else {
                                shippingCity.setCompoundDrawables(null, null, null, null);
                                if (TextUtils.isEmpty(shippingZipCode.getText().toString())) {
                                    shippingZipCode.setErrorDrawableShowing(true, formErrorIcon);
                                    verificationError = new VerificationError("3");
                                } else {
                                    shippingZipCode.setCompoundDrawables(null, null, null, null);
                                }
                            }
                        }
                    }
                }
            }
        }
        return verificationError;
    }

    @Override
    public void onSelected() {
        // Runs each time the step is shown. It logs a screen view, then asks the service for the
        // entry saved under this position and refills the form from it in the callback.
        HashMap<String, String> map = new HashMap<>();
        map.put("screenname", "FormInfoServiceAddr");
        gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("screenview", map);

        int position = getArguments().getInt("position");
        gartaBexAPI.getLifeLineService().getSavedSerializedData(position, new LifeLineService.LifeLineSerializedCallback() {
            @Override
            public void onSerializedDataLoaded(LifeLineDataEntry lifeLineDataEntry) {
                // No saved entry leaves the form as it is. Gson also returns null for an empty
                // stored string, which the next check covers.
                if (lifeLineDataEntry != null) {
                    SerializedAddressInformation serializedAddressInformation = new Gson().fromJson(lifeLineDataEntry.getSerializedData(), SerializedAddressInformation.class);
                    if (serializedAddressInformation != null) {
                        serviceAddressEditText.setText(serializedAddressInformation.getServiceAddress());
                        zipCodeEditText.setText(serializedAddressInformation.getServiceZipCode());
                        cityEditText.setText(serializedAddressInformation.getServiceCity());
                        // Unit fields are only overwritten when the saved value is non-null,
                        // unlike the other fields.
                        if (serializedAddressInformation.getServiceUnitAddress() != null) {
                            serviceAddressUnitEditText.setText(serializedAddressInformation.getServiceUnitAddress());
                        }
                        // setChecked(true) fires onCheckedChanged when the switch was off, which
                        // shows the shipping section; the different-address row is also made
                        // visible. An entry with shipping false leaves the switch and the shipping
                        // fields untouched.
                        if (serializedAddressInformation.isShipping()) {
                            differentAddressSwitch.setChecked(true);
                            differentAddressLinearLayout.setVisibility(View.VISIBLE);
                            shippingAddress.setText(serializedAddressInformation.getShippingAddress());
                            shippingZipCode.setText(serializedAddressInformation.getShippingZipCode());
                            shippingCity.setText(serializedAddressInformation.getShippingCity());
                            if (serializedAddressInformation.getShippingUnitAddress() != null) {
                                shippingUnitAddress.setText(serializedAddressInformation.getShippingUnitAddress());
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }


    @Override
    public void onClick(View v) {
        // Only the different-address row is registered here; flipping the switch, rather than
        // setting visibility directly, keeps the switch and the section in step.
        switch (v.getId()) {
            case R.id.different_address_linearLayout:
                differentAddressSwitch.setChecked(!differentAddressSwitch.isChecked());
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // While the switch is off, the shipping fields keep their text but are neither saved nor
        // validated.
        switch (buttonView.getId()) {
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
     * Gson model of the stored JSON. The SerializedName values fix each JSON key independently of
     * the Java field name, so renaming a field does not change stored data. shipping tells a
     * reader whether the shipping fields were filled.
     */
    public static class SerializedAddressInformation {
        @SerializedName("serviceAddress")
        private String serviceAddress;
        @SerializedName("serviceUnitAddress")
        private String serviceUnitAddress;
        @SerializedName("serviceCity")
        private String serviceCity;
        @SerializedName("serviceZipCode")
        private String serviceZipCode;
        @SerializedName("shipping")
        private boolean shipping;
        @SerializedName("shippingAddress")
        private String shippingAddress;
        @SerializedName("shippingUnitAddress")
        private String shippingUnitAddress;
        @SerializedName("shippingCity")
        private String shippingCity;
        @SerializedName("shippingZipCode")
        private String shippingZipCode;

        /**
         * Service-only form: the shipping strings stay null and shipping is false.
         */
        public SerializedAddressInformation(String serviceAddress, String serviceUnitAddress, String serviceCity, String serviceZipCode) {
            this.serviceAddress = serviceAddress;
            this.serviceUnitAddress = serviceUnitAddress;
            this.serviceCity = serviceCity;
            this.serviceZipCode = serviceZipCode;
            this.shipping = false;
        }

        /**
         * Used when the switch is on; sets shipping to true even if every shipping string is
         * empty.
         */
        public SerializedAddressInformation(String serviceAddress, String serviceUnitAddress, String serviceCity, String serviceZipCode,
                                            String shippingAddress, String shippingUnitAddress, String shippingCity, String shippingZipCode) {
            this.serviceAddress = serviceAddress;
            this.serviceUnitAddress = serviceUnitAddress;
            this.serviceCity = serviceCity;
            this.serviceZipCode = serviceZipCode;
            this.shipping = true;
            this.shippingAddress = shippingAddress;
            this.shippingUnitAddress = shippingUnitAddress;
            this.shippingCity = shippingCity;
            this.shippingZipCode = shippingZipCode;
        }

        public String getServiceAddress() {
            return serviceAddress;
        }

        public String getServiceCity() {
            return serviceCity;
        }

        public String getServiceZipCode() {
            return serviceZipCode;
        }

        public boolean isShipping() {
            return shipping;
        }

        public String getShippingAddress() {
            return shippingAddress;
        }

        public String getShippingCity() {
            return shippingCity;
        }

        public String getShippingZipCode() {
            return shippingZipCode;
        }

        public String getServiceUnitAddress() {
            return serviceUnitAddress;
        }

        public String getShippingUnitAddress() {
            return shippingUnitAddress;
        }
    }
}
