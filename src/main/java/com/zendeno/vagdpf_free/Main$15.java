package com.zendeno.vagdpf_free;

import android.content.DialogInterface;

/**
 * Click listener with no action; dialog and button id are ignored.
 */
class Main$15 implements DialogInterface.OnClickListener {
    public Main$15() {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
