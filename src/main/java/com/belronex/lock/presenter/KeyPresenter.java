/*
 * Runs a Bluetooth key-enrolment flow in one of three processes: reading an active ID, reading an
 * IC card, or creating a new IC card. Each process starts from a Message whose obj is an Object[]
 * of arguments. It fetches command strings from MainRepository over the network, connects through
 * the BleConnector singleton and routes that connector's write, state and data callbacks back
 * here. processStep must be set before connecting, because it picks the branch that handles every
 * device reply. The public fields carry state between the asynchronous network and Bluetooth
 * callbacks, and timeoutHandler holds the 15-second delayed result tasks that replies cancel.
 */
package com.belronex.lock.presenter;

import com.orhanobut.logger.Logger;
import app.ble.connect.BleConnector;
import app.common.PacketCodec;
import app.bootstrap.ResponseObserver;
import com.clj.fastble.utils.HexUtil;

import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.entity.request.ICIDBody;
import com.belronex.lock.model.entity.request.ICResultBody;
import com.belronex.lock.model.entity.response.ActiveICResponse;
import com.belronex.lock.model.entity.response.ActiveIDCmdResponse;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.ICIDResponse;
import com.belronex.lock.model.entity.response.MixResponse;
import com.belronex.lock.model.entity.response.RequestCmdResponse;
import com.belronex.lock.model.entity.response.SetNormalICUidResponse;

import me.jessyan.art.di.component.AppComponent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.art.mvp.Message;

/**
 * token, mModel, tokenParams, subscribeWithOptions and the send helpers come from
 * BaseNormalPresenter. Each network subscription here hands its Disposable to addDispose.
 */
public class KeyPresenter extends BaseNormalPresenter<MainRepository> {

    /** 流程：0. 未定义，1.获取主动ID，2.获取IC卡，3.创建新IC卡 */
    public int processStep = 0;
    /**
     * Set by onProcessSetup or handleReadIdStart and sent as device_id in every later request of
     * the flow.
     */
    public long deviceId;
    /**
     * Command returned by requestReadIDCmd. It is sent when the connection reaches state 8 in
     * process 1, and handleAuthResult compares it case-insensitively with each written command to
     * arm the timer.
     */
    public String readIdCode;
    /**
     * Frame built locally in state 8 for process 3. It is matched with equals, so the case must be
     * exact, unlike the other two commands.
     */
    public String setCommand;
    /**
     * Set only in requestReadIcCommand, just before that command is written, so that
     * handleAuthResult can recognise the write.
     */
    public String icData;
    /**
     * Taken from objects[2]. The state-8 handler reads the same array slot straight from
     * message.obj rather than this field.
     */
    public String extraData;
    /**
     * Command list returned by postICID. The first entry is sent at once, and each later
     * status-bit reply in process 2 removes and sends the next entry.
     */
    public List<String> pendingCommands;
    /**
     * Hex of each device reply in process 2, joined with commas and with no trailing comma. It is
     * emptied before a new command list starts and after each upload.
     */
    public final StringBuilder responseBuffer = new StringBuilder();
    /**
     * Filled from the active ID response. reportKeyAddSuccess copies it into message.str.
     */
    public String title;
    /**
     * Set by requestActiveIdCommand or setNormalIcUid. It is posted by reportKeyAddSuccess and
     * returned as the result data.
     */
    public long keyId;
    /**
     * removeCallbacksAndMessages(null) on this handler drops every pending delayed completion.
     * That call is made on connect, on each final device reply and on destroy.
     */
    public final PresenterHandler timeoutHandler = new PresenterHandler(this);

