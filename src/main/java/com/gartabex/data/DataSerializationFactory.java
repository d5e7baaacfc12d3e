/*
 * Builds and caches JSON serializers for the data model, keyed by framework, with Gson as the only
 * framework the enum offers. getFactory looks up frameworkMap and, on a miss, calls
 * createSerialization and stores the result, so later callers share one instance. The Gson
 * serializer skips anything marked GsonExclude. Its nested creators read the ContactMethod,
 * Matchable, Verification, Entitlement and Balance interfaces: each builds the matching Impl and
 * copies the JSON keys it knows onto it through setters.
 */
package com.gartabex.data;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.gartabex.data.impl.BalanceImpl;
import com.gartabex.data.impl.ContactImpl;
import com.gartabex.data.impl.ContactMethodImpl;
import com.gartabex.data.impl.EntitlementImpl;
import com.gartabex.data.impl.MatchableImpl;
import com.gartabex.data.impl.VerificationImpl;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Factory class to create various serialization classes in model
 *
 */
public class DataSerializationFactory {

    /**
     * Cache of one serializer per framework, filled by getFactory; createSerialization does not
     * consult it.
     */
    public final static Map<SerializationFramework, Serialization> frameworkMap = new HashMap<SerializationFramework,
            Serialization>();

    /**
     * Interface describing methods to perform serialization in within the app.
     */
    public interface Serialization {
        /**
         * Writes data as JSON using the given type rather than just the object's runtime class,
         * which matters for generic collections whose element type is erased.
         */
        public String toJsonString(Object data, Type type);
        /**
         * Parses json into classOfT; with Gson, null or empty input gives null and malformed text
         * throws.
         */
        public <T> T toObject(Class<T> classOfT, String json);

    }

    /**
     * Enum to describe types of framework available for server data serialization.
     */
    public enum SerializationFramework {
        /**
         * Sole constant, so a switch over this enum has one live case.
         */
        GSON;

    }

    /**
     * Creates the serialization for the given framework.
     */
    public static Serialization createSerialization(SerializationFramework framework) {

        // A null framework makes this switch throw NullPointerException before any case runs.
        switch (framework) {

            case GSON:
                // Each call builds a new Gson instance with all its adapters; getFactory reuses
                // one instead.
                return new GsonSerializer();

        }

        // Reached only by an enum constant without a case above; with GSON as the sole constant it
        // is not reached.
        return null;
    }


    /**
     * Factory method to get frame work services.
     */
    public synchronized static Serialization getFactory(SerializationFramework framework) {

        // Synchronized on the class, so two threads that miss the cache at the same time cannot
        // both build and store a serializer for the same framework.
        Serialization serialization = frameworkMap.get(framework);

        if (serialization != null) {
            return serialization;
        }

        // On a miss the new instance is stored before it is returned, so every later call gets
        // this same object.
        serialization = createSerialization(framework);
        frameworkMap.put(framework, serialization);

        return serialization;
    }

    /**
     * Internal implementation of  Gson Library for serialization.
     */
    private static class GsonSerializer implements Serialization {

        /**
         * Built once in the constructor and used by both methods below.
         */
        public final Gson gson;
        private GsonSerializer() {

            // The model's interfaces are read through their creators and deserializers, and
            // fields marked GsonExclude are skipped.
            gson = new GsonBuilder()
                    .setExclusionStrategies(new ExclusionStrategyForUser())
                    .registerTypeAdapter(ContactMethod.class, new ContactMethodInstanceCreator())
                    .registerTypeAdapter(Matchable.class, new MatchableInstanceCreator())
                    .registerTypeAdapter(Verification.class, new VerificationInstanceCreator())
                    .registerTypeAdapter(Entitlement.class, new EntitlementInstanceCreator())
                    .registerTypeAdapter(Balance.class, new CreditsBalanceCreator())
                    .create();

        }

        /**
         * Applies the GsonExclude strategy; no custom serializers are registered, so writing uses
         * Gson's reflective field mapping.
         */
        public String toJsonString(Object data, Type type) {

            return gson.toJson(data, type);
        }

        /**
         * Top-level reads of ContactMethod, Matchable, Verification, Entitlement or Balance go
         * through the matching deserializer below; other classes are read reflectively, and their
         * fields declared with those interface types also use those deserializers.
         */
        public <T> T toObject(Class<T> classOfT, String json) {
            return gson.fromJson(json, classOfT);
        }

