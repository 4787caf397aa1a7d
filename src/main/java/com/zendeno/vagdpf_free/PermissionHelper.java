/*
 * Sends a runtime permission request from the settings fragment with a fixed request code, so the
 * answer returns to that fragment's onRequestPermissionsResult.
 */
package com.zendeno.vagdpf_free;

import android.os.Build;
import android.preference.PreferenceFragment;

/** Runtime permission request helper for the settings screen. */
public final class PermissionHelper {
    /** The request code the settings fragment handles in onRequestPermissionsResult. */
    public static final int REQUEST_CODE = 195;

    private PermissionHelper() {
    }

    /** Asks for the permissions on behalf of the fragment, with REQUEST_CODE. */
    public static void requestPermissions(PreferenceFragment fragment, String[] permissions) {
        // Below API 23 permissions are granted at install, so nothing is asked and no result
        // callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.requestPermissions(permissions, REQUEST_CODE);
        }
    }
}
