/*
 * Shows a swipeable list of IC cards of one kind, picked by the "ic_card_type" extra (0 for normal
 * cards, any other value for encrypted ones). initData wires up the SwipeRecyclerView, then asks
 * the presenter for the list with message what 0 and a payload of a kind code, the device MAC and
 * the user id. handleEvent case 0 refills mData from the reply. Swiping a row shows a delete item;
 * confirming sends what 1 with the card id, and handleEvent case 1 fetches the list again. The add
 * button opens CollectorReadActivity, and the list is reloaded when it returns RESULT_OK.
 */
package com.belronex.lock.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;
import com.blankj.utilcode.util.SizeUtils;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.EIDICCardListResponse;
import com.belronex.lock.presenter.EIDPresenter;
import com.belronex.lock.widgets.adapter.EIDICCardAdapter;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.mvp.IView;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

/**
 * IC卡列表（普通/加密）
 */
public class EIDICCardActivity extends BaseMvpActivity<EIDPresenter> implements IView {
    @BindView(R.id.rv)
    public SwipeRecyclerView mRv;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;

    /**
     * Built over mData in initData, so it always renders whatever mData holds at the time
     * notifyDataSetChanged is called.
     */
    public EIDICCardAdapter mAdapter;
    /**
     * The adapter, the swipe menu and the delete path all index into this one list. It is cleared
     * and refilled in place, never reassigned, so the adapter keeps seeing it.
     */
    public List<EIDICCardListResponse.DataBean> mData = new ArrayList<>();
    /**
     * 0 means normal cards and any other value means encrypted cards. It decides the kind code
     * sent to the presenter, the "type" extra given to the reader screen and the title.
     */
    public int cardType = 0;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // ARGB colour of the divider drawn between rows.
        mRv.addItemDecoration(new DefaultItemDecoration(0xffe0e0e0));
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new EIDICCardAdapter(mData);
        // The creator is called for each row, and buildSwipeMenu decides whether that row gets a
        // menu.
        mRv.setSwipeMenuCreator((leftMenu, rightMenu, viewType) -> buildSwipeMenu(leftMenu, rightMenu, viewType));
        mRv.setOnItemMenuClickListener((menuBridge, position) -> handleMenuClick(menuBridge, position));
        mRv.setAdapter(mAdapter);

        // A missing extra falls back to 0, so the screen lists normal cards.
        cardType = getIntent().getIntExtra("ic_card_type", 0);
        String deviceMac = getIntent().getStringExtra("device_mac");
        long uid = getIntent().getLongExtra("user_id", 0);
        // The payload order is kind code, MAC, uid. The kind code is 2 when cardType is 0 and 1
        // otherwise, so an encrypted screen (cardType 1) sends {1, mac, uid}. what 0 routes the
        // reply to handleEvent case 0.
        Message m = Message.obtain(this, 0, new Object[]{cardType == 0 ? 2 : 1, deviceMac, uid});
        presenter.loadEidIcCardList(m);
    }

    /**
     * Despite its name, vt holds the row's adapter position: it is passed to getItemViewType and
     * used to index mData. Only rows of view type 1 get a menu; other rows get none.
     */
    private void buildSwipeMenu(SwipeMenu leftMenu, SwipeMenu rightMenu,
                                int vt) {
        int vt1 = mAdapter.getItemViewType(vt);
        if (vt1 == 1) {

            EIDICCardListResponse.DataBean dataBean = mData.get(vt);
            SwipeMenuItem menuItem = new SwipeMenuItem(this);
            // -1 is MATCH_PARENT, so the item takes the full height of the row.
            menuItem.setHeight(-1);
            menuItem.setWidth(SizeUtils.dp2px(60.0F));
            // MATCH_PARENT is -1, which as an ARGB colour int is opaque white text.
            menuItem.setTextColor(ViewGroup.LayoutParams.MATCH_PARENT);
            menuItem.setText("删除");
            menuItem.setBackgroundColor(Color.RED);
            rightMenu.addMenuItem(menuItem);
        }
    }

    /**
     * The menu is closed before the dialog opens, so the row slides back whether or not the delete
     * is confirmed.
     */
    private void handleMenuClick(SwipeMenuBridge menuBridge, int adapterPosition) {
        menuBridge.closeMenu();
        showDeleteDialog(adapterPosition);
    }

    /**
     * The id is read from mData at the position captured when the menu was tapped. what 1 makes
     * the presenter's reply arrive at handleEvent case 1.
     */
    private void onDeleteConfirmed(int pos, View v) {
        long id = mData.get(pos).getId();
        Message m = Message.obtain(this, 1, id);
        presenter.deleteEidIc(m);
    }

    /**
     * Shows a confirm dialog whose delete button uses the accent colour. The listener carries pos
     * through to onDeleteConfirmed.
     */
    public final void showDeleteDialog(int pos) {
        DialogUtils.showTextConfirmDialog(this, "删除该IC卡",
                "取消", "删除", ResourcesCompat.getColor(getResources(), R.color.colorAccent, null),
                v -> onDeleteConfirmed(pos, v));
    }

    @Override
    public void handleEvent(@NonNull Message msgEvent) {
        switch (msgEvent.what) {
            // Error path. When the presenter sends no text or an empty string, a generic message
            // is shown instead.
            case -1: {
                String errorMsg = (String) msgEvent.obj;
                if(!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils2.show(errorMsg);
                } else {
                    ToastUtils2.show("无有效错误信息");
                }
            }
            break;
            case 0:
                // A null or empty result still clears the list, so the screen then shows no rows.
                List<EIDICCardListResponse.DataBean> data = (List<EIDICCardListResponse.DataBean>) msgEvent.obj;
                mData.clear();
                if(data != null && !data.isEmpty()) {
                    mData.addAll(data);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case 1:
                // A delete has finished, so the list is fetched again with the same payload as
                // initData, rebuilt from the intent extras.
                String deviceMac = getIntent().getStringExtra("device_mac");
                long uid = getIntent().getLongExtra("user_id", 0);
                Message m = Message.obtain(this, 0, new Object[]{cardType == 0 ? 2 : 1, deviceMac, uid});
                presenter.loadEidIcCardList(m);
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_eid_key;
    }

    @Nullable
    @Override
    public EIDPresenter createPresenter() {
        return new EIDPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @OnClick(R.id.tv_add)
    public void onClick(View v) {
        // Reuses this activity's own intent so device_mac and user_id reach the reader. putExtra
        // changes that same intent, so "type" stays on it afterwards.
        Intent intent = getIntent();
        // The mapping is the reverse of the list kind code: cardType 0 gives type 1, and any other
        // cardType gives 2.
        intent.putExtra("type", cardType == 0 ? 1 : 2);
        intent.setComponent(new ComponentName(this, CollectorReadActivity.class));
        // Request code 0 is the one onActivityResult checks before reloading.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful read reloads; a cancelled reader leaves the list as it was.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: {
                    String deviceMac = getIntent().getStringExtra("device_mac");
                    long uid = getIntent().getLongExtra("user_id", 0);
                    Message m = Message.obtain(this, 0, new Object[]{cardType == 0 ? 2 : 1, deviceMac, uid});
                    presenter.loadEidIcCardList(m);
                }
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title follows the cardType value held when the screen starts.
        if(cardType == 0) {
            mTvTitle.setText("普通IC卡");
        } else {
            mTvTitle.setText("加密IC卡");
        }
    }
}
