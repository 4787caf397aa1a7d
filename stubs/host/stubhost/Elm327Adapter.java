// Stands in for the ELM327 OBD adapter the app talks to over Wi-Fi or Bluetooth (test and start
// host code, not part of the app).
package stubhost;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * An ELM327 on an 11-bit 500 kbit/s CAN bus with one ECU. Command lines end in CR; each complete
 * reply, ">" prompt included, goes out in one write(). OBD and UDS requests are passed to the
 * CarEcu and its answer is printed as the CAN frames an ELM327 shows (ISO-TP, reply ID 7E8).
 */
public class Elm327Adapter {

    private static final String BANNER = "ELM327 v1.5";
    private static final String REPLY_ID = "7E8";
    // Known AT commands (after "AT") whose settings are not modelled; they answer "OK"
    private static final String[] PLAIN_AT = {
            "AT[0-2]", "M[01]", "PC", "PP[0-9A-F]{2}(ON|OFF|SV[0-9A-F]{2})", "SPA?[0-9A-C]",
            "TPA?[0-9A-C]", "SH([0-9A-F]{3}|[0-9A-F]{6}|[0-9A-F]{8})", "CAF[01]", "CFC[01]",
            "CRA([0-9A-FX]{3}|[0-9A-FX]{8})?", "CP[0-9A-F]{2}", "C[FM]([0-9A-F]{3}|[0-9A-F]{8})",
            "FCSH([0-9A-F]{3}|[0-9A-F]{6}|[0-9A-F]{8})", "FCSD([0-9A-F]{2}){1,5}", "FCSM[0-2]",
            "AL", "NL", "ST[0-9A-F]{2}", "R[01]", "AR", "V[01]", "D[01]", "BI", "KW[01]"
    };

    private final CarEcu ecu;
    private final List<String> commands = new CopyOnWriteArrayList<>();
    private volatile boolean mute;
    private volatile boolean busInitError;
    // settings the AT commands change
    private boolean echo;
    private boolean headers;
    private boolean spaces;
    private boolean linefeeds;

    private ServerSocket server;
    private Socket client;
    private Thread bluetoothPump;
    private OutputStream bluetoothFeeder;

    public Elm327Adapter(CarEcu ecu) {
        this.ecu = ecu;
        reset();
    }

    /**
     * Mute: the adapter swallows every line (an interrupt too) and answers nothing.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * OBD requests are answered "BUS INIT: ...ERROR".
     */
    public void setBusInitError(boolean busInitError) {
        this.busInitError = busInitError;
    }

    /**
     * The non-empty command lines received so far, without CR, in order.
     */
    public List<String> commands() {
        return new ArrayList<>(commands);
    }

    /**
     * Listens on 127.0.0.1 at an ephemeral port, one client at a time; returns the port.
     */
    public synchronized int serveTcp() throws IOException {
        final ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server = s;
        daemon("elm327-tcp", new Runnable() {
            @Override
            public void run() {
                while (!s.isClosed()) {
                    try (Socket c = s.accept()) {
                        synchronized (Elm327Adapter.this) {
                            client = c;
                        }
                        serve(c.getInputStream(), c.getOutputStream());
                    } catch (IOException e) {
                        // client gone or server closed
                    }
                }
            }
        });
        return s.getLocalPort();
    }

    /**
     * Serves a Robolectric BluetoothSocket: what the app writes to it reaches the adapter, and
     * the replies become what the app reads from it.
     */
    public synchronized void attachBluetooth(BluetoothSocket socket) {
        ShadowBluetoothSocket shadow = Shadows.shadowOf(socket);
        final InputStream sink = shadow.getOutputStreamSink();
        final OutputStream feeder = shadow.getInputStreamFeeder();
        bluetoothFeeder = feeder;
        bluetoothPump = daemon("elm327-bluetooth", new Runnable() {
            @Override
            public void run() {
                try {
                    serve(sink, feeder);
                } catch (IOException e) {
                    // detached, or the app's side of the pipe is gone
                }
            }
        });
    }

    /**
     * Stops serving: the app's side sees the link end.
     */
    public synchronized void close() {
        try {
            if (server != null) {
                server.close();
            }
            if (client != null) {
                client.close();
            }
            if (bluetoothPump != null) {
                bluetoothPump.interrupt();
                bluetoothFeeder.close();
            }
        } catch (IOException e) {
            // already closed
        }
        server = null;
        client = null;
        bluetoothPump = null;
    }

