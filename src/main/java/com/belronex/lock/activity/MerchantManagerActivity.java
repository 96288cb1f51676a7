/*
 * Shows the administrators of one merchant and lets the current admin add or edit them, or hand
 * the merchant's locks to another phone number. Requests go to the presenter as Messages whose
 * what code picks the reply branch in handleEvent. Code 0 loads the admin list into the shared
 * managers list and refreshes the adapter, 1 reports a finished transfer, and -1 carries an error
 * text. The add and edit screens are started for a result with request codes 1 and 0, and an OK
 * result from either reloads the list. The merchant id, name and admin bean all come from the
 * launching intent.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.LocationUtils;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.AllMerchantResponse;
import com.belronex.lock.model.entity.response.MerchantManagerResponse;
import com.belronex.lock.presenter.MerchantPresenter;
import com.belronex.lock.widgets.adapter.MerchantManagerAdapter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

/**
 * 商家管理页：
 *  查看管理员列表并编辑管理员权限
 *  添加管理员、移交门锁
 */
public class MerchantManagerActivity extends BaseMvpActivity<MerchantPresenter> implements IView {

    @BindView(R.id.rv)
    public RecyclerView mRv;

    @BindView(R.id.iv_menu)
    public ImageView mIvMenu;

    @BindView(R.id.tv_merchant_name)
    public TextView mTvMerchantName;

    @BindView(R.id.tv_transfer)
    public TextView mTvTransfer;

    /**
     * Read once from the intent, falling back to 0 when the extra is absent, and passed unchanged
     * to every list load, transfer and permission screen.
     */
    public long merchantId;           // 要加权限的商家id
    public MerchantManagerAdapter managerAdapter;
    /**
     * Final and refilled in place because this same instance is handed to the adapter; handleEvent
     * clears and repopulates it before notifying the adapter.
     */
    public final List<MerchantManagerResponse.DataBean> managers = new ArrayList<>();

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        merchantId = getIntent().getLongExtra("merchant_id", 0L);
        AllMerchantResponse.DataBean.LeaseBusinessAdminBean adminBean = getIntent().getParcelableExtra("admin");
        final String merchantName = getIntent().getStringExtra("merchant_name");
        mTvMerchantName.setText(merchantName);
        // Loads the list straight away under code 0, so the reply lands in the case 0 branch of
        // handleEvent.
        presenter.fetchMerchantManagers(Message.obtain(this, 0, merchantId));      // 一进入就初始化数据
        mIvMenu.setImageResource(R.drawable.ic_add_merchant_manager);
        mIvMenu.setVisibility(View.VISIBLE);
        mIvMenu.setOnClickListener(v -> startAddPermission(merchantName, adminBean, v));

        mRv.setLayoutManager(new LinearLayoutManager(this));
        // The admin extra must be present, since its type is read here and passed to the adapter.
        managerAdapter = new MerchantManagerAdapter(managers, adminBean.getType());
        mRv.setAdapter(managerAdapter);
        managerAdapter.setOnItemClickListener((v, viewType, data, position) -> {
            // The click position indexes managers directly, so the adapter's rows must stay in the
            // same order as the list.
            startEditPermission(adminBean, merchantName, v, viewType, data, position);
        });
        SpannableString spannableString = new SpannableString("请认真了解每个权限与功能后，合理分配管理员的权限。移交门锁>>");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#BCBCBC"));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getColor(R.color.colorAccent));
        // Span bounds follow the text. Characters 0 to 24 are the 25-character advice sentence up
        // to and including its full stop, shown grey. Characters 25 to 30 are the six characters
        // of the transfer link, shown in the accent colour. Editing the text means moving both
        // bounds.
        spannableString.setSpan(foregroundColorSpan, 0, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan2, 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTransfer.setText(spannableString);

        mTvTransfer.setOnClickListener(this::onTransferClick);
    }

