/*
 * Lists the user's general contacts, keeping the user's own entry first. initData requests the
 * list, and the presenter's replies to loading, deleting a contact and deleting the own entry
 * (codes 0, 1, 2) all refill the list the adapter shows. Adapter callbacks pass row positions that
 * index into contacts: delete asks for confirmation, share opens a phone-number dialog for the own
 * entry once it has a number, and a tap opens a detail screen or, for an own entry without a
 * number, PostIDActivity. Returning from PostIDActivity with RESULT_OK reloads the list.
 */
package com.belronex.lock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;

import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.LocationUtils;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.GeneralContactResponse;
import com.belronex.lock.presenter.MainPresenter;
import com.belronex.lock.widgets.adapter.GeneralContactsAdapter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class GeneralContactsActivity extends BaseMvpActivity<MainPresenter> implements IView {

    @BindView(R.id.iv_menu)
    public ImageView mIvMenu;
    @BindView(R.id.rv)
    public RecyclerView mRv;

    /**
     * Final and passed to the adapter, so updates clear and refill it in place and then call
     * notifyDataSetChanged.
     */
    public final List<GeneralContactResponse.DataBean> contacts = new ArrayList<>();
    public GeneralContactsAdapter adapter;

    private void onDeleteConfirm(long id, View view) {
        // Result code 1 comes back to handleEvent() with the refreshed list.
        presenter.deleteContacts(Message.obtain(this, 1, id));
    }

    private void onSelfDeleteConfirm(View view) {
        // Result code 2 comes back to handleEvent with the refreshed list.
        presenter.deleteMyId(Message.obtain(this, 2));
    }

    private void onMenuClick(View view) {
        openPostIdPage(false);
    }

    private void onDeleteClick(int position) {
        // The position indexes contacts directly, so adapter rows must keep the list's order.
        GeneralContactResponse.DataBean bean = contacts.get(position);
        if (bean.isIs_self()) {
            confirmDeleteSelf();
        } else {
            confirmDelete(bean.getId());
        }
    }

    private void onShareClick(int position) {
        GeneralContactResponse.DataBean bean = contacts.get(position);
        // Only the own entry with a non-empty number can be shared; taps on other rows do nothing.
        if (bean.isIs_self() && !TextUtils.isEmpty(bean.getNumber())) {
            showShareDialog(bean.getId());
        }
    }

    private void onItemClick(View view, int flag, Object data, int position) {
        GeneralContactResponse.DataBean bean = contacts.get(position);
        // An own entry with a number opens the detail screen with self true, one without opens
        // PostIDActivity to add it, and every other contact opens the detail screen with self
        // false.
        if (bean.isIs_self()) {
            if (!TextUtils.isEmpty(bean.getNumber())) {
                Intent intent = new Intent(GeneralContactsActivity.this, RealNameAuthCloudKeyActivity.class);
                intent.putExtra("id_card_id", bean.getId());
                intent.putExtra("name", bean.getName());
                intent.putExtra("self", true);
                startActivity(intent);
            } else {
                openPostIdPage(true);
            }
        } else {
            Intent intent = new Intent(GeneralContactsActivity.this, RealNameAuthCloudKeyActivity.class);
            intent.putExtra("id_card_id", bean.getId());
            intent.putExtra("name", bean.getName());
            intent.putExtra("self", false);
            startActivity(intent);
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // Defaults to false and is only handed to the adapter.
        boolean needCheckIn = getIntent().getBooleanExtra("need_check_in", false);

        mIvMenu.setImageResource(R.drawable.ic_add_merchant_manager);
        mIvMenu.setVisibility(View.VISIBLE);
        mIvMenu.setOnClickListener(this::onMenuClick);

        presenter.getGeneralContacts(Message.obtain(this, 0));

        mRv.setLayoutManager(new LinearLayoutManager(this));

        adapter = new GeneralContactsAdapter(contacts, needCheckIn);

        mRv.setAdapter(adapter);

        adapter.setOnDeleteListener(this::onDeleteClick);
        adapter.setOnShareListener(this::onShareClick);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_general_contacts;
    }

    public final void openPostIdPage(boolean me) {
        Intent intent = new Intent(GeneralContactsActivity.this, PostIDActivity.class);
        // The me flag picks the page title and is passed on; mode is always 0 here, and request
        // code 0 reloads the list in onActivityResult.
        intent.putExtra("title", me ? "本人实名" : "添加联系人");
        intent.putExtra("mode", 0);
        intent.putExtra("me", me);
        startActivityForResult(intent, 0);
    }

    public final void confirmDelete(long id) {
        // Only the confirm button runs onDeleteConfirm with the captured id; the cancel button
        // gets a null listener.
        DialogUtils.showTextConfirmDialogTwoButtons(this, "确认删除该联系人？", "取消", "确定", getResources().getColor(R.color.colorAccent), v -> onDeleteConfirm(id, v), null);
    }

    public final void confirmDeleteSelf() {
        DialogUtils.showTextConfirmDialog(this, "确认删除本人实名信息？", "取消", "确定", getResources().getColor(R.color.colorAccent), v -> onSelfDeleteConfirm(v));
    }

    @Override
    public void showMessage(@NonNull String state) {

    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        switch (msg.what) {
            case 0:
            case 1:
            case 2:
                // For codes 0 to 2 msg.obj must be a List of DataBean; the cast is unchecked and
                // addAll throws on null.
                List<GeneralContactResponse.DataBean> dataBeans = (List<GeneralContactResponse.DataBean>) msg.obj;
                contacts.clear();
                contacts.addAll(dataBeans);

                // 列表首项始终为本人，没有时补一个占位项
                if (contacts.isEmpty() || !contacts.get(0).isIs_self()) {
                    GeneralContactResponse.DataBean self = new GeneralContactResponse.DataBean();
                    self.setIs_self(true);
                    self.setName("本人");
                    contacts.add(0, self);
                }

                adapter.notifyDataSetChanged();
                break;
            case -1:
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) msg.obj);
                break;
            case 3:
                // Code 3 is the reply to shareContact from onShareSubmit.
                ToastUtils2.show("分享成功");
                break;
        }
    }

    @Nullable
    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                presenter.getGeneralContacts(Message.obtain(this, 0));
            }
        }
    }

    private void onShareSubmit(EditText mEditText, AlertDialog dialog, long id, AppCompatCheckBox mCheckbox, View view) {
        // Trimmed first, so input of only spaces counts as empty.
        String phone = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.show("请输入手机号");
        } else if (!LocationUtils.isPhoneNumber(phone)) {
            ToastUtils2.show("请输入正确的手机号");
        } else {
            // The dialog closes only on a valid number; otherwise it stays open with a toast.
            dialog.dismiss();

            // The presenter gets the contact id, the phone number and the checkbox state, in that
            // order.
            presenter.shareContact(Message.obtain(this, 3, new Object[]{id, phone, mCheckbox.isChecked()}));
        }
    }

    public final void showShareDialog(long id) {
        View rootView = LayoutInflater.from(this).inflate(R.layout.view_share_contact, null);
        // Not cancelable, so back presses and outside taps leave it open; only the cancel button
        // or a valid submit closes it.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(rootView)
                .create();
        // A transparent window background lets only the inflated layout's own drawing show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Window attributes are set after show(), with width from SizeUtils.dp2px(290.0F) and dim at 0.5.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = SizeUtils.dp2px(290.0F);
        params.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(params);

        EditText mEditText = rootView.findViewById(R.id.editText);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        AppCompatCheckBox mCheckbox = rootView.findViewById(R.id.checkbox);
        mCheckbox.setButtonDrawable(R.drawable.check_box);
        rootView.findViewById(R.id.tv_ok).setOnClickListener(v -> onShareSubmit(mEditText, dialog, id, mCheckbox, v));
    }
}
