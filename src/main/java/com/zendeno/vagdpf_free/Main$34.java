package com.zendeno.vagdpf_free;

import android.content.DialogInterface;
import android.view.KeyEvent;

class Main$34 implements DialogInterface.OnKeyListener {
    public Main$34() {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Closes only on Back release; true keeps all keys from reaching the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
        }
        return true;
    }
}
