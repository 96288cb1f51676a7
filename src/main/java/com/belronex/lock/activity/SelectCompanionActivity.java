/*
 * Shows the companions enabled for a device, lets the user pick one or register a new one, and
 * returns the chosen id_card_id to the caller. initData reads mac, device_id and verify_mode from
 * the launching intent, sets up the list and the add menu, and asks AuthPresenter for the list,
 * which comes back through handleEvent. Picking a row and adding a companion both use request code
 * 0. onActivityResult then either returns that result directly (verify_mode 1) or, for verify_mode
 * 2, runs CheckIdCardActivity under request code 1 and returns after that. selectedIdCardId
 * carries the chosen id across these steps.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.baidu.idl.face.platform.FaceSDKManager;
import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;
import com.orhanobut.logger.Logger;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.CompanionResponse;
import com.belronex.lock.presenter.AuthPresenter;
import com.belronex.lock.widgets.CustomDividerItemDecoration;
import com.belronex.lock.widgets.adapter.CompanionAdapter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class SelectCompanionActivity extends BaseMvpActivity<AuthPresenter> implements IView {
    @BindView(R.id.rv)
    public RecyclerView mRv;
    @BindView(R.id.iv_menu)
    public ImageView mIvMenu;

    /**
     * The adapter holds this same list instance, so reloads must clear and refill it in place
     * rather than replace it.
     */
    public final List<CompanionResponse.DataBean> companions = new ArrayList<>();
    public CompanionAdapter adapter;
    public String mac;
    public long deviceId;
    /**
     * Defaults to 1 when the extra is absent. onActivityResult has branches only for 1 and 2, so
     * any other value leaves this screen open after request 0 returns.
     */
    public int verifyMode;
    /**
     * Stays 0 until a list row is clicked and is reset to 0 when adding a companion. A non-zero value wins
     * over any id_card_id returned by later screens.
     */
    public long selectedIdCardId;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_select_companion;
    }

    @Override
    public void initData(@Nullable Bundle state) {
        mac = getIntent().getStringExtra("mac");
        deviceId = getIntent().getLongExtra("device_id", 0);
        verifyMode = getIntent().getIntExtra("verify_mode", 1);

        mIvMenu.setImageResource(R.drawable.ic_add_merchant_manager);
        mIvMenu.setVisibility(View.VISIBLE);
        mIvMenu.setOnClickListener(view -> onMenuClick(view));

        Drawable divider = ResourcesCompat.getDrawable(getResources(), R.drawable.divider_transparent_20, null);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.addItemDecoration(new CustomDividerItemDecoration(this, 0, divider));
        // The adapter is built over the companions field, which is why handleEvent mutates that
        // list rather than assigning a new one.
        adapter = new CompanionAdapter(companions, true);
        mRv.setAdapter(adapter);
        // The list arrives in handleEvent under case 0, and failures arrive under case -1.
        presenter.enableCompanion(Message.obtain(this, 0, deviceId));
        // The adapter's add action and the toolbar menu both lead to the same registration flow.
        adapter.setOnAddListener(this::openAddCompanion);
    }

    private void onMenuClick(View view) {
        openAddCompanion();
    }

    public final void openAddCompanion() {
        Intent intent = new Intent(this, PostIDActivity.class);
        intent.putExtra("title", "同住人实名登记");
        intent.putExtra("me", false);
        intent.putExtra("mode", 2);
        // Request code 0 comes back to case 0 of onActivityResult. This path clears
        // selectedIdCardId, so mode 2 then reads the id from the result data.
        selectedIdCardId = 0;
        startActivityForResult(intent, 0);
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                // Every returned item is forced to status 2 before display. A null list is treated
                // like an empty one.
                List<CompanionResponse.DataBean> list = (List<CompanionResponse.DataBean>) message.obj;
                if (list != null) {
                    for (CompanionResponse.DataBean datum : list) {
                        datum.setStatus(2);
                    }
                }
                companions.clear();
                if (list != null && !list.isEmpty()) {
                    companions.addAll(list);
                    // The row listener is set again on each non-empty reload. It reads companions
                    // at click time, so a position always maps into the current list.
                    adapter.setOnItemClickListener((convertView, parent, viewHolder, position) -> {
                        Intent intent = new Intent();
                        // Recording the id here means a later verify_mode 2 result keeps this id,
                        // whatever id the returned data carries.
                        selectedIdCardId = companions.get(position).getId();
                        String name = companions.get(position).getName();
                        intent.putExtra("id_card_id", selectedIdCardId);
                        intent.putExtra("me", false);
                        intent.putExtra("name", name);
                        intent.putExtra("mode", 1);
                        // The row intent and request code 0 go through checkCameraPermissionThen,
                        // so a row result also arrives at case 0 of onActivityResult.
                        checkCameraPermissionThen(intent, SelectCompanionActivity.this, 0);
                    });
                }
                adapter.notifyDataSetChanged();
                // The menu shown in initData is hidden again whenever the list is empty.
                mIvMenu.setVisibility(companions.isEmpty() ? View.GONE : View.VISIBLE);
                break;
            case -1:
                // Failures are expected to carry their text as a String in message.obj.
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) message.obj);
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String state) {

    }

    @Nullable
    @Override
    public AuthPresenter createPresenter() {
        return new AuthPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, which leaves the screen open and
        // selectedIdCardId unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // companion registered or selected
                case 0:
                    if (verifyMode == 1) {
                        // verify_mode 1 passes the child's result intent back unchanged and
                        // closes.
                        setResult(resultCode, data);
                        finish();
                    } else if (verifyMode == 2) {
                        if (data != null) {
                            if (selectedIdCardId == 0) {
                                // Example: after adding through the menu, selectedIdCardId is 0,
                                // so an id of 57 in the data is used. After tapping a row with id
                                // 12, 12 is kept.
                                selectedIdCardId = data.getLongExtra("id_card_id", 0);
                            }
                            Logger.d("id card id ---------------> " + selectedIdCardId);
                            Intent intent = new Intent(this, CheckIdCardActivity.class);
                            intent.putExtra("mac", mac);
                            intent.putExtra("device_id", deviceId);
                            intent.putExtra("id_card_id", selectedIdCardId);
                            // Request code 1 routes the check result to case 1 below.
                            startActivityForResult(intent, 1);
                        } else {
                            // With no result data, only a toast is shown and the screen stays
                            // open.
                            ToastUtils2.show("用户id为空");
                        }
                    }
                    break;
                // id card check finished
                case 1:
                    // When an id is known, a fresh intent holding only id_card_id is returned.
                    // Otherwise the check screen's data is forwarded as is.
                    if (selectedIdCardId != 0) {
                        Intent intent = new Intent();
                        intent.putExtra("id_card_id", selectedIdCardId);
                        setResult(resultCode, intent);
                    } else {
                        setResult(resultCode, data);
                    }
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // The face SDK is released before the base class tears the activity down.
        FaceSDKManager.getInstance().release();
        super.onDestroy();
    }

}
