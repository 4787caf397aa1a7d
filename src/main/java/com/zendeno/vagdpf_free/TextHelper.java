/*
 * Static helpers that look up a string resource in the given context and put it in a TextView.
 */
package com.zendeno.vagdpf_free;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

/** Small text helpers used by the main screen. */
public final class TextHelper {
    private TextHelper() {
    }

    /** Puts the string resource resId into the view. */
    public static void setText(Context context, int resId, TextView view) {
        view.setText(context.getString(resId));
    }

    /**
     * Puts the string resource resId into the view and tells whether the context is an activity
     * that is finishing (callers show their toast only when it is not).
     */
    public static boolean setTextIsFinishing(Context context, int resId, TextView view) {
        setText(context, resId, view);
        // A context that is not an Activity always gives false, so callers go on to show their
        // toast; for an activity the answer is its isFinishing().
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
