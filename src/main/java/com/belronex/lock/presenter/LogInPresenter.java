/*
 * Presenter for account actions: SMS captcha, login by captcha or password, weixin login, phone
 * and password changes, user-info refresh and account cancellation. Each public method unpacks its
 * input from message.obj, builds a parameter map, subscribes to a MainRepository request and
 * answers the view through the same Message, usually keeping its what on success and using -1 with
 * the server message on failure. Both login paths flatMap the login reply into a user-info
 * request, so one observer handles both steps. cacheUserInfo then copies the profile into SPUtils,
 * whose keys such as "token", "mobile" and "pwd_state" are the state these methods share.
 */
package com.belronex.lock.presenter;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SPUtils;
import app.bootstrap.AppInitializer;
import app.bootstrap.ResponseObserver;
import app.common.LocationUtils;
import app.common.SignUtils;

import cn.jpush.android.api.JPushInterface;

import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.database.Device;
import com.belronex.lock.model.entity.request.ModifyPhoneBody;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.LogInResponse;
import com.belronex.lock.model.entity.response.UserInfoResponse;
import com.belronex.lock.model.entity.response.WeixinLogInResponse;

import me.jessyan.art.di.component.AppComponent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.art.mvp.Message;

public class LogInPresenter extends BaseNormalPresenter<MainRepository> {
    /**
     * The repository manager supplies the MainRepository that the base class exposes as mModel.
     */
    public LogInPresenter(@NonNull AppComponent componentApp) {
        super(componentApp.repositoryManager().createRepository(MainRepository.class));
    }

