package com.zendeno.vagdpf_free;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.v4.media.a_2;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import java.math.BigDecimal;

public class Main extends AppCompatActivity {
    private static final int CONNECTION_CHECK_DELAY = 500;

    private AudioManager audioManager;
    private MediaPlayer mediaPlayerAudioNotification;
    private SharedPreferences mPreferences;
	private final StringBuilder chargeRatingBuffer;
	private String mResponseBuffer, mResponseBufferCleaned;
	private String sequenzaTitoliPerDataLog;
 	private Boolean wifiMode;
	private String dpfConditionStatus;
	private static String preferenceDpfDataLanguage;
	public static String preferenceScreenOrientation;
	public static String preferenceAppTheme;
	private String preferenceDeviceAddress,
		preferenceTempUnit,
		preferenceTimerDelay,
		preferenceLogType,
		preferenceLogSizeWarning,
		fieldRegenOverride,
		preferenceDistanceUnit,
		preferenceConnectionType,
		preferenceChargeRatingRef;

    private int preferenceLogSizeWarningInt, engineCodeCustom, preferenceAdditionalData, preferenceCustomSoundNotification;
    private boolean isWaitingForResponse, readingDelayZero;
	private String[] mSuperCurrentDpfDataCommands, mSuperCurrentDpfDataCommandsPage1, mSuperCurrentDpfDataCommandsPage2;
    private BigDecimal dpfInGasTempSoglia1, dpfInGasTempSoglia2, dpfInGasTempSoglia3, dpfInGasTempSoglia4;
    private BigDecimal dpfOutGasTempSoglia1,dpfOutGasTempSoglia2,dpfOutGasTempSoglia3,dpfOutGasTempSoglia4;
    private String firstDpfCommand;
	public ObdMonitorWifi wifiMonitor;
	public ObdMonitor bluetoothMonitor;
	private Boolean preferenceViewExtraData, preferenceFastReading, preferenceAutoConnectOnStart, preferenceAutostartCommunication, preferenceWriteLogToFile, preferenceAutoDisableBluetoothWifi, preferenceViewStatusbarIcon, preferenceSounds, isAppInactive, preferenceDoubleValues;
	private MenuItem mMenuSounds;

    public Boolean adapterReady, booleanFlagTwo, booleanFlagThree, activeFlag;
    public String savedStringOne, savedStringTwo, savedStringThree;
    public boolean stateFlag;

    public WifiManager wifiManager;
    public static Boolean wifiEnabledByApp;

    public final Handler timeoutHandler;
    public final Runnable timeoutRunnable;
    public final Handler connectionHandler;
    public final Runnable connectionCheckRunnable;
    public final Handler timerHandler;
    public final Runnable timerRunnable;
    public final Handler commandHandler;
    public final Runnable commandRunnable;

    public TextView statusTextView;
    public ImageView dpfConditionIcon;
    public Toast restartToast;
    public TextView anchorView;
    public Toast toast;
    public TextView errorAnchor;
    public AlertDialog.Builder errorDialogBuilder;
    public AlertDialog.Builder volumeDialogBuilder;
    public SeekBar volumeSeekBar;
    public AlertDialog volumeDialog;
    public int colorDataStatusDefault;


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

    public static void startWifiConnection2(Main main) {
        main.onStartWifiConnection();
    }

    private void onStartWifiConnection() {
        if (checkWifiConnected()) {
            // When Wi-Fi is connected, the connection check runs after CONNECTION_CHECK_DELAY (500
            // ms).
            connectionHandler.postDelayed(connectionCheckRunnable, CONNECTION_CHECK_DELAY);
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
            Dialog alert2 = errorDialogBuilder.create();
            // Showing a dialog from a finishing activity fails, so the error is built in any case
            // but displayed only while the activity is alive and the app is active.
            if (!isFinishing()) {
				if (!isAppInactive) {
					alert2.show();
				}
			}
        }
    }

