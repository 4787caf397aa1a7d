// Stands in for the ads SDK (com.google.android.gms.ads), which is not served on Maven Central.
// It shows no ad and makes no network call.
package com.google.android.gms.ads.initialization;

/** Told when initialisation has finished. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
