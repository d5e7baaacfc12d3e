package app.core.user.impl;

import com.gartabex.network.responses.DeviceListResponse;

import lib.core.user.impl.UserServiceImpl;
import app.core.listeners.AuthenticationListener;

/**
 * Signs a new user up with the backend, off the main thread; the result reaches the registered
 * authentication listeners.
 */
public class UserRegistrationTask implements Runnable {

    private final UserServiceImpl userService;
    private final String password;
    private final String recaptchaToken;
    private final String encryptedData;
    private final String username;
    private final String country;
    private final String locale;
    private final boolean acceptedTerms;
    private final String network;
    private final DeviceListResponse.Device device;

    public UserRegistrationTask(UserServiceImpl userService, String password, AuthenticationListener listener,
                                String recaptchaToken, String encryptedData, String username, String country,
                                String locale, boolean acceptedTerms, String network, DeviceListResponse.Device device) {
        this.userService = userService;
        this.password = password;
        this.recaptchaToken = recaptchaToken;
        this.encryptedData = encryptedData;
        this.username = username;
        this.country = country;
        this.locale = locale;
        this.acceptedTerms = acceptedTerms;
        this.network = network;
        this.device = device;
    }

    @Override
    public void run() {
        userService.register(username, password, country, locale, acceptedTerms, network, recaptchaToken, encryptedData, device);
    }
}
