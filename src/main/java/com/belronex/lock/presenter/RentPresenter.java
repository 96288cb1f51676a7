/*
 * Turns view requests carried in MVP Message objects into repository calls for rent orders,
 * renters, cohabitants, merchants and shares, and answers by setting the message's what code and
 * payload: usually the request's own what on success, or -1 with the server message on failure.
 * The longest path is lock check-out. keepConnectAndCheckOut fetches a keep-connect command and
 * the check-out result together, and on code 7004 it fills commandQueue and calls
 * registerCallbacks to connect to the lock by MAC address. From then on the BleConnector callbacks
 * drive the flow: lock replies and state code 8 take the next queued command, other state codes
 * map to reply codes, and the first reply that finds the queue empty is posted with
 * postCheckOutResult. commandQueue is the state these callbacks share, and onDestroy disconnects
 * the lock.
 */
package com.belronex.lock.presenter;

import androidx.annotation.NonNull;

import com.clj.fastble.utils.HexUtil;
import app.bootstrap.ResponseObserver;
import app.ble.connect.BleConnector;

import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.entity.request.CheckOutBody;
import com.belronex.lock.model.entity.request.CreateRenterBody;
import com.belronex.lock.model.entity.request.ModifyRentTimeBody;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.CheckOutResponse;
import com.belronex.lock.model.entity.response.CreateAndOrdersResponse;
import com.belronex.lock.model.entity.response.CreateRenterKeyResponse;
import com.belronex.lock.model.entity.response.MerchantDetailResponse;
import com.belronex.lock.model.entity.response.MixResponse;
import com.belronex.lock.model.entity.response.RentOrdersResponse;
import com.belronex.lock.model.entity.response.RenterDetailResponse;
import com.belronex.lock.model.entity.response.RequestCmdResponse;
import com.belronex.lock.model.entity.response.ShareOrderResponse;

import com.orhanobut.logger.Logger;

import me.jessyan.art.di.component.AppComponent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import me.jessyan.art.mvp.Message;

/**
 * Each public request method reads its arguments from message.obj in a fixed shape: a boxed long
 * id, a map, a body, or an Object[] read by index. The caller must pack obj that way, or the casts
 * throw ClassCastException.
 */
public class RentPresenter extends BaseNormalPresenter<MainRepository> {

    // Check-out commands still to be written to the lock, one per lock response
    public final LinkedList<String> commandQueue = new LinkedList<>();

    public RentPresenter(AppComponent appComponent) {
        // Builds the MainRepository through the app component's repository manager and passes it
        // to the base presenter.
        super(appComponent.repositoryManager().createRepository(MainRepository.class));
    }

    public void agreeCohabitants(Message message) {
        // obj must be an Object[] of {cohabitId, renterId}, both boxed longs.
        Object[] objects = (Object[]) message.obj;
        long cohabitId = (long) objects[0];
        long renterId = (long) objects[1];
        // flatMap chains the agree call into a renter-detail reload, so on success the view
        // receives the refreshed renter rather than the bare agree result.
        subscribeWithOptions(mModel.agreeCohabitants(cohabitId, token)
                        .flatMap(response -> mapAgreeToRenterDetail(renterId, response)), message,
                true, true, new ResponseObserver<RenterDetailResponse>() {
                    @Override
                    public void onNext(RenterDetailResponse response) {
                        if (response.isSuccess()) {
                            sendWithData(message, message.what, response.getData());
                        } else {
                            sendWithData(message, -1, response.getMessage());
                        }
                    }
                });
    }