    public void sendCaptcha(final Message message) {
        // message.obj must be the phone number; the sign covers "auth-sms" joined to it, so mobile
        // 123 is signed as "auth-sms123".
        String phoneNumber = (String) message.obj;
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("sign", SignUtils.sign("auth-sms" + phoneNumber));
        subscribeWithOptions(mModel.requestCaptcha(params), message, true, true, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse messageResponse) {
                if (messageResponse.isSuccess()) {
                    sendNotRecycled(message, message.what);
                } else {
                    sendWithData(message, -1, messageResponse.getMessage());
                }
            }
        });
    }

    public void logIn(final Message message) {
        // message.obj is {phone, secret}; arg1 picks the meaning of the secret: 0 sends it as an
        // SMS captcha to requestLogIn, and any other value sends it as a password to
        // requestLogInByPassword.
        Object[] params = (Object[]) message.obj;
        String phoneNumber = (String) params[0];
        String password = (String) params[1];
        Map<String, String> paramsMap = tokenParams();
        paramsMap.put("mobile", phoneNumber);
        paramsMap.put("phone_model", Build.MODEL);
        // The device code is signed here, while weixinLogIn sends it unsigned.
        paramsMap.put("device_code",SignUtils.sign(LocationUtils.getDeviceCode()));
        Observable<LogInResponse> responseObservable;
        if (message.arg1 == 0) {
            paramsMap.put("captcha", password);
            responseObservable = mModel.requestLogIn(paramsMap);
        } else {
            paramsMap.put("password", password);
            responseObservable = mModel.requestLogInByPassword(paramsMap);
        }

        // The flatMap makes every outcome arrive as a UserInfoResponse, so a failed login reaches
        // onNext carrying the login's own code and message.
        subscribeWithOptions(responseObservable.flatMap(this::onLogInResponse), message, true, true, new ResponseObserver<UserInfoResponse>() {
            @Override
            public void onNext(UserInfoResponse messageResponse) {
                if (messageResponse.isSuccess()) {
                    cacheUserInfo(messageResponse);
                    sendNotRecycled(message, message.what);
                } else {
                    sendWithData(message, -1, messageResponse.getMessage());
                }
            }
        });
    }

    /**
     * On success all locally stored Device entities are removed, and the token is saved under
     * "token" before it is used for the user-info request. On failure the login code and message
     * are wrapped in a new UserInfoResponse and emitted through Observable.just.
     */
    private ObservableSource onLogInResponse(LogInResponse response) throws Exception {
        if (response.isSuccess()) {
            AppInitializer.getBoxStore().boxFor(Device.class).removeAll();
            String token = response.getData().getToken();
            //緩存Token
            SPUtils.getInstance().put("token", token);
            return mModel.requestUserInfo(token);
        } else {
            UserInfoResponse userInfoResponse = new UserInfoResponse();
            userInfoResponse.setCode(response.getCode());
            userInfoResponse.setMessage(response.getMessage());
            return Observable.just(userInfoResponse);
        }
    }

    public void modifyPhone(final Message message) {
        // message.obj must be a ModifyPhoneBody; this method subscribes directly after
        // applyLoadingTransform and handles onError itself instead of using subscribeWithOptions.
        ModifyPhoneBody body = (ModifyPhoneBody) message.obj;
        applyLoadingTransform(mModel.requestModifyPhone(body), message).subscribe(new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse messageResponse) {
                // Only success stores the new number under "mobile"; failure switches what to -1,
                // and both outcomes are delivered to the target.
                if (messageResponse.isSuccess()) {
                    String phone = body.getMobile();
                    SPUtils.getInstance().put("mobile", phone);
                } else {
                    message.what = -1;
                }
                message.handleMessageToTarget();
            }

            @Override
            public void onError(@NonNull Throwable t) {
                // Errors also reach the view, with what -1.
                message.what = -1;
                message.handleMessageToTarget();
            }
        });
    }

    public void setPassword(final Message message) {
        // message.obj is {mobile, captcha, password}; an empty or null captcha means a
        // token-authenticated change through tokenParams, otherwise a captcha-based reset that
        // sends mobile and captcha without token parameters.
        Object[] params = (Object[]) message.obj;
        String mobile = (String) params[0];
        String captcha = (String) params[1];
        String password = (String) params[2];
        Map<String, String> paramsMap;
        if (TextUtils.isEmpty(captcha)) {
            paramsMap = tokenParams();
            paramsMap.put("password", password);
        } else {
            paramsMap = new HashMap<>();
            paramsMap.put("mobile", mobile);
            paramsMap.put("captcha", captcha);
        }
        // This runs for both branches, so it is what adds the password in the captcha branch.
        paramsMap.put("password", password);
        subscribeWithOptions(mModel.requestSetPwd(paramsMap), message, true, true, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse messageResponse) {
                if (messageResponse.isSuccess()) {
                    // The local flag becomes 1; the true argument makes blankj SPUtils commit
                    // synchronously instead of applying.
                    SPUtils.getInstance().put("pwd_state", 1, true);
                    sendNotRecycled(message, message.what);
                } else {
                    sendWithData(message, -1, messageResponse.getMessage());
                }
            }
        });
    }

    public void fetchUserInfo(final Message message) {
        // token is the inherited field; when it is empty no request is made.
        if (!TextUtils.isEmpty(token)) {
            subscribeWithOptions(mModel.requestUserInfo(token), message, true, true, new ResponseObserver<UserInfoResponse>() {
                @Override
                public void onNext(UserInfoResponse messageResponse) {
                    if (messageResponse.isSuccess()) {
                        cacheUserInfo(messageResponse);
                        sendNotRecycled(message, message.what);
                    } else {
                        sendWithData(message, -1, messageResponse.getMessage());
                    }
                }
            });
        } else {
            // The -33 code lets the view tell a missing token apart from a failed request, which
            // arrives as -1.
            message.what = -33;
            message.handleMessageToTargetUnrecycle();
        }
    }

    public void weixinLogIn(final Message message) {
        // message.obj is the weixin authorization code; unlike logIn, no tokenParams are added.
        String code = (String) message.obj;
        String deviceModel = Build.MODEL;
        String deviceID = LocationUtils.getDeviceCode();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("code", code);
        paramsMap.put("phone_model", deviceModel);
        paramsMap.put("device_code", deviceID);
        subscribeWithOptions(mModel.requestWeixinLogin(paramsMap).flatMap(this::onWeixinLogInResponse), message, true, true, new ResponseObserver<UserInfoResponse>() {
            @Override
            public void onNext(UserInfoResponse messageResponse) {
                if (messageResponse.isSuccess()) {
                    cacheUserInfo(messageResponse);
                    sendNotRecycled(message, message.what);
                } else {
                    // A 4010 code arrives from onWeixinLogInResponse without a message and is
                    // resent with what 3, so the view can take a separate path instead of showing
                    // an error.
                    if (messageResponse.getCode() == 4010) {
                        sendNotRecycled(message, 3);
                    } else {
                        sendWithData(message, -1, messageResponse.getMessage());
                    }
                }
            }
        });
    }

    private ObservableSource onWeixinLogInResponse(WeixinLogInResponse response) throws Exception {

        // The success path matches onLogInResponse: stored Device entities are cleared, the token
        // is cached, then user info is requested.
        if (response.isSuccess()) {
            AppInitializer.getBoxStore().boxFor(Device.class).removeAll();
            String token = response.getData().getToken();
            //緩存Token
            SPUtils.getInstance().put("token", token);
            return mModel.requestUserInfo(token);
        } else {
            // For 4010 only the code is propagated, so the observer can tell it apart from other
            // failures, which also carry the server's message.
            if (response.getCode() == 4010) {
                UserInfoResponse weixinResponse = new UserInfoResponse();
                weixinResponse.setCode(4010);
                return Observable.just(weixinResponse);
            } else {
                UserInfoResponse userInfoResponse = new UserInfoResponse();
                userInfoResponse.setCode(response.getCode());
                userInfoResponse.setMessage(response.getMessage());
                return Observable.just(userInfoResponse);
            }
        }
    }

    public void cancelUser(final Message message) {
        // message.obj must be a String array {phone, captcha}.
        String params[] = (String[]) message.obj;
        String phone = params[0];
        String captcha = params[1];
        Map<String, String> paramMaps = tokenParams();
        paramMaps.put("mobile", phone);
        paramMaps.put("captcha", captcha);
        subscribeLogged(mModel.requestCancelUser(paramMaps), message, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(@NonNull BaseResponse baseResponse) {
                // Only failures change the message, to what -1 with the server text in obj; on
                // success the view receives it unchanged.
                if (!baseResponse.isSuccess()) {
                    message.what = -1;
                    message.obj = baseResponse.getMessage();
                }
                message.handleMessageToTarget();
            }
        });

    }

    /**
     * Profile fields go to SPUtils, with mobile and name committed synchronously, and user_id is
     * stored as the string form of the numeric id. The push alias is derived from that id through
     * formatAlias and sent with sequence 0 only when it differs from the stored "jpush_alias";
     * this method never writes that key itself.
     */
    public final void cacheUserInfo(UserInfoResponse userInfoResponse) {
        SPUtils.getInstance().put("mobile", userInfoResponse.getData().getMobile(), true);
        SPUtils.getInstance().put("name", userInfoResponse.getData().getName(), true);
        SPUtils.getInstance().put("user_id", String.valueOf(userInfoResponse.getData().getId()));
        SPUtils.getInstance().put("avatar", userInfoResponse.getData().getAvatar());
        String jPushAlias = LocationUtils.formatAlias(String.valueOf(userInfoResponse.getData().getId()));
        SPUtils.getInstance().put("pwd_state", userInfoResponse.getData().getIs_set_password());
        // When permission is null the stored factory permission keeps whatever value it had
        // before.
        if (userInfoResponse.getData().getPermission() != null) {
            SPUtils.getInstance().put("key_factory_permission", userInfoResponse.getData().getPermission().getLeave_factory());
        }
        if (!jPushAlias.equals(SPUtils.getInstance().getString("jpush_alias"))) {
            JPushInterface.setAlias(AppInitializer.getApplication(), 0, jPushAlias);
        }
    }
}
