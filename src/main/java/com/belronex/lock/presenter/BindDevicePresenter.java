/*
 * Binds a BLE lock by scanning for devices, connecting to one, reading its hardware data and
 * trading command strings between the device and the MainRepository server calls. bindDevice
 * starts a scan through the BleConnector singleton, searching by the given bind code's name or for
 * any device, and onBleStateChange routes the scan events. With a code, the first match is
 * connected at once. Without one, every device seen within a second of the first hit is counted,
 * and pickBestDevice chooses which to connect. registerDeviceCallbacks routes connector state,
 * write and data events to handlers that call the repository and write the returned data back to
 * the device; each outcome is reported by sending the original Message with an integer result
 * code.
 */
package com.belronex.lock.presenter;

import app.ble.connect.BleConnector;
import app.bootstrap.ResponseObserver;
import app.common.PacketCodec;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.orhanobut.logger.Logger;

import com.clj.fastble.data.BleDevice;
import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.entity.request.DeviceHWBody;
import com.belronex.lock.model.entity.request.KeepConnectCmdBody;
import com.belronex.lock.model.entity.request.RequestHardwareCmd;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.MixResponse;
import com.belronex.lock.model.entity.response.RequestCmdResponse;
import com.belronex.lock.model.entity.response.UpdateHardwareResponse;

import me.jessyan.art.di.component.AppComponent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.jessyan.art.mvp.Message;

/**
 * 绑定功能
 */
public class BindDevicePresenter extends BaseNormalPresenter<MainRepository> {

    /**
     * Device seen during a no-code scan, mapped to how many scan hits it got; insertion order is
     * kept, and the last RSSI is stored on the key itself.
     */
    public final Map<BleDevice, Integer> scannedDevices = new LinkedHashMap<>();
    /**
     * All delayed tasks go through this handler (the 10 s timeout, the 1 s best-device pick, the
     * 100 ms read), so removeCallbacksAndMessages(null) cancels every one of them at once.
     */
    public final PresenterHandler handler = new PresenterHandler(this);

    /**
     * This class only ever sets this to true, in bindDevice when a bind code is passed; it picks
     * name-scan versus any-scan and immediate connect versus best-device selection.
     */
    public boolean hasBindCode;
    /**
     * Set from the characteristic read in readDeviceMessage and sent later as the hardware field
     * of requestKeepConnectForBind.
     */
    public String hardwareInfo;
    // 上传绑定信息命令下发后置为 22
    public int bindState;
    /**
     * Taken from the first element of message.obj in bindDevice and sent with
     * requestKeepConnectForBind.
     */
    public long leaseBusinessId;

