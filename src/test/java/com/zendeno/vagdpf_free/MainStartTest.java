package com.zendeno.vagdpf_free;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
    @Test
    public void startsOnTheMainScreen() {
        ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
        Main main = c.get();
        TextView t = main.findViewById(R.id.block0).findViewById(R.id.title_txt);
        System.out.println("TITLE " + t.getText());
        assertEquals("Soot Mass Calc. (g)", t.getText().toString());
    }
}
