/*
 * Holds a user account payload together with its personas, devices, purchases and balances. The
 * constructor hands User.class to the Response base, matching the generic argument. User is the
 * root object and holds arrays of the other nested types; Persona in turn holds Tptn entries.
 * Nearly every member is a public field with a plain getter and sometimes a setter, so callers can
 * use either. Subscription alone adds logic: a default status and an expiry test against
 * ServerTimeSync.
 */
package com.gartabex.network.responses;

import shared.messaging.time.ServerTimeSync;

import com.gartabex.data.TPSubscription;

public class UserWithPersonasResponse extends Response<UserWithPersonasResponse.User> {

    /**
     * The class literal passed here must stay the same as the generic type argument User; changing
     * one without the other makes them disagree.
     */
    public UserWithPersonasResponse() {
        super(User.class);
    }

    /**
     * Getters return the stored arrays and objects themselves, not copies, so changing an element
     * of a returned array changes this User.
     */
    public static class User {

        /**
         * The only User getter whose name differs from its field: it returns dob.
         */
        public long getDateOfBirth() {
            return dob;
        }

        public void setCreatedDate(long l) {
            createdDate = l;
        }

        public Persona getPrimaryPersona() {
            return primaryPersona;
        }

        public PersonaVerification[] getVerifications() {
            return verifications;
        }

        public long getCreatedDate() {
            return createdDate;
        }

        /**
         * Devices, lastSeen, lastLogin and status have no accessor and are read through the public
         * fields directly.
         */
        public Device[] devices;
        public String id;
        public String country;
        public String currency;
        public Persona[] personas;
        /**
         * Holds the date of birth as a long, while lastSeen and lastLogin are strings, so date
         * fields in this type come in both numeric and text form.
         */
        public long dob;
        public String lastSeen;
        public Persona primaryPersona;
        public String locale;
        public PersonaVerification[] verifications;
        public long createdDate;
        public String lastLogin;
        public String status;
        public String network;

        /**
         * Replaces the whole Credential reference rather than editing the username inside it.
         */
        public void setCredential(Credential credential) {
            this.credential = credential;
        }

        public Credential credential;

        public BlockedJids[] blockedJids;

        public Subscription[] subscriptions;

        public Entitlement[] entitlements;

        public Matchable[] matchables;

        public Balance[] balances;

        public String getId() {
            return id;
        }

        public String getCountry() {
            return country;
        }

        public String getCurrency() {
            return currency;
        }

        public Persona[] getPersonas() {
            return personas;
        }


        public Subscription[] getSubscriptions() {
            return subscriptions;
        }

        public String getLocale() {
            return locale;
        }

        public Credential getCredential() {
            return credential;
        }

        public BlockedJids[] getBlockedJids() {
            return blockedJids;
        }

        public Entitlement[] getEntitlements() {
            return entitlements;
        }

        public Matchable[] getMatchables() {
            return matchables;
        }

