/*
 * Shows one message or question record and lets the user accept or refuse manager requests.
 * initData() asks MainPresenter for the detail with code 0, and replies come back through
 * handleEvent(), which fills the text views through bindMessageDetail() or bindQuestionDetail().
 * For message types 15 and 16 with status under 3, bindMessageDetail() shows the button row and
 * wires its buttons to presenter calls that answer with code 1 or 2. Those answers set RESULT_OK
 * and hide the row again, and the list screen uses that result to refresh.
 */
package com.belronex.lock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.MessageDetailResponse;
import com.belronex.lock.model.entity.response.QuestionDetailResponse;
import com.belronex.lock.presenter.MainPresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

/**
 * Screen for one message. The number cases in handleEvent() are the same numbers passed to Message.obtain in this
 * class: 0 for the detail load, 1 for reject and 2 for confirm.
 */
public class MessageDetailActivity extends BaseMvpActivity<MainPresenter> implements IView {

    @BindView(R.id.tv_message_title) public TextView mTvTitle;
    @BindView(R.id.tv_time) public TextView mTvTime;
    @BindView(R.id.tv_lock_name) public TextView mTvLockName;
    @BindView(R.id.tv_content) public TextView mTvContent;
    @BindView(R.id.ll_btn) public LinearLayoutCompat mLlBtn;
    @BindView(R.id.tv_reject) public TextView mTvReject;
    @BindView(R.id.tv_confirm) public TextView mTvConfirm;
    @BindView(R.id.video_view) public VideoView mVideoView;

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                bindMessageDetail((MessageDetailResponse.DataBean) message.obj);
                break;
            case 1:
                // RESULT_OK tells the calling screen the message changed, and MessageListActivity
                // refreshes its list on that result. Hiding the row stops a second answer to the
                // same request.
                setResult(RESULT_OK);
                ToastUtils2.show("已拒绝");
                mLlBtn.setVisibility(View.GONE);
                break;
            case 2:
                setResult(RESULT_OK);
                ToastUtils2.show("已同意");
                mLlBtn.setVisibility(View.GONE);
                break;
            case 3:
                bindQuestionDetail((QuestionDetailResponse.DataBean) message.obj);
                break;
            case -1:
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) message.obj);
                break;
        }
    }

    /**
     * Reject and confirm for type 15 go to rejectManager and confirmManager. rejectRequest and
     * confirmRequest below do the same for type 16 through the merchant calls. All four send the
     * record's associated id.
     */
    private void rejectAuthorization(MessageDetailResponse.DataBean dataBean, View view) {
        presenter.rejectManager(Message.obtain(this, 1, dataBean.getAssociated_id()));
    }

    private void confirmAuthorization(MessageDetailResponse.DataBean dataBean, View view) {
        presenter.confirmManager(Message.obtain(this, 2, dataBean.getAssociated_id()));
    }

    private void rejectRequest(MessageDetailResponse.DataBean dataBean, View view) {
        presenter.rejectMerchantManager(Message.obtain(this, 1, dataBean.getAssociated_id()));
    }

    private void confirmRequest(MessageDetailResponse.DataBean dataBean, View view) {
        presenter.confirmMerchantManager(Message.obtain(this, 2, dataBean.getAssociated_id()));
    }

    /**
     * Fills the text views, then picks the title icon from the message type. Types 15 and 16 also
     * offer reject and confirm while status is below 3. At status 3 or more, the button row is not
     * touched here, so it keeps its previous visibility. Types not listed, such as 5 or 17, leave
     * the title's icon unchanged.
     */
    public final void bindMessageDetail(MessageDetailResponse.DataBean dataBean) {
        mTvTime.setText(dataBean.getCreated_at());
        mTvLockName.setText(dataBean.getDevice_title());
        mTvTitle.setText(dataBean.getTitle());
        mTvContent.setText(dataBean.getContent());

        switch (dataBean.getType()) {
            case 2:
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_push_pwd, 0, 0, 0);
                break;
            case 3:
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_push_fingerprint, 0, 0, 0);
                break;
            case 4:
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_push_ic_card, 0, 0, 0);
                break;
            case 8:
            case 9:
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_push_unlock, 0, 0, 0);
                break;
            case 15:
                // Example: a type 15 message with status 2 shows the buttons, and tapping confirm
                // calls confirmManager with its associated id. The lambdas capture this dataBean,
                // so a later bind replaces them with the new record's handlers.
                if (dataBean.getStatus() < 3) {
                    mLlBtn.setVisibility(View.VISIBLE);
                    mTvReject.setOnClickListener(v -> rejectAuthorization(dataBean, v));
                    mTvConfirm.setOnClickListener(v -> confirmAuthorization(dataBean, v));
                }
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_push_system, 0, 0, 0);
                break;
            case 16:
                if (dataBean.getStatus() < 3) {
                    mLlBtn.setVisibility(View.VISIBLE);
                    mTvReject.setOnClickListener(v -> rejectRequest(dataBean, v));
                    mTvConfirm.setOnClickListener(v -> confirmRequest(dataBean, v));
                }
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_push_system, 0, 0, 0);
                break;
            case 0:
            case 10:
            case 11:
            case 12:
            case 13:
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_push_system, 0, 0, 0);
                break;
            case 1:
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_push_pry_risk, 0, 0, 0);
                break;
            case 14:
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_push_bell, 0, 0, 0);
                break;
            case 7:
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_push_forgot_lock, 0, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Question records carry no type or status here, so no icon is set and the button row is left
     * as it is. The content view shows the description field.
     */
    public final void bindQuestionDetail(QuestionDetailResponse.DataBean dataBean) {
        mTvTime.setText(dataBean.getCreated_at());
        mTvTitle.setText(dataBean.getTitle());
        mTvContent.setText(dataBean.getDescription());
        mTvLockName.setText(dataBean.getDevice_title());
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
    public void initData(@Nullable Bundle savedInstanceState) {
        // The id comes from the "message_id" extra set by MessageListActivity.onItemClick. Without
        // that extra, 0 is sent as the id.
        long id = getIntent().getLongExtra("message_id", 0);
        presenter.getMessageDetail(Message.obtain(this, 0, id));
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_message_detail;
    }
}
