/*
 * Dialog key handler that closes the dialog only when the back key is released, so the down event
 * of the same press does nothing.
 */
package com.zendeno.vagdpf_free;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DismissOnBackKeyListener implements DialogInterface.OnKeyListener {
    public DismissOnBackKeyListener() {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back key-up dismisses; every other key is swallowed too, as true is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
        }
        return true;
    }
}
