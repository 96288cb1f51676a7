/*
 * Handles electronic ID work: creating an eID with a captcha, listing and deleting IC cards, and a
 * Bluetooth session that reads an ID or IC card or sets a normal IC card's UID. The start methods
 * set mode, then startEidOperation registers BleConnector listeners and, through keepConnect,
 * sends the first command. That command is either fetched from the server or built locally. A
 * connection result starts a ten second timer on handler. Card data cancels the timer and is
 * passed on to the server, and the view receives the server's answer through the caller's Message
 * under fixed what codes. mode is read again as each packet arrives, so changing it mid-session
 * changes how packets are parsed.
 */
package com.belronex.lock.presenter;

import android.os.Build;

import com.clj.fastble.utils.HexUtil;
import app.bootstrap.ResponseObserver;
import app.common.SignUtils;
import app.common.LocationUtils;
import app.common.PacketCodec;
import app.ble.connect.BleConnector;
import com.orhanobut.logger.Logger;

import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.entity.request.CreateEIDBody;
import com.belronex.lock.model.entity.response.ActiveIDCmdResponse;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.CreateEIDResponse;
import com.belronex.lock.model.entity.response.EIDICCardListResponse;
import com.belronex.lock.model.entity.response.EIDUserInfoResponse;
import com.belronex.lock.model.entity.response.RequestCmdResponse;
import com.belronex.lock.model.entity.response.SetNormalICUidResponse;

import me.jessyan.art.di.component.AppComponent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

import me.jessyan.art.mvp.Message;

/**
 * 电子ID卡
 */
public class EIDPresenter extends BaseNormalPresenter<MainRepository> {
    // 操作模式：0 读身份证，1 读IC卡，2 设置普通IC卡UID
    public int mode;
    /**
     * Set in setNormalIcUid to the id in the server's reply data.
     */
    public long pendingCardId;

