package com.gartabex.mvno;

import com.gartabex.data.LifeLineDataEntry;
import com.gartabex.data.LifeLineUserData;
import com.gartabex.messaging.impl.LifeLineStatusListener;

import java.util.HashMap;

/**
 * Interface for services in the Lifeline space, allowing for applications to save and load state, and
 * submit a lifeline request.
 */
public interface LifeLineService {

    /**
     * Used to check if the user has started a lifeline form, so their progress may be saved.
     *
     * @return true if saved form data exists
     */
    boolean isFormStarted();

    /**
     * Loads the last saved state of the user's form and hands it to the callback on the UI thread.
     *
     * @param lifeLineSerializedCallback
     */
    void getLastState(LifeLineSerializedCallback lifeLineSerializedCallback);

    /**
     * Saves the serialized data.
     *
     * @param lifeLineDataEntry
     */
    void saveSerializedData(LifeLineDataEntry lifeLineDataEntry);

    /**
     * Loads the saved data for the given index and hands it to the callback on the UI thread.
     *
     * @param index
     * @param lifeLineSerializedCallback
     */
    void getSavedSerializedData(int index, LifeLineSerializedCallback lifeLineSerializedCallback);

    /**
     * Loads every entry of serialized data stored, keyed by index, and hands it to the callback on the UI thread.
     *
     * @param lifeLineAllSerializedCallback
     */
    void getAllSavedData(LifeLineAllSerializedCallback lifeLineAllSerializedCallback);

    /**
     * Submits the user's lifeline data.
     *
     * @param lifeLineUserData
     * @param lifeLineSubmitCallback
     */
    void submitFormData(LifeLineUserData lifeLineUserData, LifeLineSubmitCallback lifeLineSubmitCallback);

    /**
     * Callback for data once it has been loaded from the database.
     */
    interface LifeLineSerializedCallback {
        /**
         * The entry is passed on as the database returned it, and it arrives on the UI thread.
         */
        void onSerializedDataLoaded(LifeLineDataEntry lifeLineDataEntry);
    }

    /**
     * Callback for data once it has been loaded from the database.
     */
    interface LifeLineAllSerializedCallback {
        /**
         * The map is keyed by each entry's index. With nothing stored, the map is empty, but the
         * callback is still called.
         */
        void onAllSerializedDataLoaded(HashMap<Integer, LifeLineDataEntry> lifeLineDataEntryHashMap);
    }

    /**
     * Callback for the result of a form submission.
     */
    interface LifeLineSubmitCallback {
        /**
         * userId is the customer id built from the submitted name and SSN. It is not an account
         * id.
         */
        void onSuccess(String userId);

        /**
         * This carries no detail. A missing response, an authorization error and a rejected form
         * all end here.
         */
        void onFailure();
    }

    /**
     * Fetches the lifeline status from the network and stores it in the database.
     */
    void fetchLifeLineStatus();

    /**
     * Reads the latest lifeline status from the database and passes it to the listeners.
     */
    void fetchLatestLifeLineStatus();

    /**
     * Add a listener to receive lifeline status events.
     *
     * @param lifeLineStatusListener
     */
    void addLifelineStatusListener(LifeLineStatusListener lifeLineStatusListener);

    /**
     * Remove a listener to avoid receiving lifeline status events.
     *
     * @param lifeLineStatusListener
     */
    void removeLifelineStatusListener(LifeLineStatusListener lifeLineStatusListener);
}
