/*
 * Drives one Bluetooth LE link through BleManager: it scans for a peripheral, connects by MAC
 * address, turns on notifications and then keeps the link alive by rewriting a keep command on a
 * timer. Control runs connectDevice → connectGatt → onConnectSuccess → notify, and notifyCallback
 * sends each incoming frame either to the listeners or to handleData, which schedules the next
 * keep write. All delayed work goes through one Handler, and the callbacks share connectState,
 * scanState, retryEnabled and waitingConnection. reset() drops the state, data and write
 * listeners, the keep command and every pending task, which ends the session from the caller's
 * side.
 */
package app.ble.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import app.bootstrap.AppInitializer;
import app.common.PacketCodec;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;

import com.orhanobut.logger.Logger;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * @Description: 蓝牙连接与通信调度
 * 扫描、连接、保活、异常恢复
 */
public class BleConnector {

    /**
     * Hex string written as the keep-alive command. reset() sets it to null, and writeData only
     * schedules follow-up keep writes while it is non-null.
     */
    public String keepCommand;
    /**
     * Milliseconds between keep writes; keepConnectWithDelay turns a delay of 0 into 3000.
     */
    public long keepDelay;

    public static BleConnector instance;

    /**
     * Creates the shared instance lazily under a class lock and sets BleManager's operation
     * timeout to 3000 ms, which happens only when the instance is first created.
     */
    public static BleConnector getInstance() {
        if (instance == null) {
            synchronized (BleConnector.class) {
                if (instance == null) {
                    instance = new BleConnector();
                    BleManager.getInstance().setOperateTimeout(3 * 1000);
                }
            }
        }
        return instance;
    }

    public DeviceListener deviceListener;
    public DataListener dataListener;
    public StateListener stateListener;
    public ScanListener scanListener;
    public WriteCallback writeCallback;
    /**
     * Set in onConnectSuccess; it is the target of writes, reads, notify retries and single-device
     * disconnects.
     */
    public BleDevice device;

    /** 默认开启重连 */
    public boolean retryEnabled = true;
    /**
     * When true, frames that fail the validity check go to dataListener instead of causing a
     * disconnect; setStateListenerWithKeep sets it.
     */
    public boolean keepListener;
    /**
     * Used twice: as the library's connect timeout and, plus 200 ms, as the delay of this class's
     * own timeout guard.
     */
    public long connectTimeout;

    /** 当前连接状态 */
    public volatile int connectState = 4; // DISCONNECTED
    /**
     * Scan callbacks set 1 when a scan starts, 3 when it fails to start, 2 for each device seen
     * and 4 when it finishes; stopScan sets it back to 0.
     */
    public volatile int scanState = 0;   // NONE

    /** 是否已收到保活成功响应 */
    public boolean waitingConnection = false;

    // 扫描监听
    public interface ScanListener {
        /**
         * The device is null on scan start and, for scanByNameAndRssi, on finish.
         */
        void onScanResult(int scanState, BleDevice device);
    }

    // 连接状态监听
    public interface StateListener {
        void onStateChanged(int state);
    }

    // 数据接收监听
    public interface DataListener {
        void onData(byte[] data);
    }

    // 设备连接监听
    public interface DeviceListener {
        void onDeviceConnected(BleDevice device);
    }

    // 写入回调
    public interface WriteCallback {
        void onWriteResult(boolean success, String msg);
    }

