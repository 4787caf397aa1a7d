// Stands in for the ads SDK (com.google.android.gms.ads), which is not served on Maven Central.
// It shows no ad and makes no network call.
package com.google.android.gms.ads.initialization;

/** The outcome of initialisation; it holds nothing here. */
public interface InitializationStatus {
}
