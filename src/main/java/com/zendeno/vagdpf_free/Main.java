package com.zendeno.vagdpf_free;
import android.Manifest;
import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.UnknownFormatConversionException;

/**
 * Main screen. It runs install and environment checks, reads preferences, picks a layout for the
 * saved orientation, and wires up the three data blocks, the toasts, the dialogs and the ad. On
 * destroy it stops the monitors. The static fields belong to the class, so they outlive any one
 * instance of this activity.
 *
 * Connection, polling and display state all live in fields of this activity. Static fields belong
 * to the class, not the instance. They outlive a recreation of the activity, such as a rotation,
 * for as long as the process lives, and every instance shares them.
 *
 * Activity that keeps the Bluetooth and Wi-Fi OBD monitors, command retry state and the status bar
 * notification state.
 *
 * Activity whose response handler updates the display according to the lastCommand* fields of the
 * command in flight.
 *
 * Main activity that drives the connection to the OBD adapter over Wi-Fi and moves the screen
 * between connection states. Each uiStatus method sets a state code, the colours of the three
 * status images, the text and enabled state of the two buttons, and the two flags that gate
 * swiping and command sending.
 *
 * Activity that sets up the UI and owns the log-writing permission checks. The permission flags
 * and storage handles are static, so they are shared by every instance and survive recreation of
 * the activity.
 */
@SuppressWarnings("deprecation")
public class Main extends AppCompatActivity
{
    // Application states
    public static final int APP_AUTO_UPDATE = 32;
    /**
     * States are plain ints compared by value, so a new state needs a value not already taken
     * here. An int field left at its default of 0 reads as APP_VOID.
     */
    public static final int APP_BT_CONNECTING = 12;
    public static final int APP_BT_DISCONNECTING = 16;
    public static final int APP_BT_ENABLING = 11;
    public static final int APP_CAR_CONNECTING = 14;
    public static final int APP_CREATING = 10;
    public static final int APP_ELM_INIT = 13;
    public static final int APP_ERROR_CONNECTED_IDLE = 80;
    public static final int APP_ERROR_DISCONNECTED_IDLE = 1;
    public static final int APP_MANUAL_DISCONNECTED = 71;
    public static final int APP_MANUAL_UPDATE = 31;
    public static final int APP_PAUSED = 70;
    public static final int APP_REGULAR_IDLE = 30;
    public static final int APP_STATIC_FINDER = 15;
    public static final int APP_VOID = 0;
    // Key names received from the connection Handler
    public static final String CONNECTION_ERROR = "connection_error";
    public static final String CONNECTION_METHOD = "connection_method";
    // Debugging
    private static final boolean D = false;
    public static final String DATA_WRITTEN = "data";
    public static final String DEVICE_NAME = "device_name";
    // Message types
    public static final int MESSAGE_CONNECTION_FAILED = 7;
    /**
     * The message codes run from 1 to 8 with one code per kind. A new kind needs an unused number,
     * or two kinds become indistinguishable to whoever switches on them.
     */
    public static final int MESSAGE_CONNECTION_LOST = 8;
    public static final int MESSAGE_CONNECTION_SUCCESS = 6;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_WRITE = 3;
    /**
     * Posting again under this same id replaces the notification already shown with that id. It
     * does not stack a second one.
     */
    private static final int PERSISTENT_NOTIFICATION_ID = 0;
    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    /**
     * Request codes 1 and 2 must stay distinct from each other, since the code is the only way to
     * tell which request a result answers.
     */
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    private static final String TAG = "Zendeno>Main";
    public static final String TOAST = "toast";
    /**
     * Being static, this adapter is shared by every instance of the activity and kept across
     * recreation, so it can be non-null before this instance assigns it.
     */
    public static BluetoothAdapter bluetoothAdapter;
    public static WifiManager staticWifiManager;
    private static DocumentFile logFileTxt;
    private static final String stringaPending = "ETNEDNEP";
    private static final String versionName = "2.28.4";
    /**
     * These static Booleans start as false, so unboxing them is safe from the start. Boolean
     * instance fields declared further down without an initializer start as null instead.
     */
    public static Boolean bluetoothEnabledByApp = false;
    public static Boolean wifiEnabledByApp = false;
    private static File fileStorage = null;
    private static File fileDataStorage = null;
    private static File fileDataStorageBackup = null;
    private static File mediaStorage = null;
    /**
     * All storage handles start as null and stay null until assigned. Any use needs a null check
     * first.
     */
    private static DocumentFile documentFileStorage = null;
    private static DocumentFile documentFileDataStorage = null;
    private static DocumentFile documentFileDataStorageBackup = null;
    private static DocumentFile documentMediaStorage = null;
    public static Boolean writePermissions = false;
    public static Boolean bluetoothPermissions = false;
    public static Boolean postNotificationPermissions = false;
    private static String overrideSecurityControls = "";
    private static String preferenceDpfDataLanguage = "";
    public static String preferenceScreenOrientation = "";
    public static String preferenceAppTheme = "";
    public static ProgressDialog loadingDialog = null;
    public WifiManager wifiManager;
    private AudioManager audioManager;
    private boolean belTempoRilevato;
    private BigDecimal distanzaPercorsaDaAvvioInMetri;
    private boolean giornataSoleggiataRilevato;
    /**
     * BigDecimal.equals also compares scale, so 2.0 and 2.00 are not equal under it. Comparisons
     * of limits and readings need compareTo, which returns 0 for that pair.
     */
    public BigDecimal dpfMinValue;
    public BigDecimal dpfMaxValue;
    public AdView mAdView;
    private NotificationCompat.Builder mNotificationBuilder;
    private NotificationManager mNotificationManager;
    private MediaPlayer mediaPlayerAudioNotification;
    private boolean temperaturaOttimaleRilevato;
    public View rootView;
    private boolean forceStartConnect = false;
    private boolean forceStartUnConnect = false;
    private boolean mBlock11dp2Enabled;
    private int contatoreBusinitReset;
    private int contatoreErrori;
    private boolean fieldRegenLimitOverwritten;
    public Boolean activeFlag;
    private Boolean primoAvvio;
    private String commandSenderRunnableCommandToSend;
    private String commandSenderRunnableRowToSendFinal;
    /**
     * Boxed with no initializer, so this is null, not false, until assigned.
     */
    private Boolean fileDataStorageWritten;
    private Boolean fileDebugStorageWritten;
    private String dataToAppendTemporary;
    private Boolean wifiMode;
    private String chargeRatingBufferUltimoTempoInserito;
    private BigDecimal baseCalcoloDistanzaPerChargingRateInMetri;
    private BigDecimal chargeRatingBufferUltimaDistanzaInserita;
    private final String txID;
    private final StringBuilder dataLogBuffer;
    private String atLogBetaBuffer;
    private String sequenzaTitoliPerDataLog;
    private String actualNotificationsIcon;
    private Boolean fileDataStorageOverMaxLimit;
    public String dataTitleFirst;
    public String dataTitleSecond;
    public String dataTitleThird;
    private Boolean isDpfBurning;
    private Boolean isSootMassCalcDataChanged;
    private Boolean isSootMassCalcFirstData;
    private int contatoreIncrementiSootMass;
    private int contatoreValoriUgualiSootMass;
    private Boolean isAppInactive;
    private String dpfConditionStatus;
    private String logRegistrationStatus;
    private boolean currentPipMode;
    public boolean updateSwipedViewsForVideoModePreviousStatus;
    private String logFileName;
    private String preferenceTimerDelay;
    private String preferenceConnectionType;
    private String preferenceDeviceAddress;
    private String preferenceDistanceUnit;
    private String preferenceTempUnit;
    private String preferenceChargeRatingRef;
    private String preferenceLogType;
    private int preferenceAdditionalData;
    private Boolean preferenceViewExtraData;
    private Boolean preferenceAutoConnectOnStart;
    private Boolean preferenceAutoConnectForced;
    private Boolean preferenceAutostartCommunication;
    private Boolean preferenceAutoDisableBluetoothWifi;
    private Boolean preferenceFastReading;
    private Boolean preferenceWriteLogToFile;
    private Boolean preferenceDataLogBufferIsComplete;
    private Boolean preferenceViewStatusbarIcon;
    private Boolean preferenceSounds;
    private Boolean preferenceFloatMode;
    private Boolean preferenceDoubleValues;
    private Boolean preferenceGraphs;
    private String preferenceLogSizeWarning;
    private String fieldRegenOverride;
    private int preferenceLogSizeWarningInt;
    private int preferenceCustomSoundNotification;
    private boolean preferenceLandscape;
    /**
     * Each runnable is final so the same instance stays available for Handler.removeCallbacks.
     * That method matches by identity, so a new Runnable object would leave the pending post in
     * the queue.
     */
    public final Runnable bluetoothWaitRunnable;
    public final Handler timeoutHandler;
    public final Runnable timeoutRunnable;
    public final Handler autostartHandler;
    public final Handler readyWaitHandler;
    public final Runnable commandSenderRunnable;
    /**
     * The counters start at 0 as int fields.
     */
    public int commandSenderCounter;
    public int connectedIconCounter;
    public int connectingIconCounter;
    public int wifiWaitCounter;
    public int bluetoothWaitCounter;
    public int readyWaitCounter;
    public ObdMonitorWifi wifiMonitor;
    public ObdMonitor bluetoothMonitor;
    public View blockView0;
    public View blockView1;
    public View blockView2;
    public AutoResizeTextView blockTitleText0;
    public AutoResizeTextView blockTitleText1;
    public AutoResizeTextView blockTitleText2;
    public AutoResizeTextView blockValueText0;
    public AutoResizeTextView blockValueText1;
    public AutoResizeTextView blockValueText2;
    public View extraBlockView0;
    public View extraBlockView1;
    public View extraBlockView2;
    public AutoResizeTextView extraText0;
    public AutoResizeTextView extraText1;
    public AutoResizeTextView extraText2;
    public AutoResizeTextView extraText3;
    public AutoResizeTextView extraText4;
    public AutoResizeTextView extraText5;
    public AutoResizeTextView extraText6;
    public AutoResizeTextView extraText7;
    public AutoResizeTextView extraText8;
    public AutoResizeTextView extraText9;
    public AutoResizeTextView extraText10;
    public ImageView connectionIcon;
    public ImageView autoUpdateIcon;
    public ImageView autoUpdateIconMask;
    public ImageView dpfConditionIcon;
    public GradientDrawable autoUpdateBackground;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ObjectAnimator iconAnimator;
    public Toast shortToast;
    public TextView shortToastText;
    public Toast longToast;
    public TextView longToastText;
    public ImageView longToastIcon;
    public AlertDialog.Builder alertDialogBuilder;
    public AlertDialog.Builder confirmDialogBuilder;
    public AlertDialog.Builder seekBarDialogBuilder;
    public SeekBar dialogSeekBar;
    public AlertDialog seekBarDialog;
    public ImageView overlayIcon;
    private SharedPreferences mPreferences;
    private MenuItem mMenuSetting;
    private MenuItem mMenuLog;
    private MenuItem mMenuSounds;
    private MenuItem mMenuQuit;
    private MenuItem mMenuHelp;
    private MenuItem mMenuFaq;
    // Name of the connected device
    private String mConnectedDeviceName;
    private String mConnectionMethodName;
    private String mConnectionErrorName;
    // Colors
    public int blackColor;
    public int colorPurpleLight;
    public int colorNoLimits;
    public int activeColor;
    public int colorNormal;
    public int colorAlert;
    public Typeface customTypeface;
    /**
     * Final, so the sound source is fixed when the activity is constructed.
     */
    private final Uri soundUri;
    private float animatorDurationScale;
    public ProgressDialog progressDialog;
    /**
     * Both message handlers are final and set once per instance. Messages built for one handler
     * are delivered only to that handler.
     */
    private final Handler mMsgHandler;
    private final Handler mMsgHandlerWifi;

    /**
     * Boxed Boolean fields: comparing them with == checks identity, not value.
     */
    public Boolean isAppRegistered = false;
    public Boolean isEmulator = false;
    public Boolean notDebuggeableApp = false;

    private int appState = APP_VOID;

    private final int waitCommandDelay = 1200;

