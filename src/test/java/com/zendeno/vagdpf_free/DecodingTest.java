/*
 * Tests how Main derives the soot limits and picks an engine command set from chosen car replies.
 * Each test sets the values on a CarEcu with update, runs one full read over Wi-Fi through read,
 * then checks Main's limit fields or the labels and colours on screen. Every test starts in a
 * fresh process installed from the store.
 */
package com.zendeno.vagdpf_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubhost.CarEcu;
import stubhost.Host;

/**
 * The rules the reading rests on: the limits' fall-backs and the engine-code mapping with its
 * relabel (single and multi-frame decoding, signed values, retries and the licence refusal are
 * in ReadingTest).
 */
@RunWith(RobolectricTestRunner.class)
public class DecodingTest {

    private Main main;

    @Before
    public void installedFromStore() throws Exception {
        Host.newProcess();
        Host.installFromStore();
    }

    /**
     * Connects over Wi-Fi and waits up to 10 s for the refresh button to read "Update" while
     * enabled, which marks the end of the first full read; main is set here for the test to
     * inspect afterwards.
     */
    private void read(CarEcu car) throws Exception {
        Host.wifi(car);
        main = Host.launch().get();
        main.findViewById(R.id.conn_discon_txt).performClick();
        assertTrue(Host.runUntil(() -> Host.text(main, R.id.initRefresh_txt).equals("Update")
                && main.findViewById(R.id.initRefresh_txt).isEnabled(), 10000));
    }

    @Test
    public void zeroLimitsFallBackTo24GramsAndFieldPlus16() throws Exception {
        CarEcu car = new CarEcu(Host.carValues(), Host.VIN);
        // With both limit values at zero, Main falls back to 24 g for the field limit and 24 + 16
        // = 40 g for the service limit.
        car.update(Map.of("11F6", "0000", "12CB", "0000"));
        read(car);
        assertEquals(new BigDecimal("24"), main.fieldSootLimit);
        assertEquals(new BigDecimal("40"), main.serviceSootLimit);

        main.findViewById(R.id.conn_discon_txt).performClick();
        // The limit is changed between a disconnect and a reconnect so that it is read again:
        // 0x0BB8 = 3000 gives a field limit of 30.00 and a service limit of 30.00 + 16 = 46.00.
        car.update(Map.of("11F6", "0BB8"));
        main.findViewById(R.id.conn_discon_txt).performClick();
        assertTrue(Host.runUntil(() -> new BigDecimal("46.00").equals(main.serviceSootLimit), 10000));
        assertEquals(new BigDecimal("30.00"), main.fieldSootLimit);
    }

    @Test
    public void theEngineCodePicksTheCommandSetAndRelabelsTheEngineField() throws Exception {
        // "CAYC" is engine set 6, whose second block reads the field regeneration request; the
        // VIN's model year code R is 2024
        CarEcu car = new CarEcu(Host.carValues(), Host.VIN);
        car.update(Map.of("F1AD", Host.ascii("CAYC"), "F802", Host.ascii("WVWZZZAUZRW123456 ")));
        read(car);
        assertEquals("Field Regen. Request Status", Host.text(main, R.id.block1, R.id.title_txt));
        TextView engine = main.findViewById(R.id.staticDataRightUp_txt);
        assertEquals("Engine Year: CAYC/2024", engine.getText().toString());
        // The relabelled engine field turns purple, while a custom set chosen in the settings
        // shows light green instead (last test).
        assertEquals(main.getColor(R.color.purple_A200), engine.getCurrentTextColor());
    }

    @Test
    public void engineSet98ShowsBothValuesOfItsTwoDidRequestInOneBox() throws Exception {
        // oil ash 0x04D2 / 100 = 12.34 g and 0x80 / 2.56 = 50 %
        Host.prefs().edit().putString("engine_custom_select", "98").commit();
        CarEcu car = new CarEcu(Host.carValues(), Host.VIN);
        // One request carries both DIDs, and block2 shows the two results joined by a slash.
        car.update(Map.of("406C", "04D2", "0804", "80"));
        read(car);
        assertEquals("Oil Ash Residue (g/%)", Host.text(main, R.id.block2, R.id.title_txt));
        assertEquals("12.34/50", Host.text(main, R.id.block2, R.id.data_txt));
    }

    @Test
    public void aCustomEngineCodeOverridesTheCarsCode() throws Exception {
        // Set 6 replaces the set that the car's own code CLHA would pick, and the label then
        // carries the set number in front of "/Year".
        Host.prefs().edit().putString("engine_custom_select", "6").commit();
        read(new CarEcu(Host.carValues(), Host.VIN));
        assertEquals("Field Regen. Request Status", Host.text(main, R.id.block1, R.id.title_txt));
        TextView engine = main.findViewById(R.id.staticDataRightUp_txt);
        assertEquals("Engine(6)/Year: CLHA/2015", engine.getText().toString());
        assertEquals(main.getColor(R.color.light_green_A400), engine.getCurrentTextColor());
    }
}
