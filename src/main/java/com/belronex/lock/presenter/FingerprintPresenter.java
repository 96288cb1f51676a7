/*
 * Drives a lock's Bluetooth key and fingerprint workflows by pairing server requests from
 * MainRepository with commands sent through BleConnector, and reports each outcome as a result
 * code on the caller's Message. An entry method (configureFromMessage, beginKeyRemoval,
 * startCloudSync or beginEnrollment) reads its arguments from message.obj and sets operation. It
 * then fetches a keep-connect command, and bindCallbacks registers the connector listeners and
 * connects. Connector state 8 starts the flow chosen by operation. Each later packet goes through
 * dispatchPacket, which routes on its command byte to a handler that either requests the next
 * command from the server or posts a result code. The steps share the mutable fields operation,
 * keyId, keyNumber, firmwareVersion and the queues pendingKeyIds, pendingEntries, cachedCommands
 * and commands. firmwareVersion must come from the version reply before later replies are parsed.
 */
package com.belronex.lock.presenter;

import com.clj.fastble.utils.HexUtil;
import app.bootstrap.ResponseObserver;
import app.ble.connect.BleConnector;

import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.entity.request.AddAuthCharacteristicBody;
import com.belronex.lock.model.entity.request.CharacteristicBody;
import com.belronex.lock.model.entity.request.FingerprintEntrySettinsBody;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.CharacteristicResponse;
import com.belronex.lock.model.entity.response.FingerprintEntrySettingResponse;
import com.belronex.lock.model.entity.response.MixResponse;
import com.belronex.lock.model.entity.response.NeedSyncCloudKeyResponse;
import com.belronex.lock.model.entity.response.PostCharacteristicResponse;
import com.belronex.lock.model.entity.response.RequestCmdResponse;
import com.belronex.lock.services.SyncDeviceService;

import me.jessyan.art.di.component.AppComponent;

import app.common.EventMessage;
import app.common.PacketCodec;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import me.jessyan.art.mvp.Message;

import org.greenrobot.eventbus.ThreadMode;

public class FingerprintPresenter extends BaseNormalPresenter<MainRepository> {

    /**
     * Selects the flow at every branch point. configureFromMessage sets 0, 1, 2 or 6,
     * beginKeyRemoval sets 3, and startCloudSync and beginEnrollment set 5. Any other value makes
     * connector state 8 disconnect.
     */
    public int operation;
    public long deviceId;
    /**
     * Id of the key being worked on. It is overwritten by the ids returned from
     * requestEntrySettings and addFingerprintSettings, and by each entry taken from pendingKeyIds
     * or pendingEntries.
     */
    public long keyId;
    public String title;
    /**
     * Compared with every number parsed from a command-19 reply in containsKeyNumber, and sent to
     * the server by confirmEntryState. requestEntrySettings and addFingerprintSettings replace it
     * with the number the server returns.
     */
    public int keyNumber;

    public long idCardId;    // 身份证的id
    public int fingerType;// 手指类型（手指表的主键）0-9

    /**
     * FIFO of key ids still to process in the removal flow (operation 3), filled by
     * beginKeyRemoval. LinkedList.remove() throws NoSuchElementException when the list is empty,
     * so state 8 under operation 3 needs at least one queued id.
     */
    public final LinkedList<Long> pendingKeyIds = new LinkedList<>();
    /**
     * Hex strings of received packets: packets with status bits and command-105 packets. They are
     * uploaded as cmds by postCharacteristicFlow and the related submit methods, and are cleared
     * only between keys in the removal loop.
     */
    public final ArrayList<String> commands = new ArrayList<>();
    /**
     * Commands returned by requestCharacteristicData. The first is sent at once, and each state-0
     * reply to command 96 sends the next one.
     */
    public final LinkedList<String> cachedCommands = new LinkedList<>();
    /**
     * Last get-characteristic command sent to the lock, set by queryCharacteristic and
     * queryCharacteristicAgainWithResponses.
     */
    public String cmdData;
    /**
     * Counts consecutive retry replies. Status state 2 and the status state-0 fallback reset it,
     * so handleRetry's limit of 3 applies per run of retries.
     */
    public int retryCount;
    /**
     * Counts retries across the whole session. Only the status state-0 fallback resets it, so it
     * can pass 8 even while retryCount keeps being reset.
     */
    public int attemptCount;

    /**
     * Set by beginEnrollment when a sync is running. onEvent clears it and resumes pendingMessage
     * through startCloudSync.
     */
    public boolean pendingEvent;
    public Message pendingMessage;

    /**
     * 需要同步的密码列表数据。
     */
    public final LinkedList<NeedSyncCloudKeyResponse.DataBean> pendingEntries = new LinkedList<>();

    /**
     * Sync entry being processed under operation 5. Its characteristic id is read by
     * requestCharacteristicData and by status state 0, so it must be set before those replies
     * arrive.
     */
    public NeedSyncCloudKeyResponse.DataBean currentEntry;
    /**
     * 是否需要重置锁端
     */
    public boolean pendingReset;

    /**
     * Eight bytes copied from offset 14 of the command-2 reply and decoded with the platform
     * default charset. It is compared against "00.51.00" to choose how hasKeyData and
     * containsKeyNumber read later packets.
     */
    public String firmwareVersion;

    public FingerprintPresenter(AppComponent applicationComponent) {
        // The repository comes from the framework's repository manager and becomes mModel, which
        // every request method uses.
        super(applicationComponent.repositoryManager().createRepository(MainRepository.class));
    }

