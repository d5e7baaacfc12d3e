package lib.core.user.impl;

import android.os.Handler;
import android.os.Looper;

import com.gartabex.android.network.IonNetwork;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.Matchable;
import com.gartabex.data.User;
import com.gartabex.data.impl.ContactMethodImpl;
import com.gartabex.data.impl.EntitlementImpl;
import com.gartabex.data.impl.MatchableImpl;
import com.gartabex.data.impl.PersonaImpl;
import com.gartabex.data.impl.UserImpl;
import com.gartabex.network.requests.FacebookGartabexRequest;
import com.gartabex.network.requests.GartabexRequest;
import com.gartabex.network.responses.DeviceListResponse;
import com.gartabex.network.responses.RegistrationResponse;
import com.gartabex.network.responses.Response;
import com.gartabex.network.responses.UserWithPersonasResponse;
import com.gartabex.npi.GartaBexAPI;
import com.gartabex.user.UserListener;
import com.gartabex.user.UserService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.listeners.impl.ListenerRegistry;
import app.core.user.impl.AuthCredentials;
import lib.core.user.SessionEventListener;
import shared.app.android.session.AuthTokenProvider;
import shared.app.android.session.SessionManager;
import shared.app.events.LoginSuccessListener;

/**
 * The signed-in user and the session that carries it: sign-up, sign-in, the user's data from the
 * backend, and sign-out.
 */
public class UserServiceImpl implements UserService {

    public static final String TAG = "UserServiceImpl";
    /** Session errors told to the session listeners. */
    public static final int SESSION_ERROR_NETWORK = 1;
    public static final int SESSION_ERROR_EXPIRED = 2;
    /** The preference that keeps the signed-in user's data from the backend, beside the ticket. */
    public static final String USER_DATA_KEY = "user_data";

    public final GartaBexAPI component;
    public final List<LoginSuccessListener> userListeners = new CopyOnWriteArrayList<>();
    public final List<UserListener> fetchListeners = new CopyOnWriteArrayList<>();
    public final ExecutorService executorService = Executors.newSingleThreadExecutor();
    public volatile User currentUser;
    public volatile String userId;
    /** The key the sign-up screen hands in for the registration's digest. */
    public String longKey;

    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UserServiceImpl(GartaBexAPI component) {
        this.component = component;
        this.userId = component.freshInstallFlags.getUserId();
    }

    SessionManager sessionManager() {
        return (SessionManager) component.sessionManager;
    }

    IonNetwork network() {
        return component.network;
    }

    public boolean isSessionValid() {
        return sessionManager().tokenProvider.token != null && userId != null;
    }

    public boolean isAuthenticated() {
        return isSessionValid();
    }

    @Override
    public boolean isLoggedIn() {
        return isSessionValid();
    }

    @Override
    public User getLoggedInUser() {
        return currentUser;
    }

    @Override
    public void registerUserListener(UserListener listener) {
        fetchListeners.add(listener);
    }

    @Override
    public void unRegisterUserListener(UserListener listener) {
        fetchListeners.remove(listener);
    }

    /** Takes the user's data just fetched and tells the user listeners (main thread). */
    public void onUserFetched(User user) {
        currentUser = user;
        for (UserListener listener : fetchListeners) {
            listener.onFetchUserCompleted(user.getUserId());
        }
    }

    /** This device as the backend registers it. */
    public DeviceListResponse.Device createDevice(String deviceId, String deviceName, String pushType, String pushToken, String osVersion) {
        return new DeviceListResponse.Device(component.context.getPackageName(), network().version, deviceName,
                pushToken != null, pushToken, deviceId, null, pushType, "android", 0, osVersion);
    }

    /**
     * Registers this device's push token for the user with the backend (blocking); once it is
     * accepted, the token and the app version that got it are stored.
     */
    public void registerDevice(User user, String udid, int appVersion, String model, String token, String pushType,
                               String sdkVersion, String osVersion) {
        DeviceListResponse.Device device = createDevice(udid, model, pushType, token, osVersion);
        device.model = model;
        Response<JsonObject> response = network().sendRequest(new GartabexRequest<>(component.urlHelper.url("/users/devices"), "POST",
                device, false, new GartabexRequest.Header[]{ticketHeader()}), new Response<>(JsonObject.class));
        if (response.isSuccess()) {
            component.freshInstallFlags.setPushToken(token, appVersion);
        }
    }

