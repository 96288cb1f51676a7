/*
 * Handles the lock's password features: server requests for password settings, temporary
 * passwords, share details and key deletion, plus a Bluetooth flow that writes a server-issued
 * command to the lock and reports what the lock answered. In that flow, init or requestSetTempPwd
 * fetches a keep-connect command and fills the shared fields, then startConnect registers
 * callbacks on the BleConnector singleton and connects. Connector state events then send the
 * keep-connect command, request a time update, and finally write the command. The reply bytes go
 * through parseResponse and handleSetPwdResult, which report to the server and then to the view.
 * Results return on the caller's Message as what codes, with -1 carrying error text.
 */
package com.belronex.lock.presenter;

import app.ble.connect.BleConnector;
import app.bootstrap.ResponseObserver;
import app.common.DateUtils;
import app.common.PacketCodec;
import com.orhanobut.logger.Logger;

import com.clj.fastble.data.BleDevice;
import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.entity.request.AddPwdFailBody;
import com.belronex.lock.model.entity.request.PwdSettingsBody;
import com.belronex.lock.model.entity.request.QuickTempPwdBody;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.CreateTempPwdResponse;
import com.belronex.lock.model.entity.response.GenerateTempPwdResponse;
import com.belronex.lock.model.entity.response.MixResponse;
import com.belronex.lock.model.entity.response.PasswordBleCmdResponse;
import com.belronex.lock.model.entity.response.QuickTempPwdResponse;
import com.belronex.lock.model.entity.response.RequestCmdResponse;
import com.belronex.lock.model.entity.response.SetTempPwdResponse;
import com.belronex.lock.model.entity.response.ShareDetailResponse;

import me.jessyan.art.di.component.AppComponent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.art.mvp.Message;

@SuppressWarnings({"unchecked", "WeakerAccess"})
public class PwdPresenter extends BaseNormalPresenter<MainRepository> {
    // 0: 初始化门锁时添加密码, 1: 设置临时密码
    public int process;
    // Set by init from the message or by requestSetTempPwd from the server reply; reportAddFailed
    // and reportAddSuccess post against it, and on success it is the data sent to the view.
    public long deviceId;
    // Written to the lock when the connector reports state 8, so it must hold the right command
    // before startConnect runs.
    public String command;
    // In this class, init is the only method that sets it; reportAddSuccess hands it back in
    // message.str.
    public String password;
    // Consulted only when process is 0 and the lock returns status 1: true treats that status as a
    // success and reports it to the server.
    public boolean autoAdd;