        /**
         * Set with setExclusionStrategies, so it applies to both writing and reading;
         * getAnnotation sees GsonExclude only if that annotation is retained at run time.
         */
        private static class ExclusionStrategyForUser implements ExclusionStrategy {

            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return (f.getAnnotation(GsonExclude.class) != null);
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                // Skipping a class drops every field declared with that type, not just fields that
                // carry the annotation.
                return (clazz.getAnnotation(GsonExclude.class) != null);
            }
        }

        /**
         * Gson calls deserialize for values declared as ContactMethod; createInstance supplies the
         * empty ContactMethodImpl that deserialize fills.
         */
        private static class ContactMethodInstanceCreator implements InstanceCreator<ContactMethod>, JsonDeserializer<ContactMethod> {

            @Override
            public ContactMethod createInstance(Type type) {
                return new ContactMethodImpl();
            }

            @Override
            public ContactMethod deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {

                JsonObject jsonObject;
                JsonElement element;
                // The cast holds because createInstance always returns a ContactMethodImpl.
                ContactMethodImpl contactMethod = (ContactMethodImpl) createInstance(type);

                // A value that is not an object, such as an array or a primitive, yields an empty
                // ContactMethodImpl instead of an error.
                if (json.isJsonObject()) {

                    jsonObject = json.getAsJsonObject();

                    // A key absent from the object leaves the Impl's default; an explicit JSON
                    // null is a JsonNull rather than Java null, so it passes this check and
                    // getAsString throws.
                    if ((element = jsonObject.get("address")) != null) {
                        contactMethod.setAddress(element.getAsString());
                    }

                    if ((element = jsonObject.get("contactMethodType")) != null) {
                        // Gson's enum adapter matches constant names or SerializedName values and
                        // returns null for an unrecognized name rather than failing.
                        ContactMethod.ContactMethodType cmt = context.deserialize(element, ContactMethod.ContactMethodType.class);
                        contactMethod.setContactMethodType(cmt);
                    }

                    if ((element = jsonObject.get("contact")) != null) {
                        // Read as the concrete ContactImpl, so the nested contact goes through the
                        // same Gson configuration and exclusion strategy.
                        Contact contact = context.deserialize(element, ContactImpl.class);
                        contactMethod.setContact(contact);
                    }

                    // getAsBoolean also accepts a string primitive, parsing "true"
                    // case-insensitively and treating any other text as false.
                    if ((element = jsonObject.get("isFavorite")) != null) {
                        boolean isFavorite = element.getAsBoolean();
                        contactMethod.setFavorite(isFavorite);
                    }

                }

                return contactMethod;
            }
        }

        /*
         * creators and deserializers for model classes
         */

        private static class MatchableInstanceCreator implements InstanceCreator<Matchable>, JsonDeserializer<Matchable> {

            @Override
            public Matchable createInstance(Type type) {

                return new MatchableImpl();
            }

            @Override
            public Matchable deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {

                JsonObject jsonObject;
                JsonElement element;

                // Starts from an empty MatchableImpl and copies value, type, isMatchable and
                // status only when each key is present.
                MatchableImpl matchable = (MatchableImpl) createInstance(type);

                if (json.isJsonObject()) {

                    jsonObject = json.getAsJsonObject();

                    if ((element = jsonObject.get("value")) != null) {
                        matchable.setValue(element.getAsString());
                    }

                    if ((element = jsonObject.get("type")) != null) {
                        // The JSON key is "type" but maps to MatchableType, read with the same
                        // enum rules as contactMethodType above.
                        Matchable.MatchableType matchableType = context.deserialize(element, Matchable.MatchableType.class);
                        matchable.setType(matchableType);
                    }

                    if ((element = jsonObject.get("isMatchable")) != null) {
                        boolean isMatchable = element.getAsBoolean();
                        matchable.setMatchable(isMatchable);
                    }

                    if ((element = jsonObject.get("status")) != null) {
                        Matchable.MatchableStatus status = context.deserialize(element, Matchable.MatchableStatus.class);
                        matchable.setStatus(status);
                    }

                    return matchable;
                }

                return matchable;
            }
        }

        private static class VerificationInstanceCreator implements InstanceCreator<Verification>, JsonDeserializer<Verification> {


            @Override
            public Verification createInstance(Type type) {

                return new VerificationImpl();

            }