    /**
     * Handles the outcome of enabling notifications and every frame the device sends.
     */
    public final BleNotifyCallback notifyCallback = new BleNotifyCallback() {

        @Override
        public void onNotifySuccess() {
            Logger.i("onNotifySuccess ---> ");
            // The link counts as usable only from here (state 3); readCharacteristic and
            // keepConnectWithDelay require this value, not onConnectSuccess.
            connectState = 3;
            if (stateListener != null) {
                stateListener.onStateChanged(3);
            } else {
                Logger.i("mConnectListener is null --->");
            }
        }

        @Override
        public void onNotifyFailure(BleException e) {
            Logger.i("onNotifyFailure ---> " + e.getDescription());

            // At most one retry: the flag is cleared first, so a second notify failure reports 1,
            // resets and disconnects.
            if (retryEnabled) {
                retryEnabled = false;
                retryConnect(device);
            } else {
                Logger.i("mConnectListener ---> " + stateListener);
                if (stateListener != null) {
                    stateListener.onStateChanged(1);
                }
                reset();
                BleManager.getInstance().disconnectAllDevice();
            }
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            Logger.i("onCharacteristicChanged ---> " + HexUtil.formatHexString(data, false));
            // A frame that fails PacketCodec validation whose first byte is 66 and last byte is 3
            // reports state 7. Other invalid frames are passed on only when keepListener is set;
            // otherwise the device is disconnected.
            if (!PacketCodec.isValidFrame(data)) {
                if (data[0] == 66 && data[data.length - 1] == 3 && stateListener != null) {
                    stateListener.onStateChanged(7);
                } else {
                    if (keepListener) {
                        if (dataListener != null) {
                            dataListener.onData(data);
                        }
                    } else {
                        BleManager.getInstance().disconnect(device);
                    }
                }
                return;
            }
            // 状态信息
            if (PacketCodec.hasStatusBits(data)) {
                // Frames carrying status bits go to dataListener without reaching the command
                // switch below.
                if (dataListener != null) {
                    dataListener.onData(data);
                }
                return;
            }
            // Dispatches on byte 4. 3 reports state 12, 8 resends the keep command after 500 ms,
            // 21 goes to handleData, and any other value falls through to dataListener.
            switch (data[4] & 0xFF) {
                case 3:
                    if (stateListener != null) {
                        stateListener.onStateChanged(12);
                    }
                    return;
                case 8:
                    // Unlike handleData, this path posts without first clearing pending tasks.
                    handler.postDelayed(() -> resendKeep(), 500);
                    return;
                case 21:
                    handleData(data);
                    return;
                default:
                    break;
            }
            if (dataListener != null) {
                dataListener.onData(data);
            }
        }

        /** 重新发送保活命令 */
        private void resendKeep() {
            // Calls writeData directly, so unlike resendKeepCommand it does not check
            // waitingConnection.
            writeData(keepCommand, true);
        }
    };

    /**
     * Field initializers, including stateReceiver and handler, run before this body, so the
     * receiver already exists when it is registered. The Handler binds to the Looper of the thread
     * that creates the instance.
     */
    public BleConnector() {
        registerStateReceiver();
    }

    /** 连接设备*/
    public synchronized void connect(String mac) {
        // Uses the default 10000 ms connect timeout.
        connectWithRetry(mac, true);
    }

    /**
     * 连接设备
     * @param mac 设备地址
     * @param retry 是否重试
     */
    public synchronized void connectWithRetry(String mac, boolean retry) {
        connectDevice(mac, 10000, retry);
    }

    /**
     * 连接设备
     * @param mac 设备地址
     * @param timeout 连接超时时间
     */
    public synchronized void connectWithTimeout(String mac, long timeout) {
        connectDevice(mac, timeout, true);
    }

    /**
     * 连接设备
     * @param mac 设备地址
     * @param timout 连接超时时间
     * @param retry 是否重试
     */
    public synchronized void connectDevice(String mac, long timout, boolean retry) {
        // Each new connect attempt clears the keep-ack flag, so sendCommand stays blocked until a
        // keep acknowledgement arrives.
        waitingConnection = false;
        retryEnabled = retry;

        boolean connected = BleManager.getInstance().isConnected(mac);
        Logger.i("device --->" + mac + ", connected --->" + connected + ", state--->" + connectState);

        // Already connected and marked 3: with a listener, state 3 is simply reported again;
        // without one, the link is torn down and left at 4.
        if (connected && connectState == 3) {
            if (stateListener != null) {
                connectState = 3;
                stateListener.onStateChanged(3);
                return;
            }

            Logger.i("mConnectListener is null --->");
            reset();
            connectState = 4;
            BleManager.getInstance().disconnectAllDevice();
            return;
        }

        // Otherwise any existing link is dropped and the GATT connect starts 200 ms later. For
        // example, connect(mac) on an idle connector sets state 4, calls connectGatt after 200 ms
        // and arms a guard at 10200 ms.
        connectTimeout = timout;
        // 取消当前连接
        connectState = 4;
        BleManager.getInstance().disconnectAllDevice();

        handler.postDelayed(() -> connectInternal(mac), 200);
    }

    private void connectInternal(String mac) {
        connectGatt(mac);
    }

    /**
     * Reuses the connectTimeout stored by the last connectDevice call.
     */
    private void reconnectDevice(BleDevice bleDevice) {
        Logger.i("try to reconnect ------>");
        connectGatt(bleDevice.getMac());
    }

