/*
 * Declares the user service contract: whether someone is logged in, which User that is, and
 * registering and unregistering UserListener instances. AuthenticationProvider names three sign-in
 * providers.
 */
package com.gartabex.user;

import com.gartabex.data.User;

import core.base.api.BaseService;
import core.base.api.ServiceApi;

public interface UserService extends BaseService, ServiceApi.Component {

    /**
     * The different methods of signing in
     */
    boolean isLoggedIn();

    User getLoggedInUser();

    void registerUserListener(UserListener listener);

    void unRegisterUserListener(UserListener listener);

    enum AuthenticationProvider {
        GARTABEX,
        FACEBOOK,
        GOOGLE
    }
}
