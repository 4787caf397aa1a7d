package com.zendeno.vagdpf_free;

import android.content.DialogInterface;

/**
 * Any button closes the dialog.
 */
class Main$24 implements DialogInterface.OnClickListener {
    public Main$24() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
