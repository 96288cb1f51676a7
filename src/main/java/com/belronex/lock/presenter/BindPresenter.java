/*
 * Runs one bind session for a BLE lock. startBind asks for fine location, then takes one of two
 * paths: scan for devices named LocK and connect to the first strong hit, or scan for the given
 * MAC and connect through ConnectCallback. After connecting, the hardware revision is read and
 * notifications are enabled on FFF1. Each notified frame is routed by its command byte to a server
 * request, and the hex command the server returns is written back on FFF2. The async callbacks
 * share state through fields such as msg, device, hardware, command, step and finished, and
 * finished makes finishBind send its code and clean up at most once per startBind.
 */
package com.belronex.lock.presenter;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import app.bootstrap.AppInitializer;
import app.common.PacketCodec;
import app.common.ToastUtils2;

import com.blankj.utilcode.util.SPUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.orhanobut.logger.Logger;
import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.entity.request.DeviceHWBody;
import com.belronex.lock.model.entity.request.KeepConnectCmdBody;
import com.belronex.lock.model.entity.request.RequestHardwareCmd;
import com.belronex.lock.model.entity.response.RequestCmdResponse;
import com.belronex.lock.model.entity.response.UpdateHardwareResponse;
import com.tbruyelle.rxpermissions2.RxPermissions;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.utils.PermissionUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * Drives binding a lock over BLE, either straight to the MAC in msg.obj or via a scan, then relays
 * frames between the device and the server. Codes written to msg.what: 0 bound, 1 no device found, 2
 * connect or hardware read failed, 3 disconnected, 4 request failed, 5 unknown state, 6 state 1, 7
 * server 500 or update-time failure, 8 success report failed, 9 Bluetooth off, 10 no mobile or
 * wifi network, 11 connecting, 12 timeout tick, 13/14/15 server codes 2100/2103/4001.
 */
public class BindPresenter extends BaseNormalPresenter<MainRepository> {

    /**
     * Passed to PermissionUtil in startBind to request ACCESS_FINE_LOCATION.
     */
    public final RxPermissions permissions;

    /**
     * Every delayed task here is posted on this handler: the 10 s or 15 s timeout, the 1 s
     * ConnectRunnable and the 2 s keep-alive. Its implicit no-argument Handler constructor binds
     * it to the looper of the thread that builds the presenter.
     */
    public final MainHandler handler;

    /**
     * Hit count per qualifying device, in first-seen order; cleared at the start of each name scan
     * and filled by onLeScan.
     */
    public Map<BleDevice, Integer> scanResults = new LinkedHashMap<>();

    /**
     * One-shot gate for 0x15 frames: the first state other than 3 clears it, and later 0x15 frames
     * are then ignored. Nothing shown sets it back to true.
     */
    public boolean awaitingKeepConnect = true;

    /**
     * Set when msg.obj holds a MAC and never cleared here, so later startBind calls on this
     * presenter keep the direct-connect path.
     */
    public boolean addressGiven;

    /**
     * Makes finishBind run its code and cleanup once. startBind resets it, and onDestroy sets it
     * so callbacks arriving after teardown send nothing.
     */
    public boolean finished;

    /**
     * Set in onConnectSuccess on both connect paths. Every server request that calls
     * device.getMac() starts from a notification callback, and notifications are enabled only
     * after this field is set.
     */
    public BleDevice device;

    /**
     * Hex command from reportKeepConnect; a 0x08 frame writes it to the lock again.
     */
    public String command;

    /**
     * Hardware revision string read over GATT before notifications start; sent with the
     * keep-connect-for-bind request.
     */
    public String hardware;

    public static class MainHandler extends Handler {

        public MainHandler(BindPresenter presenter) {
            new WeakReference<>(presenter);
        }

    }

    /**
     * Shared by every ErrorHandleSubscriber below and by the permission request.
     */
    public RxErrorHandler errorHandler;

    /**
     * The receiver is live from construction, so it can fire before startBind while msg is still
     * null; finishBind then sends no code but still runs its cleanup.
     */
    public BindPresenter(AppComponent appComponent, RxPermissions rxPermissions) {
        super(appComponent.repositoryManager().createRepository(MainRepository.class));
        errorHandler = appComponent.rxErrorHandler();
        permissions = rxPermissions;
        handler = new MainHandler(this);

        // Adapter state and connectivity changes are registered. onDestroy must unregister this receiver.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        AppInitializer.getApplication().registerReceiver(bluetoothReceiver, filter);
    }

