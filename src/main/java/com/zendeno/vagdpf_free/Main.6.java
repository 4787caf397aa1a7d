package com.zendeno.vagdpf_free;
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.media.a_2;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import java.io.File;

public class Main extends AppCompatActivity {

    private Boolean preferenceWriteLogToFile;
    private Boolean preferenceAutostartCommunication;
    private Boolean preferenceFastReading;

    /**
     * Static, so the value is shared by every instance of the activity.
     */
    public static Boolean writePermissions; // permesso scrittura archivi (storage) attivo
    public static Boolean bluetoothPermissions;

    private int canID;

    // riferimenti ai comandi fondamentali
    private String sootMassCalc;
    private String counterRegenTime;
    private String firstStaticDataCommand;

    private String firstDummyCommand;

    private String firstLimitsCommand;

    private String firstDpfCommand;

    private boolean isWaitingForResponse;
    private boolean isCommandSenderEnabled;

    public static BluetoothAdapter bluetoothAdapter;

    public WifiManager wifiManager;

    // comandi...
    private String mResponseBuffer; // buffer di dati, viene svuotato alla ricezione di una risposta completa
    private String mResponseBufferCleaned; // lo stesso senza caratteri inutili, usato per ricerche di stringhe
    private String lastCommandSent; // tiene conto dell'ultimo comando inviato
    private String lastCommandStringaDaInviare;
    private String lastCommandPosizioneUI;
    private String lastCommandRispostaParziale;
    private String lastCommandTipoDato;
    private String lastCommandRigheRisposta;
    private String lastCommandNextCommand; // questo contiene il comando successivo
    /**
     * Each attempt adds 50 ms to the send delay.
     */
    private int tentativiRipetizioneComando; // scala il ritardo di invio del comando
    private boolean initOk;
    private boolean staticDataLimitsFound; // indica se sono stati trovati i limiti
    private boolean carConnectionOk;
    // costrutto dei limiti...
    private String sootLimitField;
    private String sootLimitService;
    // blocchi
    private boolean mBlock0dp1Enabled;
    private boolean mBlock1dp1Enabled;
    private boolean mBlock2dp1Enabled;
    private boolean mBlock3dp1Enabled;
    private boolean mBlock4dp1Enabled;
    private boolean mBlock5dp1Enabled;
    private boolean mBlock6dp1Enabled;
    private boolean mBlock7dp1Enabled;
    private boolean mBlock8dp1Enabled;
    private boolean mBlock9dp1Enabled;
    private boolean mBlock10dp1Enabled;
    private boolean mBlock11dp1Enabled;
    private boolean mBlock0dp2Enabled;
    private boolean mBlock1dp2Enabled;
    private boolean mBlock2dp2Enabled;
    private boolean mBlock3dp2Enabled;
    private boolean mBlock4dp2Enabled;
    private boolean mBlock5dp2Enabled;
    private boolean mBlock6dp2Enabled;
    private boolean mBlock7dp2Enabled;
    private boolean mBlock8dp2Enabled;
    private boolean mBlock9dp2Enabled;
    private boolean mBlock10dp2Enabled;
    private boolean mBlock11dp2Enabled;
    private int paginaSelezionata;

    private int contatoreBusinitReset;

    // runnable animazioni dati
    private String commandSenderRunnableCommandToSend;
    private String commandSenderRunnableRowToSendFinal;

    private Boolean wifiMode;

    // log
    private final StringBuilder dataLogBuffer;
    private String atLogBetaBuffer;
    private Boolean fileDataStorageOverMaxLimit;
    private String fieldRegenOverride;

    private int preferenceLogSizeWarningInt;
    private Boolean isAppInactive;

    private String logRegistrationStatus;
    private String preferenceDeviceAddress;
    private Boolean preferenceDataLogBufferIsComplete;

    public final Handler uiHandler;
    private final Handler mMsgHandler;
    public final Handler timerHandler;
    public final Handler animationHandler;
    public final Handler timeoutHandler;

