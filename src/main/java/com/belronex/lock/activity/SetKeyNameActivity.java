/*
 * Lets the user name a new lock key, then continues according to the key type read from the
 * intent. A fingerprint name is sent to LockPresenter for renaming, while an empty fingerprint
 * name just leaves the screen. A password or face name is passed, with the device extras, to
 * SetKeyPasswordActivity or AddFaceActivity for a result. Presenter events close the screen, show
 * an error toast or report a duplicate name, and a RESULT_OK from the next step is forwarded to
 * the caller. For a password key, a weakly held Handler opens the help screen after 500 ms while a
 * preference flag is true.
 */
package com.belronex.lock.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;
import com.blankj.utilcode.util.SPUtils;

import com.belronex.lock.R;
import com.belronex.lock.presenter.LockPresenter;
import com.belronex.lock.model.database.Key;

import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.mvp.IView;

import java.lang.ref.WeakReference;

import me.jessyan.art.mvp.Message;

public class SetKeyNameActivity extends BaseMvpActivity<LockPresenter> implements IView {
    @BindView(R.id.iv_menu)
    public ImageView mIvMenu;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.tv_add_title)
    public TextView mTvAddTitle;
    @BindView(R.id.tv_hint)
    public TextView mTvHint;
    @BindView(R.id.et_name)
    public EditText mEtName;
    @BindView(R.id.tv_next)
    public TextView mTvNext;
    // 0 指纹, 1 密码, 5 身份证, 6 人脸
    public int keyType;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_set_key_name;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        keyType = getIntent().getIntExtra("key_type", 0);
        // keyId defaults to 0 and the corresponding id to -1; both are captured by the Next lambda
        // instead of being stored in fields.
        long keyId = getIntent().getLongExtra("key_id", 0);
        long correspond_keyId = getIntent().getLongExtra("correspond_id", -1);

        setupViewsByType();

        mIvMenu.setOnClickListener(this::onMenuClicked);
        mTvNext.setOnClickListener(v -> onNextClicked(keyId, correspond_keyId, v));

        // The flag defaults to true and is only read in this class, so the help screen opens on
        // every visit until other code clears it.
        boolean first = SPUtils.getInstance().getBoolean("password_first_time", true);
        if (first && keyType == Key.TYPE_PASSWORD) {
            // The handler holds the activity weakly, so a pending message does not keep a finished
            // activity alive.
            DelayedJumpHandler handler = new DelayedJumpHandler(this);
            handler.sendEmptyMessageDelayed(0, 500);
        }

    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                // For a fingerprint key, onBackPressed also shows the success toast and sets
                // RESULT_OK.
                onBackPressed();
                break;
            case -1:
                // obj is cast to String; a null or empty value falls back to the no-network text.
                String error = (String) message.obj;
                ToastUtils2.showWithIcon(R.drawable.ic_close, TextUtils.isEmpty(error) ? "暂无网络" : error);
                break;
            case 1:
                // The duplicate-name toast depends on the key type; types without a case here,
                // such as 5, show nothing.
                switch (keyType) {
                    case 1:
                        ToastUtils2.show("该密码名称已存在");
                        break;
                    case 0:
                        ToastUtils2.show("该指纹名称已存在");
                        break;
                    case 6:
                        ToastUtils2.show("该人脸名称已存在");
                        break;
                }
                break;
        }
    }

    private void onMenuClicked(View v) {
        startActivity(
                new Intent(this, VirtualPasswordActivity.class),
                ActivityOptions.makeSceneTransitionAnimation(this, mIvMenu, "sharedView").toBundle());
    }

    private void onNextClicked(long keyId, long correspond_keyId, View v) {
        // Trimmed, so a name of only spaces counts as empty.
        String name = mEtName.getText().toString().trim();
        if (keyType == Key.TYPE_FINGERPRINT) {
            if (TextUtils.isEmpty(name)) {
                onBackPressed();
            } else {
                // Packs name, keyId and correspond_keyId in that order into the message for the
                // presenter.
                presenter.modifyKeyName(Message.obtain(this, 0, new Object[]{name, keyId, correspond_keyId}));
            }
        } else if (keyType == Key.TYPE_PASSWORD) {
            if (TextUtils.isEmpty(name)) {
                ToastUtils2.show("密码名称不能为空");
            } else {
                Intent intent = new Intent(this, SetKeyPasswordActivity.class);
                intent.putExtra("device_id", getIntent().getLongExtra("device_id", 0));
                intent.putExtra("device_mac", getIntent().getStringExtra("device_mac"));
                intent.putExtra("nb_feature", getIntent().getBooleanExtra("nb_feature", false));
                intent.putExtra("key_name", name);
                // Request code 0 marks the password screen and 1 the face screen, and
                // onActivityResult tells them apart.
                startActivityForResult(intent, 0);
            }
        } else if (keyType == Key.TYPE_FACE) {
            if (TextUtils.isEmpty(name)) {
                ToastUtils2.show("人脸名称不能为空");
            } else {
                Intent intent = new Intent(this, AddFaceActivity.class);
                intent.putExtra("device_id", getIntent().getLongExtra("device_id", 0));
                intent.putExtra("device_mac", getIntent().getStringExtra("device_mac"));
                intent.putExtra("nb_feature", getIntent().getBooleanExtra("nb_feature", false));
                intent.putExtra("key_name", name);
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result closes this screen with OK. A non-OK return from the face screen (code 1)
        // also closes it with OK, while a non-OK return from the password screen leaves the user
        // here.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // For a fingerprint key, leaving always reports success, including leaving with an empty
        // name from onNextClicked.
        if (keyType == Key.TYPE_FINGERPRINT) {
            ToastUtils2.show("指纹设置成功");
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is refreshed on every resume; only types 0, 1 and 6 set one.
        updateTitle();
    }

    public final void updateTitle() {
        switch (keyType) {
            case 0:
                mTvTitle.setText("添加门锁指纹");
                break;
            case 1:
                mTvTitle.setText("添加门锁密码");
                break;
            case 6:
                mTvTitle.setText("添加门锁人脸");
                break;
        }
    }

    public final void setupViewsByType() {
        switch (keyType) {
            case 1:
                mTvHint.setText("设置密码名称可以用来区分不同的密码");
                mTvAddTitle.setText("设置密码名称");
                mIvMenu.setVisibility(View.VISIBLE);
                mIvMenu.setImageResource(R.drawable.ic_menu_help);
                mTvNext.setText("完成");
                break;

            case 0:
                mTvHint.setText("设置指纹名称可以用来区分不同的指纹");
                mTvAddTitle.setText("设置指纹名称");
                mIvMenu.setVisibility(View.GONE);
                mTvNext.setText("完成");
                break;

            case 6:
                mTvHint.setText("设置人脸名称可以用来区分不同的人脸");
                mTvAddTitle.setText("设置人脸名称");
                mIvMenu.setVisibility(View.GONE);
                mTvNext.setText("完成");
                break;

            case 5:
                // The ID card type hides the hint instead of setting its text.
                mTvHint.setVisibility(View.GONE);
                mTvAddTitle.setText("身份证名称");
                mIvMenu.setVisibility(View.GONE);
                mTvNext.setText("完成");
                break;
        }
    }

    @Override
    @Nullable
    public LockPresenter createPresenter() {
        return new LockPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    /**
     * Static, so it holds no hidden reference to the activity, only the weak one below.
     */
    public static class DelayedJumpHandler extends Handler {
        public WeakReference<SetKeyNameActivity> activityRef;

        public DelayedJumpHandler(SetKeyNameActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // Does nothing once the activity has been collected; otherwise it opens the help
            // screen with the same shared-element transition used by the menu icon.
            if (activityRef.get() != null) {
                Intent intent = new Intent(activityRef.get(), VirtualPasswordActivity.class);
                activityRef.get().startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activityRef.get(), activityRef.get().mIvMenu, "sharedView").toBundle());
            }
        }
    }

}
