/*
 * Runs a Bluetooth LE exchange with a switch device to bind it, unbind it or operate it, and also
 * offers three plain server queries that answer through a Message. A start method records the
 * operation, the caller's Message and the target address, then resetState clears per-run flags and
 * connectDevice opens the link. A successful connection subscribes to notifications, and a
 * successful subscription fetches a keepalive command from the server and writes it. From then on,
 * each frame the device notifies decides the next step: fetching another hex command from the
 * server and writing it, posting a progress code, reconnecting, or ending the run. The connection
 * callback, the notification callback, the server callbacks and the delayed handler tasks all
 * share the fields below. finish ends a run once, delivering a result code and tearing the
 * Bluetooth link down.
 */
package com.belronex.lock.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.data.BleScanState;
import me.jessyan.art.di.component.AppComponent;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.utils.HexUtil;
import app.bootstrap.AppInitializer;
import app.common.PacketCodec;
import app.common.ToastUtils2;
import com.orhanobut.logger.Logger;

import com.clj.fastble.data.BleDevice;
import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.entity.request.RegisterSwitchBody;
import com.belronex.lock.model.entity.request.SwitchResponseBody;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.RequestCmdResponse;
import com.belronex.lock.model.entity.response.SwitchDataResponse;
import com.belronex.lock.model.entity.response.SwitchStateResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * Extends BaseNormalPresenter with MainRepository as the model; token, mModel, addDispose and
 * applyLoadingTransform are not declared here and come from that parent.
 */
public class SwitchPresenter extends BaseNormalPresenter<MainRepository> {

    /**
     * Comes from the AppComponent and is handed to every ErrorHandleSubscriber built below.
     */
    public final RxErrorHandler errorHandler;

    /**
     * Null until the first onConnectSuccess. writeCommand and resetState check it before touching
     * the link, but startKeepConnect reads its address directly.
     */
    public BleDevice bleDevice;

    /**
     * The address connectDevice connects to, set by each start method before resetState.
     */
    public String macAddress;
    /**
     * Hex keepalive command cached by startKeepConnect; notification command 0x08 and
     * KeepAliveTask write it again later.
     */
    public String keepAliveCmd;
    /**
     * Hex command cached by requestBindCmd, and resent by sendNextStep and by the code 2306 retry
     * in submitSwitchCmd.
     */
    public String bindCmd;
    /**
     * Filled by both requestSwitchState and requestUnbind. When it is non-null, a 0x47 frame with
     * a nonzero data[6] resends it instead of fetching a new one.
     */
    public String checkStateCmd;

    /**
     * Becomes true on the first 0x4b or 0x47 frame and stays true across the reconnects those
     * frames trigger, because only resetState clears it. It moves sendNextStep and processResponse
     * onto their resend or state-check branches.
     */
    public boolean awaitingAck;
    /**
     * Stops finish from delivering and tearing down twice, and stops the connect and notify
     * callbacks from going on after a run has ended. resetState clears it, and onDestroy sets it.
     */
    public boolean finished;
    /**
     * Lets processResponse act on a channel type 2 frame once per connection. Example: two type 2
     * frames in a row, where the first schedules KeepAliveTask and posts progress and the second
     * is ignored until a 0x4b or 0x47 reconnect or resetState sets this true again.
     */
    public boolean sendAllowed = true;

    //0,绑定，1，删除绑定，2，开关操作
    public int operation = 0;

    /**
     * deviceId feeds the bind and switch flows (requestBindCmd, submitSwitchCmd), while switchId
     * feeds the unbind flow (requestUnbind, requestDeleteSwitch).
     */
    public long deviceId;
    public long switchId;
    /**
     * Zero means no resend window has opened yet. The first bind resend stamps it, and later
     * resends are allowed while less than 60000 ms have passed since then.
     */
    public long firstSendTime;

    /**
     * The Message of the current Bluetooth run. processResponse posts progress codes through it,
     * and finish puts the final code into message.what.
     */
    public Message message;

    /**
     * Runs the delayed reconnects and KeepAliveTask. resetState, finish, onStartConnect,
     * onCharacteristicChanged and onDestroy all clear it with removeCallbacksAndMessages(null).
     */
    public PresenterHandler handler
            = new BaseNormalPresenter.PresenterHandler(this);