            @Override
            public Verification deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {

                JsonObject jsonObject;
                JsonElement element;

                // Reads id, createdDate, lastModifiedDate, value, verificationType and verified;
                // any other key in the object is ignored.
                VerificationImpl verification = (VerificationImpl) createInstance(type);

                if (json.isJsonObject()) {

                    jsonObject = json.getAsJsonObject();

                    if ((element = jsonObject.get("id")) != null) {
                        verification.setId(element.getAsString());
                    }

                    // getAsLong accepts a number or a numeric string: 1700 and "1700" both give
                    // 1700, a number such as 2.9 truncates to 2, and text such as "2.9" throws
                    // NumberFormatException.
                    if ((element = jsonObject.get("createdDate")) != null) {
                        long createdDate = element.getAsLong();
                        verification.setCreatedDate(createdDate);
                    }

                    if ((element = jsonObject.get("lastModifiedDate")) != null) {
                        long lastModifiedDate = element.getAsLong();
                        verification.setLastModifiedDate(lastModifiedDate);
                    }

                    if ((element = jsonObject.get("value")) != null) {
                        verification.setValue(element.getAsString());
                    }

                    if ((element = jsonObject.get("verificationType")) != null) {
                        Verification.VerificationType verificationType = context.deserialize(element, Verification.VerificationType.class);
                        verification.setVerificationType(verificationType);
                    }

                    if ((element = jsonObject.get("verified")) != null) {
                        boolean isVerified = element.getAsBoolean();
                        verification.setVerified(isVerified);
                    }

                }

                return verification;

            }
        }

        private static class EntitlementInstanceCreator implements InstanceCreator<Entitlement>, JsonDeserializer<Entitlement> {

            @Override
            public Entitlement createInstance(Type type) {

                return new EntitlementImpl();

            }

            @Override
            public Entitlement deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
                JsonObject jsonObject;
                JsonElement element;

                // Copies code, skuName, skuId, createdDate and expirationDate; the dates follow
                // the same long parsing rules as in the Verification reader.
                EntitlementImpl entitlement = (EntitlementImpl) createInstance(type);

                if (json.isJsonObject()) {

                    jsonObject = json.getAsJsonObject();

                    if ((element = jsonObject.get("code")) != null) {
                        entitlement.setCode(element.getAsString());
                    }

                    if ((element = jsonObject.get("skuName")) != null) {
                        entitlement.setSkuName(element.getAsString());
                    }

                    if ((element = jsonObject.get("skuId")) != null) {
                        entitlement.setSkuId(element.getAsString());
                    }

                    if ((element = jsonObject.get("createdDate")) != null) {
                        long createdDate = element.getAsLong();
                        entitlement.setCreatedDate(createdDate);
                    }

                    if ((element = jsonObject.get("expirationDate")) != null) {
                        long expirationDate = element.getAsLong();
                        entitlement.setExpirationDate(expirationDate);
                    }

                }

                return entitlement;

            }
        }

        /**
         * Registered for Balance, so every Balance in parsed JSON becomes a BalanceImpl, whatever
         * its credit type.
         */
        private static class CreditsBalanceCreator implements InstanceCreator<Balance>, JsonDeserializer<Balance> {

            @Override
            public Balance createInstance(Type type) {
                return new BalanceImpl();
            }

            @Override
            public Balance deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {

                JsonObject jsonObject;
                JsonElement element;
                BalanceImpl creditsBalance = (BalanceImpl) createInstance(type);

                if (json.isJsonObject()) {

                    jsonObject = json.getAsJsonObject();

                    if ((element = jsonObject.get("createdDate")) != null) {
                        long createdDate = element.getAsLong();
                        creditsBalance.setCreatedDate(createdDate);
                    }

                    // getAsDouble keeps fractions, so 12.5 stays 12.5, and the string "12.5"
                    // parses to the same value.
                    if ((element = jsonObject.get("value")) != null) {
                        double value = element.getAsDouble();
                        creditsBalance.setValue(value);
                    }

                    if ((element = jsonObject.get("currencyType")) != null) {
                        String currencyType = element.getAsString();
                        creditsBalance.setCurrencyType(currencyType);
                    }

                    // Stored as the raw string, so any text is accepted, not only the CREDIT_
                    // constants from Balance.
                    if ((element = jsonObject.get("creditType")) != null) {
                        String creditType = element.getAsString();
                        creditsBalance.setCreditType(creditType);
                    }

                    if ((element = jsonObject.get("lastModifiedDate")) != null) {
                        long lastModifiedDate = element.getAsLong();
                        creditsBalance.setLastModifiedDateDate(lastModifiedDate);
                    }

                }

                // Any key other than the five read above is ignored.
                return creditsBalance;
            }
        }

    }

}
