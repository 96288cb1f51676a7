/*
 * Shows the keys returned by the presenter as rows the user can select, then launches
 * AddFingerprintActivity with the ids of the selected keys. The host calls receiveData: code 1
 * stores keyId and deviceMac, and code 2 acts as the submit. Each resume, and each OK result from
 * the launched activity, asks the presenter to load again for keyId. The result arrives in
 * handleEvent, where code 0 carries the list and -1 carries error text. The keys list is the one
 * the adapter holds, so it is cleared and refilled in place.
 */
package com.belronex.lock.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.mvp.base.BaseFragment;
import app.common.ToastUtils2;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import com.belronex.lock.R;
import com.belronex.lock.activity.AddFingerprintActivity;
import com.belronex.lock.model.entity.response.NotCloudKeyResponse;
import com.belronex.lock.presenter.CloudKeyPresenter;
import com.belronex.lock.widgets.adapter.NotCloudKeyAdapter;

import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class AddCloudKeyFragment extends BaseFragment<CloudKeyPresenter> implements IView {
    @BindView(R.id.rv)
    public RecyclerView mRv;

    /**
     * Set only by receiveData code 1 and sent with every load; it stays 0 until then.
     */
    public long keyId;
    public String deviceMac;
    public NotCloudKeyAdapter adapter;
    /**
     * This is the list instance the adapter was built with, so changes must be made to it in place
     * for notifyDataSetChanged to show them.
     */
    public final List<NotCloudKeyResponse.DataBean> keys = new ArrayList<>();

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        adapter = new NotCloudKeyAdapter(keys);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRv.setLayoutManager(manager);
        DefaultItemDecoration decoration = new DefaultItemDecoration(0xffe0e0e0);
        mRv.addItemDecoration(decoration);
        mRv.setAdapter(adapter);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_cloud_key, container);
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                // An unchecked cast of the presenter's payload; a null or empty list leaves keys
                // cleared and the rows empty.
                List<NotCloudKeyResponse.DataBean> beans = (List<NotCloudKeyResponse.DataBean>) message.obj;
                keys.clear();
                if (beans != null && !beans.isEmpty()) {
                    keys.addAll(beans);
                }
                adapter.notifyDataSetChanged();

                if (!keys.isEmpty()) {
                    // The click listener is set again after every non-empty load and is not set
                    // when the list is empty.
                    adapter.setOnItemClickListener((DefaultAdapter.OnRecyclerViewItemClickListener<NotCloudKeyResponse.DataBean>) (view, viewType, data, position) -> onKeyItemClick(view, viewType, data, position));
                }
                break;

            case -1:
                String msg = (String) message.obj;
                ToastUtils2.show(msg);
                break;
        }
    }

    /**
     * Toggles the row at position using the clicked item's current flag: if data is unselected,
     * the row becomes selected. The isEmpty check stops a click that arrives after a load has
     * emptied the list from indexing into it.
     */
    private void onKeyItemClick(View view, int viewType, NotCloudKeyResponse.DataBean data, int position) {
        if (!keys.isEmpty()) {
            NotCloudKeyResponse.DataBean bean = keys.get(position);
            bean.setSelected(!data.isSelected());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @Nullable
    public CloudKeyPresenter createPresenter() {
        return new CloudKeyPresenter(ArtUtils.obtainAppComponentFromContext(getActivity()));
    }

    /**
     * The host passes a Message. For code 1, obj is an Object array whose first element is unboxed
     * to long and whose second is the device MAC. A null or non-Long first element therefore
     * throws.
     */
    public void receiveData(@Nullable Object data) {
        Message message = (Message) data;
        switch (message.what) {
            case 1:
                Object[] objs = (Object[]) (message.obj);
                keyId = (long) objs[0];
                deviceMac = (String) objs[1];

                break;

            case 2:
                // Collects the ids of the selected rows in list order. If none are selected, a
                // toast is shown and nothing is launched.
                List<Long> ids = new ArrayList<>();
                for (NotCloudKeyResponse.DataBean keyBean : keys) {
                    if (keyBean.isSelected()) {
                        ids.add(keyBean.getId());
                    }
                }
                if (ids.isEmpty()) {
                    ToastUtils2.show("请选择钥匙");
                    return;
                }
                // Unboxes the ids into a long[] so the extra is stored as a primitive array; for
                // example, ids [5, 9] become {5, 9}.
                long[] ids2 = new long[ids.size()];
                for (int i = 0; i < ids2.length; i++) {
                    ids2[i] = ids.get(i);
                }
                Intent intent2 = new Intent(getActivity(), AddFingerprintActivity.class);
                intent2.putExtra("key_id", ids2);
                intent2.putExtra("device_mac", deviceMac);
                intent2.putExtra("type", 3);
                // onActivityResult matches on request code 0.
                startActivityForResult(intent2, 0);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 0 triggers a toast and a reload with the same keyId.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            ToastUtils2.show("云钥匙添加成功");

            mPresenter.loadNotCloudKeyDevices(Message.obtain(this, 0, keyId));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the first, so the list is fetched without any call
        // in initData.
        mPresenter.loadNotCloudKeyDevices(Message.obtain(this, 0, keyId));

    }
}
