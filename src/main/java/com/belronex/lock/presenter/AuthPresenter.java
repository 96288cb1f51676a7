/*
 * Drives a Bluetooth lock through several server-backed flows and reports each outcome as a code
 * on the caller's Message. The flows are key verification, activation after an ID reset, key sync
 * followed by unlock-record upload and unlock, and plain requests for companions, rooms and ID
 * images. Each device flow fetches commands from the repository with RxJava, sets processState and
 * calls startDeviceConnection, which registers BleConnector callbacks. Device frames then reach
 * dispatchDeviceData, which picks a handler by processState. Each handler sends the next queued
 * command, uploads the collected replies or reports a result. The queues, keyId, deviceId and
 * command strings are shared fields that a later flow reads and overwrites.
 */
package com.belronex.lock.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ble.connect.BleConnector;
import app.bootstrap.AppInitializer;
import app.bootstrap.ResponseObserver;
import app.common.PacketCodec;

import com.clj.fastble.utils.HexUtil;
import com.orhanobut.logger.Logger;

import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.entity.request.AddCompanionBody;
import com.belronex.lock.model.entity.request.DeviceHWBody;
import com.belronex.lock.model.entity.request.FingerprintEntrySettinsBody;
import com.belronex.lock.model.entity.request.SyncRenterCloudKeyBody;
import com.belronex.lock.model.entity.request.SyncResponseBody;
import com.belronex.lock.model.entity.request.UnlockRecordBody;
import com.belronex.lock.model.entity.response.ActiveIDCmdResponse;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.CharacteristicResponse;
import com.belronex.lock.model.entity.response.CompanionResponse;
import com.belronex.lock.model.entity.response.FingerprintEntrySettingResponse;
import com.belronex.lock.model.entity.response.MixResponse;
import com.belronex.lock.model.entity.response.MyIDResponse;
import com.belronex.lock.model.entity.response.NeedSyncCloudKeyResponse;
import com.belronex.lock.model.entity.response.QueryRecordCmdResponse;
import com.belronex.lock.model.entity.response.RequestCmdResponse;
import com.belronex.lock.model.entity.response.RoomMessageResponse;
import com.belronex.lock.model.entity.response.SyncCmdResponse;
import com.belronex.lock.model.entity.response.UploadIDResponse;
import com.belronex.lock.model.entity.response.UploadRecordResponse;

import me.jessyan.art.di.component.AppComponent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 普通验证的presenter
 */
public class AuthPresenter extends BaseNormalPresenter<MainRepository> {
  /**
   * Passed to the ErrorHandleSubscriber observers, which route their errors through it.
   */
  public final RxErrorHandler errorHandler;
  /**
   * Runs the 15-second delayed status reports; handleSyncStatus and onDestroy cancel everything it
   * has queued.
   */
  public final PresenterHandler delayHandler;

  /**
   * Selects the flow. -1 means unset, and startDeviceConnection throws on it. 0 is key sync, set
   * by connectAndSyncDevice. 1 is unlock-record reading, set by postSyncCommands. 2 is
   * verification, set by connectDevice. 3 is activation, set by uploadResetUid. 4 is the unlock
   * result, set by requestUnlock.
   */
  public int processState = -1;

  /**
   * Sync commands from the server, sent to the device one at a time: each device reply or finished
   * step removes and sends the next, and an empty queue leads to postSyncCommands.
   */
  public final LinkedList<String> pendingCmds = new LinkedList<>();
  /**
   * Hex strings of unlock-record frames gathered in state 1, joined by postUnlockRecord and
   * cleared before each read pass.
   */
  public final List<String> unlockCmds = new ArrayList<>();
  /**
   * Hex strings of device replies gathered in state 0, joined and uploaded by postSyncCommands.
   */
  public final List<String> syncCmds = new ArrayList<>();

  /**
   * Fingerprint entries still to be written in the sync flow; each removal becomes
   * fingerprintEntry before requestFingerprintEntrySettings runs.
   */
  public final LinkedList<NeedSyncCloudKeyResponse.DataBean> pendingEntries = new LinkedList<>();
  /**
   * Id that the key-confirm and delete requests send; it is replaced by the activation response
   * and by each fingerprint entry's id.
   */
  public long keyId;
  public long deviceId;
  public long renterCardId;
  /**
   * Read-ID command from connectDevice; sent on event 8 in state 2, and a successful write of it
   * schedules the delayed status 2.
   */
  public String pendingCmd;
  /**
   * Activation command from uploadResetUid; sent on event 8 in state 3.
   */
  public String activeCmd;
  /**
   * Entry being processed; requestFingerprintEntrySettings and requestCharacteristic dereference
   * it, so it must be set before either runs.
   */
  public NeedSyncCloudKeyResponse.DataBean fingerprintEntry;
  public int fingerprintNumber;

  /**
   * Online and offline record-query commands from connectAndSyncDevice; onConnectionResult copies
   * whichever was written into currentCmd, which handleUnlockRecord resends to read the next
   * frame.
   */
  public String onlineCmd;
  public String offlineCmd;
  public String currentCmd;
  /**
   * Text of frame bytes 14 to 21 from device command 2, used by the version checks in
   * handleUnlockRecord and postUnlockRecord.
   */
  public String deviceVersion;

  /**
   * Characteristic commands from requestCharacteristic; handleKeyState mode 0 sends the next one.
   */
  public final LinkedList<String> queuedCmds = new LinkedList<>();

  /**
   * Builds MainRepository through the component's repository manager and keeps its error handler;
   * the delay handler gets a reference to this presenter.
   */
  public AuthPresenter(AppComponent component) {
    super(component.repositoryManager().createRepository(MainRepository.class));
    this.errorHandler = component.rxErrorHandler();
    delayHandler = new PresenterHandler(this);
  }

