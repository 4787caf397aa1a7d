/*
 * Checks Main's first screen before any connection: which layout the orientation setting inflates,
 * told apart by the tag on the root view, plus the default titles, the n/d values and the enabled
 * Connect button.
 */
package com.zendeno.vagdpf_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubhost.Host;

/** The app starts on its main screen, as the start launches it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void newProcess() throws Exception {
        Host.newProcess();
    }

    /**
     * Returns the tag on the first child of the content frame, which differs between the portrait
     * and landscape layouts.
     */
    private static Object layoutOf(Main main) {
        return ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).getTag();
    }

    @Test
    public void startsOnTheMainScreenWithTheCarsEngineSet() {
        Main main = Host.launch().get();
        assertEquals("layout_main", layoutOf(main));
        // With no setting changed, the titles are those of the car's default engine set, with
        // distance in km.
        assertEquals("Soot Mass Calc. (g)", Host.text(main, R.id.block0, R.id.title_txt));
        assertEquals("Regen. Duration (min)", Host.text(main, R.id.block1, R.id.title_txt));
        assertEquals("Distance Since Last Regen. (km)", Host.text(main, R.id.block2, R.id.title_txt));
        for (int block : new int[]{R.id.block0, R.id.block1, R.id.block2}) {
            assertEquals("n/d", Host.text(main, block, R.id.data_txt));
        }
        assertEquals("Connect", Host.text(main, R.id.conn_discon_txt));
        assertTrue(main.findViewById(R.id.conn_discon_txt).isEnabled());
    }

    @Test
    public void bothLandscapeSettingsStartInTheLandscapeLayout() {
        // Both landscape values are tried in turn in the same process, and each relaunch reads the
        // orientation stored just before it.
        for (String orientation : new String[]{"Landscape", "Landscape_2_reverse"}) {
            Host.prefs().edit().putString("screen_orientation", orientation).commit();
            Main main = Host.launch().get();
            assertEquals(orientation, "layout_main_land", layoutOf(main));
            assertEquals("n/d", Host.text(main, R.id.block2, R.id.data_txt));
        }
    }
}