    private void onStartWifiActivation() {
        if (wifiManager.isWifiEnabled()) {
            // The toast appears only when a_2.z returns false and the app is active.
            if (!a_2.z(this, R.string.wifi_enabled_by_app, anchorView)) {
				if (!isAppInactive) {
					restartToast.show();
				}
			}
            // Records that Wi-Fi counts as enabled by this app, then starts the command runnable
            // with no delay.
            wifiEnabledByApp = true;
            uiStatusConnessione();
            commandHandler.postDelayed(commandRunnable, 0);
        } else {
            if (!a_2.z(this, R.string.wifi_unable_to_start, errorAnchor)) {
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
        SeekBar bar = volumeSeekBar = new SeekBar(this);
        volumeDialogBuilder.setView(bar);
        volumeDialogBuilder.setCancelable(false);
        volumeDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        volumeDialogBuilder.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Main main = Main.this;
                int progress = main.volumeSeekBar.getProgress();
                // A progress of 0 does not change the stream volume, but it is still saved as "0".
                if (progress > 0) {
                    Main.getMainAudioManager(main).setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
                Main.getMainPreferences(main).edit().putString("sounds_volume", String.valueOf(progress)).apply();
            }
        });
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Main main = Main.this;
                if (progress == 0) {
                    AlertDialog dialog = main.volumeDialog;
                    if (dialog != null) {
                        dialog.setMessage(main.getResources().getString(R.string.volume_setting_unchanged));
                    }
                } else {
                    AlertDialog dialog = main.volumeDialog;
                    if (dialog != null) {
                        dialog.setMessage(main.getResources().getString(R.string.volume_setting_text) + " " + progress);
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
            if(chargeRatingBuffer.indexOf(";") != -1){
                int itemEnd = chargeRatingBuffer.indexOf(";");
                String item = chargeRatingBuffer.subSequence(0, itemEnd).toString();
                String[] itemSplit = item.split("/", -1);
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


    private void sendOBD2CMD(String myPid, String timestamp){
        String myOBD2CMD = hex2asciiConverter3(myPid);
        if (wifiMode) {
            if (wifiMonitor==null) {
                disconnectDevice();
                if (!a_2.z(this, R.string.wifi_adapter_not_ready, errorAnchor)) {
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
                if (!a_2.z(this, R.string.wifi_adapter_status_not_idle, errorAnchor)) {
					if (!isAppInactive) {
						toast.show();
					}
				}
                return;
            }
        }else {
            if(bluetoothMonitor==null) {
                disconnectDevice();
                if (!a_2.z(this, R.string.bt_adapter_not_ready, errorAnchor)) {
					if (!isAppInactive) {
						toast.show();
					}
				}
                return;
            }
            if (bluetoothMonitor.getState()!=2) {
                disconnectDevice();
                if (!a_2.z(this, R.string.bt_adapter_status_not_idle, errorAnchor)) {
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


		// The payload from a_2.k is terminated with a carriage return before it is turned into
		// bytes.
		byte[] myOBD2CMDInBytes = (a_2.k(myOBD2CMD, timestamp) + "\r").getBytes();

        // The flag and the cleared buffers are set before the write, so a response arriving at
        // once finds empty buffers and a second call returns early.
        isWaitingForResponse = true;
		mResponseBuffer = "";
        mResponseBufferCleaned = "";
        // All three Boolean flags are unboxed here, so each must be non-null before any command is
        // sent.
        if(adapterReady && booleanFlagTwo && booleanFlagThree) {
            // The 1200 ms timeout is posted before the write so that it also covers a write that
            // never gets a reply.
            timeoutHandler.postDelayed(timeoutRunnable, 1200);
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
            String dpfAtCommand = DataAttribs.getAttrib(mSuperCurrentDpfDataCommands[t], "str5");
            if(!dpfAtCommand.equals("atembedded")) {
            String dpfCommand;
            dpfCommand = mSuperCurrentDpfDataCommands[t];
                String dpfAttribCommand = DataAttribs.getAttrib(dpfCommand, "str1");
                String str6 = DataAttribs.getAttrib(dpfCommand, "str6");
                String str7 = DataAttribs.getAttrib(dpfCommand, "str7");
                // Mile labels take precedence over Fahrenheit ones. Since str14 holds a single
                // unit, at most one alternative label pair applies to an entry.
                if (preferenceDistanceUnit.equals("mi") && DataAttribs.getAttrib(dpfCommand, "str14").equals("chilometri")) {
                    str6 = DataAttribs.getAttrib(dpfCommand, "str6m");
                    str7 = DataAttribs.getAttrib(dpfCommand, "str7m");
                } else if (preferenceTempUnit.equals("\u00B0F") && DataAttribs.getAttrib(dpfCommand, "str14").equals("celsius")) {
                    str6 = DataAttribs.getAttrib(dpfCommand, "str6f");
                    str7 = DataAttribs.getAttrib(dpfCommand, "str7f");
                }
                // A comma in str1 means the entry feeds several boxes. str0, str6 and str7 are
                // split in parallel and must each have at least as many parts as str1.
                if (dpfAttribCommand.contains(",")) {
                    String[] multiCommandsDataPlace = DataAttribs.getAttrib(dpfCommand, "str0").split(",", -1);
                    String[] str6Split = str6.split(",", -1);
                    String[] str7Split = str7.split(",", -1);
                    String[] dpfCommandSplit = dpfAttribCommand.split(",", -1);
                    for (int p = 0; p < dpfCommandSplit.length; p++) {
                        reimpostaTestiCaselleDpf2(dpfCommandSplit[p], multiCommandsDataPlace[p], str6Split[p], str7Split[p]);
                        if (preferenceDpfDataLanguage.equals("English")) {
                            // A box id of "0" restarts the log header with the time column, and
                            // every other box appends a tab-separated title. Two boxes give "Time
                            // (ms)\tA\tB\t". A language other than English or Italian leaves the
                            // header unchanged.
                            if (dpfCommandSplit[p].equals("0"))
                                sequenzaTitoliPerDataLog = "Time (ms)" + "\t" + str6Split[p] + "\t";
                            else
                                sequenzaTitoliPerDataLog = sequenzaTitoliPerDataLog + str6Split[p] + "\t";
                        } else if (preferenceDpfDataLanguage.equals("Italian")) {
                            if (dpfCommandSplit[p].equals("0"))
                                sequenzaTitoliPerDataLog = "Tempo (ms)" + "\t" + str7Split[p] + "\t";
                            else
                                sequenzaTitoliPerDataLog = sequenzaTitoliPerDataLog + str7Split[p] + "\t";
                        }
                    }
                } else {
                    //Imposto i titoli per il log file
                    if (!dpfAttribCommand.equals("")) {
                        reimpostaTestiCaselleDpf2(dpfAttribCommand, dpfCommand, str6, str7);
                    }
                    //Log Title
                    if (preferenceDpfDataLanguage.equals("English")) {
                        if (dpfAttribCommand.equals("0")) {
                            sequenzaTitoliPerDataLog = "Time (ms)" + "\t" + str6 + "\t";
                        } else {
                            sequenzaTitoliPerDataLog = sequenzaTitoliPerDataLog + str6 + "\t";
                        }
                    } else if (preferenceDpfDataLanguage.equals("Italian")) {
                        if (dpfAttribCommand.equals("0")) {
                            sequenzaTitoliPerDataLog = "Tempo (ms)" + "\t" + str7 + "\t";
                        } else {
                            sequenzaTitoliPerDataLog = sequenzaTitoliPerDataLog + str7 + "\t";
                        }
                    }

                }
            }
        }

    }


    private void reimpostaTestiCaselleDpf2(String dpfAttribCommand,String dpfCommand, String str6, String str7){
        View parentView = getBlock(dpfAttribCommand);
        TextView view1 = getTitleTxt(dpfAttribCommand);
        View view2 = getDataStatus(dpfAttribCommand);
        // The status view's background must be a GradientDrawable, or this cast throws.
        GradientDrawable drawable = (GradientDrawable) view2.getBackground();
        if(preferenceDpfDataLanguage.equals("English")) {
            view1.setText(str6);
        }else if(preferenceDpfDataLanguage.equals("Italian")) {
            view1.setText(str7);
        }
        TextView view3 = getDataTxt(dpfAttribCommand);
        // Each box is reset to "n/d" with empty previous and delta texts and the default status
        // color, so values shown earlier do not carry over.
        view3.setText(getResources().getString(R.string.nd));
        TextView view4 = getPrevDataTxt(dpfAttribCommand);
        view4.setText("");
        TextView view5 = getDeltaDataTxt(dpfAttribCommand);
        view5.setText("");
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

} // END MAIN
