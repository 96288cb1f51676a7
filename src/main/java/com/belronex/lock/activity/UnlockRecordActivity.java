/*
 * Shows a device's unlock records as a date-grouped list, with paging in both directions, tab and
 * keyword filters, a date picker and a Bluetooth sync of records from the lock. Each load sends a
 * Message to RecordPresenter, and every reply comes back through handleEvent, keyed by its what
 * code. Replies are either merged into the shared records list (via buildRecordList and
 * appendRecords) or shown as a toast or dialog. The records list, currentDate, keyword,
 * tabPosition and selectedDevice together form the query state that each request reads.
 */
package com.belronex.lock.activity;

import app.common.DateUtils;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.LoadingDialog;
import app.common.LocationUtils;
import app.common.ToastUtils2;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.blankj.utilcode.util.SizeUtils;
import com.clj.fastble.BleManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.belronex.lock.R;
import com.belronex.lock.model.database.Device;
import com.belronex.lock.model.entity.UnlockRecordTitle;
import com.belronex.lock.model.entity.response.BindDeviceListResponse;
import com.belronex.lock.model.entity.response.UnlockRecordResponse;
import com.belronex.lock.presenter.RecordPresenter;
import com.belronex.lock.widgets.CommonFooter;
import com.belronex.lock.widgets.adapter.UnlockRecordAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.jessyan.art.mvp.IView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.jessyan.art.mvp.Message;

/**
 * Acts as the presenter's IView, so replies arrive only through handleEvent and showMessage.
 */