    /**
     * The repository built here is handed to the base presenter, which the network methods below
     * reach as mModel.
     */
    public BindDevicePresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(MainRepository.class));

    }

    /**
     * Scan code 1 arms a 10 s timeout that reports code 3 unless a later step clears the handler
     * first. Codes 3 and 4 cancel it and end with code 1. Any other code is ignored.
     */
    private void onBleStateChange(Message message, int code, BleDevice bleDevice) {
        Logger.d("state ----->" + code);
        switch (code) {
            case 1:
                handler.postDelayed(() -> onDelayedTimeout(message), 10 * 1000);
                break;
            case 2:
                // With a bind code the scan already filtered by name, so the first hit is
                // connected straight away instead of being collected.
                if (hasBindCode) {
                    handler.removeCallbacksAndMessages(null);
                    BleConnector.getInstance().stopScan();
                    registerDeviceCallbacks(bleDevice, message);
                } else {
                    addScannedDevice(bleDevice, message);
                }
                break;
            case 3:
            case 4:
                handler.removeCallbacksAndMessages(null);
                sendRecycled(message, 1);
                break;
        }
    }

    /**
     * 选择最优设备以后开始连接
     */
    private void startBindWithBestDevice(Message message) {
        // Clearing the handler here also drops the 10 s timeout armed by scan code 1, so it cannot
        // report code 3 after a connect has started.
        handler.removeCallbacksAndMessages(null);
        BleConnector.getInstance().stopScan();
        registerDeviceCallbacks(pickBestDevice(), message);
    }

    /**
     * Maps connector state codes to actions. Code 3 reads the device. Codes 7 and 8 start the
     * server requests. Codes 4/10, 5 and 6 disconnect and report -9, -7 and -8. Code 1 reports -19
     * and code 9 reports -4, both without disconnecting. Code 0 reports 2 via sendNotRecycled;
     * codes not listed are ignored.
     */
    private void handleDeviceCommand(Message message, BleDevice bleDevice, int code) {
        switch (code) {
            case 0:
                sendNotRecycled(message, 2);
                break;
            case 1:
                sendRecycled(message, -19);
                break;
            case 3:
                // The characteristic read is deferred 100 ms and posted on the shared handler, so
                // a later removeCallbacksAndMessages(null) or onDestroy cancels it if it has not
                // run yet.
                handler.postDelayed(() -> readDeviceMessage(bleDevice, message), 100);
                break;
            case 7:
                requestUpdateTimeAndKeepConnect(message, bleDevice.getMac());
                break;
            case 8:
                reportBindSuccess(bleDevice.getMac(), message);
                break;
            case 4:
            case 10:
                BleConnector.getInstance().disconnect();
                sendRecycled(message, -9);
                break;
            case 5:
                BleConnector.getInstance().disconnect();
                sendRecycled(message, -7);
                break;
            case 6:
                BleConnector.getInstance().disconnect();
                sendRecycled(message, -8);
                break;
            case 9:
                sendRecycled(message, -4);
                break;
        }
    }

    /**
     * 发送绑定命令数据回调
     */
    private void handleWriteResult(Message message, boolean success, String data) {
        // Only failed writes are reported (code 7); a successful write produces no message, and
        // the flow goes on through later state or data events.
        if (!success) {
            sendRecycled(message, 7);
        }
    }

    private void onDeviceDataReceived(BleDevice bleDevice, Message message, byte[] data) {
        // Packets without status bits are uploaded only when byte 4 is 0x02, so data must hold at
        // least five bytes in that branch. Packets with status bits are forwarded only once
        // requestReportBindMessage has set bindState to 22; before that they are dropped.
        if (!PacketCodec.hasStatusBits(data)) {
            if ((data[4] & 0xFF) == 0x02) {
                updateHardwareInfo(HexUtil.formatHexString(data), bleDevice.getMac(), message);
            }
        } else if (bindState == 22) {
            // The packet goes up as a hex string, together with the hardwareInfo and
            // leaseBusinessId stored earlier in this bind.
            requestKeepConnectForBind(bleDevice.getMac(), HexUtil.formatHexString(data), message);
        }
    }

    private void onDelayedTimeout(Message message) {
        // Reports code 3 through sendNotRecycled, unlike the terminal outcomes that use
        // sendRecycled.
        sendNotRecycled(message, 3);
    }

    private void readDeviceMessage(BleDevice device, Message message) {
        // Reads one characteristic from the connected device; the outcome decides which server
        // request follows, or ends the bind with -32 or -31.
        BleConnector.getInstance().readCharacteristic(new BleReadCallback() {

            @Override
            public void onReadSuccess(byte[] data) {
                // Decoded with the platform default charset, since no charset is passed to the
                // String constructor.
                hardwareInfo = new String(data);
                Logger.d("hardware ---> " + hardwareInfo);
                if (hasBindCode) {
                    // The name checks are case-sensitive: "lock" goes on to requestKeepConnect and
                    // "LocK" to requestReportBindMessage. Any other name, including null,
                    // disconnects and reports -32 with the raw data as hex.
                    if ("lock".equals(device.getName())) {
                        requestKeepConnect(device.getMac(), message);
                    } else if ("LocK".equals(device.getName())) {
                        requestReportBindMessage(message);
                    } else {
                        Logger.e("unknown device --->" + device.getName());
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(message, -32, HexUtil.formatHexString(data));
                    }
                } else {
                    requestReportBindMessage(message);
                }
            }

            @Override
            public void onReadFailure(BleException exception) {
                Logger.e("read device message failure --->");
                BleConnector.getInstance().disconnect();
                sendRecycled(message, -31);
            }
        });
    }


    /*-------------------------------------------通讯----------------------------------------*/

    public void bindDevice(Message message) {
        // message.obj must be an Object[] holding {leaseBusinessId as Long, bind code as String or
        // null}. A null first element fails when unboxed.
        Object[] args = (Object[]) message.obj;
        leaseBusinessId = (long) args[0];
        String code = (String) args[1];
        // A null code leaves hasBindCode as it was, so the flag turns only from false to true
        // here.
        if (code != null) {
            hasBindCode = true;
        }
        // The listener captures this message, so every scan event of this bind reports back on the
        // same Message.
        BleConnector.getInstance().setScanListener((i, device) -> {
            onBleStateChange(message, i, device);
        });
        if (hasBindCode) {
            // Both scans run for 30 s. In the name scan the bind code itself is the name to match.
            BleConnector.getInstance().scanByName(code, 30 * 1000);
        } else {
            BleConnector.getInstance().scanAny(30 * 1000);
        }
    }

    /**
     * 添加当前扫描到的设备到列表中
     */
    public final void addScannedDevice(BleDevice bleDevice, Message message) {
        // The first device starts a 1 s window, after which startBindWithBestDevice picks from
        // whatever has been collected by then. Devices arriving after the pick are still added,
        // but nothing reads them.
        if (scannedDevices.isEmpty()) {
            scannedDevices.put(bleDevice, 1);
            handler.postDelayed(() -> {
                startBindWithBestDevice(message);
            }, 1000);
        } else if (scannedDevices.containsKey(bleDevice)) {
            // containsKey relies on BleDevice equality, and the loop then finds the stored key by
            // MAC, so the stored key gets the fresh RSSI and one more hit. Example: a second
            // sighting of a stored device raises its count from 1 to 2.
            for (BleDevice device : scannedDevices.keySet()) {
                if (device.getMac().equals(bleDevice.getMac())) {
                    device.setRssi(bleDevice.getRssi());
                    int count = scannedDevices.get(device) + 1;
                    scannedDevices.put(device, count);
                    break;
                }
            }
        } else {
            scannedDevices.put(bleDevice, 1);
        }
    }

    /**
     * The state, write and data listeners are installed before connect, so the events from this
     * connection reach handlers bound to this device and message.
     */
    public final void registerDeviceCallbacks(BleDevice bleDevice, Message message) {
        BleConnector.getInstance().setStateListener(code -> {
            handleDeviceCommand(message, bleDevice, code);
        });
        BleConnector.getInstance().setWriteCallback((success, data) -> {
            handleWriteResult(message, success, data);
        });
        BleConnector.getInstance().setDataListener(data -> {
            onDeviceDataReceived(bleDevice, message, data);
        });
        BleConnector.getInstance().connect(bleDevice.getMac());
    }

    /**
     * 挑选最优的一个设备用于连接
     */
    public final BleDevice pickBestDevice() {
        // Only called from startBindWithBestDevice, which runs after addScannedDevice has put at
        // least one entry; an empty map would throw at list.get(0).
        if (scannedDevices.size() == 1) {
            Iterator<BleDevice> it = scannedDevices.keySet().iterator();
            return it.hasNext() ? it.next() : null;
        }
        List<Map.Entry<BleDevice, Integer>> list = new LinkedList<>(scannedDevices.entrySet());
        Logger.d("list size ----->" + list.size());
        // Sorted ascending by hit count, so list.get(0) holds the smallest count, despite the
        // variable name rssi.
        Collections.sort(list, (o1, o2) -> (o1.getValue() - o2.getValue()));
        int rssi = list.get(0).getValue();
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            // As the list is ascending, every entry is at least the first one's count, so index
            // ends equal to the list size. Example: counts {A:3, B:1, C:2} sort to B,C,A, and
            // index becomes 3.
            if (list.get(i).getValue() >= rssi) {
                index++;
            } else {
                break;
            }
        }
        Logger.d("index --->" + index);
        if (index != 0) {
            // With index at the list size, the bound works out to (size - 1) + 1, so the sublist
            // covers the whole list: for three entries, subList(0, 3).
            list = list.subList(0, (index >= (list.size() - 1) ? list.size() - 1 : index) + 1);
            // Re-sorted descending by the RSSI last stored on each key. The first entry after this
            // sort is the one returned.
            Collections.sort(list, (o1, o2) -> (int) (o2.getKey().getRssi() - o1.getKey().getRssi()));
        }
        // The first entry is then the device with the highest stored RSSI among those kept.
        return list.get(0).getKey();
    }

    /*-------------------------------------------网络----------------------------------------*/

    /**
     * 上传硬件型号
     */
    public final void updateHardwareInfo(String cmd, String mac, Message message) {
        DeviceHWBody hwModel = new DeviceHWBody();
        hwModel.setCmd(cmd);
        hwModel.setMac(mac);
        hwModel.setToken(token);
        // The first subscribeOn puts the network call on the io scheduler, and the second makes
        // addDispose in doOnSubscribe run on the main thread. Results are delivered on the main
        // thread. The same chain recurs in every request below.
        mModel.postDeviceHWModel(hwModel)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<UpdateHardwareResponse>() {
                    @Override
                    public void onNext(UpdateHardwareResponse response) {
                        // A 401 response ends handling here with no disconnect and no message sent
                        // from this observer; the other requests do the same.
                        if (response.getCode() == 401) return;
                        if (response.isSuccess()) {
                            BleConnector.getInstance().disconnect();
                            // The only path that reports code 0, after disconnecting. It is
                            // reached when a device packet without status bits and with 0x02 at
                            // byte 4 has been uploaded.
                            sendRecycled(message, 0);
                        } else {
                            BleConnector.getInstance().disconnect();
                            sendRecycledWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        BleConnector.getInstance().disconnect();
                        // Any stream error, not only a network failure, is reported as -1 with the
                        // same fixed no-network text.
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }


    /**
     * 绑定成功命令回报
     */
    public final void reportBindSuccess(String mac, Message message) {
        RequestHardwareCmd requestHardwareCmd = new RequestHardwareCmd();
        requestHardwareCmd.setToken(token);
        requestHardwareCmd.setMac(mac);
        // Reached on device state 8; on success the server's command data is written to the device
        // and no message is sent here.
        mModel.reportBindSuccess(requestHardwareCmd)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RequestCmdResponse>() {
                    @Override
                    public void onNext(RequestCmdResponse response) {
                        if (response.getCode() == 401) return;
                        if (response.isSuccess()) {
                            BleConnector.getInstance().sendCommand(response.getData());
                        } else {
                            BleConnector.getInstance().disconnect();
                            sendRecycledWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }


    /**
     * Sends the device's status packet together with token, MAC, hardwareInfo and leaseBusinessId
     * to get the next command for the device.
     */
    public final void requestKeepConnectForBind(String mac, String cmd, Message message) {
        KeepConnectCmdBody keepConnectCmd = new KeepConnectCmdBody();
        keepConnectCmd.setCmd(cmd);
        keepConnectCmd.setToken(token);
        keepConnectCmd.setMac(mac);
        keepConnectCmd.setHardware(hardwareInfo);
        keepConnectCmd.setLease_business_id(leaseBusinessId);
        mModel.requestKeepConnectCmdForBind(keepConnectCmd)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RequestCmdResponse>() {
                    @Override
                    public void onNext(RequestCmdResponse response) {
                        if (response.getCode() == 401) return;
                        if (response.isSuccess()) {
                            String data = response.getData();
                            // The returned command is handed to keepConnectWithDelay with 2000 as
                            // its delay. Other codes disconnect and report their own results: 2100
                            // gives 4, 2103 gives 5, 4001 gives 6, and anything else gives -1.
                            BleConnector.getInstance().keepConnectWithDelay(data, 2000);
                        } else if (response.getCode() == 2100) {
                            BleConnector.getInstance().disconnect();
                            sendRecycled(message, 4);
                        } else if (response.getCode() == 2103) {
                            BleConnector.getInstance().disconnect();
                            sendRecycledWithData(message, 5, response.getMessage());
                        } else if (response.getCode() == 4001) {
                            BleConnector.getInstance().disconnect();
                            sendRecycledWithData(message, 6, response.getMessage());
                        } else {
                            BleConnector.getInstance().disconnect();
                            sendRecycledWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    @Override
    public void onDestroy() {
        Logger.d("onDestroy --->");
        super.onDestroy();
        // Cancels the pending handler tasks (the timeout, the best-device pick, the deferred read)
        // and disconnects, so none of them acts after the presenter is gone.
        handler.removeCallbacksAndMessages(null);
        BleConnector.getInstance().disconnect();
    }


    public final void requestKeepConnect(String mac, Message message) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("mac", mac);
        mModel.requestKeepConnectCommand(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RequestCmdResponse>() {
                    @Override
                    public void onNext(RequestCmdResponse response) {
                        if (response.getCode() == 401) return;
                        if (response.isSuccess()) {
                            // In this class requestKeepConnect is only called from
                            // readDeviceMessage while hasBindCode is true, which selects the
                            // keepConnect branch.
                            if (hasBindCode) {
                                BleConnector.getInstance().keepConnect(response.getData());
                            } else {
                                BleConnector.getInstance().sendCommand(response.getData());
                            }
                        } else {
                            BleConnector.getInstance().disconnect();
                            sendRecycledWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * 上传硬件设备等待绑定
     */
    public final void requestReportBindMessage(Message message) {
        // Reached after the hardware read when no bind code was given, or when the device is named
        // "LocK"; it asks the server for the bind message to write to the device.
        mModel.requestReportBindMessageCmd(token)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RequestCmdResponse>() {
                    @Override
                    public void onNext(RequestCmdResponse response) {
                        if (response.getCode() == 401) return;
                        if (response.isSuccess()) {
                            String data = response.getData();
                            BleConnector.getInstance().writeIfConnected(data);
                            // Set after the write call is made, whether or not it succeeded.
                            // Status packets arriving after this point go to
                            // requestKeepConnectForBind.
                            bindState = 22;
                        } else {
                            BleConnector.getInstance().disconnect();
                            sendRecycledWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * 上传时间的同时保持链接
     */
    public final void requestUpdateTimeAndKeepConnect(Message message, String mac) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("mac", mac);
        // zip waits for both responses. The update-time failure is checked first, then the
        // keep-connect failure, and only when both succeed are their data kept as T1 and T2.
        // Example: an update-time reply of 2100 gives a mixed code 2100 with its message, which
        // ends in a disconnect and -1.
        Observable.zip(
                mModel.requestUpdateTimeCommand(token),
                mModel.requestKeepConnectCommand(params),
                (response, response2) -> {
                    MixResponse<RequestCmdResponse, RequestCmdResponse> mixResponse = new MixResponse<>();
                    if (!response.isSuccess()) {
                        mixResponse.setCode(response.getCode());
                        mixResponse.setMessage(response.getMessage());
                    } else if (!response2.isSuccess()) {
                        mixResponse.setCode(response2.getCode());
                        mixResponse.setMessage(response2.getMessage());
                    } else {
                        mixResponse.setCode(BaseResponse.CODE_SUCCESS);
                        mixResponse.setT1(response);
                        mixResponse.setT2(response2);
                    }
                    return mixResponse;
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MixResponse<RequestCmdResponse, RequestCmdResponse>>() {
                    @Override
                    public void onNext(MixResponse<RequestCmdResponse, RequestCmdResponse> response) {
                        if (response.getCode() == 401) return;
                        if (response.isSuccess()) {
                            // Both command strings go to the device in one call, update-time data
                            // first, then keep-connect data.
                            BleConnector.getInstance().writeWithKeepCommand(response.getT1().getData(), response.getT2().getData());
                        } else {
                            BleConnector.getInstance().disconnect();
                            sendRecycledWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }
}
