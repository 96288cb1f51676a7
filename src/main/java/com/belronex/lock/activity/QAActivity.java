/*
 * Lists the help questions of one category and opens the detail screen of the chosen question.
 * initData reads the category from qa_type, prepares the list and asks the presenter for that
 * category. handleEvent gets the list on what 0, or an error text on -1, which it shows as a
 * toast. onResume sets the page title from the same category.
 */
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

import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.List;

import me.jessyan.art.mvp.Message;

public class QAActivity extends BaseMvpActivity<MainPresenter> implements IView {

    /**
     * Values 0, 1 and 2 each pick a title in onResume and are sent to the server plus one; any
     * other value leaves the title unchanged.
     */
    public int qaType;
    @BindView(R.id.rv)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_qa;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        qaType = getIntent().getIntExtra("qa_type", 0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.divider_line, null);
        CustomDividerItemDecoration divider
                = new CustomDividerItemDecoration(this, DividerItemDecoration.VERTICAL, drawable);
        mRecyclerView.addItemDecoration(divider);
        // The server counts question types from 1
        presenter.getQAList(Message.obtain(this, 0, qaType + 1));
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case -1:
                // On -1 the presenter puts the error text as a String in obj.
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) message.obj);
                break;
            case 0:
                List<QAResponse.DataBean> list = (List<QAResponse.DataBean>) message.obj;
                // A null or empty reply is ignored, so whatever the list showed before stays on
                // screen.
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
    public MainPresenter createPresenter() {
        return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(@NonNull String url) {

    }

    /**
     * Builds a new adapter on each call instead of updating one; the click lambda captures this
     * same list, so a tapped position is looked up in the data the adapter draws.
     */
    public final void showQaList(List<QAResponse.DataBean> list) {
        DefaultAdapter adapter = new QAAdapter(list);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, viewType, o, position)
                -> onQaItemClick(list, view, viewType, o, position));
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // The question id travels as the long extra "id", which QADetailActivity reads.
        long id = list.get(position).getId();
        Intent intent = new Intent(this, QADetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }
}
