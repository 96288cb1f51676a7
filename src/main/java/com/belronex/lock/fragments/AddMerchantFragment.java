/*
 * Asks for a merchant name, has the presenter create the merchant, and passes the new merchant's
 * id and name to the hosting AddMerchantActivity. Submit trims the input and rejects a blank name
 * with a toast before any request is made. Presenter errors arrive as handleEvent code -1 and are
 * shown in a toast with a close icon.
 */
package com.belronex.lock.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import app.mvp.base.BaseFragment;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.activity.AddMerchantActivity;
import com.belronex.lock.model.entity.response.AddMerchantResponse;
import com.belronex.lock.presenter.MerchantPresenter;
import com.belronex.lock.widgets.XEditText;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

public class AddMerchantFragment extends BaseFragment<MerchantPresenter> implements IView {

    @BindView(R.id.et_name)
    public XEditText mEtName;

    public static AddMerchantFragment newInstance() {
        return new AddMerchantFragment();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_group_name, container);
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                // The host is cast to AddMerchantActivity, so any other host activity throws
                // ClassCastException here.
                AddMerchantResponse.DataBean merchant = (AddMerchantResponse.DataBean) message.obj;
                ((AddMerchantActivity)getActivity()).onMerchantChosen(merchant.getId(), merchant.getName());
                break;

            case -1:
                String msg = (String) message.obj;
                ToastUtils2.showWithIcon(R.drawable.ic_close, msg);
                break;
        }
    }

    @Override
    @Nullable
    public MerchantPresenter createPresenter() {
        return new MerchantPresenter(ArtUtils.obtainAppComponentFromContext(getActivity()));
    }

    @OnClick(R.id.tv_submit)
    public void onViewClick() {
        // Trimming first means input made only of spaces counts as empty; for example, "  "
        // becomes "" and is rejected.
        String name = mEtName.getTextEx().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils2.show("商家名称不能为空");
            return;
        }

        // The result comes back through handleEvent: code 0 carries the created merchant and -1 carries an
        // error text.
        mPresenter.addMerchant(Message.obtain(this, 0, name));
    }
}
