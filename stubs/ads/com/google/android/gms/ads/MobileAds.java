// Stands in for the ads SDK (com.google.android.gms.ads), which is not served on Maven Central.
// It shows no ad and makes no network call.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Initialisation entry point: it has nothing to set up and reports completion at once. */
public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // The listener is called synchronously with an empty status, while the real SDK calls
            // back later with the state of each adapter.
            listener.onInitializationComplete(new InitializationStatus() {
            });
        }
    }
}
