package com.belronex.lock.presenter;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import c.d.a.d.r;
import c.e.a.c.e_2;
import c.e.a.c.k_2;
import c.e.a.e.a_2;
import c.e.a.f.b_2;
import c.e.a.g.c_2;
import c.l.a.f.h_2;
import c.l.a.f.q_2;
import c.m.a.i_2;

import com.clj.fastble.data.BleDevice;
import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.entity.request.DeviceHWBody;
import com.belronex.lock.model.entity.request.KeepConnectCmdBody;
import com.belronex.lock.model.entity.request.RequestHardwareCmd;
import com.belronex.lock.model.entity.response.RequestCmdResponse;
import com.belronex.lock.model.entity.response.UpdateHardwareResponse;
import com.tbruyelle.rxpermissions2.RxPermissions;

import h.a.a.f.f_2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * Drives binding a lock over BLE, either straight to the MAC in msg.f or via a scan, then relays
 * frames between the device and the server. Codes written to msg.a: 0 bound, 1 no device found, 2
 * connect or hardware read failed, 3 disconnected, 4 request failed, 5 unknown state, 6 state 1, 7
 * server 500 or update-time failure, 8 success report failed, 9 Bluetooth off, 10 no mobile or
 * wifi network, 11 connecting, 12 timeout tick, 13/14/15 server codes 2100/2103/4001.
 */
public class BindPresenter extends BaseNormalPresenter<MainRepository> {

    public final RxPermissions permissions;

    public final MainHandler handler;

    /**
     * Hit count per accepted device, in first-seen order. Lookups rely on BleDevice equality.
     */
    public Map<BleDevice, Integer> scanResults = new LinkedHashMap<>();

    /**
     * Cleared by any 0x15 state except 3. Nothing here sets it back to true, so one presenter acts
     * on a final state only once.
     */
    public boolean awaitingKeepConnect = true;

    /**
     * Set when msg.f holds a MAC and never cleared here, so later startBind calls on this
     * presenter keep the direct-connect path.
     */
    public boolean addressGiven;

    /**
     * Guards finishBind so a result code is reported at most once per run.
     */
    public boolean finished;

    public BleDevice device;

    /**
     * Kept so a 0x08 frame from the device can make it resend the last keep-connect command.
     */
    public String command;

    /**
     * Read from the Device Information hardware revision characteristic. It must be set before
     * requestKeepConnectForBind sends it.
     */
    public String hardware;

    public static class MainHandler extends Handler {

        public MainHandler(BindPresenter presenter) {
            new WeakReference<>(presenter);
        }

    }

    public RxErrorHandler errorHandler;

    public BindPresenter(h.a.a.b.a.a_2 appComponent, RxPermissions rxPermissions) {
        super(appComponent.d().b(MainRepository.class));
        errorHandler = appComponent.e();
        permissions = rxPermissions;
        // A no-argument Handler binds to the constructing thread's looper, so every runnable below
        // runs on that thread.
        handler = new MainHandler(this);

        // Only adapter state changes are registered. onDestroy must unregister this receiver.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        c.l.a.d.i_2.b().registerReceiver(bluetoothReceiver, filter);
    }

    /**
     * Subscription success picks the flow: keep-connect when a MAC was given, the bind message
     * otherwise.
     */
    public final e_2 notifyCallback = new e_2() {
        @Override
        public void g() {
            i_2.b("onNotifySuccess ---> ");
            if (addressGiven) {
                reportKeepConnect();
            } else {
                reportBindMessage(msg);
            }
        }

        @Override
        public void f(a_2 exception) {
            i_2.b("onNotifyFailure ---> " + exception.d());
        }

        @Override
        public void e(byte[] data) {
            i_2.b("onCharacteristicChanged ---> " + c_2.g(data, true));
            if (h_2.f(data)) {
                if (h_2.g(data)) {
                    // Such frames go to the server only after reportBindMessage has written its
                    // command (step 22). The return keeps them out of the command switch in every
                    // case.
                    if (step == 22)
                        requestKeepConnectForBind(c_2.f(data), msg);
                    return;
                }
                // 第5个字节为命令字
                switch (data[4]) {
                    case 0x02:
                        postDeviceHardware(c_2.f(data), msg);
                        break;
                    case 0x08:
                        writeBytes(c_2.h(command));
                        break;
                    case 0x15:
                        handleKeepConnectState(data);
                        break;
                }
            } else {
                i_2.c("response data invalided --->");
                q_2.b(h_2.d(data));
            }
        }
    };

