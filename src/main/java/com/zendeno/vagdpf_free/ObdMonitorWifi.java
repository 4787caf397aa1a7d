/*
 * Manages one TCP connection to the adapter and reports its events to a Handler with the same
 * messages as the Bluetooth link. connect reads the host and port from the default shared
 * preferences and opens the socket on a new thread. On success a reading thread forwards incoming
 * bytes, and writes are queued on a single background thread. Shared fields sit behind the
 * instance lock, and the session counter lets the threads of an abandoned attempt close what they
 * opened and stay silent. A failed connect sends the exception message with
 * MESSAGE_CONNECTION_FAILED.
 */
package com.zendeno.vagdpf_free;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Wi-Fi (TCP) link to the ELM327 adapter, at the address and port of the preferences
 * "wifi_adapter_address" and "wifi_adapter_port". Messages and states as in ObdMonitor.
 */
public class ObdMonitorWifi {

    /**
     * Bounds the TCP connect, so an unreachable address fails after 5000 ms.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final Context context;
    private final Handler handler;
    // Writes leave the calling (main) thread, where network access is not allowed; one thread
    // keeps them in order
    private final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ObdMonitorWifi-write");
            // A daemon thread, so the idle writer never keeps the process's JVM from exiting.
            t.setDaemon(true);
            return t;
        }
    });
    private Socket socket;
    private OutputStream output;
    private int state;
    // Bumped by every connect and stop, so a thread of an older attempt stays silent
    private int session;

    public ObdMonitorWifi(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * Makes sure the monitor is idle.
     */
    public synchronized void start() {
        cancel();
    }

    public synchronized void stop() {
        cancel();
    }

    /**
     * Connects on a thread of its own to the adapter named in the preferences.
     */
    public synchronized void connect() {
        cancel();
        state = 1;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Both values are stored as strings and parsed only in runConnect, so a bad entry shows up
        // as a connect failure rather than failing here.
        final String host = prefs.getString("wifi_adapter_address", "192.168.0.10");
        final String port = prefs.getString("wifi_adapter_port", "35000");
        // This attempt's session number, compared before every change of shared state.
        final int id = session;
        new Thread(new Runnable() {
            @Override
            public void run() {
                runConnect(id, host, port);
            }
        }, "ObdMonitorWifi-connect").start();
    }

    /**
     * Writes to the adapter; does nothing unless connected.
     */
    public void write(final byte[] data) {
        final OutputStream out;
        synchronized (this) {
            if (state != 2) {
                return;
            }
            // The stream is captured under the lock; a task queued before stop still writes to the
            // old stream, and the exception that write throws is ignored.
            out = output;
        }
        // Tasks run one after another on the single writer thread, so bytes reach the adapter in
        // the order write was called.
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    out.write(data);
                    out.flush();
                } catch (IOException e) {
                    // the reading thread reports the lost link
                }
            }
        });
    }

    private void runConnect(int id, String host, String port) {
        // Created before the lock so that an unconnected socket can be published and then closed
        // by cancel.
        Socket s = new Socket();
        try {
            synchronized (this) {
                if (id != session) {
                    return;
                }
                // kept so that stop() can break a connect in progress
                socket = s;
            }
            // Integer.parseInt throws NumberFormatException on a non-numeric port, and
            // InetSocketAddress rejects ports outside 0 to 65535; both are RuntimeExceptions and
            // handled with the I/O errors below. Example: " 35000" is trimmed to port 35000.
            s.connect(new InetSocketAddress(host.trim(), Integer.parseInt(port.trim())), CONNECT_TIMEOUT_MS);
            // Disables Nagle's algorithm, so each short command is sent at once instead of waiting
            // to be batched.
            s.setTcpNoDelay(true);
            // The trimmed host:port text is what the handler gets as the device name.
            connected(id, s, host.trim() + ":" + port.trim());
        } catch (IOException | RuntimeException e) {
            // Closing a socket that cancel already closed has no effect, so this is harmless in
            // both cases.
            closeQuietly(s);
            synchronized (this) {
                // An attempt abandoned by cancel fails because its socket was closed, and it sends
                // nothing. The current attempt goes idle and passes the exception message, which
                // may be null, under CONNECTION_ERROR.
                if (id == session) {
                    cancel();
                    Message msg = handler.obtainMessage(Main.MESSAGE_CONNECTION_FAILED);
                    Bundle bundle = new Bundle();
                    bundle.putString(Main.CONNECTION_ERROR, e.getMessage());
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        }
    }

    private void connected(final int id, Socket s, String name) throws IOException {
        final InputStream in = s.getInputStream();
        OutputStream out = s.getOutputStream();
        synchronized (this) {
            // Checked under the lock, so a stop between the connect and this point drops the new
            // socket.
            if (id != session) {
                closeQuietly(s);
                return;
            }
            output = out;
            state = 2;
            sendText(Main.MESSAGE_DEVICE_NAME, Main.DEVICE_NAME, name);
            // TCP has a single connection method, so success always reports "STD".
            sendText(Main.MESSAGE_CONNECTION_SUCCESS, Main.CONNECTION_METHOD, "STD");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    readLoop(id, in);
                }
            }, "ObdMonitorWifi-read").start();
        }
    }

    private void readLoop(int id, InputStream in) {
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int n = in.read(buffer);
                if (n < 0) {
                    throw new IOException("end of stream");
                }
                // The copy to exact length lets the buffer be reused while the handler still holds
                // the earlier bytes.
                handler.obtainMessage(Main.MESSAGE_READ, n, -1, Arrays.copyOf(buffer, n)).sendToTarget();
            }
        } catch (IOException e) {
            synchronized (this) {
                // after stop() the failure is expected and reported to nobody
                if (id == session) {
                    // cancel runs first, so the state is 0 before the toast and
                    // MESSAGE_CONNECTION_LOST are handled.
                    cancel();
                    sendText(Main.MESSAGE_TOAST, Main.TOAST, context.getString(R.string.connection_lost));
                    handler.obtainMessage(Main.MESSAGE_CONNECTION_LOST).sendToTarget();
                }
            }
        }
    }

    // Closing the socket ends a connect or a read in progress; the monitor goes idle
    private void cancel() {
        // No thread references are kept: the bumped session keeps any blocked connect or read from
        // reporting once closing the socket makes it throw.
        session++;
        closeQuietly(socket);
        socket = null;
        output = null;
        state = 0;
    }

    private void sendText(int what, String key, String text) {
        Message msg = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putString(key, text);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