    /**
     * 处理设备操作结果。
     */
    private void handleEvent(Message message, String mac, String state, int value) {
        // Maps connector state codes to result codes: 1→-19, 2→-3, 4→-9, 5→-7, 6→-8 and 9→-4.
        // States 3, 7 and 8 continue the flow, and any other code is ignored. The third parameter
        // holds the keep-connect command captured by bindCallbacks.
        switch (value) {
            case 1:
                sendRecycled(message, -19);
                break;
            case 2:
                sendRecycled(message, -3);
                break;
            case 3: // 服务发现连接成功。
                // The keep-connect command fetched from the server before connecting is handed to
                // the connector here.
                BleConnector.getInstance().keepConnect(state);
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
            case 7: // 校准时间。
                // Both the time command and a fresh keep-connect command are fetched before
                // writing. The mac captured by bindCallbacks is needed for the keep-connect
                // request.
                requestTimeUpdate(message, mac);
                break;
            case 8: // 连接成功。
                // 根据操作类型请求获取密码相关的通信指令。
                if (this.operation == 0 || this.operation == 1 || this.operation == 2
                        || this.operation == 6) {
                    // These flows start by sending the device-info command. The lock's command-2
                    // reply continues the flow in handleFirmwareVersion, which sets
                    // firmwareVersion first.
                    requestDeviceMessage(message);
                } else if (this.operation == 3) { // 删除密码等需要先获取在删除。
                    // Removal handles one key at a time. Later keys are taken from pendingKeyIds
                    // as each upload or skip finishes.
                    this.keyId = pendingKeyIds.remove();
                    // 默认先获取对应密码的characteristic。
                    queryCharacteristic(message);
                } else if (this.operation == 5) {
                    // The first pending entry becomes currentEntry. Later entries are taken by
                    // requestSettingsAfterSuccess after each command-41 success.
                    this.currentEntry = pendingEntries.remove();
                    this.keyId = currentEntry.getId();
                    requestEntrySettings(message);
                } else { // 断开连接。
                    // Any operation not listed above has no flow after connecting, so the link is
                    // closed.
                    BleConnector.getInstance().disconnect();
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
     * 处理数据写操作的结果。
     */
    private void handleCheckResult(Message message, boolean success, String uuid) {
        // Only failed writes are reported, with -23. A successful write is silent, and the flow
        // continues when the lock's reply reaches the data listener.
        if (!success) { // 数据写入失败。
            sendRecycled(message, -23);
        }
    }

    /**
     * 收到的数据。
     */
    private void onRawData(Message message, byte[] bytes) {
        // Every notification is parsed with the Message captured in bindCallbacks, so results from
        // all steps go to that same Message.
        dispatchPacket(bytes, message);
    }

    private ObservableSource zipDeleteKeyWithResponse(Map map, PostCharacteristicResponse result) throws Exception {
        // Observable.just emits exactly once, so zip yields at most one pair: the server delete
        // result as T1 and the already-received upload result as T2. The delete request uses the
        // current keyId at call time.
        return Observable.zip(mModel.requestDeleteKey(map, keyId), Observable.just(result), new BiFunction<BaseResponse, PostCharacteristicResponse, MixResponse<BaseResponse, PostCharacteristicResponse>>() {
            @Override
            public MixResponse<BaseResponse, PostCharacteristicResponse> apply(BaseResponse response, PostCharacteristicResponse postCharacteristicResponse) throws Exception {
                MixResponse<BaseResponse, PostCharacteristicResponse> res = new MixResponse();
                res.setT1(response);
                res.setT2(postCharacteristicResponse);
                return res;
            }
        });
    }

    private ObservableSource zipDeleteKeyWithRemoteResponse(Map params, PostCharacteristicResponse result) throws Exception {
        Observable<PostCharacteristicResponse> s2 = Observable.just(result);
        // Builds the same pair as zipDeleteKeyWithResponse, for postCharacteristicRemote. T1 is
        // the delete result and T2 is the upload result.
        return Observable.zip(mModel.requestDeleteKey(params, keyId), s2, new BiFunction<BaseResponse, PostCharacteristicResponse, MixResponse<BaseResponse, PostCharacteristicResponse>>() {

            @Override
            public MixResponse<BaseResponse, PostCharacteristicResponse> apply(BaseResponse baseResponse, PostCharacteristicResponse postCharacteristicResponse) throws Exception {
                MixResponse<BaseResponse, PostCharacteristicResponse> res = new MixResponse<>();
                res.setT1(baseResponse);
                res.setT2(postCharacteristicResponse);
                return res;
            }
        });
    }


    /**
     * 发送配置操作密码的指令的时候需要请求的。
     */
    private ObservableSource requestSettingsAfterSuccess(BaseResponse baseResponse) throws Exception {
        // On success, takes the next pending entry, makes it current and asks for its settings
        // command. It is called only from addFingerprintSettings, which handleResponseCode invokes
        // when pendingEntries is not empty.
        if (baseResponse.isSuccess()) {
            this.currentEntry = pendingEntries.remove();
            this.keyId = currentEntry.getId();
            FingerprintEntrySettinsBody body = new FingerprintEntrySettinsBody();
            body.setDevice_id(deviceId);
            body.setTitle(title);
            body.setToken(token);
            body.setId(keyId);
            return mModel.requestFingerprintEntrySettingsCmd(body);
        } else {
            // A failed confirmation is turned into a FingerprintEntrySettingResponse carrying the
            // same code and message. The flatMap downstream then gets a failed response instead of
            // an error.
            BaseResponse cmdResponse1 = new FingerprintEntrySettingResponse();
            cmdResponse1.setCode(baseResponse.getCode());
            cmdResponse1.setMessage(baseResponse.getMessage());
            return Observable.just(cmdResponse1);
        }
    }

    public final void submitAuthCharacteristic(final Message message) {
        // Used under operation 6 when the command-19 reply already lists keyNumber. It uploads the
        // collected packets with the key and the ID card id.
        AddAuthCharacteristicBody body = new AddAuthCharacteristicBody();
        body.setToken(token);
        // The stored value counts from 0 but is sent from 1; for example fingerType 0 goes out as
        // 1 and 9 as 10.
        body.setFinger_type(fingerType + 1);  //手指类型（手指表的主键）0-9
        body.setKey_id(keyId);
        body.setId_card_id(idCardId);
        body.setCmds(commands);

        mModel.addAuthCharacteristic(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<PostCharacteristicResponse>() {
                    @Override
                    public void onNext(PostCharacteristicResponse respone) {
                        // A 401 code ends handling here, and nothing is sent to the message.
                        if (respone.getCode() == 401) {
                            return;
                        }
                        if (respone.isSuccess()) { // 必须成功。
                            // Result 12 carries a two-element array {keyId, correspond_id}. The
                            // link is closed only after the success has been posted.
                            sendRecycledWithData(message, 12, new Object[]{keyId, respone.getData().getCorrespond_id()});
                            BleConnector.getInstance().disconnect();
                        } else {
                            sendRecycledWithData(message, -1, respone.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendRecycledWithData(message, -1, e.getMessage());
                    }
                });
    }

    public final void submitAuthCharacteristicRemote(final Message message) {
        AddAuthCharacteristicBody body = new AddAuthCharacteristicBody();
        body.setToken(token);
        body.setFinger_type(fingerType + 1);  //手指类型（手指表的主键）0-9
        body.setKey_id(keyId);
        body.setId_card_id(idCardId);
        body.setCmds(commands);

        // Copies the token parameters and adds is_remote=0 for the delete request that follows the
        // upload.
        final Map map = tokenParams();
        map.put("is_remote", "0");


        // The upload runs first, and the delete request is subscribed only after the upload emits.
        // The two results reach the observer together.
        Observable<MixResponse<BaseResponse, PostCharacteristicResponse>> apply = mModel.addAuthCharacteristic(body)
                .flatMap(new Function<PostCharacteristicResponse, ObservableSource<MixResponse<BaseResponse, PostCharacteristicResponse>>>() {
                    @Override
                    public ObservableSource<MixResponse<BaseResponse, PostCharacteristicResponse>> apply(PostCharacteristicResponse postCharacteristicResponse) throws Exception {
                        return zipDeleteKeyWithResponse(map, postCharacteristicResponse);
                    }
                });


        subscribeWithOptions(
                apply,
                message,
                false, false,
            new ResponseObserver<MixResponse<BaseResponse, PostCharacteristicResponse>>() {
                @Override
                public void onNext(MixResponse<BaseResponse, PostCharacteristicResponse> response) {
                    // Success is posted when the MixResponse itself or its upload part (T2)
                    // reports success. Otherwise -1 is posted with the MixResponse message.
                    if (response.isSuccess() || response.getT2().isSuccess()) {
                        sendRecycledWithData(message, 12, new Object[]{keyId, response.getT2().getData().getCorrespond_id()});
                        BleConnector.getInstance().disconnect();
                    } else {
                        sendRecycledWithData(message, -1, response.getMessage());
                    }
                }
            });
    }

    /**
     * 上传密码的characteristic。
     */
    public final void postCharacteristicFlow(Message message) {
        // Uploads the collected packets for keyId. Under operation 2 it posts 12 and ends. Under
        // other operations it advances the removal queue: it posts 13 when pendingKeyIds is empty,
        // or queries the next key's characteristic.
        CharacteristicBody body = new CharacteristicBody();
        body.setToken(token);
        body.setKey_id(keyId);
        body.setCmds(commands);
        mModel.postCharacteristic(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<PostCharacteristicResponse>() {
                    @Override
                    public void onNext(PostCharacteristicResponse respone) {
                        // 必须成功。
                        if (respone.getCode() == 401) {
                            return;
                        }
                        if (respone.isSuccess()) {
                            if (FingerprintPresenter.this.operation == 2) {
                                sendRecycledWithData(message, 12, new Object[]{keyId, respone.getData().getCorrespond_id()});
                                BleConnector.getInstance().disconnect();
                            } else {
                                if (pendingKeyIds.isEmpty()) {
                                    sendRecycled(message, 13);
                                    BleConnector.getInstance().disconnect();
                                } else {
                                    // Cleared so the next key's upload carries only that key's
                                    // packets. Without this, each upload would also resend every
                                    // earlier key's packets.
                                    commands.clear(); // 清除当前记录。
                                    keyId = pendingKeyIds.remove();
                                    // Restarts the per-key cycle: the command is sent, the reply
                                    // packets are collected, command 105 arrives, and
                                    // postCharacteristicFlow runs again.
                                    queryCharacteristic(message);
                                }
                            }
                        } else {
                            sendRecycledWithData(message, -1, respone.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendRecycledWithData(message, -1, e.getMessage());
                    }
                });
    }

    /**
     * 上传密码的characteristic，并删除对应的密码。
     */
    public final void postCharacteristicRemote(final Message message) {
        // Same decision table as postCharacteristicFlow, but the upload is followed by a server
        // delete of keyId. Only the upload part (T2) decides success; the delete result is not
        // checked.
        CharacteristicBody body = new CharacteristicBody();
        body.setToken(token);
        body.setKey_id(keyId);
        body.setCmds(commands);

        final Map map = tokenParams();
        map.put("is_remote", "0");

        Observable<MixResponse<BaseResponse, PostCharacteristicResponse>> apply = mModel.postCharacteristic(body)
                .flatMap(new Function<PostCharacteristicResponse, ObservableSource<MixResponse<BaseResponse, PostCharacteristicResponse>>>() {
                    @Override
                    public ObservableSource<MixResponse<BaseResponse, PostCharacteristicResponse>> apply(PostCharacteristicResponse postCharacteristicResponse) throws Exception {
                        return zipDeleteKeyWithRemoteResponse(map, postCharacteristicResponse);
                    }
                });

        subscribeWithOptions(
                apply,
                message,
                false, false,
                new ResponseObserver<MixResponse<BaseResponse, PostCharacteristicResponse>>() {
                    @Override
                    public void onNext(MixResponse<BaseResponse, PostCharacteristicResponse> response) {
                        PostCharacteristicResponse postCharacteristicResponse = response.getT2();
                        // 必须成功。
                        if (postCharacteristicResponse.isSuccess()) {
                            if (FingerprintPresenter.this.operation == 2) {
                                sendRecycledWithData(message, 12, new Object[]{keyId, postCharacteristicResponse.getData().getCorrespond_id()});
                                BleConnector.getInstance().disconnect();
                            } else {
                                if (pendingKeyIds.isEmpty()) {
                                    sendRecycled(message, 13);
                                    BleConnector.getInstance().disconnect();
                                } else {
                                    commands.clear(); // 清除当前记录。
                                    keyId = pendingKeyIds.remove();
                                    queryCharacteristic(message);
                                }
                            }
                        } else {
                            sendRecycledWithData(message, -1, postCharacteristicResponse.getMessage());
                        }
                    }
                });


    }

    /**
     * 调用后端接口确认密码添加成功。
     */
    public final void confirmKeyAdded(Message message, final int operation1) {
        // operation1 becomes the posted result code, sent with keyId. Callers pass 8 (command 19
        // with the number present), 0 (command 41 under operation 0 or 1) and 16 (sync finished).
        mModel.postKeyAddSuccess(keyId, token)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse cmdResponse) {
                        if (cmdResponse.getCode() == 401) {
                            return;
                        }
                        if (cmdResponse.isSuccess()) { // 必须成功。
                            // 断开连接。
                            sendRecycledWithData(message, operation1, keyId);
                            BleConnector.getInstance().disconnect();
                        } else {
                            sendRecycled(message, -6);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error posts -6, the same code as a failed confirmation, so
                        // both cases look the same to the receiver.
                        sendRecycled(message, -6);
                    }
                });
    }

    /**
     * 添加指纹密码设置
     */
    public final void addFingerprintSettings(final Message message) {
        // Confirms the current key, then requests the settings command for the next pending entry
        // and sends it to the lock. keyId and keyNumber are replaced by the returned entry, so the
        // next command-41 reply confirms that entry.
        mModel.postKeyAddSuccess(keyId, token)
                .flatMap(new Function<BaseResponse, ObservableSource<FingerprintEntrySettingResponse>>() {
                    @Override
                    public ObservableSource<FingerprintEntrySettingResponse> apply(BaseResponse baseResponse) throws Exception {
                        return requestSettingsAfterSuccess(baseResponse);
                    }
                })
                .subscribe(new ResponseObserver<FingerprintEntrySettingResponse>() {
                    @Override
                    public void onNext(FingerprintEntrySettingResponse cmdResponse) {
                        if (cmdResponse.getCode() == 401) {
                            return;
                        }
                        if (cmdResponse.isSuccess()) { // 必须成功。
                            BleConnector.getInstance().sendCommand(cmdResponse.getData().getCmd());
                            keyId = cmdResponse.getData().getId();
                            keyNumber = cmdResponse.getData().getNumber();
                        } else {
                            sendRecycledWithData(message, -1, cmdResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendRecycledWithData(message, -1, e.getMessage());
                    }
                });
    }


    /**
     * 请求发送数据计算的指令。
     */
    public final void requestCharacteristicData(Message message, int length) {
        // length is the little-endian value decoded from the command-103 payload. The request uses
        // currentEntry, so this path assumes operation 5 has set it.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("length", String.valueOf(length));
        mModel.requestCharacteristic(currentEntry.getCharacteristic_id(), map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<CharacteristicResponse>() {
                    @Override
                    public void onNext(CharacteristicResponse cmdResponse) {
                        if (cmdResponse.getCode() == 401) {
                            return;
                        }
                        if (cmdResponse.isSuccess()) {
                            // All returned commands are queued. Each handlePopCommand state-0
                            // reply releases the next one, keeping one command in flight at a
                            // time.
                            cachedCommands.addAll(cmdResponse.getData());
                            // 先发送第一条，其余的在设备回复后依次发送。
                            BleConnector.getInstance().sendCommand(cachedCommands.remove());
                        } else {
                            sendRecycledWithData(message, -1, cmdResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendRecycledWithData(message, -1, e.getMessage());
                    }
                });
    }


    /**
     * 确认进入录入指纹状态请求。
     */
    public final void confirmEntryState(Message message) {
        // Needs keyNumber and deviceId. It is reached from status state 0 when key data is
        // present, and from command-96 state 1.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("device_id", String.valueOf(deviceId));
        mModel.requestConfirmFingerprintEntryStateCommand(keyNumber, map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RequestCmdResponse>() {
                    @Override
                    public void onNext(RequestCmdResponse cmdResponse) {
                        if (cmdResponse.getCode() == 401) {
                            return;
                        }
                        if (cmdResponse.isSuccess()) { // 必须成功。
                            BleConnector.getInstance().sendCommand(cmdResponse.getData());

                        } else {
                            sendRecycledWithData(message, -1, cmdResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error here posts -6, while a failed response posts -1 with the
                        // server message.
                        sendRecycled(message, -6);
                    }
                });
    }

    /**
     * 请求删除密码的指令。
     */
    public final void deleteKeyCommand(final Message message) {
        // Used under operations 2 and 6 after command 105. On failure the link is closed before -1
        // is posted.
        subscribeWithOptions(
                mModel.requestDeleteKeyCmd(keyId, token),
                message,
                false, false,
            new ResponseObserver<RequestCmdResponse>() {
                @Override
                public void onNext(RequestCmdResponse cmdResponse) {
                    if (cmdResponse.isSuccess()) { // 必须成功。
                        BleConnector.getInstance().sendCommand(cmdResponse.getData());
                    } else {
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(message, -1, cmdResponse.getMessage());
                    }
                }
            });
    }

    /**
     * 请求设备信息指令。
     */
    public final void requestDeviceMessage(Message message) {
        // Starts operations 0, 1, 2 and 6 after state 8. A network error posts a fixed text
        // message instead of the exception text.
        mModel.requestDeviceMessageCommand(token)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RequestCmdResponse>() {
                    @Override
                    public void onNext(RequestCmdResponse cmdResponse) {
                        if (cmdResponse.getCode() == 401) {
                            return;
                        }
                        if (cmdResponse.isSuccess()) { // 必须成功。
                            BleConnector.getInstance().sendCommand(cmdResponse.getData());
                        } else {
                            sendRecycledWithData(message, -1, cmdResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * 请求获取发送密码characteristic的指令。
     */
    public final void queryCharacteristic(final Message message) {
        // Stores the returned command in cmdData and sends it. Code 3200 fails operations 2 and 6,
        // skips to the next queued key under operation 3, and does nothing under any other
        // operation.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("key_id", String.valueOf(keyId));
        mModel.requestGetCharacteristicCmd(map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RequestCmdResponse>() {
                    @Override
                    public void onNext(RequestCmdResponse cmdResponse) {
                        if (cmdResponse.getCode() == 401) {
                            return;
                        }
                        if (cmdResponse.isSuccess()) {
                            cmdData = cmdResponse.getData();
                            BleConnector.getInstance().sendCommand(cmdData);
                        } else if (cmdResponse.getCode() == 3200) { // 获取characteristic异常
                            if (operation == 2 || operation == 6) {
                                sendRecycledWithData(message, -1, cmdResponse.getMessage());
                            } else if (operation == 3) {
                                if (pendingKeyIds.isEmpty()) {
                                    sendRecycled(message, 13);
                                    BleConnector.getInstance().disconnect();
                                } else {
                                    // The failing key is skipped without an upload. Its packets
                                    // are not in commands because nothing was collected for it.
                                    keyId = pendingKeyIds.remove();
                                    queryCharacteristic(message); // 查询下一条指令。
                                }
                            }
                        } else {
                            sendRecycledWithData(message, -1, cmdResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendRecycledWithData(message, -1, e.getMessage());
                    }
                });
    }

    /**
     * 持久连接请求。
     */
    public final void requestKeepConnect(Message message) {
        // message.obj must be an Object[] whose index 1 is the mac string.
        String mac = (String) ((Object[]) message.obj)[1];
        // The keep-connect command is fetched before connecting because bindCallbacks captures it
        // for connector state 3.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("mac", mac);
        mModel.requestKeepConnectCommand(map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RequestCmdResponse>() {
                    @Override
                    public void onNext(RequestCmdResponse cmdResponse) {
                        if (cmdResponse.getCode() == 401) {
                            return;
                        }
                        if (cmdResponse.isSuccess()) { // 必须成功。
                            String data = cmdResponse.getData();
                            bindCallbacks(mac, data, message);
                        } else {
                            sendRecycledWithData(message, -1, cmdResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    public final void syncCloudKeys(Message message) {
        // Reads the mac from message.obj index 1, the same layout requestKeepConnect expects.
        String mac = (String) ((Object[]) message.obj)[1];
        Map<String, String> map = new HashMap<>();

        map.put("token", token);
        map.put("device_id", String.valueOf(deviceId));

        final Map<String, String> keepConnectMap = new HashMap<>();
        keepConnectMap.put("token", token);
        keepConnectMap.put("mac", mac);

        // 进行并发请求。
        Observable.zip(
                mModel.requestNeedSyncCloudKey(map),
                mModel.requestKeepConnectCommand(keepConnectMap),
                new BiFunction<NeedSyncCloudKeyResponse, RequestCmdResponse, MixResponse<NeedSyncCloudKeyResponse, RequestCmdResponse>>() {
                    @Override
                    public MixResponse<NeedSyncCloudKeyResponse, RequestCmdResponse> apply(NeedSyncCloudKeyResponse needSyncCloudKeyResponse, RequestCmdResponse requestCmdResponse) throws Exception {
                        MixResponse<NeedSyncCloudKeyResponse, RequestCmdResponse> response = new MixResponse<>();
                        response.setT1(needSyncCloudKeyResponse);
                        response.setT2(requestCmdResponse);
                        return response;
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MixResponse<NeedSyncCloudKeyResponse, RequestCmdResponse>>() {

                    @Override
                    public void onError(Throwable e) {
                        sendRecycledWithData(message, -1, "暂无网络");
                    }

                    @Override
                    public void onNext(MixResponse<NeedSyncCloudKeyResponse, RequestCmdResponse> response) {
                        NeedSyncCloudKeyResponse response1 = response.getT1();
                        RequestCmdResponse response2 = response.getT2();
                        if (response1.isSuccess() && response2.isSuccess()) { // 成功
                            List<NeedSyncCloudKeyResponse.DataBean> temp = response1.getData();
                            // With nothing to sync, the message is sent back with its own what
                            // code and no connection is made.
                            if(temp == null||temp.isEmpty()){
                                sendRecycled(message, message.what);
                            }else {
                                // Entries are appended to any already pending. State 8 then takes
                                // the first one as currentEntry.
                                pendingEntries.addAll(temp);
                                bindCallbacks(mac, response2.getData(), message);
                            }
                        } else if (!response1.isSuccess()) { //获取同步列表失败
                            // When both requests fail, the sync-list failure message is the one
                            // posted.
                            sendRecycledWithData(message, -1, response1.getMessage());
                        } else {//获取keepConnect失败
                            sendRecycledWithData(message, -1, response2.getMessage());
                        }
                    }
                });

    }

    public final void requestEntrySettings(Message message) {
        // The body carries an id only for operations 1 and 5. For operations 0, 2 and 6 no id is
        // set, and the returned id then becomes keyId.
        FingerprintEntrySettinsBody body = new FingerprintEntrySettinsBody();
        body.setDevice_id(deviceId);
        body.setTitle(title);
        body.setToken(token);
        if (operation == 1 || operation == 5)
            body.setId(keyId);
        mModel.requestFingerprintEntrySettingsCmd(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<FingerprintEntrySettingResponse>() {
                    @Override
                    public void onNext(FingerprintEntrySettingResponse cmdResponse) {
                        if (cmdResponse.getCode() == 401) {
                            return;
                        }
                        if (cmdResponse.isSuccess()) { // 必须成功。
                            // 发送进入添加指纹的指令。
                            BleConnector.getInstance().sendCommand(cmdResponse.getData().getCmd());
                            // The returned id and number replace keyId and keyNumber.
                            // containsKeyNumber and confirmEntryState read them when the lock
                            // replies. Command 19 can call this method again after an entry whose
                            // number was not found.
                            keyId = cmdResponse.getData().getId();
                            keyNumber = cmdResponse.getData().getNumber();
                        } else {
                            sendRecycledWithData(message, -1, cmdResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * Sets sync mode and reads the device id from index 0 of message.obj, which must be a Long.
     */
    public void startCloudSync(Message message) {
        operation = 5;
        deviceId = (Long)((Object[]) message.obj)[0];
        // operation must already be 5 here, because connector state 8 reads it once the connection
        // started by syncCloudKeys is made.
        syncCloudKeys(message);
    }

    public void beginEnrollment(Message message) {
        // Argument layout of message.obj: [0] device id (Long), [1] mac, [2] characteristic id
        // (Long), [3] entry id (Long), [4] entry number (Integer).
        pendingEvent = false;
        // Proceeds only while SyncDeviceService.syncStatus is 0. Otherwise the message is parked
        // until onEvent receives one of its resume events.
        if (SyncDeviceService.syncStatus == 0) { // 未在同步数据的情况下
            operation = 5;
            Object[] args = (Object[]) message.obj;
            deviceId = (Long) args[0];
            String mac = (String) args[1];
            long characteristicId = (Long) args[2];
            long entryId = (Long) args[3];
            int entryNumber = (Integer) args[4];
            // A single entry is built from the arguments and queued, so the operation-5 flow
            // handles just this entry without fetching a sync list.
            NeedSyncCloudKeyResponse.DataBean temp= new NeedSyncCloudKeyResponse.DataBean();
            temp.setId(entryId);
            temp.setNumber(entryNumber);
            temp.setCharacteristic_id(characteristicId);
            pendingEntries.add(temp);
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("mac", mac);
            mModel.requestKeepConnectCommand(map)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(this::addDispose)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<RequestCmdResponse>() {
                        @Override
                        public void onNext(RequestCmdResponse cmdResponse) {
                            if (cmdResponse.isSuccess()) { // 必须成功。
                                bindCallbacks(mac, cmdResponse.getData(), message);
                            } else {
                                sendRecycledWithData(message, -1, cmdResponse.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            sendRecycledWithData(message, -1, "暂无网络");
                        }
                    });
        } else { // 等待同步结束。
            // A parked message is resumed through startCloudSync. That path fetches the server's
            // sync list instead of queuing the single entry built above.
            pendingEvent = true;
            pendingMessage = message;
        }
    }

    /**
     * 校准时间。
     */
    public final void requestTimeUpdate(Message message, String mac) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("mac", mac);
        // The time command and a keep-connect command are fetched together. writeWithKeepCommand
        // receives them in that order.
        Observable.zip(
                mModel.requestUpdateTimeCommand(token),
                mModel.requestKeepConnectCommand(map),
                new BiFunction<RequestCmdResponse, RequestCmdResponse, MixResponse<RequestCmdResponse, RequestCmdResponse>>() {
                    @Override
                    public MixResponse<RequestCmdResponse, RequestCmdResponse>
                    apply(RequestCmdResponse requestCmdResponse, RequestCmdResponse requestCmdResponse2) throws Exception {
                        MixResponse<RequestCmdResponse, RequestCmdResponse> response = new MixResponse<>();
                        response.setT1(requestCmdResponse);
                        response.setT2(requestCmdResponse2);
                        return response;
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MixResponse<RequestCmdResponse, RequestCmdResponse>>() {

                    @Override
                    public void onError(Throwable e) {
                        // Failures here close the link and post through sendWithData, unlike the
                        // other steps, which use sendRecycledWithData.
                        BleConnector.getInstance().disconnect();
                        sendWithData(message, -1, "暂无网络");
                    }

                    @Override
                    public void onNext(MixResponse<RequestCmdResponse, RequestCmdResponse> response) {
                        if (response.getCode() == 401) {
                            return;
                        }
                        if (response.isSuccess()) { // 必须成功。
                            RequestCmdResponse response1 = response.getT1();
                            RequestCmdResponse response2 = response.getT2();
                            BleConnector.getInstance().writeWithKeepCommand(response1.getData(), response2.getData());
                        } else {
                            BleConnector.getInstance().disconnect();
                            sendWithData(message, -1, response.getMessage());
                        }
                    }
                });
    }

    public final void writeCharacteristic(Message message, long implicitCharacteristicId) {
        // Under operation 5 the id comes from currentEntry. Status state 0 calls this step
        // directly instead of confirming the entry.
        mModel.requestWriteCharacteristicCmd(implicitCharacteristicId, token)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RequestCmdResponse>() {
                    @Override
                    public void onNext(RequestCmdResponse cmdResponse) {
                        if (cmdResponse.getCode() == 401) {
                            return;
                        }
                        if (cmdResponse.isSuccess()) { // 写入characteristic指令
                            BleConnector.getInstance().sendCommand(cmdResponse.getData());
                        } else {
                            sendRecycledWithData(message, -1, cmdResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendRecycledWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * 删除指密码
     */
    public void beginKeyRemoval(Message message) {
        operation = 3;
        // message.obj layout: [0] a long[] of key ids and [1] the mac read by requestKeepConnect.
        // An id listed twice is queued and processed twice.
        Object[] args = (Object[])message.obj;
        long[] arr = (long[]) args[0]; // 要删除的keyId。
        for (long i : arr) {
            pendingKeyIds.add(i);
        }
        // Connecting starts the removal loop. State 8 takes the first queued id.
        requestKeepConnect(message); // 开启连接。
    }

    public void configureFromMessage(Message message) {
        // temp[0] chooses the operation: 0→1, 1→0, 2→2 and 6→6. For these values, [2] keyId, [3]
        // deviceId, [4] title and [5] keyNumber must be present, and operation 6 also needs [6] ID
        // card id and [7] finger type. Any other temp[0] leaves every field unchanged but still
        // connects.
        Object[] temp = (Object[]) message.obj;
        switch ((int)temp[0]) {
            case 0:
                operation = 1;
                keyId = (long)temp[2];
                deviceId = (long)temp[3];
                title = (String)temp[4];
                keyNumber = (int)temp[5];
                break;
            case 1:
                operation = 0;
                keyId = (long)temp[2];
                deviceId = (long)temp[3];
                title = (String)temp[4];
                keyNumber = (int)temp[5];
                break;
            case 2:
                operation = 2;
                keyId = (long)temp[2];
                deviceId = (long)temp[3];
                title = (String)temp[4];
                keyNumber = (int)temp[5];
                break;
            case 6:
                operation = 6;
                keyId = (long)temp[2];
                deviceId = (long)temp[3];
                title = (String)temp[4];
                keyNumber = (int)temp[5];
                idCardId = (long)temp[6];
                fingerType = (int)temp[7];
                break;
        }
        // Index 1 of message.obj must hold the mac, because requestKeepConnect reads it.
        requestKeepConnect(message);
    }

    public final void bindCallbacks(String mac, String keepConnectCmd, Message message) {
        // Each listener captures this message, mac and keepConnectCmd, so all later callbacks
        // report to this Message. The listeners are registered before connect so they are in place
        // when the connection attempt begins.
        BleConnector.getInstance().setStateListener((recv) -> {
            handleEvent(message, mac, keepConnectCmd, recv);
        });
        BleConnector.getInstance().setWriteCallback((success, uuid) -> { // 数据发出失败后。
            handleCheckResult(message, success, uuid);
        });
        BleConnector.getInstance().setDataListener((bytes) -> {
            onRawData(message, bytes);
        });
        BleConnector.getInstance().connect(mac); // 开始连接。
    }

    public void handleResetRequest(Message message) {
        // The reset frame is sent only when pendingReset is set and queryConnectState returns 3.
        // In every other case the message is sent back with its own what code.
        if (this.pendingReset) {
            if (BleConnector.getInstance().queryConnectState() == 3) {
                message.getTarget().showLoading();
                // The message is recycled before the reset frame is sent, so it is not used again
                // on this path.
                message.recycle();
                BleConnector.getInstance().sendCommand(PacketCodec.buildFrameWithSerial(42, null, false));
            } else {
                sendRecycled(message, message.what);
            }
        } else {
            sendRecycled(message, message.what);
        }
    }

    public final void handleFirmwareVersion(Message message, byte[] raw) {
        byte[] temp = new byte[8];
        // Reads bytes 14 to 21 of the reply, so a reply shorter than 22 bytes throws
        // ArrayIndexOutOfBoundsException.
        System.arraycopy(raw, 14, temp, 0, 8);
        this.firmwareVersion = new String(temp);
        if (operation == 1) { // 添加密码
            // Operation 1 sends frame 18 with payload "FF00" instead of requesting entry settings.
            // Operation 3 and operation 5 do nothing here.
            BleConnector.getInstance().sendCommand(PacketCodec.buildFrameWithSerial(18, "FF00", false));
        } else if (operation == 0 ||
                operation == 2 || operation == 6) {
            requestEntrySettings(message);
        }
    }

    /**
     * 解析收到的数据。
     */
    public final void dispatchPacket(byte[] raw, Message message) {
        // Packets with status bits are collected for upload and acknowledged with frame 99. They
        // never reach the command switch.
        if (PacketCodec.hasStatusBits(raw)) {
            this.commands.add(HexUtil.formatHexString(raw));
            BleConnector.getInstance().sendCommand(PacketCodec.buildFrameWithSerial(99, null, false));
            return;
        }
        // Byte 4 holds the command code. Any code not listed below is ignored.
        byte command = raw[4];
        switch (command) {
            case 2: // 查询版本号。
                handleFirmwareVersion(message, raw);
                break;
            case 19: // 按锁端是否已有该编号分别处理。
                // Under operations 2 and 6, a number present on the lock means only an upload,
                // while an absent number also deletes the key on the server. Other operations
                // confirm with result 8 when present. When absent, they post 11 and request entry
                // settings again.
                if (operation == 2) {
                    if (containsKeyNumber(raw))
                        postCharacteristicFlow(message);
                    else
                        postCharacteristicRemote(message);
                } else if (operation == 6) {
                    if (containsKeyNumber(raw))
                        submitAuthCharacteristic(message);
                    else
                        submitAuthCharacteristicRemote(message);
                } else if (containsKeyNumber(raw)) {
                    confirmKeyAdded(message, 8);
                } else {
                    // sendNotRecycled is used because the same Message must stay usable for the
                    // settings request that follows.
                    sendNotRecycled(message, 11);
                    requestEntrySettings(message);
                }
                break;
            case 39:
                handleCommandStatus(raw, message);
                break;
            case 41:
                handleResponseCode(raw, message);
                break;
            case 43:
                sendRecycled(message, 9);
                break;
            case 96:
                handlePopCommand(message, raw);
                break;
            case 103: // 低字节在前的长度。
                // Length is little-endian; for example payload bytes 0x10, 0x02 give 16 + 2×256 =
                // 528.
                byte[] payload = PacketCodec.extractPayload(raw);
                requestCharacteristicData(message, (payload[0] & 0xFF) + ((payload[1] & 0xFF) << 8));
                break;
            case 105:
                // The packet is recorded before the branch, so both paths see the complete
                // commands list.
                commands.add(HexUtil.formatHexString(raw));
                Logger.d("process ---> " + operation);
                if (operation != 2 && operation != 6) {
                    postCharacteristicFlow(message);
                } else {
                    deleteKeyCommand(message);
                }
                break;
        }
    }

    /**
     * 0x27
     */
    public final void handleCommandStatus(byte[] raw, Message message) {
        // Byte 6 is the status code and byte 7 a counter passed on to the receiver.
        int state = raw[6] & 0xFF; // 1字节
        int counts = raw[7] & 0xFF; // 1字节
        switch (state) {
            case 0: // 成功。
                if (operation == 5) {
                    writeCharacteristic(message, currentEntry.getCharacteristic_id());
                    return;
                }
                // On firmware older than "00.51.00", confirming also needs a non-zero counter. For
                // example, older firmware with counts 0 takes the fallback even when key data is
                // present.
                if (hasKeyData(raw) && (!isVersionOlder(firmwareVersion, "00.51.00") || counts != 0)) {
                    confirmEntryState(message);
                } else {
                    // The fallback resets both retry counters and marks the lock for reset. It
                    // then posts 3 while keeping the message for handleResetRequest.
                    retryCount = 0;
                    attemptCount = 0;
                    pendingReset = true;
                    sendNotRecycled(message, 3);
                }
                break;
            case 1: // 重试
                handleRetry(message);
                break;
            case 2:
                retryCount = 0;
                // State 2 resets only retryCount, so attemptCount keeps counting across these
                // runs.
                sendWithTarget(message, 10, counts);
                break;
            case 3:
                sendRecycled(message, 2);
                break;
            case 4:
                sendRecycled(message, 1);
                break;
        }
    }

    /**
     * 0x29
     */
    public final void handleResponseCode(byte[] raw, Message message) {
        // Byte 6 equal to 0 means success. pendingReset is cleared whatever the outcome.
        boolean success = raw[6] == 0;
        pendingReset = false;
        if (success) {
            if (operation == 0 || operation == 1) {
                confirmKeyAdded(message, 0);
            } else if (operation == 5) { // 同步密码
                // Under sync, every success confirms the current entry. The last one posts 16, and
                // earlier ones also start the next entry through addFingerprintSettings.
                if (pendingEntries.isEmpty()) { // 密码同步完成
                    // 确认
                    confirmKeyAdded(message, 16);
                } else {
                    addFingerprintSettings(message);
                }
            } else if (operation == 2 || operation == 6) { // 单个密码
                // Operations 2 and 6 confirm the key and request its characteristic together. The
                // packets that follow lead to command 105.
                queryCharacteristicAgainWithResponses(message);
            }
        } else {
            sendRecycled(message, 7);
        }
    }

    /**
     * 处理重试限制。
     */
    public final void handleRetry(Message message) {
        // For example, consecutive retries post 6, 6, then 5 (retryCount 3), and the fourth
        // (retryCount 4) sends reset frame 42 and posts 4. Nine retries in a session also trigger
        // the reset, even when state 2 kept resetting retryCount.
        retryCount++;
        attemptCount++;
        if (attemptCount > 8 || retryCount > 3) { // 发送给设备重置指令。
            BleConnector.getInstance().sendCommand(PacketCodec.buildFrame(42, 0));
            sendRecycled(message, 4);
        } else if (retryCount > 2) { // 超过了重试次数。
            sendNotRecycled(message, 5);
        } else {
            // 未超过重试次数
            sendNotRecycled(message, 6);
        }
    }

    /**
     * 0x60
     */
    public final void handlePopCommand(Message message, byte[] raw) {
        // Only the first payload byte is read. States other than 0 to 2 are ignored.
        int state = PacketCodec.extractPayload(raw)[0] & 0xFF;
        switch (state) {
            case 0: // 发送缓存的下一条指令。
                // LinkedList.remove() throws NoSuchElementException if a state-0 reply arrives
                // after the cache is drained.
                BleConnector.getInstance().sendCommand(cachedCommands.remove());
                break;
            case 1:
                confirmEntryState(message);
                break;
            case 2:
                sendRecycled(message, 15);
                break;
        }
    }

    public final boolean hasKeyData(byte[] raw) {
        // Older firmware reports key data in byte 8 alone, and newer firmware in bytes 8 and 9.
        // For example, bytes 0x00 and 0x01 give false on older firmware and true on newer.
        if (isVersionOlder(firmwareVersion, "00.51.00")) {
            return (raw[8] & 0xFF) != 0;
        } else {
            return ((raw[8] & 0xFF) + (raw[9] & 0xFF)) != 0;
        }
    }

    public final boolean containsKeyNumber(byte[] raw) {
        // The flag tells parseValues to use the layout for firmware "00.51.00" or later.
        boolean t = !isVersionOlder(firmwareVersion, "00.51.00");

        Logger.d("key number ---> " + keyNumber);
        List<Integer> values = PacketCodec.parseValues(raw, t);
        for (Integer i : values) {
            Logger.d("exit key number ---> " + i);
            // Integer i is unboxed for the comparison with the int keyNumber. A null value in the
            // list would throw NullPointerException.
            if (i == keyNumber)
                return true;
        }
        return false;
    }


    @Override
    public void onDestroy() {
        // The link is closed before the base teardown, so no connector callback outlives the
        // presenter.
        BleConnector.getInstance().disconnect();
        super.onDestroy();
    }

    /*
    收到指定事件后继续之前等待的请求。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        // Events 32, 27 and 43 resume a parked message, and only while pendingEvent is set.
        // Clearing the flag first means a repeated event does not start a second sync.
        if (pendingEvent && (
                msg.getWhat() == 32 ||
                        msg.getWhat() == 27 ||
                        msg.getWhat() == 43)) {
            pendingEvent = false;
            startCloudSync(pendingMessage);
        }
    }

    public final void queryCharacteristicAgainWithResponses(final Message message) {
        // tokenParams is cast to a String map so key_id can be added for the get-characteristic
        // request.
        Map<String, String> map = (Map<String, String>) tokenParams();
        map.put("key_id", String.valueOf(keyId));
        Observable.zip(
                mModel.postKeyAddSuccess(keyId, token),
                mModel.requestGetCharacteristicCmd(map),
                new BiFunction<BaseResponse, RequestCmdResponse, MixResponse<BaseResponse, RequestCmdResponse>>() {
                    @Override
                    public MixResponse<BaseResponse, RequestCmdResponse>
                    apply(BaseResponse response, RequestCmdResponse cmdResponse) throws Exception {
                        // The two results are folded into one MixResponse. A failed confirmation's
                        // code and message take precedence, then a failed command request's, and
                        // T1 and T2 are set only when both succeed.
                        MixResponse<BaseResponse, RequestCmdResponse> response1 = new MixResponse<>();
                        if (!response.isSuccess()) { // 添加失败
                            response1.setCode(response.getCode());
                            response1.setMessage(response.getMessage());
                        } else {
                            if (!cmdResponse.isSuccess()) {
                                response1.setCode(cmdResponse.getCode());
                                response1.setMessage(cmdResponse.getMessage());
                            } else {
                                response1.setT1(response);
                                response1.setT2(cmdResponse);
                            }
                        }
                        return response1;
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MixResponse<BaseResponse, RequestCmdResponse>>() {
                    @Override
                    public void onNext(MixResponse<BaseResponse, RequestCmdResponse> response) {
                        if (response.getCode() == 401) {
                            return;
                        }
                        if (response.isSuccess()) { // 必须成功。
                            RequestCmdResponse cmdResponse = response.getT2();
                            // Stores and sends the characteristic command. The reply packets are
                            // then collected until command 105 arrives.
                            cmdData = cmdResponse.getData();
                            BleConnector.getInstance().sendCommand(cmdData);
                        } else {
                            sendRecycledWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendRecycledWithData(message, -1, e.getMessage());
                    }
                });
    }
}