    public void cancelOrder(Message message) {
        // obj is the order id as a boxed long.
        long orderId = (long) message.obj;
        subscribeLogged(mModel.cancelOrder(orderId, token), message,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (baseResponse.isSuccess()) {
                            // Success carries no payload, so only the request's own what code is
                            // sent back.
                            sendNotRecycled(message, message.what);
                        } else {
                            sendWithData(message, -1, baseResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * 注册回调
     */
    public final void registerCallbacks(long orderId, String mac, String command, Message m) {
        // All three listeners capture this Message, orderId, mac and command. They are set on the
        // shared BleConnector before connect(mac), so the handlers are in place when the
        // connection starts reporting.
        BleConnector.getInstance().setWriteCallback((success, address) -> handleConnectResult(m, success, address));
        BleConnector.getInstance().setDataListener(bytes -> handleReceivedData(m, orderId, bytes));
        BleConnector.getInstance().setStateListener(code -> handleCommandCode(m, command, mac, code));
        BleConnector.getInstance().connect(mac);
    }

    /**
     * Runs inside flatMap so the stream type stays RenterDetailResponse either way. On success it
     * switches to the real detail request. On failure it emits one RenterDetailResponse that
     * carries the agree call's code and message, so the observer can report that message.
     */
    private ObservableSource mapAgreeToRenterDetail(long renterId, BaseResponse baseResponse) throws Exception {
        if (baseResponse.isSuccess()) {
            return mModel.requestRenterDetail(renterId, token);
        } else {
            RenterDetailResponse response = new RenterDetailResponse();
            response.setCode(baseResponse.getCode());
            response.setMessage(baseResponse.getMessage());
            return Observable.just(response);
        }
    }

    private void handleConnectResult(Message m, boolean success, String address) {
        // Only a failed write is answered, with -23. A successful write sends nothing, and the
        // flow waits for the lock's data or state callbacks.
        if (!success) {
            sendRecycled(m, -23);
        }
    }

    private void handleReceivedData(Message m, long orderId, byte[] bytes) {
        // Each reply from the lock is turned into a hex string, and the queue decides whether the
        // reply is answered with another command or is the final one. Example: with A and B
        // queued, the first reply sends A and the second sends B. The third reply arrives with the
        // queue empty and is posted to the server with the order id.
        String cmd = HexUtil.formatHexString(bytes);
        if (commandQueue.isEmpty()) {
            postCheckOutResult(m, orderId, cmd);
        } else {
            String command = commandQueue.remove();
            BleConnector.getInstance().sendCommand(command);
        }
    }

    // Maps the state code reported by the lock to a reply or a follow-up action
    private void handleCommandCode(Message m, String command, String mac, int code) {
        // Codes 1, 2, 4, 5, 6, 9 and 10 end the flow with a fixed reply code. Codes 3, 7 and 8
        // keep talking to the lock. Any other code is ignored and sends nothing.
        switch (code) {
            case 1:
                sendRecycled(m, -19);
                break;
            case 2:
                sendRecycled(m, -3);
                break;
            case 3:
                // Sends the keep-connect command again. That command was fetched by
                // keepConnectAndCheckOut and captured in registerCallbacks.
                BleConnector.getInstance().keepConnect(command);
                break;
            case 4:
                sendRecycled(m, -9);
                break;
            case 5:
                sendRecycled(m, -7);
                break;
            case 6:
                sendRecycled(m, -8);
                break;
            case 7:
                // Fetches a fresh update-time command and keep-connect command from the server
                // before writing again.
                updateTimeAndKeepConnect(m, mac);
                break;
            case 8:
                // Code 8 draws from the same queue as handleReceivedData. If the queue is empty
                // here, the reply is -1 with a fixed error text instead of a posted result.
                if (commandQueue == null || commandQueue.isEmpty()) {
                    sendRecycledWithData(m, -1, "网络数据错误");
                } else {
                    String commandString = commandQueue.remove();
                    BleConnector.getInstance().sendCommand(commandString);
                }
                break;
            case 9:
                sendRecycled(m, -4);
                break;
            case 10:
                sendRecycled(m, -24);
                break;
        }
    }


    public final void postCheckOutResult(Message m, long orderId, String command) {
        // The body carries the token and the lock's last reply in hex and is posted for this
        // order. A successful post answers with what 2, and a rejected one answers with -1 and the
        // server message.
        CheckOutBody body = new CheckOutBody();
        body.setToken(token);
        body.setCmd(command);
        subscribeWithRelease(mModel.postCheckOutResult(orderId, body), m,
                new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (baseResponse.isSuccess()) {
                            sendRecycled(m, 2);
                        } else {
                            sendRecycledWithData(m, -1, baseResponse.getMessage());
                        }
                    }
                });
    }

    public void refuseCohabitants(Message message) {
        // obj must be an Object[] of {cohabitId, renterId}, both boxed longs.
        Object[] objects = (Object[]) message.obj;
        long cohabitId = (long) objects[0];
        long renterId = (long) objects[1];
        // Follows agreeCohabitants: the refuse call is chained through mapRefuseToRenterDetail
        // into a renter-detail reload.
        subscribeWithOptions(mModel.refuseCohabitants(cohabitId, token)
                        .flatMap(response -> mapRefuseToRenterDetail(renterId, response)), message,
                true, true, new ResponseObserver<RenterDetailResponse>() {
                    @Override
                    public void onNext(RenterDetailResponse response) {
                        if (response.isSuccess()) {
                            sendWithData(message, message.what, response.getData());
                        } else {
                            sendWithData(message, -1, response.getMessage());
                        }
                    }
                });
    }

    /**
     * Same switch as mapAgreeToRenterDetail, applied to the refuse call's response.
     */
    private ObservableSource mapRefuseToRenterDetail(long renterId, BaseResponse baseResponse) throws Exception {
        if (baseResponse.isSuccess()) {
            return mModel.requestRenterDetail(renterId, token);
        } else {
            RenterDetailResponse response = new RenterDetailResponse();
            response.setCode(baseResponse.getCode());
            response.setMessage(baseResponse.getMessage());
            return Observable.just(response);
        }
    }

    public void requestCheckOut(Message message) {
        // obj is the order id as a boxed long.
        long orderId = (long) message.obj;
        subscribeLogged(mModel.requestCheckOut(orderId, token), message,
                new ResponseObserver<CheckOutResponse>() {
                    @Override
                    public void onNext(CheckOutResponse response) {
                        // Code 7004 is accepted along with success, so this request's own what
                        // code still reaches the view. keepConnectAndCheckOut treats the same code
                        // as the signal to start writing to the lock.
                        if (response.isSuccess() || response.getCode() == 7004) {
                            sendNotRecycled(message, message.what);
                        } else {
                            sendWithData(message, -1, response.getMessage());
                        }
                    }
                }
        );
    }

    public void keepConnectAndCheckOut(Message m) {
        // obj must be an Object[] of {mac, orderId}, in that order.
        Object[] objects = (Object[]) m.obj;
        final String mac = (String) objects[0];
        final long orderId = (long) objects[1];

        // The keep-connect command request takes the token parameters plus the lock's MAC address.
        Map<String, String> map = tokenParams();
        map.put("mac", mac);
        // zip waits for both requests and emits one MixResponse, so the keep command and the
        // check-out commands arrive together. If either request errors, the zipped stream errors.
        // The requests subscribe on the io scheduler, doOnSubscribe registers the disposable on
        // the main thread, and results are observed on the main thread.
        Observable.zip(
                mModel.requestKeepConnectCommand(map),
                mModel.requestCheckOut(orderId, token),
                (response1, response2) -> {
                    MixResponse<RequestCmdResponse, CheckOutResponse> mixResponse = new MixResponse<>();
                    mixResponse.setT1(response1);
                    mixResponse.setT2(response2);
                    return mixResponse;
                }
        )
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MixResponse<RequestCmdResponse, CheckOutResponse>>() {
                    @Override
                    public void onNext(MixResponse<RequestCmdResponse, CheckOutResponse> response) {
                        // A 401 code produces no reply. Other outcomes branch first on the
                        // combined response's success and then on the check-out part's own code.
                        if (response.getCode() != 401) {
                            if (response.isSuccess()) {
                                // On success the lock is never contacted, and what 2 is sent, the
                                // same code postCheckOutResult sends after a finished lock
                                // exchange.
                                sendRecycled(m, 2);
                            } else {
                                CheckOutResponse checkOutData = response.getT2();
                                // 7004: check-out has to be finished by writing the returned commands to the lock
                                if (checkOutData.getCode() == 7004) {
                                    String keepCommand = response.getT1().getData();
                                    // Clearing first keeps commands left from an earlier check-out
                                    // out of this one. The check-out data is a list of commands,
                                    // consumed in order by handleReceivedData and by state code 8.
                                    commandQueue.clear();
                                    commandQueue.addAll(response.getT2().getData());
                                    // The keep command from the first response is handed over for
                                    // state code 3, while the queued commands drive the rest of
                                    // the exchange.
                                    registerCallbacks(orderId, mac, keepCommand, m);
                                } else {
                                    sendRecycledWithData(m, -1, response.getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger.d("t error ---> " + t.getMessage());
                        // An error in either request is logged and answered with -1 and a fixed
                        // text, and the lock is never contacted.
                        sendRecycledWithData(m, -1, "暂无网络");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // what 4 is sent as soon as the subscription starts, before either request
                        // answers.
                        sendNotRecycled(m, 4);
                    }
                });
    }


    public void requestHistoryRentOrders(Message message) {
        // obj is the query map, passed unchanged to the repository; the cast is unchecked.
        Map<String, String> params = (Map<String, String>) message.obj;
        subscribeWithRelease(mModel.requestHistoryRentOrders(params), message,
                new ResponseObserver<RentOrdersResponse>() {
                    @Override
                    public void onNext(RentOrdersResponse response) {
                        if (response.isSuccess()) {
                            sendWithData(message, message.what, response.getData());
                        } else {
                            sendWithData(message, -1, response.getMessage());
                        }
                    }
                });
    }

    public void requestMerchantDetail(Message message) {
        // obj is the merchant id as a boxed long.
        long merchantId = (long) message.obj;
        subscribeLogged(mModel.requestMerchantDetail(merchantId, token), message,
                new ResponseObserver<MerchantDetailResponse>() {
                    @Override
                    public void onNext(MerchantDetailResponse response) {
                        if (response.isSuccess()) {
                            sendWithData(message, message.what, response.getData());
                        } else {
                            sendWithData(message, -1, response.getMessage());
                        }
                    }
                });
    }

    public void modifyRentTime(Message message) {
        // obj is an Object[] of {orderId, ModifyRentTimeBody}. The body goes to the repository as
        // given, with no token added here.
        Object[] objects = (Object[]) message.obj;
        ModifyRentTimeBody requestBody = (ModifyRentTimeBody) objects[1];
        long orderId = (long) objects[0];
        subscribeLogged(mModel.requestModifyRentTime(orderId, requestBody), message,
                new ResponseObserver<BaseResponse>() {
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

    public void requestRentOrder(Message message) {
        // obj is the query map, passed unchanged to the repository.
        Map<String, String> params = (Map<String, String>) message.obj;
        subscribeLogged(mModel.requestRentOrder(params), message,
                new ResponseObserver<RentOrdersResponse>() {
                    @Override
                    public void onNext(RentOrdersResponse response) {
                        if (response.isSuccess()) {
                            sendWithData(message, message.what, response.getData());
                        } else {
                            sendWithData(message, -1, response.getMessage());
                        }
                    }
                });
    }


    public void requestRenterDetail(Message message) {
        long renterId = (long) message.obj;
        // Unlike the other requests, this one goes through applyLoadingTransform and subscribes
        // directly, with the same success or -1 split.
        this.applyLoadingTransform(mModel.requestRenterDetail(renterId, token), message)
                .subscribe(new ResponseObserver<RenterDetailResponse>() {
                    @Override
                    public void onNext(@NonNull RenterDetailResponse response) {
                        if (response.isSuccess()) {
                            sendWithData(message, message.what, response.getData());
                        } else {
                            sendWithData(message, -1, response.getMessage());
                        }
                    }
                });
    }


    public void requestRenterKey(Message message) {
        // On success the whole response is sent, not just its data.
        CreateRenterBody requestBody = (CreateRenterBody) message.obj;
        subscribeLogged(mModel.requestRenterKey(requestBody), message,
                new ResponseObserver<CreateRenterKeyResponse>() {
                    @Override
                    public void onNext(CreateRenterKeyResponse response) {
                        if (response.isSuccess()) {
                            sendWithData(message, message.what, response);
                        } else {
                            sendWithData(message, -1, response.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // The base cleanup runs first, and then the shared BleConnector is disconnected, which
        // ends any lock exchange this presenter started.
        super.onDestroy();
        BleConnector.getInstance().disconnect();
    }

    public void requestRenterKeyAndOrders(Message message) {
        // obj is an Object[] of {CreateRenterBody, rent-order query map}.
        Object[] objects = (Object[]) message.obj;
        CreateRenterBody requestBody = (CreateRenterBody) objects[0];
        final Map<String, String> rentOrderParams = (Map<String, String>) objects[1];
        // concatMap runs the rent-order query only after the key response arrives, and
        // requestRentOrderWithKey folds both responses into one CreateAndOrdersResponse.
        subscribeLogged(mModel.requestRenterKey(requestBody)
                        .concatMap(response -> requestRentOrderWithKey(rentOrderParams, response)),
                message,
                new ResponseObserver<CreateAndOrdersResponse>() {
                    @Override
                    public void onNext(CreateAndOrdersResponse response) {
                        // Code 7013 is answered with what 2 and the combined response. The
                        // combined code is copied from whichever request failed, so 7013 may come
                        // from either request. Other failures become -1 with the message. Success
                        // keeps the request's what and sets the combined response as obj.
                        if (response.getCode() == 7013) {
                            message.what = 2;
                            message.obj = response;
                        } else {
                            if (!response.isSuccess()) {
                                message.what = -1;
                                message.obj = response.getMessage();
                            } else {
                                message.obj = response;
                            }
                        }
                        // The message is sent after what and obj have been overwritten in place.
                        message.handleMessageToTargetUnrecycle();
                    }
                });
    }

    private ObservableSource<CreateAndOrdersResponse> requestRentOrderWithKey(Map<String, String> rentOrderParams, CreateRenterKeyResponse response) throws Exception {
        // The order query is issued even when the key request failed, and zipWith pairs its result
        // with the key response already in hand. A key failure takes precedence over an order
        // failure. For example, a failed key response with code X and a successful order response
        // give code X with the key's message. Only two successes produce CODE_SUCCESS with both
        // responses attached.
        return mModel.requestRentOrder(rentOrderParams)
                .zipWith(Observable.just(response), (requestOrdersResponse, requestKeyResponse) -> {
                    CreateAndOrdersResponse myResponse = new CreateAndOrdersResponse();
                    if (!requestKeyResponse.isSuccess()) {
                        myResponse.setCode(requestKeyResponse.getCode());
                        myResponse.setMessage(requestKeyResponse.getMessage());
                    } else {
                        if (!requestOrdersResponse.isSuccess()) {
                            myResponse.setCode(requestOrdersResponse.getCode());
                            myResponse.setMessage(requestOrdersResponse.getMessage());
                        } else {
                            myResponse.setCode(BaseResponse.CODE_SUCCESS);
                            myResponse.setCreateRenterKeyResponse(requestKeyResponse);
                            myResponse.setRentOrdersResponse(requestOrdersResponse);
                        }
                    }
                    return myResponse;
                });
    }

    public void requestShareData(Message message) {
        // obj is the share id as a boxed long.
        long shareId = (long) message.obj;
        subscribeLogged(mModel.requestShareData(shareId, token), message,
                new ResponseObserver<ShareOrderResponse>() {
                    @Override
                    public void onNext(ShareOrderResponse response) {
                        if (response.isSuccess()) {
                            sendWithData(message, message.what, response.getData());
                        } else {
                            sendWithData(message, -1, response.getMessage());
                        }
                    }
                });
    }

    public final void updateTimeAndKeepConnect(Message m, String mac) {
        // This map is built by hand with the token and the MAC address rather than taken from
        // tokenParams.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("mac", mac);
        Observable<RequestCmdResponse> updateTimeResponse = mModel.requestUpdateTimeCommand(token);
        Observable<RequestCmdResponse> keepConnectResponse = mModel.requestKeepConnectCommand(params);
        // Both commands are requested and zipped. The first failure found, checking update-time
        // before keep-connect, sets the combined code and message. Only when both succeed are the
        // two responses attached under CODE_SUCCESS.
        Observable.zip(updateTimeResponse, keepConnectResponse, (response1, response2) -> {
            MixResponse<RequestCmdResponse, RequestCmdResponse> mixResponse = new MixResponse<>();
            if (!response1.isSuccess()) {
                mixResponse.setCode(response1.getCode());
                mixResponse.setMessage(response1.getMessage());
            } else {
                if (!response2.isSuccess()) {
                    mixResponse.setCode(response2.getCode());
                    mixResponse.setMessage(response2.getMessage());
                } else {
                    mixResponse.setCode(BaseResponse.CODE_SUCCESS);
                    mixResponse.setT1(response1);
                    mixResponse.setT2(response2);
                }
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
                        // A 401 code sends no reply and leaves the connection as it is.
                        if (response.getCode() != 401) {
                            if (response.isSuccess()) {
                                // The update-time command and the keep-connect command are written
                                // together, and the lock's answers come back through the callbacks
                                // set in registerCallbacks.
                                BleConnector.getInstance()
                                        .writeWithKeepCommand(
                                                response.getT1().getData(),
                                                response.getT2().getData());
                            } else {
                                // On failure the lock is disconnected before -1 is reported, so
                                // the exchange ends here.
                                BleConnector.getInstance().disconnect();
                                sendRecycledWithData(m, -1, response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A request error also disconnects, but the reply is -6 rather than the -1
                        // that keepConnectAndCheckOut sends with the same fixed text.
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(m, -6, "暂无网络");
                    }
                });
    }


}
