package com.zendeno.vagdpf_free;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.media.a_2;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.documentfile.provider.DocumentFile;
import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;

public class Main extends AppCompatActivity {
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
    public static BluetoothAdapter bluetoothAdapter;
    public static Boolean bluetoothEnabledByApp;
    public static Boolean wifiEnabledByApp;
    private static DocumentFile documentFileDataStorage;
    private static DocumentFile documentFileDataStorageBackup;
    private static DocumentFile documentMediaStorage;
    private static File fileDataStorage;
    private static File fileDataStorageBackup;
    private static File mediaStorage;
    public static Boolean writePermissions;
    public static Boolean bluetoothPermissions;
    public static Boolean postNotificationPermissions;
    public WifiManager wifiManager;
    private BigDecimal distanzaPercorsaDaAvvioInMetri;
    private NotificationCompat.Builder mNotificationBuilder;
    private NotificationManager mNotificationManager;
    public Boolean booleanFlagTwo;
    private String firstDpfCommand;
    private String firstAtCommand;
    private boolean readingDelayZero;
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
    private String lastCommandTitoloTxt_it_it;
    private String lastCommandTitoloTxtM_it_it;
    private String lastCommandDivisore;
    private String lastCommandValoreACuiSottrarre;
    private String lastCommandSommatore;
    private String lastCommandScala;
    private String lastCommandRigheRisposta;
    private String lastCommandPossibileNegativo;
    private String lastCommandUnitaDiMisura;
    private String lastCommandTipoGrafico;
    private String lastCommandNextCommand;
    public TextView chargeRatingTextView;
    private static String preferenceDpfDataLanguage;
    public static String preferenceScreenOrientation;
    public static String preferenceAppTheme;
    private int tentativiRipetizioneComando;
    private boolean initOk;
    private boolean ecuRespondesAlwaysNoData;
    private BigDecimal baseCalcoloDistanzaPerChargingRateInMetri;
    private BigDecimal chargeRatingBufferUltimaDistanzaInserita;
    private String sequenzaTitoliPerDataLog;
    private String actualNotificationsIcon;
    private Boolean isSootMassCalcDataChanged;
    private Boolean isSootMassCalcFirstData;
    private Boolean isAppInactive;
    private String logFileName;
    private String preferenceTimerDelay;
    private String preferenceConnectionType;
    private String preferenceDeviceAddress;
    private String preferenceDistanceUnit;
    private String preferenceTempUnit;
    private String preferenceChargeRatingRef;
    private Boolean preferenceViewExtraData;
    private Boolean preferenceAutoConnectOnStart;
    private Boolean preferenceAutostartCommunication;
    private Boolean preferenceAutoDisableBluetoothWifi;
    private Boolean preferenceFastReading;
    private Boolean preferenceWriteLogToFile;
    private Boolean preferenceDataLogBufferIsComplete;
    private Boolean preferenceViewStatusbarIcon;
    private Boolean preferenceSounds;
    private Boolean preferenceDoubleValues;
    private String preferenceLogSizeWarning;
    private String fieldRegenOverride;
    private int preferenceCustomSoundNotification;
    private final StringBuilder chargeRatingBuffer;
    private final StringBuilder dataLogBuffer;
    public final Runnable timeoutRunnable;
    public GradientDrawable autoUpdateBackground;
    public ImageView autoUpdateIconMask;
    public AutoResizeTextView dataText0;
    public Toast restartToast;
    public TextView anchorView;
    public Toast toast;
    public TextView errorAnchor;
    public int normalForegroundColor;
    public int normalBackgroundColor;
    private int appState;
    private int canID;
    private int engineCodeCustom;
    private int engineCodeUsed;
    private int preferenceAdditionalData;
    private int preferenceLogSizeWarningInt;
    private Boolean fileDataStorageWritten;
    private String preferenceLogType;
    private Boolean wifiMode;
    private SharedPreferences mPreferences;
    private float animatorDurationScale;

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
            mNotificationManager.notify(0, mNotificationBuilder.build());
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
        String data1 = String.format("%02d", (cal.get(Calendar.DAY_OF_MONTH)));
        String data2 = String.format("%02d", (cal.get(Calendar.MONTH) + 1));
        String data3 = String.format("%02d", cal.get(Calendar.YEAR));

        // File names are DEFAULT_FILE_NAME with year, month and day for "Dayly", year and month
        // for "Monthly", year only for "Yearly", and no suffix otherwise.
        switch (preferenceLogType) {
            case "Dayly":
                logFileName = DEFAULT_FILE_NAME + "_" + data3 + "_" + data2 + "_" + data1;
                break;
            case "Monthly":
                logFileName = DEFAULT_FILE_NAME + "_" + data3 + "_" + data2;
                break;
            case "Yearly":
                logFileName = DEFAULT_FILE_NAME + "_" + data3;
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

            String txt_conn_discon_txt = btn.getText().toString();
            if (txt_conn_discon_txt.equals(getResources().getString(R.string.init_elm))) {
                // Init resets the retry counter and the last-command attributes before sending the
                // first AT command, so no stale attributes apply to its reply.
                initOk = true;
                uiStatusElmConnessione();
                tentativiRipetizioneComando = 0;
                azzeraLastCommandAttribs();
                commandSender(firstAtCommand, 0);
            } else if (txt_conn_discon_txt.equals(getResources().getString(R.string.update))) {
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
        String engineCodeCustomTemp = mPreferences.getString("engine_custom_select", "99");
        int engineCodeCustomTemp2 = Integer.parseInt(engineCodeCustomTemp);
        if (engineCodeCustomTemp2 != engineCodeCustom) {
            engineCodeCustom = engineCodeCustomTemp2;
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
        if (preferenceAdditionalData != 0) {
            preferenceAdditionalData = 0;
            dataLogChanged = true;
        }
        if (!"".equals(preferenceChargeRatingRef)) {
            preferenceChargeRatingRef = "";
            dataLogChanged = true;
        }
        if (preferenceWriteLogToFile) {
            preferenceWriteLogToFile = false;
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
            if (!a_2.z(this, R.string.restartToApplyLayoutChanges, anchorView)) {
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
                    if (!a_2.z(this, R.string.post_notification_permissions_missing, errorAnchor)) {
                        toast.show();
                    }
                    mPreferences.edit().putBoolean("view_statusbar_icon", false).apply();
                } else {
                    switch (appState) {
                        case 30:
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
}
