// Stands in for the ads SDK (com.google.android.gms.ads), which is not served on Maven Central.
// It shows no ad and makes no network call.
package com.google.android.gms.ads;

/** A request for an ad; it carries nothing. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
