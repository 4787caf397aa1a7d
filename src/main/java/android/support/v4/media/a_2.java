package android.support.v4.media;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

/** Small text helpers used by the main screen. */
public final class a_2 {
    private a_2() {
    }

    /** Puts the string resource resId into the view. */
    public static void w(Context context, int resId, TextView view) {
        view.setText(context.getString(resId));
    }

    /**
     * Puts the string resource resId into the view and tells whether the context is an activity
     * that is finishing (callers show their toast only when it is not).
     */
    public static boolean z(Context context, int resId, TextView view) {
        w(context, resId, view);
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    /** Joins the two strings. */
    public static String k(String first, String second) {
        return first + second;
    }
}