    public void updateDevice(User user, String udid, int appVersion, String model, String token, String pushType,
                             String sdkVersion, String osVersion) {
        registerDevice(user, udid, appVersion, model, token, pushType, sdkVersion, osVersion);
    }

    /** Sends the sign-up; the registered authentication listeners get its result. */
    public void register(String username, String password, String country, String locale, boolean acceptedTerms,
                         String network, String recaptchaToken, String encryptedData, DeviceListResponse.Device device) {
        Map<String, Object> body = new HashMap<>();
        body.put("username", username);
        body.put("password", password);
        body.put("country", country);
        body.put("locale", locale);
        body.put("acceptedTerms", acceptedTerms);
        body.put("network", network);
        body.put("recaptchaToken", recaptchaToken);
        body.put("data", encryptedData);
        body.put("device", device);
        final RegistrationResponse response = network().sendRequest(
                new GartabexRequest<>(component.urlHelper.url("/users"), "POST", body), new RegistrationResponse());
        final int status = response.getResponseCode();
        ListenerRegistry registry = component.listenerRegistry;
        if (response.isSuccess()) {
            registry.dispatch(listener -> listener.onRegistrationSuccess(response));
        } else if (status == 0) {
            registry.dispatch(listener -> listener.onRegistrationError(0, status));
        } else {
            final int code = errorCode(response.getRawResponseBody());
            registry.dispatch(listener -> listener.onRegistrationFailed(code, status));
        }
    }

