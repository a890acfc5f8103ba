/*
 * Plays the slider side of the link over Robolectric's Bluetooth shadows. Each connection to its
 * device counts the attempt, builds the GATT service and wraps the app's callback. Through that
 * wrapper, every write lands in received, which joins bytes into frames, records them and answers
 * each status query at once. linkUp, linkDown and notifyHex call the app's callback directly and
 * synchronously, and last, count and body read back what was sent.
 */
package com.example.jingcui.take;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Slider stand-in for tests and the start (not app code): a Bluetooth LE device named "JCS-1"
 * played through Robolectric's Bluetooth shadows. It offers service 0000ffe0-… with characteristic
 * 0000ffe1-…, joins the bytes the app writes into frames, and answers the status query (03) with a
 * 0B status frame built from its own state.
 */
public class Slider {
    static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    final BluetoothDevice device;
    /** Every whole frame the app sent, as hex text. */
    final List<String> frames = new ArrayList<>();
    /**
     * The client of the latest connection; each new connection replaces it and its characteristic.
     */
    BluetoothGatt gatt;
    BluetoothGattCharacteristic characteristic;
    /**
     * The app's own callback, captured before the wrapper replaces it; every event for the app is
     * delivered through it.
     */
    BluetoothGattCallback app;
    int connects;
    /**
     * Hex received but not yet a whole frame, kept across writes.
     */
    private String buffer = "";
    // The slider's state, reported in its 0B status frame.
    long position;
    int scale = 1, tiltX, tiltY, battery = 80, running;

    Slider(String address, String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        // Runs on each connection attempt: it counts the attempt, keeps the client and offers a
        // fresh characteristic that can be written, read and notified.
        shadowOf(device).setGattConnectionInterceptor(g -> {
            connects++;
            gatt = g;
            characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(characteristic);
            shadowOf(g).addDiscoverableService(service);
            shadowOf(g).allowCharacteristicNotification(characteristic);
            app = shadowOf(g).getGattCallback();
            // The wrapper forwards only service discovery to the app. Characteristic writes are
            // taken as frames here and never reach the app.
            shadowOf(g).setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    app.onServicesDiscovered(gatt, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                    received(hex(c.getValue()));
                }
            });
        });
    }

    /** In range: the next scan finds it. */
    void advertise() {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, null, -50, 0L));
    }

    void linkUp() {
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    void linkDown() {
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** One notification carrying the given hex text. */
    void notifyHex(String hex) {
        characteristic.setValue(bytes(hex));
        app.onCharacteristicChanged(gatt, characteristic);
    }

    void send(String body) {
        notifyHex(frame(body));
    }

    String statusFrame() {
        // Negative positions go out as 24-bit two's complement: -200 + 0x1000000 = 0xFFFF38.
        long raw = position < 0 ? position + 0x1000000 : position;
        // Length 0x12 = 18 counts every byte: the two header bytes, command, length, 4 position
        // bytes, 2 scale bytes, 2 for each tilt, then battery, 00, running and the XOR. Masking
        // the tilts with 0xFFFF keeps a negative tilt to 4 hex digits.
        return frame("0B12" + hex(raw, 8) + hex(scale, 4) + hex(tiltX & 0xFFFF, 4) + hex(tiltY & 0xFFFF, 4)
                + hex(battery, 2) + "00" + hex(running, 2));
    }

    /** The last whole frame with this command byte. */
    String last(String command) {
        // Searches backward so the latest match wins; returns null when none matches.
        for (int i = frames.size() - 1; i >= 0; i--) {
            if (frames.get(i).startsWith("AAAB" + command)) {
                return frames.get(i);
            }
        }
        return null;
    }

    int count(String command) {
        int n = 0;
        for (String f : frames) {
            if (f.startsWith("AAAB" + command)) {
                n++;
            }
        }
        return n;
    }

    private void received(String hex) {
        buffer += hex;
        // Eight hex characters hold the header, command and length byte, so no length is read
        // before then.
        while (buffer.length() >= 8) {
            // The length byte counts bytes, so it is doubled to get hex characters: 09 means 18.
            // Text that does not start with AAAB is taken whole as one frame.
            int length = buffer.startsWith("AAAB") ? Integer.parseInt(buffer.substring(6, 8), 16) * 2 : buffer.length();
            if (buffer.length() < length) {
                // A partial frame stays in buffer until the next write completes it.
                return;
            }
            String frame = buffer.substring(0, length);
            buffer = buffer.substring(length);
            frames.add(frame);
            if (frame.startsWith("AAAB03")) {
                // The reply is notified while the write callback is still running, so the app sees
                // the status before the write returns.
                notifyHex(statusFrame());
            }
        }
    }

    static String frame(String body) {
        // The XOR covers command, length and fields: for body "0505" it is 0x00, which gives
        // "AAAB050500".
        return "AAAB" + body + hex(xor(body), 2);
    }

    static int xor(String hex) {
        int x = 0;
        for (int i = 0; i < hex.length(); i += 2) {
            x ^= Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return x;
    }

    static String hex(long value, int digits) {
        // Upper-case and zero-padded to at least digits characters; a longer value is not cut.
        return String.format("%0" + digits + "X", value);
    }

    static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) {
            b.append(hex(x & 0xFF, 2));
        }
        return b.toString();
    }

    static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** Checks a frame's header, length byte and XOR, then returns its fields after the length byte. */
    static String body(String frame) {
        // A frame fails if it lacks the AAAB header, if twice its length byte differs from its
        // text length, or if its last byte is not the XOR of everything between the header and
        // that byte.
        if (frame == null || !frame.startsWith("AAAB") || Integer.parseInt(frame.substring(6, 8), 16) * 2 != frame.length()
                || xor(frame.substring(4, frame.length() - 2)) != Integer.parseInt(frame.substring(frame.length() - 2), 16)) {
            throw new AssertionError("bad frame " + frame);
        }
        // The fields start after the length byte, at character 8, and stop before the XOR.
        return frame.substring(8, frame.length() - 2);
    }
}
