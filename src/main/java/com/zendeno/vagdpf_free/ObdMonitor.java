/*
 * Manages one Bluetooth serial connection to the adapter and reports its events to a Handler.
 * connect starts a thread that tries one or two RFCOMM sockets and, once connected, hands over to
 * a reading thread; write sends from the caller's own thread. All shared fields are guarded by the
 * instance lock. The session counter ties each thread to the connect that started it, so a thread
 * left over after stop or a newer connect closes its socket and sends no message. Every public
 * entry that changes state calls cancel first.
 */
package com.zendeno.vagdpf_free;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Bluetooth link to the ELM327 adapter. connect() works on a thread of its own; once connected a
 * reading thread hands every chunk read to the Handler as Main.MESSAGE_READ (obj = the bytes,
 * arg1 = their count). State: 0 idle, 1 connecting, 2 connected and ready to write.
 */
@SuppressLint("MissingPermission")
public class ObdMonitor {

    // Serial Port Profile, the service ELM327 Bluetooth adapters offer
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Context context;
    private final Handler handler;
    /**
     * Held both while connecting and while connected, so that cancel can close it in either phase.
     */
    private BluetoothSocket socket;
    private OutputStream output;
    private Thread connectThread;
    private Thread readThread;
    private int state;
    // Bumped by every connect and stop, so a thread of an older attempt stays silent
    private int session;

    public ObdMonitor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Synchronized so that a caller on another thread sees the latest state.
     */
    public synchronized int getState() {
        return state;
    }

    /**
     * Makes sure the monitor is idle.
     */
    public synchronized void start() {
        // Also abandons any connect or link in progress, because cancel bumps the session.
        cancel();
    }

    public synchronized void stop() {
        cancel();
    }

    /**
     * Connects on a thread of its own. With secure the plain RFCOMM socket is tried first and the
     * insecure one ("ALT") only when it fails; without it only the insecure one.
     */
    public synchronized void connect(final BluetoothDevice device, final boolean secure) {
        cancel();
        state = 1;
        // The session number after cancel identifies this attempt; the threads compare it with
        // session before every change of shared state.
        final int id = session;
        connectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runConnect(id, device, secure);
            }
        }, "ObdMonitor-connect");
        connectThread.start();
    }

    /**
     * Writes to the adapter; does nothing unless connected.
     */
    public void write(byte[] data) {
        OutputStream out;
        // Only the stream reference is taken under the lock, and the blocking write runs outside
        // it, so a slow adapter does not hold up getState or stop.
        synchronized (this) {
            if (state != 2) {
                return;
            }
            out = output;
        }
        try {
            // If stop closes the socket meanwhile, this write throws an IOException, which is
            // ignored.
            out.write(data);
            out.flush();
        } catch (IOException e) {
            // the reading thread reports the lost link
        }
    }

    private void runConnect(int id, BluetoothDevice device, boolean secure) {
        // Attempt 0 is the secure socket and attempt 1 the insecure one; with secure false the
        // loop starts at 1, so only one try is made.
        for (int attempt = secure ? 0 : 1; attempt < 2; attempt++) {
            BluetoothSocket s = null;
            try {
                s = attempt == 0 ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                        : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                synchronized (this) {
                    // A stop or a new connect that arrived while the socket was being created
                    // wins, and this socket is closed without being published.
                    if (id != session) {
                        closeQuietly(s);
                        return;
                    }
                    // kept so that stop() can break a connect in progress
                    socket = s;
                }
                // Blocks until connected or until cancel closes the socket, which makes it throw;
                // the next attempt then sees the changed session and returns.
                s.connect();
                connected(id, s, deviceName(device), attempt == 0 ? "STD" : "ALT");
                return;
            } catch (IOException | RuntimeException e) {
                closeQuietly(s);
            }
        }
        synchronized (this) {
            // Only the current session reports the failure; cancel returns the state to 0 before
            // MESSAGE_CONNECTION_FAILED is sent.
            if (id == session) {
                cancel();
                handler.obtainMessage(Main.MESSAGE_CONNECTION_FAILED).sendToTarget();
            }
        }
    }

    private void connected(final int id, BluetoothSocket s, String name, String method) throws IOException {
        final InputStream in = s.getInputStream();
        OutputStream out = s.getOutputStream();
        synchronized (this) {
            // The session check and the publication of the output happen under one lock, so either
            // stop sees the new link or the link is dropped here.
            if (id != session) {
                closeQuietly(s);
                return;
            }
            output = out;
            state = 2;
            // The connect thread ends when this method returns, so only the read thread is left
            // for cancel to interrupt.
            connectThread = null;
            // Sent before CONNECTION_SUCCESS on the same handler, so the name is known by the time
            // success is handled.
            sendText(Main.MESSAGE_DEVICE_NAME, Main.DEVICE_NAME, name);
            sendText(Main.MESSAGE_CONNECTION_SUCCESS, Main.CONNECTION_METHOD, method);
            readThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    readLoop(id, in);
                }
            }, "ObdMonitor-read");
            readThread.start();
        }
    }

    private void readLoop(int id, InputStream in) {
        // Each chunk is copied to its exact length, so the buffer can be reused by the next read
        // while the handler still holds the earlier bytes.
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int n = in.read(buffer);
                // End of stream from the adapter is treated the same as a read error.
                if (n < 0) {
                    throw new IOException("end of stream");
                }
                handler.obtainMessage(Main.MESSAGE_READ, n, -1, Arrays.copyOf(buffer, n)).sendToTarget();
            }
        } catch (IOException e) {
            synchronized (this) {
                // after stop() the failure is expected and reported to nobody
                if (id == session) {
                    // cancel runs first, so the state is already 0 when the toast and
                    // MESSAGE_CONNECTION_LOST reach the handler.
                    cancel();
                    sendText(Main.MESSAGE_TOAST, Main.TOAST, context.getString(R.string.connection_lost));
                    handler.obtainMessage(Main.MESSAGE_CONNECTION_LOST).sendToTarget();
                }
            }
        }
    }

    // Closes the socket, ends the threads and goes idle
    private void cancel() {
        // Bumped first, so any thread that checks session under the lock after this sees its
        // attempt as stale.
        session++;
        closeQuietly(socket);
        if (connectThread != null) {
            connectThread.interrupt();
        }
        // the interrupt also wakes a read that a close does not end
        if (readThread != null) {
            readThread.interrupt();
        }
        socket = null;
        output = null;
        connectThread = null;
        readThread = null;
        state = 0;
    }

    private static String deviceName(BluetoothDevice device) {
        try {
            String name = device.getName();
            // A null name falls back to the hardware address, and so does a SecurityException
            // thrown when the Bluetooth permission is missing.
            return name != null ? name : device.getAddress();
        } catch (SecurityException e) {
            return device.getAddress();
        }
    }

    private void sendText(int what, String key, String text) {
        // The string travels in the message's data Bundle under the given key.
        Message msg = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putString(key, text);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private static void closeQuietly(BluetoothSocket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
