// The start (host code, not part of the app): runs Main under Robolectric as a phone launches it,
// optionally connects to the ELM327 stand-in, and prints what the main screen shows.
//   mvn -q test -Dtest=Start [-Dlink=wifi|bluetooth|none] [-Dorientation=Landscape]
// It never sets the installer, so the app's licence check stays in force.
package stubhost;

import com.zendeno.vagdpf_free.Main;
import com.zendeno.vagdpf_free.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String link = System.getProperty("link", "wifi");
        Host.prefs().edit().putString("screen_orientation", System.getProperty("orientation", "Portrait")).commit();
        // the phone's storage, should the data log be turned on
        File storage = new File("target/storage");
        storage.mkdirs();
        FolderDocuments.register(storage);
        CarEcu car = new CarEcu(Host.carValues(), Host.VIN);
        Elm327Adapter elm = null;
        if (link.equals("wifi")) {
            elm = Host.wifi(car);
        } else if (link.equals("bluetooth")) {
            elm = Host.bluetooth(car);
        }
        ActivityController<Main> controller = Host.launch();
        Main main = controller.get();
        System.out.println("\n" + Host.screen(main));
        if (elm != null) {
            System.out.println("Connect over " + link + " to the ELM327 stand-in");
            main.findViewById(R.id.conn_discon_txt).performClick();
            Host.runUntil(() -> Host.text(main, R.id.conn_discon_txt).equals(main.getString(R.string.disconnect)), 5000);
            System.out.println(Host.screen(main));
            Host.run(5000);
            System.out.println("The adapter received: " + elm.commands() + "\n");
            System.out.println(Host.screen(main));
            elm.close();
        }
        controller.pause().stop().destroy();
    }
}
