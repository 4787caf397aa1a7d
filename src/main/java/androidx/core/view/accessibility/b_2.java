package androidx.core.view.accessibility;

import android.os.Build;
import android.preference.PreferenceFragment;

/** Runtime permission request helper for the settings screen. */
public final class b_2 {
    /** The request code the settings fragment handles in onRequestPermissionsResult. */
    public static final int REQUEST_CODE = 195;

    private b_2() {
    }

    /** Asks for the permissions on behalf of the fragment, with request code 195. */
    public static void x(PreferenceFragment fragment, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.requestPermissions(permissions, REQUEST_CODE);
        }
    }
}
