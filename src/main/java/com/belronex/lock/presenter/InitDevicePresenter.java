/*
 * Downloads firmware for a lock and transfers it over Bluetooth in 200-byte packets, reporting
 * progress and result codes through the caller's Message. startInit records forceUpdate and calls
 * fetchFirmware, which gets firmware info, keeps it in firmwareInfo, downloads the file into the
 * cache directory, reads it into firmware and splits it into firmwarePackets. It then starts
 * scanDevice, and a found device is connected with listeners on the shared BleConnector singleton.
 * On connection state 3 the init command is written and a timing record opened, after which device
 * replies drive handleInitResult and handleTransferResponse packet by packet. Finished timing
 * records collect in timeRecords and are uploaded once ten or more exist.
 */
package com.belronex.lock.presenter;

import android.os.Build;
import android.text.TextUtils;

import app.ble.connect.BleConnector;
import app.bootstrap.AppInitializer;
import app.bootstrap.ResponseObserver;
import app.common.PacketCodec;
import com.orhanobut.logger.Logger;

import com.clj.fastble.data.BleDevice;
import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.autotest.HardwareVersionResponse;
import com.belronex.lock.model.entity.request.InitDeviceRecordBody;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.InitPackResponse;

import me.jessyan.art.di.component.AppComponent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.art.mvp.Message;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class InitDevicePresenter extends BaseNormalPresenter<MainRepository> {

    /**
     * Entry i holds firmware bytes from i*200 up to i*200+200, with a shorter last entry. The list
     * is rebuilt by splitFirmwarePackets.
     */
    public final ArrayList<byte[]> firmwarePackets = new ArrayList<>();
    public final PresenterHandler scanHandler = new PresenterHandler(this);
    /**
     * Counts packets the device has acknowledged and is also the index of the next packet to send.
     * It is reset to 0 on connection state 3.
     */
    public int sentPackets = 0;
    /**
     * Filled by requestFirmwareDownload and handed to connectDevice, so its cmd is what state 3
     * writes to the device.
     */
    public final InitPackResponse.DataBean firmwareInfo = new InitPackResponse.DataBean();
    /**
     * Each entry holds start_time, in_code and end_time in seconds. The list is cleared only after
     * a successful upload.
     */
    public final List<Map<String, String>> timeRecords = new ArrayList<>();

    public byte[] firmware;
    public boolean forceUpdate;
    /**
     * True from state 3 until the transfer reports completion or the link hits state 4; it decides
     * whether state 4 reports -9.
     */
    public boolean recording;
    public Map<String, String> currentRecord;


    public InitDevicePresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(MainRepository.class));
    }

    public void requestHardwareVersions(Message msg) {
        Observable<HardwareVersionResponse> observable = mModel.requestAllHardwareVersion(token);
        subscribeLogged(observable, msg, new ResponseObserver<HardwareVersionResponse>() {
            @Override
            public void onNext(HardwareVersionResponse hardwareVersionResponse) {
                if (hardwareVersionResponse.isSuccess()) {
                    sendWithData(msg, msg.what, hardwareVersionResponse.getData());
                } else {
                    sendWithData(msg, -1, hardwareVersionResponse.getMessage());
                }
            }
        });
    }

    /**
     * message.obj must be an Object[] of {Boolean forceUpdate, String in_code}.
     */
    public void startInit(Message message) {
        Object[] objects = (Object[]) message.obj;
        forceUpdate = (boolean) objects[0];
        fetchFirmware(message, (String) objects[1]);
    }

    /**
     * Any exception in the chain reaches onError and reports -1: a failed info request, a missing
     * url, or a file error. doOnSubscribe shows loading, and doFinally hides it on completion,
     * error or dispose.
     */
    public final void fetchFirmware(Message message, String inCode) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("in_code", inCode);
        mModel.requestInitFirmware(map)
                .flatMap(this::requestFirmwareDownload)
                .map(response -> {
                    String path = AppInitializer.getApplication().getCacheDir() + File.separator;

                    File directory = new File(path);
                    // One cache file per in_code, deleted and recreated on each download so no
                    // earlier bytes are mixed in.
                    File file = new File(directory, "firmware-" + inCode);
                    if (!directory.exists() && !directory.mkdirs()) {
                        throw new FileNotFoundException("mkdir error --->");
                    }
                    if (file.exists() && !file.delete()) {
                        throw new FileNotFoundException("delete file error --->");
                    }
                    if (!file.createNewFile()) {
                        throw new FileNotFoundException("create new file error --->");
                    }
                    // The cast relies on the flatMap upstream emitting Response<ResponseBody>. The
                    // finally block closes the body and the file sink even when writeAll throws.
                    ResponseBody body = (ResponseBody) ((Response) response).body();
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    try {
                        sink.writeAll(body.source());
                    } finally {
                        body.close();
                        sink.close();
                    }
                    return file;
                })
                .map(file -> {
                    BufferedSource source = Okio.buffer(Okio.source(file));
                    try {
                        return source.readByteArray();
                    } finally {
                        source.close();
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> onDownloadStart(message, disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> message.getTarget().hideLoading())
                .subscribe(new ResponseObserver<byte[]>() {
                    @Override
                    public void onNext(byte[] firmware) {
                        // Must be stored before splitting, because sendNextPacket and
                        // calculateProgress both read firmware.length.
                        InitDevicePresenter.this.firmware = firmware;
                        splitFirmwarePackets(firmware);
                        // The scan starts on a later turn of scanHandler's queue, after onNext
                        // returns.
                        scanHandler.post(() -> scanAfterFirmwareLoad(message));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d("request network error ----> " + e.getMessage());
                        sendRecycledWithData(message, -1, "暂无网络");
                    }

                    private void scanAfterFirmwareLoad(Message message) {
                        scanDevice(message);
                    }
                });
    }

    /**
     * Registering the disposable ties the download to the presenter's lifetime.
     */
    private void onDownloadStart(Message message, Disposable disposable) throws Exception {
        addDispose(disposable);
        message.getTarget().showLoading();
    }

    private ObservableSource<Response<ResponseBody>> requestFirmwareDownload(InitPackResponse response) throws Exception {

        // Throwing here turns a failed or url-less info response into an onError of the whole
        // chain.
        if (!response.isSuccess() || TextUtils.isEmpty(response.getData().getUrl())) {
            throw new IllegalStateException("获取固件失败");
        }

        // 记录取得的固件信息
        firmwareInfo.setCmd(response.getData().getCmd());
        firmwareInfo.setCrc_value(response.getData().getCrc_value());
        firmwareInfo.setIn_code(response.getData().getIn_code());
        firmwareInfo.setSize(response.getData().getSize());
        firmwareInfo.setSoftware(response.getData().getSoftware());

        // 下载固件
        return mModel.requestDownloadFirmware(response.getData().getUrl());
    }

    /**
     * Does nothing when there are no records. A failed or errored upload keeps the records, so the
     * next call resends them together with newer ones.
     */
    public void uploadTimeRecords() {
        if (timeRecords.isEmpty()) {
            return;
        }
        InitDeviceRecordBody body = new InitDeviceRecordBody();
        body.setToken(token);
        body.setPhone_info(Build.BRAND + " " + Build.MODEL);
        body.setData(timeRecords);

        Observable<BaseResponse> observable = mModel.postInitTimeRecord(body);

        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (baseResponse.getCode() == 401) {
                            return;
                        }
                        if (baseResponse.isSuccess()) {
                            timeRecords.clear();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d("request network error ----> " + e.getMessage());
                    }
                });
    }

    /**
     * State 3 starts a transfer: it resets the packet count, opens a timing record and writes the
     * init command. States 1 and 2 report -19 and -3. State 4 reports -9 only if a transfer was in
     * progress, and in every case queues a rescan 100 ms later.
     */
    private void onInitStateChanged(Message message, InitPackResponse.DataBean data, int state) {
        switch (state) {
            case 3:
                recording = true;
                sentPackets = 0;
                long startTime = System.currentTimeMillis() / 1000;
                currentRecord = new HashMap<>();
                currentRecord.put("start_time", String.valueOf(startTime));
                currentRecord.put("in_code", data.getIn_code());
                BleConnector.getInstance().writeIfConnected(data.getCmd());
                break;
            case 1:
                sendRecycled(message, -19);
                break;
            case 2:
                sendRecycled(message, -3);
                break;
            case 4:
                if (recording) {
                    recording = false;
                    sendRecycled(message, -9);
                }
                scanHandler.postDelayed(() -> retryScan(message), 100);
                break;
            default:
                break;
        }
    }

    // 重试重连逻辑
    private void retryScan(Message message) {
        scanDevice(message);
    }

    private void onCommandReceived(Message message, byte[] data) {
        // Byte 4, as an unsigned value, selects the handler: 10 for init replies and 12 for
        // transfer replies. Both handlers then read status from byte 6.
        int command = 0xff & data[4];
        switch (command) {
            case 10:
                handleInitResult(message, data);
                break;
            case 12:
                handleTransferResponse(message, data);
                break;
            default:
                Logger.e("unknown command --->");
                break;
        }
    }

    /**
     * Status 0x00 acknowledges one packet: the count rises, progress is reported with what 1, and
     * the next packet goes out. Status 0x01 closes the timing record, uploads at ten or more
     * records, and reports 12 without recycling. Statuses 0x02 through 0x06 are reported with the
     * same number, and anything else is ignored.
     */
    public final void handleTransferResponse(Message message, byte[] data) {
        switch (0xff & data[6]) {
            case 0x00:
                sentPackets++;
                sendWithTarget(message, 1, calculateProgress());
                sendNextPacket();
                break;
            case 0x01:
                recording = false;
                long endTime = System.currentTimeMillis() / 1000;
                currentRecord.put("end_time", String.valueOf(endTime));
                timeRecords.add(currentRecord);
                if (timeRecords.size() >= 10) {
                    uploadTimeRecords();
                }
                sendNotRecycled(message, 12);
                break;
            case 0x02:
                sendRecycled(message, 2);
                break;
            case 0x03:
                sendRecycled(message, 3);
                break;
            case 0x04:
                sendRecycled(message, 4);
                break;
            case 0x05:
                sendRecycled(message, 5);
                break;
            case 0x06:
                sendRecycled(message, 6);
                break;
            default:
                break;
        }
    }

    /**
     * Status 0x00 sends the first packet, since state 3 left sentPackets at 0. Statuses 0x01
     * through 0x04 report 7 through 10, 0xff reports 11, and anything else is ignored.
     */
    public final void handleInitResult(Message message, byte[] data) {
        switch (0xff & data[6]) {
            case 0x00:
                sendNextPacket();
                break;
            case 0x01:
                sendRecycled(message, 7);
                break;
            case 0x02:
                sendRecycled(message, 8);
                break;
            case 0x03:
                sendRecycled(message, 9);
                break;
            case 0x04:
                sendRecycled(message, 10);
                break;
            case 0xff:
                sendRecycled(message, 11);
                break;
            default:
                break;
        }
    }

    public final void sendNextPacket() {
        // Stops once every byte has gone out. For example, with 450 bytes there are 3 packets, and
        // after 3 acknowledgements 600 >= 450 ends the loop.
        if (sentPackets * 200 >= firmware.length) {
            Logger.e("current length more than firmware length --->");
            return;
        }

        // Frame type 11 carries the sequence number sentPackets % 255, so packet 255 is numbered 0
        // again; the payload is the packet as hex text.
        String command = PacketCodec.buildFrameWithPayload(11, sentPackets % 255, bytesToHex(firmwarePackets.get(sentPackets)));
        // send
        BleConnector.getInstance().writeIfConnected(command);
    }

    /**
     * Writes each byte as two uppercase hex digits with a leading zero where needed. For example,
     * (byte) 0x0a gives "0A" and (byte) -1 gives "FF"; an empty array gives "".
     */
    public final String bytesToHex(byte[] data) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte d : data) {
            String hex = Integer.toHexString(0xff & d);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            stringBuilder.append(hex.toUpperCase());
        }
        return stringBuilder.toString();
    }

    public final void splitFirmwarePackets(byte[] firmware) {
        firmwarePackets.clear();
        // Rounds up: 450 bytes gives 450 / 200 + 1 = 3 pages of 200, 200 and 50 bytes, while 400
        // bytes gives exactly 2. Empty firmware produces no pages.
        int pageCount = firmware.length % 200 == 0 ? firmware.length / 200 : firmware.length / 200 + 1;
        for (int i = 0; i < pageCount; i++) {
            byte[] page = new byte[Math.min(firmware.length - i * 200, 200)];
            System.arraycopy(firmware, i * 200, page, 0, Math.min(firmware.length - i * 200, 200));
            firmwarePackets.add(page);
        }
        Logger.d("FirmwareArray size ---> " + firmwarePackets.size());
    }

    public final int calculateProgress() {
        // The float cast avoids integer division. The last packet is usually short, so the ratio
        // can pass 100: after 3 packets of 450 bytes, 600 / 450 * 100 ≈ 133, which is clamped to
        // 100.
        int progress = Math.round(sentPackets * 200 / (float) firmware.length * 100);
        if (progress > 100) {
            progress = 100;
        }
        return progress;
    }

    public final void scanDevice(Message message) {
        BleConnector.getInstance().setScanListener((state, device) -> onScanResult(message, state, device));
        // Scans by the name LockSJ for 60 000 ms, with the RSSI argument set to -55 when
        // forceUpdate is set and 0 otherwise.
        BleConnector.getInstance().scanByNameAndRssi("LockSJ", forceUpdate ? -55 : 0, 60_000L);
    }

    /**
     * State 1 reports -29 without recycling, so the message stays usable for later results. State
     * 2 stops the scan and connects to the found device, while states 3 and 4 end with -2 and -30
     * and their texts.
     */
    private void onScanResult(Message message, int state, BleDevice device) {
        switch (state) {
            case 1:
                sendNotRecycled(message, -29);
                break;
            case 2:
                BleConnector.getInstance().stopScan();
                connectDevice(message, device, firmwareInfo);
                break;
            case 3:
                sendRecycledWithData(message, -2, "扫描设备失败");
                break;
            case 4:
                sendRecycledWithData(message, -30, "超时未扫描到设备");
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the singleton's listeners, so callbacks from another presenter's connection stop
     * reaching it. The connect call here passes no timeout.
     */
    public final void connectDevice(Message message, BleDevice device, InitPackResponse.DataBean data) {
        BleConnector.getInstance().setStateListener(newState -> onInitStateChanged(message, data, newState));
        BleConnector.getInstance().setDataListener(data1 -> onCommandReceived(message, data1));
        BleConnector.getInstance().connect(device.getMac());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BleConnector.getInstance().disconnect();
    }

    /**
     * Ends the flow by disconnecting the shared connector; the scan listener set in scanDevice
     * stays registered.
     */
    public void cancelScan() {
        BleConnector.getInstance().disconnect();
    }
}
