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

import h.a.a.a.b_2;
import h.a.a.e.c_2;

public class ReadFragment extends b_2 {

  @BindView(R.id.btn_create) public Button mBtnCreate;
  @BindView(R.id.btn_delete) public Button mBtnDelete;
  @BindView(R.id.btn_exit) public Button mBtnExit;
  @BindView(R.id.tv_id) public TextView mTvID;
  @BindView(R.id.tv_card_number) public TextView mTvCardNumber;

  private void onCreateClick(View view){
    ((SetupICActivity)getActivity()).showMakeIcPage();
  }

  private void onDeleteClick(View view){
    ((SetupICActivity)getActivity()).showEraseIcResult(0);
  }

  private void onExitClick(View view){
    ((SetupICActivity)getActivity()).returnToSelect();
  }

  @Nullable @Override public c_2 a() {
    return null;
  }

  @Override public void f(@Nullable Bundle savedInstanceState) {
    mBtnCreate.setOnClickListener(this::onCreateClick);
    mBtnDelete.setOnClickListener(this::onDeleteClick);
    mBtnExit.setOnClickListener(this::onExitClick);
  }

  @Override public View g(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_read_ic, container);
  }

  public void showId(String id){
    mTvID.setText(id);
  }

  public void showCardNumber(String number){
    mTvCardNumber.setText(number);
  }
}
