/*
 * Mode menu inside SetupICActivity. Five text views, wired in initData, each forward to a host
 * method: make card, erase with 2, read with 0, read again with 3, and copy blank with 4. The
 * numbers are passed through unchanged. The fragment uses no presenter, and any host other than
 * SetupICActivity fails the casts.
 */
package com.belronex.lock.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.belronex.lock.R;
import com.belronex.lock.activity.SetupICActivity;

import me.jessyan.art.base.BaseFragment;
import me.jessyan.art.mvp.IPresenter;

public class SelectModeFragment extends BaseFragment {

  @BindView(R.id.tv_create) public TextView mTvCreate;
  @BindView(R.id.tv_read) public TextView mTvRead;
  @BindView(R.id.tv_delete) public TextView mTvDelete;
  @BindView(R.id.tv_read_normal) public TextView mTvReadNormal;
  @BindView(R.id.tv_recovery) public TextView mTvRecovery;

  /**
   * Opens the make-card page with no argument, unlike the other four actions.
   */
  private void onCreateClick(View view) {
    ((SetupICActivity) getActivity()).showMakeIcPage();
  }

  private void onDeleteClick(View view) {
    ((SetupICActivity) getActivity()).showEraseIcResult(2);
  }

  private void onReadClick(View view) {
    ((SetupICActivity) getActivity()).showReadIcResult(0);
  }

  private void onReadNormalClick(View view) {
    ((SetupICActivity) getActivity()).showReadIcAgain(3);
  }

  private void onRecoveryClick(View view) {
    ((SetupICActivity) getActivity()).showCopyBlankIc(4);
  }

  @Nullable @Override public IPresenter createPresenter() {
    return null;
  }

  /**
   * Listeners can be set only here, once the bound fields are filled.
   */
  @Override public void initData(@Nullable Bundle savedInstanceState) {
    mTvCreate.setOnClickListener(this::onCreateClick);
    mTvDelete.setOnClickListener(this::onDeleteClick);
    mTvRead.setOnClickListener(this::onReadClick);
    mTvReadNormal.setOnClickListener(this::onReadNormalClick);
    mTvRecovery.setOnClickListener(this::onRecoveryClick);
  }

  @Override public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflates into container using the single-argument overload, without an attachToRoot flag.
    return inflater.inflate(R.layout.fragment_select_mode, container);
  }

}
