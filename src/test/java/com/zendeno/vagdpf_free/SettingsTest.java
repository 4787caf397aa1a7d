/*
 * Drives the options menu and the preference screen, then checks what Main shows or does after the
 * screen closes. The Host helpers open Main.SetPreferenceActivity from Main's controller and
 * return its PrefsFragment; tests change values with choose, or tap a row the way a touch would.
 * Each test starts in a fresh process, and only the tests that must read also install from the
 * store. The Bluetooth tests deny or grant the permission and toggle the shadow adapter to walk
 * through each request and its result code.
 */
package com.zendeno.vagdpf_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubhost.CarEcu;
import stubhost.Host;

/**
 * The menu, the settings screen and what Main applies on return, through Main and the settings
 * activity as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void newProcess() throws Exception {
        Host.newProcess();
    }

    /**
     * Kept so that settings can be opened from Main and so that Main can be paused, stopped and
     * destroyed at the end of a test.
     */
    private ActivityController<Main> controller;
    private Main main;
    private ActivityController<Main.SetPreferenceActivity> settings;

    private void launch() {
        controller = Host.launch();
        main = controller.get();
    }

    /** Menu, Settings, as a user takes it. */
    private Main.PrefsFragment openSettings() {
        settings = Host.openSettings(controller);
        return Host.preferences(settings);
    }

    private void back() {
        Host.closeSettings(controller, settings);
    }

    /**
     * Sets the stored value directly, without opening the list dialog.
     */
    private static void choose(Main.PrefsFragment fragment, String key, String value) {
        ((ListPreference) fragment.findPreference(key)).setValue(value);
    }

    /** A tap on the preference in the screen's list. */
    private static void tap(Main.PrefsFragment fragment, String key) {
        PreferenceScreen screen = fragment.getPreferenceScreen();
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == fragment.findPreference(key)) {
                screen.onItemClick(list, null, i, i);
                return;
            }
        }
    }

    @Test
    public void theMenuOpensEverySettingWithItsDefault() {
        launch();
        Main.PrefsFragment fragment = openSettings();
        // The expected default for every list setting; each assertion names its key in the failure
        // message.
        String[][] defaults = {{"adapter_connection_type", "Bluetooth"}, {"bluetooth_mac", "--"},
                {"engine_custom_select", "99"}, {"screen_orientation", "Portrait"}, {"dpf_data_language", "English"},
                {"distance_unit", "km"}, {"temp_unit", "°C"}, {"log_size_warning", "10000"}};
        for (String[] pair : defaults) {
            assertEquals(pair[0], pair[1], ((ListPreference) fragment.findPreference(pair[0])).getValue());
        }
        assertNotNull(fragment.findPreference("auto_disable_bluetooth_wifi"));
        assertNotNull(fragment.findPreference("write_log"));
        assertEquals("Release 2.28.4\nCode 00.10.10", fragment.findPreference("app_info").getSummary().toString());
        // Without the Bluetooth permission, the device list shows this summary in place of a
        // device.
        assertEquals("Bluetooth permission missing", fragment.findPreference("bluetooth_mac").getSummary().toString());
        assertEquals("10000", fragment.findPreference("log_size_warning").getSummary().toString());
    }

    @Test
    public void theDeviceListAsksForBluetoothThenListsThePairedDevices() throws Exception {
        Host.bluetooth(new CarEcu(Host.carValues(), Host.VIN));
        Shadows.shadowOf(Host.app()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        launch();
        Main.PrefsFragment fragment = openSettings();
        tap(fragment, "bluetooth_mac");
        // With the permission denied, the tap asks for BLUETOOTH_CONNECT under code 195 from the
        // settings activity; Robolectric records that request as a started activity.
        ShadowActivity.IntentForResult ask = Shadows.shadowOf(settings.get()).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.intent.getAction());
        assertEquals(195, ask.requestCode);
        String[] permission = {Manifest.permission.BLUETOOTH_CONNECT};
        assertEquals(Arrays.asList(permission),
                Arrays.asList(ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
        fragment.onRequestPermissionsResult(195, permission, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial leaves the summary as it was.
        assertEquals("Bluetooth permission missing", fragment.findPreference("bluetooth_mac").getSummary().toString());

        tap(fragment, "bluetooth_mac");
        Shadows.shadowOf(Host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        fragment.onRequestPermissionsResult(195, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult enable = Shadows.shadowOf(settings.get()).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // After the grant comes the enable request; its result (code 103) is passed to the
        // fragment, which then lists the paired devices that Host set up.
        fragment.onActivityResult(103, Activity.RESULT_OK, new Intent());
        ListPreference devices = (ListPreference) fragment.findPreference("bluetooth_mac");
        assertEquals(Arrays.asList(Host.ADAPTER_NAME), Arrays.asList(devices.getEntries()));
        assertEquals(Host.ADAPTER_ADDRESS, devices.getEntryValues()[0].toString());
        choose(fragment, "bluetooth_mac", Host.ADAPTER_ADDRESS);
        back();
        fragment = openSettings();
        // The chosen device's name shows as the summary after reopening, so the choice was stored.
        assertEquals(Host.ADAPTER_NAME, fragment.findPreference("bluetooth_mac").getSummary().toString());

        // Choosing Wi-Fi disables the device list and resets the stored address to "--"; switching
        // back to Bluetooth enables the list again with "No paired device found" as its summary.
        choose(fragment, "adapter_connection_type", "WIFI");
        devices = (ListPreference) fragment.findPreference("bluetooth_mac");
        assertFalse(devices.isEnabled());
        assertEquals("--", Host.prefs().getString("bluetooth_mac", ""));
        choose(fragment, "adapter_connection_type", "Bluetooth");
        assertTrue(devices.isEnabled());
        assertEquals("No paired device found", devices.getSummary().toString());
    }

    @Test
    public void unitsLanguageAndEngineSetRetitleAndRelabelTheScreenOnReturn() throws Exception {
        // The store install lets Connect actually read, so the return is checked on a live
        // connection.
        Host.installFromStore();
        Host.wifi(new CarEcu(Host.carValues(), Host.VIN));
        launch();
        main.findViewById(R.id.conn_discon_txt).performClick();
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.initRefresh_txt).isEnabled(), 10000));
        Main.PrefsFragment fragment = openSettings();
        choose(fragment, "distance_unit", "mi");
        choose(fragment, "dpf_data_language", "Italian");
        choose(fragment, "engine_custom_select", "6");
        back();
        // On return the titles are in Italian and block2 shows mi, while the connection stays up.
        assertEquals("Particolato Calcolato (g)", Host.text(main, R.id.block0, R.id.title_txt));
        assertEquals("Distanza da Ultima Rigener. (mi)", Host.text(main, R.id.block2, R.id.title_txt));
        // engine set 6 reads the field regeneration request in the second block
        assertFalse(Host.text(main, R.id.block1, R.id.title_txt).startsWith("Durata"));
        assertEquals("Engine(6)/Year: CLHA/2015", Host.text(main, R.id.staticDataRightUp_txt));
        assertEquals("Disconnect", Host.text(main, R.id.conn_discon_txt));
    }

    /** Connect over Bluetooth while it is off: the app asks for it to be turned on, then reads. */
    private void connectTurningBluetoothOn() throws Exception {
        Host.installFromStore();
        Host.bluetooth(new CarEcu(Host.carValues(), Host.VIN));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(false);
        launch();
        main.findViewById(R.id.conn_discon_txt).performClick();
        // The enable request is answered OK only after the shadow adapter is turned on, which is
        // how Main comes to count Bluetooth as turned on by the app.
        ShadowActivity.IntentForResult enable = Shadows.shadowOf(main).getNextStartedActivityForResult();
        Shadows.shadowOf(adapter).setEnabled(true);
        Shadows.shadowOf(main).receiveResult(enable.intent, Activity.RESULT_OK, new Intent());
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.initRefresh_txt).isEnabled(), 10000));
    }

    @Test
    public void wifiChosenSwitchesTheIconDisconnectsAndTurnsOffTheAppsBluetooth() throws Exception {
        connectTurningBluetoothOn();
        Main.PrefsFragment fragment = openSettings();
        // Choosing Wi-Fi disconnects, swaps the status icon mask to the Wi-Fi one and turns off
        // the Bluetooth that the app turned on.
        choose(fragment, "adapter_connection_type", "WIFI");
        back();
        assertEquals("Connect", Host.text(main, R.id.conn_discon_txt));
        ImageView mask = main.findViewById(R.id.btStatus_icon_mask);
        assertEquals(R.mipmap.ic_wifi_mask, Shadows.shadowOf(mask.getBackground()).getCreatedFromResId());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void quitTurnsOffTheBluetoothTheAppTurnedOn() throws Exception {
        connectTurningBluetoothOn();
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_quit);
        assertTrue(main.isFinishing());
        // Bluetooth is checked only after destroy, since the test drives the lifecycle itself.
        controller.pause().stop().destroy();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void aNewOrientationAsksForARestart() {
        launch();
        Main.PrefsFragment fragment = openSettings();
        // A new orientation is not applied at once; a toast asks for a restart instead.
        choose(fragment, "screen_orientation", "Landscape_2");
        back();
        assertEquals("Restart the app to apply the layout change", Host.toast());
    }

    @Test
    public void helpAndFaqOpenTheBrowserAndQuitFinishesWithNothingToTurnOff() {
        launch();
        // Help and FAQ each start an ACTION_VIEW intent for a web link; Quit then finishes even
        // though the app never turned Bluetooth on.
        for (int item : new int[]{R.id.menu_help, R.id.menu_faq}) {
            Shadows.shadowOf(main).clickMenuItem(item);
            Intent browser = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertTrue(browser.getDataString().startsWith("http"));
        }
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_quit);
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        launch();
        main.onBackPressed();
        assertEquals("Press Back again to exit", Host.toast());
        // After 2.1 s the window has passed, so the next Back counts as a first press again and
        // does not exit.
        Host.run(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // A Back key press sent down and up goes through the same handling, and coming within two
        // seconds it exits.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
