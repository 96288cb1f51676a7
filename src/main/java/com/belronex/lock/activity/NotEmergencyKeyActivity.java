/*
 * Lets the user pick one key from a list passed in as the "keys" parcelable extra, and returns it
 * to the caller. initData builds the RecyclerView with a divider and SelectEmergencyKeyAdapter. A
 * click on an item clears every key's checked flag, puts the clicked key into the result intent as
 * "selected_key" with RESULT_OK, and finishes. onResume sets the title from the "type" extra, and
 * createPresenter returns null.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.NotEmergencyKeyResponse;
import com.belronex.lock.presenter.LockPresenter;
import com.belronex.lock.widgets.CustomDividerItemDecoration;
import com.belronex.lock.widgets.adapter.SelectEmergencyKeyAdapter;

import me.jessyan.art.base.DefaultAdapter;

import java.util.ArrayList;

public class NotEmergencyKeyActivity extends BaseMvpActivity {

    @BindView(R.id.rv)
    public RecyclerView mRv;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;

    @Override
    @Nullable
    public LockPresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_not_emergency_key;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        ArrayList<NotEmergencyKeyResponse.NotEmergencyKey> keys = getIntent().getParcelableArrayListExtra("keys");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(layoutManager);

        //添加分割线
        Drawable dr = ResourcesCompat.getDrawable(getResources(), R.drawable.divider_line, null);
        CustomDividerItemDecoration divider = new CustomDividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, dr,
                SizeUtils.dp2px(25.0F), SizeUtils.dp2px(25.0F));
        mRv.addItemDecoration(divider);

        // The same list instance goes to the adapter and into the click lambda, so the clicked
        // position indexes the list that is shown.
        DefaultAdapter adapter = new SelectEmergencyKeyAdapter(keys);
        mRv.setAdapter(adapter);

        adapter.setOnItemClickListener((view, viewType, data, position) ->
                onKeySelected(keys, view, viewType, data, position));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing extra defaults to 0, which gives the fingerprint title, and any other value
        // gives the password title. The title is set again from the same intent on every resume.
        int type = getIntent().getIntExtra("type", 0);
        mTvTitle.setText(type == 0 ? "请选添加的指纹" : "请选添加的密码");
    }

    private void onKeySelected(ArrayList<NotEmergencyKeyResponse.NotEmergencyKey> keys, View view, int viewType,
            Object data, int position) {
        for (NotEmergencyKeyResponse.NotEmergencyKey key : keys) {
            // Every flag is cleared, the chosen key's included, before it is put into the result,
            // so the returned key has checked set to false.
            key.setChecked(false);
        }
        NotEmergencyKeyResponse.NotEmergencyKey key = keys.get(position);

        Intent intent = new Intent();
        intent.putExtra("selected_key", key);
        // The caller receives RESULT_OK with the key under "selected_key", and this activity then
        // closes.
        setResult(RESULT_OK, intent);
        finish();
    }
}