    public BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_OFF) {
                    finishBind(msg, 9);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        c.l.a.d.i_2.b().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info == null || (info.getType() != ConnectivityManager.TYPE_MOBILE && info.getType() != ConnectivityManager.TYPE_WIFI))
                    finishBind(msg, 10);
            }
        }
    };

    public Message msg;

    public void startBind(final Message msg) {
        this.msg = msg;
        finished = false;

        // A non-null MAC here skips scanning and connects directly.
        String mac = (String) msg.f;
        if (mac != null)
            addressGiven = true;

        // Denial only runs q_2.c. finishBind is not called, so msg gets no result code.
        f_2.b(new f_2.b_2() {
            @Override
            public void c() {
                if (addressGiven)
                    connectDevice(msg);
                else
                    scanDevices(msg);
            }

            @Override
            public void b(List<String> permissions) {
                q_2.c("请给予位置权限");
            }

            @Override
            public void a(List<String> permissions) {
                q_2.c("请给予位置权限");
            }
        }, permissions, errorHandler, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public final void scanDevices(Message msg) {
        b_2.a_2 builder = new b_2.a_2();
        builder.d(false, "LocK");
        builder = builder.e(30_000);
        c.e.a.a_2.n().w(builder.b());
        c.e.a.a_2.n().I(10_000);
        c.e.a.a_2.n().G(new c.e.a.c.i_2() {
            @Override
            public void d(List<BleDevice> scanResultList) {
                // Reached with nothing accepted means no device passed the filter.
                if (scanResults.isEmpty())
                    finishBind(msg, 1);
            }

            @Override
            public void b(boolean success) {
                // timeoutRunnable then repeats every 10 s until the handler is cleared.
                handler.postDelayed(timeoutRunnable, 10_000);
            }

            @Override
            public void a(BleDevice bleDevice) {

            }

            @Override
            public void c(BleDevice bleDevice) {
                // Only devices with e() above -51 and d() equal to "LocK" are counted.
                if (bleDevice.e() > -51 && "LocK".equals(bleDevice.d())) {
                    if (scanResults.isEmpty()) {
                        scanResults.put(bleDevice, 1);
                        // pickTargetMac() runs now, while this is the only entry, so the MAC is
                        // fixed. Hits counted during the 1 s delay don't change it.
                        handler.postDelayed(new ConnectRunnable(pickTargetMac(), msg), 1_000);
                    } else {
                        // containsKey uses BleDevice equality, while the loop matches on c(). The
                        // stored key gets the latest e() and one more hit.
                        if (scanResults.containsKey(bleDevice)) {
                            Set<BleDevice> bleDevices = scanResults.keySet();
                            for (BleDevice tmp : bleDevices) {
                                if (tmp.c().equals(bleDevice.c())) {
                                    tmp.g(bleDevice.e());
                                    int value = scanResults.get(tmp) + 1;
                                    scanResults.put(tmp, value);
                                    return;
                                }
                            }
                        } else {
                            scanResults.put(bleDevice, 1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Needs at least one entry. With exactly one, its c() is returned without sorting.
     */
    public final String pickTargetMac() {
        if (scanResults.size() == 1) {
            Set<BleDevice> bleDevices = scanResults.keySet();
            for (BleDevice tmp : bleDevices) {
                return tmp.c();
            }
            return null;
        }

        // 按命中次数排序，再按信号强度排序
        List<Map.Entry<BleDevice, Integer>> list = new LinkedList<>(scanResults.entrySet());
        // Ascending by count, so entry 0 holds the smallest count.
        Collections.sort(list, (entry, t1) -> entry.getValue() - t1.getValue());
        int max = list.get(0).getValue();
        int flag;
        for (flag = 0; flag < list.size() && list.get(flag).getValue() >= max; flag++) {
        }

        if (flag != 0) {
            list = list.subList(0, flag + 1);
            // Ascending by e() within the kept range.
            Collections.sort(list, (entry, t1) -> entry.getKey().e() - t1.getKey().e());
        }

        Map.Entry<BleDevice, Integer> target = list.get(0);
        return target.getKey().c();
    }

    /**
     * The MAC comes from msg.f. ConnectCallback takes over scan and connect events.
     */
    public final void connectDevice(Message msg) {
        String mac = (String) msg.f;
        b_2.a_2 builder = new b_2.a_2();
        builder.c(mac);
        builder = builder.e(30_000);
        c.e.a.a_2.n().w(builder.b());
        c.e.a.a_2.n().I(10_000);
        c.e.a.a_2.n().H(new ConnectCallback(this, msg));
    }

    public final void reportKeepConnect() {
        Map<String, String> params = new HashMap<>();
        params.put("token", r.d().h("token"));
        params.put("mac", device.c());
        // io handles the request. The later subscribeOn(main) makes doOnSubscribe run this::a on
        // the main thread, and results arrive on main. The other requests follow the same chain.
        b.requestKeepConnectCommand(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::a)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<RequestCmdResponse>(errorHandler) {
                    @Override
                    public void onNext(RequestCmdResponse requestCmdResponse) {
                        // A 401 returns without calling finishBind, so msg gets no code from this
                        // request.
                        if (requestCmdResponse.getCode() == 401)
                            return;
                        if (requestCmdResponse.isSuccess()) {
                            // Stored so a later 0x08 frame can resend it.
                            command = requestCmdResponse.getData();
                            writeBytes(c_2.h(requestCmdResponse.getData()));
                        } else {
                            finishBind(msg, 4);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        finishBind(msg, 4);
                    }
                });
    }

    /**
     * Sent on a 0x02 frame. Success reports code 0 with the returned id in msg.f. finished stays
     * false, so a later finishBind can still report.
     */
    public final void postDeviceHardware(String response, Message msg) {
        DeviceHWBody body = new DeviceHWBody();
        body.setCmd(response);
        body.setMac(device.c());
        body.setToken(r.d().h("token"));
        b.postDeviceHWModel(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::a)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<UpdateHardwareResponse>(errorHandler) {
                    @Override
                    public void onNext(UpdateHardwareResponse updateHardwareResponse) {
                        if (updateHardwareResponse.getCode() == 401)
                            return;
                        if (updateHardwareResponse.isSuccess()) {
                            msg.a = 0;
                            msg.f = updateHardwareResponse.getData().getId();
                            msg.c();
                        } else
                            finishBind(msg, 4);
                    }

                    @Override
                    public void onError(Throwable t) {
                        finishBind(msg, 4);
                    }
                });
    }

    public final void reportBindMessage(Message msg) {
        String token = r.d().h("token");
        b.requestReportBindMessageCmd(token)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::a)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<RequestCmdResponse>(errorHandler) {
                    @Override
                    public void onNext(RequestCmdResponse response) {
                        if (response.getCode() == 401)
                            return;
                        if (response.isSuccess()) {
                            String command = response.getData();
                            writeBytes(c_2.h(command));
                            // Set after the write so the device's reply frame is forwarded by the
                            // notify handler.
                            step = 22;
                        } else {
                            if (response.getCode() == 500)
                                finishBind(msg, 7);
                            else
                                finishBind(msg, 4);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        finishBind(msg, 4);
                    }
                });
    }

    public final void requestKeepConnectForBind(String response, Message msg) {
        String token = r.d().h("token");
        String mac = device.c();
        KeepConnectCmdBody body = new KeepConnectCmdBody();
        body.setCmd(response);
        body.setToken(token);
        body.setMac(mac);
        body.setHardware(hardware);
        b.requestKeepConnectCmdForBind(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::a)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<RequestCmdResponse>(errorHandler) {
                    @Override
                    public void onNext(RequestCmdResponse response) {
                        if (response.getCode() == 401)
                            return;
                        if (response.isSuccess()) {
                            String command = response.getData();
                            // Keep-alive begins at once. Step 20 stops further frames of that kind
                            // reaching the server.
                            handler.post(new KeepAliveRunnable(BindPresenter.this, command));
                            step = 20;
                        } else {
                            if (response.getCode() == 500)
                                finishBind(msg, 7);
                            else if (response.getCode() == 2100)
                                finishBind(msg, 13);
                            else if (response.getCode() == 2103) {
                                // Code 2103 returns its data to the caller in msg.f, 4001 its
                                // message.
                                msg.f = response.getData();
                                finishBind(msg, 14);
                            } else if (response.getCode() == 4001) {
                                msg.f = response.getMessage();
                                finishBind(msg, 15);
                            } else {
                                finishBind(msg, 4);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        finishBind(msg, 4);
                    }
                });
    }

    /**
     * Holds the presenter weakly so pending posts don't keep it alive. It re-posts itself every 2
     * s until the handler is cleared or the presenter is collected.
     */
    public static class KeepAliveRunnable implements Runnable {

        public WeakReference<BindPresenter> presenterRef;
        public String command;

        public KeepAliveRunnable(BindPresenter presenter, String command) {
            presenterRef = new WeakReference<>(presenter);
            this.command = command;
        }

        @Override
        public void run() {
            if (presenterRef.get() != null) {
                presenterRef.get().writeBytes(c_2.h(command));
                presenterRef.get().handler.postDelayed(this, 2_000);
            }
        }
    }

    /**
     * Used for keep-connect state 3. awaitingKeepConnect stays true so the next 0x15 frame is
     * judged again.
     */
    public final void requestUpdateTime() {
        String token = r.d().h("token");
        b.requestUpdateTimeCommand(token)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::a)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<RequestCmdResponse>(errorHandler) {
                    @Override
                    public void onNext(RequestCmdResponse response) {
                        if (response.getCode() == 401)
                            return;
                        if (response.isSuccess()) {
                            String command = response.getData();
                            writeBytes(c_2.h(command));
                        } else {
                            i_2.c("request unbind command error " + response.getMessage());
                            finishBind(msg, 7);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        i_2.c("request unbind command error " + t.getLocalizedMessage());
                        finishBind(msg, 7);
                    }
                });
    }

    /**
     * 0 at start, 22 after the bind message is written, 20 once keep-alive runs.
     */
    public int step;

    public final void handleKeepConnectState(byte[] response) {
        if (awaitingKeepConnect) {
            // State 2 reports success, 1 gives code 6, 3 retries after a time update, anything
            // else gives code 5.
            int state = h_2.i(response);
            if (state == 2) {
                awaitingKeepConnect = false;
                reportBindSuccess2(msg);
            } else if (state == 1) {
                awaitingKeepConnect = false;
                finishBind(msg, 6);
            } else if (state == 3) {
                requestUpdateTime();
            } else {
                awaitingKeepConnect = false;
                finishBind(msg, 5);
            }
        }
    }

    public final void reportBindSuccess2(Message msg) {
        RequestHardwareCmd body = new RequestHardwareCmd();
        body.setToken(r.d().h("token"));
        body.setMac(device.c());
        b.reportBindSuccess(body)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::a)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<RequestCmdResponse>(errorHandler) {
                    @Override
                    public void onNext(RequestCmdResponse response) {
                        if (response.getCode() == 401)
                            return;
                        if (response.isSuccess()) {
                            String command = response.getData();
                            // An empty command is only logged, so no code reaches msg.
                            if (TextUtils.isEmpty(command))
                                i_2.c("the response command 0x01 is error");
                            else
                                writeBytes(c_2.h(response.getData()));
                        } else {
                            finishBind(msg, 8);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        finishBind(msg, 8);
                    }
                });
    }

    /**
     * Silently drops data until a connect callback sets device, and when y(device) is false. Write
     * failures are only logged.
     */
    public final void writeBytes(byte[] data) {
        if (device == null)
            return;
        if (c.e.a.a_2.n().y(device)) {
            c.e.a.a_2.n().K(device,
                    "0000FFF0-0000-1000-8000-00805F9B34FB",
                    "0000FFF2-0000-1000-8000-00805F9B34FB",
                    data, new k_2() {
                        @Override
                        public void f(int p, int t, byte[] justWrite) {
                            i_2.b("write success ---> " + c_2.g(justWrite, true));
                        }

                        @Override
                        public void e(a_2 exception) {
                            i_2.b("write failure ---> " + exception.d());
                        }
                    });
        }
    }

    /**
     * Not final: sends code 12 through msg.d() and re-posts every 10 s without setting finished.
     * It stops when msg or msg.b() is null.
     */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (msg == null || msg.b() == null)
                return;
            handler.postDelayed(this, 10_000);
            msg.a = 12;
            msg.d();
        }
    };

    public class ConnectRunnable implements Runnable {

        public String mac;
        public Message message;

        public ConnectRunnable(String mac, Message msg) {
            this.mac = mac;
            this.message = msg;
        }

        @Override
        public void run() {
            // Clears every pending runnable, timeoutRunnable included, before connecting.
            handler.removeCallbacksAndMessages(null);
            // The same call onDestroy makes while the state is STATE_SCANNING.
            c.e.a.a_2.n().a();
            c.e.a.a_2.n().c(mac, new c.e.a.c.b_2() {
                @Override
                public void f() {
                    handler.removeCallbacksAndMessages(null);
                    // Progress only, so msg.d() is used rather than finishBind.
                    message.a = 11;
                    message.d();
                }

                @Override
                public void c(BleDevice bleDevice, a_2 exception) {
                    outerPresenter().finishBind(message, 2);
                }

                @Override
                public void d(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    // Must be set before any write, because writeBytes returns early while device
                    // is null.
                    device = bleDevice;
                    i_2.b("onConnectSuccess ---> ");

                    String s_uuid = "0000180A-0000-1000-8000-00805F9B34FB";
                    String c_uuid = "00002A27-0000-1000-8000-00805F9B34FB";

                    // Notifications on FFF1 are enabled only after the hardware read succeeds.
                    // Replies arrive there, while writes go to FFF2.
                    c.e.a.a_2.n().D(bleDevice, s_uuid, c_uuid, new c.e.a.c.f_2() {
                        @Override
                        public void f(byte[] data) {
                            hardware = new String(data);
                            i_2.b("hardware ---> " + hardware);
                            String s_uuid = "0000FFF0-0000-1000-8000-00805F9B34FB";
                            String c_uuid = "0000FFF1-0000-1000-8000-00805F9B34FB";

                            c.e.a.a_2.n().B(bleDevice, s_uuid, c_uuid, notifyCallback);
                        }

                        @Override
                        public void e(a_2 exception) {
                            outerPresenter().finishBind(message, 2);
                        }
                    });

                }

                @Override
                public void e(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                    i_2.b("onDisConnected ---> ");
                    outerPresenter().finishBind(message, 3);
                }
            });
        }

        final BindPresenter outerPresenter() {
            return BindPresenter.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before teardown so any finishBind reached afterwards reports nothing.
        finished = true;

        if (c.e.a.a_2.n().t() == c.e.a.d.b_2.STATE_SCANNING)
            c.e.a.a_2.n().a();
        c.e.a.a_2.n().e();
        c.e.a.a_2.n().d();
        handler.removeCallbacksAndMessages(null);
        c.l.a.d.i_2.b().unregisterReceiver(bluetoothReceiver);
    }

    public final void finishBind(Message msg, int code) {
        if (!finished) {
            // Without a target in msg.b() no code is sent, but cleanup still runs.
            if (msg != null && msg.b() != null) {
                msg.a = code;
                msg.c();
            }
            handler.removeCallbacksAndMessages(null);
            c.e.a.a_2.n().e();
            c.e.a.a_2.n().d();
        }
        finished = true;
    }


}