    // dati box
    public TextView dataValue2Txt;
    public TextView dataValue3Txt;
    public TextView dataValue4Txt;

    public AlertDialog.Builder errorDialogBuilder;
    public Toast restartToast;
    public TextView anchorView;

    public final Runnable autostartRunnable;
    public ObdMonitor bluetoothMonitor;

    // runnable animazioni dati
    public final Runnable animationTask;

    // task di timeout della risposta
    public final Runnable timeoutRunnable;

    /**
     * Returns 0 when the setting is absent.
     */
    private float checkAnimatorDurationScale() {
        return Settings.Global.getFloat(getContentResolver(), "animator_duration_scale", 0.0f);
    }

    private synchronized void dataBuffer(String riccol) {

        // questo scrive i dati nel buffer...

        if (mResponseBuffer == null) {
            mResponseBuffer = "";
        }

        mResponseBuffer += riccol;

        // The cleaned copy grows with every chunk and is cleaned again as a whole, so a pattern
        // split across two chunks still matches once the chunks are joined.
        mResponseBufferCleaned += riccol;
        mResponseBufferCleaned = dataRawCleaner(mResponseBufferCleaned);

        Boolean letturaTerminata = false;

        // A reply is complete at the ">" prompt or at a double carriage return. Commands starting
        // with "4154" end only at ">", so a blank line inside their reply does not end the read
        // early.
        if (!lastCommandSent.startsWith("4154")) {

            if (mResponseBuffer.endsWith(">")) {
                letturaTerminata = true;
            } else if (mResponseBuffer.endsWith("\r\r")) {
                letturaTerminata = true;
            }
        } else {
            if (mResponseBuffer.endsWith(">")) {
                letturaTerminata = true;
            }
        }

        if (letturaTerminata) {
            final String langSetRawBuffer = mResponseBufferCleaned;
            mResponseBufferCleaned = "";
            isWaitingForResponse = false;
            // Carriage returns and line feeds are written as literal \r and \n so that each raw
            // reply stays on one line of the beta log.
            String cronologiaDatiLogRawBeta = mResponseBuffer.replace("\r", "\\r").replace("\n", "\\n");
            // aggiungo la risposta grezza al log beta, con un tag diverso per tipo di dato
            if (lastCommandTipoDato.equals("dummy")) {

                // The tags separate the command from its reply by type: G1H…X for dummy, I2L…Y for
                // at, M3N…Z for static. Other types are not added to the beta log.
                atLogBetaBuffer += "\r\n" + lastCommandStringaDaInviare + "G1H" + cronologiaDatiLogRawBeta + "X";

            } else if (lastCommandTipoDato.equals("at")) {

                atLogBetaBuffer += "\r\n" + lastCommandStringaDaInviare + "I2L" + cronologiaDatiLogRawBeta + "Y";

            } else if (lastCommandTipoDato.equals("static")) {

                atLogBetaBuffer += "\r\n" + lastCommandStringaDaInviare + "M3N" + cronologiaDatiLogRawBeta + "Z";

            }

            // The raw buffer and the timeout are cleared only when something is left after
            // cleaning. A chunk that cleans to nothing, such as a lone ">", keeps the raw buffer
            // and the armed timeout, but the cleaned copy and isWaitingForResponse are reset
            // anyway.
            if (!langSetRawBuffer.equals("")) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                mResponseBuffer = "";
            }
            // quindi a questo punto si verifica il contenuto della stringa
            if (langSetRawBuffer.equals("ETNEDNEP")) {
                dataRispostaErrata(langSetRawBuffer, false);
            } else if (!langSetRawBuffer.equals("")) {
                dataAnalyzer(langSetRawBuffer);
            }
        }
    }

    /**
     * The order of these replacements matters; see the notes below. toUpperCase runs after the
     * status words are removed, so only upper-case "STOPPED" and "SEARCHING..." are stripped.
     */
    private String dataRawCleaner(String mResponseBufferCleaned) {
        String retval;
        retval = mResponseBufferCleaned;
        retval = retval.replace("\r", "");
        retval = retval.replace("\n", "");
        retval = retval.replace("+", "");
        retval = retval.replace(" ", "");

        if (retval.equals(">")) {

        }

        retval = retval.replace(">", "");
        retval = retval.replace("STOPPED", "");
        // "SEARCHING..." must be removed before the "." removal below, otherwise it would survive
        // as "SEARCHING".
        retval = retval.replace("SEARCHING...", "");
        retval = retval.replace(":", "");
        retval = retval.replace(".", "");
        retval = retval.toUpperCase();

        // When canID is 29, "17FE0076" is rewritten to "7E8", so the patterns below and the
        // partial-reply checks only need the one form. This must stay before those replacements.
        if (canID == 29) {
            retval = retval.replace("17FE0076", "7E8");
        }

        // The longest patterns go first. If the short one ran first, "7E8037F227855555555" would
        // become "ETNEDNEP55555555" instead of "ETNEDNEP".
        retval = retval.replace("7E8037F227855555555", "ETNEDNEP");
        retval = retval.replace("7E8037F2278AAAAAAAA", "ETNEDNEP");
        retval = retval.replace("7E8037F2278", "ETNEDNEP");

        return retval;
    }

    /**
     * BLUETOOTH_CONNECT is a runtime permission only from Android 12 (S); below that the flag is
     * always true. veroFalso selects request code 196 or 194 so the result callback can tell the
     * callers apart. The request is asynchronous, so a grant does not set the flag here.
     */
    private void checkBluetoothPermissions(boolean veroFalso) {
        // Checks the Bluetooth permissions below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    Main.this,
                    Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                bluetoothPermissions = false;
                if (veroFalso) {
                    ActivityCompat.requestPermissions(Main.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 196);
                } else {
                    ActivityCompat.requestPermissions(Main.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 194);
                }
            } else {
                bluetoothPermissions = true;
            }
        } else {
            bluetoothPermissions = true;
        }
    }

    private void checkFieldRegenOverride() {
        if (!fieldRegenOverride.equals("") && !fieldRegenOverride.equals("0")) {
            throw null;
        }
    }

    /**
     * Nothing happens without write permission or when the threshold (in KB) is 0. Android 11 and
     * later read the DocumentFile, older versions the File. A null or missing file leaves the
     * status unchanged.
     */
    private void checkFileDataStorageDimensions(File pFile, DocumentFile documentFile, Boolean warnIfNeeded) {
        if (!writePermissions) {
            return;
        }


        if (preferenceLogSizeWarningInt != 0) {

            int pFileKbs;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (documentFile == null) {
                    return;
                }
                if (documentFile.exists()) {
                    // Size is in whole KB, e.g. 2,621,440 bytes gives 2560. With a threshold of
                    // 2048 this switches the status to "log_warning".
                    pFileKbs = Integer.parseInt(String.valueOf(documentFile.length() / 1024));
                } else {
                    return;
                }
            } else {
                if (pFile == null) {
                    return;
                }
                if (pFile.exists()) {
                    pFileKbs = Integer.parseInt(String.valueOf(pFile.length() / 1024));
                } else {
                    return;
                }
            }

            if (pFileKbs > preferenceLogSizeWarningInt) {
                // The audio warning sounds only on the change from "log" to "log_warning", so
                // repeated checks above the limit stay silent.
                if (logRegistrationStatus.equals("log")) {
                    if (warnIfNeeded) {
                        notificaAudio("log_warning");
                    }
                }
                logRegistrationStatus = "log_warning";

                fileDataStorageOverMaxLimit = true;
            } else {
                logRegistrationStatus = "log";
                fileDataStorageOverMaxLimit = false;
            }
        }
    }

    /**
     * On Android 10 (Q) and later, any Wi-Fi network with internet capability counts. Older
     * versions only check the association.
     */
    private boolean checkWifiConnected() {
        if (wifiManager.isWifiEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    Network[] allNetworks = connectivityManager.getAllNetworks();
                    for (Network network : allNetworks) {
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                        // rete wifi con accesso a internet
                        if (networkCapabilities != null
                                && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                            return true;
                        }
                    }
                }
                return false;
            }
            // A network id of -1 means Wi-Fi is on but not associated.
            return wifiManager.getConnectionInfo().getNetworkId() != -1;
        }
        return false;
    }

    private boolean checkWifiConnectedOld() {
        if (wifiManager.isWifiEnabled()) {
            return wifiManager.getConnectionInfo().getNetworkId() != -1;
        }
        return false;
    }

    private String checkWifiInfo() {
        if (wifiManager.isWifiEnabled()) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo.getNetworkId() == -1) {
                return "wifi acceso ma non connesso";
            }
            return "Connesso con:\r\nSSID: " + connectionInfo.getSSID() + "\r\nLink Speed: "
                    + connectionInfo.getLinkSpeed() + "\r\nPower: " + connectionInfo.getRssi() + "\r\nNetwork ID:"
                    + connectionInfo.getNetworkId();
        }
        return "wifi spento";
    }

    /**
     * The last-command attributes are cleared before any connection attempt. With Bluetooth null
     * or disabled, nothing else happens.
     */
    private void connectDevice() {
        azzeraLastCommandAttribs();

        if (wifiMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!wifiManager.isWifiEnabled()) {
                    // wifi spento: si apre il pannello di controllo wifi
                    final Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                    // On Android 10 and later, with Wi-Fi off, only the settings panel is opened
                    // (request code 102). No connection is started here.
                    startActivityForResult(panelIntent, 102);
                } else {
                    startWifiConnection();
                }
            } else {
                startWifiConnection();
            }
        } else {
            if (bluetoothAdapter != null) {
                if (bluetoothAdapter.isEnabled()) {
                    if (actualDeviceAddressPaired()) {
                        // The monitor is created once and reused across reconnects.
                        if (bluetoothMonitor == null) {

                            bluetoothMonitor = new ObdMonitor(this, mMsgHandler);
                        }

                        // The reset counter starts from zero at each new connection.
                        contatoreBusinitReset = 0;
                        // si annuncia l'azione in corso
                        uiStatusConnessione();
                        // connect with a bluetooth device using its device address
                        BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(preferenceDeviceAddress);
                        bluetoothMonitor.connect(remoteDevice, true);

                    } else { // select device from preferences
                        uiStatusDeviceNonSelezionato();

                        if (!a_2.z(this, com.zendeno.vagdpf_free.R.string.select_device_from_preferences, anchorView) && !isAppInactive) {
                            restartToast.show();
                        }

                    }
                }
            }
        }
    }

    /**
     * The "01020304" marker never overwrites lastCommandSent or its attributes, so the
     * end-of-cycle switch below still sees the type of the last real command.
     */
    private void commandSender(String lastCommandSent, int flagI) {

        if (!isCommandSenderEnabled) {
            return;
        }

        // preparazione attributi tipo dato, stringa e righe...
        if (!lastCommandSent.equals("01020304")) {
            this.lastCommandSent = lastCommandSent;
            aggiornaLastCommandAttribs(lastCommandSent);
        }

        // Commands starting with "NULL" are never sent. The chain jumps straight to the next one,
        // with flagI reset to 0.
        if (lastCommandSent.startsWith("NULL")) {
            commandSender(lastCommandNextCommand, 0);
            return;
        }

        // Skipping applies only to "dp" types, on page 1 or 2, at positions "0" to "11". Any other
        // page or position is always sent.
        if (lastCommandTipoDato.contains("dp") && !lastCommandSent.contains("01020304")) {
            // si salta il comando se il blocco della pagina selezionata è disabilitato
            Boolean comandoRemosso = false;
            if (paginaSelezionata == 1) {
                switch (lastCommandPosizioneUI) {
                    case "0":
                        if (!mBlock0dp1Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "1":
                        if (!mBlock1dp1Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "2":
                        if (!mBlock2dp1Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "3":
                        if (!mBlock3dp1Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "4":
                        if (!mBlock4dp1Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "5":
                        if (!mBlock5dp1Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "6":
                        if (!mBlock6dp1Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "7":
                        if (!mBlock7dp1Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "8":
                        if (!mBlock8dp1Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "9":
                        if (!mBlock9dp1Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "10":
                        if (!mBlock10dp1Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "11":
                        if (!mBlock11dp1Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                }
            } else if (paginaSelezionata == 2) {
                switch (lastCommandPosizioneUI) {
                    case "0":
                        if (!mBlock0dp2Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "1":
                        if (!mBlock1dp2Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "2":
                        if (!mBlock2dp2Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "3":
                        if (!mBlock3dp2Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "4":
                        if (!mBlock4dp2Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "5":
                        if (!mBlock5dp2Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "6":
                        if (!mBlock6dp2Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "7":
                        if (!mBlock7dp2Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "8":
                        if (!mBlock8dp2Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "9":
                        if (!mBlock9dp2Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "10":
                        if (!mBlock10dp2Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                    case "11":
                        if (!mBlock11dp2Enabled) {
                            comandoRemosso = true;
                        }
                        break;
                }
            }

            // soot mass e tempo di rigenerazione non vengono mai saltati
            if (comandoRemosso && ((!lastCommandSent.equals(sootMassCalc)) && (!lastCommandSent.equals(counterRegenTime)))) {
                if (preferenceWriteLogToFile) {
                    // colonna vuota nel log per il dato saltato
                    dataLogBuffer.append("\t");
                }

                commandSender(lastCommandNextCommand, 0);
                return;
            }

        }

        if (lastCommandSent.contains("01020304")) {
            // fine ciclo: si scrive il log e si verifica il tipo di dato dell'ultimo comando
            if (preferenceWriteLogToFile) {
                // A line ("<millis>\t<values>") is written only if the buffer was marked complete.
                // Buffer and flag are reset at every end of cycle either way.
                if ((dataLogBuffer.length() > 0) && (preferenceDataLogBufferIsComplete)) {
                    appendLogDataOnSdcard(System.currentTimeMillis() + "\t" + dataLogBuffer.toString());
                }
            }
            dataLogBuffer.setLength(0);
            preferenceDataLogBufferIsComplete = false;

            // The startup sequence is chained here: at → dummy → static → limits → first DPF
            // command. The dp types just close the cycle.
            switch (lastCommandTipoDato) {
                case "limits":
                    if ((sootLimitField.equals("")) || (sootLimitService.equals(""))) {
                        uiStatusLimitiNonTrovati();

                    } else {
                        staticDataLimitsFound = true;

                        uiStatusLimitiTrovati();
                    }
                    // avvio dell'autostart...
                    if (preferenceAutostartCommunication) {
                        timerHandler.postDelayed(autostartRunnable, 0);
                    }
                    uiStatusAggiornamentoManualeDatiInCorso();
                    commandSender(firstDpfCommand, 0);

                    break;
                case "wk2dp1":
                case "wk2dp2":
                case "dp1":
                case "dp2":
                    uiStatusAggiornamentoManualeDatiTerminato();
                    break;
                case "static":
                    // The error dialog appears only when all three static boxes are still empty.
                    // The limits are requested in any case.
                    if (dataValue2Txt.getText().equals("") && (dataValue3Txt.getText().equals("")) && (dataValue4Txt.getText().equals(""))) {
                        errorDialogBuilder.setTitle(getResources().getString(com.zendeno.vagdpf_free.R.string.communication_error));
                        String errorMsg;
                        // With canID 29 the beta log of raw replies is appended, so the copy
                        // button puts it on the clipboard too.
                        if (canID == 29) {
                            errorMsg = getResources().getString(com.zendeno.vagdpf_free.R.string.first_can_request_error) + "\r\n\r\n" + atLogBetaBuffer;
                        } else {
                            errorMsg = getResources().getString(com.zendeno.vagdpf_free.R.string.first_can_request_error);
                        }
                        final String mjs = errorMsg;
                        errorDialogBuilder.setMessage(mjs);
                        errorDialogBuilder.setNegativeButton(getResources().getString(com.zendeno.vagdpf_free.R.string.copy_to_clip), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText("text", mjs);
                                clipboardManager.setPrimaryClip(clipData);
                            }
                        });
                        AlertDialog alertDialog = errorDialogBuilder.create();
                        // The dialog is not shown while the activity is finishing or the app is
                        // inactive, and it is not queued for later.
                        if (!isFinishing() && (!isAppInactive)) {
                            alertDialog.show();
                        }
                    }

                    commandSender(firstLimitsCommand, 0);
                    break;
                case "dummy":
                    if (carConnectionOk) {
                        uiStatusRicercaDatiStatici();
                        commandSender(firstStaticDataCommand, 0);
                    } else {
                        uiStatusConnessioneCarErrore();
                        // avvisa auto non connessa...
                        String errorConnectivityMsg;
                        errorDialogBuilder.setTitle(getResources().getString(com.zendeno.vagdpf_free.R.string.communication_error));
                        if (canID == 29) {
                            errorConnectivityMsg = getResources().getString(com.zendeno.vagdpf_free.R.string.car_connection_error) + "\r\n\r\n" + atLogBetaBuffer;
                        } else {
                            errorConnectivityMsg = getResources().getString(com.zendeno.vagdpf_free.R.string.car_connection_error);
                        }
                        final String mjs = errorConnectivityMsg;
                        errorDialogBuilder.setMessage(mjs);
                        errorDialogBuilder.setNegativeButton(getResources().getString(com.zendeno.vagdpf_free.R.string.copy_to_clip), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText("text", mjs);
                                clipboardManager.setPrimaryClip(clipData);
                            }
                        });
                        AlertDialog alertDialog = errorDialogBuilder.create();
                        if (!isFinishing() && (!isAppInactive)) {
                            alertDialog.show();
                        }
                    }
                    break;

                case "at":

                    if (initOk) {
                        // comunicazione caratteristiche automobile
                        uiStatusTestConnessioneCar();
                        commandSender(firstDummyCommand, 0);
                    } else {
                        uiStatusElmErrore();
                    }
                    break;
            }
        } else if (!lastCommandSent.equals("")) {

            // spec runnable prep
            commandSenderRunnableCommandToSend = lastCommandStringaDaInviare;
            commandSenderRunnableRowToSendFinal = "";
            // With flagI 0 and fast reading, "dp" commands carry their expected row count. With
            // flagI 2, multi-row commands carry "9". Any other value sends no row suffix.
            switch (flagI) {
                case 0:
                    if (preferenceFastReading) {
                        if (lastCommandTipoDato.contains("dp")) {
                            commandSenderRunnableRowToSendFinal = lastCommandRigheRisposta;
                        }
                    }
                    break;
                case 2:
                    if (!(lastCommandRigheRisposta.equals("1")) && (!lastCommandRigheRisposta.equals(""))) {
                        commandSenderRunnableRowToSendFinal = "9";
                    }
                    break;
            }
            // spec runnable start
            // qui il ritardo sarà scalato "in base al numero di tentativi effettuato"
            animationHandler.postDelayed(animationTask, (tentativiRipetizioneComando * 50));
        }
    }

    /**
     * The expected partial reply may appear anywhere in the cleaned reply. If the command has no
     * partial reply set, the reply is dropped with neither the correct nor the error callback.
     */
    private synchronized void dataAnalyzer(String cronologiaDatiCleaned) {
        // verificare la risposta, se OK si invia il messaggio a data ricevuta.

        if (!lastCommandRispostaParziale.equals("")) {
            if (cronologiaDatiCleaned.contains(lastCommandRispostaParziale)) {
                // Marker fragments are removed before an accepted reply is passed on.
                cronologiaDatiCleaned = cronologiaDatiCleaned.replace("ETNEDNEP", "");
                dataRispostaCorretta(cronologiaDatiCleaned);
            } else {
                dataRispostaErrata(cronologiaDatiCleaned, false);
            }
        }
    }
}
