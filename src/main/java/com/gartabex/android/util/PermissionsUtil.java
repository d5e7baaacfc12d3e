package com.gartabex.android.util;

import android.Manifest;

/**
 * Permission sets the app asks for together.
 */
public class PermissionsUtil {

    public static final String[] SIMPLE_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Told of the answer to the permissions asked for before a contact's profile opens. */
    public interface ProfileContactMethodPermissionCallback extends pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {
    }
}
