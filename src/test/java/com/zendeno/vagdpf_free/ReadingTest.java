/*
 * Runs Main's connect-and-read cycle end to end over both links. Host puts an Elm327Adapter in
 * front of a CarEcu that holds the car's replies; each test clicks Connect, waits with
 * Host.runUntil, then checks the blocks, the static fields, the status icons and the commands that
 * the adapter logged. Other tests mute the adapter, remove a value, switch the car off, close the
 * link or withhold the store install to reach the retry, error and dialog paths. car is a single
 * instance per test, so values updated after connecting appear on the next refresh.
 */
package com.zendeno.vagdpf_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubhost.CarEcu;
import stubhost.Elm327Adapter;
import stubhost.Host;

/**
 * The reading jobs over both links, against the adapter and car stand-ins, through Main as the
 * start joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    private final CarEcu car = new CarEcu(Host.carValues(), Host.VIN);
    private Main main;

    @Before
    public void installedFromStore() throws Exception {
        Host.newProcess();
        Host.installFromStore();
    }

    private String text(int id) {
        return Host.text(main, id);
    }

    private String value(int block) {
        return Host.text(main, block, R.id.data_txt);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    /**
     * Both conditions together are the finished-read signal that every wait in this class polls.
     */
    private boolean showsUpdate() {
        return text(R.id.initRefresh_txt).equals("Update") && main.findViewById(R.id.initRefresh_txt).isEnabled();
    }

    private void connectAndRead() {
        main = Host.launch().get();
        click(R.id.conn_discon_txt);
        assertTrue(Host.runUntil(this::showsUpdate, 10000));
    }

    /**
     * Counts how often a command appears in the adapter's log, which is how resends are told apart
     * from single sends.
     */
    private int count(Elm327Adapter elm, String command) {
        return Collections.frequency(elm.commands(), command);
    }

    /**
     * These are the values for Host.carValues and Host.VIN: block0 shows two decimals and the
     * other blocks show integers. All three status icons must be green.
     */
    private void assertFullReading() {
        assertEquals("26.00", value(R.id.block0));
        assertEquals("60", value(R.id.block1));
        assertEquals("120", value(R.id.block2));
        assertEquals("SW: 04L906056KH/0003", text(R.id.staticDataLeftUp_txt));
        assertEquals("Engine Year: CLHA/2015", text(R.id.staticDataRightUp_txt));
        assertEquals("HW: 04L907309B", text(R.id.staticDataLeftDown_txt));
        assertEquals("EngineType: R4 1.6L TDI", text(R.id.staticDataRightDown_txt));
        assertEquals("Disconnect", text(R.id.conn_discon_txt));
        for (int icon : new int[]{R.id.btStatus_icon, R.id.elmStatus_icon, R.id.carStatus_icon}) {
            assertEquals(main.getColor(R.color.light_green_A400),
                    ((ColorDrawable) main.findViewById(icon).getBackground()).getColor());
        }
    }

    /**
     * On disconnect the static fields are cleared to empty strings and Connect is enabled again.
     */
    private void assertDisconnected() {
        assertEquals("Connect", text(R.id.conn_discon_txt));
        assertTrue(main.findViewById(R.id.conn_discon_txt).isEnabled());
        assertEquals("", text(R.id.staticDataLeftUp_txt));
        assertEquals("", text(R.id.staticDataRightDown_txt));
    }

    @Test
    public void bluetoothReadsUpdatesAndDisconnects() throws Exception {
        Elm327Adapter elm = Host.bluetooth(car);
        connectAndRead();
        assertFullReading();
        // The eleven AT setup commands come first, then 0100 probes the bus, ATSH7E0 sets the
        // request header to 7E0 and 1003 goes out before the 22xx reads.
        assertEquals(List.of("ATPPFFOFF", "ATZ", "ATD", "ATPC", "ATE0", "ATS0", "ATL0", "ATAT1", "ATM0",
                "ATH1", "ATSP6", "0100", "ATSH7E0", "1003"), elm.commands().subList(0, 14));

        // 0x0B54 = 2900 shows as 29.00, and 0x0001F7E8 = 129000 shows as 129 in block2.
        car.update(Map.of("114F", "0B54", "1156", "0001F7E8"));
        click(R.id.initRefresh_txt);
        assertTrue(Host.runUntil(() -> value(R.id.block0).equals("29.00"), 3000));
        // block0 updates before the read ends, so the test waits for the whole read before it
        // checks block2.
        Host.runUntil(this::showsUpdate, 3000);
        assertEquals("129", value(R.id.block2));

        click(R.id.conn_discon_txt);
        assertDisconnected();
    }

    @Test
    public void wifiReadsUpdatesBySwipeAndDisconnects() throws Exception {
        Host.wifi(car);
        connectAndRead();
        assertFullReading();

        // 0xFF38 read as a signed 16-bit value is -200, which shows as -2.00.
        car.update(Map.of("114F", "FF38"));
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertTrue(Host.runUntil(() -> value(R.id.block0).equals("-2.00"), 3000));

        click(R.id.conn_discon_txt);
        assertDisconnected();
    }

    @Test
    public void initElmStartsAgainAfterAnAdapterError() throws Exception {
        Elm327Adapter elm = Host.wifi(car);
        elm.setMute(true);
        main = Host.launch().get();
        click(R.id.conn_discon_txt);
        // every AT command times out and is tried four times, then the adapter counts as in error
        assertTrue(Host.runUntil(() -> elm.commands().size() == 44, 80000));
        // Lets the error state settle on screen before the checks.
        Host.run(2000);
        assertEquals("Init ELM", text(R.id.initRefresh_txt));
        assertTrue(main.findViewById(R.id.initRefresh_txt).isEnabled());
        // Four ATZ confirms that each command is retried in place and the setup sequence is not
        // restarted.
        assertEquals(4, count(elm, "ATZ"));

        elm.setMute(false);
        // "Init ELM" runs the setup again on the existing link, with no new connect.
        click(R.id.initRefresh_txt);
        assertTrue(Host.runUntil(this::showsUpdate, 10000));
        assertFullReading();
    }

    @Test
    public void aReplyTimeoutInterruptsAndResendsThreeTimes() throws Exception {
        Elm327Adapter elm = Host.wifi(car);
        connectAndRead();
        elm.setMute(true);
        click(R.id.initRefresh_txt);
        // 1200 ms without a reply, NUL + CR, TIMEOUT> 250 ms later, and the command again
        assertTrue(Host.runUntil(() -> count(elm, "22114F") == 5, 6000));
        // After the last resend the read moves on to the next block, so 221347 now counts 2: one
        // from the first read and one from this read.
        assertTrue(Host.runUntil(() -> count(elm, "221347") == 2, 3000));
        elm.setMute(false);
        assertTrue(Host.runUntil(this::showsUpdate, 10000));
        assertEquals("60", value(R.id.block1));
    }

    @Test
    public void busInitErrorInitialisesOnceMoreThenDisconnects() throws Exception {
        Elm327Adapter elm = Host.wifi(car);
        elm.setBusInitError(true);
        main = Host.launch().get();
        click(R.id.conn_discon_txt);
        assertTrue(Host.runUntil(() -> Host.toast().equals("Car bus initialization error"), 10000));
        assertEquals(2, count(elm, "ATZ"));
        assertEquals(2, count(elm, "0100"));
        assertDisconnected();
    }

    @Test
    public void aNegativeReplyIsResentThenSkipped() throws Exception {
        Map<String, String> values = Host.carValues();
        // With 1347 removed, the car has no value for that read, which produces the negative
        // reply.
        values.remove("1347");
        Elm327Adapter elm = Host.wifi(new CarEcu(values, Host.VIN));
        connectAndRead();
        // The read is sent once and resent three times, then block1 shows n/d and block2 is still
        // read.
        assertEquals(4, count(elm, "221347"));
        assertEquals("n/d", value(R.id.block1));
        assertEquals("120", value(R.id.block2));
    }

    @Test
    public void aSilentCarShowsTheDialogWhoseTextCanBeCopied() throws Exception {
        Host.wifi(car);
        // The adapter still answers but the car does not, so the read ends in the error dialog and
        // the button falls back to "Init ELM".
        car.setOn(false);
        main = Host.launch().get();
        click(R.id.conn_discon_txt);
        String message = main.getString(R.string.car_connection_error);
        assertTrue(Host.runUntil(() -> Host.dialog().endsWith(message), 10000));
        assertEquals("Init ELM", text(R.id.initRefresh_txt));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog text ends with the message, but the negative button copies only the message;
        // Host.run(0) runs the queued work before the clipboard is read.
        Button copy = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        copy.performClick();
        Host.run(0);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(message, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anUnknownEngineCodeWarnsUntilDismissed() throws Exception {
        car.update(Map.of("F1AD", Host.ascii("ZZZZ")));
        Host.wifi(car);
        main = Host.launch().get();
        click(R.id.conn_discon_txt);
        String title = main.getString(R.string.engine_code_unknown);
        assertTrue(Host.runUntil(() -> Host.dialog().startsWith(title), 10000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Dismissing stores engine_unknown_warning_dismiss, and the read then goes on.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.run(0);
        assertTrue(Host.prefs().getBoolean("engine_unknown_warning_dismiss", false));
        assertTrue(Host.runUntil(this::showsUpdate, 10000));
        // the unknown code reads as engine set 0
        assertEquals("26.00", value(R.id.block0));
    }

    @Test
    public void aRefusedConnectionAndALostOneShowTheirToasts() throws Exception {
        Elm327Adapter elm = Host.wifi(car);
        connectAndRead();
        // Closing the adapter side mid-session gives the lost-connection toast; connecting again
        // to the closed adapter is refused.
        elm.close();
        assertTrue(Host.runUntil(() -> Host.toast().equals("Device connection was lost"), 3000));
        assertEquals("Connect", text(R.id.conn_discon_txt));

        click(R.id.conn_discon_txt);
        assertTrue(Host.runUntil(() -> Host.toast().startsWith("Unable to connect over Wi-Fi (Connection refused"), 3000));
    }

    @Test
    public void withoutTheStoreInstallTheAppConnectsButSendsNothing() throws Exception {
        // A null installer means the app was not installed from the store: it shows "General
        // error", sends no command and leaves Connect disabled.
        Host.app().getPackageManager().setInstallerPackageName(Host.app().getPackageName(), null);
        Elm327Adapter elm = Host.wifi(car);
        main = Host.launch().get();
        click(R.id.conn_discon_txt);
        assertTrue(Host.runUntil(() -> Host.toast().equals("General error"), 5000));
        assertTrue(elm.commands().isEmpty());
        assertFalse(main.findViewById(R.id.conn_discon_txt).isEnabled());
    }

    @Test
    public void wifiOffOpensThePanelAndConnectsOnceItIsOn() throws Exception {
        Host.wifi(car);
        WifiManager wifi = (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi off, Connect opens the Wi-Fi panel under request code 102; a cancel only
        // toasts, and an OK once Wi-Fi is on goes on to read.
        wifi.setWifiEnabled(false);
        main = Host.launch().get();
        click(R.id.conn_discon_txt);
        ShadowActivity.IntentForResult panel = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.Panel.ACTION_WIFI, panel.intent.getAction());
        assertEquals(102, panel.requestCode);

        Shadows.shadowOf(main).receiveResult(panel.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Wi-Fi must be turned on", Host.toast());

        wifi.setWifiEnabled(true);
        Shadows.shadowOf(main).receiveResult(panel.intent, Activity.RESULT_OK, null);
        assertTrue(Host.runUntil(this::showsUpdate, 10000));
    }

    @Test
    public void bluetoothAsksForThePermissionThenToBeTurnedOn() throws Exception {
        Host.bluetooth(car);
        // A denied permission is requested under code 196; once it is granted, Main asks for
        // Bluetooth to be enabled under code 104, and after an OK Main reads and records that the
        // app turned Bluetooth on.
        Shadows.shadowOf(Host.app()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(false);
        main = Host.launch().get();
        click(R.id.conn_discon_txt);
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(main).getLastRequestedPermission();
        assertEquals(196, request.requestCode);

        Shadows.shadowOf(Host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        main.onRequestPermissionsResult(196, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult enable = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        assertEquals(104, enable.requestCode);

        Shadows.shadowOf(adapter).setEnabled(true);
        Shadows.shadowOf(main).receiveResult(enable.intent, Activity.RESULT_OK, new Intent());
        assertTrue(Host.runUntil(this::showsUpdate, 10000));
        assertTrue(Main.bluetoothEnabledByApp);
    }
}
