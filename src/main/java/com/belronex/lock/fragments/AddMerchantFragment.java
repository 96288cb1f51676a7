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

import core.main.app.base.BaseFragment;
import core.main.app.util.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.activity.AddMerchantActivity;
import com.belronex.lock.model.entity.response.AddMerchantResponse;
import com.belronex.lock.presenter.MerchantPresenter;
import com.belronex.lock.widgets.XEditText;

import h.a.a.e.f_2;
import h.a.a.f.a_2;

import me.jessyan.art.mvp.Message;

/**
 * Takes a merchant name and creates the merchant. It then hands the new id and name to the host
 * AddMerchantActivity.
 */
public class AddMerchantFragment extends BaseFragment<MerchantPresenter> implements f_2 {

    @BindView(R.id.et_name)
    public XEditText mEtName;

    public static AddMerchantFragment newInstance() {
        return new AddMerchantFragment();
    }

    @Override
    public void f(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public View g(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This layout must contain et_name and tv_submit.
        return inflater.inflate(R.layout.fragment_set_group_name, container);
    }

    @Override
    public void p(@NonNull String message) {

    }

    @Override
    public void h(@NonNull Message message) {
        switch (message.e) {
            case 0:
                AddMerchantResponse.DataBean merchant = (AddMerchantResponse.DataBean) message.j;
                ((AddMerchantActivity)getActivity()).onMerchantChosen(merchant.getId(), merchant.getName());
                break;

            case -1:
                String msg = (String) message.j;
                ToastUtils2.showWithIcon(R.drawable.ic_close, msg);
                break;
        }
    }

    @Override
    @Nullable
    public MerchantPresenter a() {
        return new MerchantPresenter(a_2.a(getActivity()));
    }

    @OnClick(R.id.tv_submit)
    public void onViewClick() {
        // Trimming makes a name of only spaces count as empty, so no request is sent.
        String name = mEtName.getTextEx().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils2.show("商家名称不能为空");
            return;
        }

        // The result comes back through h: code 0 carries the created merchant and -1 carries an
        // error text.
        d.addMerchant2(Message.p(this, 0, name));
    }
}
