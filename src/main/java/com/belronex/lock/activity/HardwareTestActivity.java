/*
 * Shows a hardware test screen of eighteen labelled numeric fields, scans for a device through
 * AutoTestPresenter and sends the typed values to it as one int block. initData starts the scan at
 * once when location permission is present, or after requestLocationPermission obtains it. It then
 * labels every row, refills each field from SPUtils under a per-row key, and wires a focus chain
 * so that a full field hands focus to the next. Tapping the send text runs sendKeys, which parses,
 * persists and sends the values with a rising counter. The presenter answers through handleEvent,
 * which updates the connection label, restarts the scan after a disconnect and stacks device
 * responses newest first.
 */
package com.belronex.lock.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;
import com.orhanobut.logger.Logger;

import com.belronex.lock.R;
import com.belronex.lock.presenter.AutoTestPresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.List;

import me.jessyan.art.mvp.Message;

/**
 * MVP view bound to AutoTestPresenter; the presenter reports back only through handleEvent, so
 * every connection and response change on screen passes through that switch.
 */
public class HardwareTestActivity extends BaseMvpActivity<AutoTestPresenter> implements IView {

    /**
     * Each of these eighteen row containers holds a tv_title label and an et editor that initData
     * looks up inside it; HardwareTestActivity_ViewBinding fills them, so they are null before
     * binding and again after unbind.
     */
    @BindView(R.id.view_high)
    public View viewHigh;
    @BindView(R.id.view_low)
    public View viewLow;
    @BindView(R.id.view_1)
    public View view1;
    @BindView(R.id.view_2)
    public View view2;
    @BindView(R.id.view_3)
    public View view3;
    @BindView(R.id.view_4)
    public View view4;
    @BindView(R.id.view_5)
    public View view5;
    @BindView(R.id.view_6)
    public View view6;
    @BindView(R.id.view_7)
    public View view7;
    @BindView(R.id.view_8)
    public View view8;
    @BindView(R.id.view_9)
    public View view9;
    @BindView(R.id.view_xinghao)
    public View viewXinghao;
    @BindView(R.id.view_0)
    public View view0;
    @BindView(R.id.view_jinghao)
    public View viewJinghao;
    @BindView(R.id.view_chongdian)
    public View viewChongdian;
    @BindView(R.id.view_fangdian)
    public View viewFangdian;
    @BindView(R.id.view_backup1)
    public View viewBackup1;
    @BindView(R.id.view_backup2)
    public View viewBackup2;
    /**
     * Tapping this text is the only trigger for sendKeys.
     */
    @BindView(R.id.tv_send)
    public TextView mTvSend;
    /**
     * Connection label; handleEvent switches it between black text for connected and red text for
     * disconnected.
     */
    @BindView(R.id.tv_state)
    public TextView mTvState;
    /**
     * Device responses accumulate here, with the newest line on top.
     */
    @BindView(R.id.tv_response)
    public TextView mTvResponse;
    /**
     * Values from the last sendKeys call, one per row; sendKeys writes the same values to SPUtils
     * so that the next initData shows them again.
     */
    public int keyHigh, keyLow, key1, key2, key3, key4, key5, key6, key7, key8, key9, key0, chargeValue, dischargeValue, backupValue1, backupValue2, keyStar, keyHash;
    /**
     * Pre-incremented before each send, so the first block carries 2 and each later block one
     * more; a new activity instance starts again from 1.
     */
    public int messageCounter = 1;

