package shared.app.android.config;

import android.Manifest;

/**
 * The runtime permissions the app asks for.
 */
public final class PermissionConstants {

    private PermissionConstants() {
    }

    /** Asked for on the first start of a signed-in user: the contacts the app matches. */
    public static final String[] STARTUP_PERMISSIONS = {Manifest.permission.READ_CONTACTS};

    /** Asked for after sign-up, to sync the address book. */
    public static final String[] CONTACT_PERMISSIONS = {Manifest.permission.READ_CONTACTS};
}