    /**
     * Every instance registers stateReceiver here, so onDestroy, which unregisters it, has to be
     * called once for each instance.
     */
    public SwitchPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(MainRepository.class));
        this.errorHandler = appComponent.rxErrorHandler();

        // Registered on the application context, so the receiver outlives any single run until
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        AppInitializer.getApplication().registerReceiver(stateReceiver, intentFilter);
    }

    /**
     * message.obj must be an Object[] holding a String address and a Long device id; the (long)
     * cast unboxes the Long and throws if either element has another type. resetState then starts
     * the connection.
     */
    public void startSwitchCmd(Message message) {
        operation = 2;
        this.message = message;
        Object[] args = (Object[]) message.obj;
        macAddress = (String) args[0];
        deviceId = (long) args[1];
        resetState();
    }

    /**
     * msg.obj must be a Long device id. On success, obj is replaced by the response data and what
     * is left unchanged. A failed reply sets what to 2 with the server message in obj, and an
     * error sets what to -1.
     */
    public void fetchSwitchState(final Message msg) {
        long deviceId = (long) msg.obj;
        Map<String, String> query = new HashMap<>();
        query.put("token", token);
        query.put("device_id", String.valueOf(deviceId));
        applyLoadingTransform(mModel.requestSwitch(query), msg)
                .subscribe(new ErrorHandleSubscriber<SwitchStateResponse>(errorHandler) {
                    @Override
                    public void onNext(SwitchStateResponse switchResponse) {
                        // A 401 reply returns without delivering anything, so the caller gets no
                        // callback for it; every server callback below does the same.
                        if (switchResponse.getCode() == 401) {
                            return;
                        }
                        if (switchResponse.isSuccess()) {
                            msg.obj = switchResponse.getData();
                        } else {
                            msg.what = 2;
                            msg.obj = switchResponse.getMessage();
                        }
                        msg.handleMessageToTargetUnrecycle();

                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger.i("error ---> " + t.getMessage());
                        msg.what = -1;
                        msg.handleMessageToTargetUnrecycle();
                    }
                });
    }

    /**
     * message.obj is an Object[] holding a String month, sent as a query value, and a Long device
     * id, passed to the repository on its own. Success replaces obj with the data, while failure
     * and error both set what to -1.
     */
    public void fetchSwitchData(Message message) {
        Object[] args = (Object[]) message.obj;
        String month = (String) args[0];
        long deviceId = (long) args[1];
        Map<String, String> query = new HashMap<>();
        query.put("token", token);
        query.put("month", month);
        applyLoadingTransform(mModel.requestSwitchData(deviceId, query), message)
                .subscribe(new ErrorHandleSubscriber<SwitchDataResponse>(errorHandler) {
                    @Override
                    public void onNext(SwitchDataResponse switchResponse) {
                        if (switchResponse.getCode() == 401) {
                            return;
                        }
                        if (switchResponse.isSuccess()) {
                            message.obj = switchResponse.getData();
                        } else {
                            message.what = -1;
                        }
                        message.handleMessageToTargetUnrecycle();
                    }

                    @Override
                    public void onError(Throwable t) {
                        message.what = -1;
                        message.handleMessageToTargetUnrecycle();
                    }
                });
    }

    /**
     * msg.obj must be a Long id, and the body carries only the token. A network error sets what to
     * -1.
     */
    public void registerSwitch(final Message msg) {
        long id = (long) msg.obj;
        RegisterSwitchBody body = new RegisterSwitchBody();
        body.setToken(token);
        applyLoadingTransform(mModel.registerSwitch(id, body), msg)
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse switchResponse) {
                        if (switchResponse.getCode() == 401) {
                            return;
                        }
                        // Only a failed reply sets a result code, so success reaches the caller
                        // with message.obj still holding the id.
                        if (!switchResponse.isSuccess()) {
                            msg.what = 1;
                            msg.obj = switchResponse.getMessage();
                        }
                        msg.handleMessageToTargetUnrecycle();
                    }

                    @Override
                    public void onError(Throwable t) {
                        msg.what = -1;
                        msg.handleMessageToTargetUnrecycle();
                    }
                });
    }

    /**
     * Same argument layout as startSwitchCmd, but it selects operation 0.
     */
    public void startBind(Message message) {
        operation = 0;
        this.message = message;
        Object[] args = (Object[]) message.obj;
        macAddress = (String) args[0];
        deviceId = (long) args[1];
        resetState();
    }

    /**
     * Here args[1] is read as the switch id. deviceId keeps whatever an earlier run left in it.
     */
    public void startUnbind(Message message) {
        operation = 1;
        this.message = message;
        Object[] args = (Object[]) message.obj;
        macAddress = (String) args[0];
        switchId = (long) args[1];
        resetState();
    }

    /**
     * Ends a run with a result code. Whether or not the run had already finished, it leaves
     * finished true and operation -1, so later callbacks that test operation match none of the 0,
     * 1 or 2 branches.
     */
    public final void finish(Message message, int result) {
        if (!finished) {
            // The result is delivered only while a message is attached and message.getTarget() is
            // non-null. Otherwise only the teardown below runs.
            if (message != null && message.getTarget() != null) {
                message.what = result;
                message.handleMessageToTarget();
            }

            // Clearing the handler first drops pending reconnects and keepalive posts, so a
            // delayed connectDevice cannot reopen the link after the teardown.
            handler.removeCallbacksAndMessages(null);
            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();
        }

        finished = true;

        // With operation at -1, sendNextStep and processResponse do nothing. The status-bit branch
        // of onCharacteristicChanged still calls finish, but that call only repeats these two
        // assignments because finished is already true.
        operation = -1;
    }

    /**
     * Starts a fresh attempt: it cancels pending tasks, detaches and disconnects a still-connected
     * previous device, resets the per-run flags and connects. The cached command strings are not
     * cleared, so a checkStateCmd from an earlier run can be resent on a 0x47 frame.
     */
    public final void resetState() {
        handler.removeCallbacksAndMessages(null);
        // The gatt callback is removed before disconnecting, so the old link's onDisConnected,
        // which calls finish, cannot end the run that is about to start once finished has been
        // reset to false.
        if (null != bleDevice && BleManager.getInstance().isConnected(bleDevice)) {
            BleManager.getInstance().removeConnectGattCallback(bleDevice);
            BleManager.getInstance().removeNotifyCallback(bleDevice, "0000FFF1-0000-1000-8000-00805F9B34FB");
            BleManager.getInstance().disconnectAllDevice();
        }
        sendAllowed = true;
        finished = false;
        firstSendTime = 0;
        awaitingAck = false;
        connectDevice();
    }

    public final void connectDevice() {
        // Each connection attempt is given 20000 ms before the library reports a failure.
        BleManager.getInstance().setConnectOverTime(20000L);
        BleManager.getInstance().connect(macAddress, new BleGattCallback() {
                    @Override
                    public void onStartConnect() {
                        Logger.i("onStartConnect ---> ");
                        // Drops any scheduled reconnect or keepalive left from the previous
                        // connection so it cannot fire during this attempt.
                        handler.removeCallbacksAndMessages(null);
                    }

                    @Override
                    public void onConnectFail(BleDevice bleDevice, BleException exception) {
                        Logger.i("onConnectFail ---> " + exception.getDescription()
                                + ", error code ---> " + exception.getCode());
                        // Only code 101 leads to another attempt, made 500 ms later by calling
                        // connectDevice again with the same address and no counter. Any other
                        // failure code ends the run with -19.
                        if (exception.getCode() == 101) {
                            handler.postDelayed(() ->
                                    reconnect(), 500);
                        } else {
                            finish(message, -19);
                        }
                    }

                    @Override
                    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        Logger.i("onConnectSuccess ---> ");
                        // The device is stored even after a finish so writeCommand and resetState
                        // can see it, but notifications are subscribed only while the run is live.
                        SwitchPresenter.this.bleDevice = bleDevice;
                        Logger.i("error ----> " + finished);
                        if (!finished) {
                            // Subscribing must succeed before any command is written, because
                            // every reply the exchange depends on arrives through notifyListener.
                            BleManager.getInstance().notify(bleDevice, "0000FFF0-0000-1000-8000-00805F9B34FB",
                                    "0000FFF1-0000-1000-8000-00805F9B34FB", notifyListener);
                        }

                    }

                    @Override
                    public void onDisConnected(boolean isActiveDisconnect, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        Logger.i("onDisConnected ---> ");
                        // Any disconnect, requested or not, ends the run with -9. The deliberate
                        // disconnects in onCharacteristicChanged remove this callback first so
                        // that their 1500 ms reconnect can go ahead.
                        finish(message, -9);
                    }

                    private void reconnect() {
                        connectDevice();
                    }


                }

        );
    }

    /**
     * Needs bleDevice to be set, which holds once onConnectSuccess has run. It asks the server for
     * a keepalive command for this token and address, caches it in keepAliveCmd and writes it.
     */
    public final void startKeepConnect() {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("mac", bleDevice.getMac());
        // The request runs on the io scheduler while addDispose and every result callback run on
        // the main thread, so the shared fields are touched on one thread.
        mModel.requestKeepConnectCommand(params).subscribeOn(Schedulers.io()).doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<RequestCmdResponse>(errorHandler) {
                    @Override
                    public void onNext(RequestCmdResponse commandResponse) {
                        if (commandResponse.getCode() == 401) {
                            return;
                        }
                        if (commandResponse.isSuccess()) {
                            keepAliveCmd = commandResponse.getData();
                            writeCommand(HexUtil.hexStringToBytes(commandResponse.getData()));
                        } else {
                            finish(message, -1);

                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        finish(message, -1);
                    }
                });
    }

    /**
     * Initialised with the instance, before the constructor body runs, so connectDevice can pass
     * it on every connection, including reconnects.
     */
    public final BleNotifyCallback notifyListener = new BleNotifyCallback() {
        @Override
        public void onNotifySuccess() {
            Logger.i("onNotifySuccess ---> ");
            if (!finished) {
                startKeepConnect();
            }
        }

        @Override
        public void onNotifyFailure(BleException exception) {
            // A failed subscription is only logged. The run neither ends nor fetches a keepalive,
            // and it stays connected with nothing written.
            Logger.i("onNotifyFailure ---> " + exception.getDescription());
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            Logger.i("onCharacteristicChanged ---> " + HexUtil.formatHexString(data, true));
            // A frame that fails the PacketCodec check is shown as a toast and dropped; the run
            // goes on waiting for the next frame.
            if (!PacketCodec.isValidFrame(data)) {
                Logger.e("response data invalided --->");
                String errorTip = PacketCodec.describeError(data);
                ToastUtils2.show(errorTip);
                return;
            }
            // Frames without status bits are dispatched on the command byte data[4]. 0x08 resends
            // the keepalive, 0x49 calls sendNextStep, 0x4b and 0x47 branch on data[6], 0x15 goes
            // to processResponse, and any other value is ignored.
            if (!PacketCodec.hasStatusBits(data)) {
                byte cmd = data[4];
                switch (cmd) {
                    case (byte) 0x08:
                        writeCommand(HexUtil.hexStringToBytes(keepAliveCmd));
                        break;
                    case (byte) 0x49:
                        sendNextStep();
                        break;
                    case (byte) 0x4b:
                        awaitingAck = true;
                        // A zero data[6] leads to a disconnect and a reconnect 1500 ms later
                        // through connectDevice, which keeps awaitingAck true. Any other value
                        // asks the server for a state-check command.
                        if (data[6] == 0x00) {
                            sendAllowed = true;
                            // The gatt and notify callbacks are detached before disconnecting so
                            // onDisConnected does not end the run with -9, and the handler is
                            // cleared so this reconnect is the only pending task.
                            BleManager.getInstance().removeConnectGattCallback(bleDevice);
                            BleManager.getInstance().removeNotifyCallback(bleDevice, "0000FFF1-0000-1000-8000-00805F9B34FB");
                            BleManager.getInstance().disconnectAllDevice();
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(() -> reconnectOnNotify(), 1500);
                        } else {
                            requestSwitchState();
                        }
                        break;
                    case (byte) 0x47:
                        awaitingAck = true;
                        if (data[6] == 0x00) {
                            sendAllowed = true;
                            BleManager.getInstance().removeConnectGattCallback(bleDevice);
                            BleManager.getInstance().removeNotifyCallback(bleDevice, "0000FFF1-0000-1000-8000-00805F9B34FB");
                            BleManager.getInstance().disconnectAllDevice();
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(() -> reconnectOnAck(), 1500);
                        } else {
                            // Unlike 0x4b, this branch reuses the cached state command when one
                            // exists and fetches one only when checkStateCmd is still null.
                            if (checkStateCmd == null) {
                                requestSwitchState();
                            } else {
                                writeCommand(HexUtil.hexStringToBytes(checkStateCmd));
                            }
                        }
                        break;
                    case (byte) 0x15:
                        processResponse(data);
                        break;
                }
            } else {
                // Frames with status bits are sent to the server as a hex string for the bind and
                // switch operations. For unbind, or once operation is -1, they end the run with 2.
                if (operation == 0 || operation == 2) {
                    submitSwitchCmd(HexUtil.formatHexString(data));
                } else {
                    finish(message, 2);
                }

            }
        }

        // Both helpers only call connectDevice, not resetState, so awaitingAck, firstSendTime and
        // the cached commands survive the reconnect.
        private void reconnectOnNotify() {
            connectDevice();
        }

        private void reconnectOnAck() {
            connectDevice();
        }
    };

    /**
     * For bind and switch, it fetches the bind command before the device has acknowledged, and
     * afterwards resends the cached one within one 60000 ms window. For unbind, it deletes the
     * switch record on the server. The window is shared with the 2306 retry in submitSwitchCmd
     * because both use firstSendTime.
     */
    public final void sendNextStep() {
        if (operation == 0 || operation == 2) {
            if (awaitingAck) {
                if (firstSendTime == 0) {
                    firstSendTime = System.currentTimeMillis();
                    writeCommand(HexUtil.hexStringToBytes(bindCmd));
                } else if (System.currentTimeMillis() - firstSendTime < 1000 * 60) {
                    writeCommand(HexUtil.hexStringToBytes(bindCmd));
                } else {
                    finish(message, -20);
                }
            } else {
                requestBindCmd();
            }
        } else if (operation == 1) {
            requestDeleteSwitch();
        }
    }


    /**
     * Static and holding only a weak reference, so a pending post does not keep the presenter
     * reachable. Each run writes its command and posts itself again after 4000 ms until the
     * handler is cleared or the presenter is collected.
     */
    public static class KeepAliveTask implements Runnable {

        public WeakReference<SwitchPresenter> presenterWeakReference;
        /**
         * Fixed when the task is built, so a keepAliveCmd fetched later is not picked up by a task
         * already scheduled.
         */
        public String cmd;

        public KeepAliveTask(SwitchPresenter presenter, String cmd) {
            this.presenterWeakReference = new WeakReference<>(presenter);
            this.cmd = cmd;
        }

        @Override
        public void run() {
            SwitchPresenter presenter = presenterWeakReference.get();
            if (presenter != null) {
                presenter.writeCommand(HexUtil.hexStringToBytes(cmd));
                presenter.handler.postDelayed(this, 4 * 1000);
            }
        }
    }

    /**
     * Writes to the fixed service and characteristic only while bleDevice is connected, and
     * otherwise ends the run with -9. The outcome of a write is only logged, and nothing is
     * retried.
     */
    public final void writeCommand(byte[] commandBytes) {
        if (bleDevice != null && BleManager.getInstance().isConnected(bleDevice)) {
            BleManager.getInstance().write(bleDevice, "0000FFF0-0000-1000-8000-00805F9B34FB", "0000FFF2-0000-1000-8000-00805F9B34FB",
                    commandBytes, new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            Logger.i("write success ---> " + HexUtil.formatHexString(justWrite, true));
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            Logger.i("write success ---> " + exception.getDescription());
                        }
                    });
        } else {
            finish(message, -9);
        }
    }

    /**
     * Reads the channel type through PacketCodec: type 2 reports progress and moves the flow on,
     * type 1 ends with -8, type 3 fetches and writes a time-update command, and any other type
     * ends with -7.
     */
    public final void processResponse(byte[] data) {
        int channelType = PacketCodec.getChannelType(data);
        if (channelType == 2) {
            if (sendAllowed) {
                sendAllowed = false;
                // Keepalive writes start 4000 ms after the first type 2 frame of a connection and
                // use the keepAliveCmd value cached at this moment.
                handler.postDelayed(new KeepAliveTask(this, keepAliveCmd), 4 * 1000);
                // The what codes set here (2 for bind, 3 for unbind, 1 for switch) are progress
                // reports sent without finishing, and finish later overwrites what with the final
                // result. Once awaitingAck is set, unbind and switch skip the report and only ask
                // for a state check.
                if (operation == 0) {
                    message.what = 2;
                    message.handleMessageToTargetUnrecycle();
                    requestSwitchState();
                } else if (operation == 1) {
                    if (awaitingAck) {
                        requestSwitchState();
                    } else {
                        message.what = 3;
                        message.handleMessageToTargetUnrecycle();
                        requestUnbind();
                    }
                } else if (operation == 2) {
                    if (awaitingAck) {
                        requestSwitchState();
                    } else {
                        message.what = 1;
                        message.handleMessageToTargetUnrecycle();
                        requestBindCmd();
                    }
                }
            }
        } else if (channelType == 1) {
            finish(message, -8);
        } else if (channelType == 3) {
            requestUpdateTime();
        } else {
            finish(message, -7);
        }
    }

    /**
     * Sends the raw notification hex together with the token and deviceId. Success stores the
     * returned status in message.obj and ends bind or switch with 0. Code 2306 resends the bind
     * command inside the shared 60000 ms window, and any other failure puts the server message in
     * obj and ends with -1.
     */
    public final void submitSwitchCmd(String cmd) {
        SwitchResponseBody body = new SwitchResponseBody();
        body.setCmd(cmd);
        body.setToken(token);
        body.setDevice_id(deviceId);
        mModel.postBindSwitchResponse(body).subscribeOn(Schedulers.io()).doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<SwitchStateResponse>(errorHandler) {
                    @Override
                    public void onNext(SwitchStateResponse switchResponse) {
                        if (switchResponse.getCode() == 401) {
                            return;
                        }
                        if (switchResponse.isSuccess()) {
                            message.obj = switchResponse.getData().getStatus();

                            if (operation == 0) {
                                finish(message, 0);
                            } else if (operation == 2) {
                                finish(message, 0);
                            }
                        } else {
                            if (switchResponse.getCode() == 2306) {
                                if (firstSendTime == 0) {
                                    firstSendTime = System.currentTimeMillis();
                                    writeCommand(HexUtil.hexStringToBytes(bindCmd));
                                } else if (System.currentTimeMillis() - firstSendTime < 1000 * 60) {
                                    writeCommand(HexUtil.hexStringToBytes(bindCmd));
                                } else {
                                    finish(message, -20);
                                }
                            } else {
                                message.obj = switchResponse.getMessage();
                                finish(message, -1);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        finish(message, -1);
                    }
                });
    }

    /**
     * Fetches the unbind command for switchId, caches it in checkStateCmd and writes it. Code 2305
     * ends the run with 1, and any other failure or error ends it with -1.
     */
    public final void requestUnbind() {
        mModel.requestUnbindSwitchCommand(switchId, token).subscribeOn(Schedulers.io()).doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<RequestCmdResponse>(errorHandler) {
                    @Override
                    public void onNext(RequestCmdResponse commandResponse) {
                        if (commandResponse.getCode() == 401) {
                            return;
                        }
                        if (commandResponse.isSuccess()) {
                            checkStateCmd = commandResponse.getData();
                            writeCommand(HexUtil.hexStringToBytes(commandResponse.getData()));
                        } else {
                            if (commandResponse.getCode() == 2305) {
                                finish(message, 1);
                            } else {
                                Logger.e("request unbind switch command error " + commandResponse.getMessage());
                                finish(message, -1);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        finish(message, -1);
                    }
                });
    }

    /**
     * Fetches a state-check command using only the token, caches it in checkStateCmd so later 0x47
     * frames can resend it, and writes it.
     */
    public final void requestSwitchState() {
        mModel.requestCheckSwitchStateCmd(token).subscribeOn(Schedulers.io()).doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<RequestCmdResponse>(errorHandler) {
                    @Override
                    public void onNext(RequestCmdResponse commandResponse) {
                        if (commandResponse.getCode() == 401) {
                            return;
                        }
                        if (commandResponse.isSuccess()) {
                            checkStateCmd = commandResponse.getData();
                            writeCommand(HexUtil.hexStringToBytes(commandResponse.getData()));
                        } else {
                            Logger.e("request check switcher state command error " + commandResponse.getMessage());
                            finish(message, -1);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        finish(message, -1);
                    }
                });
    }

    /**
     * Fetches the bind command for this token and deviceId and caches it in bindCmd before
     * writing, because sendNextStep and submitSwitchCmd resend that cached value.
     */
    public final void requestBindCmd() {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("device_id", String.valueOf(deviceId));
        mModel.requestBindSwitchCmd(params).subscribeOn(Schedulers.io()).doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<RequestCmdResponse>(errorHandler) {
                    @Override
                    public void onNext(RequestCmdResponse commandResponse) {
                        if (commandResponse.getCode() == 401) {
                            return;
                        }
                        if (commandResponse.isSuccess()) {
                            bindCmd = commandResponse.getData();
                            writeCommand(HexUtil.hexStringToBytes(commandResponse.getData()));
                        } else {
                            Logger.e("request bind switcher command error " + commandResponse.getMessage());
                            finish(message, -1);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        finish(message, -1);
                    }
                });
    }

    /**
     * Reached from sendNextStep during unbind. It deletes the switch record on the server without
     * writing to the device, and ends with 0 on success or -1 otherwise.
     */
    public final void requestDeleteSwitch() {
        mModel.requestDeleteSwitch(switchId, token).subscribeOn(Schedulers.io()).doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(errorHandler) {

                    @Override
                    public void onNext(BaseResponse switchResponse) {
                        if (switchResponse.getCode() == 401) {
                            return;
                        }
                        if (switchResponse.isSuccess()) {
                            finish(message, 0);
                        } else {
                            finish(message, -1);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        finish(message, -1);
                    }
                });
    }

    /**
     * Triggered by a channel type 3 frame. The returned command is written right away and not
     * cached.
     */
    public final void requestUpdateTime() {
        mModel.requestUpdateTimeCommand(token).subscribeOn(Schedulers.io()).doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<RequestCmdResponse>(errorHandler) {
                    @Override
                    public void onNext(RequestCmdResponse commandResponse) {
                        if (commandResponse.getCode() == 401) {
                            return;
                        }
                        if (commandResponse.isSuccess()) {
                            writeCommand(HexUtil.hexStringToBytes(commandResponse.getData()));
                        } else {
                            Logger.e("request unbind command error " + commandResponse.getMessage());
                            finish(message, -1);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger.e("request unbind command error " + t.getLocalizedMessage());
                        finish(message, -1);
                    }
                });
    }

    /**
     * Only an adapter change to STATE_OFF ends the run, with -4; turning on and on are ignored.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                    case BluetoothAdapter.STATE_ON:
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        finish(message, -4);
                        break;
                    default:
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager manager = (ConnectivityManager) AppInitializer.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info == null || (info.getType() != ConnectivityManager.TYPE_WIFI && info.getType() != ConnectivityManager.TYPE_MOBILE)) {
                    finish(message, -5);
                }
            }
        }
    };

    /**
     * Sets finished before tearing down, so connect and notify callbacks that arrive meanwhile
     * skip their guarded work. No result is delivered to the Message here, and the receiver
     * registered in the constructor is removed last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        finished = true;
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
            BleManager.getInstance().cancelScan();
        }
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        handler.removeCallbacksAndMessages(null);
        AppInitializer.getApplication().unregisterReceiver(stateReceiver);
    }
}
