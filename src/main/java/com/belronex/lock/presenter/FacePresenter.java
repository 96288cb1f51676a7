/*
 * Drives face-key enrollment on a lock over BLE. start reads the launch parameters, wires the
 * shared BleConnector's state and data callbacks to this presenter, and connects. Connector state
 * codes go to dispatchCommand, which either reports a code or fetches a keep-alive, time-sync or
 * add-face command from the repository and writes it to the device. Incoming packets go to
 * handlePacket, which branches on the packet type byte. keyId, keyNumber and faceKeyMode are
 * shared state, set in start or by setFaceKey and read by later packets and requests, and the
 * Message captured in start carries every result.
 */
package com.belronex.lock.presenter;

import app.ble.connect.BleConnector;
import app.bootstrap.ResponseObserver;
import app.common.PacketCodec;

import com.orhanobut.logger.Logger;

import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.entity.request.SetFaceKeyBody;
import com.belronex.lock.model.entity.response.AddFaceKeyCmdResponse;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.MixResponse;
import com.belronex.lock.model.entity.response.RequestCmdResponse;

import me.jessyan.art.di.component.AppComponent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.art.mvp.Message;

/**
 * mModel, token, addDispose and the send helpers are inherited from BaseNormalPresenter, and every
 * request below sends the inherited token.
 */
public class FacePresenter extends BaseNormalPresenter<MainRepository> {

    /**
     * Taken from params[3] in mode 1 or from the setFaceKey response, then sent by
     * submitKeyAddSuccess, confirmFaceEntryState and requestEffectPassword.
     */
    public long keyId;
    /**
     * Matched against the numbers the device reports in verifyFaceKey, and set from params[4] or
     * from the setFaceKey response.
     */
    public int keyNumber;
    /**
     * 人脸录入方式：启动参数为5个时为1，否则为0
     */
    public int faceKeyMode;

