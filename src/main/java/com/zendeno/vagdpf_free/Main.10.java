package com.zendeno.vagdpf_free;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.v4.media.a_2;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import java.io.File;
import java.math.BigDecimal;

/**
 * Main activity that drives the connection to the OBD adapter over Wi-Fi and moves the screen
 * between connection states. Each uiStatus method sets a state code, the colours of the three
 * status images, the text and enabled state of the two buttons, and the two flags that gate
 * swiping and command sending.
 */
public class Main extends AppCompatActivity
{
    private static File fileDataStorage;
    private static DocumentFile documentFileDataStorage;
    private static String preferenceDpfDataLanguage;
    private static String overrideSecurityControls;

    private AudioManager audioManager;
    private Boolean wifiMode, isAppInactive;
    private String sootLimitService, sootLimitField, dpfConditionStatus;
    private String[] mSuperCurrentDpfDataCommands;
    /**
     * State codes set by the uiStatus methods: 1 error or no device, 12 connecting, 13 adapter
     * init, 14 car test, 15 static data search, 30 connected and idle, 31 manual update running,
     * 71 disconnected, 80 adapter or car error.
     */
    private int appState;
    private boolean isCommandSenderEnabled, isReadingDataAvailableForSwipe, staticDataLimitsFound;
    private float animatorDurationScale;
    private Boolean preferenceWriteLogToFile, preferenceDataLogBufferIsComplete;
    private final StringBuilder dataLogBuffer;
    private final Handler mMsgHandlerWifi;

