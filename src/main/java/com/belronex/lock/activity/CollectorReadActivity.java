/*
 * Guides the user through non-swipeable pages to add an ID card key (type 0), an IC card key (1)
 * or an encrypted IC card key (2) through a collector device, with the type taken from the
 * intent's type extra. The connect button sends the device MAC, the device id and either the ID
 * card id or the user id to one of three presenter operations, all with what 0. After that, only
 * presenter events move the pager: what 2 goes to page 1 and what 1 to page 2. Codes 3 to 6 show
 * an error dialog whose close finishes the screen, and what 7 or the result page's OK button
 * finishes the screen with RESULT_OK.
 */
package com.belronex.lock.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;

import app.common.ToastUtils2;
import app.mvp.base.BaseMvpActivity;
import com.orhanobut.logger.Logger;

import com.belronex.lock.R;
import com.belronex.lock.presenter.EIDPresenter;
import com.belronex.lock.widgets.NoScrollViewPager;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class CollectorReadActivity extends BaseMvpActivity<EIDPresenter> implements IView {

    @BindView(R.id.vp)
    public NoScrollViewPager mVp;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    /**
     * Type is stored here so that onStart can choose the title; it falls back to 0 when the extra
     * is missing.
     */
    public int type = 0;


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        final String deviceMac = getIntent().getStringExtra("device_mac");
        setupViewPager(type, deviceMac);
    }

    public final void setupViewPager(int type, String deviceMac) {
        mVp.setScrollEnable(false);
        LayoutInflater from = LayoutInflater.from(this);
        View view1 = from.inflate(R.layout.view_collector_connection, null);
        view1.findViewById(R.id.tv_connect).setOnClickListener(v -> onConnectClick(type, deviceMac, v));
        View view2 = from.inflate(R.layout.view_collector_read_id, null);
        View view3 = from.inflate(R.layout.view_collector_read_ic, null);
        TextView tvReadHint = view3.findViewById(R.id.tv_hint);
        ForegroundColorSpan grayForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#474747"));
        ForegroundColorSpan greenForegroundColorSpan = new ForegroundColorSpan(Color.GREEN);
        // The span ranges are character indexes into this fixed hint text, so changing the text
        // means the ranges must change with it.
        SpannableString spannableString = new SpannableString("当采集仪灯光变绿，表示IC卡添加成功");
        spannableString.setSpan(grayForegroundColorSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#474747")), 7, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(greenForegroundColorSpan, 16, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        View view4 = from.inflate(R.layout.view_collector_read_result, null);
        tvReadHint.setText(spannableString);
        TextView tvContent = view4.findViewById(R.id.tv_content);
        view4.findViewById(R.id.tv_ok).setOnClickListener(v -> onOkClick(v));
        // Pages run connection, then the read page for the type (ID for 0, IC for 1 and 2), then
        // the result page; for known types that makes index 2 the result page.
        List<View> listView = new ArrayList<>();
        listView.add(view1);
        switch (type) {
            case 0:
                listView.add(view2);
                break;
            case 1:
                // Only the IC types overwrite the result text; type 0 keeps whatever text the
                // layout holds.
                tvContent.setText("IC卡制作成功");
                listView.add(view3);
                break;
            case 2:
                tvContent.setText("加密IC卡制作成功");
                listView.add(view3);
                break;
        }
        listView.add(view4);
        // The adapter serves a fixed list of views: instantiateItem adds the view and returns it
        // as its own key, which is why isViewFromObject compares identity.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) listView.get(position));
            }

            @Override
            public int getCount() {
                return listView.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(listView.get(position));
                return listView.get(position);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        };
        // With scrolling turned off and the pager disabled, pages change only through
        // setCurrentItem in handleEvent.
        mVp.setEnabled(false);
        mVp.setAdapter(pagerAdapter);
    }

    private void onOkClick(View v) {
        setResult(RESULT_OK);
        finish();
    }

    private void onConnectClick(int type, String deviceMac, View v) {
        // The extras are read when the button is tapped, and a missing one is sent as 0.
        long deviceId = getIntent().getLongExtra("device_id", 0);
        long userId = getIntent().getLongExtra("user_id", 0);
        long idCardId = getIntent().getLongExtra("id_card_id", 0);
        Logger.d("id card id ------> " + idCardId);
        switch (type) {
            case 0:
                // The Object[] order is MAC, device id and then one more id: the ID card id for
                // type 0, and the user id for types 1 and 2.
                presenter.startIdOperation(Message.obtain(this, 0, new Object[]{deviceMac, deviceId, idCardId}));
                break;
            case 1:
                presenter.startWriteOperation(Message.obtain(this, 0, new Object[]{deviceMac, deviceId, userId}));
                break;
            case 2:
                presenter.startIcOperation(Message.obtain(this, 0, new Object[]{deviceMac, deviceId, userId}));
                break;
        }
    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        super.handleEvent(msg);
        switch (msg.what) {
            case 1:
                // What 1 jumps straight to the result page, skipping the read page.
                mVp.setCurrentItem(2);
                break;
            case 2:
                // What 2 hides the loading dialog and shows the read page for the current type.
                dismissLoadingDialog();
                mVp.setCurrentItem(1);
                break;
            case 3:
                // Codes 3 to 6 each show an error dialog whose close action finishes the activity
                // without setting a result.
                showErrorDialog("该身份证已激活\n请更换其它身份证", this::onDuplicateClose);
                break;
            case 4:
                showErrorDialog("请放正确的身份证", this::onInvalidClose);
                break;
            case 5:
                showErrorDialog("读取失败", this::onReadFailClose);
                break;
            case 6:
                showErrorDialog("读卡超时", this::closeOnConnectFailed);
                break;
            case 7:
                ToastUtils2.show("添加成功");
                setResult(RESULT_OK);
                finish();
                break;
            case -1:
                String msg1 = (String) msg.obj;
                // Empty error text from -1 is not shown, while what 8 shows its text without that
                // check.
                if (!TextUtils.isEmpty(msg1)) {
                    ToastUtils2.show(msg1);
                }
                break;
            case 8:
                ToastUtils2.show((String) msg.obj);
                break;
        }
    }


    private void closeOnConnectFailed(View view) {
        finish();
    }

    private void onReadFailClose(View view) {
        finish();
    }

    private void onInvalidClose(View view) {
        finish();
    }

    private void onDuplicateClose(View view) {
        finish();
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    @Nullable
    public EIDPresenter createPresenter() {
        return new EIDPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_collector_read;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title follows the stored type; an unknown type keeps the layout's own title.
        switch (type) {
            case 0:
                mTvTitle.setText("身份证钥匙");
                break;
            case 1:
                mTvTitle.setText("IC卡钥匙");
                break;
            case 2:
                mTvTitle.setText("加密IC卡钥匙");
                break;
        }
    }
}
