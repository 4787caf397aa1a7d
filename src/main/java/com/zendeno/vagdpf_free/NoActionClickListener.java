/*
 * Dialog click handler that does nothing, for a button that needs a listener but has no action of
 * its own.
 */
package com.zendeno.vagdpf_free;

import android.content.DialogInterface;

/**
 * Click listener with no action; dialog and button id are ignored.
 */
class NoActionClickListener implements DialogInterface.OnClickListener {
    public NoActionClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
