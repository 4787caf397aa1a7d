/*
 * Dialog button handler that closes the dialog whichever button was pressed; the button index is
 * never read.
 */
package com.zendeno.vagdpf_free;

import android.content.DialogInterface;

/**
 * Any button closes the dialog.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
