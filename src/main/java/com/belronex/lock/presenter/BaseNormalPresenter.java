/*
 * Base presenter that holds the request plumbing the presenters in this package share. It reads
 * the token from SPUtils when created and builds token maps. It wraps Observables with io/main
 * scheduling, addDispose registration, optional loading display and message recycling, drops 401
 * replies, and reports results through sendMessage. It also runs the BLE keep-connect flow:
 * request a keep command for a MAC, connect, write the command when state 3 arrives, and on state
 * 7 fetch a time-update command and a fresh keep command together and write both. The flow ends by
 * calling DoneCallback on state 8. isVersionOlder compares dotted version strings.
 */
package com.belronex.lock.presenter;

import android.os.Handler;
import android.text.TextUtils;

import app.ble.connect.BleConnector;
import app.bootstrap.ResponseObserver;
import com.blankj.utilcode.util.SPUtils;
import com.orhanobut.logger.Logger;

import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.MixResponse;
import com.belronex.lock.model.entity.response.RequestCmdResponse;

import me.jessyan.art.mvp.IModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.Message;

public class BaseNormalPresenter<M extends IModel> extends BasePresenter<M> {

    /**
     * Read once when the field is initialised, so a token stored later is not seen by this
     * instance.
     */
    public String token = SPUtils.getInstance().getString("token");

    /**
     * Created during field setup, so the plain Handler constructor binds to the constructing
     * thread's Looper. The handler holds the presenter only through a WeakReference.
     */
    public PresenterHandler handler = new PresenterHandler(this);

    public BaseNormalPresenter(M rootModel) {
        super(rootModel);
    }

    public static class PresenterHandler extends Handler {

        public WeakReference<BaseNormalPresenter> presenter;

        public PresenterHandler(BaseNormalPresenter presenter) {
            this.presenter = new WeakReference<>(presenter);
        }
    }

    /**
     * Overridable entry point that delegates to the final requestKeepConnect.
     */
    public void keepConnect(MainRepository repository, String mac, Message message, DoneCallback callback) {
        requestKeepConnect(repository, mac, message, callback);
    }