    public EIDPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(MainRepository.class));
    }

    /**
     * msg.obj must be a String[] with the mobile number first and the captcha second. The device
     * code is derived from the local device id, and the phone model comes from Build.MODEL.
     */
    public void createEid(Message msg) {
        String[] params = (String[]) msg.obj;
        String mobile = params[0];
        String captcha = params[1];
        CreateEIDBody body = new CreateEIDBody();
        body.setToken(token);
        // The device code sent is the signed form of the local device code, not the raw value.
        body.setDevice_code(SignUtils.sign(LocationUtils.getDeviceCode()));
        body.setPhone_model(Build.MODEL);
        body.setMobile(mobile);
        body.setCaptcha(captcha);
        body.setPlatform("leyilian");
        subscribeLogged(mModel.requestCreateEID(body), msg, new ResponseObserver<CreateEIDResponse>() {

            @Override
            public void onNext(CreateEIDResponse response) {
                if (response.isSuccess()) {
                    sendWithData(msg, msg.what, response.getData());
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * msg.obj is passed to the repository unchanged and must be a Map<String, String>; the cast is
     * unchecked. Success replies with msg.what and no data.
     */
    public void requestCaptcha(Message msg) {
        Map<String, String> params = (Map<String, String>) msg.obj;
        subscribeLogged(mModel.requestCaptcha(params), msg, new ResponseObserver<BaseResponse>() {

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
     * mode is set first because startEidOperation switches on it and the data listener reads it
     * when packets arrive.
     */
    public void startIdOperation(Message msg) {
        mode = 0;
        startEidOperation(msg);
    }

    public void startIcOperation(Message msg) {
        mode = 1;
        startEidOperation(msg);
    }

    /**
     * In mode 2 the first frame is built locally, with no server request.
     */
    public void startWriteOperation(Message msg) {
        mode = 2;
        startEidOperation(msg);
    }

    public void loadEidUserInfo(Message msg) {
        // The cast requires a boxed Long user id.
        long userId = (Long) msg.obj;
        subscribeLogged(mModel.requestEIDUserInfo(userId, token), msg, new ResponseObserver<EIDUserInfoResponse>() {

            @Override
            public void onNext(EIDUserInfoResponse response) {
                if (response.isSuccess()) {
                    sendWithData(msg, msg.what, response.getData());
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * msg.obj holds [0] an Integer type, [1] the device MAC and [2] a Long user id.
     */
    public void loadEidIcCardList(Message msg) {
        Map<String, String> params = tokenParams();
        Object[] objs = (Object[]) msg.obj;
        int type = (int) objs[0];
        String deviceMac = (String) objs[1];
        // Casting an Object to long unboxes it, so this element must be a Long; an Integer throws
        // ClassCastException.
        long userId = (long) objs[2];
        params.put("type", String.valueOf(type));
        params.put("mac", deviceMac);
        params.put("user_id", String.valueOf(userId));
        subscribeWithOptions(mModel.requestEIDICCardList(params), msg, true, true, new ResponseObserver<EIDICCardListResponse>() {

            @Override
            public void onNext(EIDICCardListResponse response) {
                if (response.isSuccess()) {
                    sendWithData(msg, msg.what, response.getData());
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    public void deleteEidIc(Message msg) {
        // msg.obj must be a boxed Long card id. Success replies with msg.what and no data.
        long cardId = (long) msg.obj;
        subscribeWithOptions(mModel.requestDeleteEIDIC(cardId, token), msg, true, true, new ResponseObserver<BaseResponse>() {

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
     * msg.obj holds [0] the device MAC, [1] a Long device id and [2] a Long user id, which is read
     * later in the data callback. Both listeners are set before keepConnect is called, so they are
     * in place for whatever it triggers. A mode outside 0 to 2 registers the listeners but sends
     * nothing.
     */
    public final void startEidOperation(Message msg) {
        Object[] objs = (Object[]) msg.obj;
        long deviceId = (long) objs[1];
        String deviceMac = (String) objs[0];

        // The listener captures this call's objs, msg and deviceId, and hands each packet to
        // onEidDataReceived with them.
        BleConnector.getInstance().setDataListener(response -> {
            onEidDataReceived(objs, msg, deviceId, response);
        });

        // The write callback reports whether the connection came up, and onEidConnectResult turns
        // that into a reply and the read timer.
        BleConnector.getInstance().setWriteCallback((connected, response) -> {
            onEidConnectResult(msg, connected, response);
        });

        switch (mode) {
            case 0:
                keepConnect(mModel, deviceMac, msg, () -> readIdCommand(msg));
                break;

            case 1:
                keepConnect(mModel, deviceMac, msg, () -> readIcCommand(msg));
                break;

            case 2:
                // Writes a frame built locally from 213 and 0. A reply whose byte 4 is 213 is
                // handled in onEidDataReceived.
                keepConnect(mModel, deviceMac, msg, () -> BleConnector.getInstance().sendCommand(PacketCodec.buildFrame(213, 0)));
                break;

            default:
                break;
        }
    }

    /**
     * On connection the view gets what 2 and the read timer starts. On failure it gets what -23
     * and the link is dropped.
     */
    private void onEidConnectResult(Message msg, boolean connected, String data) {
        if (connected) {
            sendNotRecycled(msg, 2);
            // 如果10秒内没读到卡，则断开连接
            scheduleCardRetry(msg, 10);
        } else {
            sendRecycled(msg, -23);
            BleConnector.getInstance().disconnect();
        }
    }

    /**
     * In mode 0 every packet is treated as ID card data. All pending handler work, including the
     * read timer, is cancelled; a frame built from 33 and 0 is written back; and the whole packet
     * goes to the server through activateIdCmd. In other modes, byte 4 selects the command, so
     * packets need at least five bytes.
     */
    private void onEidDataReceived(Object[] objs, Message msg, long deviceId, byte[] response) {
        Logger.d("data ----> " + HexUtil.formatHexString(response));
        if (mode == 0) {
            handler.removeCallbacksAndMessages(null);
            BleConnector.getInstance().sendCommand(PacketCodec.buildFrame(33, 0));

            long userId = (long) objs[2];
            activateIdCmd(msg, response, deviceId, userId);
        } else {
            int cmd = response[4] & 0xFF;
            switch (cmd) {
                case 62:
                    BleConnector.getInstance().disconnect();
                    handler.removeCallbacksAndMessages(null);
                    // The card UID is the four bytes from index 6. The link is closed and the
                    // timer cleared before the server call.
                    long uid = parseCardNumber(response, 6, 4);
                    long userId = (long) objs[2];
                    encryptEidIc(msg, uid, deviceId, userId);
                    return;

                case 107:
                    handler.removeCallbacksAndMessages(null);
                    // The status is byte 6. State 0 takes the card number from bytes 7 to 10 and
                    // registers it. States 1 to 3 send what 8 with a message. Any other state
                    // sends nothing and only disconnects below.
                    int state = response[6] & 0xFF;
                    // 调用授权成功
                    if (state == 0x00) {
                        BleConnector.getInstance().disconnect();
                        long cardNumber = parseCardNumber(response, 7, 4);
                        long createUserId = (long) objs[2];
                        postEidIc(msg, cardNumber, deviceId, createUserId);
                    }
                    // 授权失败
                    else if (state == 0x01) {
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(msg, 8, "授权失败");
                    }
                    // 已绑定
                    else if (state == 0x02) {
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(msg, 8, "IC卡已存在");
                    }
                    // 要绑定的卡片不存在
                    else if (state == 0x03) {
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(msg, 8, "未找到需要修改的钥匙");
                    }
                    break;
                case 213:
                    // The link is kept open and the timer is not cleared here, because on success
                    // setNormalIcUid writes the server's follow-up command to the device.
                    long cardId = parseCardNumber(response, 6, 4);
                    setNormalIcUid(msg, cardId, deviceId);
                    return;
            }
            // Reached after case 107 and for unknown command bytes. For states 0 to 3 the link was
            // already closed above.
            BleConnector.getInstance().disconnect();
        }
    }

    /**
     * Runs when the read timer fires without a card reply: it closes the link and sends what 6.
     */
    private void notifyCardReadRetry(Message msg) {
        BleConnector.getInstance().disconnect();
        sendRecycled(msg, 6);
    }

    private void readIdCommand(Message msg) {
        // 从服务器获取读取ID命令再操作蓝牙
            requestReadIdCommand(msg);
    }

    private void readIcCommand(Message msg) {
        // 从服务器获取读取IC命令再操作蓝牙
        requestReadIcCommand(msg);
    }

    /**
     * The raw packet is sent as a hex string under cmd; userId is sent as id_card_id and is_verify
     * as "false". The result codes map to what values as follows. 2520 gives 1 and 3501 gives 5,
     * and both close the link. 3504 gives 3 and 3503 gives 4, and both leave the link open. Any
     * other code closes the link and sends -1 with the message.
     */
    public final void activateIdCmd(Message msg, byte[] monitor2, long deviceId, long userId) {
        String cmd = HexUtil.formatHexString(monitor2);
        Map<String, String> params = tokenParams();
        params.put("cmd", cmd);
        params.put("device_id", String.valueOf(deviceId));
        params.put("id_card_id", String.valueOf(userId));
        params.put("is_verify", String.valueOf(false));
        subscribeWithOptions(mModel.requestActiveIDCmd(params), msg, false, true, new ResponseObserver<ActiveIDCmdResponse>() {

            @Override
            public void onNext(ActiveIDCmdResponse response) {
                if (response.getCode() == 2520) {
                    sendRecycled(msg, 1);
                    BleConnector.getInstance().disconnect();
                } else if (response.getCode() == 3504) {
                    sendRecycled(msg, 3);
                } else if (response.getCode() == 3503) {
                    sendRecycled(msg, 4);
                } else if (response.getCode() == 3501) {
                    BleConnector.getInstance().disconnect();
                    sendRecycled(msg, 5);
                } else {
                    BleConnector.getInstance().disconnect();
                    sendRecycledWithData(msg, -1, response.getMessage());
                }
            }

            // onError here only closes the Bluetooth link.
            @Override
            public void onError(Throwable t) {
                BleConnector.getInstance().disconnect();
            }
        });
    }

    /**
     * On success the returned id is kept in pendingCardId and the returned command is written to
     * the device; the device's reply comes back through the data listener. On failure the link is
     * closed and -1 is sent with the message.
     */
    public final void setNormalIcUid(Message msg, long cardId, long deviceId) {
        Map<String, String> params = tokenParams();
        params.put("device_id", String.valueOf(deviceId));
        params.put("uid", String.valueOf(cardId));
        subscribeWithOptions(mModel.postNormalICUID(params), msg, false, false, new ResponseObserver<SetNormalICUidResponse>() {
            @Override
            public void onNext(SetNormalICUidResponse response) {
                if (response.isSuccess()) {
                    pendingCardId = response.getData().getId();
                    BleConnector.getInstance().sendCommand(response.getData().getCmd());
                } else {
                    BleConnector.getInstance().disconnect();
                    sendRecycledWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * Fetches the IC read command from the server and writes it to the device as returned; the
     * card's answer reaches onEidDataReceived. A failure reply closes the link and sends -1, while
     * a transport error only closes the link.
     */
    public final void requestReadIcCommand(Message msg) {
        subscribeRequest(mModel.requestReadICCommand(token), msg, new ResponseObserver<RequestCmdResponse>() {

            @Override
            public void onNext(RequestCmdResponse response) {
                if (response.isSuccess()) {
                    String data = response.getData();
                    BleConnector.getInstance().sendCommand(data);
                } else {
                    BleConnector.getInstance().disconnect();
                    sendRecycledWithData(msg, -1, response.getMessage());
                }
            }

            @Override
            public void onError(Throwable t) {
                BleConnector.getInstance().disconnect();
            }
        });
    }

    /**
     * Same flow as requestReadIcCommand, but it fetches the read command used in mode 0.
     */
    public final void requestReadIdCommand(Message msg) {
        subscribeRequest(mModel.requestReadIDCmd(token), msg, new ResponseObserver<RequestCmdResponse>() {

            @Override
            public void onNext(RequestCmdResponse response) {
                if (response.isSuccess()) {
                    String data = response.getData();
                    BleConnector.getInstance().sendCommand(data);
                } else {
                    BleConnector.getInstance().disconnect();
                    sendRecycledWithData(msg, -1, response.getMessage());
                }
            }

            @Override
            public void onError(Throwable t) {
                BleConnector.getInstance().disconnect();
            }
        });
    }

    /**
     * Called after a 107 reply with state 0. Success sends what 7 with no data; failure sends -1
     * with the message.
     */
    public final void postEidIc(Message msg, long cardNumber, long deviceId, long userId) {
        Map<String, String> params = tokenParams();
        params.put("card_number", String.valueOf(cardNumber));
        params.put("device_id", String.valueOf(deviceId));
        params.put("user_id", String.valueOf(userId));
        subscribeWithOptions(mModel.postEIDIC(params), msg, true, true, new ResponseObserver<BaseResponse>() {

            @Override
            public void onNext(BaseResponse response) {
                if (response.isSuccess()) {
                    sendNotRecycled(msg, 7);
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * Same parameters and replies as postEidIc, but sent to the encrypt request; it is called
     * after a 62 reply with the card UID.
     */
    public final void encryptEidIc(Message msg, long cardNumber, long deviceId, long userId) {
        Map<String, String> params = tokenParams();
        params.put("card_number", String.valueOf(cardNumber));
        params.put("device_id", String.valueOf(deviceId));
        params.put("user_id", String.valueOf(userId));
        subscribeWithOptions(mModel.postEIDEncryptIC(params), msg, true, true, new ResponseObserver<BaseResponse>() {

            @Override
            public void onNext(BaseResponse response) {
                if (response.isSuccess()) {
                    sendNotRecycled(msg, 7);
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * Copies length bytes from offset, reads the first four as a little-endian int, and masks the
     * result to an unsigned value, so length must be at least 4. For example, bytes 01 00 00 80
     * give the int 0x80000001, which masks to 2147483649 instead of a negative number.
     */
    public final long parseCardNumber(byte[] response, int offset, int length) {
        byte[] array = new byte[length];
        for (int i = 0; i < array.length; i++) {
            array[i] = response[offset + i];
        }
        ByteBuffer buffer = ByteBuffer.wrap(array);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        long cardNumber = (long) (buffer.getInt() & 0xffffffffL);
        Logger.d("array ---> " + HexUtil.formatHexString(array) + ", card number ---> " + cardNumber);
        return cardNumber;
    }

    /**
     * delay is in seconds, so 10 becomes 10000 ms. Any removeCallbacksAndMessages(null) on handler
     * cancels this timer.
     */
    public final void scheduleCardRetry(Message msg, long delay) {
        handler.postDelayed(() -> {
            notifyCardReadRetry(msg);
        }, 1000 * delay);
    }

    /**
     * Closing the link and clearing handler keeps a pending read timer from firing after the
     * presenter is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BleConnector.getInstance().disconnect();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Passes the message straight back to its target without changing what or obj.
     */
    public void onCardReset(Message msg) {
        msg.handleMessageToTarget();
    }

    public void onCardIdle(Message msg) {
    }

}
