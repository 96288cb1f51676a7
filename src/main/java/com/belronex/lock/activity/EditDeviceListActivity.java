/*
 * Shows the device list passed in the intent's "devices" extra and lets the user select, reorder
 * and remove entries, all by changing that one list in place. Row taps, the select-all box, the
 * move-to-top button and long-press drags each change the list and then notify the adapter so the
 * rows redraw. The menu button sends the current order to the presenter with what 1. The remove
 * button collects the selected rows, asks for confirmation and sends them with what 0. The
 * presenter's reply comes back through handleEvent, which then drops the selected rows or closes
 * the screen.
 */
package com.belronex.lock.activity;

import android.app.Service;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import com.orhanobut.logger.Logger;

import com.blankj.utilcode.util.ToastUtils;
import com.belronex.lock.R;
import com.belronex.lock.model.entity.EditDevice;
import com.belronex.lock.presenter.MainPresenter;
import com.belronex.lock.widgets.CustomDividerItemDecoration;
import com.belronex.lock.widgets.adapter.EditListAdapter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import me.jessyan.art.mvp.Message;

/**
 * @Description: 编辑设备列表
 */
public class EditDeviceListActivity extends BaseMvpActivity<MainPresenter> implements IView {

  /**
   * These four views are assigned by EditDeviceListActivity_ViewBinding from the layout ids, and
   * set back to null by its unbind.
   */
  @BindView(R.id.cb_all) public AppCompatCheckBox mCbAll;
  @BindView(R.id.rv) public RecyclerView mRv;
  @BindView(R.id.tv_menu) public TextView mTvMenu;
  @BindView(R.id.tv_remove) public TextView mTvRemove;