    public static WifiManager wifiManager2;
    public BigDecimal lowerLimitValue, upperLimitValue;
    public final Handler taskHandler;
    public final Runnable taskRunnable;
    public final Handler delayHandler;
    public final Runnable delayRunnable;
    public final Handler refreshHandler;
    public final Runnable refreshRunnable;
    public final Handler uiHandler;
    public ObdMonitorWifi wifiMonitor;
    public TextView dataValue1Txt, dataValue2Txt, dataValue3Txt, dataValue4Txt;
    public AutoResizeTextView connectButton, updateButton;
    public ImageView connectionStatusImage, elmStatusImage, carStatusImage;
    public GradientDrawable statusBackgroundDrawable;
    public ObjectAnimator connectionAnimator;
    public Toast messageToast;
    public TextView toastText;
    public ImageView rotatingImage;
    public AlertDialog.Builder alertBuilder;
    public ImageView connectionModeIcon;
    public int dataStatusDefaultColor, defaultTextColor, colorError, colorIdle, colorOk, colorWarning, colorInProgress, colorAnimEnd, colorAnimBack;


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
            // alertBuilder is shared, so the title, message and negative button set here replace
            // whatever was set on it before.
            alertBuilder.setTitle(getResources().getString(R.string.connection_error));
            alertBuilder.setMessage(getResources().getString(R.string.wifi_connection_error));
            alertBuilder.setNegativeButton(getResources().getString(R.string.copy_to_clip), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", getResources().getString(R.string.wifi_connection_error));
                    clipboard.setPrimaryClip(clip);
                }
            });

            Dialog dialog = alertBuilder.create();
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
            connectionModeIcon.setBackgroundResource(R.mipmap.ic_wifi_mask);
        }
        else
        {
            wifiMode=false;
            connectionModeIcon.setBackgroundResource(R.mipmap.ic_bt_mask);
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
        setAppState(31);
        if (connectionAnimator != null && connectionAnimator.isRunning())
        {
            connectionAnimator.cancel();
        }

        connectionStatusImage.setBackgroundColor(colorOk);
        elmStatusImage.setBackgroundColor(colorOk);
        a_2.w(this,R.string.update, updateButton);
        toggleTextViewButton(updateButton, false);
        a_2.w(this,R.string.disconnect, connectButton);
        toggleTextViewButton(connectButton, true);
        isReadingDataAvailableForSwipe = false;
        isCommandSenderEnabled = true;
    }
    /**
     * Manual update finished: back to state 30, with the update button and swipe reading available
     * again.
     */
    private void uiStatusAggiornamentoManualeDatiTerminato()
    {
        setAppState(30);
        if (connectionAnimator != null && connectionAnimator.isRunning())
        {
            connectionAnimator.cancel();
        }
        connectionStatusImage.setBackgroundColor(colorOk);
        elmStatusImage.setBackgroundColor(colorOk);
        a_2.w(this,R.string.update, updateButton);
        toggleTextViewButton(updateButton, true);

        statusBackgroundDrawable.setColor(colorIdle);
        a_2.w(this,R.string.disconnect, connectButton);
        toggleTextViewButton(connectButton, true);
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
            setAppState(30);
        }
        // Command sending is switched off in every state, but the update button is only re-enabled
        // while connected.
        if (!isFinishing() && appState >= 20 && appState < 70)
        {
            a_2.w(this,R.string.update, updateButton);
            toggleTextViewButton(updateButton, true);
            statusBackgroundDrawable.setColor(colorIdle);
            isReadingDataAvailableForSwipe = true;
        }
    }
    private void uiStatusConnessione()
    {
        setAppState(12);
        // A duration scale of 0 means animations are turned off, and it would also make the
        // division below a divide by zero. In that case a fixed "in progress" colour is shown
        // instead of the animation.
        if (animatorDurationScale != 0f)
        {
            if (connectionAnimator != null && !connectionAnimator.isRunning())
            {
                // The 300 ms base is divided by the scale: scale 0.5 gives 600 ms and scale 2
                // gives 150 ms.
                connectionAnimator.setDuration((long) (300/animatorDurationScale));
                connectionAnimator.start();
            }
        }
        else
        {
            connectionStatusImage.setBackgroundColor(colorInProgress);
        }
        elmStatusImage.setBackgroundColor(colorIdle);
        a_2.w(this,R.string.init_elm, updateButton);
        toggleTextViewButton(updateButton, false);
        carStatusImage.setBackgroundColor(colorIdle);
        statusBackgroundDrawable.setColor(colorIdle);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        a_2.w(this,R.string.connect, connectButton);
        toggleTextViewButton(connectButton, false);
        isReadingDataAvailableForSwipe = false;
        isCommandSenderEnabled = false;
    }
    /**
     * Car not answering: the car image shows the error colour, while the connection and adapter
     * images stay OK. Disconnect stays available.
     */
    private void uiStatusConnessioneCarErrore()
    {
        setAppState(80);
        if (connectionAnimator != null && connectionAnimator.isRunning())
        {
            connectionAnimator.cancel();
        }
        connectionStatusImage.setBackgroundColor(colorOk);
        elmStatusImage.setBackgroundColor(colorOk);
        a_2.w(this,R.string.init_elm, updateButton);
        toggleTextViewButton(updateButton, true);
        carStatusImage.setBackgroundColor(colorError);
        statusBackgroundDrawable.setColor(colorIdle);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        a_2.w(this,R.string.disconnect, connectButton);
        toggleTextViewButton(connectButton, true);
        isReadingDataAvailableForSwipe = false;
        isCommandSenderEnabled = true;
    }
    /**
     * No device selected: the connection image flashes between the error and animation colours,
     * and only Connect is enabled.
     */
    private void uiStatusDeviceNonSelezionato()
    {
        setAppState(1);
        if (connectionAnimator != null && connectionAnimator.isRunning())
        {
            connectionAnimator.cancel();
        }
        animaColoreCasellaTesto(connectionStatusImage, "backgroundColor", "", colorError, colorAnimEnd, colorAnimBack, 300, 8, 1);
        elmStatusImage.setBackgroundColor(colorIdle);
        a_2.w(this,R.string.init_elm, updateButton);
        toggleTextViewButton(updateButton, false);
        carStatusImage.setBackgroundColor(colorIdle);
        statusBackgroundDrawable.setColor(colorIdle);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        a_2.w(this,R.string.connect, connectButton);
        toggleTextViewButton(connectButton, true);
        isReadingDataAvailableForSwipe = false;
        isCommandSenderEnabled = false;
    }
    /**
     * Disconnect also clears all data fields and limits through uiStatusResetObjectsAndColors.
     */
    private void uiStatusDisconnesso()
    {
        setAppState(71);
        if (connectionAnimator != null && connectionAnimator.isRunning())
        {
            connectionAnimator.cancel();
        }
        connectionStatusImage.setBackgroundColor(colorIdle);
        elmStatusImage.setBackgroundColor(colorIdle);
        a_2.w(this,R.string.init_elm, updateButton);
        toggleTextViewButton(updateButton, false);
        carStatusImage.setBackgroundColor(colorIdle);
        statusBackgroundDrawable.setColor(colorIdle);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        a_2.w(this,R.string.connect, connectButton);
        toggleTextViewButton(connectButton, true);
        isReadingDataAvailableForSwipe = false;
        // The reset runs before command sending is switched off.
        uiStatusResetObjectsAndColors();
        isCommandSenderEnabled = false;
    }
    private void uiStatusElmConnessione()
    {
        setAppState(13);
        if (connectionAnimator != null && connectionAnimator.isRunning())
        {
            connectionAnimator.cancel();
        }
        connectionStatusImage.setBackgroundColor(colorOk);
        elmStatusImage.setBackgroundColor(colorInProgress);
        a_2.w(this,R.string.init_elm, updateButton);
        toggleTextViewButton(updateButton, false);
        carStatusImage.setBackgroundColor(colorIdle);
        statusBackgroundDrawable.setColor(colorIdle);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        a_2.w(this,R.string.disconnect, connectButton);
        toggleTextViewButton(connectButton, false);
        isReadingDataAvailableForSwipe = false;
        isCommandSenderEnabled = true;
    }
    /**
     * Connected but limits not yet known: the car image shows the warning colour and the button
     * keeps the init label.
     */
    private void uiStatusElmConnessoLimitiSconosciuti()
    {
        setAppState(30);
        if (connectionAnimator != null && connectionAnimator.isRunning())
        {
            connectionAnimator.cancel();
        }
        connectionStatusImage.setBackgroundColor(colorOk);
        elmStatusImage.setBackgroundColor(colorOk);
        a_2.w(this,R.string.init_elm, updateButton);
        toggleTextViewButton(updateButton, true);
        carStatusImage.setBackgroundColor(colorWarning);
        statusBackgroundDrawable.setColor(colorIdle);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        a_2.w(this,R.string.disconnect, connectButton);
        toggleTextViewButton(connectButton, true);
        isReadingDataAvailableForSwipe = false;
        isCommandSenderEnabled = true;
    }
    /**
     * Adapter error: command sending stays on and both buttons are enabled, so init can be
     * retried.
     */
    private void uiStatusElmErrore()
    {
        setAppState(80);
        if (connectionAnimator != null && connectionAnimator.isRunning())
        {
            connectionAnimator.cancel();
        }
        connectionStatusImage.setBackgroundColor(colorOk);
        elmStatusImage.setBackgroundColor(colorError);
        a_2.w(this,R.string.init_elm, updateButton);
        toggleTextViewButton(updateButton, true);
        carStatusImage.setBackgroundColor(colorIdle);
        statusBackgroundDrawable.setColor(colorIdle);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        a_2.w(this,R.string.disconnect, connectButton);
        toggleTextViewButton(connectButton, true);
        isReadingDataAvailableForSwipe = false;
        uiStatusResetObjectsAndColors();
        isCommandSenderEnabled = true;
    }
    private void uiStatusErrore()
    {
        setAppState(1);
        if (connectionAnimator != null && connectionAnimator.isRunning())
        {
            connectionAnimator.cancel();
        }
        connectionStatusImage.setBackgroundColor(colorError);
        elmStatusImage.setBackgroundColor(colorIdle);
        a_2.w(this,R.string.init_elm, updateButton);
        toggleTextViewButton(updateButton, false);
        carStatusImage.setBackgroundColor(colorIdle);
        statusBackgroundDrawable.setColor(colorIdle);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        a_2.w(this,R.string.connect, connectButton);
        toggleTextViewButton(connectButton, true);
        isReadingDataAvailableForSwipe = false;
        uiStatusResetObjectsAndColors();
        isCommandSenderEnabled = false;
    }

    /**
     * Every status image and the background show the error colour, and both buttons are disabled.
     */
    private void uiStatusErroreGenerale()
    {
        setAppState(1);
        if (connectionAnimator != null && connectionAnimator.isRunning())
        {
            connectionAnimator.cancel();
        }
        connectionStatusImage.setBackgroundColor(colorError);
        elmStatusImage.setBackgroundColor(colorError);
        a_2.w(this,R.string.init_elm, updateButton);
        toggleTextViewButton(updateButton, false);
        carStatusImage.setBackgroundColor(colorError);
        statusBackgroundDrawable.setColor(colorError);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        a_2.w(this,R.string.connect, connectButton);
        toggleTextViewButton(connectButton, false);
        isReadingDataAvailableForSwipe = false;
        uiStatusResetObjectsAndColors();
        isCommandSenderEnabled = false;

        // The toast is shown only when this call returns false and the app is in the foreground.
        if (!a_2.z(this,R.string.general_error, toastText))
        {
            if (!isAppInactive)
            {
                messageToast.show();
            }
        }
    }
    private void uiStatusLimitiNonTrovati()
    {
        setAppState(30);
        if (connectionAnimator != null && connectionAnimator.isRunning())
        {
            connectionAnimator.cancel();
        }
        connectionStatusImage.setBackgroundColor(colorOk);
        elmStatusImage.setBackgroundColor(colorOk);
        a_2.w(this,R.string.update, updateButton);
        toggleTextViewButton(updateButton, true);
        carStatusImage.setBackgroundColor(colorWarning);
        statusBackgroundDrawable.setColor(colorIdle);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        a_2.w(this,R.string.disconnect, connectButton);
        toggleTextViewButton(connectButton, true);
        isReadingDataAvailableForSwipe = true;
        isCommandSenderEnabled = true;
    }
    private void uiStatusLimitiTrovati()
    {
        setAppState(30);
        if (connectionAnimator != null && connectionAnimator.isRunning())
        {
            connectionAnimator.cancel();
        }
        connectionStatusImage.setBackgroundColor(colorOk);
        elmStatusImage.setBackgroundColor(colorOk);
        a_2.w(this,R.string.update, updateButton);
        toggleTextViewButton(updateButton, true);
        carStatusImage.setBackgroundColor(colorOk);
        statusBackgroundDrawable.setColor(colorIdle);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        a_2.w(this,R.string.disconnect, connectButton);
        toggleTextViewButton(connectButton, true);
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
                    impostaColoreDataStatus(getDataStatus(data_id_arr[q]), dataStatusDefaultColor);
                    TextView prev_data_value_data_txt = getPrevDataTxt(data_id_arr[q]);
                    TextView delta_data_value_data_txt = getDeltaDataTxt(data_id_arr[q]);
                    prev_data_value_data_txt.setText("");
                    prev_data_value_data_txt.setTextColor(defaultTextColor);
                    delta_data_value_data_txt.setText("");
                    delta_data_value_data_txt.setTextColor(defaultTextColor);
                }

            }
            else
            if (!data_id.equals(""))
            {
                impostaColoreDataStatus(getDataStatus(data_id), dataStatusDefaultColor);
                TextView prev_data_value_data_txt = getPrevDataTxt(data_id);
                TextView delta_data_value_data_txt = getDeltaDataTxt(data_id);
                prev_data_value_data_txt.setText("");
                prev_data_value_data_txt.setTextColor(defaultTextColor);
                delta_data_value_data_txt.setText("");
                delta_data_value_data_txt.setTextColor(defaultTextColor);
            }
        }
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        rotatingImage.setRotation(0);

        dataValue1Txt.setText("");
        dataValue2Txt.setText("");
        dataValue3Txt.setText("");
        dataValue4Txt.setText("");
        sootLimitService = "";
        sootLimitField = "";
        // Default soot limits 24 and 40 stay in use until static data supplies others.
        lowerLimitValue = new BigDecimal("24");
        upperLimitValue = new BigDecimal("40");
        BigDecimal zeroValue = BigDecimal.ZERO;
        staticDataLimitsFound = false;
    }
    /**
     * Static data search in progress: both buttons are locked so the search is not interrupted.
     */
    private void uiStatusRicercaDatiStatici()
    {
        setAppState(15);
        if (connectionAnimator != null && connectionAnimator.isRunning())
        {
            connectionAnimator.cancel();
        }

        connectionStatusImage.setBackgroundColor(colorOk);
        elmStatusImage.setBackgroundColor(colorOk);
        a_2.w(this,R.string.update, updateButton);
        toggleTextViewButton(updateButton, false);
        carStatusImage.setBackgroundColor(colorOk);
        statusBackgroundDrawable.setColor(colorIdle);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        a_2.w(this,R.string.disconnect, connectButton);
        toggleTextViewButton(connectButton, false);
        isReadingDataAvailableForSwipe = false;
        isCommandSenderEnabled = true;
    }
    /**
     * Car test in progress: the car image shows the in-progress colour and both buttons are
     * locked.
     */
    private void uiStatusTestConnessioneCar()
    {
        setAppState(14);
        if (connectionAnimator != null && connectionAnimator.isRunning())
        {
            connectionAnimator.cancel();
        }
        connectionStatusImage.setBackgroundColor(colorOk);
        elmStatusImage.setBackgroundColor(colorOk);
        a_2.w(this,R.string.init_elm, updateButton);
        toggleTextViewButton(updateButton, false);
        carStatusImage.setBackgroundColor(colorInProgress);
        statusBackgroundDrawable.setColor(colorIdle);
        setDpfConditionView("Normal0", dpfConditionStatus, true);
        a_2.w(this,R.string.disconnect, connectButton);
        toggleTextViewButton(connectButton, false);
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

}
