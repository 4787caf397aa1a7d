package com.zendeno.vagdpf_free;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Ads initialization callback that does nothing; the status is ignored.
 */
class Main$10 implements OnInitializationCompleteListener {
    public Main$10() {
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