    // Reads command bytes until the stream ends; NUL and LF are ignored, CR ends a line
    private void serve(InputStream in, OutputStream out) throws IOException {
        StringBuilder line = new StringBuilder();
        byte[] buffer = new byte[256];
        int n;
        while ((n = in.read(buffer)) != -1) {
            for (int i = 0; i < n; i++) {
                char c = (char) (buffer[i] & 0xFF);
                if (c == '\r') {
                    String reply = reply(line.toString());
                    line.setLength(0);
                    if (reply != null) {
                        out.write(reply.getBytes(StandardCharsets.US_ASCII));
                        out.flush();
                    }
                } else if (c != 0 && c != '\n') {
                    line.append(c);
                }
            }
        }
    }

    // The whole reply to one line, echo and prompt included; null when nothing is sent back
    private synchronized String reply(String raw) {
        if (!raw.isEmpty()) {
            commands.add(raw);
        }
        if (mute) {
            return null;
        }
        String eol = linefeeds ? "\r\n" : "\r";
        // the echo goes out before the command changes any setting
        String echoed = echo ? raw + eol : "";
        // spaces and case do not matter in a command
        String cmd = raw.replace(" ", "").toUpperCase();
        if (cmd.isEmpty()) {
            return echoed + ">";
        }
        List<String> lines;
        if (cmd.startsWith("AT")) {
            lines = at(cmd.substring(2));
        } else if (cmd.matches("([0-9A-F]{2})+[0-9A-F]?")) {
            lines = obd(cmd);
        } else {
            lines = List.of("?");
        }
        // ATL may have changed the line end
        eol = linefeeds ? "\r\n" : "\r";
        StringBuilder sb = new StringBuilder(echoed);
        for (String l : lines) {
            sb.append(l).append(eol);
        }
        return sb.append(eol).append('>').toString();
    }

    private List<String> at(String cmd) {
        switch (cmd) {
            case "Z":
                reset();
                return List.of("", "", BANNER);
            case "D":
                reset();
                return List.of("OK");
        }
        if (cmd.matches("[EHSL][01]")) {
            boolean value = cmd.charAt(1) == '1';
            switch (cmd.charAt(0)) {
                case 'E':
                    echo = value;
                    break;
                case 'H':
                    headers = value;
                    break;
                case 'S':
                    spaces = value;
                    break;
                default:
                    linefeeds = value;
                    break;
            }
            return List.of("OK");
        }
        for (String known : PLAIN_AT) {
            if (cmd.matches(known)) {
                return List.of("OK");
            }
        }
        return List.of("?");
    }

    private List<String> obd(String cmd) {
        // an odd last digit is the number of replies to wait for, not part of the request
        String request = cmd.substring(0, cmd.length() / 2 * 2);
        if (busInitError) {
            return List.of("BUS INIT: ...ERROR");
        }
        String data = ecu.answer(request);
        if (data == null) {
            return List.of("NO DATA");
        }
        int length = data.length() / 2;
        List<String> lines = new ArrayList<>();
        if (length <= 7) {
            // single frame: PCI 0L, then the data, padded to 8 bytes
            lines.add(headers ? frame(String.format("%02X", length) + data) : bytes(data));
            return lines;
        }
        // first frame: PCI 1L LL and 6 data bytes, then consecutive frames 2n with 7 each
        if (headers) {
            lines.add(frame(String.format("1%03X", length) + data.substring(0, 12)));
        } else {
            lines.add(String.format("%03X", length));
            lines.add("0:" + (spaces ? " " : "") + bytes(data.substring(0, 12)));
        }
        int seq = 1;
        for (int i = 12; i < data.length(); i += 14, seq++) {
            String part = data.substring(i, Math.min(i + 14, data.length()));
            String index = Integer.toHexString(seq & 0xF).toUpperCase();
            lines.add(headers ? frame("2" + index + part) : index + ":" + (spaces ? " " : "") + bytes(part));
        }
        return lines;
    }

    // One CAN frame as printed with headers on: reply ID and 8 data bytes
    private String frame(String payload) {
        StringBuilder padded = new StringBuilder(payload);
        while (padded.length() < 16) {
            padded.append("55");
        }
        return REPLY_ID + (spaces ? " " : "") + bytes(padded.toString());
    }

    private String bytes(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            if (spaces && i > 0) {
                sb.append(' ');
            }
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    // Power-on settings: echo on, headers off, spaces on, no linefeeds
    private void reset() {
        echo = true;
        headers = false;
        spaces = true;
        linefeeds = false;
    }

    private static Thread daemon(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
        return t;
    }
}