    private void resendKeepCommand() {
        // Goes through sendCommand, so it only writes while waitingConnection is true and the
        // device still reports connected.
        if (TextUtils.isEmpty(keepCommand)) return;
        sendCommand(keepCommand);
    }

    // ================= 主动断开 =================
    public void disconnect() {
        // reset runs first, so when onDisConnected fires later it finds no stateListener and
        // neither reports nor reconnects.
        reset();
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
            scanListener = null;
            BleManager.getInstance().cancelScan();
            scanState = 0;
        }
        BleManager.getInstance().disconnectAllDevice();
        connectState = 4;
    }

    public int queryConnectState() {
        return connectState;
    }

    /**
     * Maps adapter state changes to listener states: off gives 9, on gives 11 and error gives 10.
     * Off and error also reset, but only when a listener is present.
     */
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {

                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                switch (state) {

                    case BluetoothAdapter.STATE_OFF:
                        //系统蓝牙已经关闭
                        Logger.i("bluetooth off --->");
                        if (stateListener != null) {
                            stateListener.onStateChanged(9);
                            reset();

                        } else {
                            Logger.i("mConnectListener is null --->");
                        }
                        break;

                    case BluetoothAdapter.STATE_ON:
                        if (stateListener != null) {
                            stateListener.onStateChanged(11);
                        }
                        break;

                    case BluetoothAdapter.ERROR:
                        Logger.e("bluetooth error --->");
                        //蓝牙出错
                        if (stateListener != null) {
                            stateListener.onStateChanged(10);
                            reset();
                        } else {
                            Logger.i("mConnectListener is null --->");
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    };

    public final void registerStateReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        AppInitializer.getApplication().registerReceiver(stateReceiver, filter);
    }

    public final Handler handler = new Handler();

    /** 移除handler消息 */
    public final void removeCallbacks() {
        Logger.i("remove handler message --->");
        // Passing null clears every pending task on this handler: the connect timeout guard,
        // delayed reconnects and scheduled keep writes.
        handler.removeCallbacksAndMessages(null);
    }

    /** 取消handler消息 */
    public void cancelPending() {
        removeCallbacks();
    }

    /** 处理返回数据 */
    public final void handleData(byte[] response) {
        // Clearing first means this response replaces any pending keep write or timeout. Channel
        // types 0 and 1 report 5 and 6, then reset and disconnect. Type 3 reports 7 and resets
        // only when no listener is set. Type 2 and any other value take the keep-alive path.
        removeCallbacks();
        switch (PacketCodec.getChannelType(response)) {
            case 0:
                if (stateListener != null) stateListener.onStateChanged(5);
                else Logger.i("mConnectListener is null --->");
                reset();
                BleManager.getInstance().disconnect(device);
                break;
            case 1:
                if (stateListener != null) stateListener.onStateChanged(6);
                else Logger.i("mConnectListener is null --->");
                reset();
                BleManager.getInstance().disconnect(device);
                break;
            case 3:
                if (stateListener != null) stateListener.onStateChanged(7);
                else {
                    Logger.i("mConnectListener is null --->");
                    reset();
                }
                break;
            case 2:
            default:
                // State 8 is reported once per connectDevice call, because waitingConnection stays
                // true until connectDevice clears it. The next keep write follows after keepDelay,
                // for example about 3000 ms after each acknowledgement with the default delay.
                if (stateListener != null && !waitingConnection) {
                    waitingConnection = true;
                    stateListener.onStateChanged(8);
                } else
                    Logger.i("no need response keep success ---> " + waitingConnection + ", mConnectListener --->" + stateListener);
                if (stateListener != null)
                    handler.postDelayed(() -> resendKeepCommand(), keepDelay);
                else {
                    handler.removeCallbacksAndMessages(null);
                    reset();
                }
        }
    }

    /** 延时重连设备 */
    public final void retryConnect(BleDevice device) {
        // Reconnects after 300 ms only when a stateListener exists. retryEnabled is cleared, so
        // the reconnect itself gets no further retry.
        BleManager.getInstance().disconnectAllDevice();
        if (stateListener != null) {
            retryEnabled = false;
            handler.postDelayed(() -> reconnectDevice(device), 300);
        } else {
            Logger.i("connect listener is null --->");
        }
    }

    public boolean isBluetoothEnabled() {
        return BleManager.getInstance().isBlueEnable();
    }

    /**
     * Reads only in state 3; in any other state it disconnects the stored device.
     */
    public void readCharacteristic(BleReadCallback readCallback) {
        //判断当前设备是否处于连接状态
        if (connectState == 3)
            BleManager.getInstance().read(device, "0000180A-0000-1000-8000-00805F9B34FB", "00002A27-0000-1000-8000-00805F9B34FB", readCallback);
        else {
            Logger.e("read characteristic but device not connected");
            BleManager.getInstance().disconnect(device);
        }
    }

    public final void connectGatt(String mac) {
        // Sets the library's own connect timeout from connectTimeout before connecting.
        BleManager.getInstance().setConnectOverTime(connectTimeout);
        BleManager.getInstance().connect(mac, new BleGattCallback() {

            @Override
            public void onStartConnect() {
                // Pending tasks are cleared, then a guard fires 200 ms after the library timeout,
                // for example at 10200 ms for 10000. onConnectSuccess clears the guard.
                Logger.i("onStartConnect");
                //先移除之前的消息
                handler.removeCallbacksAndMessages(null);

                handler.postDelayed(() -> onConnectTimeout(),
                        connectTimeout + 200);

                connectState = 0; // connecting
                if (stateListener != null) {
                    stateListener.onStateChanged(connectState);
                } else {
                    Logger.i("mConnectListener is null --->");
                }
            }

            @Override
            public void onConnectFail(BleDevice device, BleException e) {
                Logger.i("onConnectFail ---> code " + e.toString() + ", retry ---> " + retryEnabled);
                BleManager.getInstance().disconnectAllDevice();
                // Retries once if allowed. Otherwise an exception code of 100 maps to state 2 and
                // any other code to 1, then the connector resets.
                if (retryEnabled)
                    retryConnect(device);
                else {
                    if (e.getCode() == 100) connectState = 2;
                    else connectState = 1;
                    if (stateListener != null)
                        stateListener.onStateChanged(connectState);
                    else Logger.i("mConnectListener is null --->");
                    reset();
                }
            }

            @Override
            public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                Logger.i("onConnectSuccess ---->");
                // Ignores a repeated success while already in state 3.
                if (connectState == 3) return;
                if (deviceListener != null)
                    deviceListener.onDeviceConnected(device);

                // With retry off from here on, a later disconnect is reported instead of retried
                // unless connectDevice runs again.
                retryEnabled = false;
                handler.removeCallbacksAndMessages(null);
                BleConnector.this.device = device;

                // Subscribes to the notify characteristic; notifyCallback receives the result and
                // all later frames.
                BleManager.getInstance().notify(device, "0000FFF0-0000-1000-8000-00805F9B34FB", "0000FFF1-0000-1000-8000-00805F9B34FB", notifyCallback);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt g, int status) {
                Logger.i("disconnected ------> , isActiveDisConnected --->" + isActiveDisConnected);
                // Reports state 4 and resets when a keep acknowledgement was already received or
                // retry is off; otherwise it tries one reconnect.
                BleManager.getInstance().disconnectAllDevice();
                connectState = 4;
                if (waitingConnection || !retryEnabled) {
                    if (stateListener != null)
                        stateListener.onStateChanged(connectState);
                    else Logger.i("mConnectListener is null --->");
                    reset();
                } else retryConnect(device);
            }

            // Runs only if neither success nor failure cleared the handler in time. It disconnects
            // all devices, reports 1 and resets.
            private void onConnectTimeout() {
                //如果超时，执行超时回调
                BleManager.getInstance().disconnectAllDevice();
                connectState = 1;
                if (stateListener != null) stateListener.onStateChanged(connectState);
                reset();
            }
        });
    }

    /**
     * Converts the hex command to bytes and writes it to the write characteristic of the same
     * service used for notifications.
     */
    public final void writeData(String cmd, boolean send) {
        Logger.i("write data ---> " + cmd + ", retry ---> " + send);
        BleManager.getInstance().write(
                device,
                "0000FFF0-0000-1000-8000-00805F9B34FB",
                "0000FFF2-0000-1000-8000-00805F9B34FB",
                HexUtil.hexStringToBytes(cmd),
                false,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Logger.i("write success ---> " + HexUtil.formatHexString(justWrite, true));
                        // An acknowledgement frame leads to a disconnect 50 ms later with state
                        // set to 4. Otherwise, while a keep command exists and the state is 3, the
                        // queue is cleared and one keep write is scheduled after keepDelay; this
                        // also cancels a pending resendKeepCommand.
                        boolean validAck = PacketCodec.isAckFrame(justWrite);
                        if (validAck) {
                            handler.postDelayed(() -> disconnectGatt(), 50);
                        } else if (keepCommand != null && connectState == 3) {
                            removeCallbacks();
                            handler.postDelayed(() -> keepAfterWrite(), keepDelay);
                        }

                        if (writeCallback != null) {
                            // writeCallback hears of every successful write except the keep
                            // command itself, compared as lowercase hex.
                            if (TextUtils.isEmpty(keepCommand) ||
                                    !HexUtil.formatHexString(justWrite).equals(keepCommand.toLowerCase())) {
                                writeCallback.onWriteResult(true, cmd);
                            }
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException e) {
                        Logger.i("write failed ---> " + e.toString() + ", cmd ---> " + cmd);
                        // Failures are ignored until a keep acknowledgement has arrived. With send
                        // true, the command is retried once after 200 ms with send false; a second
                        // failure reports false and disconnects.
                        if (!waitingConnection) return;
                        if (send) {
                            Logger.i("retry send cmd when write failure ------------->");
                            handler.postDelayed(() -> retryWrite(cmd), 200);
                        } else {
                            if (writeCallback != null)
                                writeCallback.onWriteResult(false, cmd);
                            BleManager.getInstance().disconnect(device);
                        }
                    }

                    private void keepAfterWrite() {
                        Logger.i("delay send keep after write success ----->");
                        writeData(keepCommand, true);
                    }

                    private void disconnectGatt() {
                        connectState = 4;
                        BleManager.getInstance().disconnect(device);
                    }

                    private void retryWrite(String cmd) {
                        writeData(cmd, false);
                    }
                }
        );
    }

    /** 开始保活 */
    public void keepConnect(String keepCmd) {
        // Uses a default keep interval of 3000 ms.
        keepConnectWithDelay(keepCmd, 3000);
    }

    public void keepConnectWithDelay(String keepCmd, long delay) {
        // An empty command throws. Nothing is stored or sent unless the state is 3, and pending
        // tasks are cleared before the first keep write.
        if (TextUtils.isEmpty(keepCmd))
            throw new NullPointerException("keep command is null");
        if (connectState == 3) {
            removeCallbacks();
            this.keepCommand = keepCmd;
            keepDelay = delay == 0 ? 3000 : delay;
            writeData(keepCmd, true);
        } else {
            Logger.e("request keep connect failed cause device state not connected ");
        }
    }

    /** 写入命令并记录保活命令 */
    public void writeWithKeepCommand(String cmd, String keepCmd) {
        // Unlike keepConnectWithDelay, this does not check connectState before storing the keep
        // command.
        writeData(cmd, true);
        this.keepCommand = keepCmd;
    }

    /** 按地址或默认名称扫描设备 */
    public void scanByName(String mac, long timeout) {
        // A device whose MAC matches exactly is reported and stops the scan. Other devices are
        // reported only when named "LocK" with rssi at least -58, so a reading of -55 passes and
        // -60 does not. With a null mac, only that rule applies. The finish event reports the
        // first result, or null if there are none.
        BleScanRuleConfig rule = new BleScanRuleConfig.Builder()
                .setScanTimeOut(timeout)
                .build();

        BleManager.getInstance().initScanRule(rule);

        BleManager.getInstance().scan(new BleScanCallback() {

            @Override
            public void onLeScan(BleDevice d) {

                Logger.i("device mac --->" + d.getMac() + ", rssi --->" + d.getRssi() + ", name --->" + d.getName());

                scanState = 2;

                if (scanListener != null) {

                    if (mac != null && mac.equals(d.getMac())) {
                        scanListener.onScanResult(scanState, d);
                        stopScan();

                    } else if (d.getRssi() >= -58 && "LocK".equals(d.getName())) {
                        Logger.i("device mac --->" + d.getMac() + ", rssi --->" + d.getRssi());
                        scanListener.onScanResult(scanState, d);
                    }

                } else {
                    // With no listener, any scan event ends the scan.
                    stopScan();
                }
                super.onLeScan(d);
            }

            @Override
            public void onScanning(BleDevice d) {}

            @Override
            public void onScanStarted(boolean success) {
                Logger.i("scan start -------->");
                scanState = success ? 1 : 3;

                if (scanListener != null) scanListener.onScanResult(scanState, null);
                else stopScan();
            }

            @Override
            public void onScanFinished(List<BleDevice> results) {
                Logger.i("scan finished -------->");
                scanState = 4;

                if (scanListener != null)
                    scanListener.onScanResult(scanState,
                            (results == null || results.isEmpty())
                                    ? null
                                    : results.get(0)
                    );

                else stopScan();
            }
        });
    }

    /** 按名称和信号强度扫描设备 */
    public void scanByNameAndRssi(String name, int rssi, long timeout) {
        // Any running scan is cancelled first, and name must be non-null. An rssi of 0 turns the
        // strength filter off; with -70, a device at -65 is reported and one at -80 is not.
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING)
            BleManager.getInstance().cancelScan();

        BleScanRuleConfig rule = new BleScanRuleConfig.Builder()
                .setScanTimeOut(timeout)
                .build();

        BleManager.getInstance().initScanRule(rule);

        BleManager.getInstance().scan(new BleScanCallback() {

            @Override
            public void onLeScan(BleDevice d) {

                scanState = 2;
                String deviceName = d.getName();

                if (scanListener != null) {

                    if (name.equals(deviceName)) {

                        if (rssi == 0 || d.getRssi() >= rssi) {
                            scanListener.onScanResult(scanState, d);
                        }
                    }
                } else {
                    stopScan();
                }
                super.onLeScan(d);
            }

            @Override
            public void onScanStarted(boolean success) {

                Logger.i("scan start -------->");
                scanState = success ? 1 : 3;

                if (scanListener != null)
                    scanListener.onScanResult(scanState, null);

                else stopScan();
            }

            @Override
            public void onScanning(BleDevice d) {}

            @Override
            public void onScanFinished(List<BleDevice> results) {

                Logger.i("scan finished -------->");
                scanState = 4;

                // Unlike scanByName, the finish event always reports a null device and does not
                // stop the scan when no listener is set.
                if (scanListener != null)
                    scanListener.onScanResult(scanState, null);
            }
        });
    }

    public void scanAny(long timeout) {
        // Scans with the name and signal rule only, since a null mac never matches.
        scanByName(null, timeout);
    }

    /** 外部调用写数据 */
    public void writeIfConnected(String cmd) {
        // Unlike sendCommand, this does not require a keep acknowledgement first.
        if (device != null && BleManager.getInstance().isConnected(device)) {
            writeData(cmd, true);
            return;
        }
        Logger.e("write data but device disconnected --->");
        connectState = 4;
        if (stateListener != null) stateListener.onStateChanged(4);
        else Logger.i("mConnectListener is null");
        reset();
        BleManager.getInstance().disconnectAllDevice();
    }

    /** 发送写数据 */
    public void sendCommand(String cmd) {
        if (TextUtils.isEmpty(cmd))
            throw new NullPointerException("write cmd error, the cmd is null");

        // Before the first keep acknowledgement, this reports state 4 and returns without reset or
        // disconnect.
        if (!waitingConnection) {
            Logger.i("waiting another connection --------->");
            connectState = 4;
            if (stateListener != null) stateListener.onStateChanged(4);
            else Logger.i("mConnectListener is null");
            return;
        }

        if (device != null && BleManager.getInstance().isConnected(device)) {
            writeData(cmd, true);
            return;
        }
        Logger.e("write data but device disconnected --->");
        connectState = 4;
        if (stateListener != null) stateListener.onStateChanged(4);
        else Logger.i("mConnectListener is null");
        reset();
        BleManager.getInstance().disconnectAllDevice();
    }

    public void stopScan() {
        // The listener is cleared first, so scan callbacks that arrive afterwards take their
        // stopScan branches.
        scanListener = null;
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING)
            BleManager.getInstance().cancelScan();
        scanState = 0;
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setDeviceListener(DeviceListener deviceListener) {
        this.deviceListener = deviceListener;
    }

    public void setStateListener(StateListener stateListener) {
        setStateListenerWithKeep(stateListener, false);
    }

    /**
     * keepListener decides whether invalid frames reach dataListener or cause a disconnect.
     */
    public void setStateListenerWithKeep(StateListener stateListener, boolean listener) {
        this.stateListener = stateListener;
        keepListener = listener;
    }

    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public void setWriteCallback(WriteCallback writeCallback) {
        this.writeCallback = writeCallback;
    }

    public void reset() {
        // Leaves connectState and the link itself unchanged; callers that need those set them or
        // disconnect themselves.
        Logger.i("ble tool clear -------->");
        removeCallbacks();
        stateListener = null;
        dataListener = null;
        writeCallback = null;
        keepCommand = null;
    }
}
