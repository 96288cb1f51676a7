/*
 * Drives IC card setup on a BLE lock: it scans for locks, keeps a connection, sends framed
 * commands through BleConnector and routes each reply frame by its command code to a handler that
 * may call the server through MainRepository. Results go back to the caller by filling in and
 * dispatching the shared message, whose what field carries a status code and whose arg1 or obj
 * carry the card id or text. Card creation is a loop: get an id from the server, write it to the
 * lock with command 208, confirm it on the lock's reply, then advance the sequence number and
 * request the next id. Read, sync and authorize keep polling the lock by re-sending their command
 * after each reply; delete does so only when the id is 0 or the server deletion succeeds. The
 * pending cardNumber ties these together: it is set when the server hands out an id and cleared
 * only on a server answer to a success or failure report.
 */
package com.belronex.lock.presenter;

import android.text.TextUtils;

import com.clj.fastble.data.BleScanState;
import com.clj.fastble.utils.HexUtil;
import app.bootstrap.ResponseObserver;
import com.orhanobut.logger.Logger;

import app.ble.connect.BleConnector;
import app.common.PacketCodec;
import com.clj.fastble.data.BleDevice;
import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.CreateResponse;
import com.belronex.lock.model.entity.response.DeleteICResponse;
import com.belronex.lock.model.entity.response.RequestCmdResponse;

import me.jessyan.art.di.component.AppComponent;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.scan.BleScanRuleConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import me.jessyan.art.mvp.Message;

public class SetupICPresenter extends BaseNormalPresenter<MainRepository> {
    /**
     * Target of every reply; each start method that takes a Message replaces it, so later replies,
     * including those from ongoing polls, go to the most recent caller's target.
     */
    public Message message;
    /**
     * Sequence number sent with a create request; -1 means none, so no number or check flag is
     * sent and success is reported as "无".
     */
    public int number = -1;
    /**
     * Chooses whether the create request identifies the lock by the suffix of its BLE name
     * (out_number) or by its MAC address.
     */
    public boolean useOutNumber;
    /**
     * Set by the connector's device listener; createCard and createCardWithNumber read its name
     * and MAC, so it must be set before a create starts.
     */
    public BleDevice device;
    /**
     * Card id the server handed out and the lock was asked to write but that is not yet confirmed;
     * 0 means none pending.
     */
    public int cardNumber;

    public SetupICPresenter(AppComponent component) {
        super(component.repositoryManager().createRepository(MainRepository.class));
    }

    private void setDevice(BleDevice device) {
        this.device = device;
    }

    /**
     * Reuses the same Message object instead of obtaining a new one, so each reply overwrites what
     * and obj from the previous one.
     */
    public final void sendReply(int status, String details) {
        // When message or message.getTarget() is null, the reply is dropped without notice.
        if (message != null && message.getTarget() != null) {
            message.what = status;
            message.obj = details;
            message.handleMessageToTargetUnrecycle();
        }
    }

    /**
     * 仅提示 不需要传递结果
     */
    public final void sendStatus(int status) {
        sendReply(status, null);
    }

    /**
     * The listeners are set on the BleConnector singleton, so each call replaces those of any
     * earlier session and routes every incoming frame to handleResponse here.
     */
    public void startBleSession(Message msg) {
        // msg.obj must be an Object[] of {String mac, Boolean useOutNumber}. Other types throw
        // ClassCastException.
        Object[] objects = (Object[]) msg.obj;
        String mac = (String) objects[0];
        useOutNumber = (boolean) objects[1];
        BleConnector.getInstance().setDataListener(response -> handleResponse(response));
        BleConnector.getInstance().setDeviceListener(this::setDevice);
        // The lambda is handed to keepConnect in the base class; when run, it stops any scan still
        // running and answers msg with -26.
        keepConnect(mModel, mac, msg, () -> stopScanAndReply(msg));
    }

