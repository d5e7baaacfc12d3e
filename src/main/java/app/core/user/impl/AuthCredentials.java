package app.core.user.impl;

/**
 * The user name and password that the session signs in with.
 */
public class AuthCredentials {

    public final String username;
    public final String password;

    public AuthCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
