package com.zendeno.vagdpf_free;

import android.content.DialogInterface;
import android.view.KeyEvent;

class Main$28 implements DialogInterface.OnKeyListener {
    public Main$28() {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
        }
        return true;
    }
}
