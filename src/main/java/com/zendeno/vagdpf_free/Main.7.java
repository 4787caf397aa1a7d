package com.zendeno.vagdpf_free;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Activity whose response handler updates the display according to the lastCommand* fields of the
 * command in flight.
 */
public class Main extends AppCompatActivity {

    private static final boolean DEBUG = false;
    /**
     * Set by the limits responses. Field falls back to 24 and service is derived from field when
     * the car reports zero.
     */
    public BigDecimal fieldSootLimit;
    public BigDecimal serviceSootLimit;
    private String firstDummyCommand;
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
    /**
     * The lastCommand* strings describe the command in flight. Multi-value formats hold
     * comma-separated lists indexed in parallel, and "null" as text disables the subtraction step.
     */
    private String lastCommandSent;
    private String lastCommandSingoleRichieste;
    private String lastCommandPosizioneUI;
    private String lastCommandTipoDato;
    private String lastCommandFormatoDato;
    private String lastCommandDivisore;
    private String lastCommandValoreACuiSottrarre;
    private String lastCommandSommatore;
    private String lastCommandScala;
    private String lastCommandPossibileNegativo;
    private String lastCommandNextCommand;
    /**
     * Stays 0 for an unrecognised engine code, and also for the few codes mapped to 0 explicitly.
     */
    private int engineCodeFromCar;
    private int engineCodeCustom;
    /**
     * Reset to 0 whenever a response is accepted.
     */
    private int tentativiRipetizioneComando;
    private boolean carConnectionOk;
    private String sootLimitField;
    private String sootLimitService;

    //dataLog
    private final StringBuilder dataLogBuffer = new StringBuilder();

    /**
     * These boxed Booleans are unboxed when responses are decoded, so they must be loaded first or
     * a NullPointerException follows.
     */
    private Boolean isAppInactive;
    private String preferenceDistanceUnit;
    private Boolean preferenceFastReading;
    private Boolean preferenceWriteLogToFile;
    public final Runnable pendingTask;
    public final Handler handler;
    public final Runnable scheduledTask;
    public TextView distanceTextView;
    public TextView swCodeTextView;
    public TextView engineYearTextView;
    public TextView hwCodeTextView;
    public TextView engineTypeTextView;
    private SharedPreferences mPreferences;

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
                                    distanceTextView.setText(distance + " " + preferenceDistanceUnit);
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
                                engineYearTextView.setText(getResources().getString(R.string.engine_year)
                                        + ": " + hex2asciiConverter3(dataValue1));
                                aggiornaCurrentCommandsSecondoEngineCode();
                                reimpostaTestiCaselleDpf();
                            } else if (lastCommandSent.equals(swCodeRevRq)) {
                                // The chained assignment stores the revision for the engine code
                                // mapping and shows it. The text is appended after "/", so the
                                // swCodeRq response must have set the SW text first, and a
                                // repeated response appends again.
                                String swRevision = swCodeRevRqValue = hex2asciiConverter3(dataValue1);
                                swCodeTextView.setText(swCodeTextView.getText() + "/" + swRevision);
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
                                dataValue1.substring(0, dataValue1.length() - 1);
                            }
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
                                    dataValue1.substring(0, dataValue1.length() - 1);
                                }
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
                            swCodeTextView.setText("SW: " + asciiValue);
                        } else if (lastCommandSent.equals(hwCodeRq)) {
                            // Kept for the engine code mapping, which reads it for one payload.
                            hwCodeRqValue = asciiValue;
                            hwCodeTextView.setText("HW: " + asciiValue);
                        } else if (lastCommandSent.equals(engineTypeRq)) {
                            engineTypeTextView.setText("EngineType: " + asciiValue.trim());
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
                                engineYearTextView.setText(engineYearTextView.getText() + "/" + estraiModelYearDaVin(multiFrameData.trim()));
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
}
