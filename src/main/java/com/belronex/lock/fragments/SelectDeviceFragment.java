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

import h.a.a.a.e_2;
import h.a.a.e.c_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import n.a.a_2;

public class SelectDeviceFragment extends h.a.a.a.b_2 {

  @BindView(R.id.rv) public RecyclerView mRecyclerView;
  public final List<BleDevice> devices = new ArrayList<>();
  public DeviceAdapter2 adapter;

  private void onItemClick(View view, int viewType, Object data, int position) {
    BleDevice device = devices.get(position);
    ((SetupICActivity) getActivity()).connectByMac(device.g(), true);
  }

  @Override public View g(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_select_creater, container);
  }

  @Nullable @Override public c_2 a() {
    return null;
  }

  @Override public void f(@Nullable Bundle savedInstanceState) {
    setupRecyclerView();
  }

  public void clearDevices() {
    if (devices.isEmpty() || adapter == null) return;
    devices.clear();
    adapter.notifyDataSetChanged();
  }

  public void addDevice(@Nullable Object obj) {
    a_2.a("device ---> " + obj);
    BleDevice device = (BleDevice) obj;
    devices.add(device);
    Collections.sort(devices, (o1, o2) -> o1.i() - o2.i());
    adapter.notifyDataSetChanged();
  }

  public final void setupRecyclerView() {
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    adapter = new DeviceAdapter2(devices);
    mRecyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(this::onItemClick);
  }

  public static class DeviceAdapter2 extends e_2<BleDevice> {
    public DeviceAdapter2(List<BleDevice> list) {
      super(list);
    }

    @Override public h.a.a.a.c_2<BleDevice> getHolder(View v, int viewType) {
      return new DeviceViewHolder(v);
    }

    @Override public int getLayoutId(int viewType) {
      return R.layout.item_device;
    }

    public static class DeviceViewHolder extends h.a.a.a.c_2<BleDevice> {

      public TextView deviceNameView;

      public DeviceViewHolder(View itemView) {
        super(itemView);
        deviceNameView = (TextView) itemView.findViewById(R.id.tv_device);
      }

      @Override public void setData(BleDevice data, int position) {
        deviceNameView.setText(data.h());
      }
    }
  }
}
