/*
 * A list preference whose choices are the bonded Bluetooth devices, shown by name and stored by
 * address, with the list built once in the two-argument constructor. On Android 12 and later it
 * first checks the connect permission: if missing, it shows one message entry; if granted, it sets
 * Main's permission flag. With no adapter, the list keeps a single empty entry.
 */
package com.zendeno.vagdpf_free;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.ListPreference;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import java.util.Set;

public class BluetoothListPreference extends ListPreference {
    public BluetoothListPreference(Context context) {
        // Delegates so both constructors build the same device list.
        this(context, null);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
    }

    @SuppressLint({"MissingPermission", "Permission"})
    public BluetoothListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // One-slot arrays give each fallback case a single entry with an empty value; message
        // entries reuse slot 0.
        CharSequence[] entries = {""};
        CharSequence[] entryValues = {""};

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                entries[0] = context.getResources().getString(R.string.bt_permissions_missing);
                setEntries(entries);
                setEntryValues(entryValues);
                // Returns before the adapter is queried, so bonded devices are never read without
                // the permission.
                return;
            }
            Main.bluetoothPermissions = true;
        }

        if (bluetoothAdapter != null) {
            int i = 0;
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

            if (pairedDevices.size() > 0) {
                // The counter i keeps each device's name and address at the same index, so three
                // devices fill slots 0 to 2 in both arrays.
                entries = new CharSequence[pairedDevices.size()];
                entryValues = new CharSequence[pairedDevices.size()];
                for (BluetoothDevice device : pairedDevices) {
                    // A null name or address becomes an empty string, so no slot is left null.
                    if (device.getName() != null)
                        entries[i] = device.getName();
                    else
                        entries[i] = "";

                    if (device.getAddress() != null)
                        entryValues[i] = device.getAddress();
                    else
                        entryValues[i] = "";

                    i++;
                }
            } else {
                entries[0] = context.getResources().getString(R.string.noPairedDeviceFound);
            }
        }
        setEntries(entries);
        setEntryValues(entryValues);
    }

    private static final String TAG = BluetoothListPreference.class.getSimpleName();

    private static final boolean DEBUG = false;
}