    /**
     * Supplies the layout that holds every view bound by HardwareTestActivity_ViewBinding.
     */
    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_hardware_test;
    }

    /**
     * Runs with the layout already bound; it starts the device scan, gives every row its label and
     * stored value, and chains focus from field to field.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Shows the disconnected state until handleEvent receives the connect code.
        mTvState.setText("设备未连接……");
        // Only one of the two branches starts the scan now; without permission the scan waits for
        // onRequestPermissionSuccess, and a refusal leaves the screen disconnected.
        if (!hasLocationPermission()) {
            requestLocationPermission();
        } else {
            presenter.startScan(Message.obtain(this, 0, "YONG"));
        }

        // Every row reuses the same child ids, so each lookup goes through its own container
        // rather than the activity, which would find only one match.
        TextView tvTitle1 = viewHigh.findViewById(R.id.tv_title);
        tvTitle1.setText("高:");

        TextView tvTitle2 = viewLow.findViewById(R.id.tv_title);
        tvTitle2.setText("低:");

        TextView tvTitle3 = view1.findViewById(R.id.tv_title);
        tvTitle3.setText("1:");

        TextView tvTitle4 = view2.findViewById(R.id.tv_title);
        tvTitle4.setText("2:");

        TextView tvTitle5 = view3.findViewById(R.id.tv_title);
        tvTitle5.setText("3:");

        TextView tvTitle6 = view4.findViewById(R.id.tv_title);
        tvTitle6.setText("4:");

        TextView tvTitle7 = view5.findViewById(R.id.tv_title);
        tvTitle7.setText("5:");

        TextView tvTitle8 = view6.findViewById(R.id.tv_title);
        tvTitle8.setText("6:");

        TextView tvTitle9 = view7.findViewById(R.id.tv_title);
        tvTitle9.setText("7:");

        TextView tvTitle10 = view8.findViewById(R.id.tv_title);
        tvTitle10.setText("8:");

        TextView tvTitle11 = view9.findViewById(R.id.tv_title);
        tvTitle11.setText("9:");

        TextView tvTitle12 = view0.findViewById(R.id.tv_title);
        tvTitle12.setText("0:");

        TextView tvTitle13 = viewJinghao.findViewById(R.id.tv_title);
        tvTitle13.setText("#:");

        TextView tvTitle14 = viewXinghao.findViewById(R.id.tv_title);
        tvTitle14.setText("*:");

        TextView tvTitle15 = viewChongdian.findViewById(R.id.tv_title);
        tvTitle15.setText("充电:");

        TextView tvTitle16 = viewFangdian.findViewById(R.id.tv_title);
        tvTitle16.setText("放电:");

        TextView tvTitle17 = viewBackup1.findViewById(R.id.tv_title);
        tvTitle17.setText("备用1:");

        TextView tvTitle18 = viewBackup2.findViewById(R.id.tv_title);
        tvTitle18.setText("备用2:");

        // Editors in send order: the "*:" row sits between 9 and 0, and the "#:" row comes after
        // 0. The focus chain and the array built in sendKeys use this same order.
        EditText etHigh = viewHigh.findViewById(R.id.et);
        EditText etLow = viewLow.findViewById(R.id.et);
        EditText et1 = view1.findViewById(R.id.et);
        EditText et2 = view2.findViewById(R.id.et);
        EditText et3 = view3.findViewById(R.id.et);
        EditText et4 = view4.findViewById(R.id.et);
        EditText et5 = view5.findViewById(R.id.et);
        EditText et6 = view6.findViewById(R.id.et);
        EditText et7 = view7.findViewById(R.id.et);
        EditText et8 = view8.findViewById(R.id.et);
        EditText et9 = view9.findViewById(R.id.et);
        EditText et0 = view0.findViewById(R.id.et);
        EditText etJinghao = viewJinghao.findViewById(R.id.et);
        EditText etXinghao = viewXinghao.findViewById(R.id.et);
        EditText etChongdian = viewChongdian.findViewById(R.id.et);
        EditText etFangdian = viewFangdian.findViewById(R.id.et);
        EditText etBackup1 = viewBackup1.findViewById(R.id.et);
        EditText etBackup2 = viewBackup2.findViewById(R.id.et);

        // Each key falls back to 0 when nothing is stored, so a first run shows 0 in every field;
        // sendKeys writes these same keys back.
        etHigh.setText(String.valueOf(SPUtils.getInstance().getInt("HIGH", 0)));
        etLow.setText(String.valueOf(SPUtils.getInstance().getInt("LOW", 0)));
        et1.setText(String.valueOf(SPUtils.getInstance().getInt("1", 0)));
        et2.setText(String.valueOf(SPUtils.getInstance().getInt("2", 0)));
        et3.setText(String.valueOf(SPUtils.getInstance().getInt("3", 0)));
        et4.setText(String.valueOf(SPUtils.getInstance().getInt("4", 0)));
        et5.setText(String.valueOf(SPUtils.getInstance().getInt("5", 0)));
        et6.setText(String.valueOf(SPUtils.getInstance().getInt("6", 0)));
        et7.setText(String.valueOf(SPUtils.getInstance().getInt("7", 0)));
        et8.setText(String.valueOf(SPUtils.getInstance().getInt("8", 0)));
        et9.setText(String.valueOf(SPUtils.getInstance().getInt("9", 0)));
        etXinghao.setText(String.valueOf(SPUtils.getInstance().getInt("xinghao", 0)));
        et0.setText(String.valueOf(SPUtils.getInstance().getInt("0", 0)));
        etJinghao.setText(String.valueOf(SPUtils.getInstance().getInt("jinghao", 0)));
        etChongdian.setText(String.valueOf(SPUtils.getInstance().getInt("chongdian", 0)));
        etFangdian.setText(String.valueOf(SPUtils.getInstance().getInt("fangdian", 0)));
        etBackup1.setText(String.valueOf(SPUtils.getInstance().getInt("backup1", 0)));
        etBackup2.setText(String.valueOf(SPUtils.getInstance().getInt("backup2", 0)));

        // Focus chain: each watcher acts only in afterTextChanged and moves focus on when its
        // field holds exactly five characters. For example, typing the fifth digit of 12345 in
        // etHigh moves the cursor to etLow, while a paste that makes the text longer than five
        // does not move it.
        etHigh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 5) {
                    etLow.requestFocus();
                }
            }
        });
        etLow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 5) {
                    et1.requestFocus();
                }
            }
        });
        et1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 5) {
                    et2.requestFocus();
                }
            }
        });
        et2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 5) {
                    et3.requestFocus();
                }
            }
        });
        et3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 5) {
                    et4.requestFocus();
                }
            }
        });
        et4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 5) {
                    et5.requestFocus();
                }
            }
        });
        et5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 5) {
                    et6.requestFocus();
                }
            }
        });
        et6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 5) {
                    et7.requestFocus();
                }
            }
        });
        et7.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 5) {
                    et8.requestFocus();
                }
            }
        });
        et8.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 5) {
                    et9.requestFocus();
                }
            }
        });
        et9.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 5) {
                    etXinghao.requestFocus();
                }
            }
        });
        etXinghao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 5) {
                    et0.requestFocus();
                }
            }
        });
        et0.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 5) {
                    etJinghao.requestFocus();
                }
            }
        });
        etJinghao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 5) {
                    etChongdian.requestFocus();
                }
            }
        });
        etChongdian.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The charge and discharge rows advance at three characters instead of five.
                if (s.length() == 3) {
                    etFangdian.requestFocus();
                }
            }
        });
        etFangdian.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 3) {
                    etBackup1.requestFocus();
                }
            }
        });
        etBackup1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // etBackup2 has no watcher, so the chain ends at the last field and the user taps
                // send from there.
                if (s.length() == 5) {
                    etBackup2.requestFocus();
                }
            }
        });
        // The editors are locals of initData, so the lambda captures them and passes them to
        // sendKeys, which has no fields that reach them.
        mTvSend.setOnClickListener(view -> sendKeys(etHigh, etLow, et1, et2, et3, et4, et5, et6, et7, et8, et9, etXinghao, et0, etJinghao, etChongdian, etFangdian, etBackup1, etBackup2, view));
    }

    /**
     * Either coarse or fine location counts as granted here, although requestLocationPermission
     * asks only for fine.
     */
    public final boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Handles presenter messages by their code in msg.what. Codes without a case are only logged.
     */
    @Override
    public void handleEvent(@NonNull Message msg) {
        // Every code is logged before dispatch, including the ones that no case handles.
        Logger.d("msg what --->" + msg.what);
        switch (msg.what) {
            // device connected
            case -26:
                mTvState.setText("设备已连接");
                mTvState.setTextColor(Color.BLACK);
                break;

            // device disconnected or connection failed: reconnect
            case -19:
            case -9:
                mTvState.setText("设备未连接");
                mTvState.setTextColor(Color.RED);
                // Each disconnect or failed connection starts a new scan with the same arguments
                // as initData, so every such code triggers another connection attempt.
                presenter.startScan(Message.obtain(HardwareTestActivity.this, 0, "YONG"));
                break;

            // response received from the device
            case -28:
                // msg.obj is cast to String, so the presenter must deliver this code with a String
                // payload.
                String response = (String) msg.obj;
                String tempPrevious = mTvResponse.getText().toString();
                // Prepending keeps the newest response on the first line; previous text "A" plus
                // response "B" becomes "B\nA".
                mTvResponse.setText(response + "\n" + tempPrevious);
                break;

            // writing data failed
            case -23:
                ToastUtils2.show("数据写入失败");
                break;

            default:
                break;
        }
    }

    /**
     * Left empty, so plain text messages are dropped and this screen reports only through
     * handleEvent and toasts.
     */
    @Override
    public void showMessage(@NonNull String message) {

    }

    /**
     * Returns a new AutoTestPresenter built from the application component; every scan and send
     * call in this activity goes through it.
     */
    @Override
    @Nullable
    public AutoTestPresenter createPresenter() {
        return new AutoTestPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    /**
     * Asks for fine location through RxPermissions. Only success starts the scan; a plain denial
     * shows a toast, and a denial with "never ask again" shows nothing and starts nothing.
     */
    public final void requestLocationPermission() {
        me.jessyan.art.utils.PermissionUtil.requestPermission(new me.jessyan.art.utils.PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissionsToRequest) {

            }

            @Override
            public void onRequestPermissionFailure(List<String> permissionsDenied) {
                ToastUtils2.show("请给予位置权限，否则无法扫描到蓝牙设备");
            }

            // Runs in place of the startScan branch that initData skipped for lack of permission.
            @Override
            public void onRequestPermissionSuccess() {
                // Same connect call as in initData, made once the grant arrives.
                presenter.startScan(Message.obtain(HardwareTestActivity.this, 0, "YONG"));
            }
        }, new RxPermissions(this), ArtUtils.obtainAppComponentFromContext(this).rxErrorHandler(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Reads all eighteen editors, stores each value in its field and in SPUtils, then hands one
     * int array to the presenter as message code 1; the view argument is not read.
     */
    private void sendKeys(EditText etHigh, EditText etLow, EditText et1, EditText et2, EditText et3, EditText et4, EditText et5, EditText et6, EditText et7, EditText et8, EditText et9, EditText etXinghao, EditText et0, EditText etJinghao, EditText etChongdian, EditText etFangdian, EditText etBackup1, EditText etBackup2, View view) {
        // Text that is blank or only spaces counts as 0, and other text is trimmed before parsing,
        // so " 42 " gives 42 and "" gives 0.
        keyHigh = Integer.parseInt(etHigh.getText().toString().trim().isEmpty() ? "0" : etHigh.getText().toString().trim());
        keyLow = Integer.parseInt(etLow.getText().toString().trim().isEmpty() ? "0" : etLow.getText().toString().trim());
        key1 = Integer.parseInt(et1.getText().toString().trim().isEmpty() ? "0" : et1.getText().toString().trim());
        key2 = Integer.parseInt(et2.getText().toString().trim().isEmpty() ? "0" : et2.getText().toString().trim());
        key3 = Integer.parseInt(et3.getText().toString().trim().isEmpty() ? "0" : et3.getText().toString().trim());
        key4 = Integer.parseInt(et4.getText().toString().trim().isEmpty() ? "0" : et4.getText().toString().trim());
        key5 = Integer.parseInt(et5.getText().toString().trim().isEmpty() ? "0" : et5.getText().toString().trim());
        key6 = Integer.parseInt(et6.getText().toString().trim().isEmpty() ? "0" : et6.getText().toString().trim());
        key7 = Integer.parseInt(et7.getText().toString().trim().isEmpty() ? "0" : et7.getText().toString().trim());
        key8 = Integer.parseInt(et8.getText().toString().trim().isEmpty() ? "0" : et8.getText().toString().trim());
        key9 = Integer.parseInt(et9.getText().toString().trim().isEmpty() ? "0" : et9.getText().toString().trim());
        keyStar = Integer.parseInt(etXinghao.getText().toString().trim().isEmpty() ? "0" : etXinghao.getText().toString().trim());
        key0 = Integer.parseInt(et0.getText().toString().trim().isEmpty() ? "0" : et0.getText().toString().trim());
        keyHash = Integer.parseInt(etJinghao.getText().toString().trim().isEmpty() ? "0" : etJinghao.getText().toString().trim());
        chargeValue = Integer.parseInt(etChongdian.getText().toString().trim().isEmpty() ? "0" : etChongdian.getText().toString().trim());
        dischargeValue = Integer.parseInt(etFangdian.getText().toString().trim().isEmpty() ? "0" : etFangdian.getText().toString().trim());
        backupValue1 = Integer.parseInt(etBackup1.getText().toString().trim().isEmpty() ? "0" : etBackup1.getText().toString().trim());
        backupValue2 = Integer.parseInt(etBackup2.getText().toString().trim().isEmpty() ? "0" : etBackup2.getText().toString().trim());

        // Values are saved before sending, so they stay stored even when handleEvent later reports
        // that writing to the device failed.
        SPUtils.getInstance().put("HIGH", keyHigh);
        SPUtils.getInstance().put("LOW", keyLow);
        SPUtils.getInstance().put("1", key1);
        SPUtils.getInstance().put("2", key2);
        SPUtils.getInstance().put("3", key3);
        SPUtils.getInstance().put("4", key4);
        SPUtils.getInstance().put("5", key5);
        SPUtils.getInstance().put("6", key6);
        SPUtils.getInstance().put("7", key7);
        SPUtils.getInstance().put("8", key8);
        SPUtils.getInstance().put("9", key9);
        SPUtils.getInstance().put("xinghao", keyStar);
        SPUtils.getInstance().put("0", key0);
        SPUtils.getInstance().put("jinghao", keyHash);
        SPUtils.getInstance().put("chongdian", chargeValue);
        SPUtils.getInstance().put("fangdian", dischargeValue);
        SPUtils.getInstance().put("backup1", backupValue1);
        SPUtils.getInstance().put("backup2", backupValue2);

        // The block holds 19 ints: index 0 is the counter after increment, followed by the 18
        // values in editor order. The first press sends [2, keyHigh, keyLow, key1, …], and the
        // next press starts with 3.
        presenter.sendDataBlock(Message.obtain(HardwareTestActivity.this, 1, new int[]{++messageCounter, keyHigh, keyLow, key1, key2, key3, key4, key5, key6, key7, key8, key9, keyStar, key0, keyHash, chargeValue, dischargeValue, backupValue1, backupValue2}));
    }
}
