package com.zendeno.vagdpf_free;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.math.BigDecimal;

public class Main extends AppCompatActivity {

    private int canID;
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
    private String sootMassCalc;
    private String counterRegenTime;
    private String kmSinceLastRegen;
    /**
     * The engine code used is this value only when engineCodeCustom is 99.
     */
    private int engineCodeFromCar;
    /**
     * 99 means "use the car's code". Any other value is taken as the engine code as it is.
     */
    private int engineCodeCustom;
    /**
     * This is the code the switch actually runs on. It is written only by the command-selection
     * method.
     */
    private int engineCodeUsed;
    /**
     * dpfMinValue and dpfMaxValue are set together with the strings sootLimitField and
     * sootLimitService and always hold the same number. For example, case 15 sets 30 and "30".
     */
    public BigDecimal dpfMinValue;
    public BigDecimal dpfMaxValue;
    /**
     * This points at one of the two page arrays, chosen by paginaSelezionata.
     */
    private String[] mSuperCurrentDpfDataCommands;
    private String[] mSuperCurrentLimitsCommands;
    private String[] mSuperCurrentStaticCommands;
    private String[] mSuperCurrentDummyCommands;
    private String[] mSuperCurrentDpfDataCommandsPage1;
    private String[] mSuperCurrentDpfDataCommandsPage2;
    private String sootLimitField;
    private String sootLimitService;
    /**
     * A value of 1 selects page 1 and 2 selects page 2. Other values leave the active data
     * commands unchanged.
     */
    private int paginaSelezionata;
    /**
     * The method that picks command sets unboxes this value, so it must be non-null before that
     * method is called.
     */
    private Boolean preferenceDoubleValues;
    public final Runnable runnable;
    public TextView dataValue2Txt;
    public TextView dataValue4Txt;
    public int activeStatusColor;
    public int highlightTextColor;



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
            dataValue2Txt.setTextColor(highlightTextColor); //evidenzio che ho rilevato manualmente engine code dalla centralina e uso quello!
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
            dataValue2Txt.setTextColor(activeStatusColor);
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
}
