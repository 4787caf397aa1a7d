package com.zendeno.vagdpf_free;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Main screen. It runs install and environment checks, reads preferences, picks a layout for the
 * saved orientation, and wires up the three data blocks, the toasts, the dialogs and the ad. On
 * destroy it stops the monitors. The static fields belong to the class, so they outlive any one
 * instance of this activity.
 */
public class Main extends AppCompatActivity {

	public static BluetoothAdapter bluetoothAdapter;
    public static WifiManager wifiManager2;
    public static Boolean isBluetoothEnabledByApp;
    public static Boolean isWifiEnabledByApp;
    private static String overrideSecurityControls;
    private static String preferenceDpfDataLanguage;
    public static String preferenceScreenOrientation;
    public static String preferenceAppTheme;
    public static ProgressDialog loadingDialog;
    public WifiManager wifiManager;
    private boolean belTempoRilevato;
    private boolean giornataSoleggiataRilevato;
    private AdView mAdView;
    private boolean temperaturaOttimaleRilevato;
    public View autoUpdateIcon;
    public Boolean isAppRegistered;
    public Boolean isEmulator;
    public Boolean notDebuggeableApp;
    private String applicationName;
    private boolean readingDelayZero;
    private String lastCommandSent;
    private int engineCodeCustom;
    private String actualNotificationsIcon;
    public String authCode01;
    public String authCode02;
    public String authCode03;
    private Boolean isAppInactive;
    private String dpfConditionStatus;
    private String preferenceTimerDelay;
    private String preferenceConnectionType;
    private String preferenceDeviceAddress;
    private String preferenceDistanceUnit;
    private String preferenceTempUnit;
    private String preferenceChargeRatingRef;
    private int preferenceAdditionalData;
    private Boolean preferenceViewExtraData;
    private Boolean preferenceAutoConnectOnStart;
    private Boolean preferenceAutostartCommunication;
    private Boolean preferenceAutoDisableBluetoothWifi;
    private Boolean preferenceFastReading;
    private Boolean preferenceWriteLogToFile;
    private Boolean preferenceViewStatusbarIcon;
    private Boolean preferenceSounds;
    private Boolean preferenceFloatMode;
    private Boolean preferenceDoubleValues;
    private Boolean preferenceGraphs;
    private String preferenceLogSizeWarning;
    private String fieldRegenOverride;
    private int preferenceLogSizeWarningInt;
    private boolean preferenceLandscape;
	public final Handler timerHandler;
	public final Handler timeoutHandler;
	public final Runnable autostartRunnable;
    public ObdMonitorWifi wifiMonitor;
    public ObdMonitor bluetoothMonitor;
    public TextView chargeRatingTextView;
    public TextView dataTextView;
    public TextView dataValue1Txt;
    public TextView dataValue2Txt;
    public TextView dataValue3Txt;
    public TextView dataValue4Txt;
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
    public AutoResizeTextView connDisconText;
    public AutoResizeTextView initRefreshText;
    public ImageView dpfConditionIcon;
    public ImageView btStatusIcon;
    public ImageView elmStatusIcon;
    public ImageView carStatusIcon;
    public GradientDrawable autoUpdateBackground;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ObjectAnimator backgroundAnimator;
    public Toast restartToast;
    public TextView anchorView;
    public Toast toast;
    public TextView errorAnchor;
    public ImageView autoUpdateIconMask;
    public AlertDialog.Builder errorDialogBuilder;
    public ImageView btStatusIconMask;
    private SharedPreferences mPreferences;
    public int colorDataStatusDefault;
    public int colorDataTextDefault;
    public int colorRedLight;
    public int colorGreyIconNorm;
    public int colorGreenLight;
    public int colorPurpleLight;
    public int colorWarning;
    public int colorConnecting;
    public int colorAnimationBlack;
    public int colorAnimationTarget;
    public Typeface customTypeface;
    private float animatorDurationScale;
    public ProgressDialog progressDialog;

    @Override
	@SuppressLint("SourceLockedOrientationActivity")
	public void onCreate(Bundle state) {
        super.onCreate(state);

        //ACTIVE RESPONSE
        setAppState(10);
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
                Main.handleButtonClick(Main.this, v);
            }
        });

        initRefreshText = findViewById(R.id.initRefresh_txt);
        initRefreshText.enableSizeCache(false);
        initRefreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.handleButtonClick(Main.this, v);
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
        wifiManager2 = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);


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
		if(isBluetoothEnabledByApp && preferenceAutoDisableBluetoothWifi) {bluetoothAdapter.disable();}
        // This is limited to Android 9 and lower. Newer releases do not let ordinary apps toggle
        // Wi-Fi.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && isWifiEnabledByApp && preferenceAutoDisableBluetoothWifi) {wifiManager.setWifiEnabled(false);}

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Dropping the reference keeps the dialog, which is bound to this activity, from being
		// reused after destruction.
		progressDialog = null;

        // destroy releases the ad view's resources when the activity ends.
        if (mAdView != null) {mAdView.destroy();}
	}
	
}
