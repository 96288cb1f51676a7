/*
 * Keeps one items list that the adapter displays and the selection logic reads. Each entry carries
 * its own selected flag, so select-all, item taps and restore all act on the same objects. A load
 * replaces the list contents and uses a single-column layout when the list is empty and a
 * four-column grid otherwise. It then recomputes the select-all checkbox. The restore button sends
 * the selected subset, and the reply triggers a fresh load.
 */
package com.belronex.lock.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.HiddenDeviceResponse;
import com.belronex.lock.presenter.MainPresenter;
import com.belronex.lock.widgets.CustomDividerItemDecoration;
import com.belronex.lock.widgets.adapter.HiddenDeviceAdapter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

/**
 * Lists hidden devices and lets the user restore the selected ones. Presenter replies arrive in handleEvent
 * by code: -1 carries error text, 0 carries the device list, and 1 answers the restore request by
 * reloading the list.
 */
public class TrashActivity extends BaseMvpActivity<MainPresenter> implements IView {

    @BindView(R.id.tv_submit)
    public TextView mTvSubmit;
    @BindView(R.id.cb_all)
    public AppCompatCheckBox mCbAll;
    @BindView(R.id.rv)
    public RecyclerView mRv;
    @BindView(R.id.fl_bottom)
    public FrameLayout mFlBottom;

    /**
     * Built in initRecyclerView over items, so the adapter shows whatever items holds after
     * notifyDataSetChanged.
     */
    public HiddenDeviceAdapter adapter;
    /**
     * Final so the adapter keeps seeing the same list; the list is changed with clear and addAll
     * and never reassigned.
     */
    public final List<HiddenDeviceResponse.DataBean> items = new ArrayList<>();

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_trash;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Must run before the request is sent, because the reply branch uses adapter.
        initRecyclerView();

        // Code 0 matches the list branch in handleEvent.
        presenter.getHiddenDevices(Message.obtain(this, 0));

        mTvSubmit.setOnClickListener(this::onRestoreClick);
        mCbAll.setOnClickListener(this::onSelectAllClick);
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case -1: {
                ToastUtils2.show((String) message.obj);
            }
            break;
            case 0: {
                // A null list is treated like an empty one, leaving items empty.
                List<HiddenDeviceResponse.DataBean> data = (List<HiddenDeviceResponse.DataBean>) message.obj;
                items.clear();
                if (data != null) {
                    items.addAll(data);
                }

                if (items.isEmpty()) {
                    // With nothing to show, the list goes single-column and item taps are
                    // unhooked.
                    mRv.setLayoutManager(new LinearLayoutManager(this));
                    adapter.setOnItemClickListener(null);
                } else {
                    // Four cells per row; taps toggle selection through onItemClick.
                    mRv.setLayoutManager(new GridLayoutManager(this, 4));
                    adapter.setOnItemClickListener(this::onItemClick);
                }

                adapter.notifyDataSetChanged();
                updateSelectAllState();
            }
            break;
            case 1: {
                // The content of the code 1 reply is not read; the screen just requests the list
                // again, which refreshes items and the checkbox.
                presenter.getHiddenDevices(Message.obtain(this, 0));
            }
        }
    }

    @Nullable
    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    public final void initRecyclerView() {
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider_transparent_10);
        mRv.addItemDecoration(new CustomDividerItemDecoration(this, 1, drawable));

        mRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HiddenDeviceAdapter(items);
        mRv.setAdapter(adapter);
    }

    private void onRestoreClick(View view) {
        // Collects the selected entries in list order. For example, flags [true, false, true] send
        // the first and third entries.
        List<HiddenDeviceResponse.DataBean> data = new ArrayList<>();
        for (HiddenDeviceResponse.DataBean item : items) {
            if (item.isSelected()) {
                data.add(item);
            }
        }

        if (data.isEmpty()) {
            ToastUtils2.show("请选择要恢复的设备");
        } else {
            // Code 1 makes the reply come back to the reload branch in handleEvent.
            presenter.showDevices(Message.obtain(this, 1, data));
        }
    }

    private void onSelectAllClick(View view) {
        if (!items.isEmpty()) {
            for (HiddenDeviceResponse.DataBean item : items) {
                // Every entry copies the checkbox's new state, so checking selects all and
                // unchecking clears all.
                item.setSelected(mCbAll.isChecked());
            }
            adapter.notifyDataSetChanged();

            // Also sets the bottom bar background, which the click alone does not change.
            updateSelectAllState();
        }
    }

    // Checks "select all" only when every device is selected
    public final void updateSelectAllState() {
        if (items.isEmpty()) {
            mCbAll.setChecked(false);
            mFlBottom.setBackgroundColor(-460552);
        } else {

            // Stops at the first unselected entry. Only when every entry up to the last index is
            // selected does the box get checked and the bottom bar switch to the second color. For
            // example, [true, true, false] unchecks at index 2, while [true, true] checks at index
            // 1.
            for (HiddenDeviceResponse.DataBean item : items) {
                if (!item.isSelected()) {
                    mCbAll.setChecked(false);
                    mFlBottom.setBackgroundColor(-460552);
                    break;
                } else {
                    if (items.indexOf(item) == items.size() - 1) {
                        mCbAll.setChecked(true);
                        mFlBottom.setBackgroundColor(640327571);
                    }
                }
            }
        }
    }

    private void onItemClick(View v, int viewType, Object data, int position) {
        if (!items.isEmpty()) {
            // position is used as an index into items, the same list the adapter was built on.
            HiddenDeviceResponse.DataBean item = items.get(position);
            item.setSelected(!item.isSelected());
            adapter.notifyDataSetChanged();

            // Deselecting one entry means not all are selected, so the checkbox is cleared
            // directly. Selecting one may complete the set, so it needs the full scan.
            if (!item.isSelected()) {
                mCbAll.setChecked(false);
                mFlBottom.setBackgroundColor(-460552);
            } else {
                updateSelectAllState();
            }
        }
    }
}
