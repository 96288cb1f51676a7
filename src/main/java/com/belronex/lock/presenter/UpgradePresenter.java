/*
 * Runs a firmware upgrade of a Bluetooth device by fetching BLE command strings from the server,
 * writing them through the BleConnector singleton and reacting to the frames and state events the
 * connector reports back. start stores the device id, MAC, target version and firmware path, then
 * fetches the keep-connect command, and only after that registers the listeners and connects. A
 * version frame leads to an upgrade command request, a command result of 0 loads the firmware
 * file, and the file is sent in packetSize chunks, each device acknowledgement advancing
 * packetIndex. Results reach the view as numeric codes on the Message passed to start, while
 * downloadFirmware separately saves a firmware file to the cache directory.
 */
package com.belronex.lock.presenter;

import android.text.TextUtils;

import app.ble.connect.BleConnector;
import app.bootstrap.AppInitializer;
import app.common.PacketCodec;

import com.clj.fastble.utils.HexUtil;

import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.database.Upgrade;
import com.belronex.lock.model.entity.request.DeviceHWBody;
import com.belronex.lock.model.entity.request.UnlockRecordBody;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.MixResponse;
import com.belronex.lock.model.entity.response.RequestCmdResponse;
import com.belronex.lock.model.entity.response.UploadRecordResponse;

import com.orhanobut.logger.Logger;

import me.jessyan.art.di.component.AppComponent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * Every network and file chain below observes on the main thread, so the mutable fields are
 * updated from those callbacks and from the connector listeners set in registerCallbacks.
 */
public class UpgradePresenter extends BaseNormalPresenter<MainRepository> {
    private final RxErrorHandler errorHandler;
    /**
     * Hex strings of status-bit frames, collected by handleReceivedData and joined into one upload
     * by uploadRecord, which clears the list.
     */
    private final List<String> cmds = new ArrayList<>();
    /**
     * Decoded from the last version frame; read by the 00.51.00 check in handleReceivedData and by
     * uploadRecord.
     */
    private String softwareVersion;
    private String mac, expectedVersion;
    private long deviceId;

    /**
     * Empty until requestUpgrade succeeds; once set, an unconfirmed version frame is checked with
     * compareVersion instead of requesting the command again, and uploadRecord may resend it.
     */
    private String upgradeCommand;

    private String firmwarePath;
    /**
     * Whole firmware file read by loadFirmware; its length bounds sendCurrentPacket and is the
     * denominator in computeProgress.
     */
    private byte[] firmwareData;
    private String firmwareVersion;
    /**
     * Last command written with success that is not the keep command; status frames make it be
     * resent, and uploadRecord compares it.
     */
    private String lastCommand;
    /**
     * Keep-connect command from the server, set before callbacks are registered and excluded from
     * lastCommand.
     */
    private String keepCommand;
    /**
     * Set only when an upgrade-status frame reports 1; afterwards a version frame is treated as
     * the result check, and a disconnect may be retried if upgrading is also set.
     */
    private boolean confirmed;
    private boolean upgrading;
    /**
     * packetSize is 200 or 160 from selectPacketSize; packetIndex is the zero-based chunk awaiting
     * acknowledgement and is reset by loadFirmware.
     */
    private int packetSize, packetIndex;
    /**
     * Chunks built by splitFirmware and read by index in sendCurrentPacket.
     */
    private final ArrayList<byte[]> firmwarePackets = new ArrayList<>();

    public UpgradePresenter(AppComponent app) {
        super(app.repositoryManager().createRepository(MainRepository.class));
        this.errorHandler = app.rxErrorHandler();
    }

    /**
     * Expects message.objs to hold the device id as a Long at 0, the MAC at 1, the target version
     * at 2 and the firmware file path at 4; a different type fails the cast. Every later result is
     * reported through this same message.
     */
    public void start(Message message) {
        // Cleared so a disconnect before the device confirms upgrade mode is reported as -9 rather
        // than retried.
        upgrading = false;
        this.deviceId = (long) message.objs[0];
        this.mac = (String) message.objs[1];
        this.expectedVersion = (String) message.objs[2];
        this.firmwarePath = (String) message.objs[4];
        requestKeepConnect(message);
    }

