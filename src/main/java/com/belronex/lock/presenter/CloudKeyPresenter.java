/*
 * Turns view requests carried in a Message into MainRepository calls for cloud keys, and answers
 * through the same Message. On success most handlers send the response data under the original
 * msg.what. On failure they send the server message under what -1. The share calls send no data on
 * success. The delete and sync calls chain a reload with flatMap, so the caller gets the refreshed
 * list. A failed first step becomes a response of the reload's type, carrying that step's code and
 * message. Every request uses the token field that the constructor fills.
 */
package com.belronex.lock.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import app.bootstrap.ResponseObserver;

import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.entity.request.Share2AccountBody;
import com.belronex.lock.model.entity.request.ShareCloudKeyBody;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.CloudKeyDeviceResponse;
import com.belronex.lock.model.entity.response.CloudKeyResponse;
import com.belronex.lock.model.entity.response.MixResponse;
import com.belronex.lock.model.entity.response.NotCloudKeyResponse;
import com.belronex.lock.model.entity.response.RealNameAuthKeyResponse;

import me.jessyan.art.di.component.AppComponent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.art.mvp.Message;

/**
 * 云钥匙
 */
public class CloudKeyPresenter extends BaseNormalPresenter<MainRepository> {

    /**
     * Reads the saved token once, when the presenter is built. The methods in this class use that
     * field afterwards and do not read the stored value again.
     */
    public CloudKeyPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(MainRepository.class));
        token = SPUtils.getInstance().getString("token");
        // The handler is built with this presenter and kept in the public responseHandler field.
        responseHandler = new PresenterHandler(this);
    }

    /**
     * msg.obj must be an Object[] with a Long key id at index 0 and an Integer scene at index 1;
     * other boxed types fail the casts with ClassCastException. The key id is sent as id_card_id.
     */
    public void requestRealNameAuthKey(Message msg) {
        Object[] arr = (Object[]) msg.obj;
        Map<String, String> params = tokenParams();
        long keyId = (Long) arr[0];
        int scene = (Integer) arr[1];
        params.put("id_card_id", String.valueOf(keyId));
        params.put("scene", String.valueOf(scene));
        subscribeLogged(mModel.requestRealNameAuthKey(params), msg, new ResponseObserver<RealNameAuthKeyResponse>() {
            @Override
            public void onNext(RealNameAuthKeyResponse response) {
                if (response.isSuccess()) {
                    sendWithData(msg, msg.what, response.getData());
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * Syncs the key, then reloads the real-name keys of the same id card, so the caller receives
     * the refreshed key list rather than the sync result. msg.obj holds [0] a Long characteristic id
     * and [1] a Long id card id.
     */
    public void syncCloudKey(Message msg) {
        Object[] arr = (Object[]) msg.obj;
        long characteristicID = (Long) arr[0];
        long idCardID = (Long) arr[1];

        // The reload parameters are built before the chain starts, so the lambda below captures a
        // finished map holding the id card id.
        Map<String, String> params = tokenParams();
        params.put("id_card_id", String.valueOf(idCardID));
        // The sync request takes the characteristic id and token directly. Its response feeds
        // fetchRealNameAuthKeyForSync, which either starts the reload or emits a
        // RealNameAuthKeyResponse holding the sync failure, so one observer handles both outcomes.
        subscribeLogged(mModel.sync2CloudKey(characteristicID, token)
                        .flatMap(response -> fetchRealNameAuthKeyForSync(params, response)),
                msg, new ResponseObserver<RealNameAuthKeyResponse>() {

                    @Override
                    public void onNext(RealNameAuthKeyResponse response) {
                        if (response.isSuccess()) {
                            sendWithData(msg, msg.what, response.getData());
                        } else {
                            sendWithData(msg, -1, response.getMessage());
                        }
                    }
                });
    }

    public void loadCloudKeyOverview(Message msg) {
        // zip waits for one item from each request and combines them. If both succeed, both
        // responses go into the MixResponse. Otherwise the first failing one supplies code and
        // message, so when both fail, the cloud key request's error is the one reported.
        subscribeLogged(Observable.zip(mModel.requestCloudKey(token), mModel.requestUncompletedCloudKeyDevice(token), (response1, response2) -> {
            MixResponse<CloudKeyResponse, CloudKeyDeviceResponse> response = new MixResponse<>();
            if (response1.isSuccess() && response2.isSuccess()) {
                response.setT1(response1);
                response.setT2(response2);
            } else if (!response1.isSuccess()) {
                response.setCode(response1.getCode());
                response.setMessage(response1.getMessage());
            } else {
                response.setCode(response2.getCode());
                response.setMessage(response2.getMessage());
            }
            return response;
        }), msg, new ResponseObserver<MixResponse<CloudKeyResponse, CloudKeyDeviceResponse>>() {

            @Override
            public void onNext(MixResponse<CloudKeyResponse, CloudKeyDeviceResponse> response) {
                if (response.isSuccess()) {
                    // The whole MixResponse goes to the view, not a getData() value, so the view
                    // can read the key list from T1 and the pending devices from T2.
                    sendWithData(msg, msg.what, response);
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * msg.obj holds [0] page, [1] keyword and [2] type; the (int) casts need Integer values.
     */
    public void loadCloudKeyDevices(Message msg) {
        Object[] arr = (Object[]) msg.obj;
        int page = (int) arr[0];
        String keyword = (String) arr[1];
        int type = (int) arr[2];
        // This map is built by hand with the token rather than through tokenParams().
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("page", String.valueOf(page));
        // TextUtils.isEmpty treats null and "" alike, so either one leaves keyword out of the
        // query.
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        // A type of 0 sends no cloud_type filter. For example, type 2 adds cloud_type=2. page is
        // sent in every case.
        if (type != 0) {
            params.put("cloud_type", String.valueOf(type));
        }
        subscribeLogged(mModel.requestCloudKeyDevice(params), msg, new ResponseObserver<CloudKeyDeviceResponse>() {

            @Override
            public void onNext(CloudKeyDeviceResponse response) {
                if (response.isSuccess()) {
                    sendWithData(msg, msg.what, response.getData());
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * msg.obj must be a boxed Long device id.
     */
    public void loadNotCloudKeyDevices(Message msg) {
        // The cast needs a boxed Long; an Integer in msg.obj throws ClassCastException.
        long deviceId = (Long) msg.obj;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("device_id", String.valueOf(deviceId));
        subscribeLogged(mModel.requestNotCloudKey(params), msg, new ResponseObserver<NotCloudKeyResponse>() {

            @Override
            public void onNext(NotCloudKeyResponse response) {
                if (response.isSuccess()) {
                    sendWithData(msg, msg.what, response.getData());
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    public void loadUncompletedCloudKeyDevices(Message msg) {
        // Sends only the token. It is the same request that loadCloudKeyOverview zips with the key
        // list, used here on its own.
        subscribeLogged(mModel.requestUncompletedCloudKeyDevice(token), msg, new ResponseObserver<CloudKeyDeviceResponse>() {

            @Override
            public void onNext(CloudKeyDeviceResponse response) {
                if (response.isSuccess()) {
                    sendWithData(msg, msg.what, response.getData());
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    public void deleteCloudKey(Message msg) {
        // msg.obj must be a boxed Long; it is sent as characteristic_id.
        long keyId = (Long) msg.obj;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("characteristic_id", String.valueOf(keyId));
        // After a delete, fetchCloudKey reloads the full cloud key list, so on success the view
        // receives the new list data rather than the delete result.
        subscribeLogged(mModel.deleteCloudKey(params)
                        .flatMap(this::fetchCloudKey),
                msg, new ResponseObserver<CloudKeyResponse>() {
                    @Override
                    public void onNext(CloudKeyResponse response) {
                        if (response.isSuccess()) {
                            sendWithData(msg, msg.what, response.getData());
                        } else {
                            sendWithData(msg, -1, response.getMessage());
                        }
                    }
                });
    }

    /**
     * msg.obj holds [0] a Long id passed to deleteAuthCloudKey and [1] a Long id card id, which is
     * used afterwards to reload that card's real-name keys.
     */
    public void deleteAuthCloudKey(Message msg) {
        Object[] arr = (Object[]) msg.obj;
        long id = (Long) arr[0];
        long idCardid = (Long) arr[1];

        // Only the id card id goes into this map, because the key id is passed to
        // deleteAuthCloudKey separately.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("id_card_id", String.valueOf(idCardid));
        // The delete response decides, through fetchRealNameAuthKey, whether that card's real-name
        // keys are reloaded.
        subscribeLogged(mModel.deleteAuthCloudKey(id, token)
                        .flatMap(response -> fetchRealNameAuthKey(params, response)),
                msg, new ResponseObserver<RealNameAuthKeyResponse>() {

                    @Override
                    public void onNext(RealNameAuthKeyResponse response) {
                        if (response.isSuccess()) {
                            sendWithData(msg, msg.what, response.getData());
                        } else {
                            sendWithData(msg, -1, response.getMessage());
                        }
                    }
                });
    }

    /**
     * Returns a raw ObservableSource so it fits flatMap after any BaseResponse. On success it
     * starts a fresh cloud key request. Otherwise it emits a new CloudKeyResponse carrying the
     * failed call's code and message, which keeps the stream type CloudKeyResponse for the
     * observer.
     */
    private ObservableSource fetchCloudKey(BaseResponse response) throws Exception {
        if (response.isSuccess()) {
            return mModel.requestCloudKey(token);
        } else {
            CloudKeyResponse data = new CloudKeyResponse();
            data.setCode(response.getCode());
            data.setMessage(response.getMessage());
            return Observable.just(data);
        }
    }

    /**
     * Same shape as fetchCloudKey, but for real-name keys. Success runs the request with the given
     * params; failure emits a RealNameAuthKeyResponse holding the failed call's code and message.
     */
    private ObservableSource fetchRealNameAuthKey(Map<String, String> params, BaseResponse response) throws Exception {
        if (response.isSuccess()) {
            return mModel.requestRealNameAuthKey(params);
        } else {
            RealNameAuthKeyResponse data = new RealNameAuthKeyResponse();
            data.setCode(response.getCode());
            data.setMessage(response.getMessage());
            return Observable.just(data);
        }
    }

    /**
     * msg.obj holds [0] a mobile number and [1] a primitive long[] of key ids; a Long[] or a List
     * would fail the cast.
     */
    public void shareCloudKeyToAccount(Message msg) {
        Object[] objs = (Object[]) msg.obj;
        String mobile = (String) objs[0];
        long[] ids = (long[]) objs[1];
        Share2AccountBody body = new Share2AccountBody();
        body.setToken(token);
        body.setMobile(mobile);
        body.setIds(ids);
        subscribeLogged(mModel.shareCloudKey2Account(body), msg, new ResponseObserver<BaseResponse>() {

            @Override
            public void onNext(BaseResponse response) {
                if (response.isSuccess()) {
                    // Sharing returns nothing to show, so success replies with msg.what alone.
                    sendNotRecycled(msg, msg.what);
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * msg.obj holds [0] the device id list and [1] the key id list, which are read in reverse
     * order below. The casts are unchecked, so wrong element types are not caught here.
     */
    public void shareCloudKeyToDevices(Message msg) {
        Object[] objs = (Object[]) msg.obj;
        List<Long> ids = (List<Long>) objs[1];
        List<Long> deviceIds = (List<Long>) objs[0];
        ShareCloudKeyBody body = new ShareCloudKeyBody();
        body.setToken(token);
        body.setDevice_ids(deviceIds);
        body.setIds(ids);
        subscribeLogged(mModel.shareCloudKey2Device(body), msg, new ResponseObserver<BaseResponse>() {

            @Override
            public void onNext(BaseResponse response) {
                if (response.isSuccess()) {
                    sendNotRecycled(msg, msg.what);
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * Used by syncCloudKey. It behaves like fetchRealNameAuthKey: it reloads with params after a
     * successful step, or emits the failed step's code and message.
     */
    private ObservableSource fetchRealNameAuthKeyForSync(Map<String, String> params, BaseResponse response) throws Exception {
        if (response.isSuccess()) {
            return mModel.requestRealNameAuthKey(params);
        } else {
            RealNameAuthKeyResponse data = new RealNameAuthKeyResponse();
            data.setCode(response.getCode());
            data.setMessage(response.getMessage());
            return Observable.just(data);
        }
    }

    /**
     * Public handler, set in the constructor with this presenter.
     */
    public PresenterHandler responseHandler;
}
