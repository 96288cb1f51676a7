/*
 * Drives a lock sync session that switches between server requests through mModel and Bluetooth
 * exchanges through the BleConnector singleton. requestSyncCommands fetches the keep-connect,
 * device-message, sync and record-query commands. startSyncSession then connects and routes write
 * results, incoming packets and connection states back into this presenter. Packets are dispatched
 * on syncState: states 0 and 1 relay queued sync commands and post the lock's replies, state 2
 * reads unlock records and uploads them, and state 3 writes cloud keys and their characteristic
 * data before returning to the starting mode. The queues and command fields are shared state,
 * filled by server replies and drained by packet handlers, and results reach the caller by
 * recycling its Message with a code.
 */
package com.belronex.lock.presenter;

import com.blankj.utilcode.util.SPUtils;
import com.clj.fastble.utils.HexUtil;
import app.bootstrap.ResponseObserver;
import com.orhanobut.logger.Logger;

import app.ble.connect.BleConnector;
import app.common.PacketCodec;

import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.entity.request.FingerprintEntrySettinsBody;
import com.belronex.lock.model.entity.request.SyncResponseBody;
import com.belronex.lock.model.entity.request.UnlockRecordBody;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.CharacteristicResponse;
import com.belronex.lock.model.entity.response.FingerprintEntrySettingResponse;
import com.belronex.lock.model.entity.response.MixResponse;
import com.belronex.lock.model.entity.response.NeedSyncCloudKeyResponse;
import com.belronex.lock.model.entity.response.QueryRecordCmdResponse;
import com.belronex.lock.model.entity.response.RequestCmdResponse;
import com.belronex.lock.model.entity.response.SyncCmdResponse;
import com.belronex.lock.model.entity.response.UploadRecordResponse;

import me.jessyan.art.di.component.AppComponent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.jessyan.art.mvp.Message;

/**
 * Every Rx result handler below observes on the Android main thread, so the server-driven updates
 * to the queues and fields happen there.
 */
public class SyncPresenter extends BaseNormalPresenter<MainRepository> {
    /**
     * Sync commands from the sync-command response, sent one per reply from the lock and drained
     * with remove(), so they go out in server order.
     */
    public final LinkedList<String> pendingCmds = new LinkedList<>();
    /**
     * Hex strings of each packet received while syncState is 0 or 1; submitSyncResponse posts them
     * back comma-joined.
     */
    public final List<String> sentCmds = new ArrayList<>();
    /**
     * Hex strings of record packets collected in state 2; uploadUnlockRecords sends them, and they
     * are cleared before the offline pass.
     */
    public final List<String> receivedCmds = new ArrayList<>();
    /**
     * Cloud keys still to write after currentKey; filled by fetchNeedSyncCloudKeys and drained one
     * per finished or skipped key.
     */
    public final LinkedList<NeedSyncCloudKeyResponse.DataBean> pendingKeys = new LinkedList<>();
    /**
     * Characteristic data chunks for currentKey; fetchCharacteristics sends the first, and each
     * query reply with payload byte 0 sends the next.
     */
    public final LinkedList<String> pendingCharacteristics = new LinkedList<>();

