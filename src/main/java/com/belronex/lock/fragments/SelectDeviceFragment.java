/*
 * Lists scanned BLE devices for SetupICActivity. Callers push devices in one at a time through
 * addDevice, which re-sorts the shared devices list and refreshes the adapter built over that
 * list. Tapping a row asks the host to connect by the device's MAC. clearDevices empties the list.
 * setupRecyclerView must run, through initData, before addDevice.
 */
package com.belronex.lock.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.clj.fastble.data.BleDevice;
import com.belronex.lock.R;
import com.belronex.lock.activity.SetupICActivity;

import me.jessyan.art.base.BaseFragment;
import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.mvp.IPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class SelectDeviceFragment extends BaseFragment {

  @BindView(R.id.rv) public RecyclerView mRecyclerView;
  /**
   * Backing list for the adapter; it is mutated here and then followed by notifyDataSetChanged.
   */
  public final List<BleDevice> devices = new ArrayList<>();
  public ScannedDeviceAdapter adapter;

  private void onItemClick(View view, int viewType, Object data, int position) {
    // position indexes the same devices list the adapter was built with.
    BleDevice device = devices.get(position);
    ((SetupICActivity) getActivity()).connectByMac(device.getMac(), true);
  }

  @Override public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_select_creater, container);
  }

  @Nullable @Override public IPresenter createPresenter() {
    return null;
  }

  @Override public void initData(@Nullable Bundle savedInstanceState) {
    setupRecyclerView();
  }

  public void clearDevices() {
    // Does nothing before the adapter exists, even if devices already holds entries.
    if (devices.isEmpty() || adapter == null) return;
    devices.clear();
    adapter.notifyDataSetChanged();
  }

  public void addDevice(@Nullable Object obj) {
    Timber.d("device ---> " + obj);
    // obj must be a BleDevice; any other type throws ClassCastException.
    BleDevice device = (BleDevice) obj;
    devices.add(device);
    // Sorts by RSSI ascending, so the most negative, weakest signal comes first: -80 sorts ahead
    // of -50.
    Collections.sort(devices, (o1, o2) -> o1.getRssi() - o2.getRssi());
    // Needs adapter from setupRecyclerView; otherwise this throws NullPointerException.
    adapter.notifyDataSetChanged();
  }

  public final void setupRecyclerView() {
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    adapter = new ScannedDeviceAdapter(devices);
    mRecyclerView.setAdapter(adapter);
    // The click listener is set after the adapter is attached, routing taps to onItemClick.
    adapter.setOnItemClickListener(this::onItemClick);
  }

  /**
   * Adapter that renders each BleDevice with the item_device layout and DeviceViewHolder.
   */
  public static class ScannedDeviceAdapter extends DefaultAdapter<BleDevice> {
    public ScannedDeviceAdapter(List<BleDevice> list) {
      super(list);
    }

    @Override public BaseHolder<BleDevice> getHolder(View v, int viewType) {
      return new DeviceViewHolder(v);
    }

    @Override public int getLayoutId(int viewType) {
      return R.layout.item_device;
    }

    public static class DeviceViewHolder extends BaseHolder<BleDevice> {

      public TextView deviceNameView;

      public DeviceViewHolder(View itemView) {
        super(itemView);
        deviceNameView = (TextView) itemView.findViewById(R.id.tv_device);
      }

      /**
       * Shows only the device name; position is unused.
       */
      @Override public void setData(BleDevice data, int position) {
        deviceNameView.setText(data.getName());
      }
    }
  }
}
