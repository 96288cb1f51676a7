/*
 * One screen of the IC card setup flow hosted by SetupICActivity, used while cards are being made.
 * It has no presenter; each button passes straight to a host method, and the host pushes card
 * number, count and state back through the public show and reset methods. Every button handler
 * casts the host, so the fragment only works inside SetupICActivity.
 */
package com.belronex.lock.fragments;

import android.os.Bundle;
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

public class CreateICFragment extends BaseFragment {
    @BindView(R.id.tv_state)
    public TextView mTvState;
    @BindView(R.id.tv_count)
    public TextView mTvCount;
    @BindView(R.id.btn_exit)
    public Button mBtnExit;
    @BindView(R.id.btn_delete)
    public Button mBtnDelete;
    @BindView(R.id.btn_read)
    public Button mBtnRead;
    @BindView(R.id.btn_change_number)
    public Button mBtnChangeNumber;
    @BindView(R.id.tv_number)
    public TextView mTvNumber;
    @BindView(R.id.tv_out_number)
    public TextView mTvOutNumber;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mBtnExit.setOnClickListener(this::onExitClick);
        mBtnRead.setOnClickListener(this::onReadClick);
        mBtnDelete.setOnClickListener(this::onDeleteClick);
        mBtnChangeNumber.setOnClickListener(this::onChangeNumberClick);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_ic, container);
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        // No presenter: all work is delegated to the host activity.
        return null;
    }

    private void onExitClick(View v) {
        ((SetupICActivity)getActivity()).returnToSelect();
    }

    /**
     * Passes 1, while DeleteFragment passes 2 to the same host method, so the value differs by
     * calling screen.
     */
    private void onReadClick(View v) {
        ((SetupICActivity)getActivity()).showReadIcResult(1);
    }

    /**
     * Erase is requested with the same value 1 as read.
     */
    private void onDeleteClick(View v) {
        ((SetupICActivity)getActivity()).showEraseIcResult(1);
    }
    private void onChangeNumberClick(View v) {
        ((SetupICActivity)getActivity()).showMakeIcPage();
    }

    /**
     * Each view is null-checked, so the host may call this before the views are bound or after
     * unbind. The count goes back to 0 and the number to its placeholder. The other show methods
     * have no such check and need bound views.
     */
    public void resetView() {
        if (mTvCount != null)
            mTvCount.setText("0");
        if (mTvState != null)
            mTvState.setText("请放卡");
        if (mTvNumber != null)
            mTvNumber.setText("无");
    }

    public void showNumber(String number) {
        mTvNumber.setText(number);
    }

    public void showCount(int count) {
        mTvCount.setText(String.valueOf(count));
    }

    /**
     * Picks one of two state texts by hasCard; the true branch shows the same prompt that
     * resetView sets.
     */
    public void showState(boolean hasCard) {
        if (hasCard)
            mTvState.setText("请放卡");
        else
            mTvState.setText("IC卡制作成功");
    }
}
