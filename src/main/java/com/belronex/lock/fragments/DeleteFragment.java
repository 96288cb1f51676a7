/*
 * IC card erase screen of the SetupICActivity flow. Its buttons switch to the make-IC page, ask
 * the host to read a card with value 2, or return to the selection screen. The host shows the read
 * card through showCardInfo. The ID text is cleared on every resume, while the number stays until
 * the next showCardInfo call. Like the other setup screens, it casts the host and has no
 * presenter.
 */
package com.belronex.lock.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.belronex.lock.R;
import com.belronex.lock.activity.SetupICActivity;

import app.mvp.base.BaseFragment;
import me.jessyan.art.mvp.IPresenter;

public class DeleteFragment extends BaseFragment {

    @BindView(R.id.btn_create)
    public Button mBtnCreate;
    @BindView(R.id.btn_read)
    public Button mBtnRead;
    @BindView(R.id.btn_exit)
    public Button mBtnExit;
    @BindView(R.id.tv_id)
    public TextView mTvID;
    @BindView(R.id.tv_number)
    public TextView mTvNumber;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mBtnCreate.setOnClickListener(this::onCreateClick);
        mBtnRead.setOnClickListener(this::onReadClick);
        mBtnExit.setOnClickListener(this::onExitClick);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delete_ic, container);
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        return null;
    }

    private void onCreateClick(View v) {
        ((SetupICActivity)getActivity()).showMakeIcPage();
    }

    private void onReadClick(View v) {
        ((SetupICActivity)getActivity()).showReadIcResult(2);
    }

    private void onExitClick(View v) {
        ((SetupICActivity)getActivity()).returnToSelect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the ID is cleared on resume; the number text keeps its last value.
        mTvID.setText("");
    }

    /**
     * TextUtils.isEmpty is true for both null and empty, so either input blanks the number; the id
     * is set as given.
     */
    public void showCardInfo(String id, String number) {
        mTvID.setText(id);
        if (!TextUtils.isEmpty(number))
            mTvNumber.setText(number);
        else
            mTvNumber.setText("");
    }
}
