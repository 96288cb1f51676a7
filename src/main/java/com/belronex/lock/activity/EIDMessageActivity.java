/*
 * Shows the EID user's name and phone and serves as the hub for that user's ID card, fingerprint
 * key and two IC card lists. initData requests user info with what 1 and the "user_id" extra, and
 * handleEvent case 1 stores userInfo and fills the two text views. Every screen is opened with
 * this activity's own intent, so extras such as device_mac and user_id travel along. Extras added
 * for one tile also stay on that intent for later ones. Returning from request code 0 (the ID card
 * screen) reloads the user info.
 */
package com.belronex.lock.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.EIDUserInfoResponse;
import com.belronex.lock.presenter.EIDPresenter;

import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.mvp.IView;

import me.jessyan.art.mvp.Message;

public class EIDMessageActivity extends BaseMvpActivity<EIDPresenter> implements IView {
    @BindView(R.id.tv_name)
    public TextView mTvName;
    @BindView(R.id.tv_phone)
    public TextView mTvPhone;

    /**
     * Null until the first reply arrives, and the ID card tile does nothing while it is null.
     */
    public EIDUserInfoResponse.DataBean userInfo;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        long uid = getIntent().getLongExtra("user_id", 0);
        // what 1 makes the reply arrive at handleEvent case 1.
        Message m = Message.obtain(this, 1, uid);
        presenter.loadEidUserInfo(m);
    }

    @Nullable
    @Override
    public EIDPresenter createPresenter() {
        return new EIDPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void handleEvent(@NonNull Message msgEvent) {
        switch (msgEvent.what) {
            // Unlike the IC card list, an empty error text shows nothing at all.
            case -1: {
                String errorMsg = (String) msgEvent.obj;
                if(!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils2.show(errorMsg);
                }
            }
            break;
            case 1: {
                // Kept so the ID card tile can copy card details into the next screen's extras.
                userInfo = (EIDUserInfoResponse.DataBean) msgEvent.obj;
                mTvName.setText(userInfo.getName());
                mTvPhone.setText(userInfo.getMobile());
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code, not only RESULT_OK, so changes made on the ID card screen
        // show up even after a cancel.
        if (requestCode == 0) {
            long uid = getIntent().getLongExtra("user_id", 0);
            presenter.loadEidUserInfo(Message.obtain(this, 1, uid));
        }
    }

    @OnClick({R.id.card_id_card, R.id.card_fingerprint, R.id.card_encryption_ic_card,
            R.id.tv_menu, R.id.card_normal_ic_card})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_id_card: {
                // A tap before the user info has loaded is ignored.
                if (userInfo == null) {
                    break;
                }
                // Adds the card's id, uid and image URLs to the shared intent for
                // EIDIDCardActivity to read in its initData.
                Intent intent = getIntent();
                intent.setComponent(new ComponentName(this, EIDIDCardActivity.class));
                intent.putExtra("id_card_id", userInfo.getId_card().getId());
                intent.putExtra("uid", userInfo.getId_card().getUid());
                intent.putExtra("front_image", userInfo.getId_card().getFront_image());
                intent.putExtra("back_image", userInfo.getId_card().getBack_image());
                // Request code 0 is passed so that onActivityResult reloads the user info on
                // return.
                startActivityForResult(intent, 0);
            }
            break;
            case R.id.card_fingerprint: {
                Intent intent = getIntent();
                // The fingerprint tile launches without expecting a result, so nothing is reloaded
                // on return.
                intent.setComponent(new ComponentName(this, RealNameAuthCloudKeyActivity.class));
                startActivity(intent);
            }
            break;
            case R.id.card_encryption_ic_card: {
                Intent intent = getIntent();
                // 1 selects the encrypted list; EIDICCardActivity treats any non-zero value as
                // encrypted.
                intent.putExtra("ic_card_type", 1);
                intent.setComponent(new ComponentName(this, EIDICCardActivity.class));
                startActivity(intent);
            }
            break;
            case R.id.card_normal_ic_card: {
                Intent intent = getIntent();
                // 0 selects the normal list. It overwrites any earlier ic_card_type on the shared
                // intent.
                intent.putExtra("ic_card_type", 0);
                intent.setComponent(new ComponentName(this, EIDICCardActivity.class));
                startActivity(intent);
            }
            break;
            case R.id.tv_menu: {
                // The message carries no object. handleEvent acts only on what -1 and 1, so a
                // reply with what 0 changes nothing on screen.
                Message m = Message.obtain(this, 0);
                presenter.onCardIdle(m);
            }
            break;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_eid_message;
    }
}
