/* Stand-in for FastBle 2.3.4 (com.clj.fastble), not served by any registry: only the members this app calls. */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The BLE central. There is no radio: the devices in range are the {@link SimulatedLock}
 * instances, and results come back on the main looper as FastBle's do. Bluetooth on/off is the
 * real adapter's state (off by default under Robolectric: turn it on with {@link #enableBluetooth()}).
 */
public class BleManager {

    /**
     * Imitates FastBle's BLE central without a radio: scans, connections, reads, writes and
     * notifications are all answered from the SimulatedLock devices, each after a fixed delay on
     * the main looper. Each connection is a Link kept under its upper-case MAC. Every posted task
     * first checks that its scan id or Link is still current, so a cancel, reconnect or disconnect
     * silences the answers already queued. Written packets go to the lock's receive, and its reply
     * frames come back through the notify callback registered on FFF1, 30 ms apart.
     */
    private static final BleManager INSTANCE = new BleManager();

    /** One connection (or connection attempt) to a device. */
    private static final class Link {
        final BleDevice device;
        final SimulatedLock lock;
        BleGattCallback gattCallback;
        boolean connected;
        final Map<String, BleNotifyCallback> notifies = new HashMap<>();

        Link(BleDevice device, SimulatedLock lock, BleGattCallback gattCallback) {
            this.device = device;
            this.lock = lock;
            this.gattCallback = gattCallback;
        }
    }

    private Handler handler;
    private BluetoothAdapter adapter;
    private boolean log;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private BleScanState scanState = BleScanState.STATE_IDLE;
    private int scanId;
    private BleScanCallback scanCallback;
    private BleScanAndConnectCallback scanConnectCallback;
    private List<BleDevice> scanResults = new ArrayList<>();
    private final Map<String, Link> links = new HashMap<>();
    private final List<Link> closing = new ArrayList<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : null;
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    /** Stored only: the stand-in's read, write and notify never time out. */
    public BleManager setOperateTimeout(int time) {
        operateTimeout = time;
        return this;
    }