    /**
     * Shared by both connect paths. It reads the msg field rather than a captured message, so it
     * reports to whatever msg the latest startBind stored.
     */
    public final BleNotifyCallback notifyCallback = new BleNotifyCallback() {
        @Override
        public void onNotifySuccess() {
            Logger.d("onNotifySuccess ---> ");
            // A bind with a given MAC goes straight to the keep-connect command. A scanned bind
            // starts with reportBindMessage, whose reply arms step 22.
            if (addressGiven) {
                reportKeepConnect();
            } else {
                reportBindMessage(msg);
            }
        }

        @Override
        public void onNotifyFailure(BleException exception) {
            Logger.d("onNotifyFailure ---> " + exception.getDescription());
            // Failing to enable notifications is reported the same way as a failed connect, code
            // 2.
            finishBind(msg, 2);
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            Logger.d("onCharacteristicChanged ---> " + HexUtil.formatHexString(data, true));
            // Invalid frames only raise a toast and send no code, so the bind keeps waiting for
            // further frames.
            if (PacketCodec.isValidFrame(data)) {
                // Frames with status bits skip the command-byte switch. They act only while step
                // is 22, after reportBindMessage's command was written; a successful
                // requestKeepConnectForBind moves step to 20, so later status frames are dropped.
                if (PacketCodec.hasStatusBits(data)) {
                    if (step == 22)
                        requestKeepConnectForBind(HexUtil.formatHexString(data), msg);
                    return;
                }
                // 第5个字节为命令字
                switch (data[4]) {
                    // 0x02 forwards the frame as hex to postDeviceHardware, 0x08 resends the
                    // stored keep-connect command, and 0x15 carries the keep-connect state. Any
                    // other command byte is ignored.
                    case 0x02:
                        postDeviceHardware(HexUtil.formatHexString(data), msg);
                        break;
                    case 0x08:
                        writeBytes(HexUtil.hexStringToBytes(command));
                        break;
                    case 0x15:
                        handleKeepConnectState(data);
                        break;
                }
            } else {
                Logger.e("response data invalided --->");
                ToastUtils2.show(PacketCodec.describeError(data));
            }
        }
    };

