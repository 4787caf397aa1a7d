/*
 * Receives the Mobile Ads SDK's initialization-complete callback and ignores it, so ads
 * initialization can be started without any follow-up work.
 */
package com.zendeno.vagdpf_free;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Ads initialization callback that does nothing; the status is ignored.
 */
class AdsInitializationListener implements OnInitializationCompleteListener {
    public AdsInitializationListener() {
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
