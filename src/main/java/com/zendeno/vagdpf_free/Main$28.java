package com.zendeno.vagdpf_free;

import android.content.DialogInterface;
import android.view.KeyEvent;

class Main$28 implements DialogInterface.OnKeyListener {
    public Main$28() {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 4 is the Back key and 1 is key-up; returning true consumes every key.
        if (keyCode == 4 && event.getAction() == 1) {
            dialog.dismiss();
        }
        return true;
    }
}