    /**
     * Within this class it is only used in onDestroy, where its pending callbacks and messages are
     * dropped.
     */
    public final BaseNormalPresenter.PresenterHandler handler = new BaseNormalPresenter.PresenterHandler(this);
    /**
     * Key currently being written; its characteristic id drives writeCharacteristic and
     * fetchCharacteristics, so it must be set in state 3 before a status 0x00 or length 0x67
     * packet arrives.
     */
    public NeedSyncCloudKeyResponse.DataBean currentKey;
    // 0: auto sync, 1: manual sync, 2: reading records, 3: syncing cloud keys
    public int syncState;
    // The sync mode (0 or 1) the session started in, restored after key sync.
    private int syncMode;
    /**
     * Id of the entry in progress, sent in settings requests and in postKeyAddSuccess.
     */
    public long entryId;
    /**
     * Number of the current entry, passed to the confirm-entry-state request.
     */
    public int entryNumber;
    /**
     * Whichever of onlineCmd or offlineCmd was last written successfully, as recorded by
     * selectCmd; resent in state 2 to pull more records, and checked after upload to tell whether
     * the offline pass has run.
     */
    public String selectedCmd;
    /**
     * Online and offline record-query commands from the record-query response; the online one goes
     * out after the version packet, the offline one after the first upload.
     */
    public String onlineCmd;
    public String offlineCmd;
    /**
     * Device message command, sent once the sync replies are posted, to begin reading records.
     */
    public String syncData;
    /**
     * Eight characters read from the lock's version packet, compared with fixed version strings to
     * decide when to upload.
     */
    public String firmwareVersion;

    /**
     * Builds the MainRepository through the component's repository manager and passes it to the
     * base presenter.
     */
    public SyncPresenter(AppComponent component) {
        super(component.repositoryManager().createRepository(MainRepository.class));
    }

    /**
     * State 0 selects the auto sync-command and auto post endpoints.
     */
    public void startAutoSync(Message message) {
        syncState = 0;
        requestSyncCommands(message);
    }

    /**
     * State 1 selects the plain sync-command and post endpoints.
     */
    public void startManualSync(Message message) {
        syncState = 1;
        requestSyncCommands(message);
    }