  public EditListAdapter adapter;
  /**
   * This is the list given to EditListAdapter, so each change made here is followed by a notify
   * call.
   */
  public List<EditDevice> devices;
  /**
   * Rebuilt on every remove click and sent as is to hideDevices when the user confirms.
   */
  public final List<EditDevice> selectedDevices = new ArrayList<>();
  /**
   * Set by onMove and cleared in clearView, so one drag causes only one full refresh.
   */
  public boolean reordered;

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    // The caller must put a "devices" list in the intent, because the next line reads its size
    // straight away.
    devices = getIntent().getParcelableArrayListExtra("devices");
    Logger.d("device size ---> " + devices.size());
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
    mRv.setLayoutManager(layoutManager);
    int padding = SizeUtils.dp2px(20.0F);
    // 设置item分割线
    Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.divider_line, null);
    CustomDividerItemDecoration decoration = new CustomDividerItemDecoration(this,
        1, drawable, padding, padding);
    mRv.addItemDecoration(decoration);

    adapter = new EditListAdapter(devices);
    mRv.setAdapter(adapter);
    // touchHelper is created when its field is initialised, so it already exists when this runs.
    touchHelper.attachToRecyclerView(mRv);

    /*------------------------------ 以下给设置监听事件  ------------------------------*/
    adapter.setOnItemClickListener((itemView, position, item, id) -> toggleSelection(itemView, position, item, id));
    adapter.setOnMove2TopClickListener(position -> moveToTop(position));
    mCbAll.setOnCheckedChangeListener((buttonView, isChecked) -> selectAll(buttonView, isChecked));
    mTvMenu.setVisibility(View.VISIBLE);
    mTvMenu.setText("完成");
    mTvMenu.setOnClickListener(v -> onMenuClick(v));
    mTvRemove.setOnClickListener(v -> onRemoveClick(v));
  }

  private void toggleSelection(View itemView, int position, Object item,
      int id) {
    // The listener's id argument is used as the index into devices, so it must match the row's
    // place in the list.
    EditDevice device = devices.get(id);
    device.setSelected(!device.isSelected());
    adapter.notifyDataSetChanged();
  }

  /**
   * Example: with [A, B, C] and position 2, the list becomes [C, A, B].
   */
  private void moveToTop(int position) {
    EditDevice device = devices.remove(position);
    devices.add(0, device);
    adapter.notifyDataSetChanged();
  }

  /**
   * Every flag is overwritten, but toggling single rows never changes the state of this box.
   */
  private void selectAll(CompoundButton buttonView, boolean isChecked) {
    for (EditDevice device : devices) {
      device.setSelected(isChecked);
    }
    adapter.notifyDataSetChanged();
  }

  private void onMenuClick(View v) {
    presenter.resortDevices(Message.obtain(this, 1, devices));
  }

  private void onRemoveClick(View v) {
    // The list is cleared first so that clicking again does not add the same devices twice.
    selectedDevices.clear();
    for (EditDevice device : devices) {
      if (device.isSelected()) {
        selectedDevices.add(device);
      }
    }
    // If nothing is selected, only a toast is shown and no dialog opens.
    if (selectedDevices.isEmpty()) {
      ToastUtils.showShort("请选择要移除的设备");
    } else {
      showRemoveTip();
    }
  }

  @Override
  public int getLayoutId(@Nullable Bundle savedInstanceState) {
    return R.layout.activity_edit_device_list;
  }

  @Override
  @Nullable
  public MainPresenter createPresenter() {
    return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this));
  }

  @Override
  public void showMessage(@NonNull String message) {

  }

  @Override
  public void handleEvent(@NonNull Message message) {
    // Case 0 matches the value passed in onConfirmRemove, and case 1 matches the one passed in
    // onMenuClick. For -1, message.obj must hold a String.
    int what = message.what;
    switch (what) {
      case 0:
        removeSelectedDevices();
        ToastUtils.showShort("移除成功");
        break;
      case 1:
        finish();
        break;
      case -1:
        ToastUtils.showShort((String) message.obj);
        break;
    }
  }

  /**
   * Rows are removed through the iterator so the list can change while it is being walked.
   */
  public final void removeSelectedDevices() {
    Iterator<EditDevice> itr = devices.iterator();
    while (itr.hasNext()) {
      if (itr.next().isSelected())
        itr.remove();
    }
    // Unchecking the box here calls selectAll, which has no rows left to change.
    if (devices.isEmpty()) {
      mCbAll.setChecked(false);
    }
    adapter.notifyDataSetChanged();
  }

  private void onConfirmRemove(View v) {
    // Rows leave devices only when handleEvent receives what 0.
    presenter.hideDevices(Message.obtain(this, 0, selectedDevices));
  }

  /**
   * Builds a centred message with 10dp side padding and shows it in a confirm dialog; confirming
   * calls onConfirmRemove.
   */
  public final void showRemoveTip() {
    TextView tipView = new TextView(this);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
            , LinearLayout.LayoutParams.WRAP_CONTENT);
    tipView.setGravity(Gravity.CENTER);
    tipView.setPadding(SizeUtils.dp2px(10.0F), 0, SizeUtils.dp2px(10.0F), 0);
    tipView.setLayoutParams(layoutParams);
    tipView.setText("设备将从列表中移除，\n在【我的】-【设置】-【回收站】可恢复到列表");
    DialogUtils.showTitledConfirmDialog(this, tipView, "从列表中移除设备", getResources().getColor(R.color.colorAccent),
        v -> onConfirmRemove(v));
  }

  /* ------------------------- 以下是recyclerView改变list的顺序函数 -----------------------------------*/

  public final ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
    @Override
    public boolean isLongPressDragEnabled() {
      return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    // Runs when a drag ends. It clears the highlight and, if rows moved, rebinds every row once.
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      super.clearView(recyclerView, viewHolder);
      viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
      if (reordered){
        setReordered(false);
        adapter.notifyDataSetChanged();
      }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      final int dragFlags;
      // GridLayoutManager is a subclass of LinearLayoutManager, so it must be checked first or
      // grids would lose left and right dragging.
      if (recyclerView.getLayoutManager() instanceof GridLayoutManager){
        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
      } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager){
        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
      } else {
        dragFlags = 0;
      }
      // The swipe flags are 0, so onSwiped is never called.
      return makeMovementFlags(dragFlags, 0); // 由于这里不需要滑动，因此滑动的恒为0
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
      // When a drag starts, the row is shaded and the phone vibrates for 70 ms. The idle state
      // that follows a drag does neither.
      if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
        // 拖动item时有震动反馈
        viewHolder.itemView.setBackgroundColor(0x0f000000);
        Vibrator vb = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        vb.vibrate(70);
      }
      super.onSelectedChanged(viewHolder, actionState);
    }

    // 当item的位置发生改变时，由系统回调
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
      // Example: dragging from 1 to 3 in [A, B, C, D] swaps (1, 2) and then (2, 3), giving [A, C,
      // D, B]. This is the same as removing B and inserting it at 3.
      setReordered(true);
      // 得到拖动ViewHolder的位置
      int fromPosition = srcHolder.getAdapterPosition();
      // 得到目标ViewHolder的位置
      int toPosition = targetHolder.getAdapterPosition();

      if (fromPosition < toPosition){
        // 向下拖动，需要将从fromPosition位置开始的数据截取出来，向下移动，直到toPosition为止
        for (int i=fromPosition; i<toPosition; i++){
          Collections.swap(devices, i, i+1);
        }
      } else {
        // 向上拖动，需要将从fromPosition位置开始的数据向上移动，直到toPosition为止
        for (int i=fromPosition; i>toPosition; i--){
          Collections.swap(devices, i, i-1);
        }
      }
      // Only the moved row is announced here; the full refresh waits for clearView.
      adapter.notifyItemMoved(fromPosition, toPosition);
      return true;
    }
  });

  private void setReordered(boolean reordered) {
    this.reordered = reordered;
  }
}