    // Builds the MainRepository through the component's repository manager and hands it to the
    // base presenter, where it is used as mModel.
    public PwdPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(com.belronex.lock.model.MainRepository.class));
    }


    // obj is the name string for scanByName, which also gets 3000L. Nothing here connects; the
    // scan listener only reports whether a device turned up.
    public void scanAndConnect(Message message){
        String mac = (String) message.obj;

        BleConnector.getInstance().setScanListener((state, bleDevice) -> {
            onStateChange(message,state,bleDevice);
        });
        BleConnector.getInstance().scanByName(mac,3000L);
    }

    // state is ignored; any callback with a non-null device sends TRUE under the original what,
    // and a null device sends FALSE.
    private void onStateChange(Message message, int state, BleDevice bleDevice) {
        if(bleDevice != null){
            sendRecycledWithData(message, message.what, Boolean.TRUE);
        }else{
            sendRecycledWithData(message, message.what, Boolean.FALSE);
        }
    }


    public void init(Message message){
        // Set to 0 before connecting so handleSetPwdResult answers with the init codes 1 and 2
        // rather than 8 and 9.
        this.process = 0;

        Object[] params = (Object[]) message.obj;
        // Layout of obj: mac, command, deviceId, password, autoAdd. Index 2 must be a Long and index
        // 4 a Boolean, or the unboxing cast throws ClassCastException.
        String mac = (String) params[0];
        command = (String) params[1];
        deviceId = (long) params[2];
        password = (String) params[3];
        autoAdd = (boolean) params[4];
        // Starts the chain: fetch the keep-connect command, then startConnect.
        requestKeepConnect(message, mac);
    }

    // obj layout: deviceId (Long), value string, title. The value must parse as an int or parseInt
    // throws. The raw string's length is sent separately, so leading zeros still count: "0123" is
    // converted from 123 but sent with length 4.
    public void remoteSettings(Message message) {
        Object[] params = (Object[]) message.obj;
        long deviceId = (long) params[0];
        String val = (String) params[1];
        String type = (String) params[2];
        PwdSettingsBody body = new PwdSettingsBody();
        body.setDevice_id(deviceId);
        body.setToken(token);
        body.setTitle(type);
        body.setValue(DateUtils.toValue(Integer.parseInt(val)));
        body.setLength(val.length());
        subscribeLogged(mModel.requestPasswordRemoteSettings(body), message, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                // Code 401 returns without sending anything to the view.
                if(response.getCode() == 401)return;
                if(response.isSuccess()){
                    // Success re-sends the original what, code 1000 is sent as what 2, and any
                    // other failure goes out as -1 with the server message.
                    sendNotRecycled(message, message.what);
                }else if(response.getCode() == 1000){
                    sendNotRecycled(message, 2);
                }else{
                    sendWithData(message, -1, response.getMessage());
                }
            }
        });
    }

    public void requestShareDetail(Message message) {
        // obj must be a boxed Long, or the cast fails.
        long shareId = (long) message.obj;
        applyLoadingTransform(mModel.requestShareDetail(shareId, token), message)
                .subscribe(new ResponseObserver<ShareDetailResponse>() {
                    @Override
                    public void onNext(ShareDetailResponse response) {
                        if(response.getCode() == 401)return;
                        if(response.isSuccess()){
                            sendWithData(message, message.what, response.getData());
                        }else{
                            sendWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse error reaches the view as -1 with a fixed no-network
                        // text.
                        sendWithData(message, -1, "暂无网络");
                    }
                });
    }

    // Builds the same body as remoteSettings, but forwards the reply data on success. There is no
    // 401 check, so a 401 reply that is not a success falls through to the -1 branch.
    public void passwordBleCmd(Message message) {
        Object[] params = (Object[]) message.obj;
        long deviceId = (long) params[0];
        String val = (String) params[1];
        String type = (String) params[2];
        PwdSettingsBody body = new PwdSettingsBody();
        body.setDevice_id(deviceId);
        body.setToken(token);
        body.setTitle(type);
        body.setValue(DateUtils.toValue(Integer.parseInt(val)));
        body.setLength(val.length());
        subscribeWithRelease(mModel.requestPasswordBleCmd(body), message, new ResponseObserver<PasswordBleCmdResponse>() {
            @Override
            public void onNext(PasswordBleCmdResponse response) {
                if(response.isSuccess()){
                    sendWithData(message, message.what, response.getData());
                }else if(response.getCode() == 1000){
                    sendNotRecycled(message, 2);
                }else{
                    sendWithData(message, -1, response.getMessage());
                }
            }
        });
    }

    public void generateTempPwd(Message message) {
        Map<String, String> params = (Map<String, String>) message.obj;
        Observable<GenerateTempPwdResponse> observable = mModel.requestGenerateTempPwd(params);
        ResponseObserver<GenerateTempPwdResponse> observer = new ResponseObserver<GenerateTempPwdResponse>() {
            @Override
            public void onNext(GenerateTempPwdResponse response) {
                if (response.isSuccess()) {
                    sendWithData(message, message.what, response.getData());
                } else {
                    sendWithData(message, -1, response.getMessage());
                }
            }
        };
        // what 3 picks subscribeWithRelease and any other what picks subscribeLogged; both share
        // the same observer and result codes.
        if(message.what == 3){
            subscribeWithRelease(observable, message, observer);
        }else{
            subscribeLogged(observable, message, observer);
        }
    }
    public void generateQuickTempPwd(Message message) {
        QuickTempPwdBody body = (QuickTempPwdBody) message.obj;
        subscribeLogged(mModel.requestGenerateQuickTempPwd(body), message, new ResponseObserver<QuickTempPwdResponse>() {
            @Override
            public void onNext(QuickTempPwdResponse response) {
                if(response.isSuccess()){
                    sendWithData(message, message.what, response.getData());
                }else if(response.getCode() == 3302){
                    sendNotRecycled(message, 2);
                }else{
                    sendWithData(message, -1, response.getMessage());
                }
            }
        });
    }

    // obj is the form map passed to the request unchanged.
    public void createTempPwd(Message message) {
        Map<String, String> params = (Map<String, String>) message.obj;
        subscribeLogged(mModel.requestCreateTempPwd(params), message, new ResponseObserver<CreateTempPwdResponse>() {
            @Override
            public void onNext(CreateTempPwdResponse response) {
                if(response.isSuccess()){
                    // The result is written into this message itself and dispatched with handleMessageToTargetUnrecycle(); on
                    // failure what becomes -1 and obj holds the server text.
                    message.obj = response.getData();
                }else{
                    message.obj = response.getMessage();
                    message.what = -1;
                }
                // The message is dispatched without recycling, so the caller may still read obj
                // and what.
                message.handleMessageToTargetUnrecycle();
            }
        });
    }

    public void requestSetTempPwd(Message message) {
        // Layout of obj: mac, createTime, limitRaw, passwordRaw, start date, end date, and the count
        // limit at index 6, which is read only when limitRaw is 1.
        final Object[] objs = (Object[]) message.obj;
        final String mac = (String) objs[0];
        long createTime = (long) objs[1];
        int limitRaw = (int) objs[2];
        String passwordRaw = (String) objs[3];
        String dateStart = (String) objs[4];
        String dateEnd = (String) objs[5];
        // Form for the set request. Example: limitRaw 1 and objs[6] = 5 gives count_limit "5" and
        // type "4"; any other limitRaw omits count_limit and sends type "3".
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("device_id", createTime + "");
        params.put("value_raw", passwordRaw);
        params.put("start_date", dateStart);
        params.put("end_date", dateEnd);
        if(limitRaw == 1){
            String limitRawStr = String.valueOf((int) objs[6]);
            params.put("count_limit", limitRawStr);
            params.put("type", "4");
        }else{
            params.put("type", "3");
        }

        Map<String, String> map1 = new HashMap<>();
        map1.put("token", token);
        map1.put("mac", mac);
        Observable<RequestCmdResponse> keepObservable = mModel.requestKeepConnectCommand(map1);

        Observable<SetTempPwdResponse> setObservable = mModel.requestSetTempPwdCommand(params);
        // zip pairs the keep-connect reply with the set reply, so the observer runs only once both
        // have emitted.
        Observable
                .zip(keepObservable, setObservable, (t1, t2) -> {
                    MixResponse<RequestCmdResponse, SetTempPwdResponse> mixResponse = new MixResponse<>();
                    mixResponse.setT1(t1);
                    mixResponse.setT2(t2);
                    return mixResponse;
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MixResponse<RequestCmdResponse, SetTempPwdResponse>>() {
                    @Override
                    public void onNext(MixResponse<RequestCmdResponse, SetTempPwdResponse> response) {
                        if(response.isSuccess()){
                            String keepData = response.getT1().getData();
                            // Id and command come from the set reply, and process becomes 1 before
                            // connecting so the lock's answer maps to codes 8 and 9.
                            deviceId = response.getT2().getData().getId();
                            command = response.getT2().getData().getCmd();
                            process = 1;
                            startConnect(mac, message, keepData);
                        }else{
                            // A failure of the combined reply is sent as what 5 with its message.
                            sendWithData(message, 5, response.getMessage());
                        }
                    }
                });
    }

    // obj is the key id as a boxed Long. is_remote is fixed at "1". Code 1000 maps to what 1 here,
    // not 2.
    public void deleteKey(Message message) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("token", token);
        requestParams.put("is_remote", "1");
        long pkKey = (long) message.obj;
        applyLoadingTransform(mModel.requestDeleteKey(requestParams, pkKey), message)
                .subscribe(new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.getCode() == 401) {
                            return;
                        }
                        if (response.isSuccess()) {
                            sendNotRecycled(message, message.what);
                        } else if(response.getCode() == 1000){
                            sendNotRecycled(message, 1);
                        }else {
                            sendWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendWithData(message, -1, "暂无网络");
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Disconnects the shared connector before base teardown, so a link opened by startConnect
        // does not outlive the presenter.
        BleConnector.getInstance().disconnect();
        super.onDestroy();
    }

    // Called on connector state 7. The time request takes only the token, while the keep-connect
    // request also needs the mac.
    public final void updateTimeAndConnect(Message message, String mac) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("mac", mac);
        Observable<RequestCmdResponse> timeObservable = mModel.requestUpdateTimeCommand(token);
        Observable<RequestCmdResponse> keepObservable = mModel.requestKeepConnectCommand(map);

        Observable
                .zip(timeObservable, keepObservable, (t1, t2) -> {
                    MixResponse<RequestCmdResponse, RequestCmdResponse> mixResponse = new MixResponse<>();
                    mixResponse.setT1(t1);
                    mixResponse.setT2(t2);
                    return mixResponse;
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MixResponse<RequestCmdResponse, RequestCmdResponse>>() {
                    @Override
                    public void onNext(MixResponse<RequestCmdResponse, RequestCmdResponse> response) {
                        if(response.getCode() == 401)return;
                        if(response.isSuccess()){
                            // Both command strings go to the lock in one writeWithKeepCommand
                            // call; the connector's later states continue the flow.
                            BleConnector.getInstance().writeWithKeepCommand(response.getT1().getData(), response.getT2().getData());
                        }else{
                            // On a failed reply or an error, the link is dropped before the view
                            // is told, so no half-finished session remains.
                            BleConnector.getInstance().disconnect();
                            sendWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        BleConnector.getInstance().disconnect();
                        sendWithData(message, -1, "暂无网络");
                    }
                });
    }

    // Fetches the keep-connect command for this mac and passes it to startConnect. A failed reply
    // is sent recycled with its message, while a network error uses sendWithData with the fixed
    // text.
    public final void requestKeepConnect(Message message, final String mac){
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("mac", mac);
            mModel.requestKeepConnectCommand(map)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(this::addDispose)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<RequestCmdResponse>() {
                        @Override
                        public void onNext(RequestCmdResponse response) {
                            if(response.getCode() == 401)return;
                            if(response.isSuccess()){
                                String keepData = response.getData();
                                startConnect(mac, message, keepData);
                            }else{
                                sendRecycledWithData(message, -1, response.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            sendWithData(message, -1, "暂无网络");
                        }
                    });
    }

    public final void startConnect(String mac, Message message, String keepData) {
        // Returns without connecting when process is -1.
        if(process == -1){
            Logger.d("you need set process before connect device --->");
            return;
        }
        // 步骤1 设置连接结果回调
        BleConnector.getInstance().setWriteCallback((isSuccess, msg) -> {
            onConnectResult(message, isSuccess, msg);
        });
        // 步骤2 设置连接状态监听
        BleConnector.getInstance().setStateListener(state -> {
            onDeviceEvent(message, keepData, mac, state);
        });

        // 步骤3 设置接受连接结果回调
        BleConnector.getInstance().setDataListener(data -> {
            onResponseData(message, data);
        });
        // 步骤4 开始链接设备
        BleConnector.getInstance().connect(mac);
    }

    // Every data packet from the lock is parsed as the final reply to the written command.
    private void onResponseData(Message message, byte[] data) {
        parseResponse(message, data);
    }

    // Only failed writes are reported, as -23; a successful write says nothing, and the outcome
    // arrives through the data listener.
    private void onConnectResult(Message message, boolean isSuccess, String msg) {
        if(!isSuccess){
            sendRecycled(message, -23);
        }
    }

    // Maps connector states to view codes or next steps. States 3, 7 and 8 advance the session in
    // that order of use: keep-connect, time update, command write. States without a case are
    // ignored.
    private void onDeviceEvent(Message message, String keepData, String mac, int state) {
        switch (state){
            case 1:
                sendRecycled(message, -19);
                break;
            case 2:
                sendRecycled(message, -3);
                break;
            case 3:
                // 发送保持连接指令
                listenConnectResult(keepData);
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
                // 请求更新时间指令
                updateTimeAndConnect(message, mac);
                break;
            case 8:
                // 写入指令
                BleConnector.getInstance().sendCommand(command);
                break;
            case 9:
                sendRecycled(message, -4);
                break;
        }
    }

    // Hands the keep-connect command string to the connector as is.
    private void listenConnectResult(String commend) {
        BleConnector.getInstance().keepConnect(commend);
    }

    public final void parseResponse(Message message, byte[] response) {
        // The link is dropped before parsing, so one reply ends the session whatever it holds.
        BleConnector.getInstance().disconnect();
        // The reply is accepted when hasStatusBits is false and the unsigned byte at index 4 is
        // 0x0F; otherwise the failure goes to the server and the view gets -25. Because of the
        // short-circuit, index 4 is read only when hasStatusBits is false.
        if (!PacketCodec.hasStatusBits(response) && (response[4] & 0xff) == 0x0F) {
            handleSetPwdResult(message, response);
        } else {
            reportAddFailed();
            sendRecycled(message, -25);
        }
    }

    public final void handleSetPwdResult(Message message, byte[] response) {
        // Reads the status as an unsigned byte at index 6, so an accepted reply needs at least
        // seven bytes. A status other than 0, 1 or 2 sends nothing to the view.
        int responseStatus = response[6] & 0xff;
        switch (responseStatus){
            // 成功
            case 0:
                reportAddSuccess(message);
                break;
            // 设置失败
            case 2:
                // Example: process 1 with status 2 posts the failure to the server and sends what
                // 9; with process 0 it sends what 1.
                reportAddFailed();
                if(this.process == 0){
                    sendRecycled(message, 1);
                }else{
                    sendRecycled(message, 9);
                }
                break;
            case 1:
                if(this.process == 0){
                    if(autoAdd){
                        reportAddSuccess(message);
                    }else{
                        sendRecycled(message, 2);
                    }
                }else {
                    sendRecycled(message, 8);
                }
                break;
        }
    }

    // 设置失败，上报服务器
    public final void reportAddFailed() {
        // Fire-and-forget: the reply is ignored. It posts against the current deviceId field, so
        // that field must already match the lock being handled.
        AddPwdFailBody body = new AddPwdFailBody();
        body.setToken(token);
        mModel.postAddPasswordFailed(deviceId, body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                    }
                });
    }

    // The view gets its original what only after the server accepts the success post; a server
    // failure or network error becomes -1, even though the lock already accepted the password.
    public final void reportAddSuccess(Message message) {
        mModel.postKeyAddSuccess(deviceId, token)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if(response.getCode() == 401)return;
                        if(response.isSuccess()){
                            // The password goes in str and the deviceId as the data, keeping the
                            // original what.
                            message.str = password;
                            sendRecycledWithData(message, message.what, deviceId);
                        }else{
                            sendRecycledWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }
}