    //去修改该管理员的权限
    private void startEditPermission(AllMerchantResponse.DataBean.LeaseBusinessAdminBean adminBean, String merchantName, View v, int viewType, Object data, int position) {
        //被修改权限的管理员
        MerchantManagerResponse.DataBean manager = managers.get(position);
        // 只有对方的类型值大于自己时才能对其进行管理操作
        if (adminBean.getType() < manager.getType()){
            // A manager whose type is equal to or lower than the admin's falls through with no
            // feedback; for example, an admin of type 1 may open a type 2 row but not another type
            // 1 row. Request code 0 marks an edit, sent with add set to false and the chosen
            // manager.
            Intent intent = new Intent(this, MerchantPermissionActivity.class);
            intent.putExtra("add", false);
            intent.putExtra("merchant_id", merchantId);
            intent.putExtra("merchant_name", merchantName);
            intent.putExtra("admin", adminBean);
            intent.putExtra("manager", manager);
            startActivityForResult(intent, 0);
        }
    }

    private void startAddPermission(String merchantName, AllMerchantResponse.DataBean.LeaseBusinessAdminBean adminBean, View v) {
        // Same extras as the edit path, except that add is true and no manager is sent; request
        // code 1 is the value onActivityResult checks for the add case.
        Intent intent = new Intent(this, MerchantPermissionActivity.class);
        intent.putExtra("merchant_id", merchantId);
        intent.putExtra("merchant_name", merchantName);
        intent.putExtra("add", true);
        intent.putExtra("admin", adminBean);
        startActivityForResult(intent, 1);
    }

    // 弹出移交门锁对话框
    private void onTransferClick(View view) {
        showAddManagerDialog();
    }

    // 确认转移门锁
    private void onTransferPhoneConfirm(EditText editText, View v) {
        // The input is trimmed first, so input of only spaces counts as empty; the presenter call
        // is reached only when both the empty check and the format check pass.
        String trim = editText.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            ToastUtils2.show("请输入手机号码");
            return;
        }
        if (!LocationUtils.isPhoneNumber(trim)) {
            ToastUtils2.show("请输入正确的手机号");
            return;
        }

        // Code 1 is the value handled by case 1 in handleEvent, which shows the success toast.
        presenter.transferMerchant(Message.obtain(this, 1, new Object[]{merchantId, trim}));
    }


    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_merchant_manager;
    }

    @Nullable
    @Override
    public MerchantPresenter createPresenter() {
        return new MerchantPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleEvent(@NonNull Message message) {
        // Cases 0 and 1 match the codes passed to Message.obtain by the list and transfer requests.
        // Changing either side alone stops the reply from reaching its handler.
        switch (message.what){
            case -1:
                // Code -1 expects a String in obj and shows it as a toast.
                ToastUtils2.show((String)message.obj);
                break;

            case 0:

                List<MerchantManagerResponse.DataBean> managerBeans = (List<MerchantManagerResponse.DataBean>) message.obj;
                // The old rows are always cleared, so a null or empty reply leaves an empty list
                // on screen rather than stale rows.
                managers.clear();
                if (managerBeans != null && !managerBeans.isEmpty()) {
                    managers.addAll(managerBeans);
                }
                managerAdapter.notifyDataSetChanged();

                break;

            case 1:
                ToastUtils2.show("移交成功");
                break;
        }

    }

    public final void showAddManagerDialog() {
        EditText editText = new EditText(this);
        editText.setBackgroundResource(R.drawable.et_custom_bg);
        editText.setHint("请输入手机号");
        editText.setTextSize(16);
        // Input is capped at 11 characters and uses the phone keypad; onTransferPhoneConfirm still
        // validates the content on confirm.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        editText.setPadding(SizeUtils.dp2px(5.0F), SizeUtils.dp2px(8.0F), SizeUtils.dp2px(5.0F), SizeUtils.dp2px(8.0F));
        editText.setTextColor(Color.BLACK);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setMaxLines(1);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the field spans the full width minus 16
        // dp margins on each side and its height fits the text.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        params.setMargins(SizeUtils.dp2px(16.0F), 0, SizeUtils.dp2px(16.0F), 0);
        editText.setLayoutParams(params);
        DialogUtils.showTitledConfirmDialogDefault(this, editText, "移交当前商家下，自己绑定的所有设备", v -> onTransferPhoneConfirm(editText, v));
    }


    // 添加管理员或编辑管理员回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            // Any result other than RESULT_OK, such as RESULT_CANCELED from a back press, leaves
            // the list unchanged; both request codes reload with code 0.
            if (requestCode == 1 || requestCode == 0 ){
                presenter.fetchMerchantManagers(Message.obtain(this, 0, merchantId));
            }
        }
    }
}