    private final int sendCommandDelayOnError = 50;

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
        activeFlag = false;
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
        dataTitleFirst = "";
        dataTitleSecond = "";
        dataTitleThird = "";
        isDpfBurning = false;
        isSootMassCalcDataChanged = false;
        isSootMassCalcFirstData = false;
        contatoreIncrementiSootMass = 3;
        contatoreValoriUgualiSootMass = 0;
        isAppInactive = false;
        dpfConditionStatus = "Normal0";
        logRegistrationStatus = "log_registration_OFF";
        currentPipMode = false;
        updateSwipedViewsForVideoModePreviousStatus = false;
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
                if (isWaitingForResponse(Main.this)) {
                    clearResponseBuffer(Main.this);
                    clearResponseBufferCleaned(Main.this);
                    if (isWifiMode(Main.this)) {
                        wifiMonitor.write((String.valueOf('\0') + "\r").getBytes());
                    } else {
                        bluetoothMonitor.write((String.valueOf('\0') + "\r").getBytes());
                    }
                    // After 250 ms the timeout feeds the text TIMEOUT> into bufferData, the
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
                setLastAutoupdateStartTime(Main.this, System.currentTimeMillis());
                sendCommand(Main.this, getFirstDpfCommand(Main.this));
            }
        };

        commandSenderHandler = new Handler();
        commandSenderRunnable = new Runnable() {
            @Override
            public void run() {
                // The command and row are read when the runnable runs, not when it is posted, so
                // they must be set before posting.
                sendObdCommandFromMain(Main.this, getCommandSenderRunnableCommandToSend(Main.this), getCommandSenderRunnableRowToSendFinal(Main.this));
            }
        };

        connectHandler = new Handler();
        connectRunnable = new Runnable() {
            @Override
            public void run() {
                triggerConnectDevice(Main.this);
            }
        };

        initCommandHandler = new Handler();
        initCommandRunnable = new Runnable() {
            @Override
            public void run() {
                sendCommand(Main.this, getFirstAtCommand(Main.this));
            }
        };

        // attende fino a 15 volte (ogni 300 ms) che il wifi sia attivo
        wifiWaitCounter = 0;
        wifiWaitHandler = new Handler();
        wifiWaitRunnable = new Runnable() {
            @Override
            public void run() {
                if (!wifiManager.isWifiEnabled()) {
                    if (wifiWaitCounter < 15) {
                        wifiWaitCounter++;
                        wifiWaitHandler.postDelayed(wifiWaitRunnable, 300L);
                        return;
                    }
                }
                // The counter is reset before connecting so the next wait starts from zero.
                // triggerWifiActivation runs even if wifi is still off after 15 tries (about 4.5 s).
                wifiWaitCounter = 0;
                triggerWifiActivation(Main.this);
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
                        if (bluetoothWaitCounter < 30) {
                            bluetoothWaitCounter++;
                            // The wait dialog is shown only on the third try, about 900 ms (3 ×
                            // 300 ms) in, so a quick power-up never shows it. It is skipped while
                            // the activity is finishing or in the background.
                            if (bluetoothWaitCounter == 3) {
                                if (progressDialog != null) {
                                    progressDialog.setTitle(getResources().getString(R.string.bluetooth_interface));
                                    progressDialog.setMessage(getResources().getString(R.string.wait_for_bluetooth));
                                    if (!isFinishing() && !getAppInactive(Main.this)) {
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
                        if (!isFinishing() && !getAppInactive(Main.this)) {
                            restartToast.show();
                        }
                        // The flag is set only on this success path. The failure branch leaves
                        // bluetoothEnabledByApp unchanged.
                        Main.bluetoothEnabledByApp = Boolean.TRUE;
                        triggerConnectDevice(Main.this);
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        errorAnchor.setText(getResources().getString(R.string.bt_unable_to_start));
                        if (!isFinishing() && !getAppInactive(Main.this)) {
                            toast.show();
                        }
                        showErrorStatus(Main.this);
                    }
                }
            }
        };

        readyWaitCounter = 0;
        readyWaitHandler = new Handler();
        readyWaitRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isWifiConnected(Main.this)) {
                    if (readyWaitCounter < 15) {
                        readyWaitCounter++;
                        readyWaitHandler.postDelayed(readyWaitRunnable, 300L);
                        return;
                    }
                }
                // After 15 tries (about 4.5 s) triggerWifiConnection is called whether or not the
                // adapter reports ready. The counter is cleared first so a later wait gets its full 15
                // tries.
                readyWaitCounter = 0;
                triggerWifiConnection(Main.this);
            }
        };

        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // This is the only place TIMEOUT> is produced. It is posted only by the interrupt
                // path after a pending command is cancelled.
                bufferData(Main.this, "TIMEOUT>");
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
        animatorDurationScale = 1f;
        progressDialog = null;

        // Bound to the main looper so these cases can touch views and toasts even when messages
        // are posted from another thread.
        mMsgHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_READ:
                        // arg1 is the count of valid bytes. Bytes past it in the buffer are
                        // ignored, and the text is decoded with the platform default charset.
                        byte[] readBuf = (byte[]) msg.obj;
                        // construct a string from the valid bytes in the buffer
                        String readMessage = new String(readBuf, 0, msg.arg1);
                        bufferData(Main.this, readMessage);
                        break;
                    case MESSAGE_DEVICE_NAME:
                        setConnectedDeviceName(Main.this, msg.getData().getString(DEVICE_NAME));
                        break;
                    case MESSAGE_TOAST:
                        anchorView.setText(msg.getData().getString(TOAST));
                        if (!isFinishing() && !getAppInactive(Main.this)) {
                            restartToast.show();
                        }
                        break;
                    case MESSAGE_CONNECTION_SUCCESS:
                        setConnectionMethodName(Main.this, msg.getData().getString(CONNECTION_METHOD));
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
                        // resetRetryCounter runs. The init command sequence is posted 1000 ms
                        // later.
                        updateElmConnectionStatus(Main.this);
                        markInitOk(Main.this);
                        resetRetryCounter(Main.this);
                        initCommandHandler.postDelayed(initCommandRunnable, 1000L);
                        break;
                    case MESSAGE_CONNECTION_FAILED:
                        if (!isFinishing()) {
                            showErrorStatus(Main.this);
                            errorAnchor.setText(getResources().getString(R.string.bt_unable_to_connect));
                            if (!isFinishing() && !getAppInactive(Main.this)) {
                                toast.show();
                            }
                            showErrorStatus(Main.this);
                            if (bluetoothMonitor != null) {
                                bluetoothMonitor.stop();
                            }
                        }
                        break;
                    case MESSAGE_CONNECTION_LOST:
                        showErrorStatus(Main.this);
                        if (bluetoothMonitor != null) {
                            bluetoothMonitor.stop();
                        }
                        break;
                }
            }
        };

        // Same message codes as the Bluetooth handler, with two differences.
        // MESSAGE_CONNECTION_SUCCESS does not change the status icon, and MESSAGE_CONNECTION_FAILED
        // shows the error name in parentheses after the message.
        mMsgHandlerWifi = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_READ:
                        byte[] readBuf = (byte[]) msg.obj;
                        // construct a string from the valid bytes in the buffer
                        String readMessage = new String(readBuf, 0, msg.arg1);
                        bufferData(Main.this, readMessage);
                        break;
                    case MESSAGE_DEVICE_NAME:
                        setConnectedDeviceName(Main.this, msg.getData().getString(DEVICE_NAME));
                        break;
                    case MESSAGE_TOAST:
                        anchorView.setText(msg.getData().getString(TOAST));
                        if (!isFinishing() && !getAppInactive(Main.this)) {
                            restartToast.show();
                        }
                        break;
                    case MESSAGE_CONNECTION_SUCCESS:
                        setConnectionMethodName(Main.this, msg.getData().getString(CONNECTION_METHOD));
                        updateElmConnectionStatus(Main.this);
                        markInitOk(Main.this);
                        resetRetryCounter(Main.this);
                        initCommandHandler.postDelayed(initCommandRunnable, 1000L);
                        break;
                    case MESSAGE_CONNECTION_FAILED:
                        if (!isFinishing()) {
                            // The error name comes from the message bundle and may be null, in
                            // which case the toast reads "(null)".
                            setConnectionErrorName(Main.this, msg.getData().getString(CONNECTION_ERROR));
                            errorAnchor.setText(getResources().getString(R.string.wifi_unable_to_connect) + "(" + getConnectionErrorName(Main.this) + ")");
                            if (!isFinishing() && !getAppInactive(Main.this)) {
                                toast.show();
                            }
                            showErrorStatus(Main.this);
                            if (wifiMonitor != null) {
                                wifiMonitor.stop();
                            }
                        }
                        break;
                    case MESSAGE_CONNECTION_LOST:
                        showErrorStatus(Main.this);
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

    public int pollCounter;

    public TextView dataTextView;
    public TextView textViewR;
    public TextView chargeRatingTextView;
    public final Runnable readyWaitRunnable;

    /**
     * These static helpers take the instance so other classes can read and set its private fields.
     */
    public static void resetRetryCounter(Main main) { main.tentativiRipetizioneComando = 0; }
    public static void clearCarResponding(Main main) { main.isCarResponding = false; }
    public static void markEcuNoData(Main main) { main.ecuRespondesAlwaysNoData = true; }
    public static void resetAutoupdate(Main main) { main.autostartHandler.removeCallbacks(main.autostartRunnable); }
    public static void enableCommandSender(Main main) { main.isCommandSenderEnabled = true; }

    public static String getFirstDpfCommand(Main main) { return main.firstDpfCommand; }
    public static void sendCommand(Main main, String cmd) { main.commandSender(cmd, 0); }
    public static void disableLogWriting(Main main) { main.toggleLogWriting(Boolean.FALSE); }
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
            // The same id replaces the one posted notification. This runs on every call that passes
            // the checks, even when no state changed.
            mNotificationManager.notify(PERSISTENT_NOTIFICATION_ID, mNotificationBuilder.build());
        }
    }
    public TextView dataValue2Txt;
    public TextView dataValue4Txt;

    /**
     * Selects the command sets, limits and request strings for one engine code, relabels
     * dataValue2Txt, and sets canID. The chosen code is the custom one unless that is 99, in which
     * case the code read from the car is used. The method must run again whenever the engine code,
     * the double-values preference or the selected page changes, because all three feed the
     * result.
     */
    private void aggiornaCurrentCommandsSecondoEngineCode() {
        // A custom code of 99 means no custom choice has been made, so the code reported by the
        // car is used.
        if (engineCodeCustom == 99) {
            engineCodeUsed = engineCodeFromCar;
            // The highlight colour marks that the engine code came from the car, not from a custom
            // choice.
            dataValue2Txt.setTextColor(colorPurpleLight); //evidenzio che ho rilevato manualmente engine code dalla centralina e uso quello!
            String appoggioCo = dataValue2Txt.getText().toString();
            if (appoggioCo.contains(":")) {
                // The limit -1 keeps trailing empty parts, so "Year:" splits into "Year" and "",
                // and arrCo[1] always exists once contains(":") is true. Only the part between the
                // first and second colon survives. For example, "a: 2015: x" keeps "2015".
                String[] arrCo = appoggioCo.split(":", -1);
                // Rebuilds the label from the year part with spaces removed. For example, "Engine:
                // 2015" becomes the engine_year string followed by ": 2015". The rebuilt text
                // again contains ": ", so a later call can still find the year, as long as the
                // resource strings themselves hold no colon.
                dataValue2Txt.setText(getResources().getString(R.string.engine_year) + ": " + arrCo[1].replace(" ", ""));
            }
        } else {
            // A custom code overrides the code reported by the car and is shown in the normal
            // status colour instead of the highlight.
            engineCodeUsed = engineCodeCustom;
            dataValue2Txt.setTextColor(colorGreenLight);
            String appoggioCo = dataValue2Txt.getText().toString();
            if (appoggioCo.contains(":")) {
                String[] arrCo = appoggioCo.split(":", -1);
                // For custom code 13 and text "Engine: 2015", the result is the engine string,
                // then "(13)/", then the year string, then ": 2015".
                dataValue2Txt.setText(getResources().getString(R.string.engine) + "(" + engineCodeCustom + ")/" + getResources().getString(R.string.year) + ": " + arrCo[1].replace(" ", ""));
            }
        }

        // There is no default branch. A code with no case here, such as 23 to 94 or a car-reported
        // 99, leaves every command array, limit and request string as the previous call left it.
        // The lines after the switch index those arrays, so they must already hold a set from an
        // earlier call.
        switch (engineCodeUsed) {
            case 0:
                // preferenceDoubleValues is a Boolean, so unboxing it here throws a
                // NullPointerException if it was never set. The "d" arrays are used when it is
                // true.
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_0d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_0;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_0d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_0;
                }
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_0;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                // Limits_0 holds three requests: [0] field, [1] service and [2] ash. dpfMinValue
                // and sootLimitField are not set for these engines and keep their earlier values.
                fieldLimitsCommand = mSuperCurrentLimitsCommands[0];
                serviceLimitsCommand = mSuperCurrentLimitsCommands[1];
                ashLimitsCommand = mSuperCurrentLimitsCommands[2];
                if (preferenceDoubleValues) {
                    // Both branches take the same indexes. The double-values choice is already
                    // made by which page-1 array was picked above. These three requests always
                    // come from page 1, whatever page is selected.
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            // Limits_1 is used only by this engine.
            case 1:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_1d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_1;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_1d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_1;
                }
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_1;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                // The field limit is fixed at 24 g, and the number and its string must stay equal.
                // Limits_1 holds only two requests, so index 0 is the service request here and
                // fieldLimitsCommand is not reassigned.
                dpfMinValue = new BigDecimal("24");
                sootLimitField = "24"; //gram
                serviceLimitsCommand = mSuperCurrentLimitsCommands[0];
                ashLimitsCommand = mSuperCurrentLimitsCommands[1];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            // Same pattern as case 0. Cases 3, 4, 7, 9, 11, 12 and 17 follow it too, differing
            // only in their page arrays.
            case 2:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_2d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_2;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_2d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_2;
                }
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_0;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                fieldLimitsCommand = mSuperCurrentLimitsCommands[0];
                serviceLimitsCommand = mSuperCurrentLimitsCommands[1];
                ashLimitsCommand = mSuperCurrentLimitsCommands[2];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 3:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_3d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_3;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_3d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_3;
                }
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_0;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                fieldLimitsCommand = mSuperCurrentLimitsCommands[0];
                serviceLimitsCommand = mSuperCurrentLimitsCommands[1];
                ashLimitsCommand = mSuperCurrentLimitsCommands[2];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 4:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_4d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_4;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_4d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_4;
                }
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_0;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                fieldLimitsCommand = mSuperCurrentLimitsCommands[0];
                serviceLimitsCommand = mSuperCurrentLimitsCommands[1];
                ashLimitsCommand = mSuperCurrentLimitsCommands[2];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 5:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_5d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_5;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_5d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_5;
                }
                // Limits_2 is shared with engines 13, 15 and 19 to 22. Its two entries are service
                // [0] and ash [1].
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_2;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                dpfMinValue = new BigDecimal("24");
                sootLimitField = "24"; //gram
                serviceLimitsCommand = mSuperCurrentLimitsCommands[0];
                ashLimitsCommand = mSuperCurrentLimitsCommands[1];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 6:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_6d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_6;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_6d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_6;
                }
                // Limits_3 is shared only with engine 8. Both use a fixed field limit of 24 g.
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_3;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                dpfMinValue = new BigDecimal("24");
                sootLimitField = "24"; //gram
                serviceLimitsCommand = mSuperCurrentLimitsCommands[0];
                ashLimitsCommand = mSuperCurrentLimitsCommands[1];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 7:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_7d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_7;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_7d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_7;
                }
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_0;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                fieldLimitsCommand = mSuperCurrentLimitsCommands[0];
                serviceLimitsCommand = mSuperCurrentLimitsCommands[1];
                ashLimitsCommand = mSuperCurrentLimitsCommands[2];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 8:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_8d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_8;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_8d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_8;
                }
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_3;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                dpfMinValue = new BigDecimal("24");
                sootLimitField = "24"; //gram
                serviceLimitsCommand = mSuperCurrentLimitsCommands[0];
                ashLimitsCommand = mSuperCurrentLimitsCommands[1];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 9:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_9d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_9;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_9d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_9;
                }
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_0;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                fieldLimitsCommand = mSuperCurrentLimitsCommands[0];
                serviceLimitsCommand = mSuperCurrentLimitsCommands[1];
                ashLimitsCommand = mSuperCurrentLimitsCommands[2];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 10:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_10d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_10;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_10d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_10;
                }
                // Limits_4 is shared by 10, 16, 95, 96 and 98. None of these cases assigns field,
                // service or ash request fields from it.
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_4;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                dpfMinValue = new BigDecimal("24");
                sootLimitField = "24"; //gram
                // Engines 10, 16, 95, 96 and 98 fix both limits in the app, at 24 or 20 g and 40
                // g. None of fieldLimitsCommand, serviceLimitsCommand or ashLimitsCommand is
                // reassigned in these cases, so they keep the values from whichever engine was set
                // before. firstLimitsCommand still reads index 0 of this limits set further down.
                dpfMaxValue = new BigDecimal("40");
                sootLimitService = "40"; //gram
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 11:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_11d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_11;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_11d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_11;
                }
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_0;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                fieldLimitsCommand = mSuperCurrentLimitsCommands[0];
                serviceLimitsCommand = mSuperCurrentLimitsCommands[1];
                ashLimitsCommand = mSuperCurrentLimitsCommands[2];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 12:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_12d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_12;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_12d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_12;
                }
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_0;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                fieldLimitsCommand = mSuperCurrentLimitsCommands[0];
                serviceLimitsCommand = mSuperCurrentLimitsCommands[1];
                ashLimitsCommand = mSuperCurrentLimitsCommands[2];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 13:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_13d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_13;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_13d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_13;
                }
                // Same limits set as case 5. Case 19 borrows this case's page arrays.
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_2;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                dpfMinValue = new BigDecimal("24");
                sootLimitField = "24"; //gram
                serviceLimitsCommand = mSuperCurrentLimitsCommands[0];
                ashLimitsCommand = mSuperCurrentLimitsCommands[1];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 14:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_14d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_14;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_14d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_14;
                }
                // Limits_5 is used only by this engine.
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_5;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                dpfMinValue = new BigDecimal("24");
                sootLimitField = "24"; //gram
                serviceLimitsCommand = mSuperCurrentLimitsCommands[0];
                ashLimitsCommand = mSuperCurrentLimitsCommands[1];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 15:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_15d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_15;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_15d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_15;
                }
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_2;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                // The field limit is 30 g, the same as for 19 to 22. Cases 5 and 13, which share
                // Limits_2, use 24 g.
                dpfMinValue = new BigDecimal("30");
                sootLimitField = "30"; //gram
                serviceLimitsCommand = mSuperCurrentLimitsCommands[0];
                ashLimitsCommand = mSuperCurrentLimitsCommands[1];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 16:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_16d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_16;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_16d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_16;
                }
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_4;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                dpfMinValue = new BigDecimal("24");
                sootLimitField = "24"; //gram
                dpfMaxValue = new BigDecimal("40");
                sootLimitService = "40"; //gram
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 17:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_17d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_17;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_17d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_17;
                }
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_0;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                fieldLimitsCommand = mSuperCurrentLimitsCommands[0];
                serviceLimitsCommand = mSuperCurrentLimitsCommands[1];
                ashLimitsCommand = mSuperCurrentLimitsCommands[2];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 18:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_18d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_18;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_18d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_18;
                }
                // Limits_6 is shared with engine 97.
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_6;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                dpfMinValue = new BigDecimal("24");
                sootLimitField = "24"; //gram
                serviceLimitsCommand = mSuperCurrentLimitsCommands[0];
                ashLimitsCommand = mSuperCurrentLimitsCommands[1];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 19:
                // Engine 19 reuses the page arrays of engine 13 rather than its own. It differs
                // from case 13 only in the fixed field limit, which is 30 g here and 24 g there.
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_13d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_13;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_13d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_13;
                }
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_2;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                dpfMinValue = new BigDecimal("30");
                sootLimitField = "30"; //gram
                serviceLimitsCommand = mSuperCurrentLimitsCommands[0];
                ashLimitsCommand = mSuperCurrentLimitsCommands[1];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 20:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_20d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_20;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_20d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_20;
                }
                // Cases 20 to 22 repeat case 15 with their own page arrays. They use Limits_2 and
                // a 30 g field limit.
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_2;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                dpfMinValue = new BigDecimal("30");
                sootLimitField = "30"; //gram
                serviceLimitsCommand = mSuperCurrentLimitsCommands[0];
                ashLimitsCommand = mSuperCurrentLimitsCommands[1];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 21:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_21d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_21;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_21d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_21;
                }
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_2;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                dpfMinValue = new BigDecimal("30");
                sootLimitField = "30"; //gram
                serviceLimitsCommand = mSuperCurrentLimitsCommands[0];
                ashLimitsCommand = mSuperCurrentLimitsCommands[1];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 22:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_22d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_22;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_22d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_22;
                }
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_2;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                dpfMinValue = new BigDecimal("30");
                sootLimitField = "30"; //gram
                serviceLimitsCommand = mSuperCurrentLimitsCommands[0];
                ashLimitsCommand = mSuperCurrentLimitsCommands[1];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 95:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_95d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_95;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_95d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_95;
                }
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_4;
                // Static_2 is used only by 95. Its index 0 still becomes the first static command,
                // but its request strings are not read.
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_2;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                // Engines 95 and 96 are the only ones with a 20 g field limit. Their service limit
                // is 40 g.
                dpfMinValue = new BigDecimal("20");
                sootLimitField = "20"; //gram
                dpfMaxValue = new BigDecimal("40");
                sootLimitService = "40"; //gram
                // This overwrites the label built above the switch with fixed text. The fixed text
                // has no colon, so the colon-based relabel in a later call leaves it as it is and
                // only changes its colour.
                dataValue2Txt.setText("1,6 CRDI");
                dataValue4Txt.setText("Sportage NQ5");
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 96:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_96d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_96;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_96d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_96;
                }
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_4;
                // Static_1 and Dummy_1 are used only by this engine.
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_1;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_1;
                dpfMinValue = new BigDecimal("20");
                sootLimitField = "20"; //gram
                dpfMaxValue = new BigDecimal("40");
                sootLimitService = "40"; //gram
                // Like case 95, this replaces the label with fixed engine and model text. The
                // static request strings below are kept from before.
                dataValue2Txt.setText("1,5 HDI");
                dataValue4Txt.setText("308");
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 97:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_97d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_97;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_97d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_97;
                }
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_6;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                // Dummy_2 is used only by engine 97, which is also the only engine given canID 29.
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_2;
                dpfMinValue = new BigDecimal("24");
                sootLimitField = "24"; //gram
                serviceLimitsCommand = mSuperCurrentLimitsCommands[0];
                ashLimitsCommand = mSuperCurrentLimitsCommands[1];
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;

            case 98:
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_98d;
                } else {
                    mSuperCurrentDpfDataCommandsPage1 = DataAttribs.mCommandSequenceDp1_98;
                }
                if (preferenceDoubleValues) {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_98d;
                } else {
                    mSuperCurrentDpfDataCommandsPage2 = DataAttribs.mCommandSequenceDp2_98;
                }
                mSuperCurrentLimitsCommands = DataAttribs.mCommandSequenceLimits_4;
                mSuperCurrentStaticCommands = DataAttribs.mCommandSequenceStatic_0;
                mSuperCurrentDummyCommands = DataAttribs.mCommandSequenceDummy_0;
                // Same limits as case 10, with the default static and dummy sets.
                dpfMinValue = new BigDecimal("24");
                sootLimitField = "24"; //gram
                dpfMaxValue = new BigDecimal("40");
                sootLimitService = "40"; //gram
                if (preferenceDoubleValues) {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                } else {
                    sootMassCalc = mSuperCurrentDpfDataCommandsPage1[0]; //Soot Mass Calc (g)
                    counterRegenTime = mSuperCurrentDpfDataCommandsPage1[1]; //Regeneration Counter; Time Between Regens
                    kmSinceLastRegen = mSuperCurrentDpfDataCommandsPage1[2]; //Km SlR:
                }
                break;
        }
        // This must follow the switch so it points at the page arrays just chosen. It is a plain
        // reference to that array object, not a copy. Any value other than 1 or 2 leaves the
        // previously active data commands in place.
        if (paginaSelezionata == 1) {
            mSuperCurrentDpfDataCommands = mSuperCurrentDpfDataCommandsPage1;
        } else if (paginaSelezionata == 2) {
            mSuperCurrentDpfDataCommands = mSuperCurrentDpfDataCommandsPage2;
        }

        // Called only once every per-engine field and the active page are set, and before the
        // first-command fields are refreshed.
        checkFieldRegenOverride();
        // The AT sequence does not depend on the engine. Each engine-specific set read below must
        // have at least one entry.
        firstAtCommand = DataAttribs.mCommandSequenceAt[0];
        firstDummyCommand = mSuperCurrentDummyCommands[0];
        firstStaticDataCommand = mSuperCurrentStaticCommands[0];
        // For three-entry Limits_0 engines this equals the field request. For two-entry sets it
        // equals the service request.
        firstLimitsCommand = mSuperCurrentLimitsCommands[0];
        if (engineCodeUsed == 96 || engineCodeUsed == 95) {
            // engines 95 and 96 keep the previously set static requests
        } else {
            // Indexes 1 to 7 require every static set used by the other engines to hold at least 8
            // entries. Index 0 is read separately as the first static command.
            swCodeRq = mSuperCurrentStaticCommands[1];
            swCodeRevRq = mSuperCurrentStaticCommands[2];
            hwCodeRq = mSuperCurrentStaticCommands[3];
            engineCodeRq = mSuperCurrentStaticCommands[4];
            engineTypeRq = mSuperCurrentStaticCommands[5];
            vinRq = mSuperCurrentStaticCommands[6];
            vinRqAlt = mSuperCurrentStaticCommands[7];
        }

        // Engine 97 is the only code that gets 29. Every other code gets 11, including codes with
        // no case in the switch.
        if (engineCodeUsed == 97) {
            canID = 29; //(0x1d)
        } else {

            canID = 11; //(0xb)
        }
    }

    private static final String CHARGE_RATING_BUFFER_DELIMITER_CHAR_LEVEL_1 = ";";
    private static final String CHARGE_RATING_BUFFER_DELIMITER_CHAR_LEVEL_2 = "/";
    private static final String DEFAULT_FILE_NAME = "Vag_DPF_log";
    private static final String EXT_BCK = ".bck";
    private static final String EXT_TXT = ".txt";
    private static final String FILE_NAME_BACKUP = "Vag_DPF_log_backup";
    private static final String FOLDER = "Vag_DPF";
    private static final String KM = "km";
    private static final String N = "n";
    private static final String ND = "nd";
    public Toast restartToast;
    public TextView anchorView;
    public Toast toast;
    public TextView errorAnchor;
    public int normalForegroundColor;
    public int normalBackgroundColor;

    /**
     * Copies every attribute of strComando into the lastCommand fields. preferenceDistanceUnit,
     * preferenceTempUnit and the "str14" attribute must be non-null before this runs, because
     * equals is called on them.
     */
    private void aggiornaLastCommandAttribs(String strComando) {
        lastCommandStringaDaInviare = DataAttribs.getAttrib(strComando, "strA");
        lastCommandSingoleRichieste = DataAttribs.getAttrib(strComando, "str0");
        lastCommandPosizioneUI = DataAttribs.getAttrib(strComando, "str1");
        lastCommandRispostaParziale = DataAttribs.getAttrib(strComando, "str2");
        lastCommandRichiesto = DataAttribs.getAttrib(strComando, "str3");
        lastCommandTipoDato = DataAttribs.getAttrib(strComando, "str4");
        lastCommandFormatoDato = DataAttribs.getAttrib(strComando, "str5");
        lastCommandTitoloTxt = DataAttribs.getAttrib(strComando, "str6");
        lastCommandTitoloTxtM = DataAttribs.getAttrib(strComando, "str6m");
        lastCommandTitoloTxt_it_it = DataAttribs.getAttrib(strComando, "str7");
        lastCommandTitoloTxtM_it_it = DataAttribs.getAttrib(strComando, "str7m");
        lastCommandDivisore = DataAttribs.getAttrib(strComando, "str8");
        lastCommandValoreACuiSottrarre = DataAttribs.getAttrib(strComando, "str9");
        lastCommandSommatore = DataAttribs.getAttrib(strComando, "str10");
        lastCommandScala = DataAttribs.getAttrib(strComando, "str11");
        lastCommandRigheRisposta = DataAttribs.getAttrib(strComando, "str12");
        lastCommandPossibileNegativo = DataAttribs.getAttrib(strComando, "str13");
        lastCommandUnitaDiMisura = DataAttribs.getAttrib(strComando, "str14");
        // The unit-specific divisor and adder are read after the defaults so they replace them.
        // Kilometres shown as miles take "str8m", and Celsius shown as °F takes both "str8f" and
        // "str10f".
        if ((lastCommandUnitaDiMisura.equals("chilometri") && preferenceDistanceUnit.equals("mi"))) {
            lastCommandDivisore = DataAttribs.getAttrib(strComando, "str8m");
        } else if ((lastCommandUnitaDiMisura.equals("celsius")) && preferenceTempUnit.equals("\u00B0F")) {
            lastCommandDivisore = DataAttribs.getAttrib(strComando, "str8f");
            lastCommandSommatore = DataAttribs.getAttrib(strComando, "str10f");
        }
        lastCommandTipoGrafico = DataAttribs.getAttrib(strComando, "str15");
        // The next command depends on engineCodeUsed, preferenceDoubleValues and canID, so it has
        // to be recomputed when any of them changes.
        lastCommandNextCommand = DataAttribs.getNextCommand(strComando, lastCommandTipoDato, engineCodeUsed, preferenceDoubleValues, canID);
    }

    private void aggiornaNotifica(String textOfNotification, String iconOfNotification) {
        if (preferenceViewStatusbarIcon & postNotificationPermissions) {

            mNotificationBuilder.setContentTitle(textOfNotification);

            if (iconOfNotification.equals("vuota")) {
                if (preferenceSounds) {
                    actualNotificationsIcon = "vuota_audio";
                } else {
                    mNotificationBuilder.setSmallIcon(R.drawable.ic_notify);
                    actualNotificationsIcon = "vuota";
                }
            } else if (iconOfNotification.equals("piena")) {
                if (preferenceSounds) {
                    actualNotificationsIcon = "piena_audio";
                } else {
                    mNotificationBuilder.setSmallIcon(R.drawable.ic_notify_run);
                    actualNotificationsIcon = "piena";
                }
            }
            mNotificationManager.notify(PERSISTENT_NOTIFICATION_ID, mNotificationBuilder.build());
        }
    }

    /**
     * Keeps chargeRatingBuffer as "charge/distance;" entries and shows the charge rate between the
     * current reading and an older entry.
     */
    private void aggiornaRatingRiempimentoChilometrico(BigDecimal distanzaInMetri) {
        // Scales the reading by 1000 and truncates it to a whole number, so 12.3456 becomes
        // "12345".
        BigDecimal distanzaCompleta = distanzaInMetri.multiply(new BigDecimal(1000));
        String distanzaDaAggiungereInMetri = distanzaCompleta.setScale(0, BigDecimal.ROUND_DOWN).toString();

        if (baseCalcoloDistanzaPerChargingRateInMetri.compareTo(BigDecimal.ZERO) < 0) {
            // base di calcolo non ancora impostata: si riparte da zero
            baseCalcoloDistanzaPerChargingRateInMetri = BigDecimal.ZERO;
            distanzaPercorsaDaAvvioInMetri = BigDecimal.ZERO;
            chargeRatingBufferUltimaDistanzaInserita = BigDecimal.ZERO;
        } else {
            // If base plus the new reading falls below the last stored distance, the source
            // counter went backwards. The base then moves to the running total so the total keeps
            // growing. For example, with base 0, last stored 5000 and a new reading of 200, 200 <
            // 5000, so the base becomes the previous total of 5000 and the total becomes 5200.
            if ((baseCalcoloDistanzaPerChargingRateInMetri.add(new BigDecimal(distanzaDaAggiungereInMetri))).compareTo(chargeRatingBufferUltimaDistanzaInserita) < 0) {
                baseCalcoloDistanzaPerChargingRateInMetri = distanzaPercorsaDaAvvioInMetri;
            }
            distanzaPercorsaDaAvvioInMetri = baseCalcoloDistanzaPerChargingRateInMetri.add(new BigDecimal(distanzaDaAggiungereInMetri));
        }
        String distanzaDaComandoDpf = distanzaPercorsaDaAvvioInMetri.toString();
        String datoDiRiferimento = dataText0.getText().toString();
        // While the reference box shows "nd" nothing is stored, and
        // chargeRatingBufferUltimaDistanzaInserita stays unchanged.
        if (datoDiRiferimento.equals(ND)) {
            return;
        }
        if (isSootMassCalcDataChanged && !isSootMassCalcFirstData) {
            // append su chargeRatingBuffer solo se distanzaDaComandoDpf è diverso dal valore scritto l'ultima volta in chargeRatingBufferUltimaDistanzaInserita
            if (!distanzaDaComandoDpf.equals(chargeRatingBufferUltimaDistanzaInserita.toString())) {
                // The entry format must stay "charge/distance;". The split below reads the charge
                // from index 0 and the distance from index 1.
                chargeRatingBuffer.append(datoDiRiferimento).append(CHARGE_RATING_BUFFER_DELIMITER_CHAR_LEVEL_2).append(distanzaDaComandoDpf).append(CHARGE_RATING_BUFFER_DELIMITER_CHAR_LEVEL_1);
                // dato precedente (carica/distanza) rispetto al quale calcolare il rate
                String chargeRatingApp = pulisciChargeRatingBufferOttieniDatoVecchio(distanzaPercorsaDaAvvioInMetri);
                if (!chargeRatingApp.equals("")) {
                    String[] pezziDaSottrarre = chargeRatingApp.split(CHARGE_RATING_BUFFER_DELIMITER_CHAR_LEVEL_2, -1);
                    // Old entries marked "n" or "nd" give no rate. These returns also skip the
                    // update of chargeRatingBufferUltimaDistanzaInserita.
                    if (pezziDaSottrarre[0].equals(N)) {
                        return;
                    } else if (pezziDaSottrarre[0].equals(ND)) {
                        return;
                    }
                    BigDecimal pezziDaSottrarreCharge = new BigDecimal(pezziDaSottrarre[0]);
                    BigDecimal pezziDaSottrarreDistance = new BigDecimal(pezziDaSottrarre[1]);

                    // Distance difference in thousands, truncated to 3 decimals: 15000 - 5000 =
                    // 10000 gives 10.000.
                    BigDecimal distanzaRiempimentoTP = distanzaPercorsaDaAvvioInMetri.subtract(pezziDaSottrarreDistance).divide(new BigDecimal(1000), 3, BigDecimal.ROUND_DOWN);
                    // Charge difference times 1000: 12.5 - 10.0 = 2.5 gives 2500.
                    BigDecimal quantitaTP = (new BigDecimal(datoDiRiferimento)).subtract(pezziDaSottrarreCharge).multiply(new BigDecimal(1000));
                    // A zero distance difference would make the divide below throw
                    // ArithmeticException.
                    if (distanzaRiempimentoTP.compareTo(BigDecimal.ZERO) != 0) {
                        // Rounded half up to a whole number: 2500 / 10.000 = 250, shown as "250
                        // mg/km" only when extra data is enabled.
                        String rateEsatto = quantitaTP.divide(distanzaRiempimentoTP, 0, BigDecimal.ROUND_HALF_UP).toString();
                        if (preferenceViewExtraData) {
                            chargeRatingTextView.setText(rateEsatto + " mg/" + preferenceDistanceUnit);
                        }
                    }
                }
                // Only set after an append, so the same distance is never appended twice in a row.
                chargeRatingBufferUltimaDistanzaInserita = distanzaPercorsaDaAvvioInMetri;
            }
        }
    }

    private void animaColoreCasellaTesto(final View view, final String funzione, final String settaTesto,
                                         int coloreInizio, int coloreFine, final int coloreFinale,
                                         long tempoAnimazione, final int ripetiAnimazioneVolte,
                                         final int modalitaRipetizione) {
        ObjectAnimator animazioneColorazione = ObjectAnimator.ofInt(view, funzione, coloreInizio, coloreFine);
        // A system animator scale of 0 means animations are off, so the end state is applied at
        // once in the else branch. Dividing by a non-zero scale offsets the system scaling,
        // keeping the visible duration near tempoAnimazione.
        if (animatorDurationScale != 0) {
            animazioneColorazione.setDuration((long) (tempoAnimazione / animatorDurationScale));
            animazioneColorazione.setEvaluator(new ArgbEvaluator());
            animazioneColorazione.setRepeatCount(ripetiAnimazioneVolte);
            animazioneColorazione.setRepeatMode(modalitaRipetizione);
            animazioneColorazione.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // This is an exact class match. Subclasses of TextView take the else branch,
                    // which only applies backgroundColor.
                    if (view.getClass() == TextView.class) {
                        TextView textView = (TextView) view;
                        // An empty settaTesto leaves the current text unchanged.
                        if (!settaTesto.equals("")) {
                            textView.setText(settaTesto);
                        }
                        if (funzione.equals("textColor"))
                            textView.setTextColor(coloreFinale);

                    } else {
                        if (funzione.equals("backgroundColor"))
                            view.setBackgroundColor(coloreFinale);

                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animazioneColorazione.start();
        } else {
            if (view.getClass() == TextView.class) {
                TextView textView = (TextView) view;
                if (!settaTesto.equals("")) {
                    textView.setText(settaTesto);
                }
                if (funzione.equals("textColor"))
                    textView.setTextColor(coloreFinale);
            } else {
                if (funzione.equals("backgroundColor"))
                    view.setBackgroundColor(coloreFinale);
            }
        }
    }

    private void animazioneRicezioneDati(int rotazione, boolean dpfOk) {
        // animazione di ricezione dati
        if (dpfOk) {
            autoUpdateBackground.setColor(normalBackgroundColor);
        } else {
            autoUpdateBackground.setColor(normalForegroundColor);
        }
        // Rotation wraps only when it equals exactly 360, so steps must divide 360. With 90 the
        // sequence is 90, 180, 270, 360, then 90 again.
        if (autoUpdateIconMask.getRotation() == 360) {
            autoUpdateIconMask.setRotation(rotazione);
        } else {
            autoUpdateIconMask.setRotation(autoUpdateIconMask.getRotation() + rotazione);
        }
    }

    /**
     * Each char becomes its hex code without padding, so "AT" gives "4154". A char below 0x10
     * gives a single digit, so the output width is not fixed per char.
     */
    private String ascii2hexConverter(String ascii) {
        String Hexed = "";
        for (int i = 0; i < ascii.length(); i++) {

            //grab the hex in the form of a string
            String temp = Integer.toHexString(ascii.charAt(i));
            Hexed = Hexed + temp;
        }
        Hexed = Hexed.toUpperCase();
        return Hexed;
    }

    private void azzeraLastCommandAttribs() {
        lastCommandSent = "";
        lastCommandStringaDaInviare = "";
        lastCommandSingoleRichieste = "";
        lastCommandPosizioneUI = "";
        lastCommandRispostaParziale = "";
        lastCommandRichiesto = "";
        lastCommandTipoDato = "";
        lastCommandFormatoDato = "";
        lastCommandTitoloTxt = "";
        lastCommandTitoloTxtM = "";
        lastCommandTitoloTxt_it_it = "";
        lastCommandTitoloTxtM_it_it = "";
        // The divisor resets to "1", a neutral divisor, unlike the other attributes, which reset
        // to empty.
        lastCommandDivisore = "1";
        lastCommandValoreACuiSottrarre = "";
        lastCommandSommatore = "";
        lastCommandScala = "";
        lastCommandRigheRisposta = "";
        lastCommandPossibileNegativo = "";
        lastCommandTipoGrafico = "";
        lastCommandNextCommand = "";
    }

    private void buildLogFileNameAndPath() {

        Calendar cal = Calendar.getInstance();

        // Day and month are zero-padded to two digits. Calendar.MONTH is zero-based, hence the +1.
        String day = String.format("%02d", (cal.get(Calendar.DAY_OF_MONTH)));
        String month = String.format("%02d", (cal.get(Calendar.MONTH) + 1));
        String year = String.format("%02d", cal.get(Calendar.YEAR));

        // File names are DEFAULT_FILE_NAME with year, month and day for "Dayly", year and month
        // for "Monthly", year only for "Yearly", and no suffix otherwise.
        switch (preferenceLogType) {
            case "Dayly":
                logFileName = DEFAULT_FILE_NAME + "_" + year + "_" + month + "_" + day;
                break;
            case "Monthly":
                logFileName = DEFAULT_FILE_NAME + "_" + year + "_" + month;
                break;
            case "Yearly":
                logFileName = DEFAULT_FILE_NAME + "_" + year;
                break;
            case "Single":
                logFileName = DEFAULT_FILE_NAME;
                break;
            default:
                logFileName = DEFAULT_FILE_NAME;
                break;
        }
        // From Android R on, files come from the tree URI stored in "log_file_uri", where "0"
        // means none is set. With no URI, the DocumentFile fields keep their previous values.
        // findFile gives null when the file does not exist yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final String prefUri = mPreferences.getString("log_file_uri", "0");
            if (prefUri != null && !prefUri.equals("0")) {
                Uri tUri = Uri.parse(prefUri);
                if (tUri != null) {
                    documentMediaStorage = DocumentFile.fromTreeUri(this, tUri);
                    documentFileDataStorage = DocumentFile.fromTreeUri(this, tUri).findFile(logFileName + EXT_TXT);
                    // The backup here is FILE_NAME_BACKUP with ".txt". The legacy path below uses
                    // DEFAULT_FILE_NAME with ".bck".
                    documentFileDataStorageBackup = DocumentFile.fromTreeUri(this, tUri).findFile(FILE_NAME_BACKUP + EXT_TXT);
                }
            }
        } else {
            // Before Android R the log lives in the Vag_DPF folder at the external storage root.
            mediaStorage = new File(Environment.getExternalStorageDirectory() + "/" + FOLDER);
            fileDataStorage = new File(mediaStorage + "/" + logFileName + EXT_TXT);
            fileDataStorageBackup = new File(mediaStorage + "/" + DEFAULT_FILE_NAME + EXT_BCK);
        }
    }

    /**
     * Dispatch uses the button's current label, so labels must match the string resources exactly.
     */
    private void buttonOnClick(View v) {
        if (v.getId() == R.id.conn_discon_txt) {
            TextView btn = (TextView) v;

            String txt_conn_discon_txt = btn.getText().toString();
            if (txt_conn_discon_txt.equals(getResources().getString(R.string.connect))) {
                // connect
                if (wifiMode) {
                    enableWifiAndConnect();
                } else {
                    // bluetoothPermissions is read right after this check, and Bluetooth is
                    // enabled only if it is true.
                    checkBluetoothPermissions(true);
                    if (bluetoothPermissions) {
                        enableBluetoothAndConnect();
                    }
                }
            } else if (txt_conn_discon_txt.equals(getResources().getString(R.string.disconnect))) {
                disconnectDevice();
            }
        } else if (v.getId() == R.id.initRefresh_txt) {
            TextView btn = (TextView) v;

            String txt_init_refresh_txt = btn.getText().toString();
            if (txt_init_refresh_txt.equals(getResources().getString(R.string.init_elm))) {
                // Init resets the retry counter and the last-command attributes before sending the
                // first AT command, so no stale attributes apply to its reply.
                initOk = true;
                uiStatusElmConnessione();
                tentativiRipetizioneComando = 0;
                azzeraLastCommandAttribs();
                commandSender(firstAtCommand, 0);
            } else if (txt_init_refresh_txt.equals(getResources().getString(R.string.update))) {
                ecuRespondesAlwaysNoData = true;
                uiStatusAggiornamentoManualeDatiInCorso();
                commandSender(firstDpfCommand, 0);
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void checkAndLoadPrefChanged() {
        if (!"".equals(preferenceTimerDelay)) {
            preferenceTimerDelay = "";
            if (preferenceViewExtraData) {
                String delayViewed = Integer.parseInt(preferenceTimerDelay) / 1000 + " s";
                throw null;
            }
            if (preferenceTimerDelay.equals("0")) {
                readingDelayZero = true;
            } else {
                readingDelayZero = false;
            }
        }
        boolean canBusCommandChanged = false;
        if (true == preferenceViewExtraData) {
            preferenceViewExtraData = false;
            canBusCommandChanged = true;
        }
        if (true == preferenceAutoConnectOnStart) {
            preferenceAutoConnectOnStart = false;
        }
        if (true == preferenceAutostartCommunication) {
            preferenceAutostartCommunication = false;
        }
        boolean tempAutoDisableBluetoothWifi = mPreferences.getBoolean("auto_disable_bluetooth_wifi", false);

        if (!tempAutoDisableBluetoothWifi == preferenceAutoDisableBluetoothWifi) {
            preferenceAutoDisableBluetoothWifi = tempAutoDisableBluetoothWifi;
        }
        if (true == preferenceFastReading) {
            preferenceFastReading = false;
        }
        boolean engineCodeChanged = false;
        // The stored value must parse as an int. Integer.parseInt throws NumberFormatException
        // otherwise. The default is "99".
        int tempEngineCodeCustom = Integer.parseInt(mPreferences.getString("engine_custom_select", "99"));
        if (tempEngineCodeCustom != engineCodeCustom) {
            engineCodeCustom = tempEngineCodeCustom;
            engineCodeChanged = true;
            // The limits view is reset only once the app state is 20 or above.
            if (appState >= 20) {
                uiStatusElmConnessoLimitiSconosciuti();
            }
        }
        if (!"".equals(fieldRegenOverride)) {
            fieldRegenOverride = "";
            checkFieldRegenOverride();
        }
        if (preferenceCustomSoundNotification != 0) {
            preferenceCustomSoundNotification = 0;
        }
        boolean dataLogChanged = false;
        int tempAdditionalData = Integer.parseInt(mPreferences.getString("additional_data", "2"));
        if (preferenceAdditionalData != tempAdditionalData) {
            preferenceAdditionalData = tempAdditionalData;
            dataLogChanged = true;
        }
        String tempChargeRatingRef = mPreferences.getString("charge_rating_ref", "Distance");
        if (!tempChargeRatingRef.equals(preferenceChargeRatingRef)) {
            preferenceChargeRatingRef = tempChargeRatingRef;
            dataLogChanged = true;
        }
        boolean tempWriteLogToFile = mPreferences.getBoolean("write_log", false);
        if (tempWriteLogToFile != preferenceWriteLogToFile) {
            preferenceWriteLogToFile = tempWriteLogToFile;
            if (preferenceWriteLogToFile) {
                if (writePermissions) {
                    toggleLogWriting(true);
                }
            } else {
                toggleLogWriting(false);
            }
        }
        if ("" != preferenceLogType) {
            preferenceLogType = "";
        }
        if (!"".equals(preferenceLogSizeWarning)) {
            preferenceLogSizeWarning = "";
            if (("").equals("")) {
                preferenceLogSizeWarningInt = 0;
            } else {
                preferenceLogSizeWarningInt = Integer.parseInt(preferenceLogSizeWarning);
            }
        }
        // A changed connection type or device address only sets a flag here. The disconnect
        // happens after loadPref().
        String tempConnType = mPreferences.getString("adapter_connection_type", "");
        boolean connectionTypeChanged = false;
        if (!tempConnType.equals(preferenceConnectionType)) {
            preferenceConnectionType = tempConnType;
            if (tempConnType.equals("WIFI")) {
                setWifiMode(true);
            } else {
                setWifiMode(false);
            }
            connectionTypeChanged = true;
        }
        String tempMacAddress = mPreferences.getString("bluetooth_mac", "--");
        if (!tempMacAddress.equals(preferenceDeviceAddress)) {
            preferenceDeviceAddress = tempMacAddress;
            connectionTypeChanged = true;
        }
        // An orientation change is only announced and takes effect after a restart. The toast is
        // suppressed while the app is inactive.
        String prefScreenOrientation = mPreferences.getString("screen_orientation", "Portrait");
        if (!prefScreenOrientation.equals(preferenceScreenOrientation)) {
            if (!TextHelper.setTextIsFinishing(this, R.string.restartToApplyLayoutChanges, anchorView)) {
                if (!isAppInactive)
                    restartToast.show();
            }
        }
        "Blue".equals(preferenceAppTheme);

        String prefDataLanguage = mPreferences.getString("dpf_data_language", "English");
        if (!prefDataLanguage.equals(preferenceDpfDataLanguage)) {
            preferenceDpfDataLanguage = prefDataLanguage;
            dataLogChanged = true;
        }
        String tempDistUni = mPreferences.getString("distance_unit", KM);
        if (!tempDistUni.equals(preferenceDistanceUnit)) {
            preferenceDistanceUnit = tempDistUni;
            dataLogChanged = true;
        }
        String tempTempUni = mPreferences.getString("temp_unit", "°C");
        if (!tempTempUni.equals(preferenceTempUnit)) {
            preferenceTempUnit = tempTempUni;
            dataLogChanged = true;
        }
        if (true == preferenceViewStatusbarIcon) {
            preferenceViewStatusbarIcon = false;
            if (!preferenceViewStatusbarIcon) {
                try {
                    mNotificationManager.cancelAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                actualNotificationsIcon = "nessuna";
            } else {
                checkPostNotificationPermissions();
                if (!postNotificationPermissions) {
                    if (!TextHelper.setTextIsFinishing(this, R.string.post_notification_permissions_missing, errorAnchor)) {
                        toast.show();
                    }
                    mPreferences.edit().putBoolean("view_statusbar_icon", false).apply();
                } else {
                    switch (appState) {
                        case APP_REGULAR_IDLE:
                            aggiornaNotifica(getResources().getString(R.string.vag_dpf_connected), "vuota");
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        if (true == preferenceSounds) {
            preferenceSounds = false;
            notificaAudioIconaAttiva(preferenceSounds);
            aggiornaAudioNotifica();
        }
        // The change flags are all computed before loadPref() runs, and the reactions below use
        // them afterwards.
        loadPref();
        // A data-log change writes the title row to the file if it was already written, then
        // clears both buffers. Setting the base to -1 makes the next distance reading restart from
        // zero.
        if (dataLogChanged) {
            reimpostaTestiCaselleDpf();
            if (preferenceWriteLogToFile && fileDataStorageWritten) {
                appendLogDataOnSdcard(sequenzaTitoliPerDataLog);
            }
            dataLogBuffer.setLength(0);
            preferenceDataLogBufferIsComplete = false;
            baseCalcoloDistanzaPerChargingRateInMetri = new BigDecimal(-1);
            chargeRatingBuffer.setLength(0);
        }
        if (engineCodeChanged) {
            aggiornaCurrentCommandsSecondoEngineCode();
            reimpostaTestiCaselleDpf();
        }
        if (connectionTypeChanged) {
            // Only states 20 to 69 are disconnected when the connection settings change.
            if (appState >= 20 && appState <= 69) {
                disconnectDevice();
            }
        }
        if (canBusCommandChanged) {
            reimpostaExtraData();
        }
        // Auto-disable turns off the radio that is not in use, and only if the app turned it on.
        if (wifiMode && preferenceAutoDisableBluetoothWifi) {
            if (bluetoothEnabledByApp) {
                bluetoothAdapter.disable();
            }
        } else if (!wifiMode && preferenceAutoDisableBluetoothWifi) {
            if (wifiEnabledByApp) {
                wifiManager.setWifiEnabled(false);
            }
        }
    }

    public final Handler initCommandHandler;
    public final Handler commandSenderHandler;
    public final Handler interruptHandler;
    public TextView dataValue3Txt;

    public AlertDialog.Builder errorDialogBuilder;

    public final Runnable autostartRunnable;

    // task di timeout della risposta
    public final Runnable interruptRunnable;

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
            final String cleanedResponse = mResponseBufferCleaned;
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
            if (!cleanedResponse.equals("")) {
                interruptHandler.removeCallbacks(interruptRunnable);
                mResponseBuffer = "";
            }
            // quindi a questo punto si verifica il contenuto della stringa
            if (cleanedResponse.equals("ETNEDNEP")) {
                dataRispostaErrata(cleanedResponse, false);
            } else if (!cleanedResponse.equals("")) {
                dataAnalyzer(cleanedResponse);
            }
        }
    }

    /**
     * The order of these replacements matters; see the notes below. toUpperCase runs after the
     * status words are removed, so only upper-case "STOPPED" and "SEARCHING..." are stripped.
     */
    private String dataRawCleaner(String rawResponse) {
        String retval = rawResponse;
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
     * always true. connectOnGrant selects request code 196 or 194 so the result callback can tell
     * the callers apart. The request is asynchronous, so a grant does not set the flag here.
     */
    private void checkBluetoothPermissions(boolean connectOnGrant) {
        // Checks the Bluetooth permissions below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    Main.this,
                    Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                bluetoothPermissions = false;
                if (connectOnGrant) {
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
                    // On Android 10 and later, with Wi-Fi off, only the settings panel is opened
                    // (request code REQUEST_ENABLE_WIFI). No connection is started here.
                    startActivityForResult(new Intent(Settings.Panel.ACTION_WIFI), REQUEST_ENABLE_WIFI);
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

                        if (!TextHelper.setTextIsFinishing(this, com.zendeno.vagdpf_free.R.string.select_device_from_preferences, anchorView) && !isAppInactive) {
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
    private void commandSender(String lastCommandSent, int sendMode) {

        if (!isCommandSenderEnabled) {
            return;
        }

        // preparazione attributi tipo dato, stringa e righe...
        if (!lastCommandSent.equals("01020304")) {
            this.lastCommandSent = lastCommandSent;
            aggiornaLastCommandAttribs(lastCommandSent);
        }

        // Commands starting with "NULL" are never sent. The chain jumps straight to the next one,
        // with sendMode reset to 0.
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
                        autostartHandler.postDelayed(autostartRunnable, 0);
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
                        errorDialogBuilder.setMessage(errorMsg);
                        errorDialogBuilder.setNegativeButton(getResources().getString(com.zendeno.vagdpf_free.R.string.copy_to_clip), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText("text", errorMsg);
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
                        errorDialogBuilder.setMessage(errorConnectivityMsg);
                        errorDialogBuilder.setNegativeButton(getResources().getString(com.zendeno.vagdpf_free.R.string.copy_to_clip), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText("text", errorConnectivityMsg);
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
            // With sendMode 0 and fast reading, "dp" commands carry their expected row count. With
            // sendMode 2, multi-row commands carry "9". Any other value sends no row suffix.
            switch (sendMode) {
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
            commandSenderHandler.postDelayed(commandSenderRunnable, tentativiRipetizioneComando * sendCommandDelayOnError);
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

    private static final boolean DEBUG = false;
    /**
     * Set by the limits responses. Field falls back to 24 and service is derived from field when
     * the car reports zero.
     */
    public BigDecimal fieldSootLimit;
    public BigDecimal serviceSootLimit;
    public TextView dataValue1Txt;

    /**
     * Decodes a hex-text response to the command described by the lastCommand* fields. The
     * character at index 3 selects a single frame ("0") or a first frame ("1"). Any other
     * character skips decoding.
     */
    private void dataRispostaCorretta(String rawData) {

        //1. Animate data reception
        animazioneRicezioneDati(10, false);

        int length = rawData.length();
        int firstFrameDataStart = 11;
        // Shorter strings skip all decoding but still reach the connection flag, the retry reset
        // and the next command.
        if (length >= 11) {
            rawData.substring(0, 3);
            String frameType = rawData.substring(3, 4);
            boolean singleFrame = frameType.equals("0");
            String dataValue1 = "";
            if (singleFrame) {
                // A single frame is always accepted, so the retry counter restarts even if the
                // payload ends up empty.
                tentativiRipetizioneComando = 0;
                // Single frame: the two digits after the header give the number of bytes
                String frameLength = rawData.substring(3, 5);
                int pos;
                // A "4" at index 5 starts the payload at 9, otherwise at 11. The end is 5 + 2 ×
                // frame length, so "05" with start 9 yields 6 hex characters (3 bytes) and with
                // start 11 yields 4.
                if (rawData.substring(5, 6).equals("4")) {
                    pos = 9;
                } else {
                    pos = 11;
                }
                // Each branch checks the string is long enough for its substring. An unlisted
                // frame length, or "03" with start 11, leaves dataValue1 empty so nothing is
                // decoded.
                if (frameLength.equals("03") && length >= 11) {
                    dataValue1 = rawData.substring(pos, 11);
                } else if (frameLength.equals("04") && length >= 13) {
                    dataValue1 = rawData.substring(pos, 13);
                } else if (frameLength.equals("05") && length >= 15) {
                    dataValue1 = rawData.substring(pos, 15);
                } else if (frameLength.equals("06") && length >= 17) {
                    dataValue1 = rawData.substring(pos, 17);
                } else if (frameLength.equals("07") && length >= 19) {
                    dataValue1 = rawData.substring(pos, 19);
                }
                if (dataValue1.length() > 0) {
                    // Here "dp" is a substring test, while "static" and "limits" below need exact
                    // equality.
                    if (lastCommandTipoDato.contains("dp") && isInteger(dataValue1, 16)) {
                        if (lastCommandFormatoDato.equals("nu")) {
                            // Generic formula: raw ÷ divisor, truncated to 10 decimals, plus the
                            // adder. If the subtrahend is not the literal string "null", the
                            // result is subtrahend minus that. Example: 0x0190 = 400, divisor
                            // "10", adder "0", subtrahend "100" gives 100 − 40 = 60.
                            BigDecimal rawValue = new BigDecimal(hex2decConverter(dataValue1, lastCommandPossibileNegativo));
                            // A divisor of "0" makes BigDecimal.divide throw ArithmeticException.
                            // Every numeric config string must parse as a BigDecimal.
                            BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                            // DOWN truncates toward zero, both here and in the displayed value.
                            // −1.29 at scale 1 shows as −1.2.
                            RoundingMode mode = RoundingMode.DOWN;
                            BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                    .add(new BigDecimal(lastCommandSommatore));
                            BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                    ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                            // The display gets the value cut to lastCommandScala decimals. The
                            // unscaled result is passed separately as the last argument.
                            dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode), lastCommandSent,
                                    lastCommandPosizioneUI, lastCommandScala, result);
                        } else if (!lastCommandFormatoDato.equals("nunu")) {
                            // Only an exact 8-character payload (4 bytes) is decoded, and only its
                            // third byte, characters 4–5, is used. "0A0B0C0D" yields 0x0C = 12.
                            if (lastCommandFormatoDato.equals("numu4f3") && dataValue1.length() >= 8) {
                                if (dataValue1.length() == 8) {
                                    dataValue1.substring(0, 2);
                                    dataValue1.substring(2, 4);
                                    String thirdByte = dataValue1.substring(4, 6);
                                    dataValue1.substring(6, 8);
                                    BigDecimal rawValue = new BigDecimal(hex2decConverter(thirdByte,
                                            lastCommandPossibileNegativo));
                                    BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                    RoundingMode mode = RoundingMode.DOWN;
                                    BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                            .add(new BigDecimal(lastCommandSommatore));
                                    BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                            ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled)
                                            : scaled;
                                    dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                            lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                                }
                            } else if (!lastCommandFormatoDato.equals("as")) {
                                // Same formula, but the text goes to the distance field with the
                                // unit preference appended. When file logging is on, the value is
                                // also appended to the log buffer followed by a tab.
                                if (lastCommandFormatoDato.equals("distanceDriven_type1")) {
                                    BigDecimal rawValue = new BigDecimal(hex2decConverter(dataValue1,
                                            lastCommandPossibileNegativo));
                                    BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                    RoundingMode mode = RoundingMode.DOWN;
                                    BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                            .add(new BigDecimal(lastCommandSommatore));
                                    String distance = (!lastCommandValoreACuiSottrarre.equals("null")
                                            ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled)
                                            : scaled).setScale(Integer.parseInt(lastCommandScala), mode).toString();
                                    dataTextView.setText(distance + " " + preferenceDistanceUnit);
                                    if (preferenceWriteLogToFile) {
                                        dataLogBuffer.append(distance + "\t");
                                    }
                                } else if (lastCommandFormatoDato.equals("extract_1_2_4_formula1") && dataValue1.length() >= 8) {
                                    String firstByte = dataValue1.substring(0, 2);
                                    String secondByte = dataValue1.substring(2, 4);
                                    String fourthByte = dataValue1.substring(6, 8);
                                    BigDecimal wordValue = new BigDecimal(hex2decConverter(firstByte + secondByte, "0"));
                                    BigDecimal byteValue = new BigDecimal(hex2decConverter(fourthByte, "0"));
                                    BigDecimal zero = BigDecimal.ZERO;
                                    if (wordValue.compareTo(zero) == 0) {
                                        dataTxtUpdater(zero, lastCommandSent, lastCommandPosizioneUI,
                                                lastCommandScala, zero);
                                    } else {
                                        BigDecimal twenty = new BigDecimal("20");
                                        RoundingMode mode = RoundingMode.DOWN;
                                        BigDecimal result = byteValue.divide(wordValue.divide(twenty, 10, mode), 10,
                                                mode);
                                        // This format rounds the display HALF_UP, unlike the
                                        // truncation used by the generic formula.
                                        dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala),
                                                RoundingMode.HALF_UP), lastCommandSent, lastCommandPosizioneUI,
                                                lastCommandScala, result);
                                    }
                                }
                            }
                        }
                    } else if (lastCommandTipoDato.equals("static")) {
                        if (lastCommandFormatoDato.equals("as")) {
                            // engineCodeFromCar comes from the 4-byte payload. Matching is
                            // case-sensitive String equality, so a payload with lowercase hex
                            // digits falls through to default.
                            if (lastCommandSent.equals(engineCodeRq)) {
                                switch (dataValue1) {
                                    case "43414142":
                                        engineCodeFromCar = 2;
                                        break;
                                    case "43414143":
                                        engineCodeFromCar = 2;
                                        break;
                                    case "43414741":
                                        engineCodeFromCar = 7;
                                        break;
                                    case "43414841":
                                        engineCodeFromCar = 7;
                                        break;
                                    case "43415041":
                                        engineCodeFromCar = 7;
                                        break;
                                    case "43415941":
                                        engineCodeFromCar = 6;
                                        break;
                                    case "43415942":
                                        engineCodeFromCar = 6;
                                        break;
                                    case "43415943":
                                        engineCodeFromCar = 6;
                                        break;
                                    case "43415944":
                                        engineCodeFromCar = 8;
                                        break;
                                    case "43435741":
                                        engineCodeFromCar = 7;
                                        break;
                                    case "43445543":
                                        engineCodeFromCar = 11;
                                        break;
                                    case "43445544":
                                        engineCodeFromCar = 11;
                                        break;
                                    case "43464341":
                                        engineCodeFromCar = 10;
                                        break;
                                    case "43464642":
                                        engineCodeFromCar = 2;
                                        break;
                                    // This key needs hwCodeRqValue, which is set by the hwCodeRq
                                    // response. That response must be handled before the engine
                                    // code request, or the equals call on a null field throws
                                    // NullPointerException.
                                    case "43464742":
                                        if (hwCodeRqValue.equals("03L906018MH")) {
                                            engineCodeFromCar = 11;
                                            break;
                                        }
                                        engineCodeFromCar = 2;
                                        break;
                                    case "43464743":
                                        engineCodeFromCar = 2;
                                        break;
                                    case "43464841":
                                        engineCodeFromCar = 3;
                                        break;
                                    case "43464843":
                                        engineCodeFromCar = 3;
                                        break;
                                    case "43464844":
                                        engineCodeFromCar = 3;
                                        break;
                                    case "43464A42":
                                        engineCodeFromCar = 11;
                                        break;
                                    case "43465741":
                                        engineCodeFromCar = 1;
                                        break;
                                    case "43474C42":
                                        engineCodeFromCar = 2;
                                        break;
                                    case "43474C43":
                                        engineCodeFromCar = 2;
                                        break;
                                    case "43475142":
                                        engineCodeFromCar = 17;
                                        break;
                                    case "434A4341":
                                        engineCodeFromCar = 2;
                                        break;
                                    case "434A4342":
                                        engineCodeFromCar = 2;
                                        break;
                                    case "434A4344":
                                        engineCodeFromCar = 2;
                                        break;
                                    case "434B4643":
                                        engineCodeFromCar = 0;
                                        break;
                                    case "434C4142":
                                        engineCodeFromCar = 2;
                                        break;
                                    case "434C4841":
                                        engineCodeFromCar = 0;
                                        break;
                                    case "434E4841":
                                        engineCodeFromCar = 9;
                                        break;
                                    case "43524243":
                                        engineCodeFromCar = 0;
                                        break;
                                    case "43524341":
                                        engineCodeFromCar = 17;
                                        break;
                                    case "43524B42":
                                        engineCodeFromCar = 12;
                                        break;
                                    case "43524C42":
                                        engineCodeFromCar = 4;
                                        break;
                                    case "43524D42":
                                        engineCodeFromCar = 4;
                                        break;
                                    case "43525444":
                                        engineCodeFromCar = 16;
                                        break;
                                    case "43525541":
                                        engineCodeFromCar = 12;
                                        break;
                                    case "43534841":
                                        engineCodeFromCar = 2;
                                        break;
                                    case "43535544":
                                        engineCodeFromCar = 9;
                                        break;
                                    case "43554141":
                                        engineCodeFromCar = 9;
                                        break;
                                    case "43554E41":
                                        engineCodeFromCar = 4;
                                        break;
                                    case "43555041":
                                        engineCodeFromCar = 4;
                                        break;
                                    case "43555341":
                                        engineCodeFromCar = 5;
                                        break;
                                    case "43555342":
                                        engineCodeFromCar = 5;
                                        break;
                                    case "43555441":
                                        engineCodeFromCar = 5;
                                        break;
                                    case "43555541":
                                        engineCodeFromCar = 9;
                                        break;
                                    case "43555542":
                                        engineCodeFromCar = 9;
                                        break;
                                    case "43584641":
                                        engineCodeFromCar = 19;
                                        break;
                                    case "43584841":
                                        // The software revision decides between 15, 20 and 13.
                                        // swCodeRevRqValue is set by the swCodeRevRq response,
                                        // which must come earlier in the sequence.
                                        if (swCodeRevRqValue.equals("6186")) {
                                            engineCodeFromCar = 15;
                                            break;
                                        }
                                        if (swCodeRevRqValue.equals("9698")) {
                                            engineCodeFromCar = 20;
                                            break;
                                        }
                                        engineCodeFromCar = 13;
                                        break;
                                    case "43585841":
                                        engineCodeFromCar = 5;
                                        break;
                                    case "43585842":
                                        engineCodeFromCar = 5;
                                        break;
                                    case "44415541":
                                        engineCodeFromCar = 13;
                                        break;
                                    case "44415641":
                                        // Revision 9793 gives 22; any other revision gives 15.
                                        if (swCodeRevRqValue.equals("9793")) {
                                            engineCodeFromCar = 22;
                                            break;
                                        }
                                        engineCodeFromCar = 15;
                                        break;
                                    case "44424743":
                                        engineCodeFromCar = 9;
                                        break;
                                    case "44435841":
                                        engineCodeFromCar = 4;
                                        break;
                                    case "44435941":
                                        engineCodeFromCar = 9;
                                        break;
                                    case "44435A41":
                                        engineCodeFromCar = 14;
                                        break;
                                    case "44444441":
                                        engineCodeFromCar = 9;
                                        break;
                                    case "44445941":
                                        engineCodeFromCar = 5;
                                        break;
                                    case "44455441":
                                        engineCodeFromCar = 14;
                                        break;
                                    case "44455541":
                                        engineCodeFromCar = 14;
                                        break;
                                    case "44464341":
                                        engineCodeFromCar = 12;
                                        break;
                                    case "44464541":
                                        engineCodeFromCar = 9;
                                        break;
                                    case "44464641":
                                        // Gives 14 unless the revision is 3191 or 3953, which give
                                        // 12.
                                        if (!swCodeRevRqValue.equals("3191") && !swCodeRevRqValue.equals("3953")) {
                                            engineCodeFromCar = 14;
                                            break;
                                        }
                                        engineCodeFromCar = 12;
                                        break;
                                    case "44464741":
                                        engineCodeFromCar = 14;
                                        break;
                                    case "44464841":
                                        // Gives 12 unless the revision is 3916 or 3019, which give
                                        // 14.
                                        if (!swCodeRevRqValue.equals("3916") && !swCodeRevRqValue.equals("3019")) {
                                            engineCodeFromCar = 12;
                                            break;
                                        }
                                        engineCodeFromCar = 14;
                                        break;
                                    case "44464C41":
                                        engineCodeFromCar = 9;
                                        break;
                                    case "44465342":
                                        engineCodeFromCar = 9;
                                        break;
                                    case "44465346":
                                        engineCodeFromCar = 9;
                                        break;
                                    case "44474441":
                                        engineCodeFromCar = 14;
                                        break;
                                    case "44474442":
                                        engineCodeFromCar = 14;
                                        break;
                                    case "44475441":
                                        engineCodeFromCar = 13;
                                        break;
                                    case "44475444":
                                        engineCodeFromCar = 13;
                                        break;
                                    case "44475445":
                                        engineCodeFromCar = 13;
                                        break;
                                    case "444A4741":
                                        engineCodeFromCar = 14;
                                        break;
                                    case "444B5A41":
                                        engineCodeFromCar = 98;
                                        break;
                                    case "444C5542":
                                        engineCodeFromCar = 9;
                                        break;
                                    case "444E4141":
                                        engineCodeFromCar = 21;
                                        break;
                                    case "44545443":
                                        engineCodeFromCar = 18;
                                        break;
                                    case "44545541":
                                        engineCodeFromCar = 18;
                                        break;
                                    // An unmatched payload leaves engineCodeFromCar at 0, the same
                                    // value a few listed keys map to. The warning shows only when
                                    // engineCodeCustom is 99 and the user has not dismissed it
                                    // before.
                                    default:
                                        {
                                            engineCodeFromCar = 0;
                                            // The same preference key is written by the "don't
                                            // show again" button. Both strings must stay
                                            // identical.
                                            boolean warningDismissed = mPreferences.getBoolean("engine_unknown_warning_dismiss", false);
                                            if (engineCodeCustom == 99 && !warningDismissed) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                                // Not cancelable, so the dialog closes only through
                                                // one of its two buttons.
                                                builder.setCancelable(false);
                                                builder.setPositiveButton(getResources()
                                                        .getString(R.string.close),
                                                        new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface di, int which) {
                                                        di.dismiss();
                                                    }
                                                });
                                                builder.setNegativeButton(getResources()
                                                        .getString(R.string.dont_show_again),
                                                        new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface di, int which) {
                                                        // apply() writes the flag asynchronously, and later
                                                        // reads from the same SharedPreferences see the new
                                                        // value.
                                                        mPreferences.edit()
                                                                .putBoolean("engine_unknown_warning_dismiss", true)
                                                                .apply();
                                                        di.dismiss();
                                                    }
                                                });
                                                builder.setTitle(getResources()
                                                        .getString(R.string.engine_code_unknown));
                                                builder.setMessage(getResources()
                                                        .getString(R.string.engine_code_unknown_text));
                                                Dialog dialog = builder.create();
                                                // Showing a dialog for a finishing activity fails in
                                                // Android, so it is built but not shown in that
                                                // case. isAppInactive is a Boolean and must be
                                                // non-null here or unboxing throws.
                                                if (!isFinishing() && !isAppInactive) {
                                                    dialog.show();
                                                }
                                            }
                                            break;
                                        }
                                }
                                // Runs on every engine code response, known or unknown, and after
                                // engineCodeFromCar has been assigned on every path. This order
                                // must hold for the two calls that follow.
                                dataValue2Txt.setText(getResources().getString(R.string.engine_year)
                                        + ": " + hex2asciiConverter3(dataValue1));
                                aggiornaCurrentCommandsSecondoEngineCode();
                                reimpostaTestiCaselleDpf();
                            } else if (lastCommandSent.equals(swCodeRevRq)) {
                                // The chained assignment stores the revision for the engine code
                                // mapping and shows it. The text is appended after "/", so the
                                // swCodeRq response must have set the SW text first, and a
                                // repeated response appends again.
                                String swRevision = swCodeRevRqValue = hex2asciiConverter3(dataValue1);
                                dataValue1Txt.setText(dataValue1Txt.getText() + "/" + swRevision);
                            }
                        } else {
                            lastCommandFormatoDato.equals("nu");
                        }
                    } else if (lastCommandTipoDato.equals("limits")) {
                        if (lastCommandFormatoDato.equals("nu")) {
                            BigDecimal limit;
                            if (isInteger(dataValue1, 16)) {
                                // Limits are divided straight to lastCommandScala decimals with
                                // HALF_UP, then the adder is applied. There is no subtrahend step.
                                // Example: 0x0172 = 370, divisor "10", scale "1", adder "0" gives
                                // 37.0.
                                limit = new BigDecimal(hex2decConverter(dataValue1, "1"))
                                        .divide(new BigDecimal(lastCommandDivisore), Integer.parseInt(lastCommandScala),
                                        RoundingMode.HALF_UP).add(new BigDecimal(lastCommandSommatore));
                            } else {
                                limit = BigDecimal.ZERO;
                            }
                            // A zero or unparsable field limit is replaced by 24. The override
                            // check runs only after fieldSootLimit and its string copy hold the
                            // final value.
                            if (lastCommandSent.equals(fieldLimitsCommand)) {
                                fieldSootLimit = limit;
                                if (limit.compareTo(BigDecimal.ZERO) == 0) {
                                    fieldSootLimit = new BigDecimal("24");
                                }
                                sootLimitField = fieldSootLimit.toString();
                                checkFieldRegenOverride();
                            } else if (lastCommandSent.equals(serviceLimitsCommand)) {
                                // A zero or unparsable service limit gets a fallback derived from
                                // fieldSootLimit. The field limits response must therefore be
                                // handled first, or compareTo on a null field throws.
                                serviceSootLimit = limit;
                                if (limit.compareTo(BigDecimal.ZERO) == 0) {
                                    // serviceSootLimit is zero at this point, so the first branch
                                    // is taken only when fieldSootLimit is below zero. Otherwise
                                    // the fallback is fieldSootLimit + 16, for example 24 + 16 =
                                    // 40.
                                    if (serviceSootLimit.compareTo(fieldSootLimit) > 0) {
                                        serviceSootLimit = new BigDecimal("40");
                                    } else {
                                        serviceSootLimit = fieldSootLimit.add(new BigDecimal(16));
                                    }
                                }
                                sootLimitService = serviceSootLimit.toString();
                            } else {
                                lastCommandSent.equals(ashLimitsCommand);
                            }
                        } else {
                            lastCommandFormatoDato.equals("as");
                        }
                    }
                }
            } else if (frameType.equals("1") && length >= 19) {
                // First frame of a multi-frame response
                String serviceId = rawData.substring(0, 3);
                // The three hex characters after the frame-type digit give the total byte count of
                // the whole response. Example: "1014" after the header gives 0x014 = 20 bytes.
                String pid = rawData.substring(4, 7);
                int pos;
                // A "4" at index 7 means two header bytes are skipped and the payload starts at
                // 11. Otherwise three are skipped and it starts at 13. pos records the same count
                // in hex characters, 4 or 6, so the expected length below stays consistent with
                // the start index.
                if (rawData.substring(7, 8).equals("4")) {
                    pos = 4;
                } else {
                    pos = 6;
                    firstFrameDataStart = 13;
                }
                rawData.split(serviceId, -1);
                int lengthOfBytesToReceive;
                // A non-hex length becomes 0. That never satisfies the completeness check, so the
                // response is treated as incomplete.
                if (isInteger(pid, 16)) {
                    lengthOfBytesToReceive = Integer.parseInt(hex2decConverter(pid, "0").toString());
                } else {
                    lengthOfBytesToReceive = 0;
                }
                // Join the payload of the frames, skipping each frame's header
                String multiFrameData;
                // Only exact multiples of 19 characters from 19 to 247 are accepted, that is 1 to
                // 13 frames sent back to back with no separators. Any other length leaves
                // multiFrameData empty, so the response counts as incomplete below.
                if (rawData.length() == 247) {
                    StringBuilder builder = new StringBuilder();
                    // Each frame is 19 characters. The first frame's payload runs from
                    // firstFrameDataStart to 19. Each later frame k skips its 5-character prefix
                    // and keeps the 14 characters from 19k+5 to 19k+19. For a 57-character
                    // response the kept slices are 11–19 (or 13–19), 24–38 and 43–57.
                    builder.append(rawData.substring(firstFrameDataStart, 19)).append(rawData.substring(24, 38));
                    builder.append(rawData.substring(43, 57)).append(rawData.substring(62, 76));
                    builder.append(rawData.substring(81, 95)).append(rawData.substring(100, 114));
                    builder.append(rawData.substring(119, 133)).append(rawData.substring(138, 152));
                    builder.append(rawData.substring(157, 171)).append(rawData.substring(176, 190));
                    builder.append(rawData.substring(195, 209)).append(rawData.substring(214, 228));
                    multiFrameData = builder.append(rawData.substring(233, 247)).toString();
                } else if (rawData.length() == 228) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(rawData.substring(firstFrameDataStart, 19)).append(rawData.substring(24, 38));
                    builder.append(rawData.substring(43, 57)).append(rawData.substring(62, 76));
                    builder.append(rawData.substring(81, 95)).append(rawData.substring(100, 114));
                    builder.append(rawData.substring(119, 133)).append(rawData.substring(138, 152));
                    builder.append(rawData.substring(157, 171)).append(rawData.substring(176, 190));
                    multiFrameData = builder.append(rawData.substring(195, 209)).append(rawData.substring(214, 228)).toString();
                } else if (rawData.length() == 209) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(rawData.substring(firstFrameDataStart, 19)).append(rawData.substring(24, 38));
                    builder.append(rawData.substring(43, 57)).append(rawData.substring(62, 76));
                    builder.append(rawData.substring(81, 95)).append(rawData.substring(100, 114));
                    builder.append(rawData.substring(119, 133)).append(rawData.substring(138, 152));
                    builder.append(rawData.substring(157, 171)).append(rawData.substring(176, 190));
                    multiFrameData = builder.append(rawData.substring(195, 209)).toString();
                } else if (rawData.length() == 190) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(rawData.substring(firstFrameDataStart, 19)).append(rawData.substring(24, 38));
                    builder.append(rawData.substring(43, 57)).append(rawData.substring(62, 76));
                    builder.append(rawData.substring(81, 95)).append(rawData.substring(100, 114));
                    builder.append(rawData.substring(119, 133)).append(rawData.substring(138, 152));
                    multiFrameData = builder.append(rawData.substring(157, 171)).append(rawData.substring(176, 190)).toString();
                } else if (rawData.length() == 171) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(rawData.substring(firstFrameDataStart, 19)).append(rawData.substring(24, 38));
                    builder.append(rawData.substring(43, 57)).append(rawData.substring(62, 76));
                    builder.append(rawData.substring(81, 95)).append(rawData.substring(100, 114));
                    builder.append(rawData.substring(119, 133)).append(rawData.substring(138, 152));
                    multiFrameData = builder.append(rawData.substring(157, 171)).toString();
                } else if (rawData.length() == 152) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(rawData.substring(firstFrameDataStart, 19)).append(rawData.substring(24, 38));
                    builder.append(rawData.substring(43, 57)).append(rawData.substring(62, 76));
                    builder.append(rawData.substring(81, 95)).append(rawData.substring(100, 114));
                    multiFrameData = builder.append(rawData.substring(119, 133)).append(rawData.substring(138, 152)).toString();
                } else if (rawData.length() == 133) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(rawData.substring(firstFrameDataStart, 19)).append(rawData.substring(24, 38));
                    builder.append(rawData.substring(43, 57)).append(rawData.substring(62, 76));
                    builder.append(rawData.substring(81, 95)).append(rawData.substring(100, 114));
                    multiFrameData = builder.append(rawData.substring(119, 133)).toString();
                } else if (rawData.length() == 114) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(rawData.substring(firstFrameDataStart, 19)).append(rawData.substring(24, 38));
                    builder.append(rawData.substring(43, 57)).append(rawData.substring(62, 76));
                    multiFrameData = builder.append(rawData.substring(81, 95)).append(rawData.substring(100, 114)).toString();
                } else if (rawData.length() == 95) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(rawData.substring(firstFrameDataStart, 19)).append(rawData.substring(24, 38));
                    builder.append(rawData.substring(43, 57)).append(rawData.substring(62, 76));
                    multiFrameData = builder.append(rawData.substring(81, 95)).toString();
                } else if (rawData.length() == 76) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(rawData.substring(firstFrameDataStart, 19)).append(rawData.substring(24, 38));
                    multiFrameData = builder.append(rawData.substring(43, 57)).append(rawData.substring(62, 76)).toString();
                } else if (rawData.length() == 57) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(rawData.substring(firstFrameDataStart, 19)).append(rawData.substring(24, 38));
                    multiFrameData = builder.append(rawData.substring(43, 57)).toString();
                } else if (rawData.length() == 38) {
                    multiFrameData = rawData.substring(firstFrameDataStart, 19) + rawData.substring(24, 38);
                } else if (rawData.length() == 19) {
                    multiFrameData = rawData.substring(firstFrameDataStart, 19);
                } else {
                    multiFrameData = "";
                }
                int multiFrameLength = multiFrameData.length();
                // The declared byte count in hex characters, minus the header bytes already
                // skipped, is the expected payload length. Truncating to it drops the padding of
                // the last frame. Example: length 0x014 = 20 bytes with pos 6 gives 40 − 6 = 34
                // characters, and three frames give 6 + 14 + 14 = 34.
                int dataValue1Max = lengthOfBytesToReceive * 2 - pos;
                if (multiFrameLength >= dataValue1Max && lengthOfBytesToReceive > 0) {
                    multiFrameData = multiFrameData.substring(0, dataValue1Max);
                    tentativiRipetizioneComando = 0;
                } else if (preferenceFastReading) {
                    tentativiRipetizioneComando = 0;
                } else {
                    // Without fast reading, a short or unparsable response goes to
                    // dataRispostaErrata and the method returns. That skips the connection flag,
                    // the retry reset and the commandSender call at the end. The only exception is
                    // text containing a buffer-full marker, which is decoded as it stands.
                    if (!multiFrameData.contains("BUFFERFULL") && !multiFrameData.contains("BUFFER FULL")) {
                        dataRispostaErrata(rawData, true);
                        return;
                    }
                    tentativiRipetizioneComando = 0;
                }
                if (!multiFrameData.equals("") && isInteger(multiFrameData, 16)) {
                    if (lastCommandTipoDato.contains("dp")) {
                        // The assembled data is split on the ASCII text of characters 12–19 of
                        // lastCommandSent, so that command string must be at least 20 characters.
                        // Each piece uses the entry at the same index of every comma list and
                        // updates the display under its own request name and UI position.
                        if (lastCommandFormatoDato.equals("nudop")) {
                            String[] values = multiFrameData.split(hex2asciiConverter3(lastCommandSent.substring(12, 20)), -1);
                            // Limit -1 keeps empty leading and trailing pieces. Every list must
                            // therefore have at least as many entries as values has pieces, or
                            // indexing throws ArrayIndexOutOfBoundsException.
                            String[] requests = lastCommandSingoleRichieste.split(",", -1);
                            String[] uiPositions = lastCommandPosizioneUI.split(",", -1);
                            String[] negatives = lastCommandPossibileNegativo.split(",", -1);
                            String[] divisors = lastCommandDivisore.split(",", -1);
                            String[] adders = lastCommandSommatore.split(",", -1);
                            String[] scales = lastCommandScala.split(",", -1);
                            String[] subtrahends = lastCommandValoreACuiSottrarre.split(",", -1);
                            for (int index = 0; index < values.length; index++) {
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(values[index], negatives[index]));
                                BigDecimal divisor = new BigDecimal(divisors[index]);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode).add(new BigDecimal(adders[index]));
                                if (!subtrahends[index].equals("null")) {
                                    scaled = new BigDecimal(subtrahends[index]).subtract(scaled);
                                }
                                dataTxtUpdater(scaled.setScale(Integer.parseInt(scales[index]), mode), requests[index],
                                        uiPositions[index], scales[index], scaled);
                            }
                        } else if (lastCommandFormatoDato.equals("nugemel2")) {
                            String[] values = multiFrameData.split(hex2asciiConverter3(lastCommandSent.substring(12, 20)), -1);
                            String[] negatives = lastCommandPossibileNegativo.split(",", -1);
                            String[] divisors = lastCommandDivisore.split(",", -1);
                            String[] adders = lastCommandSommatore.split(",", -1);
                            String[] scales = lastCommandScala.split(",", -1);
                            String[] subtrahends = lastCommandValoreACuiSottrarre.split(",", -1);
                            for (int index = 0; index < values.length; index++) {
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(values[index], negatives[index]));
                                BigDecimal divisor = new BigDecimal(divisors[index]);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode).add(new BigDecimal(adders[index]));
                                if (!subtrahends[index].equals("null")) {
                                    scaled = new BigDecimal(subtrahends[index]).subtract(scaled);
                                }
                                dataValue1 = dataValue1 + scaled.setScale(Integer.parseInt(scales[index]), mode).toString() + "/";
                            }
                            if (dataValue1.length() > 2) {
                                dataValue1 = dataValue1.substring(0, dataValue1.length() - 1);
                            }
                            getDataTxt(lastCommandPosizioneUI).setText(dataValue1);
                        } else if (lastCommandFormatoDato.equals("numu5f2+3")) {
                            // Exactly 28 hex characters (14 bytes) are required. Two values are
                            // read, characters 8–15 and 16–19, using the first two entries of each
                            // comma list.
                            if (multiFrameData.length() == 28) {
                                String[] values = {multiFrameData.substring(8, 16), multiFrameData.substring(16, 20)};
                                String[] negatives = lastCommandPossibileNegativo.split(",", -1);
                                String[] divisors = lastCommandDivisore.split(",", -1);
                                String[] adders = lastCommandSommatore.split(",", -1);
                                String[] scales = lastCommandScala.split(",", -1);
                                String[] subtrahends = lastCommandValoreACuiSottrarre.split(",", -1);
                                for (int index = 0; index < 2; index++) {
                                    BigDecimal rawValue = new BigDecimal(hex2decConverter(values[index], negatives[index]));
                                    BigDecimal divisor = new BigDecimal(divisors[index]);
                                    RoundingMode mode = RoundingMode.DOWN;
                                    BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                            .add(new BigDecimal(adders[index]));
                                    if (!subtrahends[index].equals("null")) {
                                        scaled = new BigDecimal(subtrahends[index]).subtract(scaled);
                                    }
                                    dataValue1 = dataValue1 + scaled.setScale(Integer.parseInt(scales[index]), mode).toString() + "/";
                                }
                                if (dataValue1.length() > 2) {
                                    dataValue1 = dataValue1.substring(0, dataValue1.length() - 1);
                                }
                                getDataTxt(lastCommandPosizioneUI).setText(dataValue1);
                            }
                        } else if (lastCommandFormatoDato.equals("numu7f2")) {
                            // In these numu formats the number after "numu" is the exact assembled
                            // length in bytes. The numbers after "f" are 1-based byte positions,
                            // most significant first. Example: numu46f19+18 reads byte 18 at
                            // characters 34–35 and byte 19 at 36–37, then joins them as byte 19
                            // then byte 18. "34" and "12" give 0x1234 = 4660.
                            if (multiFrameData.length() == 14) {
                                String dataByte = multiFrameData.substring(2, 4);
                                // Any other length skips decoding without an update. This includes
                                // incomplete data let through by fast reading.
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(dataByte, lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu7f3")) {
                            if (multiFrameData.length() == 14) {
                                String dataByte = multiFrameData.substring(4, 6);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(dataByte, lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu7f6")) {
                            if (multiFrameData.length() == 14) {
                                String dataByte = multiFrameData.substring(10, 12);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(dataByte, lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu7f6+7")) {
                            if (multiFrameData.length() == 14) {
                                String firstByte = multiFrameData.substring(10, 12);
                                String secondByte = multiFrameData.substring(12, 14);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(firstByte + secondByte,
                                        lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu7f2+3+4")) {
                            if (multiFrameData.length() == 14) {
                                String firstByte = multiFrameData.substring(2, 4);
                                String secondByte = multiFrameData.substring(4, 6);
                                String thirdByte = multiFrameData.substring(6, 8);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(firstByte + secondByte + thirdByte,
                                        lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu7f5+6+7")) {
                            if (multiFrameData.length() == 14) {
                                String firstByte = multiFrameData.substring(8, 10);
                                String secondByte = multiFrameData.substring(10, 12);
                                String thirdByte = multiFrameData.substring(12, 14);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(firstByte + secondByte + thirdByte,
                                        lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu8f6+5")) {
                            if (multiFrameData.length() == 16) {
                                String firstByte = multiFrameData.substring(8, 10);
                                String secondByte = multiFrameData.substring(10, 12);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(secondByte + firstByte,
                                        lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu9f2+3")) {
                            if (multiFrameData.length() == 18) {
                                String firstByte = multiFrameData.substring(2, 4);
                                String secondByte = multiFrameData.substring(4, 6);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(firstByte + secondByte,
                                        lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu9f4+5")) {
                            if (multiFrameData.length() == 18) {
                                String firstByte = multiFrameData.substring(6, 8);
                                String secondByte = multiFrameData.substring(8, 10);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(firstByte + secondByte,
                                        lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu9f6+7")) {
                            if (multiFrameData.length() == 18) {
                                String firstByte = multiFrameData.substring(10, 12);
                                String secondByte = multiFrameData.substring(12, 14);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(firstByte + secondByte,
                                        lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu9f8+9")) {
                            if (multiFrameData.length() == 18) {
                                String firstByte = multiFrameData.substring(14, 16);
                                String secondByte = multiFrameData.substring(16, 18);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(firstByte + secondByte,
                                        lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu12f5+6")) {
                            if (multiFrameData.length() == 24) {
                                String firstByte = multiFrameData.substring(8, 10);
                                String secondByte = multiFrameData.substring(10, 12);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(firstByte + secondByte,
                                        lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu42f7+8")) {
                            if (multiFrameData.length() == 84) {
                                String firstByte = multiFrameData.substring(12, 14);
                                String secondByte = multiFrameData.substring(14, 16);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(firstByte + secondByte,
                                        lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu46f26")) {
                            if (multiFrameData.length() == 92) {
                                String dataByte = multiFrameData.substring(50, 52);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(dataByte, lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu46f19+18")) {
                            if (multiFrameData.length() == 92) {
                                String firstByte = multiFrameData.substring(34, 36);
                                String secondByte = multiFrameData.substring(36, 38);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(secondByte + firstByte,
                                        lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu46f21+20")) {
                            if (multiFrameData.length() == 92) {
                                String firstByte = multiFrameData.substring(38, 40);
                                String secondByte = multiFrameData.substring(40, 42);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(secondByte + firstByte,
                                        lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu46f23+22")) {
                            if (multiFrameData.length() == 92) {
                                String firstByte = multiFrameData.substring(42, 44);
                                String secondByte = multiFrameData.substring(44, 46);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(secondByte + firstByte,
                                        lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu46f25+24")) {
                            if (multiFrameData.length() == 92) {
                                String firstByte = multiFrameData.substring(46, 48);
                                String secondByte = multiFrameData.substring(48, 50);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(secondByte + firstByte,
                                        lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu46f32+31")) {
                            if (multiFrameData.length() == 92) {
                                String firstByte = multiFrameData.substring(60, 62);
                                String secondByte = multiFrameData.substring(62, 64);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(secondByte + firstByte,
                                        lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu53f6+7")) {
                            if (multiFrameData.length() == 106) {
                                String firstByte = multiFrameData.substring(10, 12);
                                String secondByte = multiFrameData.substring(12, 14);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(firstByte + secondByte,
                                        lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu72f40")) {
                            if (multiFrameData.length() == 144) {
                                String dataByte = multiFrameData.substring(78, 80);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(dataByte, lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("numu72f36+35")) {
                            if (multiFrameData.length() == 144) {
                                String firstByte = multiFrameData.substring(68, 70);
                                String secondByte = multiFrameData.substring(70, 72);
                                BigDecimal rawValue = new BigDecimal(hex2decConverter(secondByte + firstByte,
                                        lastCommandPossibileNegativo));
                                BigDecimal divisor = new BigDecimal(lastCommandDivisore);
                                RoundingMode mode = RoundingMode.DOWN;
                                BigDecimal scaled = rawValue.divide(divisor, 10, mode)
                                        .add(new BigDecimal(lastCommandSommatore));
                                BigDecimal result = !lastCommandValoreACuiSottrarre.equals("null")
                                        ? new BigDecimal(lastCommandValoreACuiSottrarre).subtract(scaled) : scaled;
                                dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), mode),
                                        lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                            }
                        } else if (lastCommandFormatoDato.equals("extract_1_2_formula1") && multiFrameData.length() >= 6) {
                            String firstByte = multiFrameData.substring(0, 2);
                            String secondByte = multiFrameData.substring(2, 4);
                            BigDecimal firstValue = new BigDecimal(hex2decConverter(firstByte, "0"));
                            BigDecimal secondValue = new BigDecimal(hex2decConverter(secondByte, "0"));
                            // Dividing by 128 without a scale is exact because 128 is a power of
                            // two, so no ArithmeticException is possible. Example: byte 1 = 0x80
                            // and byte 2 = 0x0A give 1 + 20 = 21.
                            BigDecimal result = firstValue.divide(new BigDecimal(128))
                                    .add(secondValue.multiply(new BigDecimal(2)));
                            dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), RoundingMode.HALF_UP),
                                    lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                        } else if (lastCommandFormatoDato.equals("extract_1_2_formula2") && multiFrameData.length() >= 6) {
                            String firstByte = multiFrameData.substring(0, 2);
                            String secondByte = multiFrameData.substring(2, 4);
                            // Bytes are little-endian: (byte 1 + byte 2 × 256) ÷ 16, which always
                            // terminates. Example: 0x40, 0x01 gives 320 ÷ 16 = 20.
                            BigDecimal result = new BigDecimal(hex2decConverter(firstByte, "0"))
                                    .add(new BigDecimal(hex2decConverter(secondByte, "0")).multiply(new BigDecimal(256)))
                                    .divide(new BigDecimal(16));
                            dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), RoundingMode.HALF_UP),
                                    lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                        } else if (lastCommandFormatoDato.equals("extract_1_2_formula3") && multiFrameData.length() >= 6) {
                            String firstByte = multiFrameData.substring(0, 2);
                            String secondByte = multiFrameData.substring(2, 4);
                            BigDecimal firstValue = new BigDecimal(hex2decConverter(firstByte, "0"));
                            BigDecimal secondValue = new BigDecimal(hex2decConverter(secondByte, "0"));
                            // Bytes are big-endian: (byte 1 × 256 + byte 2) ÷ 10 − 273.1. Example:
                            // 0x0B, 0xB8 gives 300 − 273.1 = 26.9. The double constructor carries
                            // the binary approximation of 273.1, so the unscaled value has many
                            // decimals until setScale trims it.
                            BigDecimal result = firstValue.multiply(new BigDecimal(256)).add(secondValue)
                                    .divide(new BigDecimal(10)).subtract(new BigDecimal(273.1));
                            dataTxtUpdater(result.setScale(Integer.parseInt(lastCommandScala), RoundingMode.HALF_UP),
                                    lastCommandSent, lastCommandPosizioneUI, lastCommandScala, result);
                        }
                    } else if (lastCommandTipoDato.equals("static")) {
                        // The whole assembled payload is converted to ASCII once and shared by
                        // every static request below.
                        String asciiValue = hex2asciiConverter3(multiFrameData);
                        if (lastCommandSent.equals(swCodeRq)) {
                            dataValue1Txt.setText("SW: " + asciiValue);
                        } else if (lastCommandSent.equals(hwCodeRq)) {
                            // Kept for the engine code mapping, which reads it for one payload.
                            hwCodeRqValue = asciiValue;
                            dataValue3Txt.setText("HW: " + asciiValue);
                        } else if (lastCommandSent.equals(engineTypeRq)) {
                            dataValue4Txt.setText("EngineType: " + asciiValue.trim());
                        } else if (lastCommandSent.equals(vinRq)) {
                            // Passes the trimmed hex data, not the ASCII text, to
                            // estraiModelYearDaVin.
                            vinTrovato = estraiModelYearDaVin(multiFrameData.trim());
                        } else if (lastCommandSent.equals(vinRqAlt)) {
                            // vinTrovato must already be non-null here, which it is once the vinRq
                            // response has been handled. The alternative request fills it only if
                            // the first result was empty.
                            if (vinTrovato.equals("")) {
                                vinTrovato = estraiModelYearDaVin(multiFrameData.trim());
                            }
                            if (!vinTrovato.equals("")) {
                                // The appended year is computed again from this response's data,
                                // not taken from vinTrovato. It is added after "/" to the text set
                                // by the engine code response.
                                dataValue2Txt.setText(dataValue2Txt.getText() + "/" + estraiModelYearDaVin(multiFrameData.trim()));
                            }
                        }
                    }
                }
            }
        }
        // Reached for every response except the incomplete multi-frame rejection, including
        // strings too short to decode.
        if (lastCommandSent.equals(firstDummyCommand)) {
            carConnectionOk = true;
        }
        // Types starting with "at" reset the retry counter whatever the payload held.
        if (lastCommandTipoDato.startsWith("at")) {
            tentativiRipetizioneComando = 0;
        }
        // Always the last step, so each handled response triggers the next command in the chain.
        commandSender(lastCommandNextCommand, 0);
    }

    /**
     * The request codes tell the Wi-Fi and Bluetooth enable results apart.
     */
    private static final int REQUEST_ENABLE_WIFI = 102;
    private static final int REQUEST_ENABLE_BT = 104;

    public final Handler wifiWaitHandler;
    public final Runnable wifiWaitRunnable;
    public final Handler bluetoothWaitHandler;

    public View dataBlock0;
    public View dataBlock1;
    public View dataBlock2;
    public AutoResizeTextView dataText0;
    public AutoResizeTextView dataText1;
    public AutoResizeTextView dataText2;
    public AutoResizeTextView extraDataText0;
    public AutoResizeTextView extraDataText1;
    public AutoResizeTextView extraDataText2;
    public View dataStatus0;
    public View dataStatus1;
    public View dataStatus2;
    public AutoResizeTextView prevDataText0;
    public AutoResizeTextView prevDataText1;
    public AutoResizeTextView prevDataText2;
    public AutoResizeTextView deltaDataText0;
    public AutoResizeTextView deltaDataText1;
    public AutoResizeTextView deltaDataText2;
    public AutoResizeTextView titleText0;
    public AutoResizeTextView titleText1;
    public AutoResizeTextView titleText2;

    public static boolean isDebuggable(Context context) {
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    /**
     * Never returns null. A failed lookup or a null installer both give "".
     */
    public static String installerSource(Context context) {
        String installer = "";
        String installer2 = "";
        try {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Throwable ignored) {
        }
        if (null != installer) installer2 = installer;
        return installer2;
    }

    /**
     * A '-' is accepted only at index 0 and never alone. '+' is rejected. "" and "-" give false.
     * "1A" is true for radix 16 and false for radix 10.
     */
    public static boolean isInteger(String value, int radix) {
        if (value.isEmpty()) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (i == 0 && value.charAt(i) == '-') {
                if (value.length() == 1) {
                    return false;
                }
            } else if (Character.digit(value.charAt(i), radix) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as any fingerprint, model, manufacturer, brand/device or product check matches.
     */
    public static boolean isRunningOnEmulator() {
        boolean emuSum = false;
        boolean emulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion");
        if (emulator) emuSum = true;
        if (emuSum) return true;
        emuSum = emuSum | (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
        if (emuSum) return true;
        emuSum = emuSum | ("google_sdk".equals(Build.PRODUCT));
        return emuSum;
    }

    private void enableWifiAndConnect() {
        if (!wifiManager.isWifiEnabled()) {
            // From API 29, apps can no longer toggle Wi-Fi themselves, so the settings panel is
            // opened and its result returns under REQUEST_ENABLE_WIFI. Older versions switch it on
            // directly and check again after 300 ms.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                wifiManager.setWifiEnabled(true);
                wifiWaitHandler.postDelayed(wifiWaitRunnable, 300);
            } else {
                startActivityForResult(new Intent(Settings.Panel.ACTION_WIFI), REQUEST_ENABLE_WIFI);
            }
        } else connectDevice();
    }

    @SuppressLint("MissingPermission")
    private void enableBluetoothAndConnect() {
        // With a null adapter nothing happens, and no state is set.
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                connectDevice();
            } else {
                setAppState(APP_BT_ENABLING);
                // From API 33, apps cannot call enable(), so the system enable dialog is used.
                // Older versions enable directly and check again after 300 ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                } else {
                    bluetoothAdapter.enable();
                    bluetoothWaitHandler.postDelayed(bluetoothWaitRunnable, 300);
                }
            }
        }
    }
    public BigDecimal bigValueK;
    public BigDecimal bigValueL;
    public Boolean flagI;
    public Boolean flagH;
    public Boolean flagJ;

    public static String getCommandSenderRunnableRowToSendFinal(Main mainActivity) {
        return mainActivity.commandSenderRunnableRowToSendFinal;
    }

    /**
     * Positions "0" to "2" map to the three blocks, "3" to "11" give null, and any other string
     * falls back to block 0. A null position throws in the switch. The getters below follow the
     * same rule.
     */
    private View getBlock(String position) {
        switch (position) {
            case "0":
                return dataBlock0;
            case "1":
                return dataBlock1;
            case "2":
                return dataBlock2;
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
            case "9":
            case "10":
            case "11":
                return null;
            default:
                return dataBlock0;
        }
    }

    private View getDataStatus(String position) {
        switch (position) {
            case "0":
                return dataStatus0;
            case "1":
                return dataStatus1;
            case "2":
                return dataStatus2;
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
            case "9":
            case "10":
            case "11":
                return null;
            default:
                return dataStatus0;
        }
    }

    private TextView getDataTxt(String position) {
        switch (position) {
            case "0":
                return dataText0;
            case "1":
                return dataText1;
            case "2":
                return dataText2;
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
            case "9":
            case "10":
            case "11":
                return null;
            default:
                return dataText0;
        }
    }

    private TextView getPrevDataTxt(String position) {
        switch (position) {
            case "0":
                return prevDataText0;
            case "1":
                return prevDataText1;
            case "2":
                return prevDataText2;
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
            case "9":
            case "10":
            case "11":
                return null;
            default:
                return prevDataText0;
        }
    }

    private TextView getDeltaDataTxt(String position) {
        switch (position) {
            case "0":
                return deltaDataText0;
            case "1":
                return deltaDataText1;
            case "2":
                return deltaDataText2;
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
            case "9":
            case "10":
            case "11":
                return null;
            default:
                return deltaDataText0;
        }
    }

    private TextView getTitleTxt(String position) {
        switch (position) {
            case "0":
                return titleText0;
            case "1":
                return titleText1;
            case "2":
                return titleText2;
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
            case "9":
            case "10":
            case "11":
                return null;
            default:
                return titleText0;
        }
    }

    private TextView getExtraDataTxt(String position) {
        switch (position) {
            case "0":
                return extraDataText0;
            case "1":
                return extraDataText1;
            case "2":
                return extraDataText2;
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
            case "9":
            case "10":
            case "11":
                return null;
            default:
                return extraDataText0;
        }
    }

    public static void clearResponseBuffer(Main mainActivity) {
        mainActivity.mResponseBuffer = "";
    }

    public static boolean isWaitingForResponse(Main mainActivity) {
        return mainActivity.isWaitingForResponse;
    }

    public static String getFirstAtCommand(Main mainActivity) {
        return mainActivity.firstAtCommand;
    }

    /**
     * Every two hex digits become one character, and the result is uppercased, e.g. "6162" gives
     * "AB". An odd length throws StringIndexOutOfBoundsException, a non-hex pair throws
     * NumberFormatException, and "" gives "".
     */
    private String hex2asciiConverter(String str) {
        String sb = "";
        for (int i = 0; i < str.length(); i += 2) {
            String output = str.substring(i, (i + 2));
            int decimal = Integer.parseInt(output, 16);
            sb += (char) decimal;
        }
        return sb.toUpperCase();
    }

    private void dataRispostaErrata(String strData, boolean forzaSpedizioneFormatoDato) {
        animazioneRicezioneDati(10, true);
        // GESTIONE ERRORE BUSINIT (Inizializzazione ELM Fallita)
        if (strData.contains("BUSINIT")) {
            // Only one re-initialization is allowed while the counter is 0. Setting it to 1 means
            // the next BUSINIT disconnects instead.
            if (contatoreBusinitReset == 0) {
                initOk = true;
                uiStatusElmConnessione();
                tentativiRipetizioneComando = 0;
                contatoreBusinitReset = 1;
                commandSender(firstAtCommand, 0); // Inizia il protocollo
            } else {
                disconnectDevice();
                // The toast shows only when setTextIsFinishing returns false and the app is not inactive.
                if (!TextHelper.setTextIsFinishing(this, R.string.businit_error, errorAnchor) && !isAppInactive) {
                    toast.show();
                }
            }
        } else {
            // Every position listed in lastCommandPosizioneUI (comma-separated) gets its status
            // view set to the error color. Ids are resolved by name, as "block"+n and then
            // "data_status" inside that block. Nothing is marked when the list is empty or the
            // response contains the given marker.
            if (!lastCommandPosizioneUI.equals("") && !strData.contains("ETNEDNEP")) {
                if (lastCommandPosizioneUI.contains(",")) {
                    // A limit of -1 keeps empty entries, so "1," yields "1" and "".
                    String[] parts = lastCommandPosizioneUI.split(",", -1);
                    for (int it = 0; it < parts.length; it++) {
                        impostaColoreDataStatus(findViewById
                                        (getResources()
                                                .getIdentifier("block" + parts[it], "id", getPackageName()))
                                        .findViewById(getResources()
                                                .getIdentifier("data_status", "id", getPackageName())),
                                colorRedLight);
                    }
                } else {
                    impostaColoreDataStatus(findViewById
                                    (getResources()
                                            .getIdentifier("block" + lastCommandPosizioneUI, "id", getPackageName()))
                                    .findViewById(getResources()
                                            .getIdentifier("data_status", "id", getPackageName())),
                            colorRedLight);
                }
            }
            // A failed command is resent while the counter is below tentativiRipetizioneComandoMassimi
            // (3), so it is sent at most 4 times in all. distanceDriven_type commands and this exact
            // response are never resent.
            if (tentativiRipetizioneComando < tentativiRipetizioneComandoMassimi &&
                    !lastCommandFormatoDato.startsWith("distanceDriven_type") &&
                    !strData.equals("7E8037F2231")) {
                tentativiRipetizioneComando++;
                // Mode 2 is used only when the caller forces the data format to be sent again.
                if (!forzaSpedizioneFormatoDato) {
                    commandSender(lastCommandSent, 1);
                } else {
                    commandSender(lastCommandSent, 2);
                }
            } else {
                // When a required AT command runs out of retries, initialization is marked as
                // failed.
                if (lastCommandTipoDato.startsWith("at") && lastCommandRichiesto.equals("si")) {
                    initOk = false;
                }
                // Reset here so the next command starts with its own full retry budget.
                tentativiRipetizioneComando = 0;

                // Failure of the dummy command clears the car connection flag, whatever the
                // retries showed.
                if (lastCommandSent.equals(firstDummyCommand)) {
                    carConnectionOk = false; // ← Disattiva il flag di connessione fittizio
                }

                commandSender(lastCommandNextCommand, 0);
            }
        }
    }

    /**
     * outPosition must be "0" to "2" or a value outside "3" to "11". For "3" to "11",
     * getDataStatus and getDataTxt return null.
     */
    private void dataTxtUpdater(BigDecimal bdOutValue, String cmd, String outPosition, String outFormat, BigDecimal expectedValue) {
        ((GradientDrawable) getDataStatus(outPosition).getBackground()).setColor(colorGreenLight);

        TextView tTxt = getDataTxt(outPosition);
        // BigDecimal.toString may use exponent form, e.g. "1E+3". Because the check below compares
        // text, "1.0" and "1.00" count as a change.
        String newTxtContent = bdOutValue.toString();
        String dataTxtCurr = tTxt.getText().toString();

        // 1. AGGIUNTA DATI AL BUFFER
        if (preferenceWriteLogToFile) {
            dataLogBuffer.append(newTxtContent + "\t");
        }

        // This keys on lastCommandPosizioneUI, not outPosition.
        if (lastCommandPosizioneUI.equals("0")) {
            preferenceDataLogBufferIsComplete = true;
        }

        // 2. AGGIORNAMENTO UI
        if (!dataTxtCurr.equals(newTxtContent)) {
            tTxt.setText(newTxtContent);

            // "nd" is excluded because new BigDecimal would throw NumberFormatException on it. Any
            // other non-numeric text here would throw too.
            if (preferenceAdditionalData == 1 && !dataTxtCurr.equals("nd")) {
                BigDecimal curr = new BigDecimal(dataTxtCurr);

                if (curr.compareTo(bdOutValue) <= 0) {
                    curr.compareTo(bdOutValue);
                }
            }
        }

        // The results of these comparisons are not used
        cmd.equals(counterRegenTime);
        cmd.equals(sootMassCalc);
        cmd.equals(dpfInGasTemp);
        cmd.equals(kmSinceLastRegen);
        lastCommandTitoloTxt.equals("Oil Ash (g)");
        lastCommandTitoloTxt.equals("Oil Ash (l)");
    }

    /**
     * Nothing is done when K is zero or L equals K, because both are divisors below.
     */
    private void dpfConditionManager(BigDecimal bdOutValue, Boolean dpfStatusFlag) {
        // Protezione DivideByZero
        if (bigValueK.compareTo(BigDecimal.ZERO) == 0 || bigValueL.compareTo(bigValueK) == 0) return;

        // Ratio rounded half-up to 2 places. Soot 12 with K 40 gives 0.30 (band 0), and 12.3 / 40
        // = 0.3075 gives 0.31 (band 1).
        BigDecimal aVal = bdOutValue.divide(bigValueK, 2, RoundingMode.HALF_UP);
        // Captured before any band update, so the check below can tell whether dpfConditionStatus
        // has just moved into a Burning state.
        String tempStatus = dpfConditionStatus;
        // Bands run up to 0.30, 0.50, 0.75 and 1.00, and everything above is 4. A true flag picks
        // Burning. Otherwise Normal is picked only when the status already starts with Normal, or
        // after more than 1 soot increment or more than 9 equal readings. If neither holds, the
        // status is left as it was.
        if (aVal.compareTo(new BigDecimal("0.30")) <= 0) {
            if (dpfStatusFlag) {
                setDpfConditionView("Burning0", dpfConditionStatus, false);
            } else if (dpfConditionStatus.startsWith("Normal")) {
                setDpfConditionView("Normal0", dpfConditionStatus, false);
            } else if (contatoreIncrementiSootMass > 1 || contatoreValoriUgualiSootMass > 9) {
                setDpfConditionView("Normal0", dpfConditionStatus, false);
            }
        } else if (aVal.compareTo(new BigDecimal("0.50")) <= 0) {
            if (dpfStatusFlag) {
                setDpfConditionView("Burning1", dpfConditionStatus, false);
            } else if (dpfConditionStatus.startsWith("Normal")) {
                setDpfConditionView("Normal1", dpfConditionStatus, false);
            } else if (contatoreIncrementiSootMass > 1 || contatoreValoriUgualiSootMass > 9) {
                setDpfConditionView("Normal1", dpfConditionStatus, false);
            }
        } else if (aVal.compareTo(new BigDecimal("0.75")) <= 0) {
            if (dpfStatusFlag) {
                setDpfConditionView("Burning2", dpfConditionStatus, false);
            } else if (dpfConditionStatus.startsWith("Normal")) {
                setDpfConditionView("Normal2", dpfConditionStatus, false);
            } else if (contatoreIncrementiSootMass > 1 || contatoreValoriUgualiSootMass > 9) {
                setDpfConditionView("Normal2", dpfConditionStatus, false);
            }
        } else if (aVal.compareTo(new BigDecimal("1.00")) <= 0) {
            if (dpfStatusFlag) {
                setDpfConditionView("Burning3", dpfConditionStatus, false);
            } else if (dpfConditionStatus.startsWith("Normal")) {
                setDpfConditionView("Normal3", dpfConditionStatus, false);
            } else if (contatoreIncrementiSootMass > 1 || contatoreValoriUgualiSootMass > 9) {
                setDpfConditionView("Normal3", dpfConditionStatus, false);
            }
        } else {
            if (dpfStatusFlag) {
                setDpfConditionView("Burning4", dpfConditionStatus, false);
            } else if (dpfConditionStatus.startsWith("Normal")) {
                setDpfConditionView("Normal4", dpfConditionStatus, false);
            } else if (contatoreIncrementiSootMass > 1 || contatoreValoriUgualiSootMass > 9) {
                setDpfConditionView("Normal4", dpfConditionStatus, false);
            }
        }
        // The sound plays once per entry into Burning, not on every reading while burning.
        if (dpfStatusFlag && (!tempStatus.startsWith("Burning") && dpfConditionStatus.startsWith("Burning"))) {
            notificaAudio("burn");
        }
        // Ratio as a percentage, e.g. 0.31 becomes 31.00.
        BigDecimal cVal = aVal.multiply(new BigDecimal("100"));
        if (cVal.compareTo(new BigDecimal("100")) > 0 && !fieldRegenLimitOverwritten) {
            ((bdOutValue.subtract(bigValueK)).divide((bigValueL.subtract(bigValueK)), 2, RoundingMode.HALF_UP)).multiply(new BigDecimal("100"));
            throw null;
        }
        new StringBuilder().append(cVal.toBigInteger().intValue()).append("%");
        throw null;
    }

    /**
     * The app state and UI switch to disconnected before the monitors stop. Either monitor may be
     * null.
     */
    private void disconnectDevice() {
        setAppState(APP_BT_DISCONNECTING);
        uiStatusDisconnesso();
        if (wifiMonitor != null) {
            wifiMonitor.stop();
        }
        if (bluetoothMonitor != null) {
            bluetoothMonitor.stop();
        }
    }

    /**
     * A null view is ignored. The background must be a GradientDrawable, or the cast throws
     * ClassCastException.
     */
    private void impostaColoreDataStatus(View view, int color) {
        if (view != null) {
            ((GradientDrawable) view.getBackground()).setColor(color);
        }
    }

    /**
     * Reads hex as unsigned, or as two's complement when signato is "1" and the first digit is 8
     * to F. The width comes from the string length, so leading zeros count: "FF" signed gives 255
     * - 256 = -1, "FFFE" gives 65534 - 65536 = -2, while "0FF" stays 255.
     */
    private BigInteger hex2decConverter(String hex, String signato) {
        hex = hex.toUpperCase();

        if ((hex.startsWith("8") || hex.startsWith("9") || hex.startsWith("A") || hex.startsWith("B") || hex.startsWith("C") || hex.startsWith("D") || hex.startsWith("E") || hex.startsWith("F")) && (signato.equals("1"))) {
            // 2 to the power of 4 bits per digit, e.g. 256 for two digits, 65536 for four.
            BigInteger tmp = BigInteger.ONE.shiftLeft(hex.length() * 4);
            return new BigInteger(hex, 16).subtract(tmp);
        } else {
            return new BigInteger(hex, 16);
        }
    }

    public static void triggerConnectDevice(Main mainActivity) {
        mainActivity.connectDevice();
    }

    public static void triggerWifiActivation(Main mainActivity) {
        mainActivity.onStartWifiActivation();
    }

    public static void sendObdCommandFromMain(Main mainActivity, String commandString, String responseRows) {
        mainActivity.sendOBD2CMD(commandString, responseRows);
    }

    private String hex2asciiConverter2(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i += 2) {
            String output = str.substring(i, (i + 2));
            int decimal = Integer.parseInt(output, 16);
            sb.append((char) decimal);
        }
        return sb.toString().toUpperCase();
    }
    /**
     * Unlike the two converters above, an odd trailing digit is dropped instead of throwing, e.g.
     * "4A4B5" gives "JK". The result is also trimmed.
     */
    public static String hex2asciiConverter3(String stringa) {
        StringBuilder output = new StringBuilder();
        char[] charArray = stringa.toCharArray();
        // Converti la stringa in formato ASCII
        for (int i = 0; i < charArray.length - 1; i += 2) {
            int value = (Character.digit(charArray[i], 16) * 16) + Character.digit(charArray[i+1], 16);
            output.append((char) value);
        }
        return output.toString().toUpperCase().trim();
    }

    /**
     * Returns "" when the input is under 34 hex digits (17 decoded characters), when it contains
     * the excluded sequence, when the decoded text has no "ZZZ", or when the part after the first
     * "ZZZ" is shorter than 4 characters. Returns "?" for codes without a mapping.
     */
    private static String estraiModelYearDaVin(String dataStringa) {
        String modelYear = "";
        String yearCode;
        String response;

        if (dataStringa.length() < 34) {
            return modelYear;
        }

        // An input containing this hex sequence is treated as having no model year, so it returns
        // the empty string before any conversion.
        if (dataStringa.contains("52304D2D5245")) {
            return modelYear;
        }
        // Separare i messaggi utilizzando la stringa "ZZZ"
        response = hex2asciiConverter3(dataStringa);
        if (response.contains("ZZZ")) {
            String[] dataArray = response.split("ZZZ", -1);
            // Safe to index, because the text contains "ZZZ" and the -1 limit always yields at
            // least two parts.
            String app = dataArray[1];
            if (app.length() >= 4) {
                // The code is the fourth character after the first "ZZZ". It is already uppercase,
                // because the converter uppercases its output.
                yearCode = String.valueOf(app.charAt(3));
            } else {
                return modelYear;
            }
        }
        else
        {
            return modelYear;
        }

        switch(yearCode)
        {
            case "1":
                return "2001";
            case "2":
                return "2002";
            case "3":
                return "2003";
            case "4":
                return "2004";
            case "5":
                return "2005";
            case "6":
                return "2006";
            case "7":
                return "2007";
            case "8":
                return "2008";
            case "9":
                return "2009";
            case "A":
                return "2010";
            case "B":
                return "2011";
            case "C":
                return "2012";
            case "D":
                return "2013";
            case "E":
                return "2014";
            case "F":
                return "2015";
            case "G":
                return "2016";
            case "H":
                return "2017";
            case "J":
                return "2018";
            case "K":
                return "2019";
            case "L":
                return "2020";
            case "M":
                return "2021";
            case "N":
                return "2022";
            case "P":
                return "2023";
            case "R":
                return "2024";
            case "S":
                return "2025";
            case "T":
                return "2026";
            case "V":
                return "2027";
            case "W":
                return "2028";
            default:
                modelYear = "?";
        }
        return  modelYear;
    }

    private static final int CONNECTION_CHECK_DELAY = 500;
    public String savedStringOne, savedStringTwo, savedStringThree;
    public boolean stateFlag;
    public final Handler connectHandler;
    public final Runnable connectRunnable;
    public AlertDialog.Builder volumeDialogBuilder;
    public SeekBar volumeSeekBar;
    public AlertDialog volumeDialog;

    private void loadPref() {
        StringBuilder myText = new StringBuilder();
        preferenceViewExtraData = false;
        preferenceTimerDelay = "";
        // preferenceViewExtraData is false here, so the empty delay string is never parsed. For
        // the same reason readingDelayZero ends up false.
        if (preferenceViewExtraData) {
            int mTimerDelay = Integer.parseInt(preferenceTimerDelay);
            String mTimerDelayText = mTimerDelay / 1000 +" s";
            myText.append(mTimerDelayText);
        }
        if(preferenceTimerDelay.equals("0")) {readingDelayZero = true;}else {readingDelayZero = false;}
        preferenceAutoConnectOnStart = false;
        preferenceAutostartCommunication = false;
        preferenceAutoDisableBluetoothWifi = mPreferences.getBoolean("auto_disable_bluetooth_wifi", true);
        preferenceFastReading = false;
        // A non-numeric stored value throws NumberFormatException. The default is "99".
        engineCodeCustom = Integer.parseInt(mPreferences.getString("engine_custom_select", "99"));
        fieldRegenOverride = mPreferences.getString("field_regen_override", "");
        preferenceCustomSoundNotification = mPreferences.getInt("custom_sound_notification", 0);
        preferenceAdditionalData = Integer.parseInt(mPreferences.getString("additional_data", "2"));
        preferenceChargeRatingRef = mPreferences.getString("charge_rating_ref", "Distance");
        preferenceWriteLogToFile = mPreferences.getBoolean("write_log", false);
        preferenceLogType = "";
        preferenceLogSizeWarning = mPreferences.getString("log_size_warning", "10000");
        // An empty setting maps to 0 instead of failing the parse. Other non-numeric text still
        // throws.
        preferenceLogSizeWarningInt = (preferenceLogSizeWarning.equals("")) ? 0: Integer.parseInt(preferenceLogSizeWarning);
        preferenceConnectionType = mPreferences.getString("adapter_connection_type", "");
        // Only the exact value "WIFI" selects Wi-Fi, and anything else, including an empty string,
        // selects Bluetooth.
        if(preferenceConnectionType.equals("WIFI")){setWifiMode(true);}else{setWifiMode(false);}
        setSuperCurrentDataAttribs();
        preferenceDeviceAddress=mPreferences.getString("bluetooth_mac", "--");
        preferenceScreenOrientation= mPreferences.getString("screen_orientation", "Portrait");
        preferenceAppTheme = "Blue";
        preferenceDpfDataLanguage = mPreferences.getString("dpf_data_language","English");
        preferenceDistanceUnit = mPreferences.getString("distance_unit","km");
        preferenceTempUnit = mPreferences.getString("temp_unit","\u00B0C");
        preferenceViewStatusbarIcon = false;
        preferenceSounds = false;
    }

	public static Boolean getAppInactive(Main main) {
		return main.isAppInactive;
	}

	public static void showErrorStatus(Main main) {
		main.uiStatusErrore();
	}

	private void notificaAudio(String tipoNotifica) {
		if(!preferenceSounds)return;
		if(mediaPlayerAudioNotification!=null)mediaPlayerAudioNotification.release();
		switch(tipoNotifica) {
			case "burn":
				break;
			case "completed":
				break;
			case "schedule":
				break;
			case "connected":
				break;
			case "switched":
				break;
			case "log_warning":
				break;
			case "custom":
				break;
		}
		mediaPlayerAudioNotification.start();
	}

	private void notificaAudioIconaAttiva(Boolean preferenceSounds) {
		if(mMenuSounds!=null) {
			if (preferenceSounds) {
				// the sounds menu icon is left unchanged in this version
			}
		}
	}

    public static boolean isWifiConnected(Main main){
        return main.checkWifiConnected();
    }

    public static void triggerWifiConnection(Main main) {
        main.onStartWifiConnection();
    }

    private void onStartWifiConnection() {
        if (checkWifiConnected()) {
            // When Wi-Fi is connected, the connection check runs after CONNECTION_CHECK_DELAY (500
            // ms).
            connectHandler.postDelayed(connectRunnable, CONNECTION_CHECK_DELAY);
        } else {
            uiStatusErrore();
            //Connessione non riuscita
            errorDialogBuilder.setTitle(getResources().getString(R.string.connection_error));
            errorDialogBuilder.setMessage(getResources().getString(R.string.wifi_connection_error));
            errorDialogBuilder.setNegativeButton(getResources().getString(R.string.copy_to_clip), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", getResources().getString(R.string.wifi_connection_error)));
                }
            });
            Dialog dialog = errorDialogBuilder.create();
            // Showing a dialog from a finishing activity fails, so the error is built in any case
            // but displayed only while the activity is alive and the app is active.
            if (!isFinishing()) {
				if (!isAppInactive) {
					dialog.show();
				}
			}
        }
    }

    private void onStartWifiActivation() {
        if (wifiManager.isWifiEnabled()) {
            // The toast appears only when setTextIsFinishing returns false and the app is active.
            if (!TextHelper.setTextIsFinishing(this, R.string.wifi_enabled_by_app, anchorView)) {
				if (!isAppInactive) {
					restartToast.show();
				}
			}
            // Records that Wi-Fi counts as enabled by this app, then starts the command runnable
            // with no delay.
            wifiEnabledByApp = true;
            uiStatusConnessione();
            readyWaitHandler.postDelayed(readyWaitRunnable, 0);
        } else {
            if (!TextHelper.setTextIsFinishing(this, R.string.wifi_unable_to_start, errorAnchor)) {
				if (!isAppInactive) {
					toast.show();
				}
			}
            uiStatusErrore();
        }
    }

    // Dialog to choose the notification volume, saved in the preferences
    private void openSoundVolumeOnStartDialog() {
        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int savedVolume = Integer.parseInt(mPreferences.getString("sounds_volume", "0"));
        volumeDialogBuilder = new AlertDialog.Builder(this);
        volumeSeekBar = new SeekBar(this);
        volumeDialogBuilder.setView(volumeSeekBar);
        volumeDialogBuilder.setCancelable(false);
        volumeDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        volumeDialogBuilder.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                int progress = volumeSeekBar.getProgress();
                // A progress of 0 does not change the stream volume, but it is still saved as "0".
                if (progress > 0) {
                    Main.getAudioManager(Main.this).setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
                Main.getPreferencesOf(Main.this).edit().putString("sounds_volume", String.valueOf(progress)).apply();
            }
        });
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    AlertDialog dialog = volumeDialog;
                    if (dialog != null) {
                        dialog.setMessage(getResources().getString(R.string.volume_setting_unchanged));
                    }
                } else {
                    AlertDialog dialog = volumeDialog;
                    if (dialog != null) {
                        dialog.setMessage(getResources().getString(R.string.volume_setting_text) + " " + progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // The listener fires during setProgress, before this call's dialog has been created, so
        // the initial message is set on the builder below instead.
        volumeSeekBar.setMax(streamMaxVolume);
        volumeSeekBar.setProgress(savedVolume);
        volumeDialogBuilder.setTitle(getResources().getString(R.string.volume_setting_title));
        // A saved value of 0 means the system volume is left as it is.
        if (savedVolume == 0) {
            volumeDialogBuilder.setMessage(getResources().getString(R.string.volume_setting_unchanged));
        } else {
            volumeDialogBuilder.setMessage(getResources().getString(R.string.volume_setting_text) + " " + savedVolume);
        }
        volumeDialog = volumeDialogBuilder.create();
        // The dialog is shown only while the activity is not finishing and the app is active.
        // isAppInactive is unboxed, so it must be non-null.
        if (!isFinishing() && !isAppInactive) {
            volumeDialog.show();
        }
    }

    private void reimpostaExtraData(){
            // the extra data block is not available in this version
            if (preferenceViewExtraData) {
                throw new NullPointerException();
            }
            throw new NullPointerException();
    }

    //Pulisco il buffer per usi futuri
    private String pulisciChargeRatingBufferOttieniDatoVecchio(long timestamp) {
        String datoVecchio = "";
        boolean deleted;
        do {
            // Each buffer item has the form "value/timestamp" and ends with ';'. Only the first
            // item is examined on each pass, and the loop repeats only while it keeps deleting
            // items. An item without a '/' or with a non-numeric timestamp throws here.
            deleted = false;
            if(chargeRatingBuffer.indexOf(CHARGE_RATING_BUFFER_DELIMITER_CHAR_LEVEL_1) != -1){
                int itemEnd = chargeRatingBuffer.indexOf(CHARGE_RATING_BUFFER_DELIMITER_CHAR_LEVEL_1);
                String item = chargeRatingBuffer.subSequence(0, itemEnd).toString();
                String[] itemSplit = item.split(CHARGE_RATING_BUFFER_DELIMITER_CHAR_LEVEL_2, -1);
                long result=timestamp - Long.valueOf(itemSplit[1]);
                // Items older than 95000 ms are dropped from the front. An item aged between 60000
                // and 95000 ms is returned. For example, at timestamp 200000, an item stamped
                // 100000 (age 100000) is deleted, and a following item stamped 130000 (age 70000)
                // is returned, which ends the loop. An empty buffer, or a first item younger than
                // 60000 ms, gives "".
                if(result>95000){
                    chargeRatingBuffer.delete(0,itemEnd+1);
                    deleted=true;
                }else if(result>60000){
                    datoVecchio = item;
                }
            }
        }while(deleted);
        return datoVecchio;
    }

    public static void bufferData(Main main, String s) {
        main.dataBuffer(s);
    }

    public static void performButtonClick(Main main, View view) {
        main.buttonOnClick(view);
    }

    public static void clearResponseBufferCleaned(Main main) {
        main.mResponseBufferCleaned = "";
    }

    private void sendOBD2CMD(String myPid, String responseRows){
        String myOBD2CMD = hex2asciiConverter3(myPid);
        if (wifiMode) {
            if (wifiMonitor==null) {
                disconnectDevice();
                if (!TextHelper.setTextIsFinishing(this, R.string.wifi_adapter_not_ready, errorAnchor)) {
					if (!isAppInactive) {
						toast.show();
					}
				}
                return;
            }
            // State 2 is the only state in which a command is written. Any other state disconnects
            // and reports instead.
            if (wifiMonitor.getState()!=2) {
                disconnectDevice();
                if (!TextHelper.setTextIsFinishing(this, R.string.wifi_adapter_status_not_idle, errorAnchor)) {
					if (!isAppInactive) {
						toast.show();
					}
				}
                return;
            }
        }else {
            if(bluetoothMonitor==null) {
                disconnectDevice();
                if (!TextHelper.setTextIsFinishing(this, R.string.bt_adapter_not_ready, errorAnchor)) {
					if (!isAppInactive) {
						toast.show();
					}
				}
                return;
            }
            if (bluetoothMonitor.getState()!=2) {
                disconnectDevice();
                if (!TextHelper.setTextIsFinishing(this, R.string.bt_adapter_status_not_idle, errorAnchor)) {
					if (!isAppInactive) {
						toast.show();
					}
				}
                return;
            }
        }
        // At most one command is in flight. A call made while the flag is set is dropped without
        // being queued.
        if (isWaitingForResponse) {
            return;
        }

		// The command and its expected row count are terminated with a carriage return before
		// they are turned into bytes.
		byte[] myOBD2CMDInBytes = (myOBD2CMD + responseRows + "\r").getBytes();

        // The flag and the cleared buffers are set before the write, so a response arriving at
        // once finds empty buffers and a second call returns early.
        isWaitingForResponse = true;
		mResponseBuffer = "";
        mResponseBufferCleaned = "";
        // All three Boolean flags are unboxed here, so each must be non-null before any command is
        // sent.
        if(isAppRegistered && isEmulator && notDebuggeableApp) {
            // The 1200 ms timeout is posted before the write so that it also covers a write that
            // never gets a reply.
            interruptHandler.postDelayed(interruptRunnable, 1200);
            System.currentTimeMillis();

            if (wifiMode) {
                wifiMonitor.write(myOBD2CMDInBytes);
            } else {
                bluetoothMonitor.write(myOBD2CMDInBytes);
            }
        }else {
            uiStatusErroreGenerale();
        }

    }

    //Set del valore della casella DPF nella main view
    private void setDpfConditionView(String specificDpfConditionStatus, String currentDpfConditionStatus, boolean flag){
		// A forced refresh first resets the icon. After that, Burning states keep that icon,
		// because their cases set only the status.
		if(flag){
			dpfConditionIcon.setImageResource(R.drawable.dpf_normal_0);
		}
        // The icon and status are touched only when the state changes or a refresh is forced. An
        // unlisted state string leaves both unchanged.
        if(!specificDpfConditionStatus.equals(currentDpfConditionStatus) || flag) {
            switch (specificDpfConditionStatus) {
                case "UnknownBurning":
                    dpfConditionStatus = "UnknownBurning";
                    break;
                case "NormalUnknown":
                    dpfConditionIcon.setImageResource(R.drawable.dpf_normal_0);
                    dpfConditionStatus = "NormalUnknown";
                    break;
                case "Burning0":
                    dpfConditionStatus = "Burning0";
                    break;
                case "Burning1":
                    dpfConditionStatus = "Burning1";
                    break;
                case "Burning2":
                    dpfConditionStatus = "Burning2";
                    break;
                case "Burning3":
                    dpfConditionStatus = "Burning3";
                    break;
                case "Burning4":
                    dpfConditionStatus = "Burning4";
                    break;
                case "Normal0":
                    dpfConditionIcon.setImageResource(R.drawable.dpf_normal_0);
                    dpfConditionStatus = "Normal0";
                    break;
                case "Normal1":
                    dpfConditionIcon.setImageResource(R.drawable.dpf_normal_1);
                    dpfConditionStatus = "Normal1";
                    break;
                case "Normal2":
                    dpfConditionIcon.setImageResource(R.drawable.dpf_normal_2);
                    dpfConditionStatus = "Normal2";
                    break;
                case "Normal3":
                    dpfConditionIcon.setImageResource(R.drawable.dpf_normal_3);
                    dpfConditionStatus = "Normal3";
                    break;
                case "Normal4":
                    dpfConditionIcon.setImageResource(R.drawable.dpf_normal_4);
                    dpfConditionStatus = "Normal4";
                    break;
                case "Unknown":
                    dpfConditionIcon.setImageResource(R.drawable.dpf_normal_0);
                    dpfConditionStatus = "Unknown";
                    break;
            }
        }
    }

    private void reimpostaTestiCaselleDpf(){
        //Imposto le soglie di temperatura e i titoli delle caselle DPF
        firstDpfCommand = mSuperCurrentDpfDataCommands[0];

        // The Fahrenheit thresholds are the Celsius ones converted (C*9/5+32), for example 600 to
        // 1112 and 350 to 662. Any other unit keeps the previous thresholds.
        if(preferenceTempUnit.equals("\u00B0C")) {
            dpfInGasTempSoglia1 = new BigDecimal("600");
            dpfInGasTempSoglia2 = new BigDecimal("500");
            dpfInGasTempSoglia3 = new BigDecimal("425");
            dpfInGasTempSoglia4 = new BigDecimal("350");
        }else if(preferenceTempUnit.equals("\u00B0F")){
            dpfInGasTempSoglia1 = new BigDecimal("1112");
            dpfInGasTempSoglia2 = new BigDecimal("932");
            dpfInGasTempSoglia3 = new BigDecimal("797");
            dpfInGasTempSoglia4 = new BigDecimal("662");
        }

        // The outlet thresholds use the same conversion, for example 550 to 1022 and 325 to 617.
        if(preferenceTempUnit.equals("\u00B0C")) {
            dpfOutGasTempSoglia1 = new BigDecimal("550");
            dpfOutGasTempSoglia2 = new BigDecimal("450");
            dpfOutGasTempSoglia3 = new BigDecimal("385");
            dpfOutGasTempSoglia4 = new BigDecimal("325");
        }else if(preferenceTempUnit.equals("\u00B0F")){
            dpfOutGasTempSoglia1 = new BigDecimal("1022");
            dpfOutGasTempSoglia2 = new BigDecimal("842");
            dpfOutGasTempSoglia3 = new BigDecimal("725");
            dpfOutGasTempSoglia4 = new BigDecimal("617");

        }

        // The last entry of the command sequence is never processed, because the loop stops at
        // length-1. Entries whose str5 is "atembedded" get no box or log title.
        for(int t = 0; t < mSuperCurrentDpfDataCommands.length-1; t++) {
            String formatoDato = DataAttribs.getAttrib(mSuperCurrentDpfDataCommands[t], "str5");
            if(!formatoDato.equals("atembedded")) {
            String dpfCommand = mSuperCurrentDpfDataCommands[t];
                String posizioneUI = DataAttribs.getAttrib(dpfCommand, "str1");
                String titoloTxt = DataAttribs.getAttrib(dpfCommand, "str6");
                String titoloTxtItIt = DataAttribs.getAttrib(dpfCommand, "str7");
                // Mile labels take precedence over Fahrenheit ones. Since str14 holds a single
                // unit, at most one alternative label pair applies to an entry.
                if (preferenceDistanceUnit.equals("mi") && DataAttribs.getAttrib(dpfCommand, "str14").equals("chilometri")) {
                    titoloTxt = DataAttribs.getAttrib(dpfCommand, "str6m");
                    titoloTxtItIt = DataAttribs.getAttrib(dpfCommand, "str7m");
                } else if (preferenceTempUnit.equals("\u00B0F") && DataAttribs.getAttrib(dpfCommand, "str14").equals("celsius")) {
                    titoloTxt = DataAttribs.getAttrib(dpfCommand, "str6f");
                    titoloTxtItIt = DataAttribs.getAttrib(dpfCommand, "str7f");
                }
                // A comma in str1 means the entry feeds several boxes. str0, str6 and str7 are
                // split in parallel and must each have at least as many parts as str1.
                if (posizioneUI.contains(",")) {
                    String[] multiCommandsDataPlace = DataAttribs.getAttrib(dpfCommand, "str0").split(",", -1);
                    String[] titoloTxtSplit = titoloTxt.split(",", -1);
                    String[] titoloTxtItItSplit = titoloTxtItIt.split(",", -1);
                    String[] posizioneUISplit = posizioneUI.split(",", -1);
                    for (int p = 0; p < posizioneUISplit.length; p++) {
                        reimpostaTestiCaselleDpf2(posizioneUISplit[p], multiCommandsDataPlace[p], titoloTxtSplit[p], titoloTxtItItSplit[p]);
                        if (preferenceDpfDataLanguage.equals("English")) {
                            // A box id of "0" restarts the log header with the time column, and
                            // every other box appends a tab-separated title. Two boxes give "Time
                            // (ms)\tA\tB\t". A language other than English or Italian leaves the
                            // header unchanged.
                            if (posizioneUISplit[p].equals("0"))
                                sequenzaTitoliPerDataLog = "Time (ms)" + "\t" + titoloTxtSplit[p] + "\t";
                            else
                                sequenzaTitoliPerDataLog = sequenzaTitoliPerDataLog + titoloTxtSplit[p] + "\t";
                        } else if (preferenceDpfDataLanguage.equals("Italian")) {
                            if (posizioneUISplit[p].equals("0"))
                                sequenzaTitoliPerDataLog = "Tempo (ms)" + "\t" + titoloTxtItItSplit[p] + "\t";
                            else
                                sequenzaTitoliPerDataLog = sequenzaTitoliPerDataLog + titoloTxtItItSplit[p] + "\t";
                        }
                    }
                } else {
                    //Imposto i titoli per il log file
                    if (!posizioneUI.equals("")) {
                        reimpostaTestiCaselleDpf2(posizioneUI, dpfCommand, titoloTxt, titoloTxtItIt);
                    }
                    //Log Title
                    if (preferenceDpfDataLanguage.equals("English")) {
                        if (posizioneUI.equals("0")) {
                            sequenzaTitoliPerDataLog = "Time (ms)" + "\t" + titoloTxt + "\t";
                        } else {
                            sequenzaTitoliPerDataLog = sequenzaTitoliPerDataLog + titoloTxt + "\t";
                        }
                    } else if (preferenceDpfDataLanguage.equals("Italian")) {
                        if (posizioneUI.equals("0")) {
                            sequenzaTitoliPerDataLog = "Tempo (ms)" + "\t" + titoloTxtItIt + "\t";
                        } else {
                            sequenzaTitoliPerDataLog = sequenzaTitoliPerDataLog + titoloTxtItIt + "\t";
                        }
                    }

                }
            }
        }

    }

    private void reimpostaTestiCaselleDpf2(String posizioneUI,String dpfCommand, String titoloTxt, String titoloTxtItIt){
        View parentView = getBlock(posizioneUI);
        TextView titleTxt = getTitleTxt(posizioneUI);
        // The status view's background must be a GradientDrawable, or this cast throws.
        GradientDrawable drawable = (GradientDrawable) getDataStatus(posizioneUI).getBackground();
        if(preferenceDpfDataLanguage.equals("English")) {
            titleTxt.setText(titoloTxt);
        }else if(preferenceDpfDataLanguage.equals("Italian")) {
            titleTxt.setText(titoloTxtItIt);
        }
        // Each box is reset to "n/d" with empty previous and delta texts and the default status
        // color, so values shown earlier do not carry over.
        getDataTxt(posizioneUI).setText(getResources().getString(R.string.nd));
        getPrevDataTxt(posizioneUI).setText("");
        getDeltaDataTxt(posizioneUI).setText("");
        drawable.setColor(colorDataStatusDefault);
    }

	private void setSuperCurrentDataAttribs() {
        // preferenceDoubleValues is unboxed here, so it must be non-null. Page 1 starts as the
        // same sequence as the current commands.
        mSuperCurrentDpfDataCommands = preferenceDoubleValues ? DataAttribs.mCommandSequenceDp1_0d : DataAttribs.mCommandSequenceDp1_0;
        mSuperCurrentDpfDataCommandsPage1 = preferenceDoubleValues ? DataAttribs.mCommandSequenceDp1_0d : DataAttribs.mCommandSequenceDp1_0;
        mSuperCurrentDpfDataCommandsPage2 = preferenceDoubleValues ? DataAttribs.mCommandSequenceDp2_0d : DataAttribs.mCommandSequenceDp2_0;
        // Runs last, after all three sequences are chosen.
        aggiornaCurrentCommandsSecondoEngineCode();
    }

    public BigDecimal lowerLimitValue, upperLimitValue;
    public AutoResizeTextView connDisconText, initRefreshText;
    public ImageView btStatusIcon, elmStatusIcon, carStatusIcon;
    public ObjectAnimator backgroundAnimator;
    public ImageView btStatusIconMask;
    public int colorDataStatusDefault, colorDataTextDefault, colorRedLight, colorGreyIconNorm, colorGreenLight, colorWarning, colorConnecting, colorAnimationBlack, colorAnimationTarget;

    private void startWifiConnection()
    {
        if (checkWifiConnected())
        {
            // The monitor is created once and reused on later connection attempts.
            if (wifiMonitor == null)
            {
                wifiMonitor = new ObdMonitorWifi(this, mMsgHandlerWifi);
            }

            // The connecting UI is set before connect() is called, so callbacks from the monitor
            // arrive after this state is shown.
            uiStatusConnessione();
            wifiMonitor.connect();
        }
        else
        {
            uiStatusErrore();
            // errorDialogBuilder is shared, so the title, message and negative button set here replace
            // whatever was set on it before.
            errorDialogBuilder.setTitle(getResources().getString(R.string.connection_error));
            errorDialogBuilder.setMessage(getResources().getString(R.string.wifi_connection_error));
            errorDialogBuilder.setNegativeButton(getResources().getString(R.string.copy_to_clip), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", getResources().getString(R.string.wifi_connection_error));
                    clipboard.setPrimaryClip(clip);
                }
            });

            Dialog dialog = errorDialogBuilder.create();
            // isAppInactive is unboxed here and must be set before this point. A dialog is not
            // shown over a finishing or inactive activity.
            if (!isFinishing() && !isAppInactive)
            {
                dialog.show();
            }
        }
    }
    // Replaces non-printable bytes (0x0_, 0x1_, 0xFF) with a space, collapsing consecutive spaces
    private String sostituisciCaratteriHexIlleggilili(String data_in)
    {
        boolean first_FF = false;
        StringBuilder data_out = new StringBuilder();
        for (int i=0; i<data_in.length()-1; i+=2)
        {
            String temp_data_in = data_in.substring(i, i + 2);
            // Only an exact uppercase "FF" pair matches here. The final toUpperCase runs after
            // this test, so a lowercase "ff" is kept as a printable pair.
            if (temp_data_in.substring(0, 1).equals("0") || temp_data_in.substring(0, 1).equals("1") || temp_data_in.substring(0, 2).equals("FF"))
            {
                if (!first_FF)
                {
                    data_out.append("20");
                }
                first_FF = true;
            }
            else if (temp_data_in.equals("20"))
            {
                if (!first_FF)
                {
                    data_out.append(temp_data_in);
                }
                first_FF = true;

            }
            else
            {
                data_out.append(temp_data_in);
                first_FF = false;
            }
        }
        return data_out.toString().toUpperCase();
    }
    /**
     * Keeps the flag and the connection mode icon in step.
     */
    private void setWifiMode(boolean status)
    {
        if (status)
        {
            wifiMode=true;
            btStatusIconMask.setBackgroundResource(R.mipmap.ic_wifi_mask);
        }
        else
        {
            wifiMode=false;
            btStatusIconMask.setBackgroundResource(R.mipmap.ic_bt_mask);
        }
    }
    /**
     * Static accessor so other classes can ask a given instance whether swipe reading is allowed.
     */
    public static boolean isReadingDataAvailable(Main instance)
    {
        return instance.isReadingDataAvailableForSwipe;
    }
    /**
     * Turning logging off also empties the buffer and clears the "complete" flag. Turning it on
     * leaves both as they are.
     */
    private void toggleLogWriting(Boolean status)
    {
        if (status)
        {
            preferenceWriteLogToFile = true;
        }
        else
        {
            preferenceWriteLogToFile = false;
            dataLogBuffer.setLength(0);
            preferenceDataLogBufferIsComplete = preferenceWriteLogToFile;
        }
    }
    private void toggleTextViewButton(TextView textView, boolean status)
    {
        // Enabled and clickable are switched together, and alpha 0.5 marks the disabled look.
        if (status)
        {
            textView.setEnabled(true);
            textView.setClickable(true);
            textView.setAlpha(1f);
        }
        else
        {
            textView.setEnabled(false);
            textView.setClickable(false);
            textView.setAlpha(0.5f);
        }
        textView.requestLayout();
    }

    /**
     * Static entry point so other classes can put a given instance into the manual update state.
     */
    public static void showManualUpdateInProgress(Main instance)
    {
        instance.uiStatusAggiornamentoManualeDatiInCorso();
    }

    /**
     * Manual update in progress: the update button is locked until
     * uiStatusAggiornamentoManualeDatiTerminato re-enables it. Swipe reading is off until then.
     */
    private void uiStatusAggiornamentoManualeDatiInCorso()
    {
        setAppState(APP_MANUAL_UPDATE);
        if (backgroundAnimator != null && backgroundAnimator.isRunning())
        {
            backgroundAnimator.cancel();
        }

        btStatusIcon.setBackgroundColor(colorGreenLight);
        elmStatusIcon.setBackgroundColor(colorGreenLight);
        TextHelper.setText(this, R.string.update, initRefreshText);
        toggleTextViewButton(initRefreshText, false);
        TextHelper.setText(this, R.string.disconnect, connDisconText);
        toggleTextViewButton(connDisconText, true);
        isReadingDataAvailableForSwipe = false;
        isCommandSenderEnabled = true;
    }
    /**
     * Manual update finished: back to state 30, with the update button and swipe reading available
     * again.
     */
    private void uiStatusAggiornamentoManualeDatiTerminato()
    {
        setAppState(APP_REGULAR_IDLE);
        if (backgroundAnimator != null && backgroundAnimator.isRunning())
        {
            backgroundAnimator.cancel();
        }
        btStatusIcon.setBackgroundColor(colorGreenLight);
        elmStatusIcon.setBackgroundColor(colorGreenLight);
        TextHelper.setText(this, R.string.update, initRefreshText);
        toggleTextViewButton(initRefreshText, true);

        autoUpdateBackground.setColor(colorGreyIconNorm);
        TextHelper.setText(this, R.string.disconnect, connDisconText);
        toggleTextViewButton(connDisconText, true);
        isReadingDataAvailableForSwipe = true;
        isCommandSenderEnabled = true;
    }

    private void uiStatusAutoupdateOff()
    {
        isCommandSenderEnabled = false;
        // States 20 to 69 cover the connected states such as 30 and 31. Only those drop back to
        // idle, so the error, disconnected and connecting screens are left as they are.
        if(appState > 19 && appState < 70)
        {
            setAppState(APP_REGULAR_IDLE);
        }
        // Command sending is switched off in every state, but the update button is only re-enabled
        // while connected.
        if (!isFinishing() && appState >= 20 && appState < 70)
        {
            TextHelper.setText(this, R.string.update, initRefreshText);
            toggleTextViewButton(initRefreshText, true);
            autoUpdateBackground.setColor(colorGreyIconNorm);
            isReadingDataAvailableForSwipe = true;
        }
    }
    private void uiStatusConnessione()
    {
        setAppState(APP_BT_CONNECTING);
        // A duration scale of 0 means animations are turned off, and it would also make the
        // division below a divide by zero. In that case a fixed "in progress" colour is shown
        // instead of the animation.
        if (animatorDurationScale != 0f)
        {
            if (backgroundAnimator != null && !backgroundAnimator.isRunning())
            {
                // The 300 ms base is divided by the scale: scale 0.5 gives 600 ms and scale 2
                // gives 150 ms.
                backgroundAnimator.setDuration((long) (300/animatorDurationScale));
                backgroundAnimator.start();
            }
        }
        else
        {
            btStatusIcon.setBackgroundColor(colorConnecting);
        }
        elmStatusIcon.setBackgroundColor(colorGreyIconNorm);
        TextHelper.setText(this, R.string.init_elm, initRefreshText);
        toggleTextViewButton(initRefreshText, false);
        carStatusIcon.setBackgroundColor(colorGreyIconNorm);
        autoUpdateBackground.setColor(colorGreyIconNorm);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        TextHelper.setText(this, R.string.connect, connDisconText);
        toggleTextViewButton(connDisconText, false);
        isReadingDataAvailableForSwipe = false;
        isCommandSenderEnabled = false;
    }
    /**
     * Car not answering: the car image shows the error colour, while the connection and adapter
     * images stay OK. Disconnect stays available.
     */
    private void uiStatusConnessioneCarErrore()
    {
        setAppState(APP_ERROR_CONNECTED_IDLE);
        if (backgroundAnimator != null && backgroundAnimator.isRunning())
        {
            backgroundAnimator.cancel();
        }
        btStatusIcon.setBackgroundColor(colorGreenLight);
        elmStatusIcon.setBackgroundColor(colorGreenLight);
        TextHelper.setText(this, R.string.init_elm, initRefreshText);
        toggleTextViewButton(initRefreshText, true);
        carStatusIcon.setBackgroundColor(colorRedLight);
        autoUpdateBackground.setColor(colorGreyIconNorm);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        TextHelper.setText(this, R.string.disconnect, connDisconText);
        toggleTextViewButton(connDisconText, true);
        isReadingDataAvailableForSwipe = false;
        isCommandSenderEnabled = true;
    }
    /**
     * No device selected: the connection image flashes between the error and animation colours,
     * and only Connect is enabled.
     */
    private void uiStatusDeviceNonSelezionato()
    {
        setAppState(APP_ERROR_DISCONNECTED_IDLE);
        if (backgroundAnimator != null && backgroundAnimator.isRunning())
        {
            backgroundAnimator.cancel();
        }
        animaColoreCasellaTesto(btStatusIcon, "backgroundColor", "", colorRedLight, colorAnimationBlack, colorAnimationTarget, 300, 8, ValueAnimator.RESTART);
        elmStatusIcon.setBackgroundColor(colorGreyIconNorm);
        TextHelper.setText(this, R.string.init_elm, initRefreshText);
        toggleTextViewButton(initRefreshText, false);
        carStatusIcon.setBackgroundColor(colorGreyIconNorm);
        autoUpdateBackground.setColor(colorGreyIconNorm);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        TextHelper.setText(this, R.string.connect, connDisconText);
        toggleTextViewButton(connDisconText, true);
        isReadingDataAvailableForSwipe = false;
        isCommandSenderEnabled = false;
    }
    /**
     * Disconnect also clears all data fields and limits through uiStatusResetObjectsAndColors.
     */
    private void uiStatusDisconnesso()
    {
        setAppState(APP_MANUAL_DISCONNECTED);
        if (backgroundAnimator != null && backgroundAnimator.isRunning())
        {
            backgroundAnimator.cancel();
        }
        btStatusIcon.setBackgroundColor(colorGreyIconNorm);
        elmStatusIcon.setBackgroundColor(colorGreyIconNorm);
        TextHelper.setText(this, R.string.init_elm, initRefreshText);
        toggleTextViewButton(initRefreshText, false);
        carStatusIcon.setBackgroundColor(colorGreyIconNorm);
        autoUpdateBackground.setColor(colorGreyIconNorm);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        TextHelper.setText(this, R.string.connect, connDisconText);
        toggleTextViewButton(connDisconText, true);
        isReadingDataAvailableForSwipe = false;
        // The reset runs before command sending is switched off.
        uiStatusResetObjectsAndColors();
        isCommandSenderEnabled = false;
    }
    private void uiStatusElmConnessione()
    {
        setAppState(APP_ELM_INIT);
        if (backgroundAnimator != null && backgroundAnimator.isRunning())
        {
            backgroundAnimator.cancel();
        }
        btStatusIcon.setBackgroundColor(colorGreenLight);
        elmStatusIcon.setBackgroundColor(colorConnecting);
        TextHelper.setText(this, R.string.init_elm, initRefreshText);
        toggleTextViewButton(initRefreshText, false);
        carStatusIcon.setBackgroundColor(colorGreyIconNorm);
        autoUpdateBackground.setColor(colorGreyIconNorm);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        TextHelper.setText(this, R.string.disconnect, connDisconText);
        toggleTextViewButton(connDisconText, false);
        isReadingDataAvailableForSwipe = false;
        isCommandSenderEnabled = true;
    }
    /**
     * Connected but limits not yet known: the car image shows the warning colour and the button
     * keeps the init label.
     */
    private void uiStatusElmConnessoLimitiSconosciuti()
    {
        setAppState(APP_REGULAR_IDLE);
        if (backgroundAnimator != null && backgroundAnimator.isRunning())
        {
            backgroundAnimator.cancel();
        }
        btStatusIcon.setBackgroundColor(colorGreenLight);
        elmStatusIcon.setBackgroundColor(colorGreenLight);
        TextHelper.setText(this, R.string.init_elm, initRefreshText);
        toggleTextViewButton(initRefreshText, true);
        carStatusIcon.setBackgroundColor(colorWarning);
        autoUpdateBackground.setColor(colorGreyIconNorm);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        TextHelper.setText(this, R.string.disconnect, connDisconText);
        toggleTextViewButton(connDisconText, true);
        isReadingDataAvailableForSwipe = false;
        isCommandSenderEnabled = true;
    }
    /**
     * Adapter error: command sending stays on and both buttons are enabled, so init can be
     * retried.
     */
    private void uiStatusElmErrore()
    {
        setAppState(APP_ERROR_CONNECTED_IDLE);
        if (backgroundAnimator != null && backgroundAnimator.isRunning())
        {
            backgroundAnimator.cancel();
        }
        btStatusIcon.setBackgroundColor(colorGreenLight);
        elmStatusIcon.setBackgroundColor(colorRedLight);
        TextHelper.setText(this, R.string.init_elm, initRefreshText);
        toggleTextViewButton(initRefreshText, true);
        carStatusIcon.setBackgroundColor(colorGreyIconNorm);
        autoUpdateBackground.setColor(colorGreyIconNorm);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        TextHelper.setText(this, R.string.disconnect, connDisconText);
        toggleTextViewButton(connDisconText, true);
        isReadingDataAvailableForSwipe = false;
        uiStatusResetObjectsAndColors();
        isCommandSenderEnabled = true;
    }
    private void uiStatusErrore()
    {
        setAppState(APP_ERROR_DISCONNECTED_IDLE);
        if (backgroundAnimator != null && backgroundAnimator.isRunning())
        {
            backgroundAnimator.cancel();
        }
        btStatusIcon.setBackgroundColor(colorRedLight);
        elmStatusIcon.setBackgroundColor(colorGreyIconNorm);
        TextHelper.setText(this, R.string.init_elm, initRefreshText);
        toggleTextViewButton(initRefreshText, false);
        carStatusIcon.setBackgroundColor(colorGreyIconNorm);
        autoUpdateBackground.setColor(colorGreyIconNorm);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        TextHelper.setText(this, R.string.connect, connDisconText);
        toggleTextViewButton(connDisconText, true);
        isReadingDataAvailableForSwipe = false;
        uiStatusResetObjectsAndColors();
        isCommandSenderEnabled = false;
    }

    /**
     * Every status image and the background show the error colour, and both buttons are disabled.
     */
    private void uiStatusErroreGenerale()
    {
        setAppState(APP_ERROR_DISCONNECTED_IDLE);
        if (backgroundAnimator != null && backgroundAnimator.isRunning())
        {
            backgroundAnimator.cancel();
        }
        btStatusIcon.setBackgroundColor(colorRedLight);
        elmStatusIcon.setBackgroundColor(colorRedLight);
        TextHelper.setText(this, R.string.init_elm, initRefreshText);
        toggleTextViewButton(initRefreshText, false);
        carStatusIcon.setBackgroundColor(colorRedLight);
        autoUpdateBackground.setColor(colorRedLight);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        TextHelper.setText(this, R.string.connect, connDisconText);
        toggleTextViewButton(connDisconText, false);
        isReadingDataAvailableForSwipe = false;
        uiStatusResetObjectsAndColors();
        isCommandSenderEnabled = false;

        // The toast is shown only when this call returns false and the app is in the foreground.
        if (!TextHelper.setTextIsFinishing(this,R.string.general_error, errorAnchor))
        {
            if (!isAppInactive)
            {
                toast.show();
            }
        }
    }
    private void uiStatusLimitiNonTrovati()
    {
        setAppState(APP_REGULAR_IDLE);
        if (backgroundAnimator != null && backgroundAnimator.isRunning())
        {
            backgroundAnimator.cancel();
        }
        btStatusIcon.setBackgroundColor(colorGreenLight);
        elmStatusIcon.setBackgroundColor(colorGreenLight);
        TextHelper.setText(this, R.string.update, initRefreshText);
        toggleTextViewButton(initRefreshText, true);
        carStatusIcon.setBackgroundColor(colorWarning);
        autoUpdateBackground.setColor(colorGreyIconNorm);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        TextHelper.setText(this, R.string.disconnect, connDisconText);
        toggleTextViewButton(connDisconText, true);
        isReadingDataAvailableForSwipe = true;
        isCommandSenderEnabled = true;
    }
    private void uiStatusLimitiTrovati()
    {
        setAppState(APP_REGULAR_IDLE);
        if (backgroundAnimator != null && backgroundAnimator.isRunning())
        {
            backgroundAnimator.cancel();
        }
        btStatusIcon.setBackgroundColor(colorGreenLight);
        elmStatusIcon.setBackgroundColor(colorGreenLight);
        TextHelper.setText(this, R.string.update, initRefreshText);
        toggleTextViewButton(initRefreshText, true);
        carStatusIcon.setBackgroundColor(colorGreenLight);
        autoUpdateBackground.setColor(colorGreyIconNorm);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        TextHelper.setText(this, R.string.disconnect, connDisconText);
        toggleTextViewButton(connDisconText, true);
        isReadingDataAvailableForSwipe = true;
        isCommandSenderEnabled = true;
    }
    /**
     * Clears every shown value and restores the default limits. After this, staticDataLimitsFound
     * is false, so the limits must be looked up again.
     */
    private void uiStatusResetObjectsAndColors()
    {
        for (int o = 0; o < mSuperCurrentDpfDataCommands.length - 1; o++)
        {
            String command_id = mSuperCurrentDpfDataCommands[o];
            // The "str1" attribute holds one data id or a comma-separated list of ids.
            String data_id = DataAttribs.getAttrib(command_id, "str1");
            if (data_id.contains(","))
            {
                // A limit of -1 keeps empty entries, so "a,b," yields three ids, the last one "".
                String[] data_id_arr = data_id.split(",", -1);
                for (int q = 0; q < data_id_arr.length; q++)
                {
                    impostaColoreDataStatus(getDataStatus(data_id_arr[q]), colorDataStatusDefault);
                    TextView prev_data_value_data_txt = getPrevDataTxt(data_id_arr[q]);
                    TextView delta_data_value_data_txt = getDeltaDataTxt(data_id_arr[q]);
                    prev_data_value_data_txt.setText("");
                    prev_data_value_data_txt.setTextColor(colorDataTextDefault);
                    delta_data_value_data_txt.setText("");
                    delta_data_value_data_txt.setTextColor(colorDataTextDefault);
                }

            }
            else
            if (!data_id.equals(""))
            {
                impostaColoreDataStatus(getDataStatus(data_id), colorDataStatusDefault);
                TextView prev_data_value_data_txt = getPrevDataTxt(data_id);
                TextView delta_data_value_data_txt = getDeltaDataTxt(data_id);
                prev_data_value_data_txt.setText("");
                prev_data_value_data_txt.setTextColor(colorDataTextDefault);
                delta_data_value_data_txt.setText("");
                delta_data_value_data_txt.setTextColor(colorDataTextDefault);
            }
        }
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        autoUpdateIconMask.setRotation(0);

        dataValue1Txt.setText("");
        dataValue2Txt.setText("");
        dataValue3Txt.setText("");
        dataValue4Txt.setText("");
        sootLimitService = "";
        sootLimitField = "";
        // Default soot limits 24 and 40 stay in use until static data supplies others.
        lowerLimitValue = new BigDecimal("24");
        upperLimitValue = new BigDecimal("40");
        staticDataLimitsFound = false;
    }
    /**
     * Static data search in progress: both buttons are locked so the search is not interrupted.
     */
    private void uiStatusRicercaDatiStatici()
    {
        setAppState(APP_STATIC_FINDER);
        if (backgroundAnimator != null && backgroundAnimator.isRunning())
        {
            backgroundAnimator.cancel();
        }

        btStatusIcon.setBackgroundColor(colorGreenLight);
        elmStatusIcon.setBackgroundColor(colorGreenLight);
        TextHelper.setText(this, R.string.update, initRefreshText);
        toggleTextViewButton(initRefreshText, false);
        carStatusIcon.setBackgroundColor(colorGreenLight);
        autoUpdateBackground.setColor(colorGreyIconNorm);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        TextHelper.setText(this, R.string.disconnect, connDisconText);
        toggleTextViewButton(connDisconText, false);
        isReadingDataAvailableForSwipe = false;
        isCommandSenderEnabled = true;
    }
    /**
     * Car test in progress: the car image shows the in-progress colour and both buttons are
     * locked.
     */
    private void uiStatusTestConnessioneCar()
    {
        setAppState(APP_CAR_CONNECTING);
        if (backgroundAnimator != null && backgroundAnimator.isRunning())
        {
            backgroundAnimator.cancel();
        }
        btStatusIcon.setBackgroundColor(colorGreenLight);
        elmStatusIcon.setBackgroundColor(colorGreenLight);
        TextHelper.setText(this, R.string.init_elm, initRefreshText);
        toggleTextViewButton(initRefreshText, false);
        carStatusIcon.setBackgroundColor(colorConnecting);
        autoUpdateBackground.setColor(colorGreyIconNorm);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        TextHelper.setText(this, R.string.disconnect, connDisconText);
        toggleTextViewButton(connDisconText, false);
        isReadingDataAvailableForSwipe = false;
        isCommandSenderEnabled = true;
    }
    public static DocumentFile getDocumentFileDataStorage()
    {
        return documentFileDataStorage;
    }
    public static File getFileDataStorage()
    {
        return fileDataStorage;
    }
    public static String getPreferenceDpfDataLanguage()
    {
        return preferenceDpfDataLanguage;
    }
    public static String getOverrideSecurityControls()
    {
        return overrideSecurityControls;
    }
    public static AudioManager getAudioManager(Main mainInstance)
    {
        return mainInstance.audioManager;
    }

    public Boolean activityFlag;

    /**
     * Appends one record to the log. On Android R and later it writes through the document tree
     * saved under "log_file_uri"; on older versions it writes through File paths. Only the first
     * call of a session (fileDataStorageWritten false) rotates the current log into the backup and
     * puts a header before the record.
     */
    public void appendLogDataOnSdcard(String dpfDataLog) {
        //Data written to the log, the log titles are put before it once every session.
        String logData = dpfDataLog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // "0" is the default and means no folder was picked. Both null and "0" return without
            // writing, without disabling logging and without a message.
            String fileUri = mPreferences.getString("log_file_uri", "0");

            if (fileUri == null) {
                return;
            }
            if (fileUri.equals("0")){
                return;
            }

            Uri docUri = Uri.parse(fileUri);
            DocumentFile pickedDir = DocumentFile.fromTreeUri(this, docUri);

            // The names passed to createFile below carry no extension, while findFile searches for
            // ".txt"; the extension is expected to come from the "text/plain" MIME type.
            DocumentFile file = DocumentFile.fromTreeUri(this, docUri).findFile(logFileName + ".txt");
            DocumentFile filebackup = DocumentFile.fromTreeUri(this, docUri).findFile("Vag_DPF_log_backup.txt");

            try {
                if (file == null) {
                    file = pickedDir.createFile("text/plain", logFileName);
                }
                if (filebackup == null) {
                    filebackup = pickedDir.createFile("text/plain", "Vag_DPF_log_backup");
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                return;
            }

            // createFile can return null. Like the checks above, this exit leaves the write_log
            // preference unchanged.
            if (file == null || filebackup == null) {
                return;
            }
            if (!file.exists() || !filebackup.exists()){
                return;
            }

            InputStream in = null;
            OutputStream out = null;
            boolean failWriting = false;
            //Checking write permissions before writing log data to SD card. If its true.
            if (writePermissions) {
                if ((dpfDataLog.equals(""))) {
                    return;
                }
                //Checking if SD card is writable.
                if (isExternalStorageWritable()) {
                    //Checking if fileDataStorage was already written. If it wasn't begins the process of saving on SD card.
                    if (!fileDataStorageWritten) {
                        //Checking if log files exist. If true no needs to create again.
                        try {
                            if (filebackup.exists()) {
                                if (file.exists()) {
                                    // The old backup is deleted before a new one is created under
                                    // the same name, so a single backup entry remains.
                                    if (filebackup.delete()) {
                                        //Copying the log file into a new backup file.
                                        filebackup = pickedDir.createFile("text/plain", "Vag_DPF_log_backup");
                                        try {
                                            in = getContentResolver().openInputStream(file.getUri());
                                            out = getContentResolver().openOutputStream(filebackup.getUri());
                                            try {
                                                byte[] buffer = new byte[1024];
                                                int read;
                                                // read returns -1 at end of stream. Each pass writes
                                                // only the bytes actually read into the 1 KB buffer.
                                                while ((read = in.read(buffer)) != -1) {
                                                    out.write(buffer, 0, read);
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                failWriting = true;
                                            } finally {
                                                if (in != null) {
                                                    in.close();
                                                }
                                                if (out != null) {
                                                    out.close();
                                                }
                                            }
                                            if (out != null) {
                                                out.flush();
                                            }
                                            if (in != null) {
                                                in.close();
                                            }
                                            if (out != null) {
                                                out.close();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            failWriting = true;
                                        } finally {
                                            if (in != null) {
                                                in.close();
                                            }
                                            if (out != null) {
                                                out.close();
                                            }
                                        }
                                    } else {
                                        failWriting = true;
                                    }
                                } else {
                                    file = pickedDir.createFile("text/plain", logFileName);
                                    failWriting = file != null;
                                }
                            } else if (!file.exists()) {
                                file = pickedDir.createFile("text/plain", logFileName);
                                failWriting = file == null;
                            } else {
                                filebackup = pickedDir.createFile("text/plain", "Vag_DPF_log_backup");
                                try {
                                    in = getContentResolver().openInputStream(file.getUri());
                                    out = getContentResolver().openOutputStream(filebackup.getUri());
                                    out.write(in.toString().getBytes());
                                    out.flush();
                                    out.close();
                                    in.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    failWriting = true;
                                } finally {
                                    if (in != null) {
                                        in.close();
                                    }
                                    if (out != null) {
                                        out.close();
                                    }
                                }
                            }
                            //Composing string to identify all sensor data contained in an auto log test session.
                            String saveDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            String logTitles;
                            // Only English and Italian get a header; any other value gives an
                            // empty one. preferenceDpfDataLanguage must be non-null. The header
                            // opens with CRLF so it starts on its own line after the previous
                            // session's records.
                            if (preferenceDpfDataLanguage.equals("English")) {
                                logTitles = "\r\nSave date(yyyy-MM-dd HH:mm:ss): " + saveDate + " / Application Release: " + applicationName + " v.2.28.4 / Log Format: 1.3\r\n" + sequenzaTitoliPerDataLog + "\r\n";
                            } else if (preferenceDpfDataLanguage.equals("Italian")) {
                                logTitles = "\r\nData salvataggio(yyyy-MM-dd HH:mm:ss): " + saveDate + " / Versione Applicazione: " + applicationName + " v.2.28.4 / Formato Log: 1.3\r\n" + sequenzaTitoliPerDataLog + "\r\n";
                            } else {
                                logTitles = "";
                            }
                            //Checking if sensor data was acquired from Logger Beta
                            if (canID == 29) {
                                //Composing string to identify all sensor data contained in Logger Beta buffer.
                                logData = logTitles + "\r\n" + atLogBetaBuffer + "******************************\r\n" + dpfDataLog;
                            } else {
                                logData = logTitles + dpfDataLog;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        //Setting true to save writing the log titles once every session.
                        fileDataStorageWritten = true;
                    }
                    //Checking if failWriting is false.
                    if (!failWriting) {
                        //Adding a new line to later data.
                        String logLine = logData + "\r\n";
                        //Writing elm sensor Data at every line on the SD card.
                        try {
                            // Mode "wa" opens for append, so each record is added at the end
                            // instead of truncating the log.
                            out = getContentResolver().openOutputStream(file.getUri(), "wa");
                            out.write(logLine.getBytes());
                            out.flush();
                            out.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            failWriting = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                            failWriting = true;
                        }
                        //Checking the log file dimensions, if the max limit was not already reached.
                        if (!fileDataStorageOverMaxLimit) {
                            checkFileDataStorageDimensions(fileDataStorage, documentFileDataStorage, true);
                        }
                    }
                } else {
                    failWriting = true;
                }
            } else {
                failWriting = true;
            }

            // Any failure switches off the persisted "write_log" preference, so logging stays off
            // in later sessions until it is turned back on. The toast is skipped while
            // isAppInactive is true, so messages do not pile up.
            if (failWriting) {
                //Disabling data log writing on the SD card.
                mPreferences.edit().putBoolean("write_log", false).apply();
                toggleLogWriting(false);
                //Informing user log couldn't be saved.
                if (!TextHelper.setTextIsFinishing(this, R.string.log_file_not_saved_write_log_disabled,
                        errorAnchor) && !isAppInactive) {
                    toast.show();
                }
            }
            // This return keeps R and later devices out of the File-path branch below.
            return;
        }
        //Checking write permissions before writing log data to SD card. If its true.
        if (writePermissions) {
            // On this path an empty record or unwritable storage returns silently, and logging is
            // not disabled.
            if ((dpfDataLog.equals("")) || !isExternalStorageWritable()) {
                return;
            }

            boolean failWriting = false;
            //Checking if fileDataStorage was already written. If it wasn't begins the process of saving on SD card.
            if (!fileDataStorageWritten) {

                File mediaStorageDir = mediaStorage;
                //Checking if directory is not available and try creating it.
                if (!mediaStorageDir.exists()) {
                    // The mkdirs result is ignored; a missing folder shows up as an IOException
                    // from createNewFile below.
                    mediaStorageDir.mkdirs();
                }
                //Checking if log files exist. If true no needs to create again.
                try {
                    // The four cases are: no backup but a log exists, so the log is copied into a
                    // new backup; neither exists, so an empty log is created; a backup but no log,
                    // so the log is created; both exist, so the backup is deleted and then
                    // refilled from the log.
                    if (!fileDataStorageBackup.exists()) {
                        if (fileDataStorage.exists()) {
                            failWriting = !fileDataStorageBackup.createNewFile();
                            FileChannel dst = null;
                            FileChannel src = null;
                            try {
                                // FileOutputStream truncates the backup, so the copy replaces any
                                // earlier content.
                                dst = new FileOutputStream(fileDataStorageBackup).getChannel();
                                src = new FileInputStream(fileDataStorage).getChannel();
                                // The whole log is copied in one transferTo call, starting at
                                // position 0 and running for the source size.
                                src.transferTo(0, src.size(), dst);
                                src.close();
                            } catch (IOException e) {
                                failWriting = true;
                            } finally {
                                if (src != null) {
                                    src.close();
                                }
                                if (dst != null) {
                                    dst.close();
                                }
                            }
                        } else {
                            failWriting = !fileDataStorage.createNewFile();
                        }
                    } else if (!fileDataStorage.exists()) {
                        failWriting = !fileDataStorage.createNewFile();
                    } else if (!fileDataStorageBackup.delete()) {
                        failWriting = true;
                    } else {
                        FileChannel dst = null;
                        FileChannel src = null;
                        try {
                            dst = new FileOutputStream(fileDataStorageBackup).getChannel();
                            src = new FileInputStream(fileDataStorage).getChannel();
                            src.transferTo(0, src.size(), dst);
                            src.close();
                        } catch (IOException e) {
                            failWriting = true;
                        } finally {
                            if (src != null) {
                                src.close();
                            }
                            if (dst != null) {
                                dst.close();
                            }
                        }
                    }
                    //Composing string to identify all sensor data contained in an auto log test session.
                    String saveDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    String logTitles;
                    if (preferenceDpfDataLanguage.equals("English")) {
                        logTitles = "\r\nSave date(yyyy-MM-dd HH:mm:ss): " + saveDate + " / Application Release: " + applicationName + " v.2.28.4 / Log Format: 1.3\r\n" + sequenzaTitoliPerDataLog + "\r\n";
                    } else if (preferenceDpfDataLanguage.equals("Italian")) {
                        logTitles = "\r\nData salvataggio(yyyy-MM-dd HH:mm:ss): " + saveDate + " / Versione Applicazione: " + applicationName + " v.2.28.4 / Formato Log: 1.3\r\n" + sequenzaTitoliPerDataLog + "\r\n";
                    } else {
                        logTitles = "";
                    }
                    //Checking if sensor data was acquired from Logger Beta
                    if (canID == 29) {
                        //Composing string to identify all sensor data contained in Logger Beta buffer.
                        logData = logTitles + "\r\n" + atLogBetaBuffer + "******************************\r\n" + dpfDataLog;
                    } else {
                        logData = logTitles + dpfDataLog;
                    }
                } catch (IOException e) {
                    // Only IOException is caught here. A null preferenceDpfDataLanguage or a null
                    // File field would propagate to the caller.
                    e.printStackTrace();
                }
                //Setting true to save writing the log titles once every session.
                fileDataStorageWritten = true;
            }
            //Checking if failWriting is false.
            if (!failWriting) {
                //Writing elm sensor Data at every line on the SD card.
                try {
                    //BufferedWriter for performance, true to append to the file
                    BufferedWriter buf = new BufferedWriter(new FileWriter(fileDataStorage, true));
                    // The record is followed by CRLF, so each call ends on a line break.
                    buf.append(logData);
                    buf.append("\r\n");
                    buf.flush();
                    buf.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //Checking the log file dimensions, if the max limit was not already reached.
                if (!fileDataStorageOverMaxLimit) {
                    checkFileDataStorageDimensions(fileDataStorage, documentFileDataStorage, true);
                }
            }
        }
    }

    public final Runnable initCommandRunnable;
    public AlertDialog.Builder logDirectoryDialogBuilder;

    @SuppressWarnings({"SameParameterValue", "UnusedDeclaration"})
    public void checkWritePermissionsOnToggleLogWriting(){ //Verifica la presenza dei permessi in scrittura al fine della scrittura del log su sdcard in modo esplicito (impostazioni).

        // Below Android 11 the runtime WRITE_EXTERNAL_STORAGE permission decides. From Android 11
        // a writable folder picked through the Storage Access Framework decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            if (ContextCompat.checkSelfPermission(Main.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                writePermissions = false;
                // The user's answer to code 198 arrives in onRequestPermissionsResult, not here,
                // so logging is not turned on in this branch.
                ActivityCompat.requestPermissions(Main.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 198);
            } else {
                writePermissions = true;
                mPreferences.edit().putBoolean("write_log", true).apply();
                toggleLogWriting(true);
                checkFileDataStorageDimensions(fileDataStorage, documentFileDataStorage, false);
            }
        } else {
            if (documentMediaStorage!=null && documentMediaStorage.canWrite()) {
                writePermissions = true;
                mPreferences.edit().putBoolean("write_log", true).apply();
                toggleLogWriting(true);
                checkFileDataStorageDimensions(fileDataStorage, documentFileDataStorage, false);
            }
            // This branch never sets the flag back to false, so a true left by an earlier check
            // skips the dialog.
            if (!writePermissions){
                logDirectoryDialogBuilder = new AlertDialog.Builder(Main.this);
                // Not cancelable, so touching outside cannot close the dialog without a choice.
                // Back is handled by the key listener below.
                logDirectoryDialogBuilder.setCancelable(false);
                logDirectoryDialogBuilder.setTitle(getResources().getString(R.string.log_directory_choice));
                logDirectoryDialogBuilder.setMessage(getResources().getString(R.string.log_directory_choice_message));

                logDirectoryDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @SuppressLint("InlinedApi")
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Request code 398 sends the picked folder to the onActivityResult branch that
                    // turns logging on and checks the storage size.
                    startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.log_directory_choice)), 398);
                }
                });

                logDirectoryDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        writePermissions = false;
                        getPreferencesOf(Main.this).edit().putBoolean("write_log", false).apply();
                        disableLogWriting(Main.this);
                        errorAnchor.setText(getResources().getString(R.string.write_permissions_missing));
                        if (!isFinishing() && !getAppInactive(Main.this))
                            toast.show();

                    }
                });

                logDirectoryDialogBuilder.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back is treated like Cancel: logging is switched off and the "write_log"
                        // preference is cleared.
                        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                            dialog.dismiss();
                            writePermissions = false;
                            getPreferencesOf(Main.this).edit().putBoolean("write_log", false).apply();
                            disableLogWriting(Main.this);
                            errorAnchor.setText(getResources().getString(R.string.write_permissions_missing));
                            if (!isFinishing() && !getAppInactive(Main.this))
                                toast.show();
                        }
                        // Returning true consumes every key, not just Back, while the dialog is
                        // up.
                        return true;
                    }
                });
                Dialog dialog = logDirectoryDialogBuilder.create();
                // Shown only while the activity is active and not finishing, so no window is
                // attached to a dying activity.
                if (!isFinishing() && !isAppInactive)
                    dialog.show();
            }
        }
    }

    // With askForPermissions false this only refreshes writePermissions and never prompts the
    // user.
    public void checkWritePermissionsOnStart(boolean askForPermissions){ //Verifica la presenza dei permessi in scrittura al fine della scrittura del log su sdcard in avvio applicazione.

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            if (ContextCompat.checkSelfPermission(Main.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                writePermissions = false;
                if (askForPermissions)
                    ActivityCompat.requestPermissions(Main.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 197);
            } else {
                writePermissions = true;
            }
        } else {
            if (documentMediaStorage!=null && documentMediaStorage.canWrite()) {
                writePermissions = true;
            }
            if (!writePermissions && (askForPermissions)){
                logDirectoryDialogBuilder = new AlertDialog.Builder(Main.this);
                logDirectoryDialogBuilder.setCancelable(false);
                logDirectoryDialogBuilder.setTitle(getResources().getString(R.string.log_directory_choice));
                logDirectoryDialogBuilder.setMessage(getResources().getString(R.string.log_directory_choice_message));

                logDirectoryDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Code 397 stores the folder but does not turn logging on. Only a failure
                        // changes "write_log".
                        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.log_directory_choice)), 397);
                    }
                });

                logDirectoryDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        writePermissions = false;
                        getPreferencesOf(Main.this).edit().putBoolean("write_log", false).apply();
                        disableLogWriting(Main.this);
                        errorAnchor.setText(getResources().getString(R.string.write_permissions_missing));
                        if (!isFinishing() && !getAppInactive(Main.this))
                            toast.show();

                    }
                });

                logDirectoryDialogBuilder.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                            dialog.dismiss();
                            writePermissions = false;
                            getPreferencesOf(Main.this).edit().putBoolean("write_log", false).apply();
                            disableLogWriting(Main.this);
                            errorAnchor.setText(getResources().getString(R.string.write_permissions_missing));
                            if (!isFinishing() && !getAppInactive(Main.this))
                                toast.show();
                        }
                        return true;
                    }
                });
                Dialog dialog = logDirectoryDialogBuilder.create();
                if (!isFinishing() && !isAppInactive)
                    dialog.show();
            }
        }
    }

    // Unlike the other checks, Cancel or Back here leaves the "write_log" preference untouched.
    public void checkWritePermissionsManual(){ //Verifica la presenza dei permessi in scrittura al fine della scrittura del log su sdcard in modo esplicito (manual).

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            if (ContextCompat.checkSelfPermission(Main.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                writePermissions = false;
                ActivityCompat.requestPermissions(Main.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 199);
            } else {
                writePermissions = true;
                toggleDebugLogWriting();
            }
        } else {
            if (documentMediaStorage!=null && documentMediaStorage.canWrite()) {
                writePermissions = true;
                toggleDebugLogWriting();
            }
            if (!writePermissions){
                logDirectoryDialogBuilder = new AlertDialog.Builder(Main.this);
                logDirectoryDialogBuilder.setCancelable(false);
                logDirectoryDialogBuilder.setTitle(getResources().getString(R.string.log_directory_choice));
                logDirectoryDialogBuilder.setMessage(getResources().getString(R.string.log_directory_choice_message));

                logDirectoryDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.log_directory_choice)), 399);
                    }
                });

                logDirectoryDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        writePermissions = false;
                        errorAnchor.setText(getResources().getString(R.string.write_permissions_missing));
                        if (!isFinishing() && !getAppInactive(Main.this))
                            toast.show();

                    }
                });

                logDirectoryDialogBuilder.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                            dialog.dismiss();
                            writePermissions = false;
                            errorAnchor.setText(getResources().getString(R.string.write_permissions_missing));
                            if (!isFinishing() && !getAppInactive(Main.this))
                                toast.show();
                        }
                        return true;
                    }
                });
                Dialog dialog = logDirectoryDialogBuilder.create();
                if (!isFinishing() && !isAppInactive)
                    dialog.show();
            }
        }
    }

    // Silent check. From Android 11 it can only raise the flag, never clear it.
    public void checkWritePermissionsOnly(){ //Verifica la presenza dei permessi in scrittura al fine della scrittura del log su sdcard in qualsiasi modo.

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            if (ContextCompat.checkSelfPermission(Main.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                writePermissions = true;
            } else {
                writePermissions = false;
            }
        } else {
            if (documentMediaStorage!=null && documentMediaStorage.canWrite()) {
                writePermissions = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            restartToast.cancel();
            toast.cancel();
            finish();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        toast.cancel();
        anchorView.setText(getResources().getString(R.string.press_again_to_exit));
        if (!isFinishing() && !isAppInactive)
            restartToast.show();

        // The Handler is bound to the calling (main) thread. After 2000 ms the double-press state
        // is reset.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetDoubleBackToExit(Main.this);
            }
        }, 2000);
    }

    @Override
    public final void attachBaseContext(Context newBase) { //Come personalizzare il fontscale di una app.
        // Runs before onCreate, so every resource lookup already sees the wrapped font scale.
        super.attachBaseContext(ScaledContextWrapper.wrap(newBase));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // The override is replaced by the base configuration, which keeps the scaled font
        // settings. Only its uiMode is carried over, so night mode still follows the request.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    public TextView textView;

    // Each call appends one line: epoch millis, a tab, the data, then CRLF. The first write of a
    // process is preceded by a header with the date and release. Empty data returns without
    // writing and without the failure toast.
    public void appendLogDebugOnSdcard(String data){ //Scrittura del log su sdcard per debug.

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            if (writePermissions) {
                if (data.equals(""))
                    return;
                if (isExternalStorageWritable()) {
                    // The file is chosen once and kept in a static, so later calls append to the
                    // same file.
                    if (fileStorage == null) {
                        File folder = new File(Environment.getExternalStorageDirectory() + "/Vag_DPF_log");

                        if (!folder.exists())
                            folder.mkdirs();

                        try {
                            // Primo file di log libero (al massimo 1000 tentativi).
                            for (int i = 0; i < 1000; i++) {
                                // Takes the first unused index from 0 to 999. If all exist, index
                                // 999 is kept and appended to, because createNewFile leaves an
                                // existing file as it is.
                                fileStorage = new File(folder + "/Vag_DPF_beta_running_log" + i + ".txt");
                                if (!fileStorage.exists())
                                    break;
                            }
                            fileStorage.createNewFile();
                            String header = "\r\nData salvataggio(yyyy-MM-dd HH:mm:ss): " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " / Application Release: 2.28.4\r\n";
                            data = header + data;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // true opens the file in append mode.
                        BufferedWriter buf = new BufferedWriter(new FileWriter(fileStorage, true));
                        buf.append(System.currentTimeMillis() + "\t");
                        buf.append(data);
                        buf.append("\r\n");
                        buf.flush();
                        buf.close();
                        // Success returns here. Every other path falls through to the failure
                        // handling below.
                        return;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached when there is no permission, the storage is not mounted, or the write threw.
            // Debug logging is toggled and the user is warned.
            toggleDebugLogWriting();
            errorAnchor.setText(getResources().getString(R.string.log_file_not_saved));
            if (!isFinishing() && ! isAppInactive)
                toast.show();
        } else {
            if (writePermissions) {
                if (data.equals(""))
                    return;
                if (isExternalStorageWritable()) {
                    if (logFileTxt == null) {
                        // "0" is the default for "no folder picked yet".
                        String uri = mPreferences.getString("log_file_uri", "0");
                        if (uri == null) {
                            return;
                        }
                        if (!uri.equals("0")) {
                            Uri treeUri = Uri.parse(uri);
                            DocumentFile pickedDir = DocumentFile.fromTreeUri(Main.this, treeUri);
                            for (int i = 0; i < 1000; i++) {
                                // Each findFile call lists the whole tree. An existing name moves
                                // on to the next index, and the first missing name is created.
                                logFileTxt = DocumentFile.fromTreeUri(Main.this, treeUri).findFile("Vag_DPF_beta_running_log" + i + ".txt");
                                if (logFileTxt != null)
                                    continue;
                                try {
                                    // pickedDir is null when no tree can be built from the stored
                                    // URI. The resulting NullPointerException ends the call
                                    // without writing.
                                    logFileTxt = pickedDir.createFile("text/plain", "Vag_DPF_beta_running_log" + i + ".txt");

                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                // Stops at the first created file. If all 1000 names exist, the
                                // file with index 999 stays selected.
                                break;
                            }
                            if (logFileTxt == null || !logFileTxt.exists())
                                return;

                            String header = "\r\nData salvataggio(yyyy-MM-dd HH:mm:ss): " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " / Application Release: 2.28.4\r\n";
                            data = header + data;
                        }
                    }

                    String text = System.currentTimeMillis() + "\t" + data + "\r\n";
                    try {
                        // Mode "wa" opens the document for writing in append mode, so earlier
                        // lines are kept.
                        OutputStream buf = getContentResolver().openOutputStream(logFileTxt.getUri(), "wa");
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        buf.write(text.getBytes());
                        buf.flush();
                        buf.close();
                        return;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            toggleDebugLogWriting();
            errorAnchor.setText(getResources().getString(R.string.log_file_not_saved));
            if (!isFinishing() && ! isAppInactive)
                toast.show();
        }
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "UnusedDeclaration"})
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public void checkPostNotificationPermissions(){
        // POST_NOTIFICATIONS exists only from Android 13. Below that postNotificationPermissions
        // is left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(Main.this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                postNotificationPermissions = false;
                // The answer to code 193 arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(Main.this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 193);
            } else {
                postNotificationPermissions = true;
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 100 reloads changed preferences, 101 and 102 follow the Wi-Fi settings,
        // 104 is the Bluetooth enable request, and 397, 398 and 399 are the folder pickers.
        if (requestCode == 100) {

            checkAndLoadPrefChanged();

        } else if (requestCode == 101) {

            if (wifiManager.isWifiEnabled()) {
                // Waits 300 ms before running the watchdog once Wi-Fi reports enabled.
                wifiWaitHandler.postDelayed(wifiWaitRunnable, 300);
            }

        } else if (requestCode == REQUEST_ENABLE_WIFI) {

            if (wifiManager.isWifiEnabled()) {
                startWifiConnection();
            } else {
                errorAnchor.setText(getResources().getString(R.string.wifi_must_be_enable));
                if (!isFinishing())
                    toast.show();

            }

            } else if (requestCode == REQUEST_ENABLE_BT) {

                if (resultCode == Activity.RESULT_OK) {
                    bluetoothEnabledByApp = true;
                    connectDevice();
                }
            } else if (requestCode == 399) { //Selezione directory da checkWritePermissionsManual().
                if (data != null && resultCode == Activity.RESULT_OK) {
                    Uri treeUri = data.getData();
                    // The tree URI is stored as a string and reopened later by
                    // appendLogDebugOnSdcard.
                    mPreferences.edit().putString("log_file_uri", treeUri.toString()).apply();
                    // The persistable grant keeps read/write access to the tree after a restart.
                    // Without it the stored URI would stop working.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    writePermissions = true;
                } else {
                        writePermissions = false;
                    errorAnchor.setText(getResources().getString(R.string.write_permissions_missing));
                    if (!isFinishing() && !isAppInactive)
                        toast.show();
                }
            } else if (requestCode == 398) { //Selezione directory da checkWritePermissionsOnToggleLogWriting().
                if (data != null && resultCode == Activity.RESULT_OK) {
                    Uri treeUri = data.getData();
                    mPreferences.edit().putString("log_file_uri", treeUri.toString()).apply();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    writePermissions = true;
                    mPreferences.edit().putBoolean("write_log", true).apply();
                    toggleLogWriting(true);
                    // Runs here on success and again after the if/else, so a successful pick
                    // checks the storage twice.
                    checkFileDataStorageDimensions(fileDataStorage, documentFileDataStorage, false);
                } else {
                    writePermissions = false;
                    mPreferences.edit().putBoolean("write_log", false).apply();
                    toggleLogWriting(false);
                    errorAnchor.setText(getResources().getString(R.string.write_permissions_missing));
                    if (!isFinishing())
                        toast.show();
                }
                // Runs for both outcomes, including a cancelled pick.
                checkFileDataStorageDimensions(fileDataStorage, documentFileDataStorage, false);
            } else if (requestCode == 397) { //Selezione directory da checkWritePermissionsOnStart().
                if (data != null && resultCode == Activity.RESULT_OK) {
                    Uri treeUri = data.getData();
                    mPreferences.edit().putString("log_file_uri", treeUri.toString()).apply();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    writePermissions = true;
                } else {
                    writePermissions = false;
                    mPreferences.edit().putBoolean("write_log", false).apply();
                    toggleLogWriting(false);
                    errorAnchor.setText(getResources().getString(R.string.write_permissions_missing));
                    if (!isFinishing() && !isAppInactive)
                        toast.show();
                }
            }
    }

    public String authCode01;
    public String authCode02;
    public String authCode03;

    @Override
	@SuppressLint("SourceLockedOrientationActivity")
	public void onCreate(Bundle state) {
        super.onCreate(state);

        //ACTIVE RESPONSE
        setAppState(APP_CREATING);
        // Only these two installer package names set isAppRegistered. Otherwise it is not assigned
        // here.
        String installerSourceStr = installerSource(getApplicationContext());
        if (installerSourceStr.equals("com.google.market") || installerSourceStr.equals("com.android.vending")) {
            isAppRegistered = true;
        }
        if (!isRunningOnEmulator()) {
            isEmulator = true;
        }
        if (!isDebuggable(getApplicationContext())) {
            notDebuggeableApp = true;
        }
        // The auth codes start at "0"; only the device match below can raise one.
        authCode01 = "0";
        authCode02 = "0";
        authCode03 = "0";

        String local=Build.FINGERPRINT;
        String local2=Build.SERIAL;
        String local3=Build.MODEL;
        String local4=Build.PRODUCT;

        // These three copies are taken before the device match below can overwrite isEmulator. The
        // second digit of the suffix therefore reflects the check result, not the override.
        belTempoRilevato = isAppRegistered;

        giornataSoleggiataRilevato = isEmulator;
        temperaturaOttimaleRilevato = notDebuggeableApp;

        // All four build properties must match exactly for the override. When they do, isEmulator
        // becomes true either way.
        if (local.startsWith("unknown") && local2.equals("H8WDU16519002212")
                && local3.equals("PLK")
                && local4.equals("PLK-L01")) {
            // authCode02 records that the override actually changed the value; it stays "0" if the
            // check had already passed.
            if (!isEmulator) {authCode02="1";}
            isEmulator = true;
        }
        // The suffix is built only when an auth code is "1" or one of the three checks did not
        // come out true. When all pass and no code is set, the suffix stays unset.
        if (authCode01.equals("1") || authCode02.equals("1") || authCode03.equals("1") ||
                !isAppRegistered || !isEmulator || !notDebuggeableApp) {
            String val01 ,val02, val03;
            if(belTempoRilevato) { val01 = "1"; } else {val01 = "0";}
            if(giornataSoleggiataRilevato) { val02 = "1"; } else {val02 = "0";}
            if(temperaturaOttimaleRilevato) { val03 = "1"; } else {val03 = "0";}
            // Each dot-separated pair is the snapshot flag digit followed by its auth code.
            // Example: snapshots true, false, true with authCode02 set to "1" give
            // "\n<additional_code> 10.01.10".
            overrideSecurityControls = "\n" + getResources().getString(R.string.additional_code) + " " +
                    val01 + authCode01 + "." + val02 + authCode02 + "." + val03 + authCode03;
        }

        // With readAgain false the XML defaults are written once, on first run. The fallback
        // arguments to getString below apply only when a key is still absent.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		preferenceTimerDelay = "";
		readingDelayZero = false;

		preferenceViewExtraData = false;
        preferenceAutoConnectOnStart = false;
        preferenceAutostartCommunication = false;
        preferenceAutoDisableBluetoothWifi = mPreferences.getBoolean("auto_disable_bluetooth_wifi", true);
        preferenceFastReading = false;

        // The stored value must be a decimal integer string, or parseInt throws
        // NumberFormatException. The fallback "99" parses to 99.
        engineCodeCustom = Integer.parseInt(mPreferences.getString("engine_custom_select", "99"));

        fieldRegenOverride = "";
        preferenceAdditionalData = 0;
        preferenceChargeRatingRef = "Time";
		preferenceWriteLogToFile = false;

        preferenceLogSizeWarning = "2000";
        // The fixed "2000" parses to 2000.
        preferenceLogSizeWarningInt = Integer.parseInt(preferenceLogSizeWarning);
		preferenceConnectionType = mPreferences.getString("adapter_connection_type", "");
		preferenceDeviceAddress = mPreferences.getString("bluetooth_mac", "--");
		preferenceScreenOrientation = mPreferences.getString("screen_orientation", "Portrait");
        preferenceAppTheme = "Blue";

        preferenceDpfDataLanguage = mPreferences.getString("dpf_data_language", "English");

        // "Landscape" and "Landscape_2" lock normal landscape, and the "_reverse" variants lock
        // reverse landscape. Any other value, including an unknown one, falls through to portrait.
        if(preferenceScreenOrientation.equals("Landscape") || preferenceScreenOrientation.equals("Landscape_reverse")){
            if(preferenceScreenOrientation.equals("Landscape")){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}
            else if(preferenceScreenOrientation.equals("Landscape_reverse")){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);}
            setContentView(R.layout.layout_main_land);
            preferenceLandscape = true;
        }
        else if(preferenceScreenOrientation.equals("Landscape_2") || preferenceScreenOrientation.equals("Landscape_2_reverse")) {
            if(preferenceScreenOrientation.equals("Landscape_2")){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}
            else if (preferenceScreenOrientation.equals("Landscape_2_reverse")) {setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);}
            setContentView(R.layout.layout_main_land);
            preferenceLandscape = true;
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.layout_main);
            preferenceLandscape = false;
        }

		preferenceDistanceUnit = mPreferences.getString("distance_unit", "km");
		preferenceTempUnit = mPreferences.getString("temp_unit", "°C");
		preferenceViewStatusbarIcon = false;
		// findViewById only resolves after setContentView, so this lookup must stay below the
		// orientation branch.
		btStatusIconMask = findViewById(R.id.btStatus_icon_mask);

		preferenceSounds = false;

		preferenceFloatMode = false;
		preferenceDoubleValues = false;
		preferenceGraphs = false;

        // The ad request below is issued without waiting for this initialization callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Typeface.createFromAsset(getAssets(), "fonts/a.ttf");
        customTypeface = Typeface.createFromAsset(getAssets(),"fonts/rl.ttf");

        //Initialize restartToast
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dpf_toast, findViewById(R.id.custom_toast_layout));
        anchorView = (TextView)layout.findViewById(R.id.textToShow);
        anchorView.setTypeface(customTypeface);
        restartToast = new Toast(getApplicationContext());
        // Both toasts sit at the bottom centre, raised 50 pixels.
        restartToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
        restartToast.setDuration(Toast.LENGTH_SHORT);
        restartToast.setView(layout);

        //Initialize toast
        LayoutInflater inflaterError = getLayoutInflater();
        View layoutError = inflaterError.inflate(R.layout.dpf_toast_error, findViewById(R.id.custom_toast_layout_error));
        errorAnchor = (TextView)layoutError.findViewById(R.id.textToShowError);
        errorAnchor.setTypeface(customTypeface);
        toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layoutError);

        // With setCancelable(false), back or an outside tap does not close the dialog. Only the
        // Close button does, and the dialog dismisses itself on that click.
        errorDialogBuilder = new AlertDialog.Builder(this);
		errorDialogBuilder.setCancelable(false);
		errorDialogBuilder.setPositiveButton(getResources().getString(R.string.close),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// The adapter is fetched only on devices that report Bluetooth. Otherwise the static field
		// is not touched here.
		if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)){
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        dataValue1Txt = findViewById(R.id.staticDataLeftUp_txt);
        dataValue2Txt = findViewById(R.id.staticDataRightUp_txt);
        dataValue3Txt = findViewById(R.id.staticDataLeftDown_txt);
        dataValue4Txt = findViewById(R.id.staticDataRightDown_txt);
        dataTextView = findViewById(R.id.distanceDriven_txt);
        chargeRatingTextView = findViewById(R.id.dpfChargeRating_txt);

        dataBlock0 = findViewById(R.id.block0);
        dataBlock1 = findViewById(R.id.block1);
        dataBlock2 = findViewById(R.id.block2);
        // All three blocks use the same child ids. Each lookup is scoped to its block so that it
        // returns that block's own view.
        dataText0 = dataBlock0.findViewById(R.id.data_txt);
        dataText1 = dataBlock1.findViewById(R.id.data_txt);
        dataText2 = dataBlock2.findViewById(R.id.data_txt);
        extraDataText0 = dataBlock0.findViewById(R.id.extradata_txt);
        extraDataText1 = dataBlock1.findViewById(R.id.extradata_txt);
        extraDataText2 = dataBlock2.findViewById(R.id.extradata_txt);
        dataStatus0 = dataBlock0.findViewById(R.id.data_status);
        dataStatus1 = dataBlock1.findViewById(R.id.data_status);
        dataStatus2 = dataBlock2.findViewById(R.id.data_status);
        prevDataText0 = dataBlock0.findViewById(R.id.prevData_txt);
        prevDataText1 = dataBlock1.findViewById(R.id.prevData_txt);
        prevDataText2 = dataBlock2.findViewById(R.id.prevData_txt);
        deltaDataText0 = dataBlock0.findViewById(R.id.deltaData_txt);
        deltaDataText1 = dataBlock1.findViewById(R.id.deltaData_txt);
        deltaDataText2 = dataBlock2.findViewById(R.id.deltaData_txt);
        titleText0 = dataBlock0.findViewById(R.id.title_txt);
        titleText1 = dataBlock1.findViewById(R.id.title_txt);
        titleText2 = dataBlock2.findViewById(R.id.title_txt);

        dataText0.enableSizeCache(false);
        dataText1.enableSizeCache(false);
        dataText2.enableSizeCache(false);
        prevDataText0.enableSizeCache(false);
        prevDataText1.enableSizeCache(false);
        prevDataText2.enableSizeCache(false);
        deltaDataText0.enableSizeCache(false);
        deltaDataText1.enableSizeCache(false);
        deltaDataText2.enableSizeCache(false);
        titleText0.enableSizeCache(false);
        titleText1.enableSizeCache(false);
        titleText2.enableSizeCache(false);

        connDisconText = findViewById(R.id.conn_discon_txt);
        connDisconText.enableSizeCache(false);
        connDisconText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.performButtonClick(Main.this, v);
            }
        });

        initRefreshText = findViewById(R.id.initRefresh_txt);
        initRefreshText.enableSizeCache(false);
        initRefreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.performButtonClick(Main.this, v);
            }
        });

		lastCommandSent = "";

        //Initialize dpfConditionIcon
        dpfConditionIcon = findViewById(R.id.dpf_condition);
        dpfConditionIcon.setImageResource(R.drawable.dpf_normal_0);
        dpfConditionStatus="Normal0";

		btStatusIcon = findViewById(R.id.btStatus_icon);
		elmStatusIcon = findViewById(R.id.elmStatus_icon);
		carStatusIcon = findViewById(R.id.carStatus_icon);

		
		//Initialize automaticLoopIcon
		autoUpdateIcon = findViewById(R.id.autoUpdate_icon);
		autoUpdateBackground = (GradientDrawable)autoUpdateIcon.getBackground();

        //GET COLORS
        Context contextApp = getApplicationContext();
        ContextCompat.getColor(contextApp, R.color.data_txt_back);
        ContextCompat.getColor(contextApp, R.color.data_txt_back_green);
        ContextCompat.getColor(contextApp, R.color.data_txt_back_orange);
        ContextCompat.getColor(contextApp, R.color.data_txt_back_dark);
        ContextCompat.getColor(contextApp, R.color.title_txt_back);
        colorDataStatusDefault = ContextCompat.getColor(contextApp, R.color.data_status_back);
        colorDataTextDefault = ContextCompat.getColor(contextApp, R.color.prevDelta_txt_font);
		ContextCompat.getColor(contextApp, R.color.white);
		colorRedLight = ContextCompat.getColor(contextApp, R.color.red_600);
        colorGreenLight = ContextCompat.getColor(contextApp, R.color.light_green_A400);
        colorPurpleLight = ContextCompat.getColor(contextApp, R.color.purple_A200);

		ContextCompat.getColor(contextApp, R.color.green_300);
        ContextCompat.getColor(contextApp, R.color.grey_300);
		colorGreyIconNorm = ContextCompat.getColor(contextApp, R.color.grey_500);
        ContextCompat.getColor(contextApp, R.color.grey_700);
		ContextCompat.getColor(contextApp, R.color.grey_800);
        ContextCompat.getColor(contextApp, R.color.grey_900);

		ContextCompat.getColor(contextApp, R.color.orange_700);
		ContextCompat.getColor(contextApp, R.color.deep_orange_A700);
        colorWarning = ContextCompat.getColor(contextApp, R.color.yellow_A200);

		ContextCompat.getColor(contextApp, R.color.green_A700);
        ContextCompat.getColor(contextApp, R.color.green_500);
		colorConnecting = ContextCompat.getColor(contextApp, R.color.cyan_A200);

        colorAnimationBlack = ContextCompat.getColor(contextApp, R.color.black);
        colorAnimationTarget = ContextCompat.getColor(contextApp, R.color.filter_yellow);
        ContextCompat.getColor(contextApp, R.color.transparent);
        ContextCompat.getColor(contextApp, R.color.indigo_A700);
        ContextCompat.getColor(contextApp, R.color.blue_500);

        //Initialize Toolbar
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe spinner is hidden at once; showManualUpdateInProgress gives
                        // the feedback instead. A command is sent only when isReadingDataAvailable
                        // allows it.
                        swipeRefreshLayout.setRefreshing(false);
                        String command;
                        if(isReadingDataAvailable(Main.this)){
                            showManualUpdateInProgress(Main.this);
                            command = getFirstDpfCommand(Main.this);
                            sendCommand(Main.this, command);
                        }
                    }
                }
        );

        // The animation fades from the connecting colour to black over 300 ms. ArgbEvaluator
        // blends each colour channel; plain int interpolation of packed colours would pass through
        // unrelated hues.
        backgroundAnimator = ObjectAnimator.ofInt(btStatusIcon, "backgroundColor", colorConnecting, colorAnimationBlack);
        backgroundAnimator.setDuration(300);
        backgroundAnimator.setEvaluator(new ArgbEvaluator());
        // 1000 repeats plus the first run give 1001 cycles × 300 ms ≈ 300 s at duration scale 1.
        backgroundAnimator.setRepeatCount(1000);
        backgroundAnimator.setRepeatMode(ValueAnimator.RESTART);

        autoUpdateIconMask = findViewById(R.id.autoUpdate_icon_mask);

        // This runs after every view above is found, since the setup may write into them.
        aggiornaCurrentCommandsSecondoEngineCode();
        reimpostaTestiCaselleDpf();

        // Both handles come from the same system service. The static one can be reached without a
        // Main instance.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        staticWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        animatorDurationScale = checkAnimatorDurationScale();

		chargeRatingTextView.setText("");
		dataTextView.setText("");
		extraDataText0.setText("");
		extraDataText1.setText("");
		extraDataText2.setText("");

		// permitAll switches off StrictMode detection for this thread. Blocking disk or network
		// calls made here are then not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		System.currentTimeMillis();

        // Neither progress dialog can be cancelled by the user. Code must dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);

        applicationName = getResources().getString(R.string.app_name);

        Window window = this.getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.black));

        // loadPref runs last, after the defaults above are assigned and all views are found.
        loadPref();
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
	}

	@Override
	public final void onDestroy() {
        super.onDestroy();
		isAppInactive = true;

		//EXIT APP
		if (wifiMonitor != null) {
			wifiMonitor.stop();
		}
		if (bluetoothMonitor != null) {
			bluetoothMonitor.stop();
		}
        actualNotificationsIcon = "nessuna";
		// A radio is turned off only if the app itself switched it on and the auto-disable
		// preference allows it.
		if(bluetoothEnabledByApp && preferenceAutoDisableBluetoothWifi) {bluetoothAdapter.disable();}
        // This is limited to Android 9 and lower. Newer releases do not let ordinary apps toggle
        // Wi-Fi.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && wifiEnabledByApp && preferenceAutoDisableBluetoothWifi) {wifiManager.setWifiEnabled(false);}

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Dropping the reference keeps the dialog, which is bound to this activity, from being
		// reused after destruction.
		progressDialog = null;

        // destroy releases the ad view's resources when the activity ends.
        if (mAdView != null) {mAdView.destroy();}
	}
	
    public boolean connectOnResume;
    public int commandCounter;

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
        // This is set before the copy below, so activeFlag becomes true only when appState is
        // APP_AUTO_UPDATE.
        // onResume reads it to restart autoupdate.
        isAppInactive = true;
        if (this.appState == APP_AUTO_UPDATE) {
            activeFlag = isAppInactive;
        }
        uiStatusAutoupdateOff();
        // Every scheduled runnable is cancelled so none fires while the activity is paused. The
        // counter and the waiting flag are reset so the next command cycle starts clean.
        interruptHandler.removeCallbacks(interruptRunnable);
        commandSenderHandler.removeCallbacks(commandSenderRunnable);
        connectHandler.removeCallbacks(connectRunnable);
        initCommandHandler.removeCallbacks(initCommandRunnable);
        wifiWaitHandler.removeCallbacks(wifiWaitRunnable);
        bluetoothWaitHandler.removeCallbacks(bluetoothWaitRunnable);
        commandCounter = 0;
        readyWaitHandler.removeCallbacks(readyWaitRunnable);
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
                    if (!TextHelper.setTextIsFinishing(this, R.string.write_permissions_missing, errorAnchor)) {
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
                    if (!TextHelper.setTextIsFinishing(this, R.string.denied_to_start_bluetooth, errorAnchor)) {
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
                    if (!TextHelper.setTextIsFinishing(this, R.string.denied_to_start_bluetooth, errorAnchor)) {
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
                    if (!TextHelper.setTextIsFinishing(this, R.string.write_permissions_missing, errorAnchor)) {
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
                    if (!TextHelper.setTextIsFinishing(this, R.string.write_permissions_missing, errorAnchor)) {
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
        // The log file is named, and its handles set, once the preferences and the folder are known.
        buildLogFileNameAndPath();
        checkWritePermissionsOnStart(preferenceWriteLogToFile);
        checkFileDataStorageDimensions(fileDataStorage, documentFileDataStorage, false);
        if (!wifiMode && isEmulator && notDebuggeableApp) {
            // activeFlag is consumed here whether or not the restart happens, so autoupdate is
            // restarted at most once per pause.
            if (connectOnResume || activeFlag) {
                checkBluetoothPermissions(false);
                if (bluetoothPermissions) {
                    if (connectOnResume) {
                        enableBluetoothAndConnect();
                    } else if (activeFlag && bluetoothAdapter != null && bluetoothAdapter.isEnabled() && bluetoothMonitor != null && bluetoothMonitor.getState() != 0) {
                        anchorView.setText(getResources().getString(R.string.autoupdate_automatically_restarted));
                        if (!isFinishing() && !isAppInactive) {
                            restartToast.show();
                        }
                        autostartHandler.postDelayed(autostartRunnable, 0);
                    }
                }
                activeFlag = false;
            }
        } else if (wifiMode && isEmulator && notDebuggeableApp) {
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
                        anchorView.setText(getResources().getString(R.string.autoupdate_automatically_restarted));
                        if (!isFinishing() && !isAppInactive) {
                            restartToast.show();
                        }
                        autostartHandler.postDelayed(autostartRunnable, 0);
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
            final int primoIndiceSeparatore = chargeRatingBuffer.indexOf(CHARGE_RATING_BUFFER_DELIMITER_CHAR_LEVEL_1);
            if (primoIndiceSeparatore != -1) {
                final String primoDato = chargeRatingBuffer.subSequence(0, primoIndiceSeparatore).toString();
                final String[] primoDatoSplit = primoDato.split(CHARGE_RATING_BUFFER_DELIMITER_CHAR_LEVEL_2, -1);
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
            //Get shared preferences:
            PreferenceManager.getDefaultSharedPreferences(activity);
            setHasOptionsMenu(true);

            CheckBoxPreference app_info_Preference = (CheckBoxPreference) findPreference("app_info");
            app_info_Preference.setSummary(getResources().getString(com.zendeno.vagdpf_free.R.string.release_version) + " 2.28.4" + getOverrideSecurityControls());
            registerLogSizeWarning();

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
                    PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT});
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
            if (requestCode == PermissionHelper.REQUEST_CODE) {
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
            registerLogSizeWarning();
        }

        /**
         * The log size summary comes from its change listener, which also runs once here for the
         * stored value.
         */
        private void registerLogSizeWarning() {
            Preference logSizeWarning = findPreference("log_size_warning");
            logSizeWarning.setOnPreferenceChangeListener(new LogSizeWarningSummaryListener());
            logSizeWarning.getOnPreferenceChangeListener().onPreferenceChange(logSizeWarning,
                    getPreferenceManager().getSharedPreferences().getString("log_size_warning", "10000"));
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
                    // Settings.Panel exists only from Android 10 (API 29). On older versions Wi-Fi
                    // is not prompted for here.
                    if (!staticWifiManager.isWifiEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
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
