/*
 * Manages the real-name cloud keys tied to one ID card, in two modes picked by the scene extra,
 * where scene 2 handles cloud fingerprints. cardList is loaded through the presenter. Every reply
 * (load on what 0, delete on 1, add to cloud on 2) carries the whole new list, which
 * refreshCloudKeys copies into place. Each row's swipe menu offers adding to the cloud list (scene
 * 1 only) and deleting. The add button leads through a first step and a finger picker into the add
 * screens, and their OK results trigger a reload.
 */
package com.belronex.lock.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.RealNameAuthKeyResponse;
import com.belronex.lock.presenter.CloudKeyPresenter;
import com.belronex.lock.widgets.adapter.RealNameAuthKeyAdapter;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class RealNameAuthCloudKeyActivity extends BaseMvpActivity<CloudKeyPresenter> implements IView {
    @BindView(R.id.tv_menu)
    public TextView mTvMenu;
    @BindView(R.id.rv)
    public SwipeRecyclerView mRv;

    /**
     * Read from the scene extra in initData; when it is 2, the title, the add flow and the swipe
     * menu switch to fingerprint handling.
     */
    public int scene = 1;
    /**
     * The adapter gets this same list, so it is cleared and refilled in place and never
     * reassigned.
     */
    public final List<RealNameAuthKeyResponse.DataBean> cardList = new ArrayList<>();
    public RealNameAuthKeyAdapter adapter;
    public long idCardId;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    /**
     * The identity-info menu is shown only when this is true and scene is 1.
     */
    public boolean self;
    public static final List<String> fingerNames = new ArrayList<>();
    public String name;
    /**
     * Set once the first add step (request code 0) returns OK, so later taps on add go straight to
     * the finger picker.
     */
    public boolean fingerAdded;

    @OnClick(R.id.tv_add)
    public void onClick(View view) {
        // In scene 1 the first add passes an extras-only intent to checkCameraPermissionThen with
        // request code 0; scene 2 always opens the picker directly.
        if (scene == 1) {
            if (fingerAdded) {
                showFingerPicker();
            } else {
                Intent intent = new Intent();
                intent.putExtra("id_card_id", idCardId);
                intent.putExtra("mode", 1);
                intent.putExtra("me", self);
                intent.putExtra("name", name);
                checkCameraPermissionThen(intent, this, 0);
            }
        } else {
            showFingerPicker();
        }

    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_real_name_auth_cloud_key;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        self = getIntent().getBooleanExtra("self", false);
        idCardId = getIntent().getLongExtra("id_card_id", 0);
        scene = getIntent().getIntExtra("scene", 1);
        name = getIntent().getStringExtra("name");
        // The identity-info menu opens MyIdActivity for this ID card.
        if (self && scene == 1) {
            mTvMenu.setVisibility(View.VISIBLE);
            mTvMenu.setText("身份信息");
            mTvMenu.setOnClickListener(this::openIdCard);
        }
        DefaultItemDecoration divider = new DefaultItemDecoration(0xFFE0E0E0);
        mRv.addItemDecoration(divider);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RealNameAuthKeyAdapter(cardList);
        // The swipe creator and the menu listener are both set before setAdapter.
        mRv.setSwipeMenuCreator((left, right, position)
                -> createSwipeMenu(left, right, position));
        mRv.setOnItemMenuClickListener((menu, position)
                -> onMenuItemClick(menu, position));
        mRv.setAdapter(adapter);
        // The request carries idCardId and scene as an Object array; the list returns under what
        // 0.
        presenter.requestRealNameAuthKey(Message.obtain(this, 0, new Object[]{idCardId, scene}));
        // fingerNames is static, so it is cleared before refilling; otherwise each new open of
        // this screen would add the five names again.
        fingerNames.clear();
        fingerNames.add("大拇指");
        fingerNames.add("食指");
        fingerNames.add("中指");
        fingerNames.add("无名指");
        fingerNames.add("小指");
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                // Load, delete and add replies all carry the full list, so each one replaces
                // cardList rather than editing single rows.
                refreshCloudKeys((List<RealNameAuthKeyResponse.DataBean>) message.obj);
                break;
            case 1:
                ToastUtils2.show("钥匙删除成功");
                refreshCloudKeys((List<RealNameAuthKeyResponse.DataBean>) message.obj);
                break;
            case 2:
                ToastUtils2.show("已添加到云钥匙列表");
                refreshCloudKeys((List<RealNameAuthKeyResponse.DataBean>) message.obj);
                break;
            case -1:
                ToastUtils2.show((String) message.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the first add step, 1 is AddCloudKeyActivity and 2 is
        // AddFingerprintActivity; the last two reload the list on OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    fingerAdded = true;
                    showFingerPicker();
                    break;
                case 1:
                case 2:
                    presenter.requestRealNameAuthKey(Message.obtain(this, 0, new Object[]{idCardId, scene}));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    @Nullable
    public CloudKeyPresenter createPresenter() {
        return new CloudKeyPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(@NonNull String url) {

    }

    /**
     * A null or empty list leaves cardList empty, and the adapter is told to redraw in every case.
     */
    public final void refreshCloudKeys(List<RealNameAuthKeyResponse.DataBean> list) {
        cardList.clear();
        if (list != null && !list.isEmpty()) {
            cardList.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only scene 2 changes the title, which is set again on each start.
        if (scene == 2) {
            mTvTitle.setText("云指纹");
        }
    }

    /**
     * The parameter named viewType is the row's adapter position: it is used for getItemViewType
     * and to index cardList, and rows whose view type is not 1 get no menu. Example: a scene-1 row
     * not yet in the cloud gets "add" at index 0 and delete at index 1, while any other row gets
     * only delete at index 0.
     */
    private void createSwipeMenu(SwipeMenu left, SwipeMenu right, int viewType) {
        if (adapter.getItemViewType(viewType) != 1) {
            return;
        }
        // Keys that are not yet in the cloud list get an extra "add" item
        if (!cardList.get(viewType).isIs_cloud() && scene == 1) {
            SwipeMenuItem item
                    = new SwipeMenuItem(this);
            item.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            item.setWidth(SizeUtils.dp2px(80f));
            item.setTextColor(Color.WHITE);
            item.setText("加入云指纹");
            item.setBackgroundColor(Color.GRAY);
            right.addMenuItem(item);
        }
        SwipeMenuItem item
                = new SwipeMenuItem(this);
        item.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        item.setWidth(SizeUtils.dp2px(60f));
        item.setTextColor(Color.WHITE);
        item.setText("删除");
        item.setBackgroundColor(Color.RED);
        right.addMenuItem(item);
    }

    /**
     * Because the menu layout differs per row, index 0 means "add" only for a scene-1 row not yet
     * in the cloud. For a row already in the cloud, index 0 is delete, so is_cloud is checked
     * again; scene 2 rows have only delete.
     */
    private void onMenuItemClick(SwipeMenuBridge menu, int viewType) {
        menu.closeMenu();
        if (scene == 2) {
            menu.closeMenu();
            confirmDelete(viewType);
            return;
        }
        // Menu item 0 adds the key to the cloud list unless it is already there
        if (menu.getPosition() == 0) {
            RealNameAuthKeyResponse.DataBean bean = cardList.get(viewType);
            if (bean.isIs_cloud()) {
                confirmDelete(viewType);
            } else {
                long id = bean.getId();
                // The sync reply returns under what 2 with the refreshed list and shows the added
                // toast.
                presenter.syncCloudKey(Message.obtain(this, 2, new Object[]{id, idCardId}));
            }
        } else {
            confirmDelete(viewType);
        }
    }

    public final void confirmDelete(int viewType) {
        // Deletion runs only after the confirm button; the row index is captured now and looked up
        // in cardList only when confirm is pressed.
        DialogUtils.showTextConfirmDialog(this, "确认删除该云钥匙", "取消", "确认",
                ResourcesCompat.getColor(getResources(), R.color.colorAccent, null), (View view) -> deleteCloudKey(viewType, view));
    }

    private void deleteCloudKey(int viewType, View view) {
        RealNameAuthKeyResponse.DataBean dataBean = cardList.get(viewType);
        // The key is identified by its finger characteristic id, not by getId, and the reply
        // returns under what 1.
        presenter.deleteAuthCloudKey(Message.obtain(this, 1, new Object[]{dataBean.getId_card_finger_characteristic_id(), idCardId}));
    }

    private void openIdCard(View view) {
        Intent intent = new Intent(this, MyIdActivity.class);
        intent.putExtra("id", idCardId);
        startActivity(intent);
    }

    public final void showFingerPicker() {
        // The picker's first-column index, 0 to 4 in the order added here, becomes the finger
        // value sent on.
        List<String> fingers = new ArrayList<>();
        fingers.add("大拇指");
        fingers.add("食指");
        fingers.add("中指");
        fingers.add("无名指");
        fingers.add("小指");
        com.bigkoo.pickerview.view.OptionsPickerView pvCustomOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, (options1, options2, options3, v)
                -> onFingerSelected(options1, options2, options3, v))
                .setDividerColor(0xFFDDDDDD).setLineSpacingMultiplier(2.5f)
                .setTypeFace(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular))
                .setCancelColor(0xFF108EE9).setSubmitText("确认")
                .setCancelText("取消").setTextColorCenter(Color.BLACK).setTextColorOut(0xFF999999).setContentTextSize(17)
                .setSubmitColor(0xFF108EE9).setSubCalSize(17).build();

        pvCustomOptions.setPicker(fingers);
        pvCustomOptions.show();
    }

    private void onFingerSelected(int options1, int options2, int options3, View v) {
        if (scene == 2) {
            // Scene 2 reuses the intent that started this screen, so its extras, such as
            // id_card_id, self, scene and name, go on to AddFingerprintActivity with the finger
            // index and type 6.
            Intent intent = getIntent();
            intent.putExtra("finger", options1);
            intent.putExtra("type", 6);
            intent.setComponent(new ComponentName(this, AddFingerprintActivity.class));
            startActivityForResult(intent, 2);
        } else {
            // Scene 1 builds a new intent and sends the chosen index under both "fingerprint" and
            // "finger".
            Intent intent = new Intent(this, AddCloudKeyActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("fingerprint", options1);
            intent.putExtra("id_card_id", idCardId);
            intent.putExtra("finger", options1);
            startActivityForResult(intent, 1);
        }

    }
}
