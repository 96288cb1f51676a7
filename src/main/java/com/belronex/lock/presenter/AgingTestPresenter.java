/*
 * Runs a device test: a network request sends the out code and gets back command data, then a BLE
 * scan for devices named "LOCK" finds one, connects and writes that data to it. Each notification
 * whose type byte is 0xEA is split into four 32-bit values and a 16-bit ADC reading. When the ADC
 * reading is nonzero, it is sent back to the server together with the stored outCode, and the
 * server returns a voltage. Every outcome reaches the view through the same Message, with
 * message.what selecting the case. The listeners set on the singleton BleConnector stay installed
 * until onDestroy clears them.
 */
package com.belronex.lock.presenter;

import app.ble.connect.BleConnector;
import app.bootstrap.ResponseObserver;
import app.common.PacketCodec;
import com.orhanobut.logger.Logger;

import com.clj.fastble.data.BleDevice;
import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.entity.response.ModelResponse;
import com.belronex.lock.model.entity.response.RequestCmdResponse;
import com.belronex.lock.model.entity.response.VoltageResponse;

import me.jessyan.art.di.component.AppComponent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.art.mvp.Message;

public class AgingTestPresenter extends BaseNormalPresenter<MainRepository> {

    /**
     * Set by requestAgingTest and later sent as "in_code" by requestVoltage, so a voltage request
     * made before an aging request sends null.
     */
    public String outCode;

    /**
     * Builds the MainRepository through the app component's repository manager and uses it as this
     * presenter's model.
     */
    public AgingTestPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(MainRepository.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects before clearing the state, data and scan listeners, so the shared connector
        // stops calling lambdas that hold this presenter and its Message.
        stopBle();
        BleConnector.getInstance().setStateListener(null);
        BleConnector.getInstance().setDataListener(null);
        BleConnector.getInstance().setScanListener(null);
    }

    public void stopBle() {
        BleConnector.getInstance().disconnect();
    }

    // Little-endian byte order
    public final int bytesToInt(byte[] array) {
        // Each byte is masked to 0..255 and shifted by 8 bits per index. For example, {0x01, 0x02,
        // 0x00, 0x00} gives 0x0201 = 513. An empty array gives 0, and four bytes with the top bit
        // set give a negative int.
        int result = 0;
        for (int i = 0; i < array.length; i++) {
            result |= (array[i] & 0xff) << (i * 8);
        }
        return result;
    }

