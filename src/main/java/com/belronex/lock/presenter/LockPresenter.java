/*
 * Runs the lock screens. Each public entry point reads its arguments from an mvp Message, whose
 * obj is often an Object[]. It calls MainRepository through RxJava on the io scheduler and answers
 * on the same message, usually with what = -1 and the server text when the call fails. Bluetooth
 * work goes through the BleConnector singleton: a keep-connect command is fetched, bindCallbacks
 * wires the listeners and connects, and the static stage field (1, 2 or 3) decides what the
 * connector's event 8 and each type-19 reply frame do. Key lists are also mirrored in ObjectBox by
 * device id and show type, and photos are compressed with Luban before a multipart upload.
 */
package com.belronex.lock.presenter;

import androidx.annotation.NonNull;

import com.clj.fastble.utils.HexUtil;
import app.ble.connect.BleConnector;
import app.bootstrap.AppInitializer;
import app.bootstrap.ResponseObserver;
import app.common.PacketCodec;

import com.clj.fastble.data.BleDevice;
import com.belronex.lock.activity.RoomMessageActivity;
import com.belronex.lock.activity.RoomServiceActivity;
import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.database.Key;
import com.belronex.lock.model.database.Key_;
import com.belronex.lock.model.entity.request.AddRemindKeyBody;
import com.belronex.lock.model.entity.request.AuthVisitorBody;
import com.belronex.lock.model.entity.request.ModifyCloudKeyNameBody;
import com.belronex.lock.model.entity.request.ModifyKeyMessageBody;
import com.belronex.lock.model.entity.request.ReportCheckOutBody;
import com.belronex.lock.model.entity.request.ShareVisitorBody;
import com.belronex.lock.model.entity.request.UnbindFailBody;
import com.belronex.lock.model.entity.response.AddKeyEnableResponse;
import com.belronex.lock.model.entity.response.AuthContactResponse;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.EmergencyKeyResponse;
import com.belronex.lock.model.entity.response.KeepAndCheckOutResponse;
import com.belronex.lock.model.entity.response.KeyListResponse;
import com.belronex.lock.model.entity.response.MerchantlListResponse;
import com.belronex.lock.model.entity.response.MixResponse;
import com.belronex.lock.model.entity.response.OtherICResponse;
import com.belronex.lock.model.entity.response.RemindKeyListResponse;
import com.belronex.lock.model.entity.response.RenterCheckOutCmdResponse;
import com.belronex.lock.model.entity.response.RequestCmdResponse;
import com.belronex.lock.model.entity.response.RoomMessageResponse;
import com.belronex.lock.model.entity.response.SearchKeywordResponse;
import com.belronex.lock.model.entity.response.ShareVisitorResponse;
import com.belronex.lock.model.entity.response.ShowRedDotResponse;
import com.belronex.lock.model.entity.response.ValidateKeyResponse;
import com.belronex.lock.model.entity.response.VisitorHistoryResponse;

import io.objectbox.Box;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.Message;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * mModel and token are inherited from BaseNormalPresenter; mModel is the MainRepository built in
 * the constructor, and token is sent with nearly every request below.
 */
public class LockPresenter extends BaseNormalPresenter<MainRepository> {

    /**
     * Static, so every LockPresenter instance shares it. startStageOne sets it to 1, startStageTwo
     * to 2, and keepAndCheckOut to 3 through setStage. handleBleEvent, handleBleFrame and
     * postDeleteAdminKey read it, so it must be set before the BLE session starts.
     */
    public static int stage;
    /**
     * Admin commands for stage 2, filled by startStageTwo. The head is sent on event 8, each
     * type-19 reply sends the next, and an empty queue at reply time triggers postDeleteAdminKey.
     */
    public final LinkedList<String> stageTwoQueue = new LinkedList<>();
    /**
     * Hex strings of every stage-3 reply frame, in arrival order. keepAndCheckOut clears the list
     * before a session, and reportRenterCheckOut posts it.
     */
    public final List<String> receivedCommands = new ArrayList<>();
    /**
     * The delete-key command fetched by runDeleteKeyCmd. It is written to the lock only after the
     * lock answers with a type-2 (version) frame.
     */
    public String pendingCommand;
    /**
     * The key id taken from array[1] in runDeleteKeyCmd; deleteKey later sends it to the server.
     */
    public long keyId;
    /**
     * Eight characters copied from offset 14 of the type-2 frame. It stays null until such a frame
     * arrives, and handleKeyIdList compares it with "00.51.00".
     */
    public String firmwareVersion;
    /**
     * The id from array[2] in runDeleteKeyCmd. If the lock's id list still contains it, the server
     * delete is skipped and the view gets what = 2.
     */
    public int pendingCode;
    /**
     * Set from array[0] in keepAndCheckOut. It is used for the check-out request and again in
     * reportRenterCheckOut once the stage-3 replies are collected.
     */
    public long renterKeyId;
    /**
     * Not final, because setStageThreeQueue swaps in the key-command list from the check-out
     * response instead of copying it. The commands are then removed from that same list as they
     * are sent.
     */
    public LinkedList<String> stageThreeQueue = new LinkedList<>();
    /**
     * Hex strings of every stage-2 reply. startStageTwo clears the list, and postDeleteAdminKey
     * posts it with adminKeyId.
     */
    public final List<String> receivedAdminCommands = new ArrayList<>();
    /**
     * Read from array[2] in startStageTwo; it identifies the admin key whose command replies
     * postDeleteAdminKey reports.
     */
    public long adminKeyId;