    /** The backend's own error code in a refusal's body, or 0. */
    static int errorCode(String body) {
        try {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            return json.has("code") ? json.get("code").getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Asks the backend for a ticket for these credentials; the session keeps it. Returns null when refused. */
    public String requestTicket(AuthCredentials credentials) {
        Response<String> response = network().sendRequest(
                new FacebookGartabexRequest("POST", component.urlHelper.url("/tickets"), credentials.username, credentials.password),
                new Response<>(String.class));
        lastLoginStatus = response.getResponseCode();
        if (!response.isSuccess() || response.getResponseBody() == null) {
            return null;
        }
        String ticket = response.getResponseBody().trim();
        sessionManager().tokenProvider.setToken(ticket);
        return ticket;
    }

    volatile int lastLoginStatus;

    /** Signs in (on the calling thread): a ticket, then the user's data; the listeners are told either way. */
    public void login(AuthCredentials credentials) {
        String ticket = requestTicket(credentials);
        final User user = ticket == null ? null : fetchUser();
        if (user == null) {
            final int status = lastLoginStatus;
            IronSource.debug(TAG, "login failed: " + status);
            component.listenerRegistry.dispatch(listener -> listener.onLoginFailed(0, status));
            return;
        }
        mainHandler.post(() -> onLoggedIn(ticket, user.getUserId(), user));
    }

    /** The signed-in user's data from the backend, kept on the device, or null when it cannot be had. */
    public User fetchUser() {
        UserWithPersonasResponse response = network().sendRequest(
                new GartabexRequest<>(component.urlHelper.url("/users/me"), "GET",
                        null, false, new GartabexRequest.Header[]{ticketHeader()}), new UserWithPersonasResponse());
        lastLoginStatus = response.getResponseCode();
        if (!response.isSuccess() || response.getResponseBody() == null) {
            return null;
        }
        component.freshInstallFlags.putString(USER_DATA_KEY, response.getRawResponseBody());
        return toUser(response.getResponseBody());
    }

    /** Takes the signed-in user's data kept at its last load, so that the user is there before the backend answers. */
    public void restoreUser() {
        String data = component.freshInstallFlags.preferences.getString(USER_DATA_KEY, null);
        if (data != null) {
            currentUser = toUser(network().gson.fromJson(data, UserWithPersonasResponse.User.class));
        }
    }

    /** The session's ticket as a request header. */
    public GartabexRequest.Header ticketHeader() {
        AuthTokenProvider tokens = sessionManager().tokenProvider;
        return new GartabexRequest.Header(tokens.tokenHeader, String.valueOf(tokens.getToken()));
    }

    static User toUser(UserWithPersonasResponse.User data) {
        List<PersonaImpl> personas = new ArrayList<>();
        if (data.getPersonas() != null) {
            for (UserWithPersonasResponse.Persona p : data.getPersonas()) {
                PersonaImpl persona = new PersonaImpl(p.id, p.firstName, p.lastName, p.displayName, p.avatarUrl, p.sex);
                if (p.jid != null) {
                    persona.addContactMethod(new ContactMethodImpl(p.jid, ContactMethod.ContactMethodType.JID, persona, null));
                }
                personas.add(persona);
            }
        }
        UserImpl user = new UserImpl(data.getId(), data.getCreatedDate(), data.getCountry(), personas, 0, data.getLocale(), data.getDateOfBirth());
        user.network = data.network;
        if (data.entitlements != null) {
            for (UserWithPersonasResponse.Entitlement e : data.entitlements) {
                user.addEntitlement(new EntitlementImpl(e.code, e.skuName, e.skuId, e.createdDate, e.lastModifiedDate, e.expirationDate));
            }
        }
        if (data.matchables != null) {
            // the user's addresses; an e-mail address is also the primary persona's e-mail contact method
            for (UserWithPersonasResponse.Matchable m : data.matchables) {
                MatchableImpl matchable = new MatchableImpl(m.value, Matchable.MatchableType.valueOf(m.type));
                matchable.setStatus(m.status == null ? null : Matchable.MatchableStatus.valueOf(m.status));
                user.addMatchable(matchable);
                boolean email = matchable.type == Matchable.MatchableType.EMAIL || matchable.type == Matchable.MatchableType.EMAIL_PRIMARY;
                if (email && m.value != null && !personas.isEmpty()) {
                    personas.get(0).addContactMethod(new ContactMethodImpl(m.value, ContactMethod.ContactMethodType.EMAIL, personas.get(0), null));
                }
            }
        }
        return user;
    }

    /** The session checks started and not yet told to the session listeners (read and told on the main thread). */
    public final AtomicInteger refreshing = new AtomicInteger();

    /**
     * Reloads the stored session's user from the backend, then tells the session listeners: the user
     * updated, or a session error (an expired ticket also ends the session).
     */
    public void refreshUser() {
        refreshing.incrementAndGet();
        executorService.execute(() -> {
            final User user = fetchUser();
            final int status = lastLoginStatus;
            mainHandler.post(() -> {
                refreshing.decrementAndGet();
                if (user != null) {
                    onUserFetched(user);
                    for (SessionEventListener listener : sessionManager().listeners) {
                        listener.onUserUpdated(user, 0);
                    }
                    return;
                }
                boolean expired = status == 401 || status == 403;
                if (expired) {
                    logout();
                }
                for (SessionEventListener listener : sessionManager().listeners) {
                    listener.onSessionError(expired ? SESSION_ERROR_EXPIRED : SESSION_ERROR_NETWORK, status);
                }
            });
        });
    }

    /** Starts a session for a signed-in user and tells the login listeners (on the main thread). */
    public void onLoggedIn(String token, String userId, final User user) {
        this.userId = userId;
        this.currentUser = user;
        component.freshInstallFlags.setUserId(userId);
        component.freshInstallFlags.setLoggedIn(true);
        sessionManager().startSession(token);
        for (LoginSuccessListener listener : userListeners) {
            listener.onLoginSuccess(user);
        }
        component.listenerRegistry.dispatch(listener -> listener.onLoginSuccess(user));
    }

    /** Ends the session and forgets the user. */
    public void logout() {
        userId = null;
        currentUser = null;
        component.freshInstallFlags.setUserId(null);
        component.freshInstallFlags.putString(USER_DATA_KEY, null);
        sessionManager().credentials = null;
        sessionManager().endSession();
    }
}