    public final void requestKeepConnect(MainRepository repository, String mac, Message message, DoneCallback callback) {
        // Asks the server for the keep-connect command for this MAC. A success moves on to
        // connectDevice with that data, while a failed reply or a network error sends -1 with
        // recycling and disconnects.
        Map<String, String> map = tokenParams();
        map.put("mac", mac);
        repository.requestKeepConnectCommand(map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RequestCmdResponse>() {
                    @Override
                    public void onNext(RequestCmdResponse requestCmdResponse) {
                        if (requestCmdResponse.isSuccess()) {
                            String keepData = requestCmdResponse.getData();
                            dispatchKeepConnect(BaseNormalPresenter.this, repository, mac, keepData, message, callback);
                        } else {
                            sendRecycledWithData(message, -1, requestCmdResponse.getMessage());
                            BleConnector.getInstance().disconnect();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger.d("t ------> " + t.getMessage());
                        sendRecycledWithData(message, -1, "暂无网络");
                        BleConnector.getInstance().disconnect();
                    }
                });
    }

    public static void dispatchKeepConnect(BaseNormalPresenter baseNormalPresenter, MainRepository repository, String mac,
                                    String keepData, Message message, DoneCallback callback) {
        baseNormalPresenter.connectDevice(repository, mac, keepData, message, callback);
    }

    public final void connectDevice(MainRepository repository, String mac, String keepData, Message message, DoneCallback callback) {
        // Replaces any earlier state listener on the singleton connector, and the new listener
        // captures this call's keepData, message and callback.
        BleConnector.getInstance().setStateListener(i -> handleBleState(keepData, message, callback, repository, mac, i));
        BleConnector.getInstance().connect(mac);
    }

    private void handleBleState(String keepData, Message message, DoneCallback callback, MainRepository repository, String mac, int i) {
        // States 0 and 4 send -27 and -9 unrecycled, while states 5, 6 and 1 send -7, -8 and -19
        // recycled. State 3 writes keepData, state 7 starts the time update, state 8 runs the
        // callback when one is given, and other states are ignored.
        switch (i) {
            case 0:
                sendNotRecycled(message, -27);
                break;
            case 7:
                // Requests the time-update command and a new keep-connect command for the same
                // MAC.
                requestUpdateTimeAndKeepConnect(repository, message, mac);
                break;
            case 5:
                sendRecycled(message, -7);
                break;
            case 6:
                sendRecycled(message, -8);
                break;
            case 1:
                sendRecycled(message, -19);
                break;
            case 4:
                sendNotRecycled(message, -9);
                break;
            case 3:
                BleConnector.getInstance().keepConnect(keepData);
                break;
            case 8:
                if (callback != null) {
                    callback.onDone();
                }
                break;
        }
    }

    public final void requestUpdateTimeAndKeepConnect(MainRepository repository, Message message, String mac) {
        Map<String, String> map = tokenParams();
        map.put("mac", mac);
        // zip waits for one reply from each request and pairs them in a MixResponse. An error in
        // either request goes to onError, which sends -1 recycled and disconnects.
        Observable.zip(repository.requestUpdateTimeCommand(token),
                repository.requestKeepConnectCommand(map), (res1, res2) -> {
                    MixResponse<RequestCmdResponse, RequestCmdResponse> response = new MixResponse<>();
                    response.setT1(res1);
                    response.setT2(res2);
                    return response;
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MixResponse<RequestCmdResponse, RequestCmdResponse>>() {
                    @Override
                    public void onNext(MixResponse<RequestCmdResponse, RequestCmdResponse> response) {
                        // A 401 reply ends the call silently, with no message sent and no
                        // disconnect.
                        if (response.getCode() == 401) {
                            return;
                        }
                        if (response.isSuccess()) {
                            // Passes the time-update data first and the keep-connect data second.
                            BleConnector.getInstance().writeWithKeepCommand(response.getT1().getData(), response.getT2().getData());
                        } else {
                            sendRecycledWithData(message, -1, response.getMessage());
                            BleConnector.getInstance().disconnect();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        sendRecycledWithData(message, -1, "暂无网络");
                        BleConnector.getInstance().disconnect();
                    }
                });
    }

    /**
     * Called by handleBleState when the connector reports state 8.
     */
    public static interface DoneCallback {
        void onDone();
    }

    /**
     * Runs with no extra showLoading() call on subscribe and without message.recycle() at the end.
     * Errors are sent with handleMessageToTarget().
     */
    public <T extends BaseResponse> void subscribeRequest(Observable<T> observable, Message message,
                                                          ResponseObserver<T> responseObserver) {
        // With both flags false, errors go through sendRecycledWithData and then to the caller's
        // onError.
        subscribeWithOptions(observable, message, false, false, responseObserver);
    }

    public <T extends BaseResponse> void subscribeLogged(Observable<T> observable, Message message,
                                                         ResponseObserver<T> responseObserver) {
        // Shows loading on subscribe, drops 401 replies before the caller's observer and sends
        // network errors as -1 unrecycled, because doFinally recycles the message afterwards.
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> onSubscribeRetained(message, disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // doFinally runs after completion, error or disposal, so hideLoading() and
                    // recycle() run exactly once per subscription.
                    message.getTarget().hideLoading();
                    message.recycle();
                })
                .subscribe(new ResponseObserver<T>() {
                    @Override
                    public void onNext(T t) {
                        if (t.getCode() == 401) {
                            return;
                        }
                        responseObserver.onNext(t);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.d("request network error ----> " + throwable.getMessage());
                        sendWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * Network errors are sent unrecycled, since doFinally recycles the message.
     */
    public <T extends BaseResponse> void subscribeWithRelease(Observable<T> observable, Message message,
                                                              ResponseObserver<T> responseObserver) {
        // Like subscribeLogged, but without the showLoading()/hideLoading() calls around the request.
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(message::recycle)
                .subscribe(new ResponseObserver<T>() {
                    @Override
                    public void onNext(T t) {
                        if (t.getCode() == 401) {
                            return;
                        }
                        responseObserver.onNext(t);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.d("request network error ----> " + throwable.getMessage());
                        sendWithData(message, -1, "暂无网络");
                    }
                });
    }


    public <T extends BaseResponse> void subscribeWithOptions(Observable<T> observable,
                                                              Message message,
                                                              boolean useRecycle,
                                                              boolean keepConnect,
                                                              ResponseObserver<T> responseObserver) {
        // subscribeOn(io) runs the upstream subscription on io. The later subscribeOn(mainThread)
        // makes the doOnSubscribe steps between them, including showLoading, run on the main
        // thread.
        Observable<T> transform = observable.subscribeOn(Schedulers.io());
        // useRecycle only decides whether loading is shown on subscribe.
        if (useRecycle) {
            // With useRecycle, addDispose() is called twice on subscribe: once in onSubscribeWithCancel and
            // once in the step below.
            transform = transform.doOnSubscribe(disposable -> onSubscribeWithCancel(message, disposable));
        }
        transform = transform.doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
        // keepConnect true hides loading and recycles the message at the end, while false only
        // hides loading. Both skip hideLoading when the message has no target.
        if (keepConnect) {
            transform = transform.doFinally(() -> {
                if (message.getTarget() != null) {
                    message.getTarget().hideLoading();
                }
                message.recycle();
            });
        } else {
            transform = transform.doFinally(() -> {
                if (message.getTarget() != null) {
                    message.getTarget().hideLoading();
                }
            });
        }
        transform.subscribe(new ResponseObserver<T>() {
                    @Override
                    public void onNext(T t) {
                        if (t.getCode() == 401) {
                            return;
                        }
                        responseObserver.onNext(t);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // keepConnect also chooses the error path: the unrecycled send when true,
                        // the recycled one when false.
                        if (keepConnect) {
                            sendWithData(message, -1, "暂无网络");
                        } else {
                            sendRecycledWithData(message, -1, "暂无网络");
                        }
                        // The caller's onError still runs after the error has been sent to the
                        // view.
                        responseObserver.onError(throwable);
                    }
                });
    }

    private void onSubscribeWithCancel(Message message, Disposable disposable) throws Exception {
        addDispose(disposable);
        message.getTarget().showLoading();
    }

    /**
     * Returns the wrapped Observable for the caller to subscribe to. It has the same scheduling,
     * loading and recycling as subscribeLogged, but without the 401 filter or the error message.
     */
    public <T> Observable<T> applyLoadingTransform(Observable<T> observable, Message message) {
        return observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> onSubscribeTracked(message, disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    message.getTarget().hideLoading();
                    message.recycle();
                });
    }

    private void onSubscribeTracked(Message message, Disposable disposable) throws Exception {
        addDispose(disposable);
        message.getTarget().showLoading();
    }

    private void onSubscribeRetained(Message message, Disposable disposable) throws Exception {
        addDispose(disposable);
        message.getTarget().showLoading();
    }

    /**
     * Same as applyLoadingTransform without showing or hiding loading, so the message is only
     * recycled at the end.
     */
    public <T> Observable<T> applyReleaseTransform(Observable<T> observable, Message message) {
        return observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(message::recycle);
    }

    public Map<String, String> tokenParams() {
        // Returns a new mutable map on each call, so callers can add their own entries.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        return map;
    }

    public Map<String, String> macTokenParams(String mac) {
        Map<String, String> map = new HashMap<>();
        map.put("mac", mac);
        map.put("token", token);
        return map;
    }

    public void sendMessage(Message message, int what, boolean recycle, Object data, int arg1) {
        // A null message throws NullPointerException with the text "msg is null".
        Objects.requireNonNull(message, "msg is null");
        Logger.d("msg.what ---> " + what + ", target --->" + message.getTarget() + ", recycle --->" + recycle);
        // When message.getTarget() is null, nothing is set or sent; the call is only logged.
        if (message.getTarget() != null) {
            // Sets message.arg1, message.what and message.obj before handleMessageToTarget() or
            // handleMessageToTargetUnrecycle() is called.
            message.arg1 = arg1;
            message.what = what;
            message.obj = data;
            // recycle chooses handleMessageToTarget() when true and handleMessageToTargetUnrecycle()
            // when false. The send helpers below differ only in this flag, the data and message.arg1.
            if (recycle) {
                message.handleMessageToTarget();
            } else {
                message.handleMessageToTargetUnrecycle();
            }
        } else {
            Logger.e("msg target is null --> " + message + "," + message.getTarget());
        }
    }

    public void sendRecycled(Message message, int what) {
        sendMessage(message, what, true, null, 0);
    }

    public void sendNotRecycled(Message message, int what) {
        sendMessage(message, what, false, null, 0);
    }

    public void sendWithData(Message message, int what, Object data) {
        sendMessage(message, what, false, data, 0);
    }

    /**
     * Sends unrecycled with no data, carrying arg1 as message.arg1.
     */
    public void sendWithTarget(Message message, int what, int arg1) {
        sendMessage(message, what, false, null, arg1);
    }

    public void sendRecycledWithData(Message message, int what, Object data) {
        sendMessage(message, what, true, data, 0);
    }

    public boolean isVersionOlder(String currentVersion, String newVersion) {
        // A null or empty string on either side returns false.
        if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(newVersion)) {
            return false;
        }
        // Compares the first three dot-separated parts in order, and the first part that differs
        // decides. For example, "1.2.3" against "1.3.0" gives true, and equal versions give false,
        // as does a version that runs out of parts before one differs.
        String[] current = currentVersion.split("\\.");
        String[] toCheck = newVersion.split("\\.");
        if (comparePart(current[0], toCheck[0]) < 0) {
            return true;
        } else if (comparePart(current[0], toCheck[0]) > 0) {
            return false;
        }
        if (current.length < 2 || toCheck.length < 2) {
            return false;
        }
        if (comparePart(current[1], toCheck[1]) < 0) {
            return true;
        } else if (comparePart(current[1], toCheck[1]) > 0) {
            return false;
        }
        if (current.length < 3 || toCheck.length < 3) {
            return false;
        }
        if (comparePart(current[2], toCheck[2]) < 0) {
            return true;
        } else return comparePart(current[2], toCheck[2]) < 0;
    }

    private static int comparePart(String a, String b) {
        // A longer part counts as larger, and equal lengths compare by characters. For example,
        // "10" against "9" gives 1, so digit strings compare by numeric value without parsing.
        if (a.length() != b.length()) {
            return a.length() - b.length();
        }
        return a.compareTo(b);
    }

    @Override
    public void onDestroy() {
        // Logs the concrete class name, then runs the BasePresenter teardown.
        Logger.d("destroy -------->" + getClass().getCanonicalName());
        super.onDestroy();
    }
}