    /**
     * Builds the MainRepository through the app component's repository manager and hands it to the
     * base class as the model.
     */
    public LockPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(MainRepository.class));
    }

    /**
     * Maps BleConnector state events to view codes, all sent on the same msg. For example, event 2
     * becomes sendRecycled(msg, -3) and event 10 becomes -24. Events 3, 7 and 8 trigger further
     * work instead of a report, and unknown events are ignored.
     */
    private void handleBleEvent(Message msg, String name, String mac, int event) {
        switch (event) {
            case 1:
                sendRecycled(msg, -19);
                break;
            case 2:
                sendRecycled(msg, -3);
                break;
            case 3:
                // name is the keep-connect command string passed through startBleSession and
                // bindCallbacks, not a device name, so this re-sends that command.
                BleConnector.getInstance().keepConnect(name);
                break;
            case 4:
                sendRecycled(msg, -9);
                break;
            case 5:
                sendRecycled(msg, -7);
                break;
            case 6:
                sendRecycled(msg, -8);
                break;
            case 7:
                // Fetches the update-time and keep-connect commands and writes them to the lock.
                updateTime(msg, mac);
                break;
            case 8:
                // Picks the first write of the session by stage. For stages 2 and 3,
                // LinkedList.remove throws NoSuchElementException on an empty queue, so at least
                // one command must be queued before connecting.
                switch (stage) {
                    case 1:
                        runDeleteKeyCmd(msg);
                        break;
                    case 2:
                        BleConnector.getInstance().sendCommand(stageTwoQueue.remove());
                        break;
                    case 3:
                        BleConnector.getInstance().sendCommand(stageThreeQueue.remove());
                        break;
                    default:
                        // Reached when no start method has set stage; the static int is 0 until
                        // one does.
                        throw new IllegalStateException("no process");
                }
                break;
            case 9:
                sendRecycled(msg, -4);
                break;
            case 10:
                sendRecycled(msg, -24);
                break;
        }
    }

    /**
     * Only failed writes are reported, as -23. A successful write reports nothing, because
     * progress is driven by the reply frames in handleBleFrame.
     */
    private void handleBleResult(Message msg, boolean success, String pkgType) {
        if (!success) {
            sendRecycled(msg, -23);
        }
    }

    /**
     * Forwards the frame to handleBleFrame, which takes its arguments in the opposite order.
     */
    private void handleBleData(Message msg, byte[] data) {
        handleBleFrame(data, msg);
    }

    /**
     * Used by downloadImages inside concatMap, so the images are fetched one after another.
     */
    private ObservableSource requestImageDownload(String url) throws Exception {
        return mModel.requestDownloadImage(url);
    }

    /**
     * This runs inside map on the io scheduler, before the observer sees the response. A failed
     * response passes through untouched. The keys are stored under their show type.
     */
    private KeyListResponse saveKeyList(long deviceId, int showType, KeyListResponse response) throws Exception {
        // The keys converted here go into ObjectBox. onNext converts the response again, so the
        // view receives separate Key instances, not the objects just put into the box.
        if (response.isSuccess()) {
            List<Key> localResponse = convertKeyResponses(response.getData());
            saveKeysLocally(deviceId, showType, localResponse);
        }
        return response;
    }

    /**
     * Delivers msg to its target as it is, with what and obj untouched.
     */
    public void notifyDone(Message msg) {
        msg.handleMessageToTarget();
    }

    /**
     * Reads nothing from msg. On success the data keeps the caller's what; on failure it becomes
     * -1 with the server message.
     */
    public void loadMerchantList(Message msg) {
        subscribeLogged(mModel.requestMerchantList(token), msg, new ResponseObserver<MerchantlListResponse>() {
            @Override
            public void onNext(MerchantlListResponse response) {
                if (response.isSuccess()) {
                    sendWithData(msg, msg.what, response.getData());
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * msg.obj is passed to scanByName, so despite the variable name it is matched as a device
     * name. The scan times out after 30 * 1000 = 30000 ms.
     */
    public void connectDevice(Message msg) {
        String mac = (String) msg.obj;
        // Setting the listener replaces any earlier one, so only the latest connectDevice call
        // receives scan results.
        BleConnector.getInstance().setScanListener((code, dev) -> handleBleConnect(msg, code, dev));
        BleConnector.getInstance().scanByName(mac, 30 * 1000L);
    }

    /**
     * Scan code 2 stops the scan and reports the device name with the caller's what. Code 3
     * reports 1. Code 4 reports the name only when a device is present, and any other code is
     * ignored.
     */
    private void handleBleConnect(Message msg, int code, BleDevice dev) {
        switch (code) {
            case 2:
                BleConnector.getInstance().stopScan();
                sendRecycledWithData(msg, msg.what, dev.getName());
                break;
            case 3:
                sendRecycled(msg, 1);
                break;
            case 4:
                if (dev != null) {
                    sendRecycledWithData(msg, msg.what, dev.getName());
                }
                break;
        }
    }


    /**
     * msg.obj layout: [0] device id (Long), [1] show type (Integer), [2] whether to show loading
     * (Boolean). The casts unbox, so a different boxed type throws ClassCastException.
     */
    public void loadKeyList(Message msg) {

        Object[] array = (Object[]) msg.obj;
        long deviceId = (long) array[0];
        int showType = (int) array[1];
        boolean showLoading = (boolean) array[2];

        Map<String, String> params = tokenParams();
        params.put("device_id", String.valueOf(deviceId));
        // UI show types 5, 6 and 7 are sent as server types 6, 7 and 8; 0 to 2 are sent unchanged.
        // convertKeyResponses maps them back, so stored keys carry the same show type that
        // loadLocalKeys queries. Any other showType leaves "type" unset.
        switch (showType) {
            case 0:
                params.put("type", "0");
                break;
            case 1:
                params.put("type", "1");
                break;
            case 2:
                params.put("type", "2");
                break;
            case 5:
                params.put("type", "6");
                break;
            case 6:
                params.put("type", "7");
                break;
            case 7:
                params.put("type", "8");
                break;
        }
        // map runs saveKeyList on the io scheduler before onNext, so the local store is already
        // replaced by the time the view gets the list.
        subscribeWithOptions(mModel.requestKeyList(params).map(response -> saveKeyList(deviceId, showType, response)), msg, showLoading, true, new ResponseObserver<KeyListResponse>() {
            @Override
            public void onNext(KeyListResponse response) {
                if (response.isSuccess()) {
                    List<Key> localResponse = convertKeyResponses(response.getData());
                    sendWithData(msg, msg.what, localResponse);
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }

        });
    }

    /**
     * Never returns null; a null or empty input gives an empty list. Each server item becomes a
     * new Key.
     */
    public final List<Key> convertKeyResponses(List<KeyListResponse.DataBean> responses) {
        List<Key> local = new ArrayList<>();
        if (responses == null || responses.isEmpty()) {
            return local;
        }
        for (KeyListResponse.DataBean response : responses) {
            Key localKey = new Key();
            localKey.setDeviceId(response.getDevice_id());
            localKey.setEntryTime(response.getCreated_at());
            localKey.setName(response.getTitle());
            localKey.setStatus(response.getStatus());
            localKey.setKeyID(response.getId());
            localKey.setNumber(response.getNumber());
            localKey.setStart_at(response.getStart_at());
            localKey.setEnd_at(response.getEnd_at());
            localKey.setAlarmID(response.getAlarm_contacts_id());
            localKey.setIs_cloud(response.isIs_cloud());
            localKey.setCharacteristic_id(response.getCharacteristic_id());
            localKey.setIs_modify_title_enable(response.isIs_modify_title_enable());
            // Server type 6 becomes 5, 7 becomes 6 and 8 becomes 7; for example, a key sent with
            // type 8 is stored and queried as show type 7. Any other type leaves the Key's type at
            // its default.
            switch (response.getType()) {
                case 0:
                    localKey.setType(0);
                    break;
                case 1:
                    localKey.setType(1);
                    break;
                case 2:
                    localKey.setType(2);
                    break;
                case 6:
                    localKey.setType(5);
                    break;
                case 7:
                    localKey.setType(6);
                    break;
                case 8:
                    localKey.setType(7);
                    break;
            }
            // The server's user_mobile is kept as the key's creator.
            localKey.setCreater(response.getUser_mobile());
            local.add(localKey);
        }
        return local;
    }

    /**
     * Replies on the original msg with handleMessageToTargetUnrecycle. On success obj becomes the
     * response data and what is kept; on failure what is -1 and obj the message. remindKeyList and
     * checkAddKeyEnable follow the same shape.
     */
    public void validateKey(Message msg) {
        // msg.obj must be a Long; the cast unboxes it and throws on null.
        long deviceId = (long) msg.obj;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("device_id", String.valueOf(deviceId));
        subscribeLogged(mModel.requestValidateKey(params), msg, new ResponseObserver<ValidateKeyResponse>() {
            @Override
            public void onNext(ValidateKeyResponse response) {
                if (response.isSuccess()) {
                    msg.obj = response.getData();
                } else {
                    msg.what = -1;
                    msg.obj = response.getMessage();
                }
                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    public void remindKeyList(Message msg) {
        long deviceId = (long) msg.obj;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("device_id", String.valueOf(deviceId));
        subscribeLogged(mModel.requestRemindKey(params), msg, new ResponseObserver<RemindKeyListResponse>() {
            @Override
            public void onNext(RemindKeyListResponse response) {
                if (response.isSuccess()) {
                    msg.obj = response.getData();
                } else {
                    msg.what = -1;
                    msg.obj = response.getMessage();
                }
                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    /**
     * The caller builds the body. On success msg is returned unchanged, so obj still holds that
     * body.
     */
    public void addRemindKey(Message msg) {
        AddRemindKeyBody body = (AddRemindKeyBody) msg.obj;
        subscribeLogged(mModel.requestAddRemindKey(body), msg, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (!response.isSuccess()) {
                    msg.what = -1;
                    msg.obj = response.getMessage();
                }
                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    public void checkAddKeyEnable(Message msg) {
        long deviceId = (long) msg.obj;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("device_id", String.valueOf(deviceId));
        subscribeLogged(mModel.requestAddKeyEnable(params), msg, new ResponseObserver<AddKeyEnableResponse>() {
            @Override
            public void onNext(AddKeyEnableResponse response) {
                if (response.isSuccess()) {
                    msg.obj = response.getData();
                } else {
                    msg.what = -1;
                    msg.obj = response.getMessage();
                }
                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    /**
     * The IC cards the account activated on its other locks, which the view may offer before a new
     * activation. msg.obj is the device id.
     */
    public void loadOtherIC(Message msg) {
        Map<String, String> params = tokenParams();
        params.put("device_id", String.valueOf((long) msg.obj));
        subscribeLogged(mModel.requestOtherIC(params), msg, new ResponseObserver<OtherICResponse>() {
            @Override
            public void onNext(OtherICResponse response) {
                if (response.isSuccess()) {
                    sendWithData(msg, msg.what, response.getData());
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * Success answers with the data under the caller's what. Failure uses the recycling variant
     * with -1 and the server message.
     */
    public void emergencyKey(Message msg) {
        long deviceId = (long) msg.obj;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("device_id", String.valueOf(deviceId));
        subscribeLogged(mModel.requestEmergencyKey(params), msg, new ResponseObserver<EmergencyKeyResponse>() {
            @Override
            public void onNext(EmergencyKeyResponse response) {
                if (response.isSuccess()) {
                    sendWithData(msg, msg.what, response.getData());
                } else {
                    sendRecycledWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * msg.obj layout: [0] device id, [1] start date, [2] end date. The dates are sent as given,
     * with no parsing here.
     */
    public void authContacts(Message msg) {
        Object[] array = (Object[]) msg.obj;
        long deviceId = (long) array[0];
        String startDate = (String) array[1];
        String endDate = (String) array[2];
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("device_id", String.valueOf(deviceId));
        params.put("start_date", startDate);
        params.put("end_date", endDate);
        subscribeLogged(mModel.requestAuthContacts(params), msg, new ResponseObserver<AuthContactResponse>() {
            @Override
            public void onNext(AuthContactResponse response) {
                if (response.isSuccess()) {
                    sendWithData(msg, msg.what, response.getData());
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * msg.obj layout: [0] device id, [1] start date, [2] end date, [3] unlock count limit, [4]
     * user ids, [5] face-verification flag.
     */
    public void authVisitor(Message msg) {
        Object[] array = (Object[]) msg.obj;
        long deviceId = (long) array[0];
        String startDate = (String) array[1];
        String endDate = (String) array[2];
        int count = (int) array[3];
        List<Long> ids = (List<Long>) array[4];
        // The Boolean flag is sent as an int; for example, true becomes 1 and false becomes 0.
        int isUnlockNeedVerifyFace = (boolean) array[5] ? 1 : 0;
        AuthVisitorBody body = new AuthVisitorBody();
        body.setToken(token);
        body.setDevice_id(deviceId);
        body.setStart_date(startDate);
        body.setEnd_date(endDate);
        body.setUser_ids(ids);
        body.setLimit_unlock_count(count);
        body.setIs_unlock_need_verify_face(isUnlockNeedVerifyFace);
        subscribeLogged(mModel.requestAuthVisitor(body), msg, new ResponseObserver<ShareVisitorResponse>() {
            @Override
            public void onNext(ShareVisitorResponse response) {
                if (response.isSuccess()) {
                    sendWithData(msg, msg.what, response.getData());
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * Same layout as authVisitor without the user ids or the face flag; slot [3] is the unlock
     * count limit.
     */
    public void shareVisitor(Message msg) {
        Object[] array = (Object[]) msg.obj;
        long deviceId = (long) array[0];
        String startDate = (String) array[1];
        String endDate = (String) array[2];
        int count = (int) array[3];
        ShareVisitorBody body = new ShareVisitorBody();
        body.setToken(token);
        body.setDevice_id(deviceId);
        body.setStart_date(startDate);
        body.setEnd_date(endDate);
        body.setLimit_unlock_count(count);
        subscribeLogged(mModel.requestShareVisitor(body), msg, new ResponseObserver<ShareVisitorResponse>() {
            @Override
            public void onNext(ShareVisitorResponse response) {
                if (response.isSuccess()) {
                    sendWithData(msg, msg.what, response.getData());
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * Success sends only the caller's what, with no data.
     */
    public void quitVisitor(Message msg) {
        long deviceId = (long) msg.obj;
        subscribeLogged(mModel.requestQuitVisitor(deviceId, token), msg, new ResponseObserver<BaseResponse>() {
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
     * On success the data, a command string from RequestCmdResponse, is passed to the view.
     */
    public void effectPassword(Message msg) {
        long deviceId = (long) msg.obj;
        subscribeLogged(mModel.requestEffectPwdCommand(deviceId, token), msg, new ResponseObserver<RequestCmdResponse>() {
            @Override
            public void onNext(RequestCmdResponse response) {
                if (response.isSuccess()) {
                    sendWithData(msg, msg.what, response.getData());
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * A server failure is reported with what = 2 rather than -1. reportUnbindFailed uses the same
     * codes.
     */
    public void reportUnbindSuccess(Message msg) {
        long deviceId = (long) msg.obj;
        subscribeWithRelease(mModel.reportUnbindSuccess(deviceId, token), msg, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (response.isSuccess()) {
                    sendNotRecycled(msg, msg.what);
                } else {
                    sendWithData(msg, 2, response.getMessage());
                }
            }
        });
    }

    public void searchKeyword(Message msg) {
        long deviceId = (long) msg.obj;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("device_id", String.valueOf(deviceId));
        subscribeLogged(mModel.requestSearchKeyword(params), msg, new ResponseObserver<SearchKeywordResponse>() {
            @Override
            public void onNext(SearchKeywordResponse response) {
                if (response.isSuccess()) {
                    sendWithData(msg, msg.what, response.getData());
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    public void visitorHistory(Message msg) {
        long deviceId = (long) msg.obj;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("device_id", String.valueOf(deviceId));
        subscribeLogged(mModel.requestVisitorHistory(params), msg, new ResponseObserver<VisitorHistoryResponse>() {
            @Override
            public void onNext(VisitorHistoryResponse response) {
                if (response.isSuccess()) {
                    sendWithData(msg, msg.what, response.getData());
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * is_remote is "1" here, while deleteKey sends "0" for the Bluetooth path.
     */
    public void deleteKeyRemote(Message msg) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("is_remote", "1");
        long key_id = (long) msg.obj;
        subscribeLogged(mModel.requestDeleteKey(params, key_id), msg, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                // Code 1000 is checked first, so it always maps to what = 7, whatever isSuccess
                // says. Any other success keeps the caller's what and obj.
                if (response.getCode() == 1000) {
                    msg.what = 7;
                } else if (!response.isSuccess()) {
                    msg.what = -1;
                    msg.obj = response.getMessage();
                }
                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    /**
     * On failure the message is shown directly through the target, and msg is never delivered.
     */
    public void deleteRemindKey(Message msg) {

        long deviceId = (long) msg.obj;
        subscribeLogged(mModel.requestDeleteRemindKey(deviceId, token), msg, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (response.isSuccess()) {
                    msg.handleMessageToTargetUnrecycle();
                } else {
                    msg.getTarget().showMessage(response.getMessage());
                }
            }
        });
    }

    /**
     * A failure with code 4502 is passed on like a success: the caller's what is kept and obj is
     * still the device id.
     */
    public void checkOutByRenter(Message msg) {
        long deviceId = (long) msg.obj;
        subscribeLogged(mModel.requestCheckOutByRenter(deviceId, token), msg, new ResponseObserver<RenterCheckOutCmdResponse>() {
            @Override
            public void onNext(RenterCheckOutCmdResponse response) {
                if (!response.isSuccess()) {
                    if (response.getCode() != 4502)
                    {
                        msg.obj = response.getMessage();
                        msg.what = -1;
                    }
                }
                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

    /**
     * msg.obj layout: [0] renter key id (stored in renterKeyId), [1] lock MAC. zip waits for both
     * the keep-connect and the check-out responses before combining them.
     */
    public void keepAndCheckOut(Message msg) {
        Object[] array = (Object[]) msg.obj;
        renterKeyId = (long) array[0];
        String mac = (String) array[1];
        Map<String, String> keepParams = tokenParams();
        keepParams.put("mac", mac);
        // Both requests run on io. The later subscribeOn(mainThread) makes doOnSubscribe, which
        // hands the disposable to addDispose, run on the main thread, and results are observed on
        // the main thread. keepConnect, updateTime, runDeleteKeyCmd, deleteKey and downloadImages
        // use the same chain.
        Observable.zip(mModel.requestKeepConnectCommand(keepParams), mModel.requestCheckOutByRenter(renterKeyId, token), (response, response2) -> {
            KeepAndCheckOutResponse result = new KeepAndCheckOutResponse();
            // If the keep-connect command fails, its code and message are returned at once and the
            // check-out result is ignored.
            if (response.isSuccess()) {
                result.setKeep(response.getData());
            } else {
                result.setCode(response.getCode());
                result.setMessage(response.getMessage());
                return result;
            }
            // On success only the check-out code is copied, so the combined response reports
            // success the same way response2 does.
            if (response2.isSuccess()) {
                result.setCode(response2.getCode());
            } else {
                // Code 4502 carries the lock commands for this check-out. They are copied into
                // result.getKeys() only when the list is non-null and non-empty.
                if (response2.getCode() == 4502) {
                    result.setCode(response2.getCode());
                    result.setMessage(response2.getMessage());
                    if (response2.getData() != null && !response2.getData().isEmpty()) {
                        result.getKeys().addAll(response2.getData());
                    }
                } else {
                    result.setCode(response2.getCode());
                    result.setMessage(response2.getMessage());
                }
            }
            return result;
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<KeepAndCheckOutResponse>() {
                    @Override
                    public void onNext(KeepAndCheckOutResponse response) {
                        // 401 returns without sending anything, so msg is neither delivered nor
                        // recycled here.
                        if (response.getCode() == 401) {
                            return;
                        }

                        // The commands must go through the lock, so the stage-3 session starts:
                        // replies are cleared, the queue is replaced, stage becomes 3, and the
                        // connection uses the keep-connect command and MAC.
                        if (response.getCode() == 4502 && !response.getKeys().isEmpty()) {
                            String keepResponse = response.getKeep();
                            receivedCommands.clear();
                            setStageThreeQueue(LockPresenter.this, response.getKeys());
                            setStage(3);
                            startBleSession(LockPresenter.this, keepResponse, mac, msg);
                            return;
                        }

                        // These four codes are handled like a plain success and report the
                        // caller's what. Code 4502 with an empty key list also lands in the else
                        // branch below.
                        if (response.getCode() == 4501 ||
                                response.getCode() == 2003 ||
                                response.getCode() == 4504 ||
                                response.getCode() == 4500 ||
                                response.isSuccess()) {
                            sendRecycled(msg, msg.what);
                        } else {
                            // Any other server failure is reported with what = 2 and the server
                            // message.
                            sendRecycledWithData(msg, 2, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A network error reports -1 with a fixed text, not the exception.
                        sendRecycledWithData(msg, -1, "暂无网络");
                    }
                });
    }

    /**
     * Same reply codes as reportUnbindSuccess, but the token travels inside an UnbindFailBody.
     */
    public void reportUnbindFailed(Message msg) {
        long deviceId = (long) msg.obj;
        UnbindFailBody body = new UnbindFailBody(token);
        subscribeWithRelease(mModel.reportUnbindFailed(deviceId, body), msg, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (response.isSuccess()) {
                    sendNotRecycled(msg, msg.what);
                } else {
                    sendWithData(msg, 2, response.getMessage());
                }
            }
        });
    }

    /**
     * A synchronous ObjectBox read on the calling thread. It returns what saveKeysLocally last
     * stored for the same device id and show type, or an empty list if nothing was stored.
     */
    public void loadLocalKeys(Message msg) {
        Object[] array = (Object[]) msg.obj;
        long deviceId = (long) array[0];
        int showType = (int) array[1];
        List<Key> localKeys = AppInitializer.getBoxStore().boxFor(Key.class)
                .query()
                .equal(Key_.deviceId, deviceId)
                .equal(Key_.type, showType)
                .build()
                .find();
        msg.obj = localKeys;
        msg.handleMessageToTarget();
    }

    /**
     * msg.obj layout: [0] new name, [1] device id, [2] correspond id, where -1 means there is
     * none. Note that index 2 is read before index 1.
     */
    public void modifyKeyName(Message msg) {
        Object[] array = (Object[]) msg.obj;
        String name = (String) array[0];
        long correspondId = (long) array[2];
        long deviceId = (long) array[1];
        // With a correspond id the cloud-name endpoint is used with type 1. Otherwise the key
        // message is updated by device id and the local copy is renamed on success.
        if (correspondId != -1) {
            ModifyCloudKeyNameBody body = new ModifyCloudKeyNameBody();
            body.setToken(token);
            body.setName(name);
            body.setType(1);
            body.setCorrespond_id(correspondId);
            subscribeLogged(mModel.modifyCloudKeyName(body), msg, new ResponseObserver<BaseResponse>() {
                @Override
                public void onNext(BaseResponse response) {
                    if (!response.isSuccess()) {
                        msg.what = -1;
                        msg.obj = response.getMessage();
                    }
                    msg.handleMessageToTargetUnrecycle();
                }
            });
        } else {
            ModifyKeyMessageBody body = new ModifyKeyMessageBody();
            body.setToken(token);
            body.setTitle(name);
            subscribeLogged(mModel.requestModifyKeyMessage(deviceId, body), msg, new ResponseObserver<BaseResponse>() {
                @Override
                public void onNext(BaseResponse response) {
                    if (!response.isSuccess()) {
                        msg.what = -1;
                        msg.obj = response.getMessage();
                    } else {
                        // renameKey looks up the local Key whose keyID equals array[1]. It changes
                        // nothing if no row matches.
                        renameKey(body.getTitle(), deviceId);
                    }
                    msg.handleMessageToTargetUnrecycle();
                }
            });
        }
    }

    /**
     * Success sends the room data under the caller's what.
     */
    public void roomMessage(Message msg) {
        long deviceId = (long) msg.obj;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("device_id", String.valueOf(deviceId));
        subscribeLogged(mModel.requestRoomMessage(params), msg, new ResponseObserver<RoomMessageResponse>() {
            @Override
            public void onNext(RoomMessageResponse response) {
                if (response.isSuccess()) {
                    sendWithData(msg, msg.what, response.getData());
                } else {
                    // 2005 is answered according to the msg.getTarget() type: RoomServiceActivity gets 4,
                    // RoomMessageActivity gets 1, and anything else gets -1 with the server text.
                    if (response.getCode() == 2005) {
                        if (msg.getTarget() instanceof RoomServiceActivity) {
                            sendNotRecycled(msg, 4);
                        } else if (msg.getTarget() instanceof RoomMessageActivity) {
                            sendNotRecycled(msg, 1);
                        } else {
                            sendWithData(msg, -1, response.getMessage());
                        }
                    } else {
                        sendWithData(msg, -1, response.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Errors are swallowed and failures send nothing, so the view only hears back when the data is
     * available.
     */
    public void showRedDot(Message msg) {
        subscribeWithRelease(mModel.requestShowRedDot(token), msg, new ResponseObserver<ShowRedDotResponse>() {
            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onNext(ShowRedDotResponse response) {
                if (response.isSuccess()) {
                    sendWithTarget(msg, msg.what, response.getData());
                }
            }
        });
    }

    /**
     * Posts the collected stage-2 replies. On success, stage 2 reports 3 and stage 3 reports 0,
     * and any other stage sends nothing. On failure, stage 2 reports 4 and every other stage
     * reports 2, each with the server message.
     */
    public final void postDeleteAdminKey(Message msg) {
        subscribeWithRelease(mModel.postDeleteAdminKeyResponse(adminKeyId, token, receivedAdminCommands), msg, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (response.isSuccess()) {
                    if (getStage() == 2) {
                        sendNotRecycled(msg, 3);
                    } else if (getStage() == 3) {
                        sendNotRecycled(msg, 0);
                    }
                } else {
                    msg.obj = response.getMessage();
                    if (getStage() == 2) {
                        sendWithData(msg, 4, response.getMessage());
                    } else {
                        sendWithData(msg, 2, response.getMessage());
                    }
                }
            }
        });
    }

    /**
     * array[3] holds the photo paths; the other slots are read by uploadPicturesRequest. The
     * upload starts once as many compressed files as paths have arrived. The first compression
     * error uploads the original files instead.
     */
    public void uploadPicturesFromPaths(Message msg) {
        // photos is a List of file paths.
        Object[] array = (Object[]) msg.obj;
        List<String> photos = (List<String>) array[3];
        // Files are added in the order onSuccess fires. The upload starts only when this list
        // reaches photos.size().
        List<File> compressedFileList = new ArrayList<>(photos.size());
        // A one-element array so the anonymous listener can set the flag. After the first error,
        // later errors return without uploading again.
        final boolean[] fallbackUploaded = new boolean[1];
        Luban.with(AppInitializer.getApplication())
                .load(photos).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                compressedFileList.add(file);
                if (compressedFileList.size() == photos.size()) {
                    uploadPictures(LockPresenter.this, compressedFileList, msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (fallbackUploaded[0]) {
                    return;
                }
                fallbackUploaded[0] = true;
                // The fallback rebuilds File objects from the original paths and ignores any files
                // already compressed.
                List<File> fromUpload = new ArrayList<>();
                for (String photo : photos) {
                    fromUpload.add(new File(photo));
                }
                uploadPictures(LockPresenter.this, fromUpload, msg);
            }
        }).launch();
    }

    /**
     * msg.obj layout: [0] lock MAC, [1] key id, [2] the id looked for in the lock's list.
     * runDeleteKeyCmd later reads slots 1 and 2 from this same msg on event 8.
     */
    public void startStageOne(Message msg) {
        Object[] array = (Object[]) msg.obj;
        String mac = (String) array[0];
        stage = 1;
        keepConnect(mac, msg);
    }

    /**
     * msg.obj layout: [0] lock MAC, [1] admin command list, [2] admin key id. Both lists are
     * cleared first so nothing from an earlier session is sent or posted.
     */
    public void startStageTwo(Message msg) {
        Object[] array = (Object[]) msg.obj;
        String mac = (String) array[0];
        List<String> requestCommands = (List<String>) array[1];
        stageTwoQueue.clear();
        receivedAdminCommands.clear();
        stageTwoQueue.addAll(requestCommands);
        adminKeyId = (long) array[2];
        stage = 2;
        keepConnect(mac, msg);
    }

    /**
     * Fetches the keep-connect command for mac and, on success, starts the BLE session with it.
     * 401 returns silently, a server failure reports -1 with the message, and a network error
     * reports -1 with a fixed text.
     */
    public final void keepConnect(String mac, Message msg) {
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
                    public void onNext(RequestCmdResponse response) {
                        if (response.getCode() == 401) {
                            return;
                        }
                        if (response.isSuccess()) {
                            String keepResponse = response.getData();
                            startBleSession(LockPresenter.this, keepResponse, mac, msg);
                        } else {
                            sendRecycledWithData(msg, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        sendRecycledWithData(msg, -1, "暂无网络");
                    }
                });
    }

    /**
     * A static entry point so lambdas and inner observers can start a session on this presenter.
     */
    public static void startBleSession(LockPresenter presenter, String command, String mac, Message msg) {
        presenter.bindCallbacks(command, mac, msg);
    }

    /**
     * Replaces all three connector listeners, each bound to this msg, before connect is called, so
     * every event of the new connection reaches this msg. An earlier session's msg stops receiving
     * callbacks.
     */
    public final void bindCallbacks(String name, String mac, Message msg) {
        BleConnector.getInstance().setStateListener(code -> handleBleEvent(msg, name, mac, code));
        BleConnector.getInstance().setWriteCallback((success, pkgType) -> handleBleResult(msg, success, pkgType));
        BleConnector.getInstance().setDataListener(data -> handleBleData(msg, data));
        BleConnector.getInstance().connect(mac);
    }

    /**
     * The update-time and keep-connect commands are fetched together. A failed time command takes
     * precedence in the reported error, and on success the code is set to 200 explicitly. Any
     * server failure disconnects before reporting -1; a network error disconnects before reporting
     * -6.
     */
    public final void updateTime(Message msg, String mac) {
        // Keep-connect parameters for the second half of the zip; mac is the lock being connected.
        Map<String, String> keepParams = new HashMap();
        keepParams.put("token", token);
        keepParams.put("mac", mac);
        Observable.zip(mModel.requestUpdateTimeCommand(token), mModel.requestKeepConnectCommand(keepParams), (response, response2) -> {
            MixResponse<RequestCmdResponse, RequestCmdResponse> result = new MixResponse<>();
            if (!response.isSuccess()) {
                result.setCode(response.getCode());
                result.setMessage(response.getMessage());
            } else if (!response2.isSuccess()) {
                result.setCode(response2.getCode());
                result.setMessage(response2.getMessage());
            } else {
                result.setCode(BaseResponse.CODE_SUCCESS);
                result.setT1(response);
                result.setT2(response2);
            }
            return result;
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MixResponse<RequestCmdResponse, RequestCmdResponse>>() {
                    @Override
                    public void onNext(MixResponse<RequestCmdResponse, RequestCmdResponse> response) {
                        if (response.getCode() == 401) {
                            return;
                        }
                        // Both command strings go to the connector in one call: the time command
                        // first, then the keep-connect command.
                        if (response.isSuccess()) {
                            RequestCmdResponse timeResponse = response.getT1();
                            RequestCmdResponse keepResponse = response.getT2();
                            String cmdA = timeResponse.getData();
                            String cmdB = keepResponse.getData();
                            BleConnector.getInstance().writeWithKeepCommand(cmdA, cmdB);
                        } else {
                            BleConnector.getInstance().disconnect();
                            sendRecycledWithData(msg, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        BleConnector.getInstance().disconnect();
                        sendRecycledWithData(msg, -6, "暂无网络");
                    }
                });
    }

    /**
     * Runs on event 8 in stage 1 and reads key id and pending code from slots 1 and 2 of the msg.
     * It fetches the device-message command and the delete-key command together. The
     * device-message command is written first, and the delete command waits in pendingCommand
     * until the type-2 reply arrives.
     */
    public final void runDeleteKeyCmd(Message msg) {
        Object[] array = (Object[]) msg.obj;
        keyId = (long) array[1];
        pendingCode = (int) array[2];
        Observable.zip(mModel.requestDeviceMessageCommand(token), mModel.requestDeleteKeyCmd(keyId, token), (response, response2) -> {
            MixResponse<RequestCmdResponse, RequestCmdResponse> mixResponse = new MixResponse<>();
            mixResponse.setT1(response);
            mixResponse.setT2(response2);
            return mixResponse;
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MixResponse<RequestCmdResponse, RequestCmdResponse>>() {
                    @Override
                    public void onNext(MixResponse<RequestCmdResponse, RequestCmdResponse> response) {
                        if (response.getCode() == 401) {
                            return;
                        }
                        if (response.isSuccess()) {
                            RequestCmdResponse responseA = response.getT1();
                            RequestCmdResponse responseB = response.getT2();
                            String cmdA = responseA.getData();
                            String cmdB = responseB.getData();
                            // Must be stored before the write, because the lock's reply can call
                            // handleBleFrame, which sends pendingCommand.
                            setPendingCommand(LockPresenter.this, cmdB);
                            BleConnector.getInstance().sendCommand(cmdA);
                        } else {
                            sendRecycledWithData(msg, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        sendRecycledWithData(msg, -1, "暂无网络");
                    }
                });
    }

    /**
     * Order matters: a frame with status bits set ends the session step with -25 before any type
     * byte is read. Byte 4 is the frame type: 19 is a command reply and 2 is the version reply,
     * and other types are ignored.
     */
    public final void handleBleFrame(byte[] data, Message msg) {
        // 1. 处理错误状态
        if (PacketCodec.hasStatusBits(data)) {
            sendRecycled(msg, -25);
            return;
        }
        // Frames shorter than 5 bytes cannot carry a type at index 4 and are dropped.
        if (data == null || data.length < 5) {
            return;
        }
        // 2. 处理19号指令应答
        if (data[4] == 19) {
            switch (stage) {
                case 1:
                    handleKeyIdList(data, msg);
                    break;
                case 2:
                    // HexUtil.formatHexString renders the reply as a hex string. The list is
                    // posted only after the last queued command has been answered.
                    receivedAdminCommands.add(HexUtil.formatHexString(data));
                    if (stageTwoQueue.isEmpty()) {
                        postDeleteAdminKey(msg);
                    } else {
                        BleConnector.getInstance().sendCommand(stageTwoQueue.remove());
                    }
                    break;
                case 3:
                    receivedCommands.add(HexUtil.formatHexString(data));
                    // A non-empty queue means more commands remain; the final reply triggers the
                    // check-out report instead.
                    if (!stageThreeQueue.isEmpty()) {
                        BleConnector.getInstance().sendCommand(stageThreeQueue.remove());
                    } else {
                        reportRenterCheckOut(msg);
                    }
                    break;
            }
            return;
        }
        // 3. 处理版本响应
        if (data[4] == 2) {
            parseFirmwareVersion(data);
            // This sends the delete-key command that runDeleteKeyCmd stored, so the key-id reply
            // (type 19) follows it in stage 1.
            BleConnector.getInstance().sendCommand(pendingCommand);

        }
    }

    /**
     * isNewFirmware is true unless isVersionOlder reports firmwareVersion below "00.51.00"; the
     * flag selects the layout PacketCodec.parseValues reads. If pendingCode is in the list, the
     * view gets 2 and nothing is deleted; otherwise the server delete runs.
     */
    public final void handleKeyIdList(byte[] data, Message msg) {
        boolean isNewFirmware = !isVersionOlder(firmwareVersion, "00.51.00");
        List<Integer> ids = PacketCodec.parseValues(data, isNewFirmware);
        boolean found = false;
        for (Integer id : ids) {
            // Compares the Integer with the int field after unboxing, so equal values match even
            // as distinct Integer objects.
            if (id == pendingCode) {
                sendRecycled(msg, 2);
                found = true;
                break;
            }
        }
        if (!found) {
            deleteKey(msg);
        }
    }

    /**
     * Server-side delete for the Bluetooth path, with is_remote "0", for the key id stored by
     * runDeleteKeyCmd. Success reports 1 and then disconnects. Failure reports -6 with the
     * message, and a network error reports -6 with a fixed text.
     */
    public final void deleteKey(Message msg) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("is_remote", "0");
        mModel.requestDeleteKey(params, keyId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.getCode() == 401) {
                            return;
                        }
                        if (response.isSuccess()) {
                            sendRecycled(msg, 1);
                            BleConnector.getInstance().disconnect();
                        } else {
                            sendRecycledWithData(msg, -6, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        sendRecycledWithData(msg, -6, "暂无网络");
                    }
                });
    }


    /**
     * Needs at least 14 + 8 = 22 bytes; shorter frames leave firmwareVersion unchanged. For a
     * 22-byte frame, bytes 14 to 21 become the version string, decoded with the platform default
     * charset.
     */
    public final void parseFirmwareVersion(byte[] data) {
        byte[] versionBytes = new byte[8];
        if (data == null || data.length < 14 + versionBytes.length) {
            return;
        }
        System.arraycopy(data, 14, versionBytes, 0, versionBytes.length);
        firmwareVersion = new String(versionBytes);
    }

    /**
     * Also disconnects the shared BleConnector, so a session does not outlive the presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BleConnector.getInstance().disconnect();
    }

    /**
     * Replaces everything stored for one device id and show type. The old rows are removed and the
     * new ones put, so an empty keys list simply clears that group.
     */
    public final void saveKeysLocally(long deviceId, int type, List<Key> keys) {
        Box<Key> keyBox = AppInitializer.getBoxStore().boxFor(Key.class);
        List<Key> localKeys = keyBox
                .query()
                .equal(Key_.deviceId, deviceId)
                .equal(Key_.type, type)
                .build()
                .find();
        keyBox.remove(localKeys);
        keyBox.put(keys);
    }

    /**
     * Only the first Key with a matching keyID is renamed and written back; no match changes
     * nothing.
     */
    public final void renameKey(String name, long keyId) {
        Box<Key> store = AppInitializer.getBoxStore().boxFor(Key.class);
        Key localKeys = store
                .query()
                .equal(Key_.keyID, keyId)
                .build()
                .findFirst();
        if (localKeys != null) {
            localKeys.setName(name);
            store.put(localKeys);
        }
    }

    /**
     * Sends every collected stage-3 reply with the renter key id. Success reports 0, and failure
     * reports -1 with the server message.
     */
    public final void reportRenterCheckOut(Message msg) {
        ReportCheckOutBody body = new ReportCheckOutBody();
        body.setToken(token);
        body.setCmd(receivedCommands);
        subscribeWithRelease(mModel.reportRenterCheckOutResponse(renterKeyId, body), msg, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(@NonNull BaseResponse response) {
                if (response.isSuccess()) {
                    sendNotRecycled(msg, 0);
                } else {
                    sendWithData(msg, -1, response.getMessage());
                }
            }
        });
    }

    public final void uploadPicturesRequest(List<File> files, Message msg) {
        // msg.obj layout: [0] lease business id (Long), [1] count as a String, [2] user name, [3]
        // photo paths (read earlier), [4] device id (Long).
        Object[] array = (Object[]) msg.obj;
        long leaseBusinessId = (long) array[0];
        String count = (String) array[1];
        String userName = (String) array[2];
        long deviceId = (long) array[4];

        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        multipartBodyBuilder.setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("name", userName)
                .addFormDataPart("device_id", String.valueOf(deviceId))
                .addFormDataPart("count", count)
                .addFormDataPart("lease_business_id", String.valueOf(leaseBusinessId));

        for (File file : files) {
            multipartBodyBuilder.addFormDataPart("pictures[]", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        MultipartBody multipartBody = multipartBodyBuilder.build();
        subscribeLogged(mModel.postRoomMessage(multipartBody), msg, new ResponseObserver<BaseResponse>() {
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
     * concatMap requests the URLs one at a time, in list order. Each image produces its own
     * onNext, so the view gets one message per image: what keeps its value and data is the local
     * path, or -1 for that image on failure.
     */
    public void downloadImages(Message msg) {
        List<String> images = (List<String>) msg.obj;
        Observable.fromIterable(images)
                .concatMap(new Function<String, ObservableSource<Response<ResponseBody>>>() {
                    @Override
                    public ObservableSource<Response<ResponseBody>> apply(String url) throws Exception {
                        return requestImageDownload(url);
                    }
                })
                .flatMap(new Function<Response<ResponseBody>, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(@NonNull Response<ResponseBody> response) throws Exception {
                        // The file name is the last '/'-separated segment of the request URL; for
                        // example, ".../img/a.png" gives "a.png".
                        String imageName = response.raw().request().url().toString().split("/")[response.raw().request().url().toString().split("/").length - 1];
                        // Saves into the app's cache directory under /data/data/<package
                        // name>/cache/, built from the package name.
                        String localDirPath = File.separator + "data" + File.separator + "data" + File.separator + AppInitializer.getApplication().getPackageName() + File.separator + "cache" + File.separator;
                        BaseResponse baseResponse = new BaseResponse();
                        File localDir = new File(localDirPath);
                        File localFile = new File(localDir, imageName);
                        if (response.body() != null) {
                            if (!localDir.exists()) {
                                localDir.mkdirs();
                            }
                            // An existing file with the same name is deleted first, so a repeated
                            // download overwrites it.
                            if (localFile.exists()) {
                                localFile.delete();
                            }
                            localFile.createNewFile();
                            // try-with-resources closes both the response body and the file sink,
                            // even when the write throws.
                            try (ResponseBody body = response.body();
                                 BufferedSink bufferedSink = Okio.buffer(Okio.sink(localFile))) {
                                bufferedSink.writeAll(body.source());
                            }
                            baseResponse.setCode(BaseResponse.CODE_SUCCESS);
                            baseResponse.setMessage(localFile.getAbsolutePath());
                        } else {
                            baseResponse.setCode(-1);
                            baseResponse.setMessage("图片下载失败");
                        }
                        return Observable.just(baseResponse);
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // msg is recycled once the stream completes, errors or is disposed, after the
                    // last onNext or onError.
                    msg.recycle();
                })
                .subscribe(new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.getCode() == 401) {
                            return;
                        }
                        if (response.isSuccess()) {
                            sendWithData(msg, msg.what, response.getMessage());
                        } else {
                            sendWithData(msg, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        sendWithData(msg, -1, "暂无网络");
                    }
                });
    }

    /**
     * A raw-typed static wrapper; the list must hold KeyListResponse.DataBean items at run time.
     */
    public static List convertKeyList(LockPresenter presenter, List list) {
        return presenter.convertKeyResponses(list);
    }

    public static int getStage() {
        return stage;
    }

    /**
     * Writes the shared static stage and returns the value set.
     */
    public static int setStage(int stage) {
        LockPresenter.stage = stage;
        return stage;
    }

    public static void renameKeyLocal(LockPresenter presenter, String str, long deviceId) {
        presenter.renameKey(str, deviceId);
    }

    /**
     * Stores the command on the given presenter and returns it.
     */
    public static String setPendingCommand(LockPresenter presenter, String cmdB) {
        presenter.pendingCommand = cmdB;
        return cmdB;
    }


    /**
     * Keeps the caller's list itself, not a copy, so handleBleEvent and handleBleFrame consume it
     * through remove().
     */
    public static LinkedList setStageThreeQueue(LockPresenter presenter, LinkedList linkedList) {
        presenter.stageThreeQueue = linkedList;
        return linkedList;
    }

    /**
     * A static forwarder so the Luban listener can start the multipart upload.
     */
    public static void uploadPictures(LockPresenter presenter, List<File> list, Message msg) {
        presenter.uploadPicturesRequest(list, msg);
    }

}
