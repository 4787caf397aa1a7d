package com.zendeno.vagdpf_free;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.media.a_2;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public class Main extends AppCompatActivity {

    /**
     * The request codes tell the Wi-Fi and Bluetooth enable results apart.
     */
    private static final int REQUEST_ENABLE_WIFI = 102;
    private static final int REQUEST_ENABLE_BT = 104;
    public static BluetoothAdapter bluetoothAdapter;

    public WifiManager wifiManager;
    private boolean carConnectionOk;

    public final Handler wifiEnableHandler;
    public final Runnable wifiEnableRunnable;
    public final Handler bluetoothEnableHandler;
    public final Runnable bluetoothEnableRunnable;
    public ObdMonitorWifi wifiMonitor;
    public ObdMonitor bluetoothMonitor;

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
    public Toast toast;
    public TextView toastTextView;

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
                wifiEnableHandler.postDelayed(wifiEnableRunnable, 300);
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
                setAppState(11);
                // From API 33, apps cannot call enable(), so the system enable dialog is used.
                // Older versions enable directly and check again after 300 ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                } else {
                    bluetoothAdapter.enable();
                    bluetoothEnableHandler.postDelayed(bluetoothEnableRunnable, 300);
                }
            }
        }
    }

    private String sootMassCalc;
    private String counterRegenTime;
    private String kmSinceLastRegen;
    private String dpfInGasTemp;
    public BigDecimal bigValueK;
    public BigDecimal bigValueL;
    private Boolean isAppInactive;

    private String dpfConditionStatus;
    public Boolean flagI;
    public Boolean flagH;
    public Boolean flagJ;
    public int activeStatusColor;

    public int errorStatusColor;
    private final StringBuilder dataLogBuffer;

    public static String getCommandSenderRunnableRowToSendFinal(Main mainActivity) {
        return mainActivity.commandSenderRunnableRowToSendFinal;
    }

    private boolean fieldRegenLimitOverwritten;
    private boolean initOk;
    private String firstAtCommand;
    private String firstDummyCommand;

    private Boolean preferenceDataLogBufferIsComplete;
    private Boolean preferenceWriteLogToFile;
    private int preferenceAdditionalData;
    /**
     * Counts resends of lastCommandSent and is reset to 0 once the code moves on or
     * re-initializes.
     */
    private int tentativiRipetizioneComando;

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

    private String lastCommandSent;
    private String lastCommandRichiesto;
    private String lastCommandTipoDato;
    private String lastCommandFormatoDato;
    private String lastCommandTitoloTxt;
    private String lastCommandPosizioneUI;
    private String lastCommandNextCommand;

    public static void clearResponseBuffer(Main mainActivity) {
        mainActivity.mResponseBuffer = "";
    }

    public static boolean isWaitingForResponse(Main mainActivity) {
        return mainActivity.isWaitingForResponse;
    }

    public static String getFirstAtCommand(Main mainActivity) {
        return mainActivity.firstAtCommand;
    }

    private String mResponseBuffer;

    private int contatoreBusinitReset;
    private boolean isWaitingForResponse;
    private String commandSenderRunnableRowToSendFinal;

    private int contatoreIncrementiSootMass;
    private int contatoreValoriUgualiSootMass;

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
                // The toast shows only when a_2.z returns false and the app is not inactive.
                if (!a_2.z(this, R.string.businit_error, toastTextView) && !isAppInactive) {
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
                        impostaColoreDataStatus((View) findViewById
                                        (getResources()
                                                .getIdentifier("block" + parts[it], "id", getPackageName()))
                                        .findViewById(getResources()
                                                .getIdentifier("data_status", "id", getPackageName())),
                                errorStatusColor);
                    }
                } else {
                    impostaColoreDataStatus((View) findViewById
                                    (getResources()
                                            .getIdentifier("block" + lastCommandPosizioneUI, "id", getPackageName()))
                                    .findViewById(getResources()
                                            .getIdentifier("data_status", "id", getPackageName())),
                            errorStatusColor);
                }
            }
            // A failed command is resent while the counter is below 3, so it is sent at most 4
            // times in all. distanceDriven_type commands and this exact response are never resent.
            if (tentativiRipetizioneComando < 3 &&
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
        ((GradientDrawable) getDataStatus(outPosition).getBackground()).setColor(activeStatusColor);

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
        setAppState(16);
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

    public static void sendObdCommandFromMain(Main mainActivity, String commandString, String someFlag) {
        mainActivity.sendOBD2CMD(commandString, someFlag);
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
            case "Q":
                return "2024";
            case "R":
                return "2025";
            case "S":
                return "2026";
            case "T":
                return "2027";
            case "U":
                return "2028";
            default:
                modelYear = "?";
        }
        return  modelYear;
    }
}
