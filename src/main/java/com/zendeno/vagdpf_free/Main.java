package com.zendeno.vagdpf_free;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.gms.ads.AdView;
import java.io.File;
import java.math.BigDecimal;

/**
 * Connection, polling and display state all live in fields of this activity. Static fields belong
 * to the class, not the instance. They outlive a recreation of the activity, such as a rotation,
 * for as long as the process lives, and every instance shares them.
 */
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
     * Request codes 1 to 3 must stay distinct from each other, since the code is the only way to
     * tell which request a result answers.
     */
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    private static final int REQUEST_ENABLE_BT = 3;
    private static final String TAG = "Zendeno>Main";
    public static final String TOAST = "toast";
    /**
     * Being static, this adapter is shared by every instance of the activity and kept across
     * recreation, so it can be non-null before this instance assigns it.
     */
    public static BluetoothAdapter bluetoothAdapter;
    public static WifiManager wifiManager2;
    private static DocumentFile logFileTxt;
    private static final String stringaPending = "ETNEDNEP";
    private static final String versionName = "2.28.4";
    /**
     * These static Booleans start as false, so unboxing them is safe from the start. Boolean
     * instance fields declared further down without an initializer start as null instead.
     */
    public static Boolean defaultFlagY = false;
    public static Boolean defaultFlagZ = false;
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
    /**
     * These are boxed Booleans with no initializer, so each is null until assigned. Using one in
     * an if or with ! unboxes it and throws NullPointerException while it is still null.
     */
    public Boolean booleanFlagOne;
    public Boolean booleanFlagTwo;
    public Boolean booleanFlagThree;
    /**
     * An int field starts at 0, which equals APP_VOID until a state is set.
     */
    private int appState;
    /**
     * A final field with no initializer must be assigned exactly once in every constructor. After
     * that it can never change.
     */
    private final int waitCommandDelay;
    private final int sendCommandDelayOnError;
    private String applicationName;
    private int canID;
    private String firstDpfCommand;
    private String firstStaticDataCommand;
    private String firstDummyCommand;
    private String firstAtCommand;
    private String firstLimitsCommand;
    private String fieldLimitsCommand;
    private String serviceLimitsCommand;
    private String ashLimitsCommand;
    private String swCodeRq;
    private String swCodeRevRq;
    private String hwCodeRq;
    private String engineTypeRq;
    private String engineCodeRq;
    private String vinRq;
    private String vinRqAlt;
    private String vinTrovato;
    private String swCodeRevRqValue;
    private String hwCodeRqValue;
    private String sootMassCalc;
    private String counterRegenTime;
    private String kmSinceLastRegen;
    private String dpfInGasTemp;
    private String dpfOutGasTemp;
    private BigDecimal lastDpfInGasTempBigDecimal;
    private BigDecimal lastDpfOutGasTempBigDecimal;
    private BigDecimal dpfInGasTempSoglia1;
    private BigDecimal dpfInGasTempSoglia2;
    private BigDecimal dpfInGasTempSoglia3;
    private BigDecimal dpfInGasTempSoglia4;
    private BigDecimal dpfOutGasTempSoglia1;
    private BigDecimal dpfOutGasTempSoglia2;
    private BigDecimal dpfOutGasTempSoglia3;
    private BigDecimal dpfOutGasTempSoglia4;
    private boolean isWaitingForResponse;
    private long lastCommandSentTime;
    private long lastAutoupdateStartTime;
    private boolean isCommandSenderEnabled;
    private boolean readingDelayZero;
    private String mResponseBuffer;
    private String mResponseBufferCleaned;
    private String lastCommandSent;
    private String lastCommandStringaDaInviare;
    private String lastCommandSingoleRichieste;
    private String lastCommandPosizioneUI;
    private String lastCommandRispostaParziale;
    private String lastCommandRichiesto;
    private String lastCommandTipoDato;
    private String lastCommandFormatoDato;
    private String lastCommandTitoloTxt;
    private String lastCommandTitoloTxtM;
    private String lastCommandTitoloTxtM_it_it;
    private String lastCommandTitoloTxt_it_it;
    private String lastCommandDivisore;
    private String lastCommandValoreACuiSottrarre;
    private String lastCommandSommatore;
    private String lastCommandScala;
    private String lastCommandRigheRisposta;
    private String lastCommandPossibileNegativo;
    private String lastCommandUnitaDiMisura;
    private String lastCommandTipoGrafico;
    private String lastCommandNextCommand;
    private int engineCodeFromCar;
    private int engineCodeCustom;
    private int engineCodeUsed;
    /**
     * The builder reference is fixed but its contents are not. StringBuilder is not synchronized,
     * so appends and reads should stay on one thread.
     */
    private final StringBuilder chargeRatingBuffer;
    private String[] mSuperCurrentDpfDataCommands;
    private String[] mSuperCurrentLimitsCommands;
    private String[] mSuperCurrentStaticCommands;
    private String[] mSuperCurrentDummyCommands;
    private String[] mSuperCurrentDpfDataCommandsPage1;
    private String[] mSuperCurrentDpfDataCommandsPage2;
    private int tentativiRipetizioneComando;
    private final int tentativiRipetizioneComandoMassimi;
    private boolean initOk;
    private boolean staticDataLimitsFound;
    private boolean carConnectionOk;
    private boolean isReadingDataAvailableForSwipe;
    private String sootLimitField;
    private String sootLimitService;
    private boolean isCarResponding;
    private boolean ecuRespondesAlwaysNoData;
    private boolean doubleBackToExitPressedOnce;
    /**
     * There are two sets of twelve flags, dp1 and dp2, each indexed 0 to 11 by name. A block added
     * to one page needs its partner flag on the other.
     */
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
    // Handlers and Runnables for the timed loops
    public final Handler autoupdateHandler;
    /**
     * Each runnable is final so the same instance stays available for Handler.removeCallbacks.
     * That method matches by identity, so a new Runnable object would leave the pending post in
     * the queue.
     */
    public final Runnable autoupdateRunnable;
    public final Handler timeoutHandler;
    public final Runnable timeoutRunnable;
    public final Handler autostartHandler;
    public final Runnable autoStartRunnable;
    public final Handler multifrequenceHandler;
    public final Runnable multifrequenceRunnable;
    public final Handler commandHandler;
    public final Runnable commandSenderRunnable;
    /**
     * The counters start at 0 as int fields.
     */
    public int commandSenderCounter;
    public final Handler connectedIconHandler;
    public final Runnable connectedIconRunnable;
    public int connectedIconCounter;
    public final Handler connectingIconHandler;
    public final Runnable connectingIconRunnable;
    public int connectingIconCounter;
    public final Handler pipHandler;
    public final Runnable pipRunnable;
    public final Handler autoconnectHandler;
    public final Runnable autoconnectRunnable;
    public ObdMonitorWifi wifiMonitor;
    public ObdMonitor bluetoothMonitor;
    // Layout Views
    public TextView titleText0;
    public TextView dataText0;
    public TextView dataText1;
    public TextView dataText2;
    public TextView titleText1;
    public TextView titleText2;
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
    public int highlightTextColor;
    public int colorNoLimits;
    public int colorConnecting;
    public int colorDataStatusDefault;
    public int colorDataTextDefault;
    public int activeColor;
    public int colorNormal;
    public int activeStatusColor;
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
}
