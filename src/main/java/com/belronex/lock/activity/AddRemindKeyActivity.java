/*
 * Lets the user choose, from keys handed over in the launching intent, which ones to register for
 * reminders on one device. initData reads device_id and the key list, then shows the keys in a
 * divided vertical list. Tapping a row toggles its checked flag and enables the menu action only
 * while at least one key is checked. The menu action asks for confirmation, then sends the checked
 * ids with the stored token and device id through LockPresenter. Code 0 returns RESULT_OK to the
 * caller and closes the screen, and -1 shows a no-network toast.
 */
package com.belronex.lock.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.blankj.utilcode.util.SPUtils;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.request.AddRemindKeyBody;
import com.belronex.lock.model.entity.response.ValidateKeyResponse;
import com.belronex.lock.presenter.LockPresenter;
import com.belronex.lock.widgets.CustomDividerItemDecoration;
import com.belronex.lock.widgets.adapter.SelectKeyAdapter;

import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.mvp.IView;

import java.util.ArrayList;

import me.jessyan.art.mvp.Message;

/**
 * 添加提醒钥匙
 */
public class AddRemindKeyActivity extends BaseMvpActivity<LockPresenter> implements IView {

    @BindView(R.id.rv)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_back)
    public TextView mTvBack;
    @BindView(R.id.tv_menu)
    public TextView mTvMenu;
    public long deviceId;
    /**
     * Shared by the adapter and this activity: the adapter displays the same list whose checked
     * flags are toggled here and read at submit time.
     */
    public ArrayList<ValidateKeyResponse.DataBean> keys;

    @Nullable
    @Override
    public LockPresenter createPresenter() {
        return new LockPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_add_remind_key;
    }

    @Override
    public void showMessage(@NonNull String key) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        deviceId = getIntent().getLongExtra("device_id", 0);
        keys = getIntent().getParcelableArrayListExtra("keys");
        mTvBack.setOnClickListener(v -> onBackClicked(v));
        //确定添加
        mTvMenu.setOnClickListener(v -> onMenuClicked(v));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        Drawable decoration = ResourcesCompat.getDrawable(getResources(), R.drawable.divider_line, null);
        CustomDividerItemDecoration dividerItemDecoration = new CustomDividerItemDecoration(this, DividerItemDecoration.VERTICAL, decoration);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        SelectKeyAdapter adapter = new SelectKeyAdapter(keys);
        adapter.setOnItemClickListener((view, viewType, data, position) -> onKeyItemClicked(adapter, view, viewType, data, position));
        mRecyclerView.setAdapter(adapter);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onMenuClicked(View v) {
        showConfirmAddDialog();
    }

    private void onKeyItemClicked(SelectKeyAdapter adapter, View view, int viewType, Object data, int position) {
        // position indexes keys directly, since the adapter was built from this same list.
        ValidateKeyResponse.DataBean dataBean = keys.get(position);
        dataBean.setChecked(!dataBean.isChecked());
        // Redraws every row so the toggled checkbox state shows.
        adapter.notifyDataSetChanged();
        // Ends enabled only if some key is checked. Example: with [unchecked, checked], the first
        // pass disables, the second enables and breaks. With all unchecked, every pass disables.
        for (ValidateKeyResponse.DataBean key : keys) {
            if (key.isChecked()) {
                mTvMenu.setEnabled(true);
                break;
            } else {
                mTvMenu.setEnabled(false);
            }
        }
    }

    private void onConfirmAddClicked(View v) {
        submitRemindKeys();
    }

    /**
     * Joins the ids of checked keys, each followed by a comma: ids 5 and 9 give "5,9,", and no
     * checked keys give an empty string. The token comes from SPUtils under "token".
     */
    public final void submitRemindKeys() {
        StringBuilder sb = new StringBuilder();
        for (ValidateKeyResponse.DataBean key : keys) {
            if (key.isChecked()) {
                sb.append(key.getId()).append(",");
            }
        }
        AddRemindKeyBody addRemindKeyBody = new AddRemindKeyBody();
        addRemindKeyBody.setToken(SPUtils.getInstance().getString("token"));
        addRemindKeyBody.setDevice_id(deviceId);
        addRemindKeyBody.setKey_ids(sb.toString());
        presenter.addRemindKey(Message.obtain(this, 0, addRemindKeyBody));
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                ToastUtils2.show("添加成功");
                // RESULT_OK lets the calling screen know keys were added before this one finishes.
                setResult(RESULT_OK);
                finish();
                break;
            case -1:
                ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
                break;
        }
    }

    /**
     * Builds a centred 16sp black prompt in the Source Han Sans font with font padding removed,
     * and shows it in a cancel/confirm dialog whose confirm button submits.
     */
    public final void showConfirmAddDialog() {
        TextView textView = new TextView(this);
        textView.setText("是否确定添加？");
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);
        Typeface typeface = ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular);
        textView.setIncludeFontPadding(false);
        textView.setTypeface(typeface);
        DialogUtils.showConfirmDialog(this, textView, "取消", "确定", getResources().getColor(R.color.colorAccent), v -> onConfirmAddClicked(v));
    }
}
