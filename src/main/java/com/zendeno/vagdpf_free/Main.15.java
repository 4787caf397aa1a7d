package com.zendeno.vagdpf_free;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.accessibility.b_2;
import java.util.Locale;
import java.util.UnknownFormatConversionException;

public class Main extends AppCompatActivity {
    public TextView R;
    public Boolean booleanFlagTwo;
    public static ProgressDialog loadingDialog;
    public static BluetoothAdapter bluetoothAdapter;
    public static WifiManager wifiManager2;
    public static Boolean bluetoothEnabledByApp;
    public static Boolean bluetoothPermissions;

    public final Runnable connectionCheckRunnable;

    public final Handler connectionHandler;
    public final Runnable timeoutRunnable;

    /**
     * Settings screen for the diagnostic adapter connection.
     */
    public static class PrefsFragment extends PreferenceFragment implements
            SharedPreferences.OnSharedPreferenceChangeListener {

        public PrefsFragment() {
            // Result is not used
            Locale.getDefault().getLanguage().equals("it");
        }

        /**
         * Runs the Bluetooth permission check of the given fragment; used from the preference click listener.
         */
        public static void launchBluetoothPermissionCheck(PrefsFragment prefsFragment, Activity activity) {
            prefsFragment.checkBluetoothPermissionsForMenu(activity);
        }

        @Override
        @SuppressLint("MissingPermission")
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(com.zendeno.vagdpf_free.R.xml.preferences);
            activity = getActivity();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            AudioManager volumeAdjuster = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

            //Get shared preferences:
            PreferenceManager.getDefaultSharedPreferences(activity);
            setHasOptionsMenu(true);

            CheckBoxPreference app_info_Preference = (CheckBoxPreference) findPreference("app_info");
            app_info_Preference.setSummary(getResources().getString(com.zendeno.vagdpf_free.R.string.release_version) + " 2.28.4" + getOverrideSecurityControls());

            Preference mBluetoothDeviceList = findPreference("bluetooth_mac");

            mBluetoothDeviceList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @SuppressLint("MissingPermission")
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    PrefsFragment.launchBluetoothPermissionCheck(PrefsFragment.this, getActivity());
                    return true;
                }
            });
        }

        public int enableAttempts = 0;
        public final Handler enableHandler = new Handler();
        public final Runnable enableWaiter = new Runnable() {
            @Override
            public void run() {

                // Wait until the adapter is on, or give up after 30 attempts
                if (bluetoothAdapter != null && (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON || enableAttempts >= 30)) {
                    // At the timeout the state may still be off. In that case the device list gets
                    // its normal title back and no success flag is set.
                    if (bluetoothAdapter.isEnabled()) {
                        enableAttempts = 0;
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Main.bluetoothEnabledByApp = true;
                    } else {
                        ((ListPreference) findPreference("bluetooth_mac")).setTitle(getResources().getString(com.zendeno.vagdpf_free.R.string.elm327_bt_interface));
                    }
                } else if (bluetoothAdapter != null && enableAttempts < 30) {
                    enableAttempts++;
                    // The dialog appears only on the third attempt (about 900 ms in), so an
                    // adapter that turns on quickly never flashes a dialog.
                    if (enableAttempts == 3) {
                        if (loadingDialog != null) {
                            //setting custom title for the dialog box
                            loadingDialog.setTitle(getResources().getString(com.zendeno.vagdpf_free.R.string.bluetooth_interface));
                            //setting custom message for the dialog box
                            loadingDialog.setMessage(getResources().getString(com.zendeno.vagdpf_free.R.string.wait_for_bluetooth));

                            loadingDialog.show(); // Show the loading dialog
                        }
                    }
                    // Re-posts itself. The chain stops only when the first branch runs or
                    // bluetoothAdapter becomes null.
                    enableHandler.postDelayed(this, 300);
                }
            }
        };

        public int enableAttemptsAlt = 0;
        public final Handler enableHandlerAlt = new Handler();
        public final Runnable enableWaiterAlt = new Runnable() {
            @Override
            public void run() {

                // Wait until the adapter is on, or give up after 30 attempts
                if (bluetoothAdapter != null && (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON || enableAttemptsAlt >= 30)) {
                    if (bluetoothAdapter.isEnabled()) {
                        enableAttemptsAlt = 0;
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Main.bluetoothEnabledByApp = true;
                    }
                } else if (bluetoothAdapter != null && enableAttemptsAlt < 30) {
                    // Unlike enableWaiter, this variant sets and shows the dialog on every
                    // attempt, starting with the first.
                    enableAttemptsAlt++;
                    //setting custom title for the dialog box
                    loadingDialog.setTitle(getResources().getString(com.zendeno.vagdpf_free.R.string.bluetooth_interface));
                    //setting custom message for the dialog box
                    loadingDialog.setMessage(getResources().getString(com.zendeno.vagdpf_free.R.string.wait_for_bluetooth));

                    loadingDialog.show(); // Show the loading dialog
                    enableHandlerAlt.postDelayed(this, 300);
                }
            }
        };

        /**
         * From Android 12 (API 31) BLUETOOTH_CONNECT is a runtime permission, and it is needed
         * before paired devices can be listed or the adapter switched on.
         */
        private void checkBluetoothPermissionsForMenu(Activity activity) {
            // Check if Android version is Android 12 or higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Check if Bluetooth permissions are granted
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    bluetoothPermissions = false;
                    // Permission is not granted
                    ListPreference mBluetoothDeviceList = (ListPreference) findPreference("bluetooth_mac");
                    // Closes the device list dialog if it is open, so it is not left showing while
                    // permission is missing.
                    if (mBluetoothDeviceList.getDialog() != null) {
                        mBluetoothDeviceList.getDialog().dismiss();
                    }
                    b_2.x(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT});
                } else {
                    // Permission is already granted
                    bluetoothPermissions = true;

                    // Enable the Bluetooth adapter
                    if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                        // From Android 13 (API 33) the adapter is switched on through the system
                        // prompt. Its answer comes back in onActivityResult under code 103.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBluetoothIntent, 103);
                        } else {
                            bluetoothAdapter.enable();
                        }
                    }
                }
            } else {
                // No runtime Bluetooth permission needed before Android 12
                bluetoothPermissions = true;
                // Enable the Bluetooth adapter
                if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.enable();
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only a confirmed enable rebuilds the screen. If the prompt is cancelled, the screen
            // stays as it is.
            if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
                // Refresh the list of available Bluetooth devices
                ListPreference mBluetoothDeviceList = (ListPreference) findPreference("bluetooth_mac");
                if (mBluetoothDeviceList.getDialog() != null) {
                    mBluetoothDeviceList.getDialog().dismiss();
                }
                // restart() unboxes bluetoothPermissions. Every path that reaches code 103 has set
                // it to true first.
                restart();
            }
        }

        public Activity activity;

        @Override
        @SuppressLint("MissingPermission")
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            // Check if the permission request was successful
            if (requestCode == 195) {
                // An empty grantResults means the request was interrupted. It is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    bluetoothPermissions = true;
                    // Enable Bluetooth
                    if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                        // Request Bluetooth to be turned on
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBluetoothIntent, 103);
                        } else {
                            bluetoothAdapter.enable();
                        }
                    }
                    ListPreference mBluetoothDeviceList = (ListPreference) findPreference("bluetooth_mac");
                    if (mBluetoothDeviceList.getDialog() != null) {
                        mBluetoothDeviceList.getDialog().dismiss();
                    }
                    // The screen is rebuilt so the device list and its summary reflect the newly
                    // granted permission.
                    restart();
                } else {
                    bluetoothPermissions = false;
                }
            }
        }

        /**
         * Clears the screen and inflates the XML again, so every preference object is new.
         * Summaries set earlier are lost and must be set again below.
         */
        public void restart() {
            getPreferenceScreen().removeAll();

            // Load the preferences
            addPreferencesFromResource(com.zendeno.vagdpf_free.R.xml.preferences);
            ListPreference mBluetoothDeviceList = (ListPreference) findPreference("bluetooth_mac");

            // Set the initial summary of the Preference
            if (bluetoothPermissions) {
                // "--" is the value stored when no device is selected. The summary then shows a
                // hint instead of a device name.
                if (mBluetoothDeviceList.getValue().equals("--"))
                    mBluetoothDeviceList.setSummary(getResources().getString(com.zendeno.vagdpf_free.R.string.noPairedDeviceFound));
            } else {
                mBluetoothDeviceList.setSummary(getResources().getString(com.zendeno.vagdpf_free.R.string.bt_permissions_missing));
            }
            CheckBoxPreference app_info_Preference = (CheckBoxPreference) findPreference("app_info");
            app_info_Preference.setSummary(getResources().getString(com.zendeno.vagdpf_free.R.string.release_version) + " 2.28.4" + getOverrideSecurityControls());
        }

        @Override
        public void onResume() {
            super.onResume();
            ListPreference mBluetoothDeviceList = (ListPreference) findPreference("bluetooth_mac");
            ListPreference adapterConnectionType = (ListPreference) findPreference("adapter_connection_type");
            // This compares the stored value, while onSharedPreferenceChanged compares the
            // displayed entry with "WIFI".
            if (adapterConnectionType.getValue().equals("Bluetooth")) {
                // Keeps the device list in step with the connection type: usable only for
                // Bluetooth, greyed out with an empty summary otherwise.
                mBluetoothDeviceList.setEnabled(true);
                mBluetoothDeviceList.setTitle(getResources().getString(com.zendeno.vagdpf_free.R.string.elm327_bt_interface));
                if (bluetoothPermissions) {
                    if (mBluetoothDeviceList.getValue().equals("--"))
                        mBluetoothDeviceList.setSummary(getResources().getString(com.zendeno.vagdpf_free.R.string.noPairedDeviceFound));
                } else {
                    mBluetoothDeviceList.setSummary(getResources().getString(com.zendeno.vagdpf_free.R.string.bt_permissions_missing));
                }
            } else {
                mBluetoothDeviceList.setEnabled(false);
                mBluetoothDeviceList.setTitle(getResources().getString(com.zendeno.vagdpf_free.R.string.elm327_bt_interface_disabled));
                mBluetoothDeviceList.setSummary("");
            }
            // Set up a listener whenever a key changes
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On Android 13 and later this checkbox is given the Wi-Fi title.
                CheckBoxPreference mCheckBoxPreference_wifi_bt_reset = (CheckBoxPreference) findPreference("auto_disable_bluetooth_wifi");
                mCheckBoxPreference_wifi_bt_reset.setTitle(getResources().getString(com.zendeno.vagdpf_free.R.string.auto_disable_wifi));
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            // Unregister the listener whenever this activity is not visible
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            Preference preference = findPreference(key);
            // Keys that are stored but have no preference on this screen are ignored.
            if (preference == null)
                return;
            if (key.equals("bluetooth_mac") && ((ListPreference) preference).getEntry() != null) {
                try {
                    // The summary is set only for a real device name. Empty, "--" and the two hint
                    // texts are skipped, so the hint already shown stays in place.
                    String value = ((ListPreference) preference).getEntry().toString();
                    if (!value.equals("") && !value.equals("--") && !value.equals(getResources().getString(com.zendeno.vagdpf_free.R.string.noPairedDeviceFound)) && !value.equals(getResources().getString(com.zendeno.vagdpf_free.R.string.bt_permissions_missing))) {
                        preference.setSummary(value);
                    }
                } catch (UnknownFormatConversionException e) {
                    e.printStackTrace();
                }
            }
            if (key.equals("adapter_connection_type")) {
                ListPreference mBluetoothDeviceList = (ListPreference) findPreference("bluetooth_mac");
                ListPreference adapterConnectionType = (ListPreference) preference;
                if (adapterConnectionType.getEntry().equals("WIFI")) {
                    mBluetoothDeviceList.setEnabled(false);
                    mBluetoothDeviceList.setTitle(getResources().getString(com.zendeno.vagdpf_free.R.string.elm327_bt_interface_disabled));
                    mBluetoothDeviceList.setSummary("");
                    // Clears the selected device. Writing "--" fires this listener again for
                    // "bluetooth_mac", and the "--" filter above leaves the summary empty.
                    mBluetoothDeviceList.setValue("--");
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
                    String devAddress = sp.getString(preference.getKey(), "");
                    // Settings.Panel exists only from Android 10 (API 29). On older versions Wi-Fi
                    // is not prompted for here.
                    if (!wifiManager2.isWifiEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Intent enableWifiIntent = new Intent(Settings.Panel.ACTION_WIFI);
                        startActivityForResult(enableWifiIntent, 101);
                    }
                } else {
                    mBluetoothDeviceList.setEnabled(true);
                    mBluetoothDeviceList.setTitle(getResources().getString(com.zendeno.vagdpf_free.R.string.elm327_bt_interface));
                    // Back on Bluetooth, the summary shows either the no-device hint or the
                    // missing-permission hint. A device already chosen keeps its summary.
                    if (bluetoothPermissions) {
                        if (mBluetoothDeviceList.getValue().equals("--"))
                            mBluetoothDeviceList.setSummary(getResources().getString(com.zendeno.vagdpf_free.R.string.noPairedDeviceFound));
                    } else {
                        mBluetoothDeviceList.setSummary(getResources().getString(com.zendeno.vagdpf_free.R.string.bt_permissions_missing));
                    }
                }

            }
        }

        @Override
        public void onStart() {
            super.onStart();
        }

    }
}
