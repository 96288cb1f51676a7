/*
 * Runs a Bluetooth unlock for one lock and several lock-related server requests, and reports each
 * outcome as a code sent back through the caller's Message. startUnlockFlow fetches a keep-connect
 * command and an unlock command together and keeps the unlock command in unlockCommand.
 * connectDevice then registers state and data listeners on the shared BleConnector singleton.
 * handleConnectState reacts to each connection state by arming or clearing a timeout, writing
 * commands, or calling startKeepConnect for fresh time and keep-connect commands.
 * handleCommandResult turns the lock's reply into a result code, and timeoutHandler is cleared on
 * every path that ends the flow and in onDestroy.
 */
package com.belronex.lock.presenter;

import app.ble.connect.BleConnector;
import app.bootstrap.AppInitializer;
import app.bootstrap.ResponseObserver;
import app.common.PacketCodec;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.blankj.utilcode.util.SPUtils;
import com.orhanobut.logger.Logger;

import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.database.UnlockLog;
import com.belronex.lock.model.entity.request.RemoteBody;
import com.belronex.lock.model.entity.request.UnlockLogBody;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.DeviceDetailResponse;
import com.belronex.lock.model.entity.response.EIDMessageResponse;
import com.belronex.lock.model.entity.response.MixResponse;
import com.belronex.lock.model.entity.response.RemoteUnlockResponse;
import com.belronex.lock.model.entity.response.RequestCmdResponse;

import me.jessyan.art.di.component.AppComponent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.art.mvp.Message;

public class FeaturePresenter extends BaseNormalPresenter<MainRepository> {

    /**
     * Holds the pending connect timeout; removeCallbacksAndMessages(null) drops every queued
     * runnable, so each terminal branch below cancels the timeout with one call.
     */
    public final PresenterHandler timeoutHandler = new PresenterHandler(this);
    /**
     * Written in startUnlockFlow before connectDevice runs and read when the connection reaches
     * state 8, so connectDevice depends on startUnlockFlow having stored it first.
     */
    public String unlockCommand;

