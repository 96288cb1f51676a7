/*
 * Lets the user pick contacts who get a time-limited visitor permission on a device, then share
 * that grant. initData reads the device id, time window, unlock count and everytime flag, and
 * requests the contacts under what 1. handleEvent turns the reply into rows: enabled contacts as
 * type 0, then, if there are any disabled ones, a type 2 header followed by them as type 1. Only
 * type 0 rows can be selected. The share button sends the selected user ids under what 0. The
 * reply opens a bottom dialog that sums up the grant and offers WeChat or SMS sharing, while
 * cancel closes the screen.
 */
package com.belronex.lock.activity;

import app.common.DateUtils;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;
import app.common.LocationUtils;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.AuthContactResponse;
import com.belronex.lock.model.entity.response.ShareVisitorResponse;
import com.belronex.lock.presenter.LockPresenter;
import com.belronex.lock.widgets.CustomDividerItemDecoration;
import com.belronex.lock.widgets.adapter.VisitorAdapter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class SelectVisitorActivity extends BaseMvpActivity<LockPresenter> implements IView {
    @BindView(R.id.rv)
    public RecyclerView mRv;
    @BindView(R.id.tv_share)
    public TextView mTvShare;
    public final List<AuthContactResponse.DataBean.VisitorBean> visitors = new ArrayList<>();
    public VisitorAdapter adapter;

    public String startTime;
    public String endTime;
    /**
     * A count of 0 is shown as unlimited in the share dialog.
     */
    public int count;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_select_visitor;
    }

    @Override
    public void initData(@Nullable Bundle state) {
        long deviceId = getIntent().getLongExtra("device_id", 0);
        startTime = getIntent().getStringExtra("start_time");
        endTime = getIntent().getStringExtra("end_time");
        count = getIntent().getIntExtra("count", 0);
        // everytime is only passed through to authVisitor. It does not change anything on this
        // screen.
        boolean everytime = getIntent().getBooleanExtra("everytime", false);

        // The share button stays hidden until a reply with a non-null enabled list arrives.
        mTvShare.setVisibility(View.GONE);

        adapter = new VisitorAdapter(visitors);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        Drawable divider = ResourcesCompat.getDrawable(getResources(), R.drawable.divider_line, null);
        CustomDividerItemDecoration itemDecoration = new CustomDividerItemDecoration(this, LinearLayoutManager.VERTICAL, divider);
        mRv.addItemDecoration(itemDecoration);
        mRv.setAdapter(adapter);
        adapter.setOnItemClickListener((convertView, parent, viewHolder, position) -> {
            onVisitorClick(convertView, parent, viewHolder, position);
        });
        // deviceId and everytime are captured by the lambda as locals, not kept in fields.
        mTvShare.setOnClickListener(view -> onShareClick(deviceId, everytime, view));
        // The array order deviceId, startTime, endTime is what the presenter receives for the
        // contact query.
        presenter.authContacts(Message.obtain(this, 1, new Object[]{deviceId, startTime, endTime}));
    }

    private void onVisitorClick(View v, int p, Object h, int i) {
        AuthContactResponse.DataBean.VisitorBean bean = visitors.get(i);
        // Type 1 and type 2 rows ignore taps, so disabled contacts and the header can never be
        // selected.
        if (bean.getType() == 0) {
            // visitors who already hold a visitor or tenant permission need confirmation before being selected
            if ((bean.getIs_visitor() == 1 || bean.getIs_tenant() == 1) && !bean.isSelected()) {
                showPermissionChangeDialog(i);
            } else {
                // Deselecting never asks for confirmation. Example: a contact with is_visitor 1
                // opens the dialog when unselected, but a second tap on it once selected simply
                // clears the flag.
                visitors.get(i).setSelected(!visitors.get(i).isSelected());
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void onShareClick(long deviceId, boolean everytime, View view) {
        List<Long> userIds = new ArrayList<>();
        for (AuthContactResponse.DataBean.VisitorBean bean : visitors) {
            if (bean.isSelected()) {
                userIds.add(bean.getUser_id());
            }
        }
        // The grant request is only made with at least one user id.
        if (userIds.isEmpty()) {
            ToastUtils2.show("请选择需要分享的联系人");
            return;
        }
        // The reply arrives at handleEvent case 0 and opens the share dialog.
        presenter.authVisitor(Message.obtain(this, 0,
                new Object[]{deviceId, startTime, endTime, count, userIds, everytime}));
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 1:
                // The list is cleared before the null check, so a null reply leaves it empty.
                visitors.clear();
                AuthContactResponse.DataBean data = (AuthContactResponse.DataBean) message.obj;
                if (data != null) {
                    if (data.getEnable() != null) {
                        for (AuthContactResponse.DataBean.VisitorBean bean : data.getEnable()) {
                            bean.setType(0);
                            visitors.add(bean);
                        }
                        // The share button appears once the enabled list is non-null, even if that
                        // list is empty.
                        mTvShare.setVisibility(View.VISIBLE);
                    }
                    if (data.getDisable() != null && data.getDisable().size() != 0) {
                        // This bean carries only type 2 and no contact data; it serves as the
                        // header row placed before the disabled contacts.
                        AuthContactResponse.DataBean.VisitorBean flag = new AuthContactResponse.DataBean.VisitorBean();
                        flag.setType(2);
                        visitors.add(flag);
                        for (AuthContactResponse.DataBean.VisitorBean bean : data.getDisable()) {
                            bean.setType(1);
                            visitors.add(bean);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case 0:
                ShareVisitorResponse.Data bean = (ShareVisitorResponse.Data) message.obj;
                showShareDialog(bean);
                break;
            case -1:
                String msg = (String) message.obj;
                // A null message falls back to a fixed no-network text.
                ToastUtils2.showWithIcon(R.drawable.ic_close, msg == null ? "暂无网络" : msg);
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String state) {

    }

    @Nullable
    @Override
    public LockPresenter createPresenter() {
        return new LockPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    public final void showPermissionChangeDialog(int i) {
        AuthContactResponse.DataBean.VisitorBean bean = visitors.get(i);
        TextView view = new TextView(this);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        view.setTextColor(android.graphics.Color.BLACK);
        view.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(SizeUtils.dp2px(24.0F), 0, SizeUtils.dp2px(24.0F), 0);
        // The dialog text depends on the two flags: both set, visitor only, tenant only, or a
        // fallback when neither is set.
        if (bean.getIs_visitor() == 1 && bean.getIs_tenant() == 1) {
            view.setText(String.format("确认后将终止此前\"%s\"的访客权限，按新规则生成新的访客权限，并保留当前租客权限。", bean.getName()));
        } else if (bean.getIs_visitor() == 1) {
            view.setText(String.format("确认后将终止此前\"%s\"的访客权限，并按新规则生成新的访客权限。", bean.getName()));
        } else if (bean.getIs_tenant() == 1) {
            view.setText(String.format("确认后将在\"%s\"租客到期后为其追加新访客权限。", bean.getName()));
        } else {
            view.setText("未知权限");
        }
        // Only the confirm callback selects the contact. Dismissing the dialog leaves it
        // unselected.
        DialogUtils.showTitledDialog(this, view, "权限变更", getResources().getColor(R.color.colorAccent), v -> {
            confirmSelectVisitor(bean, v);
        }, true);
    }

    private void confirmSelectVisitor(AuthContactResponse.DataBean.VisitorBean bean, View view) {
        // This sets the flag to true rather than toggling it, because the dialog is only shown for
        // contacts that are not yet selected.
        bean.setSelected(true);
        adapter.notifyDataSetChanged();
    }

    public final void showShareDialog(ShareVisitorResponse.Data content) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_visitor_share, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .create();
        // A transparent background lets the inflated layout draw its own shape. With cancel
        // disabled, only the dialog's buttons can close it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        // Width and gravity are applied after show(), which places the dialog full width along the
        // bottom of the screen.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        TextView message = view.findViewById(R.id.tv_message);

        // Both ends of the window are reformatted from the yyyy-MM-dd HH:mm form given in the
        // intent. The new pattern drops leading zeros from month and day but keeps two-digit
        // hours.
        String startTimeString = DateUtils.convertFormat(startTime, "yyyy-MM-dd HH:mm", "yyyy年M月d日HH:mm");
        String endTimeString = DateUtils.convertFormat(endTime, "yyyy-MM-dd HH:mm", "yyyy年M月d日HH:mm");
        message.setText(String.format(
                "说明：\n有效期：%s-%s\n开锁次数：%s\n超出开锁次数或过期自动失效。",
                startTimeString,
                endTimeString,
                count == 0 ? "无限制" : String.format("%d次", count)));

        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> onShareCancel(dialog, v));

        List<AuthContactResponse.DataBean.VisitorBean> selectedUsers = new ArrayList<>();
        TextView tvBeneficiary = view.findViewById(R.id.tv_visitors);
        tvBeneficiary.setVisibility(View.VISIBLE);
        // The selection is captured when the dialog opens, and the SMS button reuses this list.
        for (AuthContactResponse.DataBean.VisitorBean visitor : visitors) {
            if (visitor.isSelected()) {
                selectedUsers.add(visitor);
            }
        }
        StringBuilder sb = new StringBuilder();
        int size = selectedUsers.size();
        // With more than five selected, four names with separators are followed by the fifth name
        // and an ellipsis suffix, so seven selections show five names. With five or fewer, all
        // names are joined and the trailing separator is removed, so three give A、B、C.
        if (size > 5) {
            for (int index = 0; index < 4; index++) {
                sb.append(selectedUsers.get(index).getName()).append("、");
            }
            sb.append(selectedUsers.get(4).getName()).append("...等。");
        } else {
            for (int index = 0; index < size; index++) {
                sb.append(selectedUsers.get(index).getName()).append("、");
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        tvBeneficiary.setText(sb.toString());

        view.findViewById(R.id.tv_wechat).setOnClickListener(v -> onShareWechat(dialog, content, v));
        view.findViewById(R.id.tv_sms).setOnClickListener(v -> onShareSms(dialog, selectedUsers, content, v));
    }

    private void onShareCancel(AlertDialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    private void onShareWechat(AlertDialog dialog, ShareVisitorResponse.Data content, View view) {
        dialog.dismiss();
        shareToWechat(content);
    }

    private void onShareSms(AlertDialog dialog, List<AuthContactResponse.DataBean.VisitorBean> selectedUsers,
                            ShareVisitorResponse.Data content, View view) {
        dialog.dismiss();
        sendSms(selectedUsers, content);
    }

    public final void sendSms(List<AuthContactResponse.DataBean.VisitorBean> selectedUsers, ShareVisitorResponse.Data content) {
        StringBuilder people = new StringBuilder();
        // Numbers are joined with semicolons and the last one is added without a separator, so
        // three contacts become a;b;c in the sms: URI.
        for (int index = 0; index < selectedUsers.size() - 1; index++) {
            people.append(selectedUsers.get(index).getMobile()).append(";");
        }
        people.append(selectedUsers.get(selectedUsers.size() - 1).getMobile());

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + people));
        // The message body is the server's title and description joined by a comma.
        intent.putExtra("sms_body", content.getTitle() + "，" + content.getDesc());
        startActivity(intent);
    }

    public final void shareToWechat(ShareVisitorResponse.Data bean) {
        // The share is sent only when WeChat is installed; otherwise a toast is shown.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        if (api.isWXAppInstalled()) {
            WXMiniProgramObject object = new WXMiniProgramObject();
            object.webpageUrl = "https://api.example/file/miniprogram/";
            object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            object.userName = "YOUR_MINI_PROGRAM_ID";

            WXMediaMessage message = new WXMediaMessage(object);
            message.title = bean.getTitle();
            message.description = bean.getDesc();

            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mini_program);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The icon is PNG-encoded into the thumbnail bytes. The bitmap is then recycled
            // because only the bytes are needed from here on.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            bmp.recycle();
            message.thumbData = bytes;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds tags this request as its transaction.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = message;
            // WXSceneSession sends the mini program card into a chat rather than to the moments
            // feed.
            req.scene = SendMessageToWX.Req.WXSceneSession;

            api.sendReq(req);
        } else {
            ToastUtils2.show("您还未安装微信");
        }
    }

}
