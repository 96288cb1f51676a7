/*
 * Keeps a BLE link to a lock open through the shared BleConnector and translates its traffic into
 * EventBus messages. Incoming events set the keep-alive command, the target name, the sync mode
 * and pending key strings, and most of them write a command. startConnect wires the write, state
 * and data callbacks and connects. handleState reports link states and schedules reconnects or a
 * name scan on the handler. handleReceivedData dispatches replies on their command byte, and the
 * meaning of some replies depends on syncMode. Event 5 has to arrive first, because it stores the
 * keep-alive command and starts the connection; onDestroy sets destroyed and detaches every
 * callback.
 */
package com.belronex.lock.services;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.utils.HexUtil;
import com.orhanobut.logger.Logger;

import app.ble.connect.BleConnector;
import app.common.EventMessage;
import app.common.PacketCodec;

import me.jessyan.art.base.BaseService;
import me.jessyan.art.integration.EventBusManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeepConnectService extends BaseService {

    /**
     * Set from the start intent and passed both to connectWithTimeout and to scanByName.
     */
    public String deviceAddress;
    public String targetName; //目标设备名称
    public String keepCommand; //保持连接的指令
    /**
     * Set in onDestroy, so a later disconnect in state 4 does not schedule a reconnect.
     */
    public boolean destroyed;
    /**
     * Set when the target-name write succeeds; the next state-4 disconnect then starts a scan
     * instead of reconnecting.
     */
    public boolean scanPending;
    public ServiceHandler handler;

    /**
     * Values 0 to 3 are set by events 6, 21, 23 and 41 and stay in effect until another of these
     * events arrives; event 28 leaves the mode unchanged.
     */
    public int syncMode; //决定收到秘钥/时间应答后的处理方式

    public String primaryKey; //syncMode为1时，收到应答后发送的指令
    public String secondaryKey; //syncMode为2时，收到应答后发送的指令
    public String pendingKey; //收到确认应答后写入的指令

    @Override
    public void init() {
        handler = new ServiceHandler(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            deviceAddress = intent.getStringExtra("address");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * All three callbacks are re-registered on every attempt because onDestroy clears them on the
     * shared singleton; each attempt times out after 10 seconds.
     */
    public final void startConnect() {
        //设置写入回调
        BleConnector.getInstance().setWriteCallback(this::onConnectionChanged);
        //设置连接状态回调
        BleConnector.getInstance().setStateListener(this::handleState);
        //设置接收数据回调
        BleConnector.getInstance().setDataListener(this::handleReceivedData);
        //开始连接
        BleConnector.getInstance().connectWithTimeout(deviceAddress, 10 * 1000);
    }

    /**
     * 处理BLE返回数据
     */
    public final void handleReceivedData(byte[] data) {
        //如果是异常码
        if (PacketCodec.hasStatusBits(data)) {
            // Packets that carry status bits are reported as hex text with code 12 and are not
            // parsed further.
            EventBusManager.getInstance().post(new EventMessage(12, HexUtil.formatHexString(data)));
            return;
        }
        // The command byte sits at index 4, so any packet past the status check needs at least 5
        // bytes; some branches read further, up to index 10.
        byte command = data[4];
        switch (command) {
            case 6:
                handleAck(data);
                break;
            case 17:
                // Byte 6 equal to zero counts as success; the result is forwarded only in sync
                // modes 1 and 2 and dropped in modes 0 and 3.
                boolean result = data[6] == 0;
                if (syncMode == 1) {
                    EventBusManager.getInstance().post(new EventMessage(22, result));
                } else if (syncMode == 2) {
                    EventBusManager.getInstance().post(new EventMessage(24, result));
                }
                break;
            case 47:
                // In direct mode the link is dropped before the event is posted.
                boolean open = PacketCodec.isDirectMode(data);
                if (open) {
                    BleConnector.getInstance().disconnect();
                }
                EventBusManager.getInstance().post(new EventMessage(7, open));
                break;
            case 54:
                // Each sync mode sends the same reply to a different event. In modes 1 and 2 the
                // stored follow-up key is then written, which completes the two-step change
                // started by event 21 or 23.
                if (syncMode == 0) {
                    EventBusManager.getInstance().post(new EventMessage(11, data));
                } else if (syncMode == 1) {
                    int r = data[10] & 0xff;
                    EventBusManager.getInstance().post(new EventMessage(25, HexUtil.formatHexString(data)));
                    if (!TextUtils.isEmpty(primaryKey)) {
                        BleConnector.getInstance().sendCommand(primaryKey);
                    }
                } else if (syncMode == 2) {
                    EventBusManager.getInstance().post(new EventMessage(26, HexUtil.formatHexString(data)));
                    if (!TextUtils.isEmpty(secondaryKey)) {
                        BleConnector.getInstance().sendCommand(secondaryKey);
                    }
                } else if (syncMode == 3) {
                    EventBusManager.getInstance().post(new EventMessage(42, HexUtil.formatHexString(data)));
                }
                break;
            case 69:
                EventBusManager.getInstance().post(new EventMessage(38, HexUtil.formatHexString(data)));
                break;
            case 78:
                // Takes the top bit of byte 7: 0x85 gives 133 >> 7 = 1, while 0x05 gives 0.
                int status = ((data[7] & 0xff) >> 7);
                EventBusManager.getInstance().post(new EventMessage(36, status));
                break;
            case 82:
                EventBusManager.getInstance().post(new EventMessage(29, data[6] == 0));
                break;
            case 84:
                String location = HexUtil.encodeHexStr(data);
                // Masking reads byte 6 as unsigned, so 0xC8 gives index 200 instead of -56.
                int index = (data[6] & 0xff);
                EventBusManager.getInstance().post(new EventMessage(31, location, index));
                break;
        }
    }

    //根据ack码进行相应处理
    public final void handleAck(byte[] data) {
        // Mode code 1 writes the key stored by event 28 after a 50 ms delay; codes 0, 2 and 3 post
        // event 29 with false, and any other code is ignored.
        int ack = PacketCodec.getModeCode(data);
        boolean success = false;
        switch (ack) {
            case 1://写入待写秘钥
                handler.postDelayed(this::writePendingKey, 50);
                break;
            case 0:
            case 2:
            case 3:
                EventBusManager.getInstance().post(new EventMessage(29, success));
                break;
        }
    }

    private void writePendingKey() {
        BleConnector.getInstance().sendCommand(pendingKey);
    }

    /**
     * Static nested class, so it holds no implicit reference to the service; here it is used only
     * for postDelayed and for clearing pending callbacks.
     */
    public static class ServiceHandler extends Handler {

        public WeakReference<KeepConnectService> reference;

        public ServiceHandler(KeepConnectService service) {
            this.reference = new WeakReference<>(service);
        }
    }

    /**
     * 处理BLE状态
     */
    private void handleState(int state) {

        Logger.d("state ---> " + state);
        // Every pending reconnect and scan is posted on the same handler, so
        // removeCallbacksAndMessages(null) cancels them all at once.
        switch (state) {
            case 0:
                EventBusManager.getInstance().post(new EventMessage(2));
                break;
            case 1:
            case 2:
                // States 1 and 2 post event 0 and retry the connection after 3 seconds.
                EventBusManager.getInstance().post(new EventMessage(0));
                handler.postDelayed(this::startConnect, 3000);
                break;
            case 3:
                // Relies on keepCommand, which event 5 stores before it starts the connection.
                BleConnector.getInstance().keepConnect(keepCommand);
                break;
            case 4:
                // Clearing first ensures that only one follow-up is scheduled after a disconnect.
                handler.removeCallbacksAndMessages(null);
                // With Bluetooth off, nothing is rescheduled.
                boolean connected = BleManager.getInstance().isBlueEnable();
                //未销毁时断开并重新连接
                if (connected) {
                    if (scanPending && !destroyed) {
                        scanPending = false;
                        handler.postDelayed(this::scanAndConnect, 1000);
                    } else if (!destroyed) {
                        EventBusManager.getInstance().post(new EventMessage(1));
                        BleManager.getInstance().destroy();
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(this::startConnect, 500);
                    }

                }
                break;
            case 5:
                EventBusManager.getInstance().post(new EventMessage(13));
                break;
            case 6:
                EventBusManager.getInstance().post(new EventMessage(14));
                break;
            case 7:
                EventBusManager.getInstance().post(new EventMessage(4));
                break;
            case 8:
                EventBusManager.getInstance().post(new EventMessage(3));
                break;
            case 9:
                EventBusManager.getInstance().post(new EventMessage(9));
                break;
            case 11:
                // Same reconnect as state 4, but without the Bluetooth, scan or destroyed checks
                // and without clearing pending callbacks first.
                EventBusManager.getInstance().post(new EventMessage(1));
                BleManager.getInstance().destroy();
                handler.postDelayed(this::startConnect, 500);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("service ---> onDestroy");
        destroyed = true;
        // The callbacks live on the shared BleConnector singleton, so they are cleared to keep it
        // from calling into this service. Removing the handler callbacks stops scheduled
        // reconnects and scans.
        BleConnector.getInstance().setWriteCallback(null);
        BleConnector.getInstance().setStateListener(null);
        BleConnector.getInstance().setDataListener(null);
        handler.removeCallbacksAndMessages(null);
        EventBusManager.getInstance().post(new EventMessage(34));
    }

    private void onConnectionChanged(boolean isConnected, String msg) {
        // msg is compared, ignoring case, with targetName, which event 17 also writes as a
        // command.
        if (isConnected) {
            if (msg.equalsIgnoreCase(targetName)) { //开始扫描设备
                scanPending = true;
                handler.postDelayed(this::scanAndConnect, 1000);
            }
        } else { //重新连接
            // A failed write cancels all pending work and reconnects after 1 second.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(this::startConnect, 1000);
        }
    }

    public final void scanAndConnect() {
        // Scan state 2 stops the scan and compares the device name exactly, case-sensitively, with
        // the literal, disconnecting on a match. State 4 posts 18 when no device is given, and
        // otherwise posts 20 with the name match. Other states are ignored.
        BleConnector.getInstance().setScanListener((state, bleDevice) -> {
            if (state != 2) {
                if (state == 4) {
                    if (bleDevice == null) {
                        EventBusManager.getInstance().post(new EventMessage(18));
                    } else if (bleDevice.getName().equals("LocK")) {
                        EventBusManager.getInstance().post(new EventMessage(20, true));
                    } else {
                        EventBusManager.getInstance().post(new EventMessage(20, false));
                    }
                }
            } else {
                BleConnector.getInstance().stopScan();
                String name = bleDevice.getName();
                if (name.equals("LocK")) {
                    BleConnector.getInstance().disconnect();
                    EventBusManager.getInstance().post(new EventMessage(20, true));
                } else {
                    EventBusManager.getInstance().post(new EventMessage(20, false));
                }
            }
        });
        // The scan runs for at most 5 seconds.
        BleConnector.getInstance().scanByName(deviceAddress, 5000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getWhat()) {
            case 5: //传保持连接指令
                Logger.d("send keep cmd --->");
                // Stored before connecting because state 3 hands it to keepConnect.
                keepCommand = message.getTag();
                EventBusManager.getInstance().post(new EventMessage(2));
                startConnect();
                break;
            case 17: //通知目标设备名
                targetName = message.getTag();
                BleConnector.getInstance().sendCommand(targetName);
                break;
            case 6:
                syncMode = 0;
                String command = message.getTag();
                BleConnector.getInstance().sendCommand(command);
                break;
            case 33:
                String[] data = (String[]) message.getData();
                // Both strings of the array are passed to writeWithKeepCommand together.
                BleConnector.getInstance().writeWithKeepCommand(data[0], data[1]);
                break;
            case 35:
                String timeCommand = (String) message.getData();
                BleConnector.getInstance().sendCommand(timeCommand);
                break;
            case 30:
                BleConnector.getInstance().sendCommand(message.getTag());
                break;
            case 37:
                BleConnector.getInstance().sendCommand(message.getTag());
                break;
            case 21: //修改一阶秘钥
                syncMode = 1;
                String[] syncData = (String[]) message.getData();
                // Element 0 is written now; element 1 is kept and written once the command 54
                // reply arrives in mode 1.
                primaryKey = syncData[1];
                BleConnector.getInstance().sendCommand(syncData[0]);
                break;
            case 23: //修改二阶秘钥
                syncMode = 2;
                String[] secondaryData = (String[]) message.getData();
                // Same two-step chain as event 21, but it uses mode 2 and the secondary key.
                secondaryKey = secondaryData[1];
                BleConnector.getInstance().sendCommand(secondaryData[0]);
                break;
            case 28: //待修改秘钥
                String[] pendingKeys = (String[]) message.getData();
                // Element 1 waits for an ack with mode code 1 in handleAck.
                pendingKey = pendingKeys[1];
                BleConnector.getInstance().sendCommand(pendingKeys[0]);
                break;
            case 41:
                syncMode = 3;
                String data1 = message.getTag();
                BleConnector.getInstance().sendCommand(data1);
                break;
        }
    }
}