    public FeaturePresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(MainRepository.class));
    }

    /**
     * Expects message.obj to be an Object[] holding a boxed Long device id and a String MAC; any
     * other shape fails the casts with ClassCastException.
     */
    public void startUnlockFlow(final Message message) {
        Object[] objects = (Object[]) message.obj;
        long deviceId = (long) objects[0];
        final String deviceMac = (String) objects[1];

        Map<String, String> keepConnectParams = new HashMap<>();
        keepConnectParams.put("token", token);
        keepConnectParams.put("mac", deviceMac);
        // zip emits only after both requests answer, and an error in either goes to onError.
        // subscribeOn(io) nearest the source runs the requests on the IO scheduler, while the
        // outer subscribeOn(main) makes doOnSubscribe register the disposable on the main thread.
        Observable.zip(mModel.requestKeepConnectCommand(keepConnectParams),
                mModel.requestUnlockCommand(deviceId, token),
                (BiFunction<RequestCmdResponse, RequestCmdResponse, MixResponse<RequestCmdResponse, RequestCmdResponse>>)
                        (keepConnect, unlock) -> {
                            MixResponse<RequestCmdResponse, RequestCmdResponse> mixResponse = new MixResponse<>();
                            mixResponse.setT1(keepConnect);
                            mixResponse.setT2(unlock);
                            return mixResponse;
                        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MixResponse<RequestCmdResponse, RequestCmdResponse>>() {
                    @Override
                    public void onNext(MixResponse<RequestCmdResponse, RequestCmdResponse> mixResponse) {
                        // A 401 code stops here without sending any result to the caller.
                        if (mixResponse.getCode() == 401) {
                            return;
                        }
                        if (mixResponse.isSuccess()) {
                            // T2 is the unlock response and T1 the keep-connect response, matching
                            // the order the two observables were passed to zip.
                            unlockCommand = mixResponse.getT2().getData();
                            connectDevice(message, deviceMac, mixResponse.getT1().getData());
                        } else {
                            sendWithData(message, -1, mixResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure of either request, network or otherwise, is reported as -1
                        // with the fixed no-network text.
                        sendWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * The listeners replace whatever was set on the singleton before, so a later connectDevice
     * from another presenter takes over the callbacks. The connect attempt is given 10000 ms.
     */
    public final void connectDevice(Message message, String mac, String keepConnectCmd) {
        BleConnector.getInstance().setStateListener(newState -> handleConnectState(message, keepConnectCmd, mac, newState));
        BleConnector.getInstance().setDataListener(data -> onDataReceived(message, data));
        BleConnector.getInstance().connectWithTimeout(mac, 10000L);
    }

    /**
     * Maps connector states to actions. State 0 arms the 15-second timeout, 3 writes the
     * keep-connect command, 7 clears the timeout and fetches fresh commands, and 8 writes
     * unlockCommand. The remaining listed states clear the timeout and report a fixed negative
     * code; for example, state 5 sends -7. States 3 and 8 leave any pending timeout in place, and
     * after state 7 no timeout remains armed. Unlisted states are ignored.
     */
    private void handleConnectState(Message message, String keepConnectCmd, String deviceMac, int state) {
        Logger.d("connect state ---> " + state);
        switch (state) {
            case 0:
                // gives up unless another state clears this callback within 15 seconds
                timeoutHandler.postDelayed(() -> onConnectTimeout(message), 15000L);
                break;
            case 1:
                timeoutHandler.removeCallbacksAndMessages(null);
                sendRecycled(message, -19);
                break;
            case 2:
                timeoutHandler.removeCallbacksAndMessages(null);
                sendRecycled(message, -3);
                break;
            case 3:
                BleConnector.getInstance().keepConnect(keepConnectCmd);
                break;
            case 4:
                timeoutHandler.removeCallbacksAndMessages(null);
                sendRecycled(message, -9);
                break;
            case 5:
                timeoutHandler.removeCallbacksAndMessages(null);
                sendRecycled(message, -7);
                break;
            case 6:
                timeoutHandler.removeCallbacksAndMessages(null);
                sendRecycled(message, -8);
                break;
            case 7:
                timeoutHandler.removeCallbacksAndMessages(null);
                startKeepConnect(message, deviceMac);
                break;
            case 8:
                BleConnector.getInstance().sendCommand(unlockCommand);
                break;
            case 9:
                timeoutHandler.removeCallbacksAndMessages(null);
                sendRecycled(message, -4);
                break;
            case 10:
                timeoutHandler.removeCallbacksAndMessages(null);
                sendRecycled(message, -24);
                break;
            default:
                break;
        }
    }

    /**
     * Disconnects before reporting, and reports the same -3 code as state 2.
     */
    private void onConnectTimeout(Message message) {
        BleConnector.getInstance().disconnect();
        sendRecycled(message, -3);
    }

    private void onDataReceived(Message message, byte[] data) {
        handleCommandResult(message, data);
    }

    /**
     * Frames for which hasStatusBits is true are ignored. Otherwise byte 4, masked to an unsigned
     * value, must equal 0x06, so the frame needs at least five bytes. Such a frame ends the flow:
     * the timeout is cleared, the link dropped, and getModeCode picks the result. Mode code 0x00
     * sends 4, 0x01 sends 1, 0x02 sends 3, and any other code sends -25.
     */
    public final void handleCommandResult(Message message, byte[] data) {
        if (!PacketCodec.hasStatusBits(data)) {
            int mode = data[4] & 0xff;
            if (mode != 0x06) {
                return;
            }

            timeoutHandler.removeCallbacksAndMessages(null);
            BleConnector.getInstance().disconnect();

            switch (PacketCodec.getModeCode(data)) {
                case 0x00:
                    sendRecycled(message, 4);
                    break;
                case 0x01:
                    sendRecycled(message, 1);
                    break;
                case 0x02:
                    sendRecycled(message, 3);
                    break;
                default:
                    sendRecycled(message, -25);
                    break;
            }
        }
    }

    /**
     * Reached from state 7. Fetches an update-time command and a keep-connect command together,
     * then writes both through writeWithKeepCommand.
     */
    public final void startKeepConnect(Message message, String deviceMac) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("mac", deviceMac);
        Observable.zip(mModel.requestUpdateTimeCommand(token),
                mModel.requestKeepConnectCommand(map),
                (BiFunction<RequestCmdResponse, RequestCmdResponse, MixResponse<RequestCmdResponse, RequestCmdResponse>>)
                        (updateTime, keepConnect) -> {
                            MixResponse<RequestCmdResponse, RequestCmdResponse> mixResponse = new MixResponse<>();

                            // The update-time result is checked first, so when both requests fail,
                            // its code and message are the ones reported.
                            if (!updateTime.isSuccess()) {
                                mixResponse.setCode(updateTime.getCode());
                                mixResponse.setMessage(updateTime.getMessage());
                                return mixResponse;
                            }

                            if (!keepConnect.isSuccess()) {
                                mixResponse.setCode(keepConnect.getCode());
                                mixResponse.setMessage(keepConnect.getMessage());
                                return mixResponse;
                            }

                            // The success code is set explicitly so isSuccess in onNext sees this
                            // combined result as successful.
                            mixResponse.setCode(BaseResponse.CODE_SUCCESS);
                            mixResponse.setT1(updateTime);
                            mixResponse.setT2(keepConnect);

                            return mixResponse;
                        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MixResponse<RequestCmdResponse, RequestCmdResponse>>() {
                    @Override
                    public void onNext(MixResponse<RequestCmdResponse, RequestCmdResponse> mixResponse) {
                        if (mixResponse.getCode() == 401) {
                            return;
                        }
                        if (mixResponse.isSuccess()) {
                            BleConnector.getInstance().writeWithKeepCommand(mixResponse.getT1().getData(), mixResponse.getT2().getData());
                        } else {
                            // A server-side failure drops the Bluetooth link and reports -1 with
                            // the server message. A transport error below also disconnects but
                            // reports -6.
                            BleConnector.getInstance().disconnect();
                            sendRecycledWithData(message, -1, mixResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(message, -6, "暂无网络");
                    }
                });
    }

    /**
     * msg.obj must be a boxed Long device id. The listed response codes end the call silently;
     * otherwise success sends the detail data with the original what, and failure sends -1 with
     * the server message.
     */
    public void refreshDeviceDetail(Message msg) {
        long device_id = (long) msg.obj;

        Observable<DeviceDetailResponse> o = mModel.refreshDeviceDetail(device_id, token);
        subscribeWithRelease(o, msg, new ResponseObserver<DeviceDetailResponse>() {
            @Override
            public void onNext(DeviceDetailResponse deviceDetailResponse) {
                if (deviceDetailResponse.getCode() == 2000
                        || deviceDetailResponse.getCode() == 2001
                        || deviceDetailResponse.getCode() == 2002
                        || deviceDetailResponse.getCode() == 4001
                        || deviceDetailResponse.getCode() == 4002
                        || deviceDetailResponse.getCode() == 4003
                        || deviceDetailResponse.getCode() == 4004) {
                    return;
                }
                if (deviceDetailResponse.isSuccess()) {
                    sendWithData(msg, msg.what, deviceDetailResponse.getData());
                } else {
                    sendWithData(msg, -1, deviceDetailResponse.getMessage());
                }
            }
        });
    }

    /**
     * message.obj must be an Object[] of {Long device id, Boolean visitor, Boolean face-verified}.
     * The log is stored locally before upload and removed only after the server accepts it, so
     * failed or interrupted uploads leave it in the box.
     */
    public void uploadUnlockLog(Message message) {
        Object[] objects = (Object[]) message.obj;
        long deviceId = (long) objects[0];
        // is visitor device
        boolean isVisitor = (boolean) objects[1];
        // is verify face
        boolean isVerifyFace = (boolean) objects[2];
        UnlockLogBody body = new UnlockLogBody();
        body.setToken(token);
        body.setDevice_id(deviceId);
        // Seconds since the epoch, truncated; for example, 12_345_678 ms becomes 12_345. The same
        // value is copied into the local record so both copies carry the same time.
        body.setTime(System.currentTimeMillis() / 1_000L);
        body.setIs_visitor(isVisitor ? 1 : 0);
        body.setIs_verify_face(isVerifyFace ? 1 : 0);

        UnlockLog unlockLog = new UnlockLog();
        unlockLog.setDeviceID(body.getDevice_id());
        unlockLog.setTime(body.getTime());
        unlockLog.setToken(token);
        unlockLog.setIs_visitor(isVisitor ? 1 : 0);
        unlockLog.setIs_verify_face(isVerifyFace ? 1 : 0);
        final long paramKey = insertUnlockLog(unlockLog);

        Observable<BaseResponse> observable = mModel.uploadUnlockLog(body);
        applyReleaseTransform(observable, message).subscribe(new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.getCode() == 401) {
                    return;
                }
                if (baseResponse.isSuccess()) {
                    // paramKey is the id returned by insertUnlockLog, which identifies exactly the
                    // record written for this upload.
                    AppInitializer.getBoxStore()
                            .boxFor(UnlockLog.class)
                            .remove(paramKey);
                    // Only visitor unlocks notify the caller on success. Non-visitor uploads
                    // finish without any message.
                    if (isVisitor) {
                        sendNotRecycled(message, message.what);
                    }
                }
            }
        });
    }

    /**
     * Returns the id the box assigns on put, which uploadUnlockLog keeps for the later removal.
     */
    public final long insertUnlockLog(UnlockLog unlockLog) {
        return AppInitializer.getBoxStore()
                .boxFor(UnlockLog.class)
                .put(unlockLog);
    }

    /**
     * message.obj is the picture string. It is sent with the token, a fixed platform value and the
     * face SDK's zid; success notifies with the original what and no data.
     */
    public void uploadFaceForVerify(Message message) {
        String picture = (String) message.obj;
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("picture", picture);
        map.put("platform", "android");
        map.put("zid", FaceSDKManager.getInstance().getZid(AppInitializer.getApplication()));
        Observable<BaseResponse> observable = mModel.uploadFaceForVerify(map);
        subscribeLogged(observable, message, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.isSuccess()) {
                    sendNotRecycled(message, message.what);
                } else {
                    sendWithData(message, -1, baseResponse.getMessage());
                }
            }
        });
    }

    public void requestEidMessage(Message msg) {
        String number = (String) msg.obj;
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // The key depends only on length: an 11-character string is sent as mobile, and a 10- or
        // 12-character string as number.
        if (number.length() == 11) {
            map.put("mobile", number);
        } else {
            map.put("number", number);
        }
        Observable<EIDMessageResponse> o = mModel.requestEIDMessage(map);
        subscribeLogged(o, msg, new ResponseObserver<EIDMessageResponse>() {
            @Override
            public void onNext(EIDMessageResponse eidMessageResponse) {
                if (eidMessageResponse.isSuccess()) {
                    sendWithData(msg, msg.what, eidMessageResponse.getData());
                } else {
                    sendWithData(msg, -1, eidMessageResponse.getMessage());
                }
            }
        });
    }

    /**
     * msg.obj must be a boxed Long device id. On success, the ex_seconds value from the response
     * data is passed to the caller through sendWithTarget.
     */
    public void requestRemoteUnlock(Message msg) {
        long deviceId = (long) msg.obj;
        RemoteBody remoteBody = new RemoteBody();
        remoteBody.setToken(token);
        applyLoadingTransform(mModel.requestRemoteUnlock(deviceId, remoteBody), msg)
                .subscribe(new ResponseObserver<RemoteUnlockResponse>() {
                    @Override
                    public void onNext(RemoteUnlockResponse remoteUnlockResponse) {
                        if (remoteUnlockResponse.getCode() == 401) {
                            return;
                        }
                        if (remoteUnlockResponse.isSuccess()) {
                            sendWithTarget(msg, msg.what, remoteUnlockResponse.getData().getEx_seconds());
                        } else {
                            sendWithData(msg, -1, remoteUnlockResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendWithData(msg, -1, "暂无网络");
                    }
                });
    }

    public void cancelRemoteUnlock(Message msg) {
        long deviceId = (long) msg.obj;
        // This local token shadows the inherited token field, so cancellation uses the value from
        // SPUtils rather than the field that requestRemoteUnlock sends.
        String token = SPUtils.getInstance().getString("token");
        RemoteBody remoteBody = new RemoteBody();
        remoteBody.setToken(token);
        applyLoadingTransform(mModel.cancelRemoteUnlock(deviceId, remoteBody), msg)
                .subscribe(new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (baseResponse.getCode() == 401) {
                            return;
                        }
                        if (baseResponse.isSuccess()) {
                            sendNotRecycled(msg, msg.what);
                        } else {
                            sendWithData(msg, -1, baseResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendWithData(msg, -1, "暂无网络");
                    }
                });
    }

    /**
     * Drops the link and pending timeouts before the base class tears down, so no queued timeout
     * runs against a destroyed presenter.
     */
    @Override
    public void onDestroy() {
        BleConnector.getInstance().disconnect();
        timeoutHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