    private void stopScanAndReply(Message msg) {
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
            BleManager.getInstance().cancelScan();
        }
        sendNotRecycled(msg, -26);
    }

    /**
     * Left-pads with zeros to at least five characters, e.g. 42 gives "00042" and 123456 stays
     * "123456". Callers only use it when number is not -1.
     */
    public final String formatNumber() {
        String number = String.valueOf(this.number);
        while (number.length() < 5) {
            number = "0" + number;
        }
        return number;
    }

    /**
     * Any running scan is cancelled first so the new scan rule takes effect before scanning
     * restarts.
     */
    public void startScan(Message msg) {
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
            BleManager.getInstance().cancelScan();
        }
        // 开始扫描
        BleScanRuleConfig scanConfig = new BleScanRuleConfig.Builder().setScanTimeOut(-1L).setDeviceName(true, "LKZKJ-").build();
        BleManager.getInstance().initScanRule(scanConfig);
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean isScanning) {
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                // Each found device goes to the caller at once as what -14 with the BleDevice in
                // obj; nothing is collected when the scan ends.
                msg.what = -14;
                msg.obj = bleDevice;
                msg.handleMessageToTargetUnrecycle();
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }
        });
    }

    /**
     * A pending cardNumber means an earlier write was never confirmed, so createCardWithNumber
     * first reports it as failed before asking for a new id.
     */
    public void startCreate(Message msg) {
        // msg.obj must be an Object[] of {Integer number, Boolean checkNumber}.
        Object[] objects = (Object[]) msg.obj;
        number = (int) objects[0];
        boolean checkNumber = (boolean) objects[1];
        message = msg;
        if (cardNumber != 0) {
            createCardWithNumber(checkNumber);
        } else {
            createCard(checkNumber);
        }
    }

    public void startRequestCard(Message msg) {
        message = msg;
        // The lock's 210 reply is handled in handleReadReply, which then keeps polling.
        BleConnector.getInstance().sendCommand(PacketCodec.buildFrame(210, 0));
    }

    /**
     * The int card id from the lock widens to long here, so a negative id stays negative. On
     * success the caller gets what 13 with the data; in both outcomes 210 is sent again to keep
     * reading cards.
     */
    public final void requestCardNumber(long cardID) {
        mModel.requestCardNumber(cardID, token).subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RequestCmdResponse>() {
                    @Override
                    public void onNext(RequestCmdResponse response) {
                        if (response.isSuccess() && response.getData() != null) {
                            message.what = 13;
                            message.obj = response.getData();
                            message.handleMessageToTargetUnrecycle();
                        }
                        BleConnector.getInstance().sendCommand(PacketCodec.buildFrameWithSerial(210, null, false));
                    }

                    @Override
                    public void onError(Throwable t) {
                        BleConnector.getInstance().sendCommand(PacketCodec.buildFrameWithSerial(210, null, false));
                    }
                });
    }

    public void startSync(Message msg) {
        message = msg;
        BleConnector.getInstance().sendCommand(PacketCodec.buildFrame(212, 0));
    }

    public void startAuthorize(Message msg) {
        message = msg;
        BleConnector.getInstance().sendCommand(PacketCodec.buildFrame(213, 0));
    }

    /**
     * Besides sending 209, a pending unconfirmed card is reported as failed without showing the
     * error; the lock's 209 reply becomes status 9.
     */
    public void startReadCard(Message msg) {
        message = msg;
        BleConnector.getInstance().sendCommand(PacketCodec.buildFrameWithSerial(209, null, false));
        if (cardNumber != 0) {
            reportCreateFailure(cardNumber, false);
        }
    }

    public void startDeleteCard(Message msg) {
        message = msg;
        BleConnector.getInstance().sendCommand(PacketCodec.buildFrame(211, 0));
    }

    /**
     * Like startReadCard, a pending card is reported to the server as failed silently, so an id
     * written but never confirmed is not left open.
     */
    public void disconnectBle() {
        BleManager.getInstance().disconnectAllDevice();
        if (device != null) {
            BleManager.getInstance().removeConnectGattCallback(device);
        }
        if (cardNumber != 0) {
            reportCreateFailure(cardNumber, false);
        }
    }

    /**
     * Frames that fail PacketCodec.isValidFrame are only logged; valid frames with a command code
     * outside 208 to 213 are ignored.
     */
    private void handleResponse(byte[] response) {
        Logger.i("onCharacteristicChanged ---> " + HexUtil.formatHexString(response));
        if (PacketCodec.isValidFrame(response)) {
            // byte 4 holds the command the lock is replying to
            switch (response[4] & 0xff) {
                case 208:
                    handleCreateReply(response);
                    break;
                case 209:
                    sendStatus(9);
                    break;
                case 210:
                    handleReadReply(response);
                    break;
                case 211:
                    handleDeleteReply(response);
                    break;
                case 212:
                    handleSyncReply(response);
                    break;
                case 213:
                    handleAuthorizeReply(response);
                    break;
                default:
                    break;
            }
        } else {
            Logger.e("error response");
        }
    }

    public final void handleAuthorizeReply(byte[] response) {
        // Bytes 6 to 9 hold the id low byte first; reversing them lets ByteBuffer, which reads
        // big-endian, decode it. E.g. 01 00 00 00 becomes 00 00 00 01, which gives 1.
        byte[] idBytes = {response[6], response[7], response[8], response[9]};
        reverseBytes(idBytes);
        ByteBuffer buffer = ByteBuffer.wrap(idBytes);
        int cardNumber = buffer.getInt();
        message.what = 10;
        message.arg1 = cardNumber;
        message.handleMessageToTargetUnrecycle();
        // Re-sends 213 after 500 ms so the lock keeps reporting cards until the session changes.
        handler.postDelayed(() -> BleConnector.getInstance().sendCommand(PacketCodec.buildFrameWithSerial(213, null, false)), 500);
    }

    public final void handleSyncReply(byte[] response) {
        byte[] idBytes = {response[6], response[7], response[8], response[9]};
        reverseBytes(idBytes);
        ByteBuffer buffer = ByteBuffer.wrap(idBytes);
        int cardNumber = buffer.getInt();
        message.what = 10;
        message.arg1 = cardNumber;
        message.handleMessageToTargetUnrecycle();
        // Same polling as authorize, with command 212.
        handler.postDelayed(() -> BleConnector.getInstance().sendCommand(PacketCodec.buildFrameWithSerial(212, null, false)), 500);
    }

    public final void handleReadReply(byte[] response) {
        byte[] idBytes = {response[6], response[7], response[8], response[9]};
        reverseBytes(idBytes);
        ByteBuffer buffer = ByteBuffer.wrap(idBytes);
        int cardNumber = buffer.getInt();
        message.what = 10;
        message.arg1 = cardNumber;
        message.handleMessageToTargetUnrecycle();
        // A nonzero id is looked up on the server and requestCardNumber re-sends 210 itself; an id
        // of 0 means no card, so 210 is simply polled again after 500 ms.
        if (cardNumber != 0) {
            requestCardNumber(cardNumber);
        } else {
            handler.postDelayed(() -> BleConnector.getInstance().sendCommand(PacketCodec.buildFrameWithSerial(210, null, false)), 500);
        }

    }

    public final void handleDeleteReply(byte[] response) {
        byte[] idBytes = {response[6], response[7], response[8], response[9]};
        reverseBytes(idBytes);
        ByteBuffer buffer = ByteBuffer.wrap(idBytes);
        int cardNumber = buffer.getInt();
        // An id of 0 is passed on with obj set to null, then 211 is polled again. A nonzero id is
        // deleted on the server first, and 211 is re-sent only after that succeeds.
        if (cardNumber == 0) {
            message.what = 11;
            message.arg1 = cardNumber;
            message.obj = null;
            message.handleMessageToTargetUnrecycle();
            handler.postDelayed(() -> BleConnector.getInstance().sendCommand(PacketCodec.buildFrameWithSerial(211, null, false)), 500);
        } else {
            deleteCard(cardNumber);
        }
    }

    /**
     * Byte 6 is the result of writing the card, bytes 7-10 the card number in the lock.
     * 0: written; 1: write failed; 2: compare the returned number with the requested one.
     */
    public final void handleCreateReply(byte[] response) {
        // The local cardNumber is the id the lock reports; this.cardNumber is the id the server
        // handed out. Result codes other than 0, 1 and 2 are ignored.
        int result = response[6] & 0xff;
        byte[] idBytes = {response[7], response[8], response[9], response[10]};
        reverseBytes(idBytes);
        ByteBuffer buffer = ByteBuffer.wrap(idBytes);
        int cardNumber = buffer.getInt();
        switch (result) {
            case 0:
                reportCreateSuccess(cardNumber);
                break;
            case 1:
                sendStatus(6);
                reportCreateFailure(this.cardNumber, true);
                break;
            case 2:
                // Result 2 counts as success only when the lock holds the very id that was
                // requested; otherwise status 8 is sent and the pending id is reported as failed
                // with the error shown.
                if (cardNumber == this.cardNumber) {
                    reportCreateSuccess(cardNumber);
                } else {
                    sendStatus(8);
                    reportCreateFailure(this.cardNumber, true);
                }
                break;
            default:
                break;

        }
    }

    /**
     * After the server records success, the caller gets what 5 and the pending id is cleared
     * before advanceNumber requests the next card, so a later disconnect or create does not report
     * it as failed. A server rejection sends -1 with its message and leaves the pending id in
     * place.
     */
    public final void reportCreateSuccess(int currentCard) {
        mModel.postCreateSuccess(currentCard, token).subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.isSuccess()) {
                            if (number != -1) {
                                sendReply(5, formatNumber());
                            } else {
                                sendReply(5, "无");
                            }
                            SetupICPresenter.this.cardNumber = 0;
                            advanceNumber(true);
                        } else {
                            sendReply(-1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        sendStatus(-1);
                    }
                });
    }

    /**
     * 逆序byte[]
     */
    public final void reverseBytes(byte[] idBytes) {
        // Reverses the first four bytes in place by swapping 0 with 3 and 1 with 2; the array
        // needs at least four elements.
        byte temp = idBytes[0];
        idBytes[0] = idBytes[3];
        idBytes[3] = temp;
         temp = idBytes[1];
        idBytes[1] = idBytes[2];
        idBytes[2] = temp;
    }

    /**
     * showErrorToActivity decides whether a rejection or network error reaches the caller;
     * startReadCard and disconnectBle pass false so the report stays silent.
     */
    public final void reportCreateFailure(int cardNumber, boolean showErrorToActivity) {
        mModel.postCreateFailed(cardNumber, token).subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        // cardNumber is cleared when the server accepts the report, or rejects it
                        // and the error is shown. Otherwise number is stepped back, if above 0, so the
                        // same sequence number is requested again. onError changes neither field.
                        if (!response.isSuccess() && showErrorToActivity) {
                            SetupICPresenter.this.cardNumber = 0;
                            sendReply(-1, response.getMessage());
                        } else {
                            if (response.isSuccess()) {
                                SetupICPresenter.this.cardNumber = 0;
                            }
                            if (SetupICPresenter.this.number > 0) {
                                SetupICPresenter.this.number--;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (showErrorToActivity) {
                            sendStatus(-1);
                        }
                    }
                });
    }

    /**
     * On success the caller gets what 11 with the id in arg1 and the server's number in obj, or
     * null when it has none, and 211 is re-sent after 5000 ms. A rejection or error ends the
     * polling with a -1 reply.
     */
    public final void deleteCard(int cardNumber) {
        mModel.postDelete(cardNumber, token).subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<DeleteICResponse>() {
                    @Override
                    public void onNext(DeleteICResponse response) {
                        if (response.isSuccess()) {
                            message.what = 11;
                            message.arg1 = cardNumber;
                            if (response.getData() != null && !TextUtils.isEmpty(response.getData().getNumber())) {
                                message.obj = response.getData().getNumber();
                            } else {
                                message.obj = null;
                            }
                            message.handleMessageToTargetUnrecycle();
                            SetupICPresenter.this.handler.postDelayed(() ->
                                    BleConnector.getInstance().sendCommand(PacketCodec.buildFrameWithSerial(211, null, false)), 5000);
                        } else {
                            sendReply(-1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        sendStatus(-1);
                    }
                });
    }

    /**
     * The lock's BLE name gives the out number after its single dash, e.g. LKZKJ-1234 gives 1234;
     * a name with no dash or more than one is used whole.
     */
    public final void createCardWithNumber(boolean checkNumber) {
        String outNumber = device.getName();
        String[] newNumbers = outNumber.split("-");
        outNumber = newNumbers.length == 2 ? newNumbers[1] : outNumber;
        Map<String, String> params = tokenParams();
        if (useOutNumber) {
            params.put("out_number", outNumber);
        } else {
            params.put("mac", device.getMac());
        }
        if (number != -1) {
            params.put("number", formatNumber());
            params.put("is_check_number", checkNumber ? "1" : "0");
        }
        // The stale pending id is reported as failed first, and checkAndRequestId only asks for a
        // new id once that report is accepted or answers 9000. This chain has no onError override
        // here.
        mModel.postCreateFailed(cardNumber, token)
                .flatMap(response -> checkAndRequestId(params, response))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<CreateResponse>() {
                    @Override
                    public void onNext(CreateResponse response) {
                        if (response.isSuccess()) {
                            cardNumber = response.getData().getCard_number();
                            BleConnector.getInstance().sendCommand(buildWriteCommand(response.getData().getCard_number()));
                        } else if (response.getCode() == 9002) {
                            sendReply(12, String.valueOf(number));
                        } else {
                            sendReply(-1, response.getMessage());
                        }
                    }
                });
    }

    /**
     * When the failure report is rejected with any other code, its code and message are wrapped in
     * a CreateResponse so onNext answers 12 for 9002 or -1 with the message, without requesting an
     * id.
     */
    private ObservableSource<CreateResponse> checkAndRequestId(Map<String, String> params, BaseResponse response) throws Exception {
        if (response.isSuccess() || response.getCode() == 9000) {
            return mModel.requestID(params);
        } else {
            CreateResponse list = new CreateResponse();
            list.setCode(response.getCode());
            list.setMessage(response.getMessage());
            return Observable.just(list);
        }
    }

    /**
     * The server's id is stored as the pending cardNumber and written to the lock with command
     * 208; code 9002 answers 12 with the raw number, e.g. "42" rather than "00042".
     */
    public void createCard(boolean checkNumber) {
        String outNumber = device.getName();
        Map<String, String> params = tokenParams();
        if (useOutNumber) {
            // Only when out_number is used is an empty name replaced by "LK" before splitting on
            // the dash.
            outNumber = TextUtils.isEmpty(outNumber) ? "LK" : outNumber;
            String[] newNumbers = outNumber.split("-");
            outNumber = newNumbers.length == 2 ? newNumbers[1] : outNumber;
            params.put("out_number", outNumber);
        } else {
            params.put("mac", device.getMac());
        }
        if (number != -1) {
            params.put("number", formatNumber());
            params.put("is_check_number", checkNumber ? "1" : "0");
        }
        mModel.requestID(params).subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<CreateResponse>() {
                    @Override
                    public void onNext(CreateResponse response) {
                        if (response.isSuccess()) {
                            cardNumber = response.getData().getCard_number();
                            BleConnector.getInstance().sendCommand(buildWriteCommand(response.getData().getCard_number()));
                        } else if (response.getCode() == 9002) {
                            sendReply(12, String.valueOf(number));
                        } else {
                            sendReply(-1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        sendStatus(-1);
                    }
                });
    }

    /**
     * Steps number only when one is in use and autoCreate is true, then always requests the next
     * card with the number check on.
     */
    public void advanceNumber(boolean autoCreate) {
        if (number != -1 && autoCreate) {
            number = number + 1;
        }
        createCard(true);
    }

    /**
     * Encodes the id low byte first, matching how replies are decoded; e.g. 258 is 00 00 01 02
     * big-endian, reversed to 02 01 00 00, sent as "02010000".
     */
    public final String buildWriteCommand(int number) {
        ByteBuffer buffer = ByteBuffer.allocate(4).putInt(number);
        byte[] numberBytes = buffer.array();
        reverseBytes(numberBytes);
        return PacketCodec.buildFrameWithSerial(208, bytesToHex(numberBytes), false);
    }

    /**
     * byte[] to hex
     * byte[] 转换成16进制
     */
    public final String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF keeps negative bytes from sign-extending, so -1 becomes "ff";
            // single digits get a leading 0 and the result is uppercased.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The BleConnector singleton is disconnected after the base cleanup so no further frames
        // reach this presenter's handlers.
        BleConnector.getInstance().disconnect();
    }

}