    public void requestAgingTest(Message message) {
        // message.obj must hold a String here, or the cast throws ClassCastException.
        this.outCode = (String) message.obj;
        // Builds the map by hand with the same "token" entry that tokenParams would add, plus
        // "out_code".
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("out_code", outCode);
        ((MainRepository) mModel).requestAgingTestCommand(map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> onRequestSubscribe(message, disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> message.getTarget().hideLoading())
                .subscribe(new ResponseObserver<RequestCmdResponse>() {
                    @Override
                    public void onNext(RequestCmdResponse requestCmdResponse) {
                        // A 401 reply sends nothing to the view, and doFinally still hides the
                        // loading indicator.
                        if (requestCmdResponse.getCode() == 401) {
                            return;
                        }
                        // The returned data is kept by the connection-state listener and written
                        // to the device when state 3 arrives.
                        dispatchBleTest(AgingTestPresenter.this, message, requestCmdResponse.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d("request network error ----> " + e.getMessage());
                        // On failure message.what becomes -1 and message.obj holds the error text.
                        message.obj = "暂无网络";
                        message.what = -1;
                        message.handleMessageToTarget();
                    }
                });
    }

    public void requestModel(Message message) {
        // subscribeLogged shows loading, drops 401 replies, reports network errors as -1 and
        // recycles the message when the request ends.
        subscribeLogged(((MainRepository) mModel).requestModel(token), message, new ResponseObserver<ModelResponse>() {
            @Override
            public void onNext(ModelResponse response) {
                // On success the data is sent under the message's current message.what, which is left
                // unchanged.
                if (response.isSuccess()) {
                    sendWithData(message, message.what, response.getData());
                } else {
                    // A failed reply sends the server's message text as data under what -1.
                    sendWithData(message, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * Takes the ADC value parsed from a device notification and pairs it with the outCode stored
     * by requestAgingTest. No loading indicator is shown, and only a successful reply reaches the
     * view, as a float under what 3.
     */
    public final void requestVoltage(Message message, int adc) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("adc", String.valueOf(adc));
        map.put("in_code", outCode);
        ((MainRepository) mModel).requestVoltage(map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<VoltageResponse>() {
                    @Override
                    public void onNext(VoltageResponse response) {
                        if (response.isSuccess()) {
                            float voltage = response.getData();
                            sendWithData(message, 3, voltage);
                        }
                    }
                });
    }

    private void onRequestSubscribe(Message message, Disposable d) throws Exception {
        // Registers the subscription with addDispose and then shows loading, which the doFinally
        // step in requestAgingTest hides.
        addDispose(d);
        message.getTarget().showLoading();
    }

    public static void dispatchBleTest(AgingTestPresenter agingTestPresenter, Message message, String data) {
        agingTestPresenter.startBleTest(message, data);
    }

    public final void startBleTest(Message message, String data) {
        // With Bluetooth off, sends -4 with recycling and returns before any listener is set or
        // any scan starts.
        if (!BleConnector.getInstance().isBluetoothEnabled()) {
            message.what = -4;
            sendRecycled(message, -4);
            return;
        }
        // All four listeners capture the same message, so every later callback reports through it.
        // This is why the connection states use unrecycled sends.
        BleConnector.getInstance().setStateListener(i -> handleConnectState(message, data, i));
        BleConnector.getInstance().setDataListener(bs -> handleNotifyData(message, bs));
        BleConnector.getInstance().setWriteCallback((code, data1) -> {});
        BleConnector.getInstance().setScanListener((state, bleDevice) -> handleScanResult(message, state, bleDevice));
        // Starts a scan with the name "LOCK", the RSSI value -58 and 10000L as the last argument,
        // and results arrive in handleScanResult.
        BleConnector.getInstance().scanByNameAndRssi("LOCK", -58, 10000L);
    }

    private void handleConnectState(Message message, String data, int state) {
        // Connection states 1, 2, 3 and 4 become what codes -19, -3, -26 and -9, each sent
        // unrecycled, and other states are ignored. State 3 is also the only state that writes the
        // server's command data to the device.
        switch (state) {
            case 1:
                sendNotRecycled(message, -19);
                break;
            case 2:
                sendNotRecycled(message, -3);
                break;
            case 3:
                sendNotRecycled(message, -26);
                BleConnector.getInstance().writeIfConnected(data);
                break;
            case 4:
                sendNotRecycled(message, -9);
                break;
        }
    }

    private void handleNotifyData(Message message, byte[] bs) {
        // Only a frame whose byte at index 4 is 0xEA is parsed, and all other frames are ignored.
        if ((bs[4] & 0xff) == 0xea) {
            // The payload is read as four 4-byte values at offsets 0, 4, 8 and 12, then a 2-byte
            // ADC value at offset 16, so it must hold at least 18 bytes.
            byte[] inCode = PacketCodec.extractPayload(bs);
            // This local array is not the outCode field; it is reused as the scratch buffer for
            // each of the four values.
            byte[] outCode = new byte[4];
            byte[] adc = new byte[2];

            System.arraycopy(inCode, 0, outCode, 0, 4);
            int one = bytesToInt(outCode);
            System.arraycopy(inCode, 4, outCode, 0, 4);
            int two = bytesToInt(outCode);
            System.arraycopy(inCode, 8, outCode, 0, 4);
            int three = bytesToInt(outCode);
            System.arraycopy(inCode, 12, outCode, 0, 4);
            int four = bytesToInt(outCode);
            System.arraycopy(inCode, 16, adc, 0, 2);
            int adcValue = bytesToInt(adc);
            // The five values go to the view under what 2. Then, for example, ADC bytes {0x10,
            // 0x02} give 528, which is sent to the server, and its voltage arrives later as what 3
            // on the same message.
            sendWithData(message, 2, new Integer[]{one, two, three, four, adcValue});
            if (adcValue != 0) {
                requestVoltage(message, adcValue);
            }
        }
    }

    private void handleScanResult(Message message, int state, BleDevice bleDevice) {
        // Scan state 2 stops the scan and connects to that device's MAC address. States 3 and 4
        // each send -2 with an error text, recycled, and other states are ignored.
        switch (state) {
            case 2:
                BleConnector.getInstance().stopScan();
                BleConnector.getInstance().connect(bleDevice.getMac());
                break;
            case 3:
                sendRecycledWithData(message, -2, "扫描设备失败");
                break;
            case 4:
                sendRecycledWithData(message, -2, "超时未扫描到设备");
                break;
        }
    }
}