    public boolean isBlueEnable() {
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        if (adapter != null) {
            adapter.enable();
        }
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    public void scan(BleScanCallback callback) {
        startScan(callback, null);
    }

    public void scanAndConnect(BleScanAndConnectCallback callback) {
        startScan(null, callback);
    }

    public void cancelScan() {
        finishScan(scanId);
    }

    private void startScan(BleScanCallback callback, BleScanAndConnectCallback connectCallback) {
        boolean started = isBlueEnable() && scanState == BleScanState.STATE_IDLE;
        if (callback != null) {
            callback.onScanStarted(started);
        } else {
            connectCallback.onScanStarted(started);
        }
        if (!started) {
            return;
        }
        scanState = BleScanState.STATE_SCANNING;
        int id = ++scanId;
        scanCallback = callback;
        scanConnectCallback = connectCallback;
        scanResults = new ArrayList<>();
        // No radio is scanned: one pass over SimulatedLock.IN_RANGE runs 100 ms after the start,
        // so each accepted device is reported once per scan, where FastBle reports whatever
        // actually advertises during the scan.
        handler().postDelayed(() -> advertise(id), 100);
        if (scanRule.getScanTimeOut() > 0) {
            handler().postDelayed(() -> finishScan(id), scanRule.getScanTimeOut());
        }
    }

    /** Every device in range that the scan rule accepts is seen once per scan. */
    private void advertise(int id) {
        for (SimulatedLock lock : SimulatedLock.IN_RANGE) {
            BleDevice device = lock.advertise();
            if (id != scanId || scanState != BleScanState.STATE_SCANNING || !accepts(device)) {
                continue;
            }
            scanResults.add(device);
            if (scanCallback != null) {
                scanCallback.onLeScan(device);
                if (id == scanId && scanState == BleScanState.STATE_SCANNING) {
                    scanCallback.onScanning(device);
                }
            } else {
                scanConnectCallback.onLeScan(device);
                scanConnectCallback.onScanning(device);
                finishScan(id);
            }
        }
    }

    private boolean accepts(BleDevice device) {
        String mac = scanRule.getDeviceMac();
        if (mac != null && !mac.equalsIgnoreCase(device.getMac())) {
            return false;
        }
        String[] names = scanRule.getDeviceNames();
        if (names == null || names.length == 0) {
            return true;
        }
        for (String name : names) {
            if (device.getName() != null && (scanRule.isFuzzy() ? device.getName().contains(name) : device.getName().equals(name))) {
                return true;
            }
        }
        return false;
    }

    /** Stops the scan now and reports its results on the next turn of the main looper. */
    private void finishScan(int id) {
        if (id != scanId || scanState != BleScanState.STATE_SCANNING) {
            return;
        }
        scanState = BleScanState.STATE_IDLE;
        BleScanCallback callback = scanCallback;
        BleScanAndConnectCallback connectCallback = scanConnectCallback;
        List<BleDevice> results = scanResults;
        scanCallback = null;
        scanConnectCallback = null;
        handler().post(() -> {
            if (callback != null) {
                callback.onScanFinished(results);
            } else {
                BleDevice device = results.isEmpty() ? null : results.get(0);
                connectCallback.onScanFinished(device);
                if (device != null) {
                    connect(device, connectCallback);
                }
            }
        });
    }

    public void connect(String mac, BleGattCallback callback) {
        SimulatedLock lock = SimulatedLock.find(mac);
        connect(lock != null ? lock.advertise() : new BleDevice(null, mac, 0), callback);
    }

    private void connect(BleDevice device, BleGattCallback callback) {
        if (!isBlueEnable()) {
            callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable!"));
            return;
        }
        String key = device.getMac().toUpperCase();
        Link old = links.remove(key);
        if (old != null) {
            old.gattCallback = null;
            old.connected = false;
        }
        Link link = new Link(device, SimulatedLock.find(key), callback);
        links.put(key, link);
        callback.onStartConnect();
        if (link.lock == null) {
            // Nothing answers at this address: the attempt times out as a real one does.
            handler().postDelayed(() -> {
                if (links.get(key) == link) {
                    links.remove(key);
                    if (link.gattCallback != null) {
                        link.gattCallback.onConnectFail(device, new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
                    }
                }
            }, connectOverTime);
            return;
        }
        handler().postDelayed(() -> {
            if (links.get(key) == link && link.gattCallback != null) {
                link.connected = true;
                link.lock.connected();
                // The gatt argument is always null here, unlike FastBle, which passes the
                // connected BluetoothGatt.
                link.gattCallback.onConnectSuccess(device, null, BluetoothGatt.GATT_SUCCESS);
            }
        }, 150);
    }

    public boolean isConnected(BleDevice device) {
        return device != null && isConnected(device.getMac());
    }

    public boolean isConnected(String mac) {
        Link link = mac == null ? null : links.get(mac.toUpperCase());
        return link != null && link.connected;
    }

    private Link connectedLink(BleDevice device) {
        Link link = device == null ? null : links.get(device.getMac().toUpperCase());
        return link != null && link.connected ? link : null;
    }

    private static BleException notConnected() {
        return new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!");
    }

    private static boolean is(String uuid, String expected) {
        return expected.equalsIgnoreCase(uuid);
    }

    public void notify(BleDevice device, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        Link link = connectedLink(device);
        if (link == null) {
            callback.onNotifyFailure(notConnected());
        } else if (!is(uuidService, SimulatedLock.SERVICE) || !is(uuidNotify, SimulatedLock.NOTIFY)) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!"));
        } else {
            link.notifies.put(uuidNotify.toUpperCase(), callback);
            handler().postDelayed(() -> {
                if (link.connected && link.notifies.get(uuidNotify.toUpperCase()) == callback) {
                    callback.onNotifySuccess();
                }
            }, 50);
        }
    }

    public void read(BleDevice device, String uuidService, String uuidRead, BleReadCallback callback) {
        Link link = connectedLink(device);
        if (link == null) {
            callback.onReadFailure(notConnected());
        } else if (!is(uuidService, SimulatedLock.INFO_SERVICE) || !is(uuidRead, SimulatedLock.HARDWARE_REVISION)) {
            callback.onReadFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support read!"));
        } else {
            handler().postDelayed(() -> {
                if (link.connected) {
                    // The value is always the fixed SimulatedLock.HARDWARE string, and 180A/2A27
                    // is the only readable pair.
                    callback.onReadSuccess(SimulatedLock.HARDWARE.getBytes());
                } else {
                    callback.onReadFailure(notConnected());
                }
            }, 50);
        }
    }

    /** Writes in packets of 20 bytes. */
    public void write(BleDevice device, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        write(device, uuidService, uuidWrite, data, true, callback);
    }

    /**
     * Each packet is reported written, then handed to the lock; the lock's answers arrive through
     * the notify callback registered on FFF1.
     */
    public void write(BleDevice device, String uuidService, String uuidWrite, byte[] data, boolean split, BleWriteCallback callback) {
        Link link = connectedLink(device);
        if (data == null || data.length == 0) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "the data to be written is empty"));
            return;
        }
        if (link == null) {
            callback.onWriteFailure(notConnected());
            return;
        }
        if (!is(uuidService, SimulatedLock.SERVICE) || !is(uuidWrite, SimulatedLock.WRITE)) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!"));
            return;
        }
        int size = split ? 20 : data.length;
        int total = (data.length + size - 1) / size;
        for (int i = 0; i < total; i++) {
            byte[] packet = Arrays.copyOfRange(data, i * size, Math.min(data.length, (i + 1) * size));
            int current = i + 1;
            // Packets are sent 20 ms apart without a GATT round trip, so the stored operateTimeout
            // plays no part. Packet 3 of 3, for example, goes out at 60 ms.
            handler().postDelayed(() -> {
                if (!link.connected) {
                    callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred!"));
                    return;
                }
                if (log) {
                    Log.d("FastBle", "write " + HexUtil.formatHexString(packet, true));
                }
                callback.onWriteSuccess(current, total, packet);
                long delay = 0;
                for (byte[] reply : link.lock.receive(packet)) {
                    handler().postDelayed(() -> notifyApp(link, reply), delay += 30);
                }
                long restartAt = delay + 30;
                // After an upgrade ends, the link drops 30 ms after the last reply, as the
                // restarting lock would.
                if (link.lock.takeRestart()) {
                    handler().postDelayed(() -> {
                        if (link.connected) {
                            close(link);
                        }
                    }, restartAt);
                }
            }, 20L * current);
        }
    }

    private void notifyApp(Link link, byte[] reply) {
        BleNotifyCallback callback = link.notifies.get(SimulatedLock.NOTIFY);
        if (link.connected && callback != null) {
            if (log) {
                Log.d("FastBle", "notify " + HexUtil.formatHexString(reply, true));
            }
            callback.onCharacteristicChanged(reply);
        }
    }

    public void removeConnectGattCallback(BleDevice device) {
        Link link = device == null ? null : links.get(device.getMac().toUpperCase());
        if (link != null) {
            link.gattCallback = null;
        }
    }

    public void removeNotifyCallback(BleDevice device, String uuidNotify) {
        Link link = device == null ? null : links.get(device.getMac().toUpperCase());
        if (link != null && uuidNotify != null) {
            link.notifies.remove(uuidNotify.toUpperCase());
        }
    }

    /** The device's callback hears onDisConnected(true, ...) unless it was removed first. */
    public void disconnect(BleDevice device) {
        Link link = connectedLink(device);
        if (link != null) {
            close(link);
        }
    }

    public void disconnectAllDevice() {
        for (Link link : new ArrayList<>(links.values())) {
            if (link.connected) {
                close(link);
            }
        }
    }

    private void close(Link link) {
        links.remove(link.device.getMac().toUpperCase());
        link.connected = false;
        closing.add(link);
        handler().post(() -> {
            closing.remove(link);
            if (link.gattCallback != null) {
                // The gatt argument is null and the status 0 here, where FastBle passes the closed
                // BluetoothGatt and its status.
                link.gattCallback.onDisConnected(true, link.device, null, 0);
            }
        });
    }

    /** Drops every connection and attempt without calling their callbacks again. */
    public void destroy() {
        List<Link> all = new ArrayList<>(links.values());
        all.addAll(closing);
        for (Link link : all) {
            link.gattCallback = null;
            link.connected = false;
            link.notifies.clear();
        }
        links.clear();
        closing.clear();
    }

    private Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