    /**
     * Saves the response body as firmware-<version> in the cache directory, e.g. version 00.51.00
     * gives the file firmware-00.51.00, and puts its absolute path in message.obj; any failure
     * sets what to 1 instead.
     */
    public void downloadFirmware(Message message, String version) {
        this.expectedVersion = version;
        // The download target is the app's private cache directory.
        String path = AppInitializer.getApplication().getCacheDir() + File.separator;
        String downloadUrl = (String) message.obj;
        mModel.requestDownloadFirmware(downloadUrl)
                .flatMap(r -> {
                    File dic = new File(path);
                    File target = new File(dic, "firmware-" + version);
                    // Creating the directory, deleting an older copy and creating the file each
                    // throw FileNotFoundException on failure, which ends the stream in onError.
                    if (!dic.exists()) {
                        if (!dic.mkdirs()) {
                            throw new FileNotFoundException("mkdir error --->");
                        }
                    }
                    if (target.exists()) {
                        if (!target.delete()) {
                            throw new FileNotFoundException("delete file error --->");
                        }
                    }
                    if (!target.createNewFile()) {
                        throw new FileNotFoundException("create new file error --->");
                    }
                    // Try-with-resources closes both source and sink after writeAll has copied the
                    // whole body, and also when the copy throws.
                    try (BufferedSource source = r.body().source();
                         BufferedSink sink = Okio.buffer(Okio.sink(target))) {
                        sink.writeAll(source);
                    }
                    return Observable.just(target);
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(message::recycle)
                .subscribe(new ErrorHandleSubscriber<File>(errorHandler) {
                    @Override
                    public void onNext(@NonNull File t) {
                        Logger.d("file name ---> " + t.getName());
                        message.obj = t.getAbsolutePath();
                        // The message is dispatched without recycling here because doFinally
                        // recycles it once the stream ends, after either onNext or onError.
                        message.handleMessageToTargetUnrecycle();
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        message.what = 1;
                        message.handleMessageToTargetUnrecycle();
                    }
                });
    }

    /**
     * Only handleEvent case 4 posts to this handler.
     */
    private final PresenterHandler reconnectHandler = new PresenterHandler(this);

    @Override
    public void onDestroy() {
        // Pending retries are removed first so that none reconnects after the link is closed on
        // the next line.
        reconnectHandler.removeCallbacksAndMessages(null);
        BleConnector.getInstance().disconnect();
        super.onDestroy();
    }

    /**
     * 请求保持蓝牙连接的命令
     */
    private void requestKeepConnect(Message message) {
        // Callbacks are registered and the connection opened only after the keep-connect command
        // arrives, so keepCommand is set before the connector can use it. A 401 response returns
        // without reporting; any other failure reports -1.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("mac", mac);
        mModel.requestKeepConnectCommand(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<RequestCmdResponse>(errorHandler) {
                    @Override
                    public void onNext(@NonNull RequestCmdResponse t) {
                        if (t.getCode() == 401) return;
                        if (t.isSuccess()) {
                            keepCommand = t.getData();
                            registerCallbacks(message);
                        } else {
                            Logger.e("request keep command error " + t.getMessage());
                            sendRecycled(message, -1);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        Logger.e("request keep command error " + t.getLocalizedMessage());
                        sendRecycled(message, -1);
                    }
                });
    }

    /**
     * 请求更新时间和保持连接的命令
     */
    private void requestUpdateAndKeepConnect(Message message) {
        // Both requests run together through zip. An update-time failure takes precedence over a
        // keep-connect failure for the combined code and message; only when both succeed is the
        // code set to 200 and both responses kept.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("mac", mac);
        Observable.zip(mModel.requestUpdateTimeCommand(token), mModel.requestKeepConnectCommand(params), (updateTime, keepConnect) -> {
                    MixResponse<RequestCmdResponse, RequestCmdResponse> response = new MixResponse<>();
                    if (!updateTime.isSuccess()) {
                        response.setCode(updateTime.getCode());
                        response.setMessage(updateTime.getMessage());
                    } else if (!keepConnect.isSuccess()) {
                        response.setCode(keepConnect.getCode());
                        response.setMessage(keepConnect.getMessage());
                    } else {
                        response.setCode(HttpURLConnection.HTTP_OK);
                        response.setT1(updateTime);
                        response.setT2(keepConnect);
                    }
                    return response;
                }).subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<MixResponse<RequestCmdResponse, RequestCmdResponse>>(errorHandler) {
                    @Override
                    public void onNext(@NonNull MixResponse<RequestCmdResponse, RequestCmdResponse> response) {
                        // On success the time command and keep command are written together; a
                        // server failure drops the link and reports -1 with the server message,
                        // and a transport error reports -6.
                        if (response.getCode() == 401) return;
                        if (response.isSuccess()) {
                            BleConnector.getInstance().writeWithKeepCommand(response.getT1().getData(), response.getT2().getData());
                        } else {
                            BleConnector.getInstance().disconnect();
                            sendRecycledWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        sendRecycledWithData(message, -6, "暂无网络");
                    }
                });
    }

    /**
     * 请求升级命令
     */
    private void requestUpgrade(Message message, int zone) {
        // software_zone carries the zone byte from the version frame. The returned command is
        // stored before it is written, which sends later unconfirmed version frames to
        // compareVersion.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("software_zone", String.valueOf(zone));
        mModel.requestUpgradeCommand(deviceId, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<RequestCmdResponse>(errorHandler) {
                    @Override
                    public void onNext(@NonNull RequestCmdResponse t) {
                        if (t.getCode() == 401) return;
                        if (t.isSuccess()) {
                            upgradeCommand = t.getData();
                            BleConnector.getInstance().sendCommand(upgradeCommand);
                        } else sendRecycled(message, -1);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        sendRecycled(message, -1);
                    }
                });
    }

    /**
     * 请求获取设备信息命令
     */
    private void requestDeviceMessage(Message message) {
        // Fetches the device-information command by token and writes it; a 401 is ignored and
        // other failures report -1.
        mModel.requestDeviceMessageCommand(token)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<RequestCmdResponse>(errorHandler) {
                    @Override
                    public void onNext(@NonNull RequestCmdResponse t) {
                        if (t.getCode() == 401) return;
                        if (t.isSuccess()) BleConnector.getInstance().sendCommand(t.getData());
                        else {
                            Logger.e("request device message command error " + t.getMessage());
                            sendRecycled(message, -1);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        Logger.e("request  device message command error " + t.getLocalizedMessage());
                        sendRecycled(message, -1);
                    }
                });
    }

    /**
     * Each byte is masked to 0..255 and written as two uppercase hex digits, the single-digit case
     * padded with 0, e.g. {0x0A, 0xFF} gives "0AFF".
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            builder.append(hex.toUpperCase());
        }
        return builder.toString();
    }

    /**
     * Share of bytes covered by acknowledged packets, rounded and capped at 100: with packetSize
     * 200 and a 450-byte file, packetIndex 2 gives 400/450 = 0.889, so 89, and packetIndex 3 gives
     * 1.33, capped to 100.
     */
    private int computeProgress() {
        float f = (float) (packetIndex * packetSize) / firmwareData.length;
        return Math.min((int) Math.round(f * 100), 100);
    }

    private void handleReceivedData(Message message, byte[] data) {
        // Status-bit frames are kept for upload. On firmware older than 00.51.00 a frame whose
        // length minus 8 is a multiple of 5 triggers the upload, e.g. 18 bytes (10 % 5 = 0)
        // uploads while 20 bytes (12 % 5 = 2) resends lastCommand; newer firmware always resends
        // lastCommand.
        if (PacketCodec.hasStatusBits(data)) {
            cmds.add(HexUtil.formatHexString(data));
            if (isVersionOlder(softwareVersion, "00.51.00")) {
                if ((data.length - 8) % 5 == 0) {
                    uploadRecord(message);
                } else BleConnector.getInstance().sendCommand(lastCommand);
            } else BleConnector.getInstance().sendCommand(lastCommand);
        } else {
            // Other frames are dispatched on the type byte at index 4, so they need at least five
            // bytes; unlisted types are only logged.
            switch (data[4] & 0xff) {
                case 10:
                    handleCommandType(message, data);
                    break;
                case 12:
                    handleUpgradeStatus(message, data);
                    break;
                case 2:
                    handleSoftwareVersion(message, data);
                    break;
                case 67:
                    uploadRecord(message);
                    break;
                default:
                    Logger.e("unknown command --->");
                    break;
            }
        }
    }

    /**
     * Write callback: keeps a command only if the write succeeded and it differs from keepCommand
     * ignoring case, so keep-alive writes never replace the command that status frames cause to be
     * resent.
     */
    private void updateLastCommand(boolean result, String command) {
        if (result && !command.equalsIgnoreCase(keepCommand)) {
            this.lastCommand = command;
        }
    }

    /**
     * Restarts the connect sequence: a fresh keep-connect command is fetched, the listeners are
     * registered again and the MAC is reconnected.
     */
    private void keepConnectDelayed(Message message) {
        requestKeepConnect(message);
    }

    /**
     * Maps connector state codes to view codes; most end the flow with a recycled message, while
     * 3, 7, 8 and 12 keep it going and 4 may retry. Unlisted codes are ignored.
     */
    private void handleEvent(Message mess, int event) {
        switch (event) {
            case 1:
                sendRecycled(mess, -19);
                break;
            case 2:
                sendRecycled(mess, -3);
                break;
            case 3:
                if (confirmed) {
                    BleConnector.getInstance().keepConnect(keepCommand);
                } else {
                    BleConnector.getInstance().keepConnect(keepCommand);
                }
                break;
            case 4:
                // A disconnect is retried only after the device has entered upgrade mode. The
                // retry waits 1 s on reconnectHandler, and that delay is cleared in onDestroy and before
                // the upgrade command is resent.
                if (confirmed && upgrading)
                    reconnectHandler.postDelayed(() -> keepConnectDelayed(mess), 1000);
                else sendRecycled(mess, -9);
                break;
            case 5:
                sendRecycled(mess, -7);
                break;
            case 6:
                sendRecycled(mess, -8);
                break;
            case 7:
                // Requests the time-update and keep-connect commands, which are then written
                // together.
                requestUpdateAndKeepConnect(mess);
                break;
            case 8:
                // The message is not recycled because the flow continues; 18 tells the view
                // upgrade mode was confirmed, 14 that it was not.
                requestDeviceMessage(mess);
                if (confirmed) sendNotRecycled(mess, 18);
                else sendNotRecycled(mess, 14);
                break;
            case 9:
                sendRecycled(mess, -4);
                break;
            case 10:
                sendRecycled(mess, -24);
                break;
            case 12:
                // Reported as 17 only while upgrading; otherwise ignored.
                if (upgrading) sendNotRecycled(mess, 17);
                break;
        }
    }

    private void loadFirmware(Message message) {
        // A missing file reports 6. Otherwise the file is read on the io scheduler, and on success
        // packetIndex is reset, the data split, 15 reported and the first packet sent; a read
        // error reports -1.
        File file = new File(firmwarePath);
        Logger.d("file length ---> " + file.length());
        if (!file.exists()) sendRecycled(message, 6);
        else {
            Observable.just(file).flatMap(f -> {
                        byte[] data;
                        try (BufferedSource source = Okio.buffer(Okio.source(f))) {
                            data = source.readByteArray();
                        }
                        return Observable.just(data);
                    })
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(this::addDispose)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorHandleSubscriber<byte[]>(errorHandler) {
                        @Override
                        public void onNext(@NonNull byte[] t) {
                            Logger.d("data length ---> " + t.length);
                            packetIndex = 0;
                            firmwareData = t;
                            // splitFirmware divides by packetSize, so selectPacketSize must
                            // already have run, which happens for an unconfirmed version frame
                            // before the upgrade command is requested.
                            splitFirmware(firmwareData);
                            sendNotRecycled(message, 15);
                            sendCurrentPacket();
                        }

                        @Override
                        public void onError(@NonNull Throwable t) {
                            Logger.e("request unbind command error " + t.getLocalizedMessage());
                            sendRecycled(message, -1);
                        }
                    });
        }
    }

    /**
     * Each dot-separated segment is compared as a string, so segments must have equal width (e.g.
     * "00.51.00"). Both versions need at least three segments or indexing throws. The first
     * differing segment decides: a lower one gives 4; otherwise 11.
     */
    private void compareVersion(Message message, String current) {
        // Example: expected 00.51.00 and current 00.50.09 share the first segment and "50" < "51"
        // in the second, so 4 is reported; current 00.51.00 falls through to 11.
        String[] targetVersion = expectedVersion.split("\\.");
        String[] currentVersion = current.split("\\.");
        if (currentVersion[0].compareTo(targetVersion[0]) < 0) {
            sendRecycled(message, 4);
            return;
        }
        if (currentVersion[0].equals(targetVersion[0]) && currentVersion[1].compareTo(targetVersion[1]) < 0) {
            sendRecycled(message, 4);
            return;
        }
        if (currentVersion[0].equals(targetVersion[0]) && currentVersion[1].equals(targetVersion[1])
                && currentVersion[2].compareTo(targetVersion[2]) < 0) {
            sendRecycled(message, 4);
            return;
        }
        sendRecycled(message, 11);
    }

    private void handleSoftwareVersion(Message message, byte[] data) {
        // Bytes 6 to 13 hold the hardware version and 14 to 21 the software version, each decoded
        // as 8 characters with the default charset; the zone byte at 26 means the frame needs at
        // least 27 bytes.
        byte[] software = new byte[8];
        byte[] hardware = new byte[8];
        System.arraycopy(data, 6, hardware, 0, 8);
        System.arraycopy(data, 14, software, 0, 8);
        String softwareVersion = new String(software);
        this.softwareVersion = softwareVersion;
        String hardwareVersion = new String(hardware);
        Logger.d("software version ---> " + softwareVersion);
        // The raw frame is posted to the server both before and after upgrade confirmation.
        postDeviceHwInfo(message, data);
        // After confirmation the frame checks the result: a match with expectedVersion removes the
        // stored upgrade record, resets the connector and reports 12, while a mismatch reports 13.
        if (confirmed) {
            if (softwareVersion.equals(expectedVersion)) {
                deleteUpgradeRecord();
                BleConnector.getInstance().reset();
                sendRecycled(message, 12);
            } else sendRecycled(message, 13);
        } else {
            int softwareZone = data[26] & 0xff;
            // Before confirmation, once upgradeCommand exists the version is compared with the
            // target; otherwise the packet size is chosen from the hardware string and the upgrade
            // command is requested for this zone.
            if (!TextUtils.isEmpty(upgradeCommand)) compareVersion(message, softwareVersion);
            else {
                selectPacketSize(hardwareVersion);
                requestUpgrade(message, softwareZone);
            }
        }
    }

    /**
     * 处理设备返回的命令结果
     */
    private void handleCommandType(Message message, byte[] data) {
        // Result byte at index 6: 0 starts the firmware transfer, 3 asks for device information
        // again, and 1, 2, 4 and 255 end the flow with codes 2, 3, 19 and 5; other values are
        // ignored.
        switch (data[6] & 0xff) {
            case 0:
                loadFirmware(message);
                break;
            case 1:
                sendRecycled(message, 2);
                break;
            case 2:
                sendRecycled(message, 3);
                break;
            case 3:
                requestDeviceMessage(message);
                break;
            case 4:
                sendRecycled(message, 19);
                break;
            case 255:
                sendRecycled(message, 5);
                break;
        }
    }

    private void handleUpgradeStatus(Message message, byte[] data) {
        // Status byte at index 6: 0 acknowledges the current packet, 1 marks upgrade mode as
        // confirmed and calls cancelPending on the connector, and 2 to 6 end the flow with codes
        // 7, 8, 20, 9 and 10.
        switch (data[6] & 0xff) {
            case 0:
                packetIndex++;
                // Progress is computed after the increment, so it counts acknowledged packets
                // only.
                sendWithTarget(message, 16, computeProgress());
                sendCurrentPacket();
                break;
            case 1:
                confirmed = true;
                upgrading = true;
                BleConnector.getInstance().cancelPending();
                break;
            case 2:
                sendRecycled(message, 7);
                break;
            case 3:
                sendRecycled(message, 8);
                break;
            case 4:
                sendRecycled(message, 20);
                break;
            case 5:
                sendRecycled(message, 9);
                break;
            case 6:
                sendRecycled(message, 10);
                break;
        }
    }

    private void selectPacketSize(String version) {
        // A non-empty hardware version without "B1MT" gets 200-byte packets; an empty one or one
        // containing that text gets 160.
        if (!TextUtils.isEmpty(version) && !version.contains("B1MT")) packetSize = 200;
        else packetSize = 160;
    }

    private void deleteUpgradeRecord() {
        // Removes the Upgrade entity whose id is deviceId from the local box store.
        AppInitializer.getBoxStore().boxFor(Upgrade.class).remove(deviceId);
    }

    /**
     * 上传设备的硬件信息
     *
     * @param data 数据源
     */
    private void postDeviceHwInfo(Message message, byte[] data) {
        // The whole frame is sent as hex along with the MAC and token; a server rejection is only
        // logged and does not stop the flow, while a transport error reports -1.
        DeviceHWBody body = new DeviceHWBody();
        body.setCmd(HexUtil.formatHexString(data));
        body.setMac(mac);
        body.setToken(token);
        mModel.postDeviceHWModel(body).subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(errorHandler) {
                    @Override
                    public void onNext(@NonNull BaseResponse response) {
                        if (response.getCode() == 401) return;
                        if (!response.isSuccess()) {
                            Logger.e("update device message error --->");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        sendRecycled(message, -1);
                    }
                });
    }

    private void splitFirmware(byte[] data) {
        // Ceiling division: a 450-byte file with packetSize 200 gives 450 / 200 + 1 = 3 packets of
        // 200, 200 and 50 bytes, and an exact 400 bytes gives 2.
        int packetsStrip = data.length % packetSize == 0 ? data.length / packetSize : (data.length / packetSize) + 1;
        for (int i = 0; i < packetsStrip; i++) {
            int remaining = data.length - i * packetSize;
            int readSize = Math.min(remaining, packetSize);
            byte[] packet = new byte[readSize];
            System.arraycopy(data, i * packetSize, packet, 0, Math.min(remaining, packetSize));
            firmwarePackets.add(packet);
        }
        Logger.d("Firmware Array size ---> " + firmwarePackets.size());
    }

    private void registerCallbacks(Message message) {
        // All three listeners capture the same message, so every later result goes through it;
        // connect runs last, after the listeners are in place.
        BleConnector.getInstance().setDataListener(b -> handleReceivedData(message, b));
        BleConnector.getInstance().setWriteCallback(this::updateLastCommand);
        BleConnector.getInstance().setStateListener(e -> handleEvent(message, e));
        BleConnector.getInstance().connect(mac);
    }

    private void sendCurrentPacket() {
        // Nothing is sent once packetIndex is past the last packet, e.g. index 3 with 200-byte
        // packets and a 450-byte file, since 600 >= 450.
        if (packetIndex * packetSize >= firmwareData.length) {
            Logger.e("current length more than firmware length --->");
            return;
        }
        // Frame type 11 carries a sequence that wraps at 255, so packet 300 goes out with sequence
        // 45; the payload is the chunk as uppercase hex.
        String packet = PacketCodec.buildFrameWithPayload(11, packetIndex % 255, bytesToHex(firmwarePackets.get(packetIndex)));
        BleConnector.getInstance().sendCommand(packet);
    }

    private void uploadRecord(Message message) {
        UnlockRecordBody body = new UnlockRecordBody();
        body.setToken(token);
        body.setDevice_id(deviceId);
        // Each collected frame is followed by a comma, e.g. AB01 and CD02 give "AB01,CD02,", and
        // the list is cleared before the request, so frames arriving during it start the next
        // batch.
        StringBuilder builder = new StringBuilder();
        for (String cmd : cmds) {
            builder.append(cmd);
            builder.append(",");
        }
        body.setCmds(builder.toString());
        cmds.clear();
        mModel.uploadUnlockRecord(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<UploadRecordResponse>(errorHandler) {
                    @Override
                    public void onNext(@NonNull UploadRecordResponse response) {
                        if (response.getCode() == 401) return;
                        // message.obj takes the response data even when the response reports
                        // failure.
                        message.obj = response.getData();
                        if (response.isSuccess()) {
                            // lastCommand must already be set by a successful write, and
                            // softwareVersion by a version frame, or this line throws.
                            if (lastCommand.equalsIgnoreCase(firmwareVersion)
                                    || softwareVersion.equals("00.38.15")) {
                                reconnectHandler.removeCallbacksAndMessages(null);
                                BleConnector.getInstance().sendCommand(upgradeCommand);
                            } else BleConnector.getInstance().sendCommand(firmwareVersion);
                        } else sendRecycled(message, -1);
                    }

                    // Transport errors report -1 in the same way as a server failure.
                    @Override
                    public void onError(@NonNull Throwable t) {
                        sendRecycled(message, -1);
                    }
                });
    }
}
