/*
 * Presenter that loads unlock-record pages and the bound-device list from the server, and runs a
 * Bluetooth session that reads records off a lock and uploads them. connectDevice fetches three
 * command strings, stores them in the public fields and calls startDeviceListening, whose
 * BleConnector callbacks then drive the flow: keep-connect, time sync, device-info request,
 * firmware reply, online record read, upload, offline record read, final upload. firmwareVersion,
 * currentCmd and cmdList are shared between the callbacks and the upload step. Every outcome goes
 * back to the caller by resending the incoming Message with a result code in what.
 */
package com.belronex.lock.presenter;

import android.text.TextUtils;

import com.clj.fastble.utils.HexUtil;
import app.bootstrap.ResponseObserver;
import com.orhanobut.logger.Logger;

import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.entity.request.UnlockRecordBody;
import com.belronex.lock.model.entity.response.BindDeviceListResponse;
import com.belronex.lock.model.entity.response.MixResponse;
import com.belronex.lock.model.entity.response.QueryRecordCmdResponse;
import com.belronex.lock.model.entity.response.RequestCmdResponse;
import com.belronex.lock.model.entity.response.UnlockRecordResponse;
import com.belronex.lock.model.entity.response.UploadRecordResponse;

import app.ble.connect.BleConnector;
import app.common.PacketCodec;

import me.jessyan.art.di.component.AppComponent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.art.mvp.Message;

public class RecordPresenter extends BaseNormalPresenter<MainRepository> {

    /**
     * Both are filled by connectDevice from the query-record response before any Bluetooth
     * callback is registered. onCommandResult compares written commands against them,
     * case-insensitively, to set currentCmd.
     */
    public String onlineCmd;
    public String offlineCmd;
    /**
     * Device-message command text from the server, written to the lock when the connector reports
     * state 8.
     */
    public String deviceInfo;

    /**
     * Stays null until a packet with command byte 2 arrives; it then holds the 8 bytes copied from
     * offset 14, decoded as text.
     */
    public String firmwareVersion;
    /**
     * Set only by a successful write of onlineCmd or offlineCmd. It is resent after each status
     * packet to ask for the next one, and uploadRecords uses it to tell the online phase from the
     * offline phase.
     */
    public String currentCmd;
    /**
     * Holds parsed record packets until they are uploaded. It is cleared when a session starts and
     * before the offline read starts.
     */
    public final List<String> cmdList = new ArrayList<>();

