package com.zendeno.vagdpf_free;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import java.math.BigDecimal;

@SuppressWarnings("deprecation")
public class Main extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance of this activity. Readers copy it to a local and
     * check it for null.
     */
    public static BluetoothAdapter bluetoothAdapter;
    /**
     * A boxed Boolean that stays null until the Bluetooth wait succeeds in turning the adapter on.
     */
    public static Boolean bluetoothEnabledByApp;
    private static final boolean D = false;

    // Android Wifi and Bluetooth
    public WifiManager wifiManager;

    /**
     * Boxed Boolean fields: comparing them with == checks identity, not value.
     */
    public Boolean adapterReady = false;
    public Boolean adapterPresent = false;
    public Boolean adapterEnabled = false;

    private int appState = 0;

    private final int waitCommandDelay = 1200;

    private final int sendCommandDelayOnError = 50;

    public BigDecimal dpfMinValue;
    public BigDecimal dpfMaxValue;

    // dati Autoveicolo
    private String applicationName = "";
    private int canID = 11;

    private String firstDpfCommand = "";
    private String firstStaticDataCommand = "";
    private String firstDummyCommand = "";
    private String firstAtCommand = "";

    private String firstLimitsCommand = "";
    private String fieldLimitsCommand = "";
    private String serviceLimitsCommand = "";
    private String ashLimitsCommand = "";
    private String swCodeRq = "";
    private String swCodeRevRq = "";
    private String hwCodeRq = "";
    private String engineTypeRq = "";
    private String engineCodeRq = "";

    private String vinRq = "";
    private String vinRqAlt = "";
    private String vinTrovato = "";

    private String swCodeRevRqValue = "";
    private String hwCodeRqValue = "";

    private String sootMassCalc = "";
    private String counterRegenTime = "";
    private String kmSinceLastRegen = "";
    private String dpfInGasTemp = "";
    private String dpfOutGasTemp = "";
    /**
     * These start at zero until a temperature has been read.
     */
    private BigDecimal lastDpfInGasTempBigDecimal = BigDecimal.ZERO;
    private BigDecimal lastDpfOutGasTempBigDecimal = BigDecimal.ZERO;
    /**
     * Thresholds go from highest (1) to lowest (4). Each outlet threshold is lower than the inlet
     * one of the same rank.
     */
    private BigDecimal dpfInGasTempSoglia1 = new BigDecimal("600");
    private BigDecimal dpfInGasTempSoglia2 = new BigDecimal("500");
    private BigDecimal dpfInGasTempSoglia3 = new BigDecimal("425");
    private BigDecimal dpfInGasTempSoglia4 = new BigDecimal("350");
    private BigDecimal dpfOutGasTempSoglia1 = new BigDecimal("550");
    private BigDecimal dpfOutGasTempSoglia2 = new BigDecimal("450");
    private BigDecimal dpfOutGasTempSoglia3 = new BigDecimal("385");
    private BigDecimal dpfOutGasTempSoglia4 = new BigDecimal("325");

    // variabile che indica che invio dei comandi alla centralina è in corso.
    private boolean isWaitingForResponse = false;

    // variabile che indica l'ultima ora in cui un comando è stato inviato.
    private long lastCommandSentTime = 0L;

    // variabile che indica l'ultima volta che l'autoupdate è stato chiamato
    private long lastAutoupdateStartTime = 0L;

    // abilita o disabilita la funzionalità di send commands.
    private boolean isCommandSenderEnabled = false;

    // Variabile per abilitare o disabilitare il delay di lettura
    private boolean readingDelayZero = false;

    // variabili che conservano la risposta
    private String mResponseBuffer = "";

    private String mResponseBufferCleaned = "";

    // variabili che conservano gli ultimi dati inviati
    private String lastCommandSent = "";

    private String lastCommandStringaDaInviare = "";
    private String lastCommandSingoleRichieste = "";
    private String lastCommandPosizioneUI = "";
    private String lastCommandRispostaParziale = "";
    private String lastCommandRichiesto = "";
    private String lastCommandTipoDato = "";
    private String lastCommandFormatoDato = "";
    private String lastCommandTitoloTxt = "";
    private String lastCommandTitoloTxtM = "";
    private String lastCommandTitoloTxtM_it_it = "";
    private String lastCommandTitoloTxt_it_it = "";
    private String lastCommandDivisore = "";
    private String lastCommandValoreACuiSottrarre = "";
    private String lastCommandSommatore = "";
    private String lastCommandScala = "";
    private String lastCommandRigheRisposta = "";
    private String lastCommandPossibileNegativo = "";
    private String lastCommandUnitaDiMisura = "";
    private String lastCommandTipoGrafico = "";
    private String lastCommandNextCommand = "";

    private int engineCodeFromCar = 0;
    private int engineCodeCustom = 99;
    private int engineCodeUsed = 0;
    // Variabili per gestione CHARGING RATE
    private final StringBuilder chargeRatingBuffer = new StringBuilder();
    /**
     * At start the current data sequence is the page 1 array, matching paginaSelezionata = 1.
     */
    private String[] mSuperCurrentDpfDataCommands = DataAttribs.mCommandSequenceDp1_0;
    // carico i comandi limit
    private String[] mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_0;
    // carico i comandi static
    private String[] mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
    // carico eventuali comandi da mandare ma che non visualizzo
    private String[] mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
    // carico la pagina dati
    private String[] mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_0;
    // carico la pagina dati
    private String[] mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_0;

    /**
     * Counts repeats of the current command, bounded by tentativiRipetizioneComandoMassimi (3).
     */
    private int tentativiRipetizioneComando = 0;
    private final int tentativiRipetizioneComandoMassimi = 3;

    // variabile settata quando la connessione con l'interfaccia è stabilita.
    private boolean initOk = false;

    private boolean staticDataLimitsFound = false;
    private boolean carConnectionOk = false;

    private boolean isReadingDataAvailableForSwipe = false;

    /**
     * Riferimento alla stringa dati limiti interventi rigenerazione field
     */
    private String sootLimitField = "";
    /**
     * Riferimento alla stringa dati limiti interventi rigenerazione service
     */
    private String sootLimitService = "";

    /**
     * Indica se l'autoveicolo sta transmettendo delle informazioni
     */
    private boolean isCarResponding = false;

    /**
     * Starts true before any reply has been seen.
     */
    private boolean ecuRespondesAlwaysNoData = true;

    private boolean doubleBackToExitPressedOnce = false;

    private boolean mBlock0dp1Enabled = true;
    private boolean mBlock1dp1Enabled = true;
    private boolean mBlock2dp1Enabled = true;
    private boolean mBlock3dp1Enabled = true;
    private boolean mBlock4dp1Enabled = true;
    private boolean mBlock5dp1Enabled = true;
    private boolean mBlock6dp1Enabled = true;
    private boolean mBlock7dp1Enabled = true;
    private boolean mBlock8dp1Enabled = true;
    private boolean mBlock9dp1Enabled = true;
    private boolean mBlock10dp1Enabled = true;
    private boolean mBlock11dp1Enabled = true;
    private boolean mBlock0dp2Enabled = true;
    private boolean mBlock1dp2Enabled = true;
    private boolean mBlock2dp2Enabled = true;
    private boolean mBlock3dp2Enabled = true;
    private boolean mBlock4dp2Enabled = true;
    private boolean mBlock5dp2Enabled = true;
    private boolean mBlock6dp2Enabled = true;
    private boolean mBlock7dp2Enabled = true;
    private boolean mBlock8dp2Enabled = true;
    private boolean mBlock9dp2Enabled = true;
    private boolean mBlock10dp2Enabled = true;

    private int paginaSelezionata = 1;

    public Main() {
        mBlock11dp2Enabled = true;
        contatoreBusinitReset = 0;
        contatoreErrori = 0;
        fieldRegenLimitOverwritten = false;
        activeSession = false;
        primoAvvio = true;
        commandSenderRunnableCommandToSend = "";
        commandSenderRunnableRowToSendFinal = "";
        fileDataStorageWritten = false;
        fileDebugStorageWritten = false;
        dataToAppendTemporary = "";
        wifiMode = false;
        chargeRatingBufferUltimoTempoInserito = "0";
        // -1 here is kept apart from the zero used for the last inserted distance.
        baseCalcoloDistanzaPerChargingRateInMetri = new BigDecimal(-1);
        chargeRatingBufferUltimaDistanzaInserita = BigDecimal.ZERO;
        txID = "";
        dataLogBuffer = new StringBuilder();
        atLogBetaBuffer = "**BETA-29bit-CANID**";
        sequenzaTitoliPerDataLog = "";
        actualNotificationsIcon = "nessuna";
        fileDataStorageOverMaxLimit = false;
        dataTitleFirstTemp = "";
        dataTitleSecondTemp = "";
        dataTitleThirdTemp = "";
        isDpfBurning = false;
        isSootMassCalcDataChanged = false;
        isSootMassCalcFirstData = false;
        contatoreIncrementiSootMass = 3;
        contatoreValoriUgualiSootMass = 0;
        isAppInactive = false;
        dpfConditionStatus = "Normal0";
        logRegistrationStatus = "log_registration_OFF";
        currentPipMode = false;
        pipModeEntered = false;
        logFileName = "";
        preferenceTimerDelay = "";
        preferenceConnectionType = "";
        preferenceDeviceAddress = "--";
        preferenceDistanceUnit = "";
        preferenceTempUnit = "";
        preferenceChargeRatingRef = "";
        preferenceLogType = "";
        preferenceAdditionalData = 0;
        preferenceViewExtraData = false;
        preferenceAutoConnectOnStart = false;
        preferenceAutoConnectForced = false;
        preferenceAutostartCommunication = false;
        preferenceAutoDisableBluetoothWifi = true;
        preferenceFastReading = false;
        preferenceWriteLogToFile = false;
        preferenceDataLogBufferIsComplete = false;
        preferenceViewStatusbarIcon = false;
        preferenceSounds = false;
        preferenceFloatMode = false;
        preferenceDoubleValues = false;
        preferenceGraphs = false;
        preferenceLogSizeWarning = "";
        fieldRegenOverride = "";
        preferenceLogSizeWarningInt = 0;
        preferenceCustomSoundNotification = 0;
        preferenceLandscape = false;

        // The no-argument Handler binds to the looper of the thread building the activity. Every
        // runnable below runs on that thread.
        interruptHandler = new Handler();
        // se un comando è in attesa invia NUL + CR all'interfaccia e avvia il timeout
        interruptRunnable = new Runnable() {
            @Override
            public void run() {
                // When a command is still pending, it is cancelled and its partial reply discarded
                // before NUL + CR goes out, so bytes of the old reply are not read as part of the
                // next one.
                if (isCommandPending(Main.this)) {
                    cancelPendingCommand(Main.this);
                    clearPendingResponse(Main.this);
                    if (isWifiMode(Main.this)) {
                        wifiMonitor.write((String.valueOf('\0') + "\r").getBytes());
                    } else {
                        bluetoothMonitor.write((String.valueOf('\0') + "\r").getBytes());
                    }
                    // After 250 ms the timeout feeds the text TIMEOUT> into onDataReceived, the
                    // same entry point used for bytes read from the link, so a missing reply is
                    // handled as if it were a reply.
                    timeoutHandler.postDelayed(timeoutRunnable, 250L);
                }
            }
        };

        autostartHandler = new Handler();
        // Auto-update is reset and the sender enabled before the start time is taken, so the
        // recorded time is the moment the command sequence is sent.
        autostartRunnable = new Runnable() {
            @Override
            public void run() {
                resetAutoupdate(Main.this);
                enableCommandSender(Main.this);
                setAutoupdateStartTime(Main.this, System.currentTimeMillis());
                sendCommands(Main.this, getCurrentCommands(Main.this));
            }
        };

        commandSenderHandler = new Handler();
        commandSenderRunnable = new Runnable() {
            @Override
            public void run() {
                // The command and row are read when the runnable runs, not when it is posted, so
                // they must be set before posting.
                sendCommand(Main.this, getCommandToSend(Main.this), getRowToSend(Main.this));
            }
        };

        connectHandler = new Handler();
        connectRunnable = new Runnable() {
            @Override
            public void run() {
                startConnection(Main.this);
            }
        };

        initCommandHandler = new Handler();
        initCommandRunnable = new Runnable() {
            @Override
            public void run() {
                sendCommands(Main.this, getInitCommands(Main.this));
            }
        };

        // attende fino a 15 volte (ogni 300 ms) che il wifi sia attivo
        wifiWaitCounter = 0;
        wifiWaitHandler = new Handler();
        wifiWaitRunnable = new Runnable() {
            @Override
            public void run() {
                if (!wifiManager.isWifiEnabled()) {
                    int count = wifiWaitCounter;
                    if (count < 15) {
                        count++;
                        wifiWaitCounter = count;
                        wifiWaitHandler.postDelayed(wifiWaitRunnable, 300L);
                        return;
                    }
                }
                // The counter is reset before connecting so the next wait starts from zero.
                // connectWifi runs even if wifi is still off after 15 tries (about 4.5 s).
                wifiWaitCounter = 0;
                connectWifi(Main.this);
            }
        };

        // attende fino a 30 volte (ogni 300 ms) che il bluetooth sia acceso
        bluetoothWaitCounter = 0;
        bluetoothWaitHandler = new Handler();
        bluetoothWaitRunnable = new Runnable() {
            @Override
            public void run() {
                // This reads the shared static adapter once. If it is null the runnable ends
                // without rescheduling, and the counter is not reset.
                BluetoothAdapter adapter = Main.bluetoothAdapter;
                if (adapter != null) {
                    int state = adapter.getState();
                    if (state != BluetoothAdapter.STATE_ON) {
                        int count = bluetoothWaitCounter;
                        if (count < 30) {
                            count++;
                            bluetoothWaitCounter = count;
                            // The wait dialog is shown only on the third try, about 900 ms (3 ×
                            // 300 ms) in, so a quick power-up never shows it. It is skipped while
                            // the activity is finishing or in the background.
                            if (count == 3) {
                                if (progressDialog != null) {
                                    progressDialog.setTitle(getResources().getString(R.string.bluetooth_interface));
                                    progressDialog.setMessage(getResources().getString(R.string.wait_for_bluetooth));
                                    if (!isFinishing() && !isInBackground(Main.this)) {
                                        progressDialog.show();
                                    }
                                }
                            }
                            bluetoothWaitHandler.postDelayed(bluetoothWaitRunnable, 300L);
                            return;
                        }
                    }
                    // This is reached either when the state is STATE_ON or after 30 tries (about 9
                    // s). The final decision rests on isEnabled, not on the polled state.
                    if (Main.bluetoothAdapter.isEnabled()) {
                        bluetoothWaitCounter = 0;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        anchorView.setText(getResources().getString(R.string.bt_enabled_by_app));
                        if (!isFinishing() && !isInBackground(Main.this)) {
                            restartToast.show();
                        }
                        // The flag is set only on this success path. The failure branch leaves
                        // bluetoothEnabledByApp unchanged.
                        Main.bluetoothEnabledByApp = Boolean.TRUE;
                        startConnection(Main.this);
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        errorAnchor.setText(getResources().getString(R.string.bt_unable_to_start));
                        if (!isFinishing() && !isInBackground(Main.this)) {
                            toast.show();
                        }
                        resetConnection(Main.this);
                    }
                }
            }
        };

        readyWaitCounter = 0;
        readyWaitHandler = new Handler();
        readyWaitRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isAdapterReady(Main.this)) {
                    int count = readyWaitCounter;
                    if (count < 15) {
                        count++;
                        readyWaitCounter = count;
                        readyWaitHandler.postDelayed(readyWaitRunnable, 300L);
                        return;
                    }
                }
                // After 15 tries (about 4.5 s) connectAdapter is called whether or not the adapter
                // reports ready. The counter is cleared first so a later wait gets its full 15
                // tries.
                readyWaitCounter = 0;
                connectAdapter(Main.this);
            }
        };

        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // This is the only place TIMEOUT> is produced. It is posted only by the interrupt
                // path after a pending command is cancelled.
                onDataReceived(Main.this, "TIMEOUT>");
            }
        };

        wifiMonitor = null;
        bluetoothMonitor = null;
        restartToast = null;
        anchorView = null;
        toast = null;
        errorAnchor = null;
        btStatusIconMask = null;
        mPreferences = null;
        mMenuSetting = null;
        mMenuLog = null;
        mMenuSounds = null;
        mMenuQuit = null;
        mMenuHelp = null;
        mMenuFaq = null;
        mConnectedDeviceName = null;
        mConnectionMethodName = null;
        mConnectionErrorName = "";
        // The default notification sound is taken when the activity is built, not when a sound is
        // played.
        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        animatorDurationScale = Float.parseFloat("1");
        progressDialog = null;

        // Bound to the main looper so these cases can touch views and toasts even when messages
        // are posted from another thread. 2 carries read bytes, 4 the device name, 5 a toast text,
        // 6 connection ready, 7 a failed connection and 8 a lost connection.
        mMsgHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        // arg1 is the count of valid bytes. Bytes past it in the buffer are
                        // ignored, and the text is decoded with the platform default charset.
                        byte[] readBuf = (byte[]) msg.obj;
                        // construct a string from the valid bytes in the buffer
                        String readMessage = new String(readBuf, 0, msg.arg1);
                        onDataReceived(Main.this, readMessage);
                        break;
                    case 4:
                        setConnectedDeviceName(Main.this, msg.getData().getString("device_name"));
                        break;
                    case 5:
                        anchorView.setText(msg.getData().getString("toast"));
                        if (!isFinishing() && !isInBackground(Main.this)) {
                            restartToast.show();
                        }
                        break;
                    case 6:
                        setConnectionMethodName(Main.this, msg.getData().getString("connection_method"));
                        // The icon mask changes only for ALT or STD. Any other method name, or
                        // null, leaves the current icon as it is.
                        if (getConnectionMethodName(Main.this) != null) {
                            if (getConnectionMethodName(Main.this).equals("ALT")) {
                                btStatusIconMask.setBackgroundResource(R.mipmap.ic_bt_mask_alt);
                            } else if (getConnectionMethodName(Main.this).equals("STD")) {
                                btStatusIconMask.setBackgroundResource(R.mipmap.ic_bt_mask);
                            }
                        }
                        // Order matters: the status is shown and initOk set before
                        // onConnectionReady runs. The init command sequence is posted 1000 ms
                        // later.
                        updateElmConnectionStatus(Main.this);
                        markInitOk(Main.this);
                        onConnectionReady(Main.this);
                        initCommandHandler.postDelayed(initCommandRunnable, 1000L);
                        break;
                    case 7:
                        if (!isFinishing()) {
                            resetConnection(Main.this);
                            errorAnchor.setText(getResources().getString(R.string.bt_unable_to_connect));
                            if (!isFinishing() && !isInBackground(Main.this)) {
                                toast.show();
                            }
                            resetConnection(Main.this);
                            if (bluetoothMonitor != null) {
                                bluetoothMonitor.stop();
                            }
                        }
                        break;
                    case 8:
                        resetConnection(Main.this);
                        if (bluetoothMonitor != null) {
                            bluetoothMonitor.stop();
                        }
                        break;
                }
            }
        };

        // Same message codes as the Bluetooth handler, with two differences. Case 6 does not
        // change the status icon, and case 7 shows the error name in parentheses after the
        // message.
        mMsgHandlerWifi = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        byte[] readBuf = (byte[]) msg.obj;
                        // construct a string from the valid bytes in the buffer
                        String readMessage = new String(readBuf, 0, msg.arg1);
                        onDataReceived(Main.this, readMessage);
                        break;
                    case 4:
                        setConnectedDeviceName(Main.this, msg.getData().getString("device_name"));
                        break;
                    case 5:
                        anchorView.setText(msg.getData().getString("toast"));
                        if (!isFinishing() && !isInBackground(Main.this)) {
                            restartToast.show();
                        }
                        break;
                    case 6:
                        setConnectionMethodName(Main.this, msg.getData().getString("connection_method"));
                        updateElmConnectionStatus(Main.this);
                        markInitOk(Main.this);
                        onConnectionReady(Main.this);
                        initCommandHandler.postDelayed(initCommandRunnable, 1000L);
                        break;
                    case 7:
                        if (!isFinishing()) {
                            // The error name comes from the message bundle and may be null, in
                            // which case the toast reads "(null)".
                            setConnectionErrorName(Main.this, msg.getData().getString("connection_error"));
                            errorAnchor.setText(getResources().getString(R.string.wifi_unable_to_connect) + "(" + getConnectionErrorName(Main.this) + ")");
                            if (!isFinishing() && !isInBackground(Main.this)) {
                                toast.show();
                            }
                            resetConnection(Main.this);
                            if (wifiMonitor != null) {
                                wifiMonitor.stop();
                            }
                        }
                        break;
                    case 8:
                        resetConnection(Main.this);
                        if (wifiMonitor != null) {
                            wifiMonitor.stop();
                        }
                        break;
                }
            }
        };
    }

    /**
     * These static accessors take the activity as an argument so code outside the instance can
     * reach its private state.
     */
    public static SharedPreferences getPreferencesOf(Main main) {
        return main.mPreferences;
    }

    /**
     * Returns the field boxed. A Boolean caller gets the same value as the field.
     */
    public static Boolean isWifiMode(Main main) {
        return main.wifiMode;
    }

    public static void resetDoubleBackToExit(Main main) {
        main.doubleBackToExitPressedOnce = false;
    }

    public static String getConnectionMethodName(Main main) {
        return main.mConnectionMethodName;
    }

    public static void setConnectionMethodName(Main main, String mConnectionMethodName) {
        main.mConnectionMethodName = mConnectionMethodName;
    }

    public static void updateElmConnectionStatus(Main main) {
        main.uiStatusElmConnessione();
    }

    /**
     * initOk only ever becomes true here. It is set when the connection-ready message arrives on
     * either link.
     */
    public static void markInitOk(Main main) {
        main.initOk = true;
    }
}
