// Stands in for the car's engine ECU, behind the ELM327 adapter stand-in (test and start host
// code, not part of the app).
package stubhost;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * An engine ECU answering OBD and UDS requests from a table its caller gives: DID (4 hex
 * digits, e.g. "114F") to data bytes as hex (e.g. "0A28"), plus the VIN for "0902".
 */
public class CarEcu {

    // PIDs 01-20 the ECU claims to support (answer to "0100")
    private static final String SUPPORTED_PIDS = "983B8011";
    // Extended session: P2 max 50 ms, P2* max 5000 ms (answer to "1003")
    private static final String SESSION_TIMING = "003201F4";

    private final Map<String, String> dids = new HashMap<>();
    private final String vin;
    private volatile boolean on = true;

    /**
     * @param dids DID to data bytes, both as hex
     * @param vin  17 characters, or null when the ECU does not answer "0902"
     */
    public CarEcu(Map<String, String> dids, String vin) {
        this.vin = vin;
        update(dids);
    }

    /**
     * Adds or changes values; later requests see them.
     */
    public synchronized void update(Map<String, String> values) {
        for (Map.Entry<String, String> e : values.entrySet()) {
            dids.put(e.getKey().toUpperCase(), e.getValue().replace(" ", "").toUpperCase());
        }
    }

    /**
     * Ignition on or off; when off the ECU answers nothing.
     */
    public void setOn(boolean on) {
        this.on = on;
    }

    public boolean isOn() {
        return on;
    }

    /**
     * Answers one request (hex, no spaces), as hex without spaces; null when the ECU stays silent.
     */
    synchronized String answer(String request) {
        if (!on || request.length() < 2) {
            return null;
        }
        String sid = request.substring(0, 2);
        if (request.equals("0100")) {
            return "4100" + SUPPORTED_PIDS;
        }
        if (request.equals("1003")) {
            return "5003" + SESSION_TIMING;
        }
        if (request.equals("0902")) {
            return vin == null ? null : "490201" + hex(vin);
        }
        if (sid.equals("22")) {
            if (request.length() < 6 || request.length() % 4 != 2) {
                // 0x13: wrong message length
                return "7F2213";
            }
            // one or more DIDs: each one the ECU has is answered, DID then data, in order
            StringBuilder reply = new StringBuilder("62");
            for (int i = 2; i < request.length(); i += 4) {
                String value = dids.get(request.substring(i, i + 4));
                if (value != null) {
                    reply.append(request, i, i + 4).append(value);
                }
            }
            // 0x31: request out of range, the ECU has none of them
            return reply.length() == 2 ? "7F2231" : reply.toString();
        }
        if (sid.equals("01") || sid.equals("09")) {
            // OBD PIDs the ECU does not support go unanswered
            return null;
        }
        // 0x11: service not supported
        return "7F" + sid + "11";
    }

    private static String hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
