/*
 * Robolectric tests that drive Main through the Host harness. Turning write_log on in the settings
 * brings up a folder dialog, the folder is picked through FolderDocuments over a temporary
 * directory, and the log files are then read straight from that directory. The helpers are used in
 * order: turnTheLogOn launches Main and returns the folder dialog, pickTheFolder accepts it and
 * takes Main through the picker round trip, and readTwice connects over Wi-Fi and refreshes once.
 * Host.newProcess runs before each test, and the first test calls it again to start a second
 * session.
 */
package com.zendeno.vagdpf_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubhost.CarEcu;
import stubhost.FolderDocuments;
import stubhost.Host;

/** The data log, written through the documents provider of the phone's storage. */
@RunWith(RobolectricTestRunner.class)
public class DataLogTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * ECU answering with Host.carValues and Host.VIN, attached over Wi-Fi by the tests that read
     * data.
     */
    private final CarEcu car = new CarEcu(Host.carValues(), Host.VIN);
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void newProcess() throws Exception {
        Host.newProcess();
    }

    /** write_log turned on in the settings: back on the main screen, Main asks for the log folder. */
    private AlertDialog turnTheLogOn() {
        controller = Host.launch();
        main = controller.get();
        ActivityController<Main.SetPreferenceActivity> settings = Host.openSettings(controller);
        ((CheckBoxPreference) Host.preferences(settings).findPreference("write_log")).setChecked(true);
        Host.closeSettings(controller, settings);
        // The folder dialog is the latest dialog after the settings close; only the part of
        // Host.dialog() after the first ": " is compared with the expected message.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.log_directory_choice_message),
                Host.dialog().substring(Host.dialog().indexOf(": ") + 2));
        return dialog;
    }

    /** OK in the dialog, the folder chosen in the picker, back to Main. */
    private void pickTheFolder(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // run(0) lets pending work run before Main is paused, stopped and restarted, as when the
        // picker activity covers it.
        Host.run(0);
        controller.pause().stop();
        controller.restart();
        // The pick happens while Main is stopped and resume comes after it, the order in which a
        // returning picker hands back its result.
        FolderDocuments.pick(main, true);
        controller.resume();
    }

    private void readTwice() {
        // Connects, then waits up to the limit 10000 until the refresh control is enabled, which
        // marks the first read as finished.
        main.findViewById(R.id.conn_discon_txt).performClick();
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.initRefresh_txt).isEnabled(), 10000));
        // The run(100) lets the refresh start first, so the wait below does not pass on a control
        // that has not yet been disabled.
        main.findViewById(R.id.initRefresh_txt).performClick();
        Host.run(100);
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.initRefresh_txt).isEnabled(), 10000));
    }

    private String log(String name) throws Exception {
        // Reads a whole file from the temporary folder as UTF-8.
        return new String(Files.readAllBytes(new File(storage.getRoot(), name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void twoCyclesWriteTheHeaderAndTwoLinesThenTheNextSessionRotatesTheBackup() throws Exception {
        Host.installFromStore();
        Uri tree = FolderDocuments.register(storage.getRoot());
        Host.wifi(car);
        pickTheFolder(turnTheLogOn());
        assertEquals(tree.toString(), Host.prefs().getString("log_file_uri", ""));
        readTwice();
        String first = log("Vag_DPF_log.txt");
        // Lines are split on CRLF; lines[0] comes before the save-date line and is not checked.
        String[] lines = first.split("\r\n");
        assertTrue(lines[1].startsWith("Save date(yyyy-MM-dd HH:mm:ss): "));
        assertTrue(lines[1].endsWith(" / Application Release: vagdpf_free v.2.28.4 / Log Format: 1.3"));
        assertEquals("Time (ms)\tSoot Mass Calc. (g)\tRegen. Duration (min)\tDistance Since Last Regen. (km)\t", lines[2]);
        // A data row is the time in ms followed by the values from the car, each ending in a tab,
        // like the header row.
        assertTrue(lines[3].matches("\\d+\t26.00\t60\t120\t"));
        assertTrue(lines[4].matches("\\d+\t26.00\t60\t120\t"));
        // Exactly five lines, because each of the two cycles wrote one row.
        assertEquals(5, lines.length);
        // back from the settings with nothing changed: the log gets no second title row
        Host.closeSettings(controller, Host.openSettings(controller));
        assertEquals(first, log("Vag_DPF_log.txt"));
        controller.pause().stop().destroy();

        // A second session over the same preferences: the earlier log becomes the backup, and the
        // new log starts with it followed by a new save-date header.
        Host.newProcess();
        controller = Host.launch();
        main = controller.get();
        readTwice();
        assertEquals(first, log("Vag_DPF_log_backup.txt"));
        assertTrue(log("Vag_DPF_log.txt").startsWith(first + "\r\nSave date"));
    }

    @Test
    public void theFolderDialogWorksBehindTheLicenceCheckAndCancelOrBackTurnTheLogOff() {
        Uri tree = FolderDocuments.register(storage.getRoot());
        // Each of the three rounds launches Main anew through turnTheLogOn and destroys it at the
        // end of the round.
        turnTheLogOn().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.run(0);
        assertFalse(Host.prefs().getBoolean("write_log", true));
        assertEquals("Storage write permission missing", Host.toast());
        controller.pause().stop().destroy();

        AlertDialog dialog = turnTheLogOn();
        // Only a back key-down is dispatched, and that alone must close the dialog and turn the
        // log off.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertFalse(Host.prefs().getBoolean("write_log", true));
        controller.pause().stop().destroy();

        pickTheFolder(turnTheLogOn());
        assertEquals(tree.toString(), Host.prefs().getString("log_file_uri", ""));
        // Picking a folder sets Main.writePermissions, the flag LogSizeWarningSummaryListener
        // checks before adding the labels.
        assertTrue(Main.writePermissions);
    }

    @Test
    public void aLogOverTheSizeWarningTurnsTheStateToWarningAndShowsInTheSettings() throws Exception {
        Uri tree = FolderDocuments.register(storage.getRoot());
        // A log of 3000 * 1024 zero bytes, above the warning value of 2000.
        Files.write(new File(storage.getRoot(), "Vag_DPF_log.txt").toPath(), new byte[3000 * 1024]);
        // Written before launch, so Main finds the log already on and the folder known at startup.
        Host.prefs().edit().putBoolean("write_log", true).putString("log_file_uri", tree.toString())
                .putString("log_size_warning", "2000").commit();
        controller = Host.launch();
        main = controller.get();
        // logRegistrationStatus is private, so it is read by reflection.
        assertEquals("log_warning", org.robolectric.util.ReflectionHelpers.getField(main, "logRegistrationStatus"));

        ActivityController<Main.SetPreferenceActivity> settings = Host.openSettings(controller);
        // 3000 * 1024 bytes divided by 1024 gives the "Current: 3000" line.
        assertEquals("Warning: 2000\nCurrent: 3000",
                Host.preferences(settings).findPreference("log_size_warning").getSummary().toString());
        Host.closeSettings(controller, settings);
        // With the log file gone, the summary loses its Current line when the settings open again.
        new File(storage.getRoot(), "Vag_DPF_log.txt").delete();
        settings = Host.openSettings(controller);
        assertEquals("Warning: 2000", Host.preferences(settings).findPreference("log_size_warning").getSummary().toString());
    }

    @Test
    public void aFailedWriteTurnsTheLogOff() throws Exception {
        Host.installFromStore();
        FolderDocuments.register(storage.getRoot());
        Host.wifi(car);
        pickTheFolder(turnTheLogOn());
        // Writes fail only from this point, after the folder was picked, so the first log write
        // during the connection is the one that fails.
        FolderDocuments.failWrites(true);
        main.findViewById(R.id.conn_discon_txt).performClick();
        assertTrue(Host.runUntil(() -> Host.toast().equals("Log file not saved, log writing turned off"), 10000));
        assertFalse(Host.prefs().getBoolean("write_log", true));
    }
}