    public KeyPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(MainRepository.class));
    }

    /**
     * 处理流程二或三
     */
    public void onProcessSetup(final Message message) {
        // Expects obj as [Long deviceId, String mac, String extra, Integer process]. Wrong types
        // throw ClassCastException at these casts.
        Object[] objects = (Object[]) message.obj;
        deviceId = (long) objects[0];
        String deviceCode = (String) objects[1];
        extraData = (String) objects[2];
        int processCode = (int) objects[3];
        // Only code 2 selects process 2. Every other value, 1 included, selects process 3.
        if (processCode == 2) {
            processStep = 2;
        } else {
            processStep = 3;
        }
        // Process 2 and 3 still need the keep-connect command, so the connection starts only once
        // it has been fetched.
        requestKeepConnect(message, deviceCode);
    }

    /**
     * 处理流程一
     */
    public void handleReadIdStart(final Message message) {
        // The argument order here is [String mac, Long deviceId], the reverse of the first two
        // slots in onProcessSetup.
        Object[] args = (Object[]) message.obj;
        final String deviceCode = (String) args[0];
        deviceId = (long) args[1];
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("mac", deviceCode);
        Observable<RequestCmdResponse> keep = mModel.requestKeepConnectCommand(params);
        Observable<RequestCmdResponse> read = mModel.requestReadIDCmd(token);
        Observable<MixResponse<RequestCmdResponse, RequestCmdResponse>> observable =
                Observable.zip(keep, read, (response, response2) -> {
                    MixResponse<RequestCmdResponse, RequestCmdResponse> result = new MixResponse<>();
                    result.setT1(response);
                    result.setT2(response2);
                    return result;
                });
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MixResponse<RequestCmdResponse, RequestCmdResponse>>() {
                    @Override
                    public void onNext(MixResponse<RequestCmdResponse, RequestCmdResponse> response) {
                        if (response.isSuccess()) {
                            String mKeepConnect = response.getT1().getData();
                            readIdCode = response.getT2().getData();
                            // processStep is set before connectDevice because connectDevice
                            // returns early while it is 0.
                            processStep = 1;
                            connectDevice(deviceCode, message, mKeepConnect);
                        } else {
                            sendRecycledWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * 开始连接设备
     * @param deviceCode 蓝牙mac
     * @param message 消息
     * @param keepConnect 保持连接值
     */
    public final void connectDevice(String deviceCode, Message message, String keepConnect) {
        // Guards against a connection with no process. Without it, every device reply would take
        // the step-0 branch of dispatchResponse and disconnect.
        if (processStep == 0) {
            Logger.w("you need set process before connect device --->");
            return;
        }
        // Drops delayed completions left over from an earlier run, so they cannot report into this
        // one.
        timeoutHandler.removeCallbacksAndMessages(null);
        // The three callbacks are installed after reset and before connect. Each lambda captures
        // the message, keepConnect and deviceCode of this call.
        BleConnector.getInstance().reset();
        BleConnector.getInstance().setWriteCallback((status, data)
                -> handleAuthResult(message, status, data));
        BleConnector.getInstance().setStateListener(state
                -> handleCommandStatus(message, keepConnect, deviceCode, state));
        BleConnector.getInstance().setDataListener(data
                -> handleRawData(message, data));
        BleConnector.getInstance().connect(deviceCode);
    }

    /**
     * 处理写入回调结果
     * @param message 消息
     * @param result 结果
     * @param data 回调返回的命令
     */
    private void handleAuthResult(Message message, boolean result, String data) {
        // Only a successful write equal to the current process's command arms a 15000 ms delayed
        // completion. Other successful writes, such as keep-connect or time sync, are ignored. Any
        // failed write reports -23.
        if (result) {
            if (processStep == 1 && data.equalsIgnoreCase(readIdCode)) {
                // sendNotRecycled keeps the Message usable, because the delayed task and later
                // replies send through it again.
                sendNotRecycled(message, 1);
                timeoutHandler.postDelayed(() -> completeStepOne(message), 15000L);
            } else if (processStep == 2 && data.equalsIgnoreCase(icData)) {
                sendNotRecycled(message, 0);
                timeoutHandler.postDelayed(() -> completeStepTwo(message), 15000L);
            } else if (processStep == 3 && data.equals(setCommand)) {
                sendNotRecycled(message, 0);
                timeoutHandler.postDelayed(() -> completeStepThree(message), 15000L);
            }
        } else {
            // The failure code is the same for every process and does not depend on which command
            // was written.
            sendRecycled(message, -23);
        }
    }

    /**
     * 流程一等待超时
     * @param message 消息
     */
    private void completeStepOne(Message message) {
        // 通知结果并断开连接
        sendRecycled(message, 3);
        // Runs only if no status reply cleared the handler within 15 s. It reports 3 and drops the
        // link.
        BleConnector.getInstance().disconnect();
    }

    /**
     * 流程二等待超时
     * @param message 消息
     */
    private void completeStepTwo(Message message) {
        // 通知结果并断开连接
        sendRecycled(message, 1);
        // Reached when no card-number reply arrived within 15 s after the read command was
        // written.
        BleConnector.getInstance().disconnect();
    }

    /**
     * 流程三等待超时
     * @param message 消息
     */
    private void completeStepThree(Message message) {
        // 通知结果并断开连接
        sendRecycled(message, 1);
        // Reached when no 213 reply arrived within 15 s after setCommand was written.
        BleConnector.getInstance().disconnect();
    }

    /**
     * 获取读卡命令
     * @param message 消息
     */
    public final void requestReadIcCommand(Message message) {
        mModel.requestReadICCommand(token)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RequestCmdResponse>() {
                    @Override
                    public void onNext(RequestCmdResponse response) {
                        // A 401 response returns without sending anything, so the view gets no
                        // result for it.
                        if (response.getCode() == 401) return;
                        if (response.isSuccess()) {
                            // icData is stored before the write, so the write callback can match
                            // it and start the timer.
                            icData = response.getData();
                            BleConnector.getInstance().sendCommand(response.getData());
                        } else {
                            sendRecycledWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * 处理设备回复的原始数据
     * @param message 消息
     * @param data 回复数据
     */
    private void handleRawData(Message message, byte[] data) {
        dispatchResponse(message, data);
    }

    /**
     * 处理数据回复
     * @param message 消息
     * @param data 回复数据
     */
    public final void dispatchResponse(Message message, byte[] data) {
        Logger.d("process ---> " + processStep);
        // Step 0 means data arrived with no process running, so it disconnects and reports -9.
        // Values above 3 fall through silently.
        switch (processStep) {
            case 0:
                BleConnector.getInstance().disconnect();
                sendRecycled(message, -9);
                break;
            case 1:
                handleProcess1Response(message, data); break;
            case 2:
                handleProcess2Response(message, data); break;
            case 3:
                handleProcess3Response(message, data); break;
        }
    }

    /**
     * 在进行【获取主动ID操作】时的回复
     * @param message 消息
     * @param data 回复数据
     */
    public final void handleProcess1Response(Message message, byte[] data) {
        // Frames that PacketCodec.hasStatusBits accepts are sent to the server as hex to obtain
        // the next command. Any other frame is read by its command byte.
        if (PacketCodec.hasStatusBits(data)) {
            requestActiveIdCommand(message, data);
        } else {
            // Masking gives the unsigned value 0 to 255. Only command 35 is handled, and every
            // other frame is dropped.
            final short cmd = (short) (data[4] & 0xFF);
            if (cmd != 35) {
                return;
            }
            handleStatusResponse(message, data);
        }
    }

    /**
     * 处理设备状态回复
     * @param message 消息
     * @param data 回复数据
     */
    public final void handleStatusResponse(Message message, byte[] data) {
        // Clears the step-one timer so completeStepOne cannot also report after this result.
        timeoutHandler.removeCallbacksAndMessages(null);
        // Byte 6 is the status. 0 means success; 1, 2 and 3 map to view codes 4, 5 and 6; anything
        // else gives -22.
        final int statusCode = data[6] & 0xFF;
        if (statusCode == 0) {
            // what is set before reportKeyAddSuccess because that method sends message.what back
            // as its success code.
            message.what = 0;
            BleConnector.getInstance().disconnect();
            reportKeyAddSuccess(message);
        } else {
            switch (statusCode) {
                case 1:
                    sendRecycled(message, 4);
                    break;
                case 2:
                    sendRecycled(message, 5);
                    break;
                case 3:
                    sendRecycled(message, 6);
                    break;
                default:
                    sendRecycled(message, -22);
                    break;

            }
        }
    }

    /**
     * 在进行【获取IC卡】操作时的回复
     * @param message 消息
     * @param data 回复数据
     */
    public final void handleProcess2Response(Message message, byte[] data) {
        // In process 2, a frame without status bits and with command byte 62 carries the card
        // number in bytes 6 to 9. Other frames of that kind are ignored.
        if (!PacketCodec.hasStatusBits(data)) {
            if (data[4] != 62) {
                return;
            }
            sendNotRecycled(message, 4);
            // Progress code 4 is sent and the step-two timer is cleared before the server lookup
            // starts.
            timeoutHandler.removeCallbacksAndMessages(null);
            handleCardNumberResponse(message, data);
        } else {
            // Example with commands [c1, c2, c3]: requestIcId sends c1. Reply r1 sees two left, so
            // it appends "r1," and sends c2. Reply r2 appends "r2," and sends c3. Reply r3 finds
            // the list empty and uploads "r1,r2,r3".
            if (pendingCommands.size() == 0) {
                // 发送最终结果给后台
                responseBuffer.append(HexUtil.formatHexString(data));
                uploadIcResult(message, responseBuffer.toString());
                // Clearing after the upload call keeps the next card's replies from joining this
                // string. The string has already been handed over.
                responseBuffer.delete(0, responseBuffer.length());
            } else {
                // 继续发送下一条命令
                responseBuffer.append(HexUtil.formatHexString(data));
                responseBuffer.append(",");
                BleConnector.getInstance().sendCommand(pendingCommands.remove(0));
            }
        }
    }

    /**
     * 提交IC读取结果
     * @param message 消息
     * @param commandResult 设备回复数据
     */
    public final void uploadIcResult(Message message, String commandResult) {
        // Posts the joined reply string for deviceId. On success it disconnects and reports code 2
        // with the server data.
        ICResultBody body = new ICResultBody();
        body.setToken(token);
        body.setDevice_id(deviceId);
        body.setCmds(commandResult);
        mModel.postActiveICResult(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ActiveICResponse>() {
                    @Override
                    public void onNext(ActiveICResponse response) {
                        if (response.getCode() == 401) return;
                        if (response.isSuccess()) {
                            BleConnector.getInstance().disconnect();
                            sendRecycledWithData(message, 2, response.getData());
                        } else {
                            sendRecycledWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * 获取主动ID时的命令
     * @param message 消息
     * @param data 回复数据
     */
    public final void requestActiveIdCommand(Message message, byte[] data) {
        // The raw reply goes to the server as a hex string. The server answers with title, id and
        // the next command, which is written back to the device; its result later arrives as
        // command 35.
        String deviceCommand = HexUtil.formatHexString(data);
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("cmd", deviceCommand);
        params.put("device_id", String.valueOf(deviceId));
        mModel.requestActiveIDCmd(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ActiveIDCmdResponse>() {
                    @Override
                    public void onNext(ActiveIDCmdResponse response) {
                        if (response.getCode() == 401) return;
                        if (response.isSuccess()) {
                            title = response.getData().getTitle();
                            keyId = response.getData().getId();
                            BleConnector.getInstance().sendCommand(response.getData().getCmd());
                        } else {
                            // Server codes 3504, 3503 and 3501 map to view codes 5, 6 and 4. These
                            // are the same codes that device statuses 2, 3 and 1 produce in
                            // handleStatusResponse.
                            if (response.getCode() == 3504) {
                                sendRecycled(message, 5);
                            } else if (response.getCode() == 3503) {
                                sendRecycled(message, 6);
                            } else if (response.getCode() == 3501) {
                                sendRecycled(message, 4);
                            } else {
                                sendRecycledWithData(message, -1, response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });

    }

    /**
     * 卡片号获取结果
     * @param message 消息
     * @param data 回复数据
     */
    public final void handleCardNumberResponse(Message message, byte[] data) {
        // Reads bytes 6 to 9 as an unsigned little-endian int. For example, bytes 01 00 00 00 give
        // 1, and FF FF FF FF give 4294967295.
        final long cardNumber = bytesToLong(data, 6, 4);
        requestIcId(message, String.valueOf(cardNumber));
    }

    /**
     * 获取IC卡命令
     * @param message 消息
     * @param cardNumber IC卡号
     */
    public final void requestIcId(Message message, String cardNumber) {
        // Also called directly from state 8 when the caller already supplied a card number, which
        // skips the read-card command.
        ICIDBody body = new ICIDBody();
        body.setToken(token);
        body.setCard_number(cardNumber);
        body.setDevice_id(deviceId);
        mModel.postICID(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ICIDResponse>() {
                    @Override
                    public void onNext(ICIDResponse response) {
                        if (response.getCode() == 401) return;
                        if (response.isSuccess()) {
                            // Replacing the list and clearing the buffer starts a fresh command
                            // sequence. The first command is removed before sending, so the
                            // remaining size counts the replies still expected.
                            pendingCommands = response.getData().getCmd();
                            responseBuffer.delete(0, responseBuffer.length());
                            String cmd = pendingCommands.remove(0);
                            BleConnector.getInstance().sendCommand(cmd);
                        } else {
                            // Code 1000 maps to 3. Other failures report code 5 with the server
                            // message, not -1.
                            if (response.getCode() == 1000) {
                                sendRecycled(message, 3);
                            } else {
                                sendRecycledWithData(message, 5, response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * 添加钥匙成功提交数据
     * @param message 消息
     */
    public final void reportKeyAddSuccess(Message message) {
        // Uses keyId and title stored earlier in the flow. message.what was already set to 0 by
        // process 1 or 6 by process 3, and that code is echoed on success.
        mModel.postKeyAddSuccess(keyId, token)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.getCode() == 401) return;
                        if (response.isSuccess()) {
                            message.str = title;
                            sendRecycledWithData(message, message.what, keyId);
                        } else {
                            sendRecycledWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failure here reports -6, unlike the -1 used by the other
                        // requests.
                        sendRecycledWithData(message, -6, "暂无网络");
                    }
                });
    }

    /**
     * 创建新IC卡命令回复
     * @param message 消息
     * @param data 回复数据
     */
    public final void handleProcess3Response(Message message, byte[] data) {
        // In process 3, frames without status bits are read by command byte. 213 returns the card
        // uid, and 107 returns the outcome of the write. A status-bit frame counts as a device
        // error.
        if (!PacketCodec.hasStatusBits(data)) {
            // 213 is also the command value used to build setCommand, so this is the device's
            // answer to that frame.
            if ((data[4] & 0xFF) == 213) {
                sendNotRecycled(message, 4);
                timeoutHandler.removeCallbacksAndMessages(null);
                long uid = bytesToLong(data, 6, 4);
                setNormalIcUid(message, uid);
            } else if (data[4] == 107) {
                // Byte 6 is the outcome. 0 reports success with code 6, and 1 to 3 disconnect and
                // report code 5 with a text. Any other value does nothing and leaves the link
                // open.
                final int publishStatus = data[6] & 0xFF;
                switch (publishStatus) {
                    case 0: // 创建成功
                        message.what = 6;
                        BleConnector.getInstance().disconnect();
                        reportKeyAddSuccess(message);
                        break;
                    case 1: // 授权失败
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(message, 5, "授权失败");
                        break;
                    case 2: // 已经存在IC卡
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(message, 5, "IC卡已存在");
                        break;
                    case 3: // 未找到需要修改的钥匙
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(message, 5, "未找到需要修改的钥匙");
                        break;
                    default:
                        break;
                }
            }
        } else {
            BleConnector.getInstance().disconnect();
            sendRecycledWithData(message, -1, "设备回复错误");
        }
    }

    /**
     * 保存IC卡信息
     * @param message 消息
     * @param uid IC uid
     */
    public final void setNormalIcUid(Message message, long uid) {
        // The server stores the uid and returns an id and a command. That command is written to
        // the device, whose answer is expected as command 107. Unlike the other handlers, this one
        // has no 401 check.
        Map<String, String> params = tokenParams();
        params.put("device_id", String.valueOf(deviceId));
        params.put("uid", String.valueOf(uid));
        subscribeWithOptions(
                mModel.postNormalICUID(params), message,
                false, false,
                new ResponseObserver<SetNormalICUidResponse>() {
                    @Override
                    public void onNext(SetNormalICUidResponse response) {
                        if (response.isSuccess()) {
                            keyId = response.getData().getId();
                            BleConnector.getInstance().sendCommand(response.getData().getCmd());
                        } else {
                            BleConnector.getInstance().disconnect();
                            sendRecycledWithData(message, -1, response.getMessage());
                        }
                    }
                });
    }

    /**
     * 转纯正数
     * @param data 数组
     * @return 无符号数
     */
    public final long bytesToLong(byte[] data, int off, int size) {
        // Copies size bytes from off. getInt always reads exactly four bytes, so size must be at
        // least 4; any bytes past the fourth are ignored.
        byte[] bs = new byte[size];
        for (int index = 0; index < bs.length; index++) bs[index] = data[off + index];
        ByteBuffer buffer = ByteBuffer.wrap(bs);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int value = buffer.getInt();
        // Masking with 0xFFFFFFFFL turns a negative int into its unsigned value. For example, -1
        // becomes 4294967295.
        final long uid = value & 0xFFFFFFFFL;
        Logger.d("array ---> " + HexUtil.formatHexString(bs) + ", card number ---> " + uid);
        return uid;
    }

    /**
     * 获取保持连接命令
     * @param message 消息
     * @param deviceCode 设备mac
     */
    public final void requestKeepConnect(Message message, String deviceCode) {
        // Used by processes 2 and 3. Process 1 fetches the same command inside the zip in
        // handleReadIdStart.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("mac", deviceCode);
        mModel.requestKeepConnectCommand(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RequestCmdResponse>() {
                    @Override
                    public void onNext(RequestCmdResponse response) {
                        if (response.getCode() == 401) return;
                        if (response.isSuccess()) {
                            connectDevice(deviceCode, message, response.getData());
                        } else {
                            sendRecycledWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * 处理设备状态信息
     * @param message 消息
     * @param keepConnect 保持连接字符串
     * @param deviceCode 设备mac
     * @param status 蓝牙状态
     */
    private void handleCommandStatus(Message message, String keepConnect, String deviceCode, int status) {
        // State codes come from the BleConnector listener. States 1, 2, 4, 5, 6 and 9 map to error
        // codes -19, -3, -9, -7, -8 and -4. 3 sends keep-connect, 7 syncs time, and 8 starts the
        // current process.
        switch (status) {
            case 1:
                sendRecycled(message, -19);
                break;
            case 2:
                sendRecycled(message, -3);
                break;
            case 3: // 发送保持连接命令
                BleConnector.getInstance().keepConnect(keepConnect);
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
            case 7: // 获取同步时间和保持连接命令
                requestUpdateTimeAndKeepConnect(message, deviceCode);
                break;
            case 8:
                switch (processStep) {
                    case 1: // 发送读取主动ID命令
                        BleConnector.getInstance().sendCommand(readIdCode);
                        break;
                    case 2: // 发送读取IC卡命令
                        // This is the third element of message.obj, which only process 2 reaches.
                        // A non-null value is taken as the card number, so the read-card command
                        // is skipped.
                        String icId = (String) ((Object[]) message.obj)[2];
                        if (icId == null) {
                            requestReadIcCommand(message);
                        } else {
                            requestIcId(message, icId);
                        }
                        break;
                    case 3: // 发送创建IC卡命令
                        // The frame is stored before it is written, so handleAuthResult can match
                        // the write and start the step-three timer.
                        setCommand = PacketCodec.buildFrame(213, 0);
                        BleConnector.getInstance().sendCommand(setCommand);
                        break;
                }
                break;
            case 9:
                sendRecycled(message, -4);
                break;
            default:
                break;
        }
    }

    /**
     * 获取保持连接和同步时间命令
     * @param message 消息
     * @param deviceCode 设备mac
     */
    public final void requestUpdateTimeAndKeepConnect(Message message, String deviceCode) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("mac", deviceCode);
        Observable<RequestCmdResponse> update = mModel.requestUpdateTimeCommand(token);
        Observable<RequestCmdResponse> keep = mModel.requestKeepConnectCommand(params);
        Observable<MixResponse<RequestCmdResponse, RequestCmdResponse>> observable =
                Observable.zip(update, keep, (response, response2) -> {
                    MixResponse<RequestCmdResponse, RequestCmdResponse> result = new MixResponse<>();
                    result.setT1(response);
                    result.setT2(response2);
                    return result;
                });
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MixResponse<RequestCmdResponse, RequestCmdResponse>>() {
                    @Override
                    public void onNext(MixResponse<RequestCmdResponse, RequestCmdResponse> response) {
                        if (response.getCode() == 401) return;
                        if (response.isSuccess()) {
                            String mUpdateTimeCommand = response.getT1().getData();
                            String mKeepConnect = response.getT2().getData();
                            BleConnector.getInstance().writeWithKeepCommand(mUpdateTimeCommand, mKeepConnect);
                        } else {
                            // On failure it clears pending timers and disconnects, then reports
                            // through sendWithData rather than the recycled variant.
                            timeoutHandler.removeCallbacksAndMessages(null);
                            BleConnector.getInstance().disconnect();
                            sendWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                        BleConnector.getInstance().disconnect();
                        sendWithData(message, -1, "暂无网络");
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending completions are removed so none fires after destroy. The shared connector is
        // disconnected because its callbacks still point at this presenter.
        timeoutHandler.removeCallbacksAndMessages(null);
        BleConnector.getInstance().disconnect();
    }
}
