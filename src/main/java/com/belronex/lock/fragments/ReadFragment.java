/*
 * Card panel inside SetupICActivity. It shows a card's id and number through showId and
 * showCardNumber, which callers may use only while the views are bound. Its three buttons forward
 * to the host: one to the make-card page, one to erase with argument 0, and one back to selection.
 * The fragment uses no presenter.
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

import me.jessyan.art.base.BaseFragment;
import me.jessyan.art.mvp.IPresenter;

public class ReadFragment extends BaseFragment {

  @BindView(R.id.btn_create) public Button mBtnCreate;
  @BindView(R.id.btn_delete) public Button mBtnDelete;
  @BindView(R.id.btn_exit) public Button mBtnExit;
  @BindView(R.id.tv_id) public TextView mTvID;
  @BindView(R.id.tv_card_number) public TextView mTvCardNumber;

  /**
   * Casts the host to SetupICActivity; any other host throws ClassCastException.
   */
  private void onCreateClick(View view){
    ((SetupICActivity)getActivity()).showMakeIcPage();
  }

  /**
   * The argument 0 is passed through to the host unchanged.
   */
  private void onDeleteClick(View view){
    ((SetupICActivity)getActivity()).showEraseIcResult(0);
  }

  private void onExitClick(View view){
    ((SetupICActivity)getActivity()).returnToSelect();
  }

  @Nullable @Override public IPresenter createPresenter() {
    // No presenter; all actions go straight to the host activity.
    return null;
  }

  @Override public void initData(@Nullable Bundle savedInstanceState) {
    // Listeners are attached here, after ButterKnife has filled the button fields.
    mBtnCreate.setOnClickListener(this::onCreateClick);
    mBtnDelete.setOnClickListener(this::onDeleteClick);
    mBtnExit.setOnClickListener(this::onExitClick);
  }

  @Override public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflates into container using the single-argument overload, without an attachToRoot flag.
    return inflater.inflate(R.layout.fragment_read_ic, container);
  }

  public void showId(String id){
    mTvID.setText(id);
  }

  public void showCardNumber(String number){
    mTvCardNumber.setText(number);
  }
}
