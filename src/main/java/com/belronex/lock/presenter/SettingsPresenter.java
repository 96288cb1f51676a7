/*
 * Sends the settings, command and report requests for one smart lock and reports each outcome on
 * the Message that asked for it. Most methods unpack a boxed mac and sometimes a command string or
 * body from obj, add the shared token inherited from the base presenter, call one repository
 * method on mModel, and hand the Observable plus the Message to a base-class helper or to a
 * subscriber built here. In the reply callbacks the methods rewrite what, arg1 or obj and then
 * send the same Message on with handleMessageToTargetUnrecycle. Only requestTimeAndKeepConnect
 * builds its own Rx chain, zipping two command requests into one combined reply.
 */
package com.belronex.lock.presenter;

import app.bootstrap.ResponseObserver;
import com.orhanobut.logger.Logger;

import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.entity.request.DoubleCheckBody;
import com.belronex.lock.model.entity.request.ModeSettingsResponseBody;
import com.belronex.lock.model.entity.request.ModifyLockParamsBody;
import com.belronex.lock.model.entity.request.ModifyMessageSettingsBody;
import com.belronex.lock.model.entity.request.SetPrivacyBody;
import com.belronex.lock.model.entity.request.UnbindFailBody;
import com.belronex.lock.model.entity.request.UnlockModeBody;
import com.belronex.lock.model.entity.request.UpdateVolumeBody;
import com.belronex.lock.model.entity.request.UploadBellBody;
import com.belronex.lock.model.entity.request.UploadFangQiaoBody;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.LockSettingsResponse;
import com.belronex.lock.model.entity.response.MessageStatusResponse;
import com.belronex.lock.model.entity.response.MixResponse;
import com.belronex.lock.model.entity.response.RequestCmdResponse;

import me.jessyan.art.di.component.AppComponent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * Presenter for lock settings requests. Each public method reads its arguments from msg.obj and
 * calls MainRepository. On a reply it usually writes the data or the server message back into
 * msg.obj before calling msg.handleMessageToTargetUnrecycle(). A short array throws ArrayIndexOutOfBoundsException before any
 * request is made, and so does a wrong boxed type (ClassCastException).
 */
public class SettingsPresenter extends BaseNormalPresenter<MainRepository> {

    /**
     * Passed to each ErrorHandleSubscriber built in this class. All four of those subscribers
     * override onError, so their transport errors are handled by their own code, which writes the
     * Message and sends it on.
     */
    public final RxErrorHandler errorHandler;

    /**
     * The repository comes from the component's repository manager and goes to the base class
     * through super. The error handler is read from the same component afterwards.
     */
    public SettingsPresenter(AppComponent component) {
        super(component.repositoryManager().createRepository(MainRepository.class));
        this.errorHandler = component.rxErrorHandler();
    }

    /**
     * Fetches the settings of one lock by its mac. On success obj becomes the settings data from
     * the reply. On failure what = -1 and obj holds the server message.
     */
    public void requestLockSettings(Message msg) {
        // msg.obj must hold a Long here. An Integer box throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        final long mac = (long) msg.obj;
        subscribeLogged(mModel.requestLockSettings(mac, this.token), msg,
                new ResponseObserver<LockSettingsResponse>() {

                    @Override
                    public void onNext(LockSettingsResponse response) {
                        if (!response.isSuccess()) {
                            msg.what = -1;
                            msg.obj = response.getMessage();
                        } else {
                            msg.obj = response.getData();
                        }

                        msg.handleMessageToTargetUnrecycle();
                    }
                });
    }