        public Balance[] getBalances() {
            return balances;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setMatchables(Matchable[] matchables) {
            this.matchables = matchables;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setEntitlements(Entitlement[] entitlements) {
            this.entitlements = entitlements;
        }

        public String getNetwork() {
            return network;
        }

        public void setPrimaryPersona(Persona primaryPersona) {
            this.primaryPersona = primaryPersona;
        }

        public void setPersonas(Persona[] personas) {
            this.personas = personas;
        }

        public void setSubscriptions(Subscription[] subscriptions) {
            this.subscriptions = subscriptions;
        }
    }

    /**
     * Pairs a persona jid with the list of entries blocked for it.
     */
    public static class BlockedJids {

        public String getPersonaJid() {
            return personaJid;
        }

        /**
         * This uses the older array syntax, with brackets after the parameter list; it declares
         * the same method as String[] getBlockList().
         */
        public String getBlockList()[] {
            return blockList;
        }

        public String personaJid;
        /**
         * The same as String[] blockList; the brackets may follow the variable name in Java.
         */
        public String blockList[];
    }

    public static class Credential {

        public void setUsername(String s) {
            username = s;
        }

        public String getUsername() {
            return username;
        }

        public String username;
    }

    /**
     * Here createdDate and lastModifiedDate are strings, unlike the long dates in Tptn and
     * PersonaVerification. HandleBase, handleIncrement, avatarUrl setters and lastName's getter
     * pairings are uneven, so check the field list before assuming an accessor exists.
     */
    public static class Persona {

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public Tptn[] getTptns() {
            return tptns;
        }

        public void setLastName(String s) {
            lastName = s;
        }

        public String sex;
        public String avatarUrl;
        public String handleBase;
        public String handleIncrement;
        public String id;
        /**
         * The same as Tptn[] tptns; getTptns returns this array itself.
         */
        public Tptn tptns[];
        public String jid;
        public String handle;
        public String displayName;
        public String lastModifiedDate;
        public String firstName;
        public String createdDate;
        public String lastName;


        public String getSex() {
            return sex;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getId() {
            return id;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getHandle() {
            return handle;
        }

        public String getJid() {
            return jid;
        }

        public String getLastName() {
            return lastName;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }
    }

    /**
     * Has only public fields and an explicit no-argument constructor; there are no accessors.
     */
    public static class Device {
        public String appName;
        public String model;
        public String platform;
        public String lastAccess;
        public String lastModifiedDate;
        public String createdDate;
        public String deviceUDID;
        public String appVersion;
        public String pushToken;
        public boolean pushEnabled;
        public String pushTokenType;
        public Device() {
        }
    }

    /**
     * All date fields here, including lastUse, are longs.
     */
    public static class Tptn {

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getId() {
            return id;
        }

        public long getCreatedDate() {
            return createdDate;
        }

        public String getStatus() {
            return status;
        }

        public String getCarrier() {
            return carrier;
        }

        public long getLastModifiedDate() {
            return lastModifiedDate;
        }

        public String getCountry() {
            return country;
        }

        public String phoneNumber;
        public String id;
        public long createdDate;
        public String status;
        public String carrier;
        public long lastModifiedDate;
        public String country;
        public long lastUse;

        public long getLastUse() {
            return lastUse;
        }

    }

    /**
     * Each entry records a value of some verification type and whether it is verified; dates are
     * longs.
     */
    public static class PersonaVerification {

        public String getValue() {
            return value;
        }

        public String getVerificationType() {
            return verificationType;
        }

        public String id;
        public boolean verified;
        public long lastModifiedDate;
        public String value;
        public String verificationType;
        public long createdDate;

        public long getCreatedDate() {
            return createdDate;
        }

        public String getId() {
            return id;
        }

        public boolean isVerified() {
            return verified;
        }

        public long getLastModifiedDate() {
            return lastModifiedDate;
        }

    }

    /**
     * Implements TPSubscription so other code can handle this payload through that interface.
     */
    public static class Subscription implements TPSubscription {

        public String externalProductId;
        public String skuId;
        public long createdDate;
        public String subscriptionStatus;
        /**
         * GetLastModifiedDate reads this field, so a rename must update that getter.
         */
        public long lastModifiedDateDate;
        public String recurrenceType;
        public String skuName;

        public String getExternalProductId() {
            return externalProductId;
        }

        public long terminationDate;
        public long startDate;


        public String getSkuId() {
            return skuId;
        }

        public long getCreatedDate() {
            return createdDate;
        }


        /**
         * A missing status is reported as "OK" instead of null; any stored value, including an
         * empty string, is returned unchanged.
         */
        public String getSubscriptionStatus() {
            if (subscriptionStatus == null) {
                return "OK";
            }
            return subscriptionStatus;
        }

        public long getTerminationDate() {
            return terminationDate;
        }

        public String getSkuName() {
            return skuName;
        }

        public long getLastModifiedDate() {
            return lastModifiedDateDate;
        }

        /**
         * Strictly earlier than the current time means expired: with terminationDate 1000 and a
         * current time of 1500 it returns true, and at exactly 1000 it returns false. An unset
         * terminationDate stays 0, so any positive current time reports it expired. Both values
         * must use the same time unit.
         */
        public boolean isExpired() {
            return terminationDate < ServerTimeSync.getCurrentTime();
        }

        public String getRecurrenceType() {
            return recurrenceType;
        }

        public long getStartDate() {
            return startDate;
        }

    }

    /**
     * Unlike Subscription, this type has no expiry check; callers compare expirationDate
     * themselves.
     */
    public static class Entitlement {

        public String code;
        public String skuId;
        public long createdDate;
        public String skuName;
        public long expirationDate;
        public long lastModifiedDate;

        public long getLastModifiedDate() {
            return lastModifiedDate;
        }

        public long getExpirationDate() {
            return expirationDate;
        }

        public String getCode() {
            return code;
        }

        public long getCreatedDate() {
            return createdDate;
        }

        public String getSkuId() {
            return skuId;
        }

        public String getSkuName() {
            return skuName;
        }
    }

    /**
     * Every date here is a string, unlike the long dates in Entitlement and Balance.
     */
    public static class Matchable {
        public String matchable;
        public String createdDate;
        public String expirationDate;
        public String lastModifiedDate;
        public String status;
        public String type;
        public String value;

        public String getCreatedDate() {
            return createdDate;
        }

        public String getLastModifiedDate() {
            return lastModifiedDate;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getMatchable() {
            return matchable;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * A wrapper around a single Matchable array; User.matchables holds a Matchable[] directly, not
     * this class.
     */
    public static class Matchables {

        public Matchable matchables[];

        public Matchable[] getMatchables() {
            return matchables;
        }
    }

    /**
     * Value is a double, so amounts are fractional numbers in the unit given by currencyType.
     */
    public static class Balance {
        public String balanceType;
        public String currencyType;
        public double value;
        public long createdDate;
        public String creditType;
        public long lastModifiedDate;

        public String getBalanceType() {
            return balanceType;
        }

        public String getCurrencyType() {
            return currencyType;
        }

        public double getValue() {
            return value;
        }

        public long getCreatedDate() {
            return createdDate;
        }

        public String getCreditType() {
            return creditType;
        }

        public long getLastModifiedDate() {
            return lastModifiedDate;
        }

    }

}
