/*
 * Saves and loads partly filled lifeline form entries in a local database, submits a finished form
 * over the network, and fetches the user's lifeline status and announces it to registered
 * listeners. Database reads, the submission and the status fetch are posted to one single-thread
 * executor, so they run one at a time in the order they were requested. Their results come back
 * through the UI handler, so every callback and listener runs on the UI thread. An accepted
 * submission clears the saved form, marks it submitted in storage and then starts a status fetch;
 * a successful login also starts that fetch. The synchronized listener list is the state shared
 * between callers and the executor thread.
 */
package com.gartabex.mvno.impl;

import com.gartabex.data.LifeLineDataEntry;
import com.gartabex.data.LifeLineFormBody;
import com.gartabex.data.LifeLineUserData;
import com.gartabex.data.User;
import com.gartabex.database.DatabaseWrapper;
import com.gartabex.exceptions.GartabexAuthorizationException;
import com.gartabex.messaging.impl.LifeLineStatusListener;
import com.gartabex.mvno.LifeLineService;
import shared.messaging.network.NetworkService;
import com.gartabex.network.responses.GetLifeLineStatusResponse;
import com.gartabex.network.responses.SubmitLifeLineFormResponse;
import com.gartabex.npi.UIHandler;
import com.gartabex.storage.StorageWrapper;
import app.core.listeners.AuthenticationListener;
import com.gartabex.network.responses.RegistrationResponse;
import com.gartabex.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Of the authentication events, only login success does any work here: it starts a status fetch.
 */
public class LifeLineServiceImpl implements LifeLineService, AuthenticationListener {

    private static final String TAG = "LifeLineServiceImpl";
    /**
     * Used three times per submission: residence state, shipping state when a separate shipping
     * address is sent, and the form's own state code.
     */
    private static final String STATE_CODE = "CA";
    /**
     * Sent unchanged as the agent id of every submission.
     */
    private static final String AGENT_ID = "GartaBex";
    /**
     * Sent unchanged as the vendor of every submission body.
     */
    private static final String VENDOR = "truconnect";

    private final NetworkService networkService;
    private final DatabaseWrapper databaseWrapper;
    private final UIHandler uiHandler;
    private final StorageWrapper storage;
    /**
     * One worker thread, so tasks never overlap: a status fetch queued after a submission runs
     * only once that submission task has finished.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Callers on any thread may add or remove while the executor thread notifies. Two of the
     * notify methods iterate over a copy of this list.
     */
    private List<LifeLineStatusListener> lifeLineStatusListeners = Collections.synchronizedList(new ArrayList<>());

    public LifeLineServiceImpl(DatabaseWrapper databaseWrapper, NetworkService networkService, StorageWrapper storage, UIHandler uiHandler) {
        this.databaseWrapper = databaseWrapper;
        this.networkService = networkService;
        this.uiHandler = uiHandler;
        this.storage = storage;
    }

    @Override
    public boolean isFormStarted() {
        // Runs on the caller's thread, not on the executor, so the database check blocks the
        // caller.
        return databaseWrapper.hasDataFromLifeLineForm();
    }

    @Override
    public void saveSerializedData(LifeLineDataEntry lifeLineDataEntry) {
        // Also runs synchronously on the caller's thread. The insert result is only logged, so the
        // caller never learns that a save failed.
        boolean success = databaseWrapper.insertDataFromLifeLine(lifeLineDataEntry);
        Logger.debug(TAG, "saveSerializedData was successful " + success);
    }