    /**
     * Expects message.obj to be an Object[] with the MAC string at index 0 and a boxed long device
     * id at index 1; any other shape fails with a ClassCastException or an index error.
     */
    public final void requestSyncCommands(Message message) {
        // With no repository the Bluetooth link is dropped, and the caller's Message is not
        // answered.
        if (mModel == null) {
            BleConnector.getInstance().disconnect();
            return;
        }

        Object[] objects = (Object[]) message.obj;
        String mac = (String) objects[0];
        long instID = (long) objects[1];

        // The keep-connect request is keyed by MAC, while the sync-side requests are keyed by
        // device id.
        Map<String, String> deviceParams = new HashMap<>();
        deviceParams.put("token", token);
        deviceParams.put("mac", mac);

        Map<String, String> syncParams = new HashMap<>();
        syncParams.put("token", token);
        syncParams.put("device_id", String.valueOf(instID));

        // Copied before any request runs, so a later switch to state 3 cannot lose the starting
        // mode; both resume paths in addKeyAndContinue read it back.
        syncMode = syncState;
        Observable<SyncCmdResponse> syncCmdObservable = syncState == 0 ? mModel.requestAutoSyncCmd(instID, token) : this.mModel.requestSyncCmd(instID, token);
        // Two nested zips pair the four requests, so onNext fires only after all four emit, and a
        // single error goes to onError instead. In the result, T1.T1 is keep-connect, T1.T2 is the
        // device message, T2.T1 is the sync commands and T2.T2 is the record queries.
        Observable.zip(Observable.zip(mModel.requestKeepConnectCommand(deviceParams), mModel.requestDeviceMessageCommand(token), (keepResponse, deviceResponse) -> {
                    MixResponse<RequestCmdResponse, RequestCmdResponse> mix = new MixResponse<>();
                    mix.setT1(keepResponse);
                    mix.setT2(deviceResponse);
                    return mix;
                }),
                Observable.zip(syncCmdObservable, mModel.requestQueryRecordCmd(syncParams), (syncResponse, recordResponse) -> {
                    MixResponse<SyncCmdResponse, QueryRecordCmdResponse> mix = new MixResponse<>();
                    mix.setT1(syncResponse);
                    mix.setT2(recordResponse);
                    return mix;
                }),
                (first, second) -> {
                    MixResponse<MixResponse<RequestCmdResponse, RequestCmdResponse>, MixResponse<SyncCmdResponse, QueryRecordCmdResponse>> mix = new MixResponse<>();
                    mix.setT1(first);
                    mix.setT2(second);
                    return mix;
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MixResponse<MixResponse<RequestCmdResponse, RequestCmdResponse>, MixResponse<SyncCmdResponse, QueryRecordCmdResponse>>>() {
                    @Override
                    public void onNext(MixResponse<MixResponse<RequestCmdResponse, RequestCmdResponse>, MixResponse<SyncCmdResponse, QueryRecordCmdResponse>> response) {
                        // A 401 code stops here without recycling the Message or touching the
                        // connection.
                        if (response.getCode() == 401) return;
                        if (response.isSuccess()) {
                            // All queues are emptied before refilling, so nothing from an earlier
                            // session carries into this one.
                            receivedCmds.clear();
                            sentCmds.clear();
                            pendingCmds.clear();
                            pendingKeys.clear();
                            pendingCharacteristics.clear();

                            // Kept only for connection state 3, which passes it to keepConnect.
                            String keepData = response.getT1().getT1().getData();

                            syncData = response.getT1().getT2().getData();
                            onlineCmd = response.getT2().getT2().getData().getOnline_cmd();
                            offlineCmd = response.getT2().getT2().getData().getOffline_cmd();

                            // A null or empty list leaves pendingCmds empty, so the no-keys path
                            // in fetchNeedSyncCloudKeys goes straight to submitSyncResponse.
                            if (response.getT2().getT1().getData() != null && !response.getT2().getT1().getData().isEmpty()) {
                                pendingCmds.addAll(response.getT2().getT1().getData());
                            }

                            startSyncSession(instID, mac, keepData, message);
                        } else {
                            // A server refusal reports code -1 with the server's message.
                            sendRecycledWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Transport or parsing errors report -1 with a fixed message string.
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * Registers the three connector callbacks before connect(mac), so write results, incoming
     * packets and state changes from this connection go to selectCmd, dispatchPacket and
     * handleState; these callbacks drive the rest of the session.
     */
    public final void startSyncSession(long instID, String mac, String keepData, Message message) {
        BleConnector.getInstance().setWriteCallback((success, data) -> selectCmd(message, success, data));

        BleConnector.getInstance().setDataListener(data -> dispatchPacket(instID, message, data));

        BleConnector.getInstance().setStateListener(state -> handleState(message, keepData, mac, instID, state));

        BleConnector.getInstance().connect(mac);
    }

    /**
     * Compares the written hex case-insensitively with the two record-query commands. Writes of
     * any other command leave selectedCmd unchanged, and any failed write reports -23.
     */
    private void selectCmd(Message message, boolean writeSuccess, String data) {
        if (writeSuccess) {
            if (data.equalsIgnoreCase(onlineCmd)) {
                selectedCmd = onlineCmd;
            } else if (data.equalsIgnoreCase(offlineCmd)) {
                selectedCmd = offlineCmd;
            }
        } else {
            sendRecycled(message, -23);
        }
    }

    /**
     * The session moves forward on these codes. After 3 the keep-connect data goes out, 7 writes
     * the time-update command together with a fresh keep-connect command, and 8 moves on to cloud
     * keys and then the sync commands. The grouped codes report -19 without disconnecting here.
     */
    private void handleState(Message message, String keepData, String mac, long instID, int state) {
        Logger.d("state -------->" + state);
        switch (state) {
            case 3:
                BleConnector.getInstance().keepConnect(keepData);
                break;

            case 7:
                requestUpdateTime(message, mac);
                break;

            case 8:
                fetchNeedSyncCloudKeys(message, instID);
                break;

            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
                sendRecycled(message, -19);
                break;

            default:
                break;
        }
    }

    /**
     * syncState is read when each packet arrives, so the handler changes as soon as a server reply
     * updates it, for example to 2 after submitSyncResponse succeeds.
     */
    private void dispatchPacket(long deviceId, Message message, byte[] data) {
        switch (syncState) {
            case 3:
                handleCommandPacket(message, deviceId, data);
                break;

            case 0:
            case 1:
                handleSegmentPacket(deviceId, message, data);
                break;

            default:
                handleDataPacket(deviceId, message, data);
                break;
        }
    }

    /**
     * Packets with status bits set are dropped. The command byte at index 4 picks the next step of
     * the key write, so data must hold at least 5 bytes.
     */
    public final void handleCommandPacket(Message message, long deviceId, byte[] data) {
        if (PacketCodec.hasStatusBits(data)) {
            return;
        }

        byte commandType = data[4];
        switch (commandType) {
            case 0x67:
                byte[] lengthBytes = PacketCodec.extractPayload(data);
                // The first two payload bytes are a little-endian length: bytes 0x10, 0x02 give
                // 0x10 | 0x0200 = 528. Masking with 0xFF keeps a byte such as 0x90 from
                // sign-extending to a negative int.
                int length = (lengthBytes[0] & 0xFF) | ((lengthBytes[1] & 0xFF) << 8);
                Logger.d("length ---___---___---___" + length);
                fetchCharacteristics(message, length);

                break;

            case 0x29:
                handleAckPacket(deviceId, data, message);
                break;

            case 0x27:
                handleStatusPacket(data, message);
                break;

            case 0x60:
                handleQueryPacket(message, data, deviceId);
                break;

            case 0x2b:
                // Command 0x2b ends the key flow as success, reporting code 0 before the link is
                // dropped.
                sendRecycled(message, 0);
                BleConnector.getInstance().disconnect();
                break;

            default:
                break;
        }
    }

    /**
     * The first payload byte chooses the next action: 0 sends the next queued characteristic
     * chunk, 1 asks the server to confirm the entry for entryNumber, and 2 ends with code 0; other
     * values are ignored.
     */
    public final void handleQueryPacket(Message message, byte[] data, long deviceId) {
        byte[] queryPayload = PacketCodec.extractPayload(data);
        switch (queryPayload[0] & 0xFF) {
            case 0:
                // Each 0 reply consumes exactly one chunk, and remove() throws
                // NoSuchElementException if the queue is already empty.
                BleConnector.getInstance().sendCommand(pendingCharacteristics.remove());
                break;

            case 1:
                requestConfirmEntryState(message, deviceId);
                break;

            case 2:
                sendRecycled(message, 0);
                BleConnector.getInstance().disconnect();
                break;

            default:
                break;
        }
    }

    /**
     * Result byte at index 6, so data must hold at least 7 bytes. 0x00 writes the current key's
     * characteristic, and 0x01, 0x03 or 0x04 report code 0 and disconnect. Any other value is
     * ignored, and the session waits for the next packet.
     */
    public final void handleStatusPacket(byte[] data, Message message) {
        switch (data[6]) {
            case 0x00:
                // Needs currentKey, which fetchNeedSyncCloudKeys or a later key step sets.
                writeCharacteristic(message, currentKey.getCharacteristic_id());
                break;

            case 0x03:
                sendRecycled(message, 0);
                BleConnector.getInstance().disconnect();
                break;

            case 0x01:
            case 0x04:
                sendRecycled(message, 0);
                BleConnector.getInstance().disconnect();
                break;

            default:
                break;
        }
    }

    /**
     * On a 0x00 ack the current entry is confirmed to the server. With no keys left,
     * addKeyAndContinue returns to command sync; otherwise addKeyThenSettings moves on to the next
     * key. Any other ack byte reports code 7.
     */
    public final void handleAckPacket(long deviceId, byte[] data, Message message) {
        boolean ackSuccess = data[6] == 0x00;
        if (ackSuccess) {
            if (pendingKeys.isEmpty()) {
                addKeyAndContinue(message, deviceId);
            } else {
                addKeyThenSettings(message, deviceId);
            }
        } else {
            sendRecycled(message, 7);
        }
    }

    /**
     * Each reply is recorded, then answered with the next queued sync command. With three queued
     * commands, fetchNeedSyncCloudKeys or addKeyAndContinue sends the first, replies one and two
     * send the next two, and reply three finds the queue empty and triggers the post with three
     * hex strings.
     */
    public final void handleSegmentPacket(long deviceId, Message message, byte[] data) {
        sentCmds.add(HexUtil.formatHexString(data));

        if (pendingCmds.isEmpty()) {
            submitSyncResponse(deviceId, message);
        } else {
            BleConnector.getInstance().sendCommand(pendingCmds.remove());
        }
    }

    /**
     * Runs in state 2. A version packet (no status bits, command 0x02) stores the firmware version
     * and starts the online record query. Later packets are record data, which is collected and
     * then either uploaded or answered with selectedCmd to fetch more.
     */
    public final void handleDataPacket(long deviceId, Message message, byte[] data) {
        if (!PacketCodec.hasStatusBits(data) && data[4] == 0x02) {
            byte[] versionBytes = new byte[8];
            // Copies bytes 14 to 21, so the packet must hold at least 22 bytes; the String is
            // decoded with the platform default charset.
            System.arraycopy(data, 14, versionBytes, 0, versionBytes.length);
            firmwareVersion = new String(versionBytes);
            BleConnector.getInstance().sendCommand(onlineCmd);
        } else {
            if (PacketCodec.hasStatusBits(data)) {
                receivedCmds.add(HexUtil.formatHexString(data));

                // A status packet ends the read when isVersionOlder(firmwareVersion, "00.51.00")
                // returns true and the bytes past the first 8 split into 5-byte units. A 28-byte
                // packet leaves 20, a multiple of 5, so the upload starts; a 30-byte packet leaves
                // 22, so selectedCmd is resent.
                if (isVersionOlder(firmwareVersion, "00.51.00") && (data.length - 8) % 5 == 0) {
                    uploadUnlockRecords(deviceId, message);
                } else {
                    BleConnector.getInstance().sendCommand(selectedCmd);
                }
            } else if (data[4] == 0x43) {
                uploadUnlockRecords(deviceId, message);
            } else {
                // Other packets are kept, and the same query is resent to request the next batch.
                receivedCmds.add(HexUtil.formatHexString(data));
                BleConnector.getInstance().sendCommand(selectedCmd);
            }
        }
    }

    /**
     * Posts every collected record packet as one comma-joined string with a trailing comma, so two
     * packets h1 and h2 give "h1,h2,".
     */
    public final void uploadUnlockRecords(long deviceId, Message message) {
        // With no repository the link is dropped and the Message is not answered.
        if (mModel == null) {
            BleConnector.getInstance().disconnect();
            return;
        }

        UnlockRecordBody body = new UnlockRecordBody();
        body.setToken(token);
        body.setDevice_id(deviceId);
        StringBuilder cmds = new StringBuilder();
        for (String cmd : receivedCmds) {
            cmds.append(cmd);
            cmds.append(",");
        }
        body.setCmds(cmds.toString());

        mModel
                .uploadUnlockRecord(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ResponseObserver<UploadRecordResponse>() {
                            @Override
                            public void onNext(UploadRecordResponse response) {
                                if (response.getCode() == 401) return;
                                if (response.isSuccess()) {
                                    // The upload ends the session with code 0 when the offline
                                    // query was the last one written or the firmware is exactly
                                    // 00.38.15. Otherwise the offline query follows, so online and
                                    // offline records go up in separate uploads.
                                    if (selectedCmd.equalsIgnoreCase(offlineCmd) || "00.38.15".equals(firmwareVersion)) {
                                        if (syncState == 0) {
                                            sendRecycled(message, 0);
                                        } else {
                                            sendRecycled(message, 0);
                                        }
                                    } else {
                                        // Clearing first keeps the online records out of the
                                        // offline upload.
                                        receivedCmds.clear();
                                        BleConnector.getInstance().sendCommand(offlineCmd);
                                    }
                                } else {
                                    sendRecycledWithData(message, -1, response.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                sendRecycledWithData(message, -1, "暂无网络");
                            }
                        }
                );
    }

    /**
     * Asks the server for the write command of the given characteristic and sends it to the lock
     * unchanged; the lock's next status or length packet continues the key flow.
     */
    public final void writeCharacteristic(Message message, long characteristicId) {
        mModel
                .requestWriteCharacteristicCmd(characteristicId, token)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RequestCmdResponse>() {
                    @Override
                    public void onNext(RequestCmdResponse response) {
                        if (response.getCode() == 401) return;
                        if (response.isSuccess()) {
                            BleConnector.getInstance().sendCommand(response.getData());
                        } else {
                            sendRecycledWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * Posts the collected replies to the auto or manual endpoint, chosen by syncState, then
     * switches to state 2 and sends syncData, so the packets that follow are read as records.
     */
    public final void submitSyncResponse(long deviceId, Message message) {
        if (mModel == null) {
            BleConnector.getInstance().disconnect();
            return;
        }

        SyncResponseBody body = new SyncResponseBody();
        // The token here comes from SPUtils storage under the key "token", not from the token
        // field used elsewhere.
        body.setToken(SPUtils.getInstance().getString("token"));

        StringBuilder cmds = new StringBuilder();
        for (String cmd : sentCmds) {
            cmds.append(cmd);
            cmds.append(",");
        }
        body.setCmds(cmds.toString());

        Observable<BaseResponse> observable = syncState == 0 ? mModel.postAutoSyncResponse(deviceId, body) : mModel.postSyncResponse(deviceId, body);
        // subscribeOn(io), nearest the source, runs the request on the IO scheduler. The later
        // subscribeOn(mainThread) only governs doOnSubscribe, and results are observed on the main
        // thread. Each request in this class uses the same chain.
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        // 401 is not singled out here; any non-success reports -1 without a
                        // message.
                        if (response.isSuccess()) {
                            // The state must change before syncData goes out, so that its reply is
                            // routed to handleDataPacket.
                            syncState = 2;
                            BleConnector.getInstance().sendCommand(syncData);
                        } else {
                            sendRecycled(message, -1);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * Fetches the time-update command and a new keep-connect command together, then writes both
     * through writeWithKeepCommand. Any failure disconnects before reporting -1. With no
     * repository it returns without disconnecting or reporting.
     */
    public final void requestUpdateTime(Message message, String mac) {
        if (mModel == null) return;

        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("mac", mac);

        Observable.zip(mModel.requestUpdateTimeCommand(token), mModel.requestKeepConnectCommand(params), (timeResponse, keepResponse) -> {
                    MixResponse<RequestCmdResponse, RequestCmdResponse> mix = new MixResponse<>();
                    mix.setT1(timeResponse);
                    mix.setT2(keepResponse);
                    return mix;
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MixResponse<RequestCmdResponse, RequestCmdResponse>>() {
                    @Override
                    public void onNext(MixResponse<RequestCmdResponse, RequestCmdResponse> response) {
                        if (response.getCode() == 401) return;
                        if (response.isSuccess()) {
                            BleConnector.getInstance().writeWithKeepCommand(response.getT1().getData(), response.getT2().getData());
                        } else {
                            BleConnector.getInstance().disconnect();
                            sendRecycledWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * Loads the keys to sync for this device. If keys come back, state 3 begins with the first
     * key's settings. If none do, the sync commands start directly, or the post if none were
     * queued.
     */
    public final void fetchNeedSyncCloudKeys(Message msg, long deviceId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("device_id", String.valueOf(deviceId));

        mModel.requestNeedSyncCloudKey(params).subscribeOn(Schedulers.io()).doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<NeedSyncCloudKeyResponse>() {
                    @Override
                    public void onNext(NeedSyncCloudKeyResponse response) {
                        if (response.getCode() == 401) return;
                        if (response.isSuccess()) {
                            List<NeedSyncCloudKeyResponse.DataBean> data = response.getData();
                            if (data != null && !data.isEmpty()) {
                                // State 3 is set before the settings command is sent, so the
                                // lock's replies reach handleCommandPacket.
                                syncState = 3;
                                pendingKeys.addAll(data);

                                // remove() takes the head of the queue, so currentKey is never
                                // also still waiting in pendingKeys.
                                currentKey = pendingKeys.remove();
                                entryId = currentKey.getId();
                                entryNumber = currentKey.getNumber();
                                requestEntrySettings(msg, deviceId);
                            } else {
                                if (pendingCmds.isEmpty()) {
                                    submitSyncResponse(deviceId, msg);
                                } else {
                                    BleConnector.getInstance().sendCommand(pendingCmds.remove());
                                }
                            }
                        } else {
                            sendRecycledWithData(msg, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        sendRecycledWithData(msg, -1, "暂无网络");
                    }
                });
    }

    /**
     * Requests the entry-settings command for entryId and sends its cmd to the lock. Code 3207
     * skips the current key: the next one is tried, or with none left addKeyAndContinue posts
     * success for the current entryId and returns to command sync.
     */
    public final void requestEntrySettings(final Message msg, final long deviceId) {
        FingerprintEntrySettinsBody body = new FingerprintEntrySettinsBody();
        body.setDevice_id(deviceId);
        body.setToken(token);
        body.setId(entryId);

        mModel.requestFingerprintEntrySettingsCmd(body).subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new ResponseObserver<FingerprintEntrySettingResponse>() {
                    @Override
                    public void onNext(FingerprintEntrySettingResponse response) {
                        if (response.getCode() == 401) return;
                        if (response.getCode() == 3207) {
                            if (pendingKeys.isEmpty()) {
                                addKeyAndContinue(msg, deviceId);
                            } else {
                                currentKey = pendingKeys.remove();
                                entryId = currentKey.getId();
                                entryNumber = currentKey.getNumber();
                                requestEntrySettings(msg, deviceId);
                            }
                        } else {
                            if (response.isSuccess()) {
                                BleConnector.getInstance().sendCommand(response.getData().getCmd());
                            } else {
                                sendRecycledWithData(msg, -1, response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        sendRecycledWithData(msg, -1, "暂无网络");
                    }
                }
        );
    }

    /**
     * Posts success for entryId, then restores syncState from syncMode and resumes command sync
     * with the next pending command, or the post if none remain. A failure or error reports -6 and
     * leaves the state at 3.
     */
    public final void addKeyAndContinue(final Message msg, final long deviceId) {
        mModel.postKeyAddSuccess(entryId, token)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ResponseObserver<BaseResponse>() {
                            @Override
                            public void onNext(BaseResponse response) {
                                if (response.getCode() == 401) return;
                                if (response.isSuccess()) {
                                    if (pendingCmds.isEmpty()) {
                                        // Restoring first makes submitSyncResponse pick the
                                        // endpoint of the mode the session started in.
                                        syncState = syncMode;
                                        submitSyncResponse(deviceId, msg);
                                    } else {
                                        // Restoring the session's sync mode sends the reply to the next pending
                                        // command back through handleSegmentPacket.
                                        syncState = syncMode;
                                        BleConnector.getInstance().sendCommand(pendingCmds.remove());
                                    }
                                } else {
                                    sendRecycled(msg, -6);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                sendRecycled(msg, -6);
                            }
                        }
                );
    }

    /**
     * Posts success for the finished entry and, if that succeeds, takes the next key and requests
     * its settings in one chain. A failed post is rewrapped as a FingerprintEntrySettingResponse
     * with the same code and message, so a single observer handles both outcomes through its code
     * checks.
     */
    public final void addKeyThenSettings(final Message msg, final long deviceId) {
        mModel.postKeyAddSuccess(entryId, token)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> {
                    if (response.isSuccess()) {
                        // Only entryId is taken from the new key here; entryNumber is set from the
                        // settings response once it succeeds.
                        currentKey = pendingKeys.remove();
                        entryId = currentKey.getId();
                        FingerprintEntrySettinsBody body = new FingerprintEntrySettinsBody();
                        body.setDevice_id(deviceId);
                        body.setToken(token);
                        body.setId(entryId);
                        return mModel.requestFingerprintEntrySettingsCmd(body).subscribeOn(Schedulers.io());
                    }
                    FingerprintEntrySettingResponse errorResponse = new FingerprintEntrySettingResponse();
                    errorResponse.setCode(response.getCode());
                    errorResponse.setMessage(response.getMessage());
                    return Observable.just(errorResponse);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ResponseObserver<FingerprintEntrySettingResponse>() {
                            @Override
                            public void onNext(FingerprintEntrySettingResponse response) {
                                if (response.getCode() == 401) return;
                                if (response.getCode() == 3207) {
                                    if (pendingKeys.isEmpty()) {
                                        addKeyAndContinue(msg, deviceId);
                                    } else {
                                        currentKey = pendingKeys.remove();
                                        entryId = currentKey.getId();
                                        entryNumber = currentKey.getNumber();
                                        requestEntrySettings(msg, deviceId);
                                    }
                                } else {
                                    if (response.isSuccess()) {
                                        BleConnector.getInstance().sendCommand(response.getData().getCmd());
                                        // The entry id and number from the server's settings data
                                        // replace the values taken from the key.
                                        entryId = response.getData().getId();
                                        entryNumber = response.getData().getNumber();
                                    } else {
                                        sendRecycledWithData(msg, -1, response.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                // Errors here report the throwable's message instead of the fixed
                                // string used elsewhere.
                                sendRecycledWithData(msg, -1, t.getMessage());
                            }
                        }
                );
    }

    /**
     * Asks the server for the confirm command for entryNumber on this device and sends it to the
     * lock. An error here reports -6 rather than -1.
     */
    public final void requestConfirmEntryState(final Message msg, final long deviceId) {
        if (mModel == null) {
            Logger.d("model is null ---->");
            BleConnector.getInstance().disconnect();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("device_id", String.valueOf(deviceId));

        Logger.d("model ---> " + mModel);
        Logger.d("msg ---> " + msg);
        mModel
                .requestConfirmFingerprintEntryStateCommand(entryNumber, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ResponseObserver<RequestCmdResponse>() {
                            @Override
                            public void onNext(RequestCmdResponse response) {
                                if (response.getCode() == 401) return;
                                if (response.isSuccess()) {
                                    BleConnector.getInstance().sendCommand(response.getData());
                                } else {
                                    sendRecycledWithData(msg, -1, response.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                sendRecycled(msg, -6);
                            }
                        }
                );
    }

    /**
     * Requests currentKey's characteristic data, sized by the length the lock sent, then queues
     * the returned chunks and sends the first. Each later query reply with byte 0 sends one more.
     * Failures report -1 and disconnect.
     */
    public final void fetchCharacteristics(final Message message, int length) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("length", String.valueOf(length));
        mModel.requestCharacteristic(currentKey.getCharacteristic_id(), params).subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ResponseObserver<CharacteristicResponse>() {
                            @Override
                            public void onNext(CharacteristicResponse response) {
                                if (response.getCode() == 401) return;
                                if (response.isSuccess()) {
                                    // Chunks are appended in server order and sent head first.
                                    pendingCharacteristics.addAll(response.getData());
                                    BleConnector.getInstance().sendCommand(pendingCharacteristics.remove());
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
                        }

                );
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending callback and message, so none runs after the
        // presenter is torn down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
