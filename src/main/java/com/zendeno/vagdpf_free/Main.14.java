package com.zendeno.vagdpf_free;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.media.a_2;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.documentfile.provider.DocumentFile;
import com.google.android.gms.ads.AdView;
import java.io.File;
import java.math.BigDecimal;

public class Main extends AppCompatActivity {
    public static String preferenceScreenOrientation;
    public static BluetoothAdapter bluetoothAdapter;
    public static Boolean writePermissions;
    public static Boolean postNotificationPermissions;
    public static Boolean bluetoothPermissions;
    public WifiManager wifiManager;
    private static DocumentFile documentFileDataStorage;
    private static File fileDataStorage;
    public Boolean booleanFlagTwo;
    public Boolean booleanFlagThree;
    public Toast toast;
    public Toast restartToast;
    public boolean connectOnResume;
    public int commandCounter;
    public Boolean activeFlag;
    public ProgressDialog progressDialog;
    public ObdMonitorWifi wifiMonitor;
    public ObdMonitor bluetoothMonitor;
    public TextView statusTextView;
    public TextView dataValue3Txt;
    public TextView anchorView;
    public TextView errorAnchor;
    public final Handler timeoutHandler;
    public final Runnable timeoutRunnable;
    public final Handler timerHandler;
    public final Runnable autostartRunnable;
    public final Handler animationHandler;
    public final Runnable animationTask;
    public final Handler connectionHandler;
    public final Runnable connectionCheckRunnable;
    public final Handler uiHandler;
    public final Runnable pingRunnable;
    public final Handler wifiHandler;
    public final Runnable watchdogRunnable;
    public final Handler bluetoothHandler;
    public final Runnable autoupdateRunnable;
    public final Handler commandHandler;
    public final Runnable commandRunnable;
    private final StringBuilder chargeRatingBuffer;
    private Boolean primoAvvio;
    private Boolean wifiMode;
    private Boolean isAppInactive;
    private Boolean preferenceAutoConnectOnStart;
    private Boolean preferenceAutoConnectForced;
    private Boolean preferenceWriteLogToFile;
    private Boolean preferenceViewStatusbarIcon;
    private MenuItem mMenuSetting;
    private MenuItem mMenuQuit;
    private MenuItem mMenuHelp;
    private MenuItem mMenuFaq;
    private AdView mAdView;
    private SharedPreferences mPreferences;
    private int appState;
    private boolean isWaitingForResponse;
    private boolean forceStartConnect = false;
    private boolean forceStartUnConnect = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            Intent setPreferenceActivity = new Intent();
            setPreferenceActivity.setClass(this, SetPreferenceActivity.class);
            // Request code 100 identifies the settings screen result.
            startActivityForResult(setPreferenceActivity, 100);
            return true;
        } else if (item.getItemId() == R.id.menu_quit) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_help) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.forum-host.example/forum/viewforum.php?f=9"));
            startActivity(browserIntent);
            return true;
        } else if (item.getItemId() == R.id.menu_faq) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.forum-host.example/forum/viewtopic.php?f=9&t=319"));
            startActivity(browserIntent);
            return true;
        } else if (item.getItemId() == R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (mAdView != null) {
            mAdView.pause();
        }
        // This is set before the copy below, so activeFlag becomes true only when appState is 32.
        // onResume reads it to restart autoupdate.
        isAppInactive = true;
        if (this.appState == 32) {
            activeFlag = isAppInactive;
        }
        uiStatusAutoupdateOff();
        // Every scheduled runnable is cancelled so none fires while the activity is paused. The
        // counter and the waiting flag are reset so the next command cycle starts clean.
        timeoutHandler.removeCallbacks(timeoutRunnable);
        animationHandler.removeCallbacks(animationTask);
        connectionHandler.removeCallbacks(connectionCheckRunnable);
        uiHandler.removeCallbacks(pingRunnable);
        wifiHandler.removeCallbacks(watchdogRunnable);
        bluetoothHandler.removeCallbacks(autoupdateRunnable);
        commandCounter = 0;
        commandHandler.removeCallbacks(commandRunnable);
        isWaitingForResponse = false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The items are looked up again each time the menu is prepared, so these fields follow the
        // current menu.
        mMenuSetting = menu.findItem(R.id.menu_settings);
        mMenuQuit = menu.findItem(R.id.menu_quit);
        mMenuHelp = menu.findItem(R.id.menu_help);
        mMenuFaq = menu.findItem(R.id.menu_faq);
        return super.onPrepareOptionsMenu(menu);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 199:
                // An interrupted request delivers empty results, so a length check precedes
                // reading the first entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    writePermissions = true;
                } else {
                    writePermissions = false;
                    // The toast is shown only when this call returns false.
                    if (!a_2.z(this, R.string.write_permissions_missing, errorAnchor)) {
                        toast.show();
                    }
                }
                break;
            case 194:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    bluetoothPermissions = true;
                    // With code 194, a grant connects only if a connect was pending from onResume.
                    // Code 196 below always connects.
                    if (connectOnResume) {
                        enableBluetoothAndConnect();
                    }
                } else {
                    bluetoothPermissions = false;
                    if (!a_2.z(this, R.string.denied_to_start_bluetooth, errorAnchor)) {
                        toast.show();
                    }
                }
                break;
            case 196:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    bluetoothPermissions = true;
                    enableBluetoothAndConnect();
                } else {
                    bluetoothPermissions = false;
                    if (!a_2.z(this, R.string.denied_to_start_bluetooth, errorAnchor)) {
                        toast.show();
                    }
                }
                break;
            case 197:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    writePermissions = true;
                } else {
                    writePermissions = false;
                    // With code 197, a denial also turns off the "write_log" preference and log
                    // writing. A grant leaves them unchanged.
                    mPreferences.edit().putBoolean("write_log", false).apply();
                    toggleLogWriting(writePermissions);
                    if (!a_2.z(this, R.string.write_permissions_missing, errorAnchor)) {
                        toast.show();
                    }
                }
                break;
            case 198:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    writePermissions = true;
                    // With code 198, the log preference follows the answer. On a grant the storage
                    // check runs with the new permission.
                    mPreferences.edit().putBoolean("write_log", true).apply();
                    toggleLogWriting(writePermissions);
                    checkFileDataStorageDimensions(fileDataStorage, documentFileDataStorage, false);
                } else {
                    writePermissions = false;
                    mPreferences.edit().putBoolean("write_log", false).apply();
                    toggleLogWriting(writePermissions);
                    if (!a_2.z(this, R.string.write_permissions_missing, errorAnchor)) {
                        toast.show();
                    }
                }
                break;
            case 193:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    postNotificationPermissions = true;
                } else {
                    postNotificationPermissions = false;
                    // Without notification permission, the status bar icon preference is switched
                    // off so it is not requested again on start.
                    mPreferences.edit().putBoolean("view_statusbar_icon", false).apply();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final synchronized void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        isAppInactive = false;
        // Auto-connect is considered only on the first resume. The force flags are one-shot and
        // are cleared right after, whatever the outcome.
        if (primoAvvio && ((preferenceAutoConnectOnStart || forceStartConnect) && !forceStartUnConnect)) {
            connectOnResume = true;
        }
        primoAvvio = false;
        forceStartConnect = false;
        forceStartUnConnect = false;
        preferenceAutoConnectForced = false;
        checkWritePermissionsOnStart(preferenceWriteLogToFile);
        checkFileDataStorageDimensions(fileDataStorage, documentFileDataStorage, false);
        if (!wifiMode && booleanFlagTwo && booleanFlagThree) {
            // activeFlag is consumed here whether or not the restart happens, so autoupdate is
            // restarted at most once per pause.
            if (connectOnResume || activeFlag) {
                checkBluetoothPermissions(false);
                if (bluetoothPermissions) {
                    if (connectOnResume) {
                        enableBluetoothAndConnect();
                    } else if (activeFlag && bluetoothAdapter != null && bluetoothAdapter.isEnabled() && bluetoothMonitor != null && bluetoothMonitor.getState() != 0) {
                        statusTextView.setText(getResources().getString(R.string.autoupdate_automatically_restarted));
                        if (!isFinishing() && !isAppInactive) {
                            restartToast.show();
                        }
                        timerHandler.postDelayed(autostartRunnable, 0);
                    }
                }
                activeFlag = false;
            }
        } else if (wifiMode && booleanFlagTwo && booleanFlagThree) {
            if (connectOnResume || activeFlag) {
                if (connectOnResume) {
                    enableWifiAndConnect();
                } else if (activeFlag && wifiManager.isWifiEnabled() && wifiMonitor != null && wifiMonitor.getState() != 0) {
                    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    boolean isScreenOn = powerManager.isInteractive();
                    KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                    boolean isKeyguardLocked = keyguardManager.inKeyguardRestrictedInputMode();
                    // Over Wi-Fi, autoupdate is restarted only while the screen is interactive and
                    // the keyguard is not locked.
                    if (activeFlag && isScreenOn && !isKeyguardLocked) {
                        statusTextView.setText(getResources().getString(R.string.autoupdate_automatically_restarted));
                        if (!isFinishing() && !isAppInactive) {
                            restartToast.show();
                        }
                        timerHandler.postDelayed(autostartRunnable, 0);
                    }
                }
                activeFlag = false;
            }
        } else {
            uiStatusErroreGenerale();
        }
        // A monitor is started only from state 0, so a resume does not restart one that is already
        // running.
        if (wifiMode) {
            if (wifiMonitor != null) {
                if (wifiMonitor.getState() == 0) {
                    wifiMonitor.start();
                }
            }
        } else {
            if (bluetoothMonitor != null) {
                if (bluetoothMonitor.getState() == 0) {
                    bluetoothMonitor.start();
                }
            }
        }
        // Cleared at the end, so a later resume reconnects only if something sets it again.
        connectOnResume = false;
    }

    @Override
    public final void onStart() {
        super.onStart();
        isAppInactive = false;
        // Notification permission is checked only when the status bar icon preference is on.
        if (preferenceViewStatusbarIcon) {
            checkPostNotificationPermissions();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // isAppInactive stops toasts from being shown while the activity is not visible.
        isAppInactive = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Synchronized like onResume, so a state change does not interleave with the resume logic.
     */
    public synchronized void setAppState(final int appState) {
        this.appState = appState;
    }

    // Metodo per rimuovere i vecchi valori dal buffer e restituire il primo ancora valido (> 499ms)
    private String pulisciChargeRatingBufferOttieniDatoVecchio(final BigDecimal timestampNow) {
        String chargeData = "";
        boolean cicloInCorso0oUguale1 = true;

        // Cicla finché il primo dato del buffer è troppo vecchio e viene rimosso
        while (cicloInCorso0oUguale1) {
            // Each pass looks only at the oldest entry. Entries are "value/timestamp;" and at
            // least one "/" is required, or indexing [1] fails. The loop repeats only after a
            // removal, so it ends at the first entry that is kept.
            cicloInCorso0oUguale1 = false;
            final int primoIndiceSeparatore = chargeRatingBuffer.indexOf(";");
            if (primoIndiceSeparatore != -1) {
                final String primoDato = chargeRatingBuffer.subSequence(0, primoIndiceSeparatore).toString();
                final String[] primoDatoSplit = primoDato.split("/", -1);
                final BigDecimal timestampDato = new BigDecimal(primoDatoSplit[1]);
                final BigDecimal timestampDelta = timestampNow.subtract(timestampDato);

                // Rimozione se molto vecchio (> 1200ms)
                if (timestampDelta.compareTo(new BigDecimal(1200)) > 0) {
                    chargeRatingBuffer.delete(0, primoIndiceSeparatore + 1);
                    cicloInCorso0oUguale1 = true;
                }
                // Trovato dato valido per il calcolo (tra 499ms e 1200ms fa)
                else if (timestampDelta.compareTo(new BigDecimal(499)) > 0) {
                    chargeData = primoDato;
                }
            }
        }

        return chargeData;
    }

    private void changeToolbarColorForDebugLogWriting() {
        return;
    }

    private void toggleDebugLogWriting() {
        return;
    }

    /**
     * This needs preferenceScreenOrientation set before it starts. Any value other than the listed
     * ones keeps the default orientation.
     */
    public static class SetPreferenceActivity extends AppCompatActivity {
        @Override
        public final void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (preferenceScreenOrientation.equals("Portrait")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if ((preferenceScreenOrientation.equals("Landscape_reverse")) || (preferenceScreenOrientation.equals("Landscape_2_reverse"))) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else if ((preferenceScreenOrientation.equals("Landscape")) || (preferenceScreenOrientation.equals("Landscape_2"))) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefsFragment()).commit();
        }
    }
}