    /**
     * Reacts only to losses: Bluetooth turning off gives code 9 and losing the network gives code
     * 10. Both go through finishBind, so nothing is sent once finished is set.
     */
    public BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                // Only STATE_OFF ends the bind; STATE_TURNING_OFF and the ERROR fallback for a
                // missing extra pass through.
                if (state == BluetoothAdapter.STATE_OFF) {
                    finishBind(msg, 9);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        AppInitializer.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                // No active network, or an active one that is neither mobile nor wifi, ends the
                // bind; for example, an active ethernet link still gives code 10.
                if (info == null || (info.getType() != ConnectivityManager.TYPE_MOBILE && info.getType() != ConnectivityManager.TYPE_WIFI))
                    finishBind(msg, 10);
            }
        }
    };

    /**
     * The caller's message for the current bind, replaced by each startBind.
     */
    public Message msg;

    /**
     * Resetting finished lets a presenter whose earlier bind ended run again. scanResults is
     * cleared only on the scan path, inside scanDevices.
     */
    public void startBind(final Message msg) {
        this.msg = msg;
        finished = false;

        // A null msg.obj leaves addressGiven as it was, so it does not switch back to scanning.
        String mac = (String) msg.obj;
        if (mac != null)
            addressGiven = true;

        // Denial only runs ToastUtils2.show. finishBind is not called, so msg gets no result code.
        PermissionUtil.requestPermission(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                if (addressGiven)
                    connectDevice(msg);
                else
                    scanDevices(msg);
            }

            @Override
            public void onRequestPermissionFailure(List<String> permissions) {
                ToastUtils2.show("请给予位置权限");
            }

            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
                ToastUtils2.show("请给予位置权限");
            }
        }, permissions, errorHandler, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Scans up to 30 s under a name rule for LocK and sets a 10 s connect timeout for the later
     * connect. The first qualifying advertisement schedules the connection; later ones only update
     * hit counts.
     */
    public final void scanDevices(Message msg) {
        scanResults.clear();
        BleScanRuleConfig.Builder builder = new BleScanRuleConfig.Builder();
        builder.setDeviceName(false, "LocK");
        builder = builder.setScanTimeOut(30_000);
        BleManager.getInstance().initScanRule(builder.build());
        BleManager.getInstance().setConnectOverTime(10_000);
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // A non-empty map means a ConnectRunnable was already posted, so the end of the
                // scan does nothing further here.
                if (scanResults.isEmpty())
                    finishBind(msg, 1);
            }

            @Override
            public void onScanStarted(boolean success) {
                // The timer starts with the scan. ConnectRunnable.run clears it together with
                // every other handler callback.
                handler.postDelayed(timeoutRunnable, 10_000);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {

            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                // Only devices with getRssi() above -51 and getName() equal to "LocK" are counted.
                if (bleDevice.getRssi() > -51 && "LocK".equals(bleDevice.getName())) {
                    // pickTargetMac runs now, while the map holds only this entry, so the target
                    // is this first device's MAC. Hits collected during the 1 s delay do not
                    // change it.
                    if (scanResults.isEmpty()) {
                        scanResults.put(bleDevice, 1);
                        handler.postDelayed(new ConnectRunnable(pickTargetMac(), msg), 1_000);
                    } else {
                        // containsKey uses BleDevice equality, while the loop matches on getMac(). The
                        // stored key gets the latest getRssi() and one more hit.
                        if (scanResults.containsKey(bleDevice)) {
                            Set<BleDevice> bleDevices = scanResults.keySet();
                            for (BleDevice tmp : bleDevices) {
                                if (tmp.getMac().equals(bleDevice.getMac())) {
                                    tmp.setRssi(bleDevice.getRssi());
                                    int value = scanResults.get(tmp) + 1;
                                    scanResults.put(tmp, value);
                                    return;
                                }
                            }
                        } else {
                            // A newly seen qualifying device starts at one hit.
                            scanResults.put(bleDevice, 1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Needs at least one entry. With exactly one, its getMac() is returned without sorting.
     */
    public final String pickTargetMac() {
        if (scanResults.size() == 1) {
            Set<BleDevice> bleDevices = scanResults.keySet();
            for (BleDevice tmp : bleDevices) {
                return tmp.getMac();
            }
            return null;
        }

        // 按命中次数排序，再按信号强度排序
        List<Map.Entry<BleDevice, Integer>> list = new LinkedList<>(scanResults.entrySet());
        Collections.sort(list, (entry, t1) -> entry.getValue() - t1.getValue());
        int max = list.get(0).getValue();
        int flag;
        for (flag = 0; flag < list.size() && list.get(flag).getValue() >= max; flag++) {
        }

        if (flag != 0) {
            list = list.subList(0, flag + 1);
            // Ascending by getRssi() within the kept range.
            Collections.sort(list, (entry, t1) -> entry.getKey().getRssi() - t1.getKey().getRssi());
        }

        Map.Entry<BleDevice, Integer> target = list.get(0);
        return target.getKey().getMac();
    }

    /**
     * The MAC comes from msg.obj. ConnectCallback takes over scan and connect events.
     */
    public final void connectDevice(Message msg) {
        String mac = (String) msg.obj;
        BleScanRuleConfig.Builder builder = new BleScanRuleConfig.Builder();
        // Filters the scan by MAC instead of by name, with the same 30 s scan and 10 s connect
        // timeouts as scanDevices.
        builder.setDeviceMac(mac);
        builder = builder.setScanTimeOut(30_000);
        BleManager.getInstance().initScanRule(builder.build());
        BleManager.getInstance().setConnectOverTime(10_000);
        BleManager.getInstance().scanAndConnect(new ConnectCallback(this, msg));
    }

    /**
     * Fetches the keep-connect command for a MAC-given bind, keeps it in command for 0x08 resends
     * and writes it to the lock. A non-success body or any error ends with code 4. A 401 body
     * returns with no code and no cleanup, as in every request below.
     */
    public final void reportKeepConnect() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SPUtils.getInstance().getString("token"));
        // device is already set here, because onNotifySuccess only follows onConnectSuccess.
        params.put("mac", device.getMac());
        // io handles the request. The later subscribeOn(main) makes doOnSubscribe run this::addDispose on
        // the main thread, and results arrive on main. The other requests follow the same chain.
        mModel.requestKeepConnectCommand(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<RequestCmdResponse>(errorHandler) {
                    @Override
                    public void onNext(RequestCmdResponse requestCmdResponse) {
                        if (requestCmdResponse.getCode() == 401)
                            return;
                        if (requestCmdResponse.isSuccess()) {
                            command = requestCmdResponse.getData();
                            writeBytes(HexUtil.hexStringToBytes(requestCmdResponse.getData()));
                        } else {
                            finishBind(msg, 4);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        finishBind(msg, 4);
                    }
                });
    }

    /**
     * Sent on a 0x02 frame. Success reports code 0 with the returned id in msg.obj. finished stays
     * false, so a later finishBind can still report.
     */
    public final void postDeviceHardware(String response, Message msg) {
        DeviceHWBody body = new DeviceHWBody();
        body.setCmd(response);
        body.setMac(device.getMac());
        body.setToken(SPUtils.getInstance().getString("token"));
        mModel.postDeviceHWModel(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<UpdateHardwareResponse>(errorHandler) {
                    @Override
                    public void onNext(UpdateHardwareResponse updateHardwareResponse) {
                        if (updateHardwareResponse.getCode() == 401)
                            return;
                        if (updateHardwareResponse.isSuccess()) {
                            // Code 0 is sent directly rather than through finishBind, so the BLE
                            // connection and pending handler callbacks stay in place.
                            msg.what = 0;
                            msg.obj = updateHardwareResponse.getData().getId();
                            msg.handleMessageToTarget();
                        } else
                            finishBind(msg, 4);
                    }

                    @Override
                    public void onError(Throwable t) {
                        finishBind(msg, 4);
                    }
                });
    }

    /**
     * Starts the scanned-lock handshake: the server's hex command is written and step becomes 22,
     * which arms the status-frame branch in onCharacteristicChanged.
     */
    public final void reportBindMessage(Message msg) {
        String token = SPUtils.getInstance().getString("token");
        mModel.requestReportBindMessageCmd(token)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<RequestCmdResponse>(errorHandler) {
                    @Override
                    public void onNext(RequestCmdResponse response) {
                        if (response.getCode() == 401)
                            return;
                        if (response.isSuccess()) {
                            String command = response.getData();
                            writeBytes(HexUtil.hexStringToBytes(command));
                            step = 22;
                        } else {
                            // For example, a body with code 500 ends with 7, while any other
                            // non-success code such as 403 ends with 4.
                            if (response.getCode() == 500)
                                finishBind(msg, 7);
                            else
                                finishBind(msg, 4);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        finishBind(msg, 4);
                    }
                });
    }

    /**
     * Sends the lock's status frame with MAC, token and the hardware revision read earlier. On
     * success the returned command is written every 2 s by KeepAliveRunnable and step moves to 20.
     * Server codes 500, 2100, 2103 and 4001 map to 7, 13, 14 and 15, and anything else to 4.
     */
    public final void requestKeepConnectForBind(String response, Message msg) {
        String token = SPUtils.getInstance().getString("token");
        String mac = device.getMac();
        KeepConnectCmdBody body = new KeepConnectCmdBody();
        body.setCmd(response);
        body.setToken(token);
        body.setMac(mac);
        body.setHardware(hardware);
        mModel.requestKeepConnectCmdForBind(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<RequestCmdResponse>(errorHandler) {
                    @Override
                    public void onNext(RequestCmdResponse response) {
                        if (response.getCode() == 401)
                            return;
                        if (response.isSuccess()) {
                            String command = response.getData();
                            // post runs the first write on the next handler turn. The runnable
                            // then re-posts itself until removeCallbacksAndMessages(null) clears
                            // the handler, as finishBind and onDestroy do.
                            handler.post(new KeepAliveRunnable(BindPresenter.this, command));
                            step = 20;
                        } else {
                            if (response.getCode() == 500)
                                finishBind(msg, 7);
                            else if (response.getCode() == 2100)
                                finishBind(msg, 13);
                            else if (response.getCode() == 2103) {
                                // Code 2103 returns its data to the caller in msg.obj, 4001 its
                                // message.
                                msg.obj = response.getData();
                                finishBind(msg, 14);
                            } else if (response.getCode() == 4001) {
                                msg.obj = response.getMessage();
                                finishBind(msg, 15);
                            } else {
                                finishBind(msg, 4);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        finishBind(msg, 4);
                    }
                });
    }

    /**
     * Holds the presenter weakly, so a pending post does not keep it alive; once the presenter is
     * collected, run neither writes nor re-posts and the chain ends.
     */
    public static class KeepAliveRunnable implements Runnable {

        public WeakReference<BindPresenter> presenterRef;
        public String command;

        public KeepAliveRunnable(BindPresenter presenter, String command) {
            presenterRef = new WeakReference<>(presenter);
            this.command = command;
        }

        @Override
        public void run() {
            if (presenterRef.get() != null) {
                presenterRef.get().writeBytes(HexUtil.hexStringToBytes(command));
                // Re-posting after each write gives a 2 s period: a chain started at t=0 writes at
                // 0, 2 and 4 s, and so on.
                presenterRef.get().handler.postDelayed(this, 2_000);
            }
        }
    }

    /**
     * Called for keep-connect state 3 to write the server's time command. Any non-success body or
     * error ends with code 7.
     */
    public final void requestUpdateTime() {
        String token = SPUtils.getInstance().getString("token");
        mModel.requestUpdateTimeCommand(token)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<RequestCmdResponse>(errorHandler) {
                    @Override
                    public void onNext(RequestCmdResponse response) {
                        if (response.getCode() == 401)
                            return;
                        if (response.isSuccess()) {
                            String command = response.getData();
                            writeBytes(HexUtil.hexStringToBytes(command));
                        } else {
                            Logger.e("request unbind command error " + response.getMessage());
                            finishBind(msg, 7);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger.e("request unbind command error " + t.getLocalizedMessage());
                        finishBind(msg, 7);
                    }
                });
    }

    /**
     * Handshake phase: 0 at start, 22 once reportBindMessage's command is written, 20 once
     * requestKeepConnectForBind succeeds. Only 22 is tested.
     */
    public int step;

    /**
     * Maps the status code of a 0x15 frame: 2 reports success to the server, 1 gives code 6, 3
     * asks for a time update, and any other value gives code 5.
     */
    public final void handleKeepConnectState(byte[] response) {
        if (awaitingKeepConnect) {
            int state = PacketCodec.getStatusCode(response);
            if (state == 2) {
                awaitingKeepConnect = false;
                reportBindSuccess(msg);
            } else if (state == 1) {
                awaitingKeepConnect = false;
                finishBind(msg, 6);
            } else if (state == 3) {
                // awaitingKeepConnect stays true here, so the next 0x15 frame is judged again
                // after the time update.
                requestUpdateTime();
            } else {
                awaitingKeepConnect = false;
                finishBind(msg, 5);
            }
        }
    }

    /**
     * On success writes the returned command to the lock. An empty command is only logged, so no
     * code is sent and the bind stays open. A non-success body or any error gives code 8.
     */
    public final void reportBindSuccess(Message msg) {
        RequestHardwareCmd body = new RequestHardwareCmd();
        body.setToken(SPUtils.getInstance().getString("token"));
        body.setMac(device.getMac());
        mModel.reportBindSuccess(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<RequestCmdResponse>(errorHandler) {
                    @Override
                    public void onNext(RequestCmdResponse response) {
                        if (response.getCode() == 401)
                            return;
                        if (response.isSuccess()) {
                            String command = response.getData();
                            if (TextUtils.isEmpty(command))
                                Logger.e("the response command 0x01 is error");
                            else
                                writeBytes(HexUtil.hexStringToBytes(response.getData()));
                        } else {
                            finishBind(msg, 8);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        finishBind(msg, 8);
                    }
                });
    }

    /**
     * Writes to characteristic FFF2 of service FFF0. With no device or no connection the bytes are
     * dropped without any callback, and write failures are only logged.
     */
    public final void writeBytes(byte[] data) {
        if (device == null)
            return;
        if (BleManager.getInstance().isConnected(device)) {
            BleManager.getInstance().write(device,
                    "0000FFF0-0000-1000-8000-00805F9B34FB",
                    "0000FFF2-0000-1000-8000-00805F9B34FB",
                    data, new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int p, int t, byte[] justWrite) {
                            Logger.d("write success ---> " + HexUtil.formatHexString(justWrite, true));
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            Logger.d("write failure ---> " + exception.getDescription());
                        }
                    });
        }
    }

    /**
     * Not final: sends code 12 through msg.handleMessageToTargetUnrecycle() and re-posts every 10 s without setting finished.
     * It stops when msg or msg.getTarget() is null.
     */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The re-post comes before the send, so ticks repeat every 10 s from the first delay.
            // On the MAC path, started at t=0 with a 15 s delay, code 12 goes out at 15, 25 and 35
            // s until the handler is cleared.
            if (msg == null || msg.getTarget() == null)
                return;
            handler.postDelayed(this, 10_000);
            msg.what = 12;
            msg.handleMessageToTargetUnrecycle();
        }
    };

    /**
     * Connect step of the name-scan path, posted 1 s after the first hit. Its GATT callback
     * follows the same steps as ConnectCallback and HardwareInfoCallback, but reports to the
     * message captured when it was posted.
     */
    public class ConnectRunnable implements Runnable {

        public String mac;
        public Message message;

        public ConnectRunnable(String mac, Message msg) {
            this.mac = mac;
            this.message = msg;
        }

        @Override
        public void run() {
            // Clearing the handler first removes timeoutRunnable, so no further code 12 is sent
            // once connecting begins.
            handler.removeCallbacksAndMessages(null);
            BleManager.getInstance().cancelScan();
            BleManager.getInstance().connect(mac, new BleGattCallback() {
                @Override
                public void onStartConnect() {
                    handler.removeCallbacksAndMessages(null);
                    // Progress only, so msg.handleMessageToTargetUnrecycle() is used rather than finishBind.
                    message.what = 11;
                    message.handleMessageToTargetUnrecycle();
                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    outerPresenter().finishBind(message, 2);
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    device = bleDevice;
                    Logger.d("onConnectSuccess ---> ");

                    String s_uuid = "0000180A-0000-1000-8000-00805F9B34FB";
                    String c_uuid = "00002A27-0000-1000-8000-00805F9B34FB";

                    // Reads the standard Device Information hardware revision characteristic
                    // before enabling notifications, so hardware is set before any frame can start
                    // a server request.
                    BleManager.getInstance().read(bleDevice, s_uuid, c_uuid, new BleReadCallback() {
                        @Override
                        public void onReadSuccess(byte[] data) {
                            // new String(data) decodes with the platform default charset.
                            hardware = new String(data);
                            Logger.d("hardware ---> " + hardware);
                            String s_uuid = "0000FFF0-0000-1000-8000-00805F9B34FB";
                            String c_uuid = "0000FFF1-0000-1000-8000-00805F9B34FB";

                            // Notifications on FFF1 feed notifyCallback, whose onNotifySuccess
                            // starts the server exchange.
                            BleManager.getInstance().notify(bleDevice, s_uuid, c_uuid, notifyCallback);
                        }

                        @Override
                        public void onReadFailure(BleException exception) {
                            outerPresenter().finishBind(message, 2);
                        }
                    });

                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                    Logger.d("onDisConnected ---> ");
                    // Code 3 is sent only if the bind has not already finished.
                    outerPresenter().finishBind(message, 3);
                }
            });
        }

        final BindPresenter outerPresenter() {
            return BindPresenter.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // finished is set before the scan cancel and disconnect, so any callback they trigger
        // cannot send a code through finishBind.
        finished = true;

        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING)
            BleManager.getInstance().cancelScan();
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        handler.removeCallbacksAndMessages(null);
        AppInitializer.getApplication().unregisterReceiver(bluetoothReceiver);
    }

    /**
     * Sends the code once, then clears every handler callback (timeout, pending connect,
     * keep-alive), disconnects all devices and destroys the BleManager. finished is set on every
     * path, so further calls do nothing until the next startBind.
     */
    public final void finishBind(Message msg, int code) {
        if (!finished) {
            // Without a target in msg.getTarget() no code is sent, but cleanup still runs.
            if (msg != null && msg.getTarget() != null) {
                msg.what = code;
                msg.handleMessageToTarget();
            }
            // This runs even when no code could be sent, so the timers and connection still stop.
            handler.removeCallbacksAndMessages(null);
            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();
        }
        finished = true;
    }


}
