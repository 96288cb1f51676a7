package com.belronex.lock.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.QAResponse;
import com.belronex.lock.presenter.MainPresenter;
import com.belronex.lock.widgets.CustomDividerItemDecoration;
import com.belronex.lock.widgets.adapter.QAAdapter;

import h.a.a.a.e_2;
import h.a.a.e.f_2;
import h.a.a.f.a_2;

import java.util.List;

import me.jessyan.art.mvp.Message;

/**
 * Shows the questions of one category chosen by "qa_type" and opens a question's detail on tap.
 */
public class QAActivity extends BaseMvpActivity<MainPresenter> implements f_2 {

    public int qaType;
    @BindView(R.id.rv)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;

    @Override
    public int j(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_qa;
    }

    @Override
    public void f(@Nullable Bundle savedInstanceState) {
        // A missing extra gives 0, the category titled "登录问题" in onResume.
        qaType = getIntent().getIntExtra("qa_type", 0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.divider_line, null);
        CustomDividerItemDecoration divider
                = new CustomDividerItemDecoration(this, DividerItemDecoration.VERTICAL, drawable);
        mRecyclerView.addItemDecoration(divider);
        // The server counts question types from 1
        presenter.getQAList(Message.p(this, 0, qaType + 1));
    }

    @Override
    public void h(@NonNull Message message) {
        // -1 carries an error text that is shown as a toast, and 0 carries the list. A null or
        // empty list leaves the screen without an adapter.
        switch (message.e) {
            case -1:
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) message.j);
                break;
            case 0:
                List<QAResponse.DataBean> list = (List<QAResponse.DataBean>) message.j;
                if (list != null && !list.isEmpty()) {
                    showQaList(list);
                }
                break;
            default:
                break;
        }
    }

    @Override
    @Nullable
    public MainPresenter a() {
        return new MainPresenter(a_2.a(this));
    }

    @Override
    public void p(@NonNull String url) {

    }

    public final void showQaList(List<QAResponse.DataBean> list) {
        // A new adapter is built for each result. The listener captures this same list, so
        // positions index what the adapter shows.
        e_2 adapter = new QAAdapter(list);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, viewType, o, position)
                -> onQaItemClick(list, view, viewType, o, position));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set in onResume, so it is reapplied whenever the screen returns. Any other
        // qa_type keeps the layout's title.
        switch (qaType) {
            case 0:
                mTvTitle.setText("登录问题");
                break;
            case 1:
                mTvTitle.setText("门锁问题");
                break;
            case 2:
                mTvTitle.setText("APP问题");
                break;
            default:
                break;
        }
    }

    private void onQaItemClick(List<QAResponse.DataBean> list, View view, int viewType, Object o, int position) {
        // Sent as a long under "id". QADetailActivity reads it with getLongExtra and a default of
        // 0.
        long id = list.get(position).getId();
        Intent intent = new Intent(this, QADetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }
}