    public RecordPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(MainRepository.class));
    }

    /**
     * message.obj must be an Object[] of {Long deviceId, String date, String keyword, Integer
     * type}; any other shape fails in the casts below. A failed or unsuccessful response is
     * reported with what 4 through sendNotRecycled.
     */
    public void loadMoreRecords(final Message message) {
        Object[] data = (Object[]) message.obj;
        long deviceId = (long) data[0];
        String date = (String) data[1];
        String keyword = (String) data[2];
        int type = (int) data[3];

        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("device_id", String.valueOf(deviceId));
        params.put("date", date);
        params.put("keyword", keyword);
        // type 0 sends an empty type, and 1 to 4 send one less as text (type 3 sends "2"). Any
        // other value leaves the type key out of the request entirely.
        switch (type) {
            case 0:
                params.put("type", "");
                break;

            case 1:
                params.put("type", "0");
                break;

            case 2:
                params.put("type", "1");
                break;

            case 3:
                params.put("type", "2");
                break;

            case 4:
                params.put("type", "3");
                break;

            default:
                break;
        }

        // On success the page data goes back under the caller's own message.what, so the receiver
        // can tell a load-more answer from a refresh answer.
        subscribeRequest(mModel.requestLoadMoreRecord(params), message, new ResponseObserver<UnlockRecordResponse>() {
            @Override
            public void onNext(UnlockRecordResponse response) {
                if (response.isSuccess()) {
                    sendWithData(message, message.what, response.getData());
                } else {
                    sendNotRecycled(message, 4);
                }
            }

            @Override
            public void onError(Throwable e) {
                sendNotRecycled(message, 4);
            }
        });
    }

    /**
     * Takes the same Object[] layout and builds the same parameters as loadMoreRecords, but
     * subscribes through subscribeWithRelease and reports failure with what 2 instead of 4.
     */
    public void refreshRecords(final Message message) {
        Object[] data = (Object[]) message.obj;
        long deviceId = (long) data[0];
        String date = (String) data[1];
        String keyword = (String) data[2];
        int type = (int) data[3];

        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("device_id", String.valueOf(deviceId));
        params.put("date", date);
        params.put("keyword", keyword);
        switch (type) {
            case 0:
                params.put("type", "");
                break;

            case 1:
                params.put("type", "0");
                break;

            case 2:
                params.put("type", "1");
                break;

            case 3:
                params.put("type", "2");
                break;

            case 4:
                params.put("type", "3");
                break;

            default:
                break;
        }

        subscribeWithRelease(mModel.requestRefreshRecord(params), message, new ResponseObserver<UnlockRecordResponse>() {
            @Override
            public void onNext(UnlockRecordResponse response) {
                if (response.isSuccess()) {
                    sendWithData(message, message.what, response.getData());
                } else {
                    sendNotRecycled(message, 2);
                }
            }

            @Override
            public void onError(Throwable e) {
                sendNotRecycled(message, 2);
            }
        });
    }

    /**
     * Needs only the token. A server-side failure is reported as what -1, carrying the server's
     * message text.
     */
    public void bindDevice(final Message message) {
        subscribeRequest(mModel.requestBindDevice(token), message, new ResponseObserver<BindDeviceListResponse>() {
            @Override
            public void onNext(BindDeviceListResponse response) {
                if (response.isSuccess()) {
                    // message.obj is replaced by the device list, so later readers of this message
                    // see the list instead of the request data.
                    message.obj = response.getData();
                    sendWithData(message, message.what, response.getData());
                } else {
                    sendWithData(message, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * message.obj must be an Object[] of {String mac, Long deviceId}. Three requests run together:
     * the keep-connect command by mac, the record commands by device id, and the device-message
     * command by token. The Bluetooth session starts only after all three have answered and the
     * combined response reports success. Otherwise, or on any error, the caller gets what -1 with
     * a fixed text.
     */
    public void connectDevice(final Message message) {
        Object[] data = (Object[]) message.obj;
        final String mac = (String) data[0];
        final long deviceId = (long) data[1];
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("mac", mac);
        Map<String, String> params2 = new HashMap<>();
        params2.put("device_id", String.valueOf(deviceId));
        params2.put("token", token);
        // zip emits only after both sources have emitted, pairing the keep-connect reply (T1) with
        // the record-command reply (T2).
        Observable<MixResponse<RequestCmdResponse, QueryRecordCmdResponse>> ob1 = Observable.zip(
                mModel.requestKeepConnectCommand(params),
                mModel.requestQueryRecordCmd(params2),
                (BiFunction<RequestCmdResponse, QueryRecordCmdResponse, MixResponse<RequestCmdResponse, QueryRecordCmdResponse>>)
                        (c, q) -> {
                            MixResponse<RequestCmdResponse, QueryRecordCmdResponse> response = new MixResponse<>();
                            response.setT1(c);
                            response.setT2(q);
                            return response;
                        });
        Observable<RequestCmdResponse> ob2 = mModel.requestDeviceMessageCommand(token);
        // The outer pair nests the inner one: T1.T1 is keep-connect, T1.T2 is the online/offline
        // record commands, and T2 is the device-message command.
        Observable.zip(ob1, ob2,
                (BiFunction<MixResponse<RequestCmdResponse, QueryRecordCmdResponse>, RequestCmdResponse, MixResponse<MixResponse<RequestCmdResponse, QueryRecordCmdResponse>, RequestCmdResponse>>)
                        (c, q) -> {
                            MixResponse<MixResponse<RequestCmdResponse, QueryRecordCmdResponse>, RequestCmdResponse> response = new MixResponse<>();
                            response.setT1(c);
                            response.setT2(q);
                            return response;
                        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MixResponse<MixResponse<RequestCmdResponse, QueryRecordCmdResponse>, RequestCmdResponse>>() {
                    @Override
                    public void onNext(MixResponse<MixResponse<RequestCmdResponse, QueryRecordCmdResponse>, RequestCmdResponse> response) {
                        if (response.isSuccess()) {
                            // The fields must be assigned before startDeviceListening, because the
                            // Bluetooth callbacks it installs read onlineCmd, offlineCmd and
                            // deviceInfo.
                            final String keepConnect = response.getT1().getT1().getData();
                            onlineCmd = response.getT1().getT2().getData().getOnline_cmd();
                            offlineCmd = response.getT1().getT2().getData().getOffline_cmd();
                            deviceInfo = response.getT2().getData();
                            startDeviceListening(deviceId, mac, keepConnect, message);
                        } else {
                            sendRecycledWithData(message, -1, "暂无网络");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * Clears the buffer and installs all three listeners before connect, so no early state or data
     * event reaches a missing handler. BleConnector is a singleton, so a later call replaces these
     * callbacks and the Message they capture.
     */
    public final void startDeviceListening(long deviceId, String keepMac, String keepConnect, Message message) {
        cmdList.clear();
        BleConnector.getInstance().setWriteCallback((success, cmd) -> onCommandResult(message, success, cmd));
        BleConnector.getInstance().setDataListener(data -> onDataReceived(deviceId, message, data));
        BleConnector.getInstance().setStateListener(state -> onStateChanged(message, keepConnect, keepMac, state));
        BleConnector.getInstance().connect(keepMac);
    }

    /**
     * Maps connector states to result codes for the caller. States 3, 7 and 8 instead move the
     * session forward: send keep-connect, fetch and write the time-sync command, then request
     * device info. States not listed are ignored.
     */
    private void onStateChanged(Message message, String keepConnect, String keepMac, int state) {
        Logger.d("state ------------------->" + state);
        switch (state) {
            case 1:
            case 5:
                sendRecycled(message, -19);
                break;

            case 2:
                sendRecycled(message, -3);
                break;

            case 3:
                BleConnector.getInstance().keepConnect(keepConnect);
                break;

            case 4:
                sendRecycled(message, -9);
                break;

            case 6:
                sendRecycled(message, -8);
                break;

            case 7:
                syncDeviceTime(message, keepMac);
                break;

            case 8:
                BleConnector.getInstance().sendCommand(deviceInfo);
                break;

            case 9:
                sendRecycled(message, -4);
                break;

            case 10:
                sendRecycled(message, -24);
                break;

            default:
                break;
        }
    }

    private void onDataReceived(long deviceId, Message message, byte[] data) {
        handleReceivedData(deviceId, message, data);
    }

    /**
     * A successful write of any other command leaves currentCmd unchanged. Any failed write,
     * whatever the command, is reported as what -23.
     */
    private void onCommandResult(Message message, boolean success, String cmd) {
        if (success) {
            if (cmd.equalsIgnoreCase(onlineCmd)) {
                currentCmd = onlineCmd;
            } else if (cmd.equalsIgnoreCase(offlineCmd)) {
                currentCmd = offlineCmd;
            }
        } else {
            sendRecycled(message, -23);
        }
    }

    /**
     * PacketCodec.hasStatusBits separates reply packets from record packets. In a reply, byte 4 is
     * the command: 2 carries the firmware version and starts the online read, 67 triggers the
     * upload, and anything else is reported as -25. A record packet is stored as hex text. On
     * firmware older than 00.51.00, a length where (length - 8) is divisible by 5 uploads at once:
     * 28 bytes gives 20, which uploads, while 29 gives 21, which resends currentCmd.
     */
    public final void handleReceivedData(long deviceId, Message message, byte[] data) {
        if (!PacketCodec.hasStatusBits(data)) {
            int command = data[4] & 0xff;
            if (command == 2) {
                // firmware version text sits in bytes 14..21
                byte[] bytes = new byte[8];
                // The packet must be at least 22 bytes long, or this copy throws.
                System.arraycopy(data, 14, bytes, 0, 8);
                // Uses the platform default charset, and any zero padding in the 8 bytes stays in
                // the string.
                firmwareVersion = new String(bytes);
                BleConnector.getInstance().sendCommand(onlineCmd);
            } else if (command == 67) {
                uploadRecords(deviceId, message);
            } else {
                sendRecycled(message, -25);
            }
        } else {
            cmdList.add(HexUtil.formatHexString(data));
            if (isVersionOlder(firmwareVersion, "00.51.00") && (data.length - 8) % 5 == 0) {
                uploadRecords(deviceId, message);
            } else if (!TextUtils.isEmpty(currentCmd) && currentCmd != null) {
                BleConnector.getInstance().sendCommand(currentCmd);
            }
        }
    }

    /**
     * Fetches the update-time and keep-connect commands together, then writes both through
     * writeWithKeepCommand. Code 401 returns without sending anything to the caller and without
     * disconnecting. Any other failure, or an error, disconnects first and then reports what -1.
     */
    public final void syncDeviceTime(Message message, String keepMac) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("mac", keepMac);
        Observable.zip(
                mModel.requestUpdateTimeCommand(token),
                mModel.requestKeepConnectCommand(params),
                (BiFunction<RequestCmdResponse, RequestCmdResponse, MixResponse<RequestCmdResponse, RequestCmdResponse>>)
                        (update, connect) -> {
                            MixResponse<RequestCmdResponse, RequestCmdResponse> response = new MixResponse<>();
                            response.setT1(update);
                            response.setT2(connect);
                            return response;
                        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MixResponse<RequestCmdResponse, RequestCmdResponse>>() {
                    @Override
                    public void onNext(MixResponse<RequestCmdResponse, RequestCmdResponse> response) {
                        if (response.getCode() == 401) {
                            return;
                        }
                        if (response.isSuccess()) {
                            BleConnector.getInstance().writeWithKeepCommand(response.getT1().getData(), response.getT2().getData());
                        } else {
                            BleConnector.getInstance().disconnect();
                            sendRecycledWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * The body joins every buffered packet with a trailing comma: ["AA","BB"] becomes "AA,BB,",
     * and an empty buffer sends "". Code 401 is dropped silently.
     */
    public final void uploadRecords(long deviceId, final Message message) {
        UnlockRecordBody body = new UnlockRecordBody();
        body.setToken(token);
        body.setDevice_id(deviceId);
        StringBuilder stringBuilder = new StringBuilder();
        for (String command : cmdList) {
            stringBuilder.append(command);
            stringBuilder.append(",");
        }
        body.setCmds(stringBuilder.toString());
        mModel.uploadUnlockRecord(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<UploadRecordResponse>() {
                    @Override
                    public void onNext(UploadRecordResponse response) {
                        if (response.getCode() == 401) {
                            return;
                        }
                        if (response.isSuccess()) {
                            // After the online upload, the buffer is cleared so the offline upload
                            // carries only offline packets, and offlineCmd is written to start the
                            // second read. When currentCmd is already offlineCmd, or firmware is
                            // exactly "00.38.15", the session ends instead: what 8 with the server
                            // data, then disconnect.
                            if (!currentCmd.equalsIgnoreCase(offlineCmd) && !"00.38.15".equals(firmwareVersion)) {
                                cmdList.clear();
                                BleConnector.getInstance().sendCommand(offlineCmd);
                            } else {
                                sendRecycledWithData(message, 8, response.getData());
                                BleConnector.getInstance().disconnect();
                            }
                        } else {
                            sendRecycledWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * Disconnects the shared connector so the session does not outlive the presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BleConnector.getInstance().disconnect();
    }
}
