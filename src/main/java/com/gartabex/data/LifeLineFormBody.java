package com.gartabex.data;

import com.google.gson.annotations.SerializedName;

/**
 * The body of a LifeLine form submission: the vendor and the form, with its order data.
 */
public class LifeLineFormBody {

    @SerializedName("vendor")
    String vendor;

    @SerializedName("form")
    LifeLineFormData lifeLineFormData;

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setLifeLineFormData(LifeLineFormData lifeLineFormData) {
        this.lifeLineFormData = lifeLineFormData;
    }

    public static class LifeLineFormData {
        @SerializedName("agentId")
        String agentId;

        @SerializedName("customerId")
        String customerId;

        @SerializedName("emailAddress")
        String emailAddress;

        @SerializedName("phone")
        String phone;

        @SerializedName("stateCode")
        String stateCode;

        @SerializedName("zipCode")
        String zipCode;

        @SerializedName("orderData")
        OrderData orderData;

        public void setAgentId(String agentId) {
            this.agentId = agentId;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setStateCode(String stateCode) {
            this.stateCode = stateCode;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }

        public void setOrderData(OrderData orderData) {
            this.orderData = orderData;
        }
    }

    public static class OrderData {
        @SerializedName("dateOfBirth")
        String dateOfBirth;

        @SerializedName("emailAddress")
        String emailAddress;

        @SerializedName("firstName")
        String firstName;

        @SerializedName("lastName")
        String lastName;

        @SerializedName("phone")
        String phone;

        @SerializedName("print")
        String print;

        @SerializedName("residenceAddress1")
        String residenceAddress1;

        @SerializedName("residenceAddress2")
        String residenceAddress2;

        @SerializedName("residenceCity")
        String residenceCity;

        @SerializedName("residenceZip")
        String residenceZip;

        @SerializedName("language")
        String language;

        @SerializedName("residenceState")
        String residenceState;

        @SerializedName("sSN4")
        String sSN4;

        @SerializedName("shippingAddress1")
        String shippingAddress1;

        @SerializedName("shippingAddress2")
        String shippingAddress2;

        @SerializedName("shippingCity")
        String shippingCity;

        @SerializedName("shippingZip")
        String shippingZip;

        @SerializedName("shippingState")
        String shippingState;

        @SerializedName("residenceSameAsShipping")
        boolean residenceSameAsShipping;

        public void setDateOfBirth(String dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPrint(String print) {
            this.print = print;
        }

        public void setResidenceAddress1(String residenceAddress1) {
            this.residenceAddress1 = residenceAddress1;
        }

        public void setResidenceAddress2(String residenceAddress2) {
            this.residenceAddress2 = residenceAddress2;
        }

        public void setResidenceCity(String residenceCity) {
            this.residenceCity = residenceCity;
        }

        public void setResidenceZip(String residenceZip) {
            this.residenceZip = residenceZip;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setResidenceState(String residenceState) {
            this.residenceState = residenceState;
        }

        public void setsSN4(String sSN4) {
            this.sSN4 = sSN4;
        }

        public void setShippingAddress1(String shippingAddress1) {
            this.shippingAddress1 = shippingAddress1;
        }

        public void setShippingAddress2(String shippingAddress2) {
            this.shippingAddress2 = shippingAddress2;
        }

        public void setShippingCity(String shippingCity) {
            this.shippingCity = shippingCity;
        }

        public void setShippingZip(String shippingZip) {
            this.shippingZip = shippingZip;
        }

        public void setShippingState(String shippingState) {
            this.shippingState = shippingState;
        }

        public void setResidenceSameAsShipping(boolean residenceSameAsShipping) {
            this.residenceSameAsShipping = residenceSameAsShipping;
        }

        public boolean isResidenceSameAsShipping() {
            return residenceSameAsShipping;
        }
    }
}