    @Override
    public void getLastState(LifeLineSerializedCallback lifeLineSerializedCallback) {
        // The read happens on the executor and the result is handed to the UI thread. A null
        // callback still costs the database read, but nothing is delivered.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final LifeLineDataEntry lifeLineDataEntry = databaseWrapper.getLastLifeLineFormData();
                uiHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != lifeLineSerializedCallback) {
                            lifeLineSerializedCallback.onSerializedDataLoaded(lifeLineDataEntry);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getSavedSerializedData(int position, LifeLineSerializedCallback lifeLineSerializedCallback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The position is passed straight to the database lookup, and whatever entry comes
                // back is delivered unchanged.
                final LifeLineDataEntry lifeLineDataEntry = databaseWrapper.getLifeLineSerializedData(position);
                uiHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != lifeLineSerializedCallback) {
                            lifeLineSerializedCallback.onSerializedDataLoaded(lifeLineDataEntry);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getAllSavedData(LifeLineAllSerializedCallback lifeLineAllSerializedCallback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Entries are keyed by their own index, not by list position. If two entries share
                // an index, the later one in list order replaces the earlier. An empty list
                // delivers an empty map.
                final HashMap<Integer, LifeLineDataEntry> lifeLineData = new HashMap<>();
                List<LifeLineDataEntry> dataList = databaseWrapper.getAllLifeLineData();
                for (LifeLineDataEntry lifeLineDataEntry : dataList) {
                    lifeLineData.put(lifeLineDataEntry.getIndex(), lifeLineDataEntry);
                }
                uiHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != lifeLineAllSerializedCallback) {
                            lifeLineAllSerializedCallback.onAllSerializedDataLoaded(lifeLineData);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void submitFormData(final LifeLineUserData lifeLineUserData, final LifeLineSubmitCallback lifeLineSubmitCallback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // The customer id is the first letter of the first name, then the last name, then
                // the SSN value: first name "Ann", last name "Lee" and SSN "1234" give "ALee1234".
                // The first name must be non-empty for substring(0, 1) to succeed.
                final String userId = lifeLineUserData.getFirstName().substring(0, 1)
                        .concat(lifeLineUserData.getLastName())
                        .concat(lifeLineUserData.getSsn());

                LifeLineFormBody.OrderData orderData = new LifeLineFormBody.OrderData();
                orderData.setDateOfBirth(lifeLineUserData.getBirthDay());
                orderData.setEmailAddress(lifeLineUserData.getEmail());
                // The flag is the inverse of isShipping. When isShipping is true, residence and
                // shipping count as different, and the shipping fields below are filled.
                orderData.setResidenceSameAsShipping(!lifeLineUserData.isShipping());
                orderData.setFirstName(lifeLineUserData.getFirstName());
                orderData.setLastName(lifeLineUserData.getLastName());
                orderData.setPhone(lifeLineUserData.getPhone());
                orderData.setPrint(lifeLineUserData.getPrintSize());
                orderData.setResidenceAddress1(lifeLineUserData.getServiceAddress());
                orderData.setResidenceAddress2(lifeLineUserData.getServiceUnitAddress());
                orderData.setResidenceCity(lifeLineUserData.getServiceCity());
                orderData.setResidenceZip(lifeLineUserData.getServiceZipCode());
                orderData.setLanguage(lifeLineUserData.getLanguage());
                orderData.setResidenceState(STATE_CODE);
                orderData.setsSN4(lifeLineUserData.getSsn());

                // When residence and shipping are the same, every shipping field is left unset in
                // the order data.
                if (!orderData.isResidenceSameAsShipping()) {
                    orderData.setShippingAddress1(lifeLineUserData.getShippingAddress());
                    orderData.setShippingAddress2(lifeLineUserData.getShippingUnitAddress());
                    orderData.setShippingCity(lifeLineUserData.getShippingCity());
                    orderData.setShippingZip(lifeLineUserData.getShippingZipCode());
                    orderData.setShippingState(STATE_CODE);
                }

                LifeLineFormBody.LifeLineFormData lifeLineFormData = new LifeLineFormBody.LifeLineFormData();
                lifeLineFormData.setAgentId(AGENT_ID);
                lifeLineFormData.setCustomerId(userId);
                lifeLineFormData.setEmailAddress(lifeLineUserData.getEmail());
                lifeLineFormData.setPhone(lifeLineUserData.getPhone());
                lifeLineFormData.setStateCode(STATE_CODE);
                // The form-level zip is always the service zip, even when a separate shipping zip
                // is sent.
                lifeLineFormData.setZipCode(lifeLineUserData.getServiceZipCode());
                lifeLineFormData.setOrderData(orderData);

                LifeLineFormBody lifeLineFormBody = new LifeLineFormBody();
                lifeLineFormBody.setVendor(VENDOR);
                lifeLineFormBody.setLifeLineFormData(lifeLineFormData);

                // An authorization exception is logged and leaves the response null, which falls
                // through to the failure branch at the end.
                SubmitLifeLineFormResponse submitLifeLineFormResponse = null;
                try {
                    submitLifeLineFormResponse = networkService.submitFormData(lifeLineFormBody);
                } catch (GartabexAuthorizationException nex) {
                    Logger.error(TAG, nex);
                }

                if (submitLifeLineFormResponse != null) {
                    // Only codes 200 through 299 count as accepted, so 204 succeeds while 300 or
                    // 400 goes to the error-body branch.
                    if (submitLifeLineFormResponse.getResponseCode() >= 200 && submitLifeLineFormResponse.getResponseCode() < 300) {
                        // The saved form is cleared and the submitted flag is set before
                        // onSuccess, inside the same UI runnable, so the callback sees the
                        // post-submission state. onSuccess receives the locally built customer id,
                        // not a value from the response.
                        uiHandler.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearDatabase();
                                storage.setLifeLineFormSubmitted(true);
                                if (null != lifeLineSubmitCallback) {
                                    lifeLineSubmitCallback.onSuccess(userId);
                                }
                            }
                        });
                        // The status refresh is posted on its own, with the extra argument 1000.
                        // fetchLifeLineStatus hands the network call back to the executor, so it
                        // does not block the UI thread.
                        uiHandler.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fetchLifeLineStatus();

                            }
                        }, 1000);
                    } else if (submitLifeLineFormResponse.getResponseBody() != null) {
                        // Every non-2xx body is read as a LifeLineResponse.
                        List<SubmitLifeLineFormResponse.LifeLineError> errors =
                                submitLifeLineFormResponse.getResponseBody().getErrors();

                        // Only the first error is examined; any later errors in the list are
                        // ignored.
                        if (errors != null && errors.size() > 0) {
                            // The code match ignores case, so "g101" is treated like "G101".
                            SubmitLifeLineFormResponse.LifeLineError error = errors.get(0);
                            // error code G101 is handled the same way as a successful submission
                            if (error.getCode().equalsIgnoreCase("G101")) {
                                // This is the same pair of posts as the 2xx branch: clear, mark
                                // submitted, onSuccess, then a status refresh.
                                uiHandler.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        clearDatabase();
                                        storage.setLifeLineFormSubmitted(true);
                                        if (null != lifeLineSubmitCallback) {
                                            lifeLineSubmitCallback.onSuccess(userId);
                                        }
                                    }
                                });
                                uiHandler.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fetchLifeLineStatus();

                                    }
                                }, 1000);
                            } else {
                                // Any other first error code ends in onFailure, which carries no
                                // error detail.
                                uiHandler.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != lifeLineSubmitCallback) {
                                            lifeLineSubmitCallback.onFailure();
                                        }
                                    }
                                });
                            }

                        } else {
                            // A non-2xx response whose body has a null or empty error list also
                            // fails.
                            uiHandler.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != lifeLineSubmitCallback) {
                                        lifeLineSubmitCallback.onFailure();
                                    }
                                }
                            });
                        }
                    } else {
                        // A non-2xx response with no body fails here.
                        uiHandler.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != lifeLineSubmitCallback) {
                                    lifeLineSubmitCallback.onFailure();
                                }
                            }
                        });
                    }
                } else {
                    // A null response means the submission threw an authorization exception, so
                    // the caller gets onFailure.
                    uiHandler.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != lifeLineSubmitCallback) {
                                lifeLineSubmitCallback.onFailure();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Called only from the two accepted-submission paths, on the UI thread.
     */
    private void clearDatabase() {
        databaseWrapper.clearLifeLineForm();
    }

    @Override
    public void onLoginSuccess(User user) {
        Logger.debug(TAG, "onLoginSuccess");
        // Each successful login queues a fresh status fetch on the executor.
        fetchLifeLineStatus();
    }

    @Override
    public void onLoginFailed(int errorCode, int httpErrorCode) {
        Logger.debug(TAG, "onLoginFailure");
    }

    public void onLoggedOut(User user, int reason) {
        Logger.debug(TAG, "onLoggedOut");
    }

    @Override
    public void onRegistrationError(int errorCode, int httpErrorCode) {
        Logger.debug(TAG, "onRegistrationError");
    }

    @Override
    public void onRegistrationSuccess(RegistrationResponse response) {
        // Not implemented for lifeline status.
    }

    @Override
    public void onRegistrationFailed(int errorCode, int reason) {
        // Not implemented for lifeline status.
    }

    /**
     * A 2xx response with a non-null list stores each status in turn and then sends one "received"
     * notice. A 2xx response with an empty list stores nothing and notifies no one, neither
     * success nor failure. A null list, a non-2xx code or a null response notifies failure.
     * Listeners receive no data with the "received" notice, so they read the stored statuses
     * themselves, for example through fetchLatestLifeLineStatus.
     */
    @Override
    public void fetchLifeLineStatus() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GetLifeLineStatusResponse getLifeLineStatusResponse = null;
                try {
                    getLifeLineStatusResponse = networkService.getLifeLineStatus();
                } catch (GartabexAuthorizationException nex) {
                    Logger.error(TAG, nex);
                }
                if (getLifeLineStatusResponse != null) {
                    if (getLifeLineStatusResponse.getResponseCode() >= 200 && getLifeLineStatusResponse.getResponseCode() < 300) {
                        if (getLifeLineStatusResponse.getResponseBody().getStatusList() != null) {
                            Logger.debug(TAG, "getLifeLineStatusResponse.getResponseBody().getStatusList().size(): " + getLifeLineStatusResponse.getResponseBody().getStatusList().size());
                            if (getLifeLineStatusResponse.getResponseBody().getStatusList().size() > 0) {
                                for (GetLifeLineStatusResponse.Status status : getLifeLineStatusResponse.getResponseBody().getStatusList()) {
                                    Logger.debug(TAG, "status: " + status.toString());
                                    // Each status is inserted one by one, so the listeners are
                                    // notified only after the whole list is stored.
                                    databaseWrapper.insertLifeLineStatusData(status);
                                }
                                notifyStatusListObtained();
                            }
                        } else {
                            notifyStatusListFetchFailure();
                        }
                    } else {
                        notifyStatusListFetchFailure();
                    }
                } else {
                    notifyStatusListFetchFailure();
                }
            }
        });
    }

    @Override
    public void fetchLatestLifeLineStatus() {
        // Unlike the fetch, this reads the database on the caller's thread. Whatever status the
        // database returns is passed to the listeners unchanged.
        GetLifeLineStatusResponse.Status status = databaseWrapper.getLatestLifeLineStatus();
        notifyLatestStatusListObtained(status);
    }


    private void notifyStatusListObtained() {
        if (lifeLineStatusListeners != null && !lifeLineStatusListeners.isEmpty()) {
            // Iterating over a copy keeps the loop unaffected by adds or removes on other threads.
            // Each listener gets its own UI post.
            for (final LifeLineStatusListener lifeLineStatusListener : new ArrayList<>(lifeLineStatusListeners)) {
                uiHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lifeLineStatusListener.onLifeStatusReceived();
                    }
                });
            }
        }
    }

    private void notifyLatestStatusListObtained(final GetLifeLineStatusResponse.Status status) {
        if (lifeLineStatusListeners != null && !lifeLineStatusListeners.isEmpty()) {
            // Every listener receives the same status object, each in its own UI post.
            for (final LifeLineStatusListener lifeLineStatusListener : lifeLineStatusListeners) {
                uiHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lifeLineStatusListener.onLatestLifeLineStatusObtained(status);
                    }
                });
            }
        }
    }

    private void notifyStatusListFetchFailure() {
        if (lifeLineStatusListeners != null && !lifeLineStatusListeners.isEmpty()) {
            // Iterates over a copy, the same way as the success notice.
            for (final LifeLineStatusListener lifeLineStatusListener : new ArrayList<>(lifeLineStatusListeners)) {
                uiHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lifeLineStatusListener.onLifeLineStatusFetchFailure();
                    }
                });
            }
        }
    }

    @Override
    public void addLifelineStatusListener(LifeLineStatusListener lifeLineStatusListener) {
        // The contains check stops duplicates, so a listener added twice is still notified only
        // once per event.
        if (lifeLineStatusListeners != null && !lifeLineStatusListeners.contains(lifeLineStatusListener)) {
            lifeLineStatusListeners.add(lifeLineStatusListener);
        }
    }

    @Override
    public void removeLifelineStatusListener(LifeLineStatusListener lifeLineStatusListener) {
        // Removing a listener that was never added does nothing.
        if (lifeLineStatusListeners != null && lifeLineStatusListeners.contains(lifeLineStatusListener)) {
            lifeLineStatusListeners.remove(lifeLineStatusListener);
        }
    }
}
