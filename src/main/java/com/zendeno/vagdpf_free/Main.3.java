package com.zendeno.vagdpf_free;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import java.util.Set;

/**
 * Activity that keeps the Bluetooth and Wi-Fi OBD monitors, command retry state and the status bar
 * notification state.
 */
public class Main extends AppCompatActivity {

    public static Boolean postNotificationPermissions;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mNotificationBuilder;
    private String actualNotificationsIcon;
    private Boolean preferenceViewStatusbarIcon;
    private Boolean preferenceSounds;

    private SharedPreferences mPreferences;
    public int pollCounter;
    private String mConnectedDeviceName;
    private String mConnectionErrorName;

    private int tentativiRipetizioneComando;
    private boolean ecuRespondesAlwaysNoData;
    private boolean isCarResponding;
    public ObdMonitor bluetoothMonitor;
    public ObdMonitorWifi wifiMonitor;
    private String firstDpfCommand;

    public TextView dataTextView;
    public TextView textViewR;
    public TextView chargeRatingTextView;

    private long lastAutoupdateStartTime;

    public static BluetoothAdapter bluetoothAdapter;
    private String preferenceDeviceAddress;

    public final Handler autoupdateHandler;
    public final Handler commandHandler;

    public final Runnable carResponseRunnable;
    public final Runnable autoupdateRunnable;
    public final Runnable commandRunnable;

    /**
     * These static helpers take the instance so other classes can read and set its private fields.
     */
    public static void resetRetryCounter(Main main) { main.tentativiRipetizioneComando = 0; }
    public static void clearCarResponding(Main main) { main.isCarResponding = false; }
    public static void markEcuNoData(Main main) { main.ecuRespondesAlwaysNoData = true; }

    public static String getFirstDpfCommand(Main main) { return main.firstDpfCommand; }
    public static void sendCommand(Main main, String cmd) { main.commandSender(cmd, 0); }
    public static void disableLogWriting(Main main) { main.toggleLogWriting(Boolean.FALSE); }
    private String commandSenderRunnableCommandToSend;
    public static String getCommandSenderRunnableCommandToSend(Main main) {
        return main.commandSenderRunnableCommandToSend;
    }

    public static void setConnectedDeviceName(Main main, String name) { main.mConnectedDeviceName = name; }
    public static void setLastAutoupdateStartTime(Main main, long value) { main.lastAutoupdateStartTime = value; }

    public static String getConnectionErrorName(Main main) { return main.mConnectionErrorName; }

    public static void setConnectionErrorName(Main main, String name) { main.mConnectionErrorName = name; }

    @SuppressLint("MissingPermission")
    private boolean actualDeviceAddressPaired() {
        // An empty address counts as unpaired without querying the adapter. The field must not be
        // null.
        if (preferenceDeviceAddress.equals(""))
            return false;

        // Cerca tra i dispositivi abbinati se esiste
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices != null && pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if (device.getAddress().equals(preferenceDeviceAddress))
                    return true;
            }
        }

        // Se non esiste tra i dispositivi abbinati
        mPreferences.edit().putString("bluetooth_mac", "--").apply();

        return false;
    }

    private void aggiornaAudioNotifica() {
        // The "nessuna" icon state skips everything, including the notify call.
        if (actualNotificationsIcon.equals("nessuna"))
            return;

        // The non-short-circuit & unboxes both flags, so each must be non-null even when the other
        // is false.
        if (preferenceViewStatusbarIcon & postNotificationPermissions) {
            String nomeIconaDaImpostare = actualNotificationsIcon;
            if (preferenceSounds) {
                if (nomeIconaDaImpostare.equals("vuota")) {
                    actualNotificationsIcon = "vuota_audio";
                } else if (nomeIconaDaImpostare.equals("piena")) {
                    actualNotificationsIcon = "piena_audio";
                }
            } else {
                // Only the switch to silent changes the small icon. Turning sounds on just renames
                // the state.
                if (nomeIconaDaImpostare.equals("vuota_audio")) {
                    // Riporto la notifica senza suono
                    mNotificationBuilder.setSmallIcon(R.drawable.ic_notify);
                    actualNotificationsIcon = "vuota";
                } else if (nomeIconaDaImpostare.equals("piena_audio")) {
                    // Riporto la notifica senza suono
                    mNotificationBuilder.setSmallIcon(R.drawable.ic_notify_run);
                    actualNotificationsIcon = "piena";
                }
            }
            // Id 0 replaces the one posted notification. This runs on every call that passes the
            // checks, even when no state changed.
            mNotificationManager.notify(0, mNotificationBuilder.build());
        }
    }
}
