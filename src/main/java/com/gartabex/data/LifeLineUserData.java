/*
 * Holds a LifeLine applicant's name, service address, identity and contact details, along with a
 * language and print size. The constructor sets everything except the shipping data. The shipping
 * flag starts false and the shipping address fields start null, and only the setters change them.
 * Every other field can only be read once the object is built.
 */
package com.gartabex.data;

public class LifeLineUserData {

    private String firstName;
    private String lastName;
    private String serviceAddress;
    private String serviceUnitAddress;
    private String serviceCity;
    private String serviceZipCode;
    /**
     * Only setShipping changes this flag; the constructor touches neither it nor the four shipping
     * fields.
     */
    private boolean shipping = false;
    private String shippingAddress;
    private String shippingUnitAddress;
    private String shippingCity;
    private String shippingZipCode;
    private String ssn;
    private String birthDay;
    private String phone;
    private String email;
    private String language;
    private String printSize;

    /**
     * Takes all twelve values as strings in this order, with the unit address before the city. The
     * compiler cannot catch two swapped arguments, so a mix-up only shows as wrong data.
     */
    public LifeLineUserData(String firstName, String lastName, String serviceAddress, String serviceUnitAddress, String serviceCity, String serviceZipCode, String ssn, String birthDay, String phone, String email, String language, String printSize) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.serviceAddress = serviceAddress;
        this.serviceCity = serviceCity;
        this.serviceUnitAddress = serviceUnitAddress;
        this.serviceZipCode = serviceZipCode;
        this.ssn = ssn;
        this.birthDay = birthDay;
        this.phone = phone;
        this.email = email;
        this.language = language;
        this.printSize = printSize;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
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

    public String getServiceUnitAddress() {
        return serviceUnitAddress;
    }

    public String getShippingUnitAddress() {
        return shippingUnitAddress;
    }

    public String getShippingCity() {
        return shippingCity;
    }

    public String getShippingZipCode() {
        return shippingZipCode;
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

    public String getLanguage() {
        return language;
    }

    public String getPrintSize() {
        return printSize;
    }

    /**
     * Only the shipping fields have setters, so an address shown as a separate shipping address is
     * filled in after construction.
     */
    public void setShipping(boolean shipping) {
        this.shipping = shipping;
    }

    public void setShippingAddress(String shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public void setShippingCity(String shippingCity) {
        this.shippingCity = shippingCity;
    }

    public void setShippingZipCode(String shippingZipCode) {
        this.shippingZipCode = shippingZipCode;
    }

    public void setShippingUnitAddress(String shippingUnitAddress) {
        this.shippingUnitAddress = shippingUnitAddress;
    }
}