    /**
     * The repository comes from the AppComponent's repository manager and is what later code
     * reaches as mModel.
     */
    public FacePresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(MainRepository.class));
    }

    /**
     * message.obj must be an Object[] of userId (long), MAC address, nickname and, optionally,
     * keyId (long) and keyNumber (int); a wrong type fails with a ClassCastException on the casts
     * below.
     */
    public void start(Message message) {
        Object[] params = (Object[]) message.obj;
        long userId = (long) params[0];
        String macAddress = (String) params[1];
        String nickname = (String) params[2];
        // With any length other than 5, keyId and keyNumber keep their current values (0 on a new
        // presenter) until setFaceKey fills them.
        if(params.length == 5) {
            faceKeyMode = 1;
            keyId = (long)params[3];
            keyNumber = (int)params[4];
        } else {
            faceKeyMode = 0;
        }
        // Both listeners are set before connect, so callbacks raised while connecting already
        // reach this presenter and share the same message.
        BleConnector connector = BleConnector.getInstance();
        connector.setStateListener(command -> dispatchCommand(message, macAddress, command));
        connector.setDataListener(data -> handleBleData(message, userId, nickname, data));
        connector.connect(macAddress);
    }

    /**
     * Maps connector state codes to outcomes; a code not listed is ignored. For example, code 2
     * reports -3 and releases the message, while codes 3 and 7 start server requests instead of
     * reporting.
     */
    private void dispatchCommand(Message message, String macAddress, int command) {
        switch (command) {
            case 1:
                sendRecycled(message, -19);
                break;
            case 2:
                sendRecycled(message, -3);
                break;
            case 3:
                keepConnect(message, macAddress);
                break;
            case 4:
                sendRecycled(message, -9);
                break;
            case 5:
                sendRecycled(message, -7);
                break;
            case 6:
                sendRecycled(message, -8);
                break;
            case 7:
                syncTimeAndConnect(message, macAddress);
                break;
            case 8:
                // sendNotRecycled is used because the enrollment continues and later packets still
                // report through this message.
                sendNotRecycled(message, -26);
                if (faceKeyMode == 1) {
                    // Mode 1 builds the frame locally with type 0x12 and payload "FF00"; mode 0
                    // asks the server for the add-face command instead.
                    String data = PacketCodec.buildFrameWithSerial(0x12, "FF00", false);
                    BleConnector.getInstance().sendCommand(data);
                } else if (faceKeyMode == 0) {
                    requestAddFaceSettings(message);
                }
                break;
            case 9:
                sendRecycled(message, -4);
                break;
        }
    }

    /**
     * Closes over the userId and nickname from start, so handlePacket gets them for every packet.
     */
    private void handleBleData(Message message, long userId, String nickname, byte[] data) {
        handlePacket(message, data, userId, nickname);
    }

    /**
     * 处理蓝牙数据包
     */
    public final void handlePacket(Message message, byte[] data, long userId, String nickname) {
        // Packets flagged by hasStatusBits are dropped before the type byte is read.
        if (PacketCodec.hasStatusBits(data)) {
            return;
        }
        // data[4] holds the packet type. Type 86 and 90 packets must have at least 7 bytes and
        // type 88 packets at least 10, or the reads below throw.
        switch (data[4]) {
            case 19: //验证秘钥合法性
                verifyFaceKey(data, message, userId, nickname);
                break;
            case 88:   //添加人脸秘钥
                handleCommandPacket(data, message);
                break;
            case 86: //人脸录入状态
                // Masking with 0xFF reads the byte as unsigned, so 0xFF becomes 255 rather than
                // -1; only 0 starts enrollment, and any other value reports 6 and disconnects.
                int keyStatus = data[6] & 0xFF;
                if (keyStatus == 0) {   //开始录入
                    setFaceKey(message, userId, nickname);
                } else {
                    sendRecycled(message, 6);
                    BleConnector.getInstance().disconnect();
                }
                break;
            case 90: //人脸录入反馈
                // Only 0 counts as success; any other value reports 2 and ends the session.
                keyStatus = data[6] & 0xFF;
                if (keyStatus == 0) {   //录入成功
                    submitKeyAddSuccess(message);
                } else {
                    sendRecycled(message, 2);
                    BleConnector.getInstance().disconnect();
                }
                break;

        }
    }

    /**
     * 处理录入过程中设备返回的状态包
     */
    public final void handleCommandPacket(byte[] data, Message message) {
        // Byte 6 picks the branch; byte 7 is passed on only for status 0x02, through
        // sendWithTarget with code 3.
        byte status = data[6];
        byte cmd = data[7];
        boolean isErrorCode = hasErrorFlag(data);
        switch (status) {   //状态信息
            case (byte) 0x00:
                // Trace: status 0x00 with bytes 8 and 9 both zero reports 5 and keeps the message;
                // status 0x00 with either byte nonzero asks the server to confirm the entry state.
                if (!isErrorCode) {
                    sendNotRecycled(message, 5);
                } else {
                    confirmFaceEntryState(message);
                }
                break;
            case (byte) 0x01:
                // Statuses 0x00 to 0x02 keep the session open and report progress.
                sendNotRecycled(message, 4);
                break;
            case (byte) 0x02:
                sendWithTarget(message, 3, cmd);
                break;
            case (byte) 0x03:
                // Statuses 0x03 to 0x07 and 0x0D end the session by disconnecting first and then
                // reporting; any other status is ignored.
                BleConnector.getInstance().disconnect();
                sendRecycled(message, 1);
                break;
            case (byte) 0x04:
                BleConnector.getInstance().disconnect();
                sendRecycled(message, 2);
                break;
            case (byte) 0x05:
                BleConnector.getInstance().disconnect();
                sendRecycled(message, 7);
                break;
            case (byte) 0x06:
                BleConnector.getInstance().disconnect();
                sendRecycled(message, 8);
                break;
            case (byte) 0x07:
                BleConnector.getInstance().disconnect();
                sendRecycled(message, 9);
                break;
            case (byte) 0x0D:
                BleConnector.getInstance().disconnect();
                sendRecycled(message, 11);
                break;
        }
    }

    public final boolean hasErrorFlag(byte[] data) {
        // Either byte being nonzero means an error. For example, 0x01 and 0x00 mean an error;
        // 0x00 and 0x00 do not.
        return data[8] != 0 || data[9] != 0;
    }

    /**
     * Reached from packet type 19 with the userId in the keyId parameter; the comparisons use the
     * keyId and keyNumber fields.
     */
    public final void verifyFaceKey(byte[] packet, Message message, long keyId, String nickname) {
        Logger.d("key number ---> " + keyNumber);
        Logger.d("name ---> " + nickname);
        // parseWords turns the packet into the list of key numbers the device reports.
        List<Integer> list = PacketCodec.parseWords(packet);
        boolean exit = false;
        for (Integer result : list) {
            Logger.d("exit key number ---> " + result);
            // Matching needs mode 0, so in mode 1 exit stays false and the method always goes on
            // to requestEffectPassword. Example in mode 0: with keyNumber 3 and a list of [1, 3],
            // the loop stops at 3 and the success is posted.
            if (result == keyNumber && faceKeyMode == 0) {
                exit = true;
                break;
            }
        }
        if(exit) {
            submitKeyAddSuccess(message);
        } else {
            // Code 10 keeps the message, since the command from requestEffectPassword is still to
            // be written.
            sendNotRecycled(message, 10);
            requestEffectPassword(message);
        }
    }

    /**
     * Posts keyId to the server; the device link is closed on every outcome except a 401.
     */
    public final void submitKeyAddSuccess(Message message) {
        // The first subscribeOn runs the request on the io scheduler; the later
        // subscribeOn(mainThread) only moves doOnSubscribe, so addDispose runs on the main thread;
        // observeOn delivers callbacks on the main thread. The other requests use the same chain.
        mModel.postKeyAddSuccess(keyId, token)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        // A 401 is handed to message.recycle() without disconnecting. Every other
                        // response disconnects before the result is reported.
                        if (response.getCode() == 401) {
                            message.recycle();
                        } else {
                            BleConnector.getInstance().disconnect();
                            if (response.isSuccess()) {
                                sendRecycledWithData(message, 0, keyId);
                            } else {
                                sendRecycledWithData(message, -1, response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * 请求添加人脸的设置指令
     */
    public final void requestAddFaceSettings(Message message) {
        Map<String, String> params = new HashMap<>();
        // type is always "0" here.
        params.put("token", token);
        params.put("type", "0");
        mModel.requestAddFaceSettingsCmd(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RequestCmdResponse>() {
                    @Override
                    public void onNext(RequestCmdResponse response) {
                        if (response.getCode() == 401) {
                            message.recycle();
                        } else {
                            if (response.isSuccess()) {
                                BleConnector.getInstance().sendCommand(response.getData());
                            } else {
                                // A refused request reports -1 but leaves the BLE link open, as
                                // does a network error below.
                                sendRecycledWithData(message, -1, response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * Sends keyId as "id"; a success writes the returned command to the device, and both a refusal
     * and a network error disconnect before reporting -1.
     */
    public final void confirmFaceEntryState(Message message) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("id", String.valueOf(keyId));
        mModel.requestConfirmFaceEntryFaceStateCmd(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RequestCmdResponse>() {
                    @Override
                    public void onNext(RequestCmdResponse response) {
                        if (response.getCode() == 401) {
                            message.recycle();
                        } else {
                            if (response.isSuccess()) {
                                BleConnector.getInstance().sendCommand(response.getData());
                            } else {
                                BleConnector.getInstance().disconnect();
                                sendRecycledWithData(message, -1, response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.d("request network error ----> " + throwable.getMessage());
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }


    /**
     * A refusal reports -1 and leaves the link open, while a network error disconnects first.
     */
    public final void requestEffectPassword(Message message) {
        mModel.requestEffectPwdCommand(keyId, token)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RequestCmdResponse>() {
                    @Override
                    public void onNext(RequestCmdResponse response) {
                        if (response.getCode() == 401) {
                            message.recycle();
                        } else {
                            if (response.isSuccess()) {
                                BleConnector.getInstance().sendCommand(response.getData());
                            } else {
                                sendRecycledWithData(message, -1, response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * On success the command goes to connector.keepConnect rather than sendCommand.
     */
    public final void keepConnect(Message message, String macAddress) {
        mModel.requestKeepConnectCommand(macTokenParams(macAddress))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RequestCmdResponse>() {
                    @Override
                    public void onNext(RequestCmdResponse response) {
                        if (response.getCode() == 401) {
                            message.recycle();
                        } else {
                            if (response.isSuccess()) {
                                BleConnector.getInstance().keepConnect(response.getData());
                            } else {
                                // Here the report comes before the disconnect, the reverse of most
                                // other branches.
                                sendRecycledWithData(message, -1, response.getMessage());
                                BleConnector.getInstance().disconnect();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A network error uses sendWithData rather than a recycled send and leaves
                        // the connection up.
                        sendWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * Asks the server for a new face key titled with the nickname, with userId sent as device_id.
     */
    public final void setFaceKey(Message message, long userId, String nickname) {
        SetFaceKeyBody body = new SetFaceKeyBody();
        body.setToken(token);
        body.setDevice_id(userId);
        body.setTitle(nickname);
        mModel.requestSetFaceKeyCmd(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<AddFaceKeyCmdResponse>() {
                    @Override
                    public void onNext(AddFaceKeyCmdResponse response) {
                        if (response.getCode() == 401) {
                            message.recycle();
                        } else {
                            if (response.isSuccess()) {
                                // keyId and keyNumber are stored before the command is written, so
                                // the type 19 and 90 packets it provokes read the new values.
                                keyId = response.getData().getId();
                                keyNumber = response.getData().getNumber();
                                BleConnector.getInstance().sendCommand(response.getData().getCmd());
                            } else {
                                BleConnector.getInstance().disconnect();
                                sendRecycledWithData(message, -1, response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.d("request network error ----> " + throwable.getMessage());
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * zip emits once both the time and keep-alive requests have answered, and an error from either
     * goes to onError. The two commands are written in that order: time first, then keep-alive.
     */
    public final void syncTimeAndConnect(Message message, String macAddress) {
        Observable<RequestCmdResponse> timeCall = mModel.requestUpdateTimeCommand(token);
        Observable<RequestCmdResponse> connectCall = mModel.requestKeepConnectCommand(macTokenParams(macAddress));
        Observable
                .zip(timeCall, connectCall, (t1, t2) -> {
                    MixResponse<RequestCmdResponse, RequestCmdResponse> response = new MixResponse<>();
                    response.setT1(t1);
                    response.setT2(t2);
                    return response;
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MixResponse<RequestCmdResponse, RequestCmdResponse>>() {
                    @Override
                    public void onNext(MixResponse<RequestCmdResponse, RequestCmdResponse> response) {
                        // The 401 check and the success test are read from the combined
                        // MixResponse, not from each half.
                        if (response.getCode() == 401) {
                            message.recycle();
                        } else {
                            if (response.isSuccess()) {
                                String command1 = response.getT1().getData();
                                String command2 = response.getT2().getData();
                                BleConnector.getInstance().writeWithKeepCommand(command1, command2);
                            } else {
                                BleConnector.getInstance().disconnect();
                                // Uses sendWithData, not sendRecycledWithData, after the
                                // disconnect, as keepConnect does for network errors.
                                sendWithData(message, -1, response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        BleConnector.getInstance().disconnect();
                        sendWithData(message, -1, "暂无网络");
                    }
                });
    }

    @Override
    public void onDestroy() {
        // The connector is a singleton, so it is disconnected explicitly here to end the link when
        // this presenter is destroyed.
        super.onDestroy();
        BleConnector.getInstance().disconnect();
    }
}