  /**
   * 获取读ID指令和保持连接指令后连接设备
   */
  public void connectDevice(Message msg) {
    // msg.obj must be an Object[] of {mac String, deviceId Long, keyId Long}; any other shape
    // fails the casts here.
    Object[] cmds = (Object[]) msg.obj;
    final String mac = (String) cmds[0];
    deviceId = (long) cmds[1];
    keyId = (long) cmds[2];
    //  添加mac到请求体
    Map<String, String> params = new HashMap<>();
    params.put("token", token);
    params.put("mac", mac);

    // Zip waits for both the read-ID and keep-connect responses and emits one combined result. The
    // read-ID failure is checked first, so when both fail its code and message are the ones
    // reported.
    Observable
        .zip(
            mModel.requestReadIDCmd(token),
            mModel.requestKeepConnectCommand(params),
            (idCmd, keepConnect) -> {
              MixResponse<RequestCmdResponse, RequestCmdResponse> ret =
                     new MixResponse<>();
              if (!idCmd.isSuccess()) {
                ret.setCode(idCmd.getCode());
                ret.setMessage(idCmd.getMessage());
              } else if (!keepConnect.isSuccess()) {
                ret.setCode(keepConnect.getCode());
                ret.setMessage(keepConnect.getMessage());
              } else {
                ret.setCode(BaseResponse.CODE_SUCCESS);
                ret.setT1(idCmd);
                ret.setT2(keepConnect);
              }
              return ret;
            })
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(this::addDispose)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseObserver<MixResponse<RequestCmdResponse, RequestCmdResponse>>() {
          @Override
          public void onNext(@NonNull MixResponse<RequestCmdResponse, RequestCmdResponse>  idCmd) {
            // On success T1 holds the read-ID command and T2 the keep-connect URL that
            // handleDeviceEvent passes to keepConnect on event 3.
            if (!idCmd.isSuccess()) {
              sendRecycledWithData(msg, -1, idCmd.getMessage());
            } else {
              // processState must be set before startDeviceConnection, which throws while it is
              // still -1.
              processState = 2;
              final String hwUrl = idCmd.getT2().getData();
              pendingCmd = idCmd.getT1().getData();
              startDeviceConnection(msg, mac, hwUrl);
            }
          }

          @Override
          public void onError(@NonNull Throwable e) {
            // Every request error, not only a lost connection, is reported as -1 with the same
            // fixed message.
            sendRecycledWithData(msg, -1, "暂无网络");
          }
        });
  }

  /**
   * 连接并同步设备指令
   */
  public void connectAndSyncDevice(Message msg) {
    // msg.obj must be an Object[] of {mac String, deviceId Long, renterCardId Long}.
    Object[] args = (Object[]) msg.obj;
    final String mac = (String) args[0];
    deviceId = (long) args[1];
    renterCardId = (long) args[2];
    // 链接device的请求
    Map<String, String> params = new HashMap<>();
    params.put("token", token);
    params.put("mac", mac);
    // 同步指令和开门记录查询的请求
    Map<String, String> params2 = new HashMap<>();
    params2.put("token", token);
    params2.put("device_id", String.valueOf(deviceId));

    // The outer zip pairs the keep-connect URL with an inner zip of the sync command list and the
    // record-query commands, so the device is only connected once all three responses are in.
    Observable
        .zip(
            mModel.requestKeepConnectCommand(params),
            Observable
                .zip(
                    mModel.requestSyncCmd(deviceId, token),
                    mModel.requestQueryRecordCmd(params2),
                    (SyncCmd, QueryRecordCmd) -> {
                      MixResponse<SyncCmdResponse, QueryRecordCmdResponse> ret = new MixResponse<>();
                      ret.setT1(SyncCmd);
                      ret.setT2(QueryRecordCmd);
                      return ret;
                    }
                ),
            (KeepConnect, SyncAndQuery) -> {
              MixResponse<RequestCmdResponse, MixResponse<SyncCmdResponse, QueryRecordCmdResponse>> ret =
                      new MixResponse<>();
              ret.setT1(KeepConnect);
              ret.setT2(SyncAndQuery);
              return ret;
            })
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(this::addDispose)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseObserver<MixResponse<RequestCmdResponse, MixResponse<SyncCmdResponse, QueryRecordCmdResponse>>>() {
          @Override
          public void onNext(@NonNull final MixResponse<RequestCmdResponse, MixResponse<SyncCmdResponse, QueryRecordCmdResponse>>
                                 response) {
            // A 401 result returns here without reporting anything on msg; the same early return
            // appears in most observers below.
            if (response.getCode() == 401)
              return;
            if (response.isSuccess()) {
              String hwUrl = response.getT1().getData();
              processState = 0;
              // The record-query response supplies both commands used later in state 1: onlineCmd
              // is sent first by postSyncCommands, and offlineCmd by postUnlockRecord.
              onlineCmd = response.getT2().getT2().getData().getOnline_cmd();
              offlineCmd = response.getT2().getT2().getData().getOffline_cmd();
              // Appended rather than replaced, so anything left from an earlier run stays at the
              // head of the queue.
              pendingCmds.addAll(response.getT2().getT1().getData());
              startDeviceConnection(msg, mac, hwUrl);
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
   * 设备链接
   */
  public final void startDeviceConnection(
      final  Message msg, final String mac, final String hwUrl) {
    // Guards the dispatch below, since dispatchDeviceData ignores every frame while processState
    // matches no case.
    if (processState == -1)
      throw new IllegalStateException("you need set process before connect device");
    // BleConnector is a singleton, so these three listeners replace any earlier ones. The lambdas
    // capture this call's msg, mac and hwUrl. They are set before connect so that no event from
    // the new connection is missed.
    BleConnector.getInstance().setDataListener(value -> onDeviceData(msg, mac, value));
    BleConnector.getInstance().setWriteCallback((success, m) -> onConnectionResult(msg, success, m));
    BleConnector.getInstance().setStateListener(event -> handleDeviceEvent(msg, hwUrl, mac, event));
    BleConnector.getInstance().connect(mac);
  }

  private void onDeviceData(Message msg, String mac, byte[] value) {
    dispatchDeviceData(msg, value, mac);
  }

  /**
   * Called after each write. A successful write of pendingCmd starts the 15 s timer for status 2,
   * and a successful write of onlineCmd or offlineCmd records which one is current for
   * handleUnlockRecord. Any failed write reports -23.
   */
  private void onConnectionResult(Message msg, boolean success, String m) {
    if (success) {
      if (m.equalsIgnoreCase(pendingCmd)) {
        delayHandler.postDelayed(() -> reportStatusTwo(msg), 15000); // 延时15秒
      } else if (m.equalsIgnoreCase(onlineCmd)) {
        currentCmd = onlineCmd;
      } else if (m.equalsIgnoreCase(offlineCmd)) {
        currentCmd = offlineCmd;
      }
    } else {
      sendRecycled(msg, -23);
    }
  }

  /**
   * Event 3 starts keep-connect with hwUrl. Event 7 fetches the update-time command. Event 8 sends
   * the first command of the current flow. The other listed events map to fixed negative result
   * codes, and unlisted events are ignored.
   */
  private void handleDeviceEvent(final Message msg, String hwUrl, String mac, int event) {
    switch (event) {
      case 3:
        BleConnector.getInstance().keepConnect(hwUrl);
        break;
      case 2:
        sendRecycled(msg, -3);
        break;
      case 7:
        requestUpdateTime(msg, mac);
        break;
      case 8:
        // Only states 2, 3 and 0 act here; in states 1 and 4 event 8 sends nothing.
        if (processState == 2) {
          BleConnector.getInstance().sendCommand(pendingCmd);
        } else if(processState == 3) {
          BleConnector.getInstance().sendCommand(activeCmd);
        } else if (processState == 0) {
          syncRenterCloudKey(msg);
        }
        break;
      case 10:
        sendRecycled(msg, -24);
        break;
      case 1:
        sendRecycled(msg, -19);
        break;
      case 9:
        sendRecycled(msg, -4);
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
      default:
        break;
    }
  }

  /**
   * 按当前流程分发设备返回的数据
   */
  public final void dispatchDeviceData(Message msg, byte[] value, String mac) {
    // Each state has its own parser for the same raw frames; -1 or any other value drops the
    // frame.
    switch (processState) {
      case 0:
        handleDeviceCommand(msg, value, mac);
        break;
      case 1:
        handleUnlockRecord(msg, value);
        break;
      case 2:
        handleSyncStatus(msg, value);
        break;
      case 3:
        handleUnlockStatus(msg, value);
        break;
      case 4:
        handleCommandResult(msg, value);
        break;
      default:
        break;
    }
  }

  /**
   * 延时回报状态2
   */
  private void reportStatusTwo(Message msg) {
    // Runs 15000 ms after the write of pendingCmd unless handleSyncStatus cancels it first when a
    // status-bit frame arrives.
    sendRecycled(msg, 2);
  }

  /**
   * 握手成功后延时回报状态2
   */
  private void reportStatusTwoAfterAck(Message msg) {
    // Posted from handshake after pendingCmd is resent; it is cancelled the same way as
    // reportStatusTwo.
    sendRecycled(msg, 2);
  }

  /**
   * 开始连接device,握手验证
   */
  public final void handshake(Message msg, byte[] value) {
    // The frame must be at least 10 bytes long, because bytes 6 to 9 are copied out and arraycopy
    // throws on a shorter array.
    byte[] x = new byte[4];
    System.arraycopy(value, 6, x, 0, 4);
    String temp = HexUtil.formatHexString(x);
    // A match resends pendingCmd and schedules status 2 after 15 s; both other branches report 6.
    if (temp.equalsIgnoreCase("0000")) {
      BleConnector.getInstance().sendCommand(pendingCmd);
      delayHandler.postDelayed(() -> reportStatusTwoAfterAck(msg), 15000); // 延时15秒
    } else if (temp.equalsIgnoreCase("ffff")) {
      sendRecycled(msg, 6);
    } else {
      sendRecycled(msg, 6);
    }

  }

/* ----------  处理device发过来的指令start   ---------- */

  /**
   * 上传设备硬件信息
   */
  public final void postDeviceHW(final  Message msg,
                            byte[] value,
                            String mac) {
    // The whole frame is uploaded as hex together with the device MAC and token.
    DeviceHWBody req = new DeviceHWBody();
    req.setCmd(HexUtil.formatHexString(value));
    req.setMac(mac);
    req.setToken(token);
    // The io subscribeOn nearest the source runs the network call, the later mainThread
    // subscribeOn runs doOnSubscribe's addDispose on the main thread, and observeOn delivers
    // results there; every request below uses the same chain.
    mModel.postDeviceHWModel(req)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(this::addDispose)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ErrorHandleSubscriber<BaseResponse>(errorHandler) {
          @Override
          public void onNext(@NonNull BaseResponse rsp) {
            if (rsp.getCode() == 401)
              return;
            if (!rsp.isSuccess()) {
              sendRecycledWithData(msg, -1, rsp.getMessage());
            } else {
              // Clears syncCmds before the first sync command goes out, so the upload holds only
              // replies to this run; with no commands queued the (possibly empty) list is uploaded
              // at once.
              if (!pendingCmds.isEmpty()) {
                syncCmds.clear();
                final String cmd = pendingCmds.remove();
                BleConnector.getInstance().sendCommand(cmd);
              } else {
                postSyncCommands(msg);
              }

            }
          }

          @Override
          public void onError(Throwable t) {
            sendRecycledWithData(msg, -1, "暂无网络");
          }
        });
  }

  /**
   * Byte 6 equal to 0 means success. With no fingerprint entries left the key is confirmed,
   * otherwise confirmFingerprintEntry confirms it and fetches the next entry; any other status
   * reports 8.
   */
  public final void handleRecordStatus(final byte[] value,
                                  Message msg) {
    // This frame arrives in state 0 after a fingerprint command, and the check of pendingEntries
    // relies on the entries queued by syncRenterCloudKey.
    final boolean uploadSuccess = value[6] == 0;
    if (uploadSuccess) {
      if (pendingEntries.isEmpty()) {
        confirmKeyAddSuccess(msg);
      } else {
        confirmFingerprintEntry(msg);
      }
    } else {
      sendRecycled(msg, 8);
    }
  }

  /**
   * 同步流程中处理设备返回的数据
   */
  public final void handleDeviceCommand(Message msg,
                                   final byte[] value,
                                   String mac) {
    // Byte 4 is the command id; the status-bit check runs first, so a frame with status bits is
    // never handled by the switch.
    byte command = value[4];
    // Such a frame is recorded for upload and the sync advances: next queued command, or the
    // upload when the queue is empty.
    if (PacketCodec.hasStatusBits(value)) {
      syncCmds.add(HexUtil.formatHexString(value));
      if (pendingCmds.isEmpty()) {
        postSyncCommands(msg);
      } else {
        BleConnector.getInstance().sendCommand(pendingCmds.remove());
      }
      return;
    }
    switch (command) {
      // Command 19 is handled the same way as a status-bit frame.
      case 19:
        syncCmds.add(HexUtil.formatHexString(value));
        if (pendingCmds.isEmpty()) {
          postSyncCommands(msg);
        } else {
          BleConnector.getInstance().sendCommand(pendingCmds.remove());
        }
        break;
      case 0x27:
        // 处理指纹状态
        handleFingerprintStatus(value, msg);
        break;
      case 0x29:
        handleRecordStatus(value, msg);
        break;
      // Reports 7 and drops the connection, ending the sync flow.
      case 0x2B:
        sendRecycled(msg, 7);
        BleConnector.getInstance().disconnect();
        break;
      case 2:
        // Bytes 14 to 21 become the version string through the platform default charset; a frame
        // shorter than 22 bytes makes arraycopy throw.
        byte[] version = new byte[8];
        System.arraycopy(value, 14, version, 0, 8);
        deviceVersion = new String(version);
        postDeviceHW(msg, value, mac);
        break;
      case 0x60:
        handleKeyState(msg, value);
        break;
      case 0x67:
        // 负载前两个字节为特征值长度
        byte[] payload = PacketCodec.extractPayload(value);
        // Little-endian 16-bit length: payload bytes 0x10 and 0x02 give 16 + (2 << 8) = 528.
        // Masking with 0xFF stops sign extension, so 0xF0 counts as 240 rather than -16.
        int length = (payload[0] & 0xFF) + ((payload[1] & 0xFF) << 8);
        requestCharacteristic(msg, length);
        break;
      default:
        break;
    }
  }

  /**
   * Byte 6 carries the status. 0 writes the characteristic of the current entry. 1, 3 and 4 report
   * 7, then start the next pending entry or, when none is left, send the next pending command, or
   * upload the results when no command is left either. 2 does nothing.
   */
  public final void handleFingerprintStatus(final byte[] value, final Message msg) {
    // Read as a signed byte, so only the listed values 0 to 4 match and any other status is
    // ignored.
    final byte status = value[6];
    switch (status) {
      // Writing uses the current fingerprintEntry's characteristic id; writeCharacteristic sends
      // the command the server returns.
      case 0:
        writeCharacteristic(msg, fingerprintEntry.getCharacteristic_id());
        break;
      case 1:
        sendRecycled(msg, 7);
        if (pendingEntries.isEmpty()) {
          if (pendingCmds.isEmpty()) {
            postSyncCommands(msg);
          } else {
            BleConnector.getInstance().sendCommand(pendingCmds.remove());
          }
        } else {
          fingerprintEntry = pendingEntries.remove();
          requestFingerprintEntrySettings(msg);
        }
      case 2:
        break;
      case 3:
        sendRecycled(msg, 7);
        if (pendingEntries.isEmpty()) {
          if (pendingCmds.isEmpty()) {
            postSyncCommands(msg);
          } else {
            BleConnector.getInstance().sendCommand(pendingCmds.remove());
          }
        } else {
          fingerprintEntry = pendingEntries.remove();
          requestFingerprintEntrySettings(msg);
        }
        break;
      case 4:
        sendRecycled(msg, 7);
        if (pendingEntries.isEmpty()) {
          if (pendingCmds.isEmpty()) {
            postSyncCommands(msg);
          } else {
            BleConnector.getInstance().sendCommand(pendingCmds.remove());
          }
        } else {
          fingerprintEntry = pendingEntries.remove();
          requestFingerprintEntrySettings(msg);
        }
        break;
    }
  }

  /**
   * 处理0x60指令的结果
   */
  public final void handleKeyState(Message msg, byte[] value) {
    // The first payload byte selects the step: 0 sends the next characteristic chunk, 1 asks the
    // server for the entry-state command, 2 reports 7 and disconnects; other values are ignored.
    byte[] payload = PacketCodec.extractPayload(value);
    final int mode = payload[0] & 0xFF;
    switch (mode) {
      case 0:
        // LinkedList.remove() throws NoSuchElementException when empty, so the device must not ask
        // for more chunks than requestCharacteristic queued.
        BleConnector.getInstance().sendCommand(queuedCmds.remove());
        break;
      case 1:
        requestConfirmFingerprintEntryState(msg);
        break;
      case 2:
        sendRecycled(msg, 7);
        BleConnector.getInstance().disconnect();
        break;
    }
  }

  /**
   * 处理开锁结果
   */
  public final void handleCommandResult(Message msg, final byte[] value) {
    // The mode code comes from PacketCodec. 0 reports 3, 2 reports 2, and every other value
    // reports 1.
    int mode = PacketCodec.getModeCode(value);
    switch (mode) {
      case 0:
        sendRecycled(msg, 3);
        break;
      case 2:
        sendRecycled(msg, 2);
        break;
      default:
        sendRecycled(msg, 1);
        break;
    }

  }

  /**
   * 处理开锁状态回报
   */
  public final void handleUnlockStatus(Message msg, final byte[] value) {
    // Masked to 0 to 255. The default label sits between cases 0 and 2, but Java still matches 0
    // and 2 exactly and sends every other value to the default branch.
    int bitStatus = value[6] & 0xFF;
    switch (bitStatus) {
      case 0:
        confirmKeyAddSuccess(msg);
        break;
      default:
        // Only states 2 and 3 report from the default branch, with 5 and 3; this method is reached
        // only from those states.
        if (processState == 2)
          sendRecycled(msg, 5);
        else if (processState == 3)
          sendRecycled(msg, 3);
        break;
      // Status 2 fetches the delete-key command for keyId and sends it to the device.
      case 2:
        // 请求删除钥匙指令
        requestDeleteKey(msg);
        break;
    }
  }

  /**
   * 处理开门记录
   */
  public final void handleUnlockRecord(Message msg, final byte[] value) {
    // A status-bit frame is stored and uploaded only when isVersionOlder is true and its length
    // minus 8 is a multiple of 5. For example, 18 bytes gives 10, which passes. Otherwise
    // currentCmd is resent to read again.
    if (PacketCodec.hasStatusBits(value)) {
      if (isVersionOlder(deviceVersion, "00.51.00")
          && (value.length - 8) % 5 == 0) {
        unlockCmds.add(HexUtil.formatHexString(value));
        postUnlockRecord(msg);
      } else {
        BleConnector.getInstance().sendCommand(currentCmd);
      }
    } else {
      // Command 0x43 ends the pass and uploads the records already gathered. Any other frame is
      // stored and currentCmd is resent to read the next record.
      if (value[4] == 0x43) {
        postUnlockRecord(msg);
      } else {
        unlockCmds.add(HexUtil.formatHexString(value));
        BleConnector.getInstance().sendCommand(currentCmd);
      }
    }
  }

  public final void handleSyncStatus(Message msg, final byte[] value) {
    // A status-bit frame is the device's reply to pendingCmd. The pending status-2 reports are
    // cancelled so that only the activation result is reported.
    if (PacketCodec.hasStatusBits(value)) {
      // 取消延时回报
      delayHandler.removeCallbacksAndMessages(null);
      // Command 19 goes to the handshake check and 35 to the unlock status; other frames without
      // status bits are ignored.
      handleActiveIdCmd(msg, value);
    } else {
      byte command = value[4];
      switch (command) {
        case 19:
          handshake(msg, value);
          break;
        case 35:
          handleUnlockStatus(msg, value);
          break;
      }
    }
  }

  /**
   * 上传设备返回的指令,获取激活指令
   */
  public final void handleActiveIdCmd(final Message msg, final byte[] value) {
    // The device reply is sent as hex together with deviceId; id_card_id is added only when keyId
    // is non-zero, which connectDevice takes from msg.obj.
    Map<String, String> map = new HashMap<>();
    map.put("token", token);
    map.put("cmd", HexUtil.formatHexString(value));
    map.put("device_id", String.valueOf(deviceId));
    map.put("is_verify", String.valueOf(true));
    long id = keyId;
    if (id != 0) {
      map.put("id_card_id", String.valueOf(id));
    }
    mModel.requestActiveIDCmd(map)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(this::addDispose)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseObserver<ActiveIDCmdResponse>() {
          @Override
          public void onNext(@NonNull ActiveIDCmdResponse response) {
            // On success the returned id replaces keyId, so the confirmation after the device's
            // status frame uses the server's key id.
            if (response.isSuccess()) {
              keyId = response.getData().getId();
              BleConnector.getInstance().sendCommand(response.getData().getCmd());
            } else {
              Logger.d("code --> " + response.getCode());
              int code = response.getCode();
              // Fixed server codes each map to their own report: 2511 sends 1 with the frame hex,
              // 2512 sends 4, 3504 sends 3 with keyId, and any other failure sends -1 with the
              // server message.
              if (code == 2511) {
                sendRecycledWithData(msg, 1, HexUtil.formatHexString(value));
              } else if (code == 2512) {
                sendRecycled(msg, 4);
              } else if (code == 3504) {
                sendRecycledWithData(msg, 3, keyId);
              } else {
                sendRecycledWithData(msg, -1, response.getMessage());
              }
            }
          }

          @Override
          public void onError(Throwable t) {
            sendRecycledWithData(msg, -1, "暂无网络");
          }
        });
  }

/* ----------  处理device发过来的指令end  ---------- */

/* ----------  处理开锁流程start   ---------- */

  /**
   * 写入特征值
   */
  public final void writeCharacteristic(final Message msg, long id) {
    // The server turns the characteristic id into a device command; the device answers with 0x67,
    // which requestCharacteristic handles.
    mModel.requestWriteCharacteristicCmd(id, token)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(this::addDispose)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseObserver<RequestCmdResponse>() {
          @Override
          public void onNext(RequestCmdResponse rsp) {
            if (rsp.getCode() == 401)
              return;
            // Both a failed response and a request error report 7 and disconnect, ending the sync.
            if (rsp.isSuccess()) {
              BleConnector.getInstance().sendCommand(rsp.getData());
            } else {
              sendRecycled(msg, 7);
              BleConnector.getInstance().disconnect();
            }
          }

          @Override
          public void onError(Throwable t) {
            sendRecycled(msg, 7);
            BleConnector.getInstance().disconnect();
          }
        });
  }

  /**
   * 上传处理结果
   */
  public final void postSyncCommands(Message msg) {
    // Every reply is followed by a comma, so ["a1","b2"] is sent as "a1,b2," and an empty list as
    // an empty string.
    SyncResponseBody body = new SyncResponseBody();
    body.setToken(token);
    final StringBuilder sb = new StringBuilder();
    for (String cmd : syncCmds) {
      sb.append(cmd).append(",");
    }
    body.setCmds(sb.toString());
    mModel.postSyncResponse(deviceId, body)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(this::addDispose)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseObserver<BaseResponse>() {
          @Override
          public void onNext(BaseResponse rsp) {
            if (rsp.getCode() == 401)
              return;
            if (!rsp.isSuccess()) {
              sendRecycledWithData(msg, -1, rsp.getMessage());
            } else {
              // Moving to state 1 before sending onlineCmd makes the reply frames go to
              // handleUnlockRecord. currentCmd is cleared here and set again by onConnectionResult
              // once the write succeeds.
              processState = 1;
              currentCmd = null;
              unlockCmds.clear();
              BleConnector.getInstance().sendCommand(onlineCmd);
            }
          }

          @Override
          public void onError(Throwable t) {
            sendRecycledWithData(msg, -1, "暂无网络");
          }
        });
  }

  /**
   * Fetches the update-time and keep-connect commands together. The update-time request takes only
   * the token, and mac goes only into the keep-connect parameters.
   */
  public void requestUpdateTime(Message msg, String mac) {
    Map<String, String> params = new HashMap<>();
    params.put("token", token);
    params.put("mac", mac);
    Observable<RequestCmdResponse> updateTimeRequest = mModel.requestUpdateTimeCommand(token);
    Observable<RequestCmdResponse> keepConnectRequest = mModel.requestKeepConnectCommand(params);
    Observable
        .zip(updateTimeRequest, keepConnectRequest, (updateTime, keepConnect) -> {
          MixResponse<RequestCmdResponse, RequestCmdResponse> res = new MixResponse<>();
          if (!updateTime.isSuccess()) {
            res.setCode(updateTime.getCode());
            res.setMessage(updateTime.getMessage());
          } else if (!keepConnect.isSuccess()) {
            res.setCode(keepConnect.getCode());
            res.setMessage(keepConnect.getMessage());
          } else {
            res.setCode(BaseResponse.CODE_SUCCESS);
            res.setT1(updateTime);
            res.setT2(keepConnect);
          }
          return res;
        })
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(this::addDispose)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseObserver<MixResponse<RequestCmdResponse, RequestCmdResponse>>() {
          @Override
          public void onNext(final MixResponse<RequestCmdResponse, RequestCmdResponse> rsp) {
            if (rsp.getCode() == 401)
              return;
            if (rsp.isSuccess()) {
              // Both commands go to the connector in one call, the update-time command first.
              BleConnector.getInstance().writeWithKeepCommand(rsp.getT1().getData(), rsp.getT2().getData());
            } else {
              // A server failure resets the connector before reporting -1, while a request error
              // reports -6 and leaves the connection as it is.
              BleConnector.getInstance().reset();
              sendRecycledWithData(msg, -1, rsp.getMessage());
            }
          }

          @Override
          public void onError(Throwable t) {
            sendRecycledWithData(msg, -6, "暂无网络");
          }
        });
  }

  // 确认钥匙添加成功
  public final void confirmKeyAddSuccess(Message msg) {
    // Confirms keyId on the server. Verification and activation finish here, and the sync flow
    // continues from here to the next command or the upload.
    mModel.postKeyAddSuccess(keyId, token)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(this::addDispose)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseObserver<BaseResponse>() {
          @Override
          public void onNext(BaseResponse response) {
            if (response.getCode() == 401)
              return;
            if (response.isSuccess()) {
              // The verification and activation flows report 0 with keyId. Every other state sends
              // the next pending command, or uploads the results when none is left.
              if (processState == 2 || processState == 3) {
                sendRecycledWithData(msg, 0, keyId);
              } else if (pendingCmds.isEmpty()) {
                postSyncCommands(msg);
              } else {
                BleConnector.getInstance().sendCommand(pendingCmds.remove());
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

  // 确认指纹录入成功
  public final void confirmFingerprintEntry(final  Message msg) {
    // The confirmation is chained with flatMap to the settings request for the next entry, so the
    // second call runs only after the first has finished.
    mModel.postKeyAddSuccess(keyId, token)
        .flatMap(this :: fetchNextFingerprintEntry)
        .subscribe(new ResponseObserver<FingerprintEntrySettingResponse>() {
          @Override
          public void onNext(FingerprintEntrySettingResponse response) {
            if (response.getCode() == 401)
              return;
            // 3207 skips the current entry: the next one is started, or the key is confirmed when
            // no entry is left. Any other success sends the returned command to the device.
            if (response.getCode() == 3207) {
              if (pendingEntries.isEmpty()) {
                confirmKeyAddSuccess(msg);
              } else {
                fingerprintEntry = pendingEntries.remove();
                requestFingerprintEntrySettings(msg);
              }
            } else if (response.isSuccess()) {
              final String cmd = response.getData().getCmd();
              BleConnector.getInstance().sendCommand(cmd);
            } else {
              sendRecycledWithData(msg, -1, response.getMessage());
            }
          }

          @Override
          public void onError(Throwable t) {
            sendRecycledWithData(msg, -1, t.getMessage());
          }
        });
  }

  /**
   * Removes the next entry and makes it current, with its id and number, before requesting its
   * settings. handleRecordStatus calls this only with entries left, so the remove does not find
   * the queue empty.
   */
  private ObservableSource<FingerprintEntrySettingResponse> fetchNextFingerprintEntry(BaseResponse res)
      throws Exception {
    if (res.isSuccess()) {
      final NeedSyncCloudKeyResponse.DataBean next = pendingEntries.remove();
      fingerprintEntry = next;
      keyId = next.getId();
      fingerprintNumber = next.getNumber();
      FingerprintEntrySettinsBody body = new FingerprintEntrySettinsBody();
      body.setDevice_id(deviceId);
      body.setToken(token);
      body.setId(keyId);
      return mModel.requestFingerprintEntrySettingsCmd(body);
    } else {
      FingerprintEntrySettingResponse rsp = new FingerprintEntrySettingResponse();
      rsp.setCode(res.getCode());
      rsp.setMessage(res.getMessage());
      return Observable.just(rsp);
    }
  }

  /**
   * Joined like postSyncCommands, with a comma after each frame.
   */
  public final void postUnlockRecord(final Message msg) {
    UnlockRecordBody body = new UnlockRecordBody();
    body.setToken(token);
    body.setDevice_id(deviceId);
    final StringBuilder cmds = new StringBuilder();
    for (String cmd : unlockCmds) {
      cmds.append(cmd).append(",");
    }
    body.setCmds(cmds.toString());
    mModel.uploadUnlockRecord(body)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(this::addDispose)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ErrorHandleSubscriber<UploadRecordResponse>(errorHandler) {
          @Override
          public void onNext(UploadRecordResponse rsp) {
            if (rsp.getCode() == 401)
              return;
            if (rsp.isSuccess()) {
              // After the online pass, unless deviceVersion equals "00.38.15", the list is cleared
              // and offlineCmd is sent for a second pass. Once currentCmd is offlineCmd, or for
              // that version, the unlock command is requested. currentCmd must be non-null here.
              if (!currentCmd.equalsIgnoreCase(offlineCmd)
                  && !"00.38.15".equals(deviceVersion)) {
                unlockCmds.clear();
                BleConnector.getInstance().sendCommand(offlineCmd);
              } else {
                requestUnlock(msg);
              }
            } else {
              sendRecycledWithData(msg, -1, rsp.getMessage());
            }
          }

          @Override
          public void onError(Throwable t) {
            sendRecycledWithData(msg, -1, "暂无网络");
          }
        });
  }

  /**
   * 请求开锁指令
   */
  public final void requestUnlock(final Message msg) {
    // Sets state 4 only on success, before sending the command, so the device's answer reaches
    // handleCommandResult.
    mModel.requestUnlockCommand(deviceId, token)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(this::addDispose)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseObserver<RequestCmdResponse>() {
          @Override
          public void onNext(RequestCmdResponse response) {
            if (response.getCode() == 401)
              return;
            if (response.isSuccess()) {
              processState = 4;
              BleConnector.getInstance().sendCommand(response.getData());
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
   * length comes from the 0x67 frame. The returned list is queued, the first chunk is sent at
   * once, and each later chunk is sent by handleKeyState mode 0.
   */
  public final void requestCharacteristic(final  Message msg, int length) {
    Map<String, String> map = new HashMap<>();
    map.put("token", token);
    map.put("length", String.valueOf(length));
    mModel.requestCharacteristic(fingerprintEntry.getCharacteristic_id(), map)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(this::addDispose)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseObserver<CharacteristicResponse>() {
          @Override
          public void onNext(CharacteristicResponse response) {
            if (response.getCode() == 401)
              return;
            if (response.isSuccess()) {
              // data 添加到queued并执行
              queuedCmds.addAll(response.getData());
              BleConnector.getInstance().sendCommand(queuedCmds.remove());
            } else {
              sendRecycled(msg, 7);
              BleConnector.getInstance().disconnect();
            }
          }

          @Override
          public void onError(Throwable t) {
            sendRecycled(msg, 7);
            BleConnector.getInstance().disconnect();
          }
        });
  }

  /**
   * Uses the fingerprintNumber set by requestFingerprintEntrySettings or
   * fetchNextFingerprintEntry. A request error reports -6 rather than -1.
   */
  public final void requestConfirmFingerprintEntryState(final  Message msg) {
    Map<String, String> args = new HashMap<>();
    args.put("token", token);
    args.put("device_id", String.valueOf(deviceId));
    mModel
        .requestConfirmFingerprintEntryStateCommand(fingerprintNumber, args)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(this::addDispose)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseObserver<RequestCmdResponse>() {
          @Override
          public void onNext(RequestCmdResponse response) {
            if (response.getCode() == 401)
              return;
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
        });
  }

/* ----------  处理开门流程end  ---------- */

/* ----------  重置流程start   ---------- */

  /**
   * 上传身份证照片
   */
  public final void uploadIdImages(final List<File> it, long id, Message msg) {
    MultipartBody multipartBody;
    MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("token", token);
    // user_id is left out when id is 0, so the server sees only the token and the images.
    if (id != 0) {
      multipartBodyBuilder.addFormDataPart("user_id", String.valueOf(id));
    }
    // The file at index 0 (the portrait side) is sent as "front_image" and the one at index 1 as
    // "back_image", so the list must hold at least two files.
    multipartBodyBuilder.addFormDataPart("front_image", it.get(0).getName(),
        RequestBody.create(MediaType.parse("image/*"), it.get(0)));
    multipartBodyBuilder.addFormDataPart("back_image", it.get(1).getName(),
        RequestBody.create(MediaType.parse("image/*"), it.get(1)));
    multipartBody = multipartBodyBuilder.build();
    // On success the data is reported under msg's own what code; a failure reports 1 with the
    // server message.
    subscribeLogged(
            mModel.uploadID(multipartBody), msg, new ResponseObserver<UploadIDResponse>() {
          @Override
          public void onNext(@NonNull UploadIDResponse response) {
            if (response.isSuccess()) {
              sendWithData(msg, msg.what, response.getData());
            } else {
              sendWithData(msg, 1, response.getMessage());
            }
          }
        });

  }

  /**
   * Continues the reset-UID upload. On success it builds the same activation request as
   * handleActiveIdCmd, with the given cmd and ids. On failure it passes the code and message on as
   * a synthetic response, so the stream does not error.
   */
  private ObservableSource<ActiveIDCmdResponse> buildActiveIdCmd(String cmd, long deviceId, long id,
                                                                 BaseResponse baseResponse) throws Exception {
    if (baseResponse.isSuccess()) {
      Map<String, String> map = new HashMap<>();
      map.put("token", token);
      map.put("cmd", cmd);
      map.put("device_id", String.valueOf(deviceId));
      map.put("is_verify", String.valueOf(true));
      if (id != 0) {
        map.put("id_card_id", String.valueOf(id));
      }
      return mModel.requestActiveIDCmd(map);
    } else {
      ActiveIDCmdResponse response = new ActiveIDCmdResponse();
      response.setCode(baseResponse.getCode());
      response.setMessage(baseResponse.getMessage());
      return Observable.just(response);
    }
  }

  /**
   * 上传ResetUid
   */
  public final void uploadResetUid(final File file, final Message msg) {
    // msg.obj must be an Object[] with id at index 1, deviceId at 2, cmd at 3 and mac at 4; the
    // local deviceId hides the field for the whole method.
    Object[] args = (Object[]) msg.obj;
    final long id = (long) args[1];
    final long deviceId = (long) args[2];
    final String cmd = (String) args[3];
    final String mac = (String) args[4];
    MultipartBody multipartBody;
    MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("token", token);
    if (id != 0) {
      multipartBodyBuilder.addFormDataPart("id", String.valueOf(id));
    }
    // cmd is optional; TextUtils.isEmpty treats both null and "" as empty, and either one leaves
    // the part out.
    if (!TextUtils.isEmpty(cmd))
      multipartBodyBuilder.addFormDataPart("cmd", cmd);
    multipartBodyBuilder.addFormDataPart("back_image", file.getName(),
        RequestBody.create(MediaType.parse("image/*"), file));
    multipartBody = multipartBodyBuilder.build();
    // The upload and the activation request run in sequence, while the keep-connect request runs
    // alongside them through zip.
    Observable<ActiveIDCmdResponse> resetUid = mModel
        .requestResetUid(multipartBody)
        .flatMap(res -> buildActiveIdCmd(cmd, deviceId, id, res));
    // 同时链接
    Map<String, String> params = new HashMap<>();
    params.put("token", token);
    params.put("mac", mac);
    final Observable<RequestCmdResponse> keepConnect =
        mModel.requestKeepConnectCommand(params);
    Observable.zip(resetUid, keepConnect,
        (activeIDResponse, keepConnectResponse) -> {
          MixResponse<ActiveIDCmdResponse, RequestCmdResponse> res =
              new MixResponse<>();
          res.setT1(activeIDResponse);
          res.setT2(keepConnectResponse);
          // Only a failed activation response sets the combined code; the keep-connect response is
          // stored without being checked.
          if (!activeIDResponse.isSuccess()) {
            res.setCode(activeIDResponse.getCode());
          }
          return res;
        })
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(this::addDispose)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseObserver<MixResponse<ActiveIDCmdResponse, RequestCmdResponse>>() {
          @Override
          public void onNext(MixResponse<ActiveIDCmdResponse, RequestCmdResponse> response) {
            // On success the new key id, activation command and keep-connect URL are stored.
            // processState becomes 3, so event 8 sends activeCmd.
            if (response.isSuccess()) {
              keyId = response.getT1().getData().getId();
              final String url = response.getT2().getData();
              processState = 3;
              activeCmd = response.getT1().getData().getCmd();
              startDeviceConnection(msg, mac, url);
            } else {
              // The combined code is checked for 3504 first, then the activation code for 2511 and
              // 2512. The matches report 0, 1 and 2, and any other failure reports 3 with the
              // message.
              if (response.getCode() == 3504) {
                sendRecycled(msg, 0);
              } else if (response.getT1().getCode() == 2511) {
                sendRecycled(msg, 1);
              } else if (response.getT1().getCode() == 2512) {
                sendRecycled(msg, 2);
              } else {
                sendRecycledWithData(msg, 3, response.getMessage());
              }
            }
          }

          @Override
          public void onError(Throwable t) {
            sendRecycledWithData(msg, -1, "暂无网络");
          }
        });
  }

/* ----------  重置流程end  ---------- */

/* ----------  同步密钥流程start ---------- */

  /**
   * 同步密钥流程
   */
  public final void syncRenterCloudKey(final Message msg) {
    // Sent for the renter card and device given to connectAndSyncDevice. The reply lists the
    // fingerprint entries the device still needs.
    SyncRenterCloudKeyBody body = new SyncRenterCloudKeyBody();
    body.setToken(token);
    body.setDevice_id(deviceId);
    body.setId_card_id(renterCardId);
    mModel.requestSyncRenterCloudKey(body)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(this::addDispose)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseObserver<NeedSyncCloudKeyResponse>() {
          @Override
          public void onNext(NeedSyncCloudKeyResponse response) {
            if (response.isSuccess()) {
              // A null or empty list goes straight to the next pending command, or to the upload
              // when none is left. Otherwise every entry is queued and the first one is started.
              if ((null == response.getData()) || (response.getData().isEmpty())) {
                if (pendingCmds.isEmpty()) {
                  postSyncCommands(msg);
                } else {
                  BleConnector.getInstance().sendCommand(pendingCmds.remove());
                }
              } else {
                // Every entry is queued first and then the first is removed into fingerprintEntry,
                // so requestFingerprintEntrySettings always has a current entry.
                pendingEntries.addAll(response.getData());
                fingerprintEntry = pendingEntries.remove();
                requestFingerprintEntrySettings(msg);
              }
            } else {
              sendRecycledWithData(msg, -1, response.getMessage());
              BleConnector.getInstance().disconnect();
            }
          }

          @Override
          public void onError(Throwable t) {
            sendRecycledWithData(msg, -1, "网络错误");
            BleConnector.getInstance().disconnect();
          }
        });
  }

  /**
   * 添加成功后同步租客的云端钥匙
   */
  private ObservableSource<NeedSyncCloudKeyResponse> syncRenterKeyAfterAdd(SyncRenterCloudKeyBody body,
                                                 BaseResponse response)
      throws Exception {
    // Throwing here turns a failed add into an error event, so the observer's onError runs and
    // onNext never sees the failed response.
    if (response.isSuccess()) {
      return mModel.requestSyncRenterCloudKey(body);
    } else {
      throw new Exception("add companion error");
    }
  }

  /**
   * 同步设备的钥匙
   */
  private ObservableSource<CompanionResponse> requestCompanionAfterSync(Map<String, String> params, BaseResponse response)
      throws Exception {
    // Same pattern for a failed key sync: the companion list is only requested after a successful
    // sync.
    if (response.isSuccess()) {
      return mModel.requestCompanion(params);
    } else {
      throw new Exception("sync companion error");
    }
  }

  private ObservableSource<CompanionResponse> requestCompanionAfterDelete(Map<String, String> params, BaseResponse response)
      throws Exception {
    // The params map was built for the delete request. Removing id_card_id makes the list request
    // send only token and device_id, and the caller's map is changed in place.
    if (response.isSuccess()) {
      params.remove("id_card_id");
      return mModel.requestCompanion(params);
    } else {
      CompanionResponse rsp = new CompanionResponse();
      rsp.setCode(response.getCode());
      rsp.setMessage(response.getMessage());
      return Observable.just(rsp);
    }
  }

  /**
   * 请求指纹录入设置指令
   */
  public final void requestFingerprintEntrySettings(final  Message msg) {
    // Copies the entry's id and number into keyId and fingerprintNumber, which the confirmation
    // and entry-state requests read later.
    NeedSyncCloudKeyResponse.DataBean current = fingerprintEntry;
    keyId = current.getId();
    fingerprintNumber = current.getNumber();
    FingerprintEntrySettinsBody body = new FingerprintEntrySettinsBody();
    body.setDevice_id(deviceId);
    body.setToken(token);
    body.setId(keyId);
    mModel.requestFingerprintEntrySettingsCmd(body)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(this::addDispose)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseObserver<FingerprintEntrySettingResponse>() {
          @Override
          public void onNext(FingerprintEntrySettingResponse response) {
            if (response.getCode() == 401)
              return;
            // 3207 moves past this entry: the next entry is started, or the key is confirmed once
            // the queue is empty. A normal success sends the returned settings command to the
            // device.
            if (response.getCode() == 3207) {
              if (pendingEntries.isEmpty()) {
                confirmKeyAddSuccess(msg);
              } else {
                fingerprintEntry = pendingEntries.remove();
                requestFingerprintEntrySettings(msg);
              }
            } else if (response.isSuccess()) {
              final String cmd = response.getData().getCmd();
              BleConnector.getInstance().sendCommand(cmd);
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
    * Like the other calls, the request is subscribed on io and its result is observed on the main
    * thread.
    */
   public final void requestDeleteKey(final  Message msg) {
    // Deletes keyId, the key in the current flow, and sends the returned command to the device.
    mModel.requestDeleteKeyCmd(keyId, token)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(this::addDispose)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ErrorHandleSubscriber<RequestCmdResponse>(errorHandler) {
          @Override
          public void onNext(RequestCmdResponse response) {
            if (response.getCode() == 401)
              return;
            if (response.isSuccess()) {
              BleConnector.getInstance().sendCommand(response.getData());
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

/* ----------  同步密钥流程end ---------- */

  /**
   * 重置蓝牙连接
   */
  public void disconnectDevice() {
    // Resets the singleton connector without touching processState or the queues.
    BleConnector.getInstance().reset();
  }

/* ----------  钥匙逻辑start   ---------- */

  /**
   * 添加同住人并刷新列表
   */
  public void addCompanion(final Message msg) {
    // msg.obj must be an Object[] of {idCardId Long, deviceId Long}.
    Object[] args = (Object[]) msg.obj;
    final long id = (long) args[0];
    final long deviceId = (long) args[1];
    AddCompanionBody req = new AddCompanionBody();
    req.setToken(token);
    req.setId_card_id(id);
    req.setDevice_id(deviceId);
    Map<String, String> params = new HashMap<>();
    params.put("token", token);
    params.put("device_id", String.valueOf(deviceId));
    SyncRenterCloudKeyBody body = new SyncRenterCloudKeyBody();
    body.setId_card_id(id);
    body.setToken(token);
    body.setDevice_id(deviceId);
    // Three requests run in order: add the companion, sync the renter's cloud key, then reload the
    // companion list. A failure in either of the first two ends the chain with an error.
    Observable<CompanionResponse> add =
        mModel.requestAddCompanion(req)
            .flatMap(response -> syncRenterKeyAfterAdd(body, response))
            .flatMap(response -> requestCompanionAfterSync(params, response));
    // A successful list is reported under msg's own what code, and a failure as -1 with the server
    // message.
    subscribeLogged(add, msg, new ResponseObserver<CompanionResponse>() {
      @Override
      public void onNext(@NonNull CompanionResponse response) {
        if (response.isSuccess()) {
          sendWithData(msg, msg.what, response.getData());
        } else {
          sendWithData(msg, -1, response.getMessage());
        }
      }
    });
  }

  /**
   * 获取同住人列表信息
   */
  public void requestCompanionList(Message msg) {
    // msg.obj is the device id itself, boxed as a Long.
    final long deviceId = (long) msg.obj;
    Map<String, String> params = new HashMap<>();
    params.put("device_id", String.valueOf(deviceId));
    params.put("token", token);
    Observable<CompanionResponse> request = mModel.requestCompanion(params);
    subscribeLogged(request, msg, new ResponseObserver<CompanionResponse>() {
      @Override
      public void onNext(@NonNull CompanionResponse response) {
        if (response.isSuccess()) {
          sendWithData(msg, msg.what, response.getData());
        } else {
          sendWithData(msg, -1, response.getMessage());
        }
      }
    });
  }

  /**
   * 获取房间信息
   */
  public void requestRoomMessage(Message msg) {
    final long deviceId = (long) msg.obj;
    Map<String, String> params = new HashMap<>();
    params.put("token", token);
    params.put("device_id", String.valueOf(deviceId));
    Observable<RoomMessageResponse> request = mModel.requestRoomMessage(params);
    subscribeLogged(request, msg, new ResponseObserver<RoomMessageResponse>() {
      @Override
      public void onNext(RoomMessageResponse response) {
        if (response.isSuccess()) {
          sendWithData(msg, msg.what, response.getData());
        } else {
          // Room failures and request errors report 6 rather than -1, unlike the other list
          // requests.
          sendWithData(msg, 6, response.getMessage());
        }
      }

      @Override
      public void onError(Throwable t) {
        sendWithData(msg, 6, "暂无网络");
      }
    });
  }

  /**
   * 获取我的身份信息
   */
  public void requestMyId(final Message msg) {
    // Only the token is sent; the returned identity data is reported under msg's own what code.
    Observable<MyIDResponse> request = mModel.requestMyID(token);
    subscribeLogged(request, msg, new ResponseObserver<MyIDResponse>() {
      @Override
      public void onNext(MyIDResponse response) {
        if (response.isSuccess()) {
          sendWithData(msg, msg.what, response.getData());
        } else {
          sendWithData(msg, -1, response.getMessage());
        }
      }
    });
  }

  public void compressAndUploadImages(final Message msg) {
    // msg.obj must be an Object[] of {front path String, back path String, id Long}.
    Object[] args = (Object[]) msg.obj;
    final File front = new File((String) args[0]);
    final File back = new File((String) args[1]);
    final long id = (long) args[2];
    final List<File> files = new ArrayList<>(2);
    files.add(front);
    files.add(back);
    final List<File> newFiles = new ArrayList<>();
    // A one-element array lets the anonymous listener change the flag, since captured locals must
    // be effectively final.
    final boolean[] fallbackUploaded = new boolean[1];
    Luban
        .with(AppInitializer.getApplication())
        .load(files)
        .setCompressListener(new OnCompressListener() {

          @Override
          public void onSuccess(File file) {
            // Compressed files are collected in callback order; the upload starts once two have
            // arrived.
            newFiles.add(file);
            if (newFiles.size() == 2) {
              uploadIdImages(newFiles, id, msg);
            }
          }

          @Override
          public void onError(Throwable e) {
            // The first compression error uploads the original two files instead.
            if (!fallbackUploaded[0]) {
              // The flag allows the fallback upload of the original files only once per call, even
              // if both compressions fail.
              fallbackUploaded[0] = true;
              uploadIdImages(files, id, msg);
            }
          }

          @Override
          public void onStart() {

          }
        }).launch();
  }

  /**
   * 压缩图片后上传
   */
  public void downloadImage(final Message msg) {
    final String path = (String) ((Object[]) msg.obj)[0];
    // The path is taken from index 0 of msg.obj; the compressed file, or the original one if
    // compression fails, goes to uploadResetUid with the same msg.
    Luban.with(AppInitializer.getApplication()).load(path).setCompressListener(new OnCompressListener() {
      @Override
      public void onSuccess(File file) {
        uploadResetUid(file, msg);
      }

      @Override
      public void onStart() {

      }

      @Override
      public void onError(Throwable t) {
        File file = new File(path);
        uploadResetUid(file, msg);
      }
    }).launch();
  }

  /**
   * 删除伴侣
   */
  public void deleteCompanion(final Message msg) {
    // msg.obj must be a long[] of {idCardId, deviceId}; the same params map is reused for the list
    // request that follows.
    long[] args = (long[]) msg.obj;
    Map<String, String> params = new HashMap<>();
    params.put("device_id", String.valueOf(args[1]));
    params.put("id_card_id", String.valueOf(args[0]));
    params.put("token", token);
    Observable<CompanionResponse> request = mModel.requestDeleteCompanion(params)
        .flatMap(response -> requestCompanionAfterDelete(params, response));
    subscribeLogged(request, msg, new ResponseObserver<CompanionResponse>() {
      @Override
      public void onNext(@NonNull CompanionResponse response) {
        if (response.isSuccess()) {
          sendWithData(msg, msg.what, response.getData());
        } else {
          sendWithData(msg, -1, response.getMessage());
        }
      }
    });
  }

  /**
   * 启用同住人
   */
  public void enableCompanion(Message msg) {
    // The single long in msg.obj is sent as device_id.
    final long id = (long) msg.obj;
    Map<String, String> params = new HashMap<>();
    params.put("token", token);
    params.put("device_id", String.valueOf(id));
    Observable<CompanionResponse> request = mModel.requestEnableCompanion(params);
    subscribeLogged(request, msg, new ResponseObserver<CompanionResponse>() {
      @Override
      public void onNext(@NonNull CompanionResponse response) {
        if (response.isSuccess()) {
          sendWithData(msg, msg.what, response.getData());
        } else {
          sendWithData(msg, -1, response.getMessage());
        }
      }
    });
  }

  @Override
  public void onDestroy() {
    // Cancels pending delayed status reports before the base presenter is torn down, so that none
    // of them runs after destroy.
    delayHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }
}