public class UnlockRecordActivity extends BaseMvpActivity<RecordPresenter> implements
        IView {

    /**
     * Date string in yyyy-MM-dd form used as the paging anchor. It is reset to today whenever the
     * list is rebuilt from scratch, and onRefresh may append a time part to it.
     */
    public String currentDate = DateUtils.getCurrentTime("yyyy-MM-dd");

    /**
     * Flat list given to the adapter: a title row for each day, followed by that day's records.
     * The adapter is notified after each change in appendRecords.
     */
    public final List<UnlockRecordResponse.UnlockRecord> records = new ArrayList<>();
    public UnlockRecordAdapter recordAdapter;
    /**
     * Index of the selected tab, sent to the presenter as the fourth request argument.
     */
    public int tabPosition;
    /**
     * Search text sent with every request; empty unless the activity was started with a keyword or
     * a search was submitted.
     */
    public String keyword = "";
    /**
     * Holds only the last result dialog, so showResultDialog can tell whether one is still on
     * screen.
     */
    public AlertDialog alertDialog;
    public LoadingDialog loadingDialog;
    /**
     * Carries the delayed loading-dialog dismissal from loadRecords; handleEvent clears it on
     * every reply.
     */
    public BaseMvpActivity.WeakActivityHandler handler;
    /**
     * Device whose records are loaded. Its id is read by every request and its mac by the sync.
     */
    public BindDeviceListResponse.DataBean selectedDevice;
    @BindView(R.id.ll_top)
    public LinearLayout mLlTop;
    @BindView(R.id.iv_close)
    public ImageView mIvClose;
    @BindView(R.id.tv_update_record)
    public TextView mTvUpdate;
    @BindView(R.id.tab_layout)
    public TabLayout mTabLayout;
    @BindView(R.id.rv)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.iv_menu)
    public ImageView mIvMenu;
    @BindView(R.id.et_search)
    public EditText mEtSearch;
    @BindView(R.id.no_network)
    public ViewStub mViewStubNoNetwork;
    @BindView(R.id.refresh)
    public SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.footer)
    public CommonFooter mFooter;
    @BindView(R.id.divider)
    public View mDivider;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_unlock_record;
    }

    @Nullable
    @Override
    public RecordPresenter createPresenter() {
        return new RecordPresenter(me.jessyan.art.utils.ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The handler is created first, because loadRecords at the end of this method posts to it.
        handler = new BaseMvpActivity.WeakActivityHandler(this);
        // The extra may be either a stored Device or a list DataBean. A Device is copied field by
        // field into a DataBean so that the rest of the class deals with one type.
        if (getIntent().getParcelableExtra("device") != null) {
            Parcelable parcelable = getIntent().getParcelableExtra("device");
            if (parcelable instanceof Device) {
                Device device = (Device) parcelable;
                selectedDevice = new BindDeviceListResponse.DataBean();
                selectedDevice.setId(device.getDeviceID());
                selectedDevice.setMac(device.getMac());
                selectedDevice.setTitle(device.getTitle());
            } else {
                selectedDevice = (BindDeviceListResponse.DataBean) parcelable;
            }
            mTvTitle.setText(selectedDevice.getTitle());
            mTvTitle.setSelected(true);
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_drop, 0);
            mTvTitle.setCompoundDrawablePadding(SizeUtils.dp2px(5f));
            mRefreshLayout.setEnableRefresh(true);
        }
        // A keyword extra switches to search-result mode. The top bar is hidden and a read-only
        // search field shows the keyword; tapping the field goes back.
        if (getIntent().getStringExtra("keyword") != null) {
            mLlTop.setVisibility(View.GONE);
            keyword = getIntent().getStringExtra("keyword");
            mEtSearch.setText(keyword);
            mEtSearch.setVisibility(View.VISIBLE);
            mEtSearch.setFocusable(false);
            mEtSearch.setOnClickListener(this::onBackClick);
            mDivider.setVisibility(View.GONE);
            mEtSearch.setOnEditorActionListener(this::onKeywordSearch);
        } else {
            // Without a keyword, the menu icon opens the search screen for the current device.
            mIvMenu.setVisibility(View.VISIBLE);
            mIvMenu.setImageResource(R.drawable.ic_search_new);
            mIvMenu.setOnClickListener(this::onSearchMenuClick);
        }
        mFooter.setNoMoreDataText("已到底");
        mRefreshLayout.setEnableRefresh(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets today's date in yyyy年MM月dd日 form to show as its empty-list title;
        // tapping that title opens the date picker.
        recordAdapter = new UnlockRecordAdapter(records, DateUtils.getCurrentTime("yyyy年MM月dd日"));
        mRecyclerView.setAdapter(recordAdapter);
        recordAdapter.setOnEmptyTitleClickListener(this::showDatePicker);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setOnLoadMoreListener(this::onLoadMore);
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        mIvClose.setOnClickListener(this::hideTopBar);
        mTvUpdate.setOnClickListener(this::onUpdateClick);
        // Switching tabs clears the list, resets the anchor to today and reloads with the new
        // tabPosition. Reselecting or leaving a tab does nothing.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears the no-more-data flag so that load-more works again for the new tab.
                mRefreshLayout.setNoMoreData(false);
                currentDate = DateUtils.getCurrentTime("yyyy-MM-dd");
                records.clear();
                tabPosition = tab.getPosition();
                recordAdapter.setEmptyTitleDate(DateUtils.getCurrentTime("yyyy年MM月dd日"));
                loadRecords(currentDate);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        mTvTitle.setOnClickListener(this::onTitleClick);
        // The initial load for today; selectedDevice must already be set by the device extra.
        loadRecords(DateUtils.getCurrentTime("yyyy-MM-dd"));
    }

    private void hideTopBar(View view) {
        mLlTop.setVisibility(View.GONE);
    }

    private void onUpdateClick(View view) {
        // The top bar's update action first asks the user to confirm the Bluetooth sync.
        showOpenBleDialog();
    }

    private void onTitleClick(View view) {
        // Asks the presenter for the bound devices; the reply comes back as what 7 and opens the
        // device picker.
        presenter.bindDevice(Message.obtain(this, 7));
    }

    /**
     * The picker passes the chosen index as options1, which selects the DataBean from the same
     * list used to build the picker. The view then resets to today's records for that device and
     * shows the top bar again.
     */
    private void onDeviceSelected(List list, int options1, int options2, int options3, View v) {
        records.clear();
        mRefreshLayout.setNoMoreData(false);
        mRefreshLayout.setEnableLoadMore(true);
        selectedDevice = (BindDeviceListResponse.DataBean) list.get(options1);
        mTvTitle.setText(selectedDevice.getTitle());
        currentDate = DateUtils.getCurrentTime("yyyy-MM-dd");
        recordAdapter.setEmptyTitleDate(DateUtils.getCurrentTime("yyyy年MM月dd日"));
        loadRecords(currentDate);
        mLlTop.setVisibility(View.VISIBLE);
    }

    /**
     * 无网络 -> 重新加载记录
     *
     * @param view
     */
    private void onRetryClick(View view) {
        loadRecords(currentDate);
    }

    /**
     * Only title rows react: tapping a day header opens the date picker set to that day. Ordinary
     * record rows are ignored.
     */
    private void onRecordItemClick(View view, int viewType, Object data, int position) {
        UnlockRecordResponse.UnlockRecord unlockRecord = records.get(position);
        if (unlockRecord instanceof UnlockRecordTitle) {
            final String date = ((UnlockRecordTitle) unlockRecord).getDate();
            showDatePicker(date);
        }
    }

    /**
     * Requests records older than or at targetDate, with the device id, keyword and tab. The reply
     * arrives as what 3, or as 4 on failure.
     */
    public final void loadRecords(String targetDate) {
        presenter.loadMoreRecords(Message.obtain(UnlockRecordActivity.this, 3, new Object[]{selectedDevice.getId(), targetDate, keyword, tabPosition}));
        // A fallback that dismisses the loading dialog after 10,000 ms. It is cancelled by
        // handleEvent's removeCallbacksAndMessages as soon as any reply arrives.
        handler.postDelayed(this::dismissLoadingDialog, 10000);
    }

    /**
     * Replaces any loading dialog with a cancelable syncing dialog. Cancelling it, for example
     * with the back key, closes the whole activity.
     */
    public final void showSyncingDialog() {
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(this, "正在同步数据...", false);
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        loadingDialog.setOnCancelListener(this::onSyncingCancelled);
    }

    private void onSyncingCancelled(DialogInterface dialog) {
        finish();
    }

    /**
     * Safe to call when no dialog was ever shown; it does nothing unless the dialog is on screen.
     */
    public final void dismissSyncingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        ToastUtils2.show(message);
    }

    @Override
    public void handleEvent(@NonNull Message event) {
        // Any reply first drops the pending 10-second dismissal posted by loadRecords.
        handler.removeCallbacksAndMessages(null);
        switch (event.what) {
            // Codes 7, 1, 2, 3 and 4 answer list and device requests. Codes 8 and 6 are sync
            // success results, and negative codes are sync or connection failures, each of which
            // closes the syncing dialog first.
            case 7:
                List list = (List) event.obj;
                showDeviceSelector(list);
                break;
            case -1:
                dismissSyncingDialog();
                String msg = (String) event.obj;
                ToastUtils2.showWithIcon(R.drawable.ic_close, msg);
                break;
            // Sync finished with new data. The update time is returned to the caller as
            // record_update_time, and a confirmation dialog is built whose button reloads the list
            // through onUpdateConfirmed.
            case 8:
                dismissSyncingDialog();
                String time = (String) event.obj;
                Intent returnIntent = new Intent();
                returnIntent.putExtra("record_update_time", time);
                setResult(RESULT_OK, returnIntent);
                mLlTop.setVisibility(View.GONE);
                TextView textView = new TextView(this);
                textView.setText("数据已更新");
                textView.setTextColor(Color.parseColor("#474747"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
                textView.setIncludeFontPadding(false);
                textView.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(SizeUtils.dp2px(30f), 0, SizeUtils.dp2px(30f), 0);
                textView.setLayoutParams(params);
                DialogUtils.showSingleButtonDialog(this, textView, "好的",
                        getResources().getColor(R.color.colorAccent), this::onUpdateConfirmed);
                break;
            // Refresh reply: newer records are built with loadType 0 and inserted at the top.
            case 1:
                mRefreshLayout.finishRefresh();
                Map<String, List<UnlockRecordResponse.UnlockRecord>> newRecords1 = (Map<String, List<UnlockRecordResponse.UnlockRecord>>) event.obj;
                List<UnlockRecordResponse.UnlockRecord> recordList1 = buildRecordList(newRecords1, 0);
                appendRecords(recordList1, false);
                break;
            case 2:
                mRefreshLayout.finishRefresh();
                ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
                break;
            // Load-more reply. The no-network stub is hidden in case a retry succeeded, and an
            // empty page marks the end of the list.
            case 3:
                mViewStubNoNetwork.setVisibility(View.GONE);
                mRefreshLayout.finishLoadMore();
                Map<String, List<UnlockRecordResponse.UnlockRecord>> newRecords2 = (Map<String, List<UnlockRecordResponse.UnlockRecord>>) event.obj;
                List<UnlockRecordResponse.UnlockRecord> recordList2 = buildRecordList(newRecords2, 1);
                if (recordList2.isEmpty()) {
                    mRefreshLayout.setNoMoreData(true);
                }
                appendRecords(recordList2, true);
                break;
            // Load-more failure shows the full-screen retry view only when nothing is listed yet;
            // otherwise it only shows a toast.
            case 4:
                mRefreshLayout.finishLoadMore();
                if (records.isEmpty()) {
                    showNoNetworkView();
                } else {
                    ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
                }
                break;
            case -4:
                dismissSyncingDialog();
                showResultDialog(false, true, "蓝牙关闭", "蓝牙已关闭，数据更新中断，请重试！");
                break;
            case -6:
                dismissSyncingDialog();
                showResultDialog(false, false, "服务器超时未响应，请退出后重新操作！");
                break;
            case -3:
                dismissSyncingDialog();
                showResultDialog(false, false, "超时未连接到设备，请重试！");
                break;
            case -9:
                dismissSyncingDialog();
                showResultDialog(false, true, "蓝牙断开链接", "蓝牙已断开，数据更新中断，请重试！");
                break;
            case -8:
                dismissSyncingDialog();
                showResultDialog(false, false, "设备处于升级状态下连接失败，请完成设备升级！");
                break;
            case -19:
                dismissSyncingDialog();
                showResultDialog(false, false, "设备连接失败，请重试！");
                break;
            case -24:
                dismissSyncingDialog();
                showResultDialog(false, true, "蓝牙错误", "蓝牙错误，数据更新中断，请重试！");
                break;
            case -25:
                dismissSyncingDialog();
                showResultDialog(false, true, "门锁响应错误", "门锁响应错误，数据更新中断，请重试！");
                break;
            case -23:
                dismissSyncingDialog();
                showResultDialog(false, true, "数据写入错误", "数据写入错误，数据更新中断，请重试！");
                break;
            // The contact line is coloured in two spans: characters 0 to 6 take the first colour
            // and characters 6 to 17 take the accent. This fits a 17-character string, a
            // 6-character label plus 11 digits.
            case -7:
                dismissSyncingDialog();
                SpannableString spannableString = new SpannableString("请联系客服：10000000000");
                ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#474747"));
                ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#F79554"));
                spannableString.setSpan(colorSpan1, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(colorSpan2, 6, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                showResultDialog(true, false, "设备连接失败", spannableString);
                break;
            // Sync found nothing new. It still returns the sync time to the caller and hides the
            // top bar, but it shows no dialog and does not reload.
            case 6:
                dismissSyncingDialog();
                String time1 = (String) event.obj;
                mLlTop.setVisibility(View.GONE);
                ToastUtils2.show("已是最新，暂无新数据");
                Intent intent2 = new Intent();
                intent2.putExtra("record_update_time", time1);
                setResult(RESULT_OK, intent2);
                break;
        }
    }

    /**
     * The msg layout depends on useTitle. When true, msg[0] is the dialog title, msg[1] the main
     * line and msg[2] the optional second line; when false, everything shifts down one. For
     * example, case -4 passes (false, true, title, text), which shows text under the title and
     * hides the second line.
     */
    public final void showResultDialog(boolean richMsg, boolean useTitle, CharSequence... msg) {
        // Keeps a second failure from stacking a new dialog over one still on screen.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_content, null);
        TextView tv0 = contentView.findViewById(R.id.tv_content_0);
        TextView tv1 = contentView.findViewById(R.id.tv_content_1);
        if (useTitle) {
            tv0.setText(msg[1]);
        } else {
            tv0.setText(msg[0]);
        }
        // The second line is shown only for richMsg calls; otherwise it is hidden.
        if (richMsg) {
            if (useTitle) {
                tv1.setText(msg[2]);
            } else {
                tv1.setText(msg[1]);
            }
        } else {
            tv1.setVisibility(View.GONE);
        }
        if (useTitle) {
            alertDialog = DialogUtils.showTitledMessageDialog(this, contentView, msg[0].toString(), "好的", getResources().getColor(R.color.colorAccent));
        } else {
            alertDialog = DialogUtils.showSingleButtonDialog(this, contentView, "好的", getResources().getColor(R.color.colorAccent), null);
        }
    }

    /**
     * 返回不为null
     *
     * @param newRecords
     * @param loadType
     */
    public final List<UnlockRecordResponse.UnlockRecord> buildRecordList(Map<String, List<UnlockRecordResponse.UnlockRecord>> newRecords, int loadType) {
        // Flattens the presenter's map into one title row per key followed by that day's records,
        // in the map's iteration order. Null or empty input gives an empty list.
        List<UnlockRecordResponse.UnlockRecord> list = new ArrayList<>();
        if (newRecords == null || newRecords.isEmpty()) return list;
        for (Map.Entry<String, List<UnlockRecordResponse.UnlockRecord>> entry : newRecords.entrySet()) {
            UnlockRecordTitle title = new UnlockRecordTitle();
            title.setDate(DateUtils.formatDate(entry.getKey(), "yyyy年MM月dd日"));
            list.add(title);
            List<UnlockRecordResponse.UnlockRecord> records1 = entry.getValue();
            for (UnlockRecordResponse.UnlockRecord unlockRecord : records1) {
                // Each record keeps its raw yyyy-MM-dd key, which is later compared when pages are
                // joined.
                unlockRecord.setWholeDate(entry.getKey());
                list.add(unlockRecord);
            }
        }
        // Merges the seam between old and new pages so that a day spanning both gets only one
        // header. This relies on records always starting with a title row, which holds because
        // every built list starts with one.
        if (!list.isEmpty() && !records.isEmpty()) {
            // For a refresh, the new rows go above the old ones. If the last new record's day
            // matches the old top header, that old header is removed, so the day's rows sit under
            // the new header.
            if (loadType == 0) {
                UnlockRecordTitle topRecordTitle = (UnlockRecordTitle) records.get(0);
                String title1 = topRecordTitle.getDate();
                UnlockRecordResponse.UnlockRecord bottomRecord = list.get(list.size() - 1);
                String title2 = DateUtils.formatDate(bottomRecord.getWholeDate(), "yyyy年MM月dd日");
                if (title1.equals(title2)) {
                    records.remove(0);
                }
            } else if (loadType == 1) {
                // For a load-more, the new rows go below. If the new first header, converted back
                // to yyyy-MM-dd, equals the last old record's wholeDate, the new header is
                // dropped.
                UnlockRecordTitle topRecord = (UnlockRecordTitle) list.get(0);
                String title1 = topRecord.getDate();
                UnlockRecordResponse.UnlockRecord bottomRecord = records.get(records.size() - 1);
                String title2 = DateUtils.convertFormat(title1, "yyyy年MM月dd日", "yyyy-MM-dd");
                if (bottomRecord.getWholeDate().equals(title2)) {
                    list.remove(0);
                }
            }
        }
        return list;
    }

    /**
     * 记录同步完毕，更新时间
     *
     * @param v
     */
    private void onUpdateConfirmed(View v) {
        records.clear();
        mRefreshLayout.setNoMoreData(false);
        currentDate = DateUtils.getCurrentTime("yyyy-MM-dd");
        loadRecords(currentDate);
    }

    public final void showNoNetworkView() {
        try {
            View view = mViewStubNoNetwork.inflate();
            view.findViewById(R.id.tv_refresh).setOnClickListener(this::onRetryClick);
        } catch (Exception e) {
            // ViewStub.inflate can only run once and throws afterwards; after that, setting the
            // stub visible shows the view that was already inflated.
            mViewStubNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A refresh (isLoadMore false) prepends and a load-more appends, matching the seam handling in
     * buildRecordList.
     */
    public final void appendRecords(List<UnlockRecordResponse.UnlockRecord> newRecords, boolean isLoadMore) {
        if (isLoadMore) {
            records.addAll(newRecords);
        } else {
            records.addAll(0, newRecords);
        }
        recordAdapter.notifyDataSetChanged();
        // Row clicks are wired only while there are rows, so the empty state has no item listener.
        if (records.isEmpty()) {
            recordAdapter.setOnItemClickListener(null);
        } else {
            recordAdapter.setOnItemClickListener(this::onRecordItemClick);
        }
    }

    /**
     * 设备列表
     */
    public final void showDeviceSelector(List<BindDeviceListResponse.DataBean> list) {
        // The picker returns indices into the title list built below, and that list has the same
        // order as list, so options1 maps straight back to a DataBean.
        com.bigkoo.pickerview.view.OptionsPickerView pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this,
                (options1, options2, options3, v) -> onDeviceSelected(list, options1, options2, options3, v))
                .setTypeFace(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular))
                .setCancelColor(Color.parseColor("#666666"))
                .setCancelText("取消")
                .setContentTextSize(18)
                .setTextColorCenter(Color.BLACK)
                .setTextColorOut(Color.parseColor("#999999"))
                .setSubmitColor(getResources().getColor(R.color.colorAccent))
                .setSubmitText("完成")
                .setDividerColor(0)
                .setSubCalSize(14)
                .build();
        List list1 = new ArrayList();
        for (BindDeviceListResponse.DataBean dataBean : list) {
            list1.add(dataBean.getTitle());
        }
        pvOptions.setPicker(list1);
        pvOptions.show();
    }

    /**
     * 关键字搜索
     *
     * @param v
     * @param a actionId
     * @param e
     * @return
     */
    private boolean onKeywordSearch(TextView v, int a, KeyEvent e) {
        // Acts only on the keyboard's search action with non-blank trimmed text. Returning true
        // consumes the action; a blank entry falls through and returns false.
        if (a == EditorInfo.IME_ACTION_SEARCH) {
            String kw = mEtSearch.getText().toString().trim();
            if (!TextUtils.isEmpty(kw)) {
                keyword = kw;
                records.clear();
                currentDate = DateUtils.getCurrentTime("yyyy-MM-dd");
                loadRecords(currentDate);
                return true;
            }
        }
        return false;
    }

    private void onSearchMenuClick(View view) {
        // Passes the current DataBean as the device extra, the second of the two types initData
        // accepts.
        Intent intent = new Intent(this, SearchRecordActivity.class);
        intent.putExtra("device", selectedDevice);
        startActivity(intent);
    }

    /**
     * Opens a day picker over the last year, starting at the day named in title, which must be in
     * yyyy年MM月dd日 form.
     */
    public final void showDatePicker(String title) {
        long nowMilli = System.currentTimeMillis();
        Calendar nowCalendar = Calendar.getInstance();
        Calendar lastDateCalendar = Calendar.getInstance();
        // Despite its name, nowCalendar is the range start: 365 × 24 × 60 × 60 × 1000 =
        // 31,536,000,000 ms before now.
        nowCalendar.setTimeInMillis(nowMilli - 365 * 24 * 60 * 60 * 1000L);
        lastDateCalendar.setTimeInMillis(nowMilli);

        long targetDate = DateUtils.parseMillis(title, "yyyy年MM月dd日");
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(targetDate);
        new TimePickerBuilder(UnlockRecordActivity.this, this::onDateSelected).setCancelColor(Color.parseColor("#666666")).setCancelText("取消").setContentTextSize(18)
                .setTextColorCenter(Color.BLACK)
                .setTextColorOut(Color.parseColor("#999999"))
                .setSubmitColor(getResources().getColor(R.color.colorAccent))
                .setSubmitText("完成")
                .setDividerColor(0)
                .setSubCalSize(14)
                .setRangDate(nowCalendar, lastDateCalendar)
                .setDate(selectedDate)
                .build()
                .show();
    }

    /**
     * Starting from the chosen day, it rebuilds the list with both refresh and load-more enabled,
     * and sets the adapter's empty title to that day.
     */
    private void onDateSelected(Date date, View v) {
        records.clear();
        mRefreshLayout.setNoMoreData(false);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        long selectedDate = date.getTime();
        currentDate = DateUtils.formatTime(selectedDate, "yyyy-MM-dd");
        recordAdapter.setEmptyTitleDate(DateUtils.formatTime(selectedDate, "yyyy年MM月dd日"));
        loadRecords(currentDate);
    }

    /**
     * Confirmation dialog before a sync. Closing it does nothing, while the OK button goes on to
     * onBleEnableConfirm.
     */
    public final void showOpenBleDialog() {
        View bleDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_open_ble_hint, null);
        AlertDialog enableBleDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(bleDialogView)
                .create();
        enableBleDialog.show();
        // A transparent background so that only the inflated layout shows, with a width of 290 dp
        // and a dim behind of 0.45.
        enableBleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lps = enableBleDialog.getWindow().getAttributes();
        lps.width = SizeUtils.dp2px(290f);
        lps.dimAmount = 0.45f;
        enableBleDialog.getWindow().setAttributes(lps);
        bleDialogView.findViewById(R.id.iv_close).setOnClickListener(view1 -> enableBleDialog.dismiss());
        bleDialogView.findViewById(R.id.tv_ok).setOnClickListener(view13 -> onBleEnableConfirm(enableBleDialog, view13));
    }

    /**
     * 去开启蓝牙
     *
     * @param view
     */
    private void onBleEnableConfirm(AlertDialog dialog, View view) {
        dialog.dismiss();
        // If Bluetooth is off, the system enable request is started with request code 0, and
        // onActivityResult resumes the sync. Otherwise the sync starts at once with the device mac
        // and id; the reply comes back as 8, 6 or a negative code.
        if (!BleManager.getInstance().isBlueEnable()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 0);
        } else {
            showSyncingDialog();
            presenter.connectDevice(Message.obtain(this, 8, new Object[]{selectedDevice.getMac(), selectedDevice.getId()}));
        }
    }

    /**
     * Pull-to-refresh anchors on the newest listed record's open_at. Index 1 is used because index
     * 0 is always the date title.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        if (!records.isEmpty()) {
            // 第0项为日期标题
            currentDate = records.get(1).getOpen_at();
        } else if (!currentDate.contains(" ")) {
            // With an empty list, the day-only anchor is widened to midnight, for example
            // yyyy-MM-dd becomes "yyyy-MM-dd 00:00:00". This change stays in currentDate.
            currentDate = currentDate + " 00:00:00";
        }
        loadNewerRecords(currentDate);
    }

    /**
     * Load-more anchors on the oldest listed record's check_at; with nothing listed, it just stops
     * the spinner.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        if (records.isEmpty()) {
            refreshLayout.finishLoadMore();
        } else {
            String lastRecordDate = records.get(records.size() - 1).getCheck_at();
            loadRecords(lastRecordDate);
        }
    }

    public final void loadNewerRecords(String lastObtainTime) {
        // The reply arrives as what 1, or as 2 on failure.
        presenter.refreshRecords(Message.obtain(this, 1, new Object[]{selectedDevice.getId(),
                lastObtainTime, keyword, tabPosition}));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        me.jessyan.art.base.DefaultAdapter.releaseAllHolder(mRecyclerView);
        // Drops the pending loading-dialog timeout so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the Bluetooth enable request from onBleEnableConfirm. Only an accepted
        // request continues into the sync.
        if (resultCode == RESULT_OK && requestCode == 0) {
            showSyncingDialog();
            presenter.connectDevice(Message.obtain(this, 8, new Object[]{selectedDevice.getMac(), selectedDevice.getId()}));
        }
    }
}