    /**
     * Reports through arg1 rather than obj: 1 on success, and 0 on an ordinary failure or a
     * transport error. obj keeps the caller's ModifyMessageSettingsBody on every path, because no
     * branch writes it.
     */
    public void requestModifyMessageSetting(Message msg) {
        final ModifyMessageSettingsBody messageSettings = (ModifyMessageSettingsBody) msg.obj;
        applyLoadingTransform(mModel.requestModifyMessageSetting(messageSettings), msg)
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(this.errorHandler) {

                    @Override
                    public void onNext(BaseResponse response) {
                        // A 401 reply returns without setting arg1 or calling msg.handleMessageToTargetUnrecycle().
                        if (response.getCode() == 401)
                            return;
                        if (response.isSuccess()) {
                            msg.arg1 = 1;
                        } else if (response.getCode() == 5100) {
                            // A failure with code 5100 sets what = 5 and leaves arg1 unwritten, so
                            // arg1 keeps whatever value the caller put in the Message.
                            msg.what = 5;
                        } else {
                            msg.arg1 = 0;
                        }
                        msg.handleMessageToTargetUnrecycle();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A transport error is reported like an ordinary failure, with arg1 = 0.
                        msg.arg1 = 0;
                        msg.handleMessageToTargetUnrecycle();
                    }
                });
    }

    /**
     * values[0] must be a boxed Long mac and values[1] a boxed Integer flag, which is copied into
     * the body unchanged as is_privacy. The mac goes to the repository as its own argument, not
     * inside the body.
     */
    public void requestSetPrivacyStatus(Message msg) {
        final Object[] values = (Object[]) msg.obj;
        final long mac = (long) values[0];
        final int isPrivacy = (int) values[1];

        SetPrivacyBody body = new SetPrivacyBody();
        body.setToken(this.token);
        body.setIs_privacy(isPrivacy);

        subscribeWithRelease(mModel.requestSetPrivacyStatus(mac, body), msg, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                // Failure is marked with what = 8 rather than the -1 used by most methods here. On
                // success msg.obj still holds the input array.
                if (!response.isSuccess()) {
                    msg.what = 8;
                    msg.obj = response.getMessage();
                }

                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    /**
     * The caller builds the whole request map, and this method adds no token of its own. Because
     * of erasure the cast checks only that obj is a Map, so a map holding non-String values gets
     * past this line and fails only where a value is read as a String.
     */
    @SuppressWarnings("unchecked")
    public void requestMessageStatus(Message msg) {
        final Map<String, String> postBody = (Map<String, String>) msg.obj;
        subscribeLogged(mModel.requestMessageStatus(postBody), msg, new ResponseObserver<MessageStatusResponse>() {

            @Override
            public void onNext(MessageStatusResponse response) {
                if (!response.isSuccess()) {
                    msg.what = -1;
                    msg.obj = response.getMessage();
                } else {
                    msg.obj = response.getData();
                }
                msg.handleMessageToTargetUnrecycle();
            }

        });
    }

    /**
     * lockParameters must hold at least two doubles: index 0 is the keep time and index 1 the
     * motor time. String.valueOf on a double always writes a decimal point or an exponent, so 3 is
     * sent as "3.0" and 0.5 as "0.5".
     */
    public void requestLockParametersCmd(Message msg) {
        final double[] lockParameters = (double[]) msg.obj;
        Map<String, String> body = new HashMap<>();
        body.put("token", this.token);
        body.put("unlock_keep_time", String.valueOf(lockParameters[0]));
        body.put("unlock_motor_time", String.valueOf(lockParameters[1]));

        subscribeWithRelease(mModel.requestLockParametersCmd(body), msg, new ResponseObserver<RequestCmdResponse>() {
            @Override
            public void onNext(RequestCmdResponse stringCommonResponse) {
                // getData is used as a String, as the String array built from it in
                // requestTimeAndKeepConnect shows, so on success obj holds the command text.
                if (stringCommonResponse.isSuccess()) {
                    msg.obj = stringCommonResponse.getData();
                } else {
                    msg.obj = stringCommonResponse.getMessage();
                    msg.what = -1;
                }
                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    /**
     * The array order here is the reverse of the other array-based methods: values[0] is the
     * String cmd and values[1] the Long mac. Only a failure rewrites obj and sets what = -1, so on
     * success obj still holds the input array.
     */
    public void postLockParams(Message msg) {
        Object[] value = (Object[]) msg.obj;
        String cmd = (String) value[0];
        long mac = (long) value[1];

        ModifyLockParamsBody body = new ModifyLockParamsBody();
        body.setCmd(cmd);
        body.setToken(this.token);

        subscribeWithRelease(mModel.postLockParams(mac, body), msg, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (!response.isSuccess()) {
                    msg.what = -1;
                    msg.obj = response.getMessage();
                }

                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    /**
     * values[0] is the Long mac and values[1] the volume command string. Both the command and the
     * token go into the body.
     */
    public void requestUpdateVolume(Message msg) {
        final Object[] values = (Object[]) msg.obj;
        final long mac = (long) values[0];
        final String cmd = (String) values[1];
        UpdateVolumeBody body = new UpdateVolumeBody();
        body.setToken(this.token);
        body.setCmd(cmd);

        subscribeWithRelease(mModel.requestUpdateVolume(mac, body), msg, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse simpleResponse) {

            }
        });
    }

    /**
     * Asks for the unbind command for a Long mac. On success obj becomes the command string. On
     * failure what = -1 and obj holds the server message.
     */
    public void requestUnbindCmd(Message msg) {
        final long mac = (long) msg.obj;
        subscribeWithRelease(mModel.requestUnbindCommand(mac, this.token), msg, new ResponseObserver<RequestCmdResponse>() {
            @Override
            public void onNext(RequestCmdResponse commonResponse) {

                if (commonResponse.isSuccess()) {
                    msg.obj = commonResponse.getData();
                } else {
                    msg.what = -1;
                    msg.obj = commonResponse.getMessage();
                }
                msg.handleMessageToTargetUnrecycle();
            }

        });
    }

    /**
     * Follows the same reply pattern as requestUnbindCmd but asks for the unlock command. obj must
     * again be a boxed Long.
     */
    public void requestUnlockCmd(Message msg) {
        final long mac = (long) msg.obj;
        subscribeWithRelease(mModel.requestUnlockCommand(mac, this.token), msg, new ResponseObserver<RequestCmdResponse>() {
            @Override
            public void onNext(RequestCmdResponse commonResponse) {

                if (commonResponse.isSuccess()) {
                    msg.obj = commonResponse.getData();
                } else {
                    msg.what = -1;
                    msg.obj = commonResponse.getMessage();
                }
                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    /**
     * Reads nothing from obj, and the request carries only the token. Whatever obj held before is
     * replaced when the reply arrives, whether it is the command string or the failure message.
     */
    public void requestUpdateTimeCmd(Message msg) {
        subscribeWithRelease(mModel.requestUpdateTimeCommand(this.token), msg, new ResponseObserver<RequestCmdResponse>() {
            @Override
            public void onNext(RequestCmdResponse commonResponse) {
                if (commonResponse.isSuccess()) {
                    msg.obj = commonResponse.getData();
                } else {
                    msg.what = -1;
                    msg.obj = commonResponse.getMessage();
                }
                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    /**
     * Unlike most methods here, the mac arrives as a String and goes into the keep-connect map as
     * text.
     */
    public void requestTimeAndKeepConnect(Message msg) {
        final String mac = (String) msg.obj;
        Map<String, String> keepConnectBody = new HashMap<>();
        keepConnectBody.put("token", this.token);
        keepConnectBody.put("mac", mac);

        // zip waits for one item from each request and pairs them. If either request errors, the
        // zipped stream errors and the observer's onError runs instead of the combiner.
        Observable<MixResponse<RequestCmdResponse, RequestCmdResponse>> obs =
                Observable.zip(
                        mModel.requestUpdateTimeCommand(this.token),
                        mModel.requestKeepConnectCommand(keepConnectBody),
                        (response1, response2) -> {
                            MixResponse<RequestCmdResponse, RequestCmdResponse> mixedResponse = new MixResponse<>();

                            // The time request's reply takes priority. If it failed, its code and
                            // message are reported even when the keep-connect request also failed.
                            // The second reply is examined only after the first succeeded.
                            // Example: codes 401 and success give a mixed code of 401, and success
                            // and 5100 give 5100.
                            if (!response1.isSuccess()) {
                                mixedResponse.setCode(response1.getCode());
                                mixedResponse.setMessage(response1.getMessage());
                            } else {
                                if (!response2.isSuccess()) {
                                    mixedResponse.setCode(response2.getCode());
                                    mixedResponse.setMessage(response2.getMessage());
                                } else {
                                    // This is the only branch that attaches both replies, so T1
                                    // and T2 are set only when the mixed code is CODE_SUCCESS.
                                    mixedResponse.setCode(BaseResponse.CODE_SUCCESS);
                                    mixedResponse.setT1(response1);
                                    mixedResponse.setT2(response2);
                                }
                            }
                            return mixedResponse;
                        });

        // In RxJava the subscribeOn nearest the source decides where the requests run, here io.
        // The later subscribeOn(mainThread) only moves the doOnSubscribe call onto the main
        // thread. doFinally runs msg.recycle after completion, error or disposal.
        obs = obs.subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(msg::recycle);

        obs.subscribe(new ResponseObserver<MixResponse<RequestCmdResponse, RequestCmdResponse>>() {
            @Override
            public void onNext(MixResponse<RequestCmdResponse, RequestCmdResponse> response) {
                // A 401 from either request is copied into the mixed code, so this returns without
                // calling msg.handleMessageToTargetUnrecycle().
                if (response.getCode() == 401)
                    return;

                if (response.isSuccess()) {
                    // Index 0 holds the time command and index 1 the keep-connect command, in the
                    // same order as the zip sources.
                    String[] cmdList = {response.getT1().getData(), response.getT2().getData()};
                    msg.obj = cmdList;
                } else {
                    msg.what = -1;
                    msg.obj = response.getMessage();
                }
                msg.handleMessageToTargetUnrecycle();
            }

            @Override
            public void onError(Throwable t) {
                // A transport error is logged with its message and reported with what = -1 and a
                // fixed text in obj. That is the same shape as a server failure, so a receiver can
                // tell the two apart only by the text.
                Logger.d("request network error ----> " + t.getMessage());
                msg.obj = "暂无网络";
                msg.what = -1;
                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    /**
     * Requests the keep-connect command on its own, with a map holding the token and the String
     * mac. The reply handling matches requestUnbindCmd.
     */
    public void requestKeepConnectCmd(Message msg) {
        String mac = (String) msg.obj;
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("token", this.token);
        requestBody.put("mac", mac);

        subscribeWithRelease(mModel.requestKeepConnectCommand(requestBody), msg, new ResponseObserver<RequestCmdResponse>() {
            @Override
            public void onNext(RequestCmdResponse commonResponse) {
                if (commonResponse.isSuccess()) {
                    msg.obj = commonResponse.getData();
                } else {
                    msg.what = -1;
                    msg.obj = commonResponse.getMessage();
                }

                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    /**
     * values[0] is the Long mac and values[1] the command string, which is placed in an
     * UploadFangQiaoBody together with the token.
     */
    public void requestUploadFangQiaoState(Message msg) {
        final Object[] values = (Object[]) msg.obj;
        final long mac = (long) values[0];
        final String cmd = (String) values[1];
        UploadFangQiaoBody requestBody = new UploadFangQiaoBody();
        requestBody.setToken(this.token);
        requestBody.setCmd(cmd);

        subscribeWithRelease(mModel.requestUploadFangQiaoState(mac, requestBody), msg, new ResponseObserver<BaseResponse>() {

            @Override
            public void onNext(BaseResponse response) {
                if (!response.isSuccess()) {
                    // Failure is marked with what = 4 here. On success msg.obj still holds the input
                    // array.
                    msg.what = 4;
                    msg.obj = response.getMessage();
                }

                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    /**
     * Built like requestUploadFangQiaoState, except that it uses an UploadBellBody, a different
     * repository call and its own failure code.
     */
    public void requestUploadBellState(Message msg) {
        final Object[] values = (Object[]) msg.obj;
        final long mac = (long) values[0];
        final String cmd = (String) values[1];
        UploadBellBody requestBody = new UploadBellBody();
        requestBody.setToken(this.token);
        requestBody.setCmd(cmd);

        subscribeWithRelease(mModel.requestUploadBellState(mac, requestBody), msg, new ResponseObserver<BaseResponse>() {

            @Override
            public void onNext(BaseResponse response) {
                if (!response.isSuccess()) {
                    // Failure is marked with what = 6 here. On success msg.obj still holds the input
                    // array.
                    msg.what = 6;
                    msg.obj = response.getMessage();
                }
                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    /**
     * The boolean in values[1] is sent under the key "doorbell" as "1" for true and "0" for false,
     * so false gives {"doorbell": "0", "token": ...}. requestPryNotification uses the same
     * repository call with a different key.
     */
    public void requestDoorbellNotification(Message msg) {
        Object[] values = (Object[]) msg.obj;
        final long macLock = (long) values[0];
        final boolean status = (boolean) values[1];

        Map<String, String> body = new HashMap<>();
        body.put("doorbell", status ? "1" : "0");
        body.put("token", this.token);

        subscribeWithRelease(mModel.requestSwitchAlarmNotificationCmd(macLock, body), msg, new ResponseObserver<RequestCmdResponse>() {
            @Override
            public void onNext(RequestCmdResponse stringCommonResponse) {
                if (!stringCommonResponse.isSuccess()) {
                    msg.obj = stringCommonResponse.getMessage();
                    msg.what = -1;
                } else {
                    msg.obj = stringCommonResponse.getData();
                }
                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    /**
     * The request reuses the doorbell method's repository call, but only the "pry" key is put in
     * the map, so a doorbell value is never sent alongside it.
     */
    public void requestPryNotification(Message msg) {
        Object[] values = (Object[]) msg.obj;
        final long macLock = (long) values[0];
        final boolean status = (boolean) values[1];

        Map<String, String> body = new HashMap<>();
        body.put("pry", status ? "1" : "0");
        body.put("token", this.token);

        subscribeWithRelease(mModel.requestSwitchAlarmNotificationCmd(macLock, body), msg, new ResponseObserver<RequestCmdResponse>() {
            @Override
            public void onNext(RequestCmdResponse stringCommonResponse) {
                if (!stringCommonResponse.isSuccess()) {
                    msg.obj = stringCommonResponse.getMessage();
                    msg.what = -1;
                } else {
                    msg.obj = stringCommonResponse.getData();
                }
                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    /**
     * mode is sent as a decimal string, for example 2 becomes "2". A failure with code 2106 sets
     * what = 13. Any other failed reply sets what = 11, and there is no 401 early return here. A
     * transport error also sets what = 11, with a fixed text in obj.
     */
    public void requestDoubleCheckCmd(Message msg) {
        Object[] values = (Object[]) msg.obj;
        long macLock = (long) values[0];
        int mode = (int) values[1];

        Map<String, String> body = new HashMap<>();
        body.put("mode", String.valueOf(mode));
        body.put("token", this.token);

        applyReleaseTransform(mModel.requestDoubleCheckCmd(macLock, body), msg).subscribe(new ErrorHandleSubscriber<RequestCmdResponse>(this.errorHandler) {

            @Override
            public void onNext(RequestCmdResponse response) {
                if (response.isSuccess()) {
                    msg.obj = response.getData();
                } else {

                    if (response.getCode() == 2106) {
                        msg.what = 13;
                        msg.obj = response.getMessage();

                    } else {
                        msg.what = 11;
                        msg.obj = response.getMessage();
                    }
                }

                msg.handleMessageToTargetUnrecycle();
            }

            @Override
            public void onError(Throwable t) {
                msg.what = 11;
                msg.obj = "暂无网络";
                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    /**
     * The caller supplies a ModeSettingsResponseBody in values[1], and no token is added to it
     * here. Only a failure rewrites obj, so on success obj still holds the input array.
     */
    public void postModeSettings(Message msg) {
        Object[] values = (Object[]) msg.obj;
        long macLock = (long) values[0];
        ModeSettingsResponseBody mode = (ModeSettingsResponseBody) values[1];

        subscribeWithRelease(mModel.postSettingsResponse(macLock, mode), msg, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (!response.isSuccess()) {
                    msg.what = -1;
                    msg.obj = response.getMessage();
                }

                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    /**
     * Posts a command string with the token in a DoubleCheckBody. Unlike requestDoubleCheckCmd,
     * the reply's data is not read: a success leaves obj as the input array, and a failure sets
     * what = -1 with the message.
     */
    public void requestDoubleCheck(Message msg) {
        Object[] values = (Object[]) msg.obj;
        long macLock = (long) values[0];
        String cmd = (String) values[1];

        DoubleCheckBody body = new DoubleCheckBody();
        body.setCmd(cmd);
        body.setToken(this.token);

        subscribeWithRelease(mModel.postDoubleCheckResponse(macLock, body), msg, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (!response.isSuccess()) {
                    msg.what = -1;
                    msg.obj = response.getMessage();
                }

                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    /**
     * The UnlockModeBody in values[1] is sent exactly as the caller built it, and this method adds
     * no token to it. A success puts the reply's data in obj.
     */
    public void requestUnlockModeCmd(Message msg) {
        Object[] values = (Object[]) msg.obj;
        long macLock = (long) values[0];

        UnlockModeBody body = (UnlockModeBody) values[1];

        subscribeWithRelease(mModel.requestUnlockModeCommand(macLock, body), msg, new ResponseObserver<RequestCmdResponse>() {

            @Override
            public void onNext(RequestCmdResponse response) {
                if (response.isSuccess()) {
                    msg.obj = response.getData();
                } else {
                    msg.what = -1;
                    msg.obj = response.getMessage();
                }

                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    public void reportUnbindFailed(Message msg) {
        // On every outcome msg.obj keeps the mac; only what and the call to msg.handleMessageToTargetUnrecycle() vary.
        long macLock = (long) msg.obj;
        // This body takes the token through its constructor, whereas the bodies built earlier in
        // this class receive it through setters.
        UnbindFailBody unbindFailBody = new UnbindFailBody(this.token);

        applyReleaseTransform(mModel.reportUnbindFailed(macLock, unbindFailBody), msg)
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(this.errorHandler) {
                    @Override
                    public void onNext(BaseResponse response) {
                        // A 401 returns without calling msg.handleMessageToTargetUnrecycle(). Any other failure, or a transport
                        // error, sets what = 9.
                        if (response.getCode() == 401)
                            return;

                        if (!response.isSuccess()) {
                            msg.what = 9;
                        }
                        msg.handleMessageToTargetUnrecycle();
                    }

                    @Override
                    public void onError(Throwable t) {
                        msg.what = 9;
                        msg.handleMessageToTargetUnrecycle();
                    }
                });
    }

    /**
     * The token is passed to the repository as its own argument, not wrapped in a body as in
     * reportUnbindFailed. obj must be a boxed Long and is never rewritten.
     */
    public void reportUnbindSuccess(Message msg) {
        long macLock = (long) msg.obj;

        applyReleaseTransform(mModel.reportUnbindSuccess(macLock, this.token), msg)
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(this.errorHandler) {

                    @Override
                    public void onNext(BaseResponse response) {
                        // Handled the same way as reportUnbindFailed: a 401 skips msg.handleMessageToTargetUnrecycle(), and
                        // other failures set what = 9.
                        if (response.getCode() == 401)
                            return;

                        if (!response.isSuccess()) {
                            msg.what = 9;
                        }
                        msg.handleMessageToTargetUnrecycle();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A transport error sets what = 9, the same code as a failed reply, so the
                        // receiver cannot tell the two apart by what.
                        msg.what = 9;
                        msg.handleMessageToTargetUnrecycle();
                    }
                });
    }
}
