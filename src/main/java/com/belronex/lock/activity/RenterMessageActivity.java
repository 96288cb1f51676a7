/*
 * Shows the co-residents of one rental order and lets the user act on each entry. initData reads
 * the order id from the intent, asks RentPresenter for the list, and wires the RecyclerView
 * adapter to callbacks for picture preview, copy, save and status. Presenter replies arrive in
 * handleEvent, which fills or replaces renterDetails, the list the adapter displays, and then
 * refreshes the view. Saving first asks for storage permission. Glide then fetches each image into
 * its cache, and the file is copied into the public pictures folder. The status picker sends an
 * approve or refuse request, and the reply replaces the rows.
 */
package com.belronex.lock.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mvp.base.BaseMvpActivity;

import butterknife.BindView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SizeUtils;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.RenterDetailResponse;
import com.belronex.lock.presenter.RentPresenter;
import com.belronex.lock.widgets.CustomDividerItemDecoration;
import com.belronex.lock.widgets.adapter.RenterDetailAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.bumptech.glide.Glide;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

// 同住人信息
public class RenterMessageActivity extends BaseMvpActivity<RentPresenter> implements IView {

    @BindView(R.id.rv)
    public RecyclerView mRv;

    /**
     * Rows behind detailAdapter. handleEvent is the only code that changes this list, and the
     * click callbacks read it by the position the adapter passes.
     */
    public final List<RenterDetailResponse.DataBean> renterDetails = new ArrayList<>();

    public RenterDetailAdapter detailAdapter;
    /**
     * Order whose co-residents are listed. It is sent with the detail request and with every
     * approve or refuse request.
     */
    public long orderId;

    @Nullable
    @Override
    public RentPresenter createPresenter() {
        return new RentPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_renter_message;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Defaults to 0 when the starting intent has no order_id extra.
        orderId = getIntent().getLongExtra("order_id", 0);
        // The reply comes back through handleEvent() with code 0.
        presenter.requestRenterDetail(Message.obtain(this, 0, orderId));

        mRv.setLayoutManager(new LinearLayoutManager(this));
        Drawable divider = ResourcesCompat.getDrawable(getResources(), R.drawable.divider_transparent_20, null);
        CustomDividerItemDecoration itemDecoration = new CustomDividerItemDecoration(this, LinearLayoutManager.VERTICAL, divider);
        mRv.addItemDecoration(itemDecoration);

        // The adapter is built over renterDetails, so handleEvent only changes that list and then
        // calls notifyDataSetChanged.
        detailAdapter = new RenterDetailAdapter(renterDetails);
        mRv.setAdapter(detailAdapter);
        // Picture taps pass the image path. The other three callbacks pass the row position used
        // to index renterDetails.
        detailAdapter.setOnPictureClickListener(path1 -> showPictureDialog(path1));
        detailAdapter.setOnCopyClickListener(this::copyRenterInfo);
        detailAdapter.setOnSaveClickListener(this::saveIdImages);
        detailAdapter.setOnStatusClickListener(this::onStatusClick);
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        // Codes match those passed to Message.obtain: 0 for the detail load, 1 for approve and 2 for
        // refuse.
        switch (message.what) {
            case -1:
                // Code -1 carries an error text in obj, which is shown as a toast.
                ToastUtils2.show((String) message.obj);
                break;
            case 0:
                // The first load appends without clearing the list. A null or empty reply leaves
                // the rows unchanged, but the view is still refreshed.
                final List<RenterDetailResponse.DataBean> beans = (List<RenterDetailResponse.DataBean>) message.obj;
                if (beans != null && !beans.isEmpty()) {
                    renterDetails.addAll(beans);
                }
                detailAdapter.notifyDataSetChanged();
                break;
            // Approve has no break and falls through to refuse, so both replace all current rows
            // with the list in obj. A null or empty list leaves the screen empty.
            case 1:
                // 同意
            case 2:
                final List<RenterDetailResponse.DataBean> dataBeans = (List<RenterDetailResponse.DataBean>) message.obj;
                renterDetails.clear();
                if (dataBeans != null && !dataBeans.isEmpty()) {
                    renterDetails.addAll(dataBeans);
                }
                detailAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String s) {

    }

    /**
     * Joins six fields of the tapped row with commas, in the order name, sex, nation, number,
     * expiry date, address, with no trailing comma, and copies the text to the clipboard. A null
     * field appears as the text null.
     */
    private void copyRenterInfo(int pos) {
        // 当前同住人信息
        final RenterDetailResponse.DataBean dataBean = renterDetails.get(pos);
        // 姓名，性别，民族，号码，到期，住址
        final StringBuilder sb = new StringBuilder()
                .append(dataBean.getName()).append(",")
                .append(dataBean.getSex()).append(",")
                .append(dataBean.getNation()).append(",")
                .append(dataBean.getNumber()).append(",")
                .append(dataBean.getExpiry_date()).append(",")
                .append(dataBean.getAddress());

        // 复制到剪贴板
        com.blankj.utilcode.util.ClipboardUtils.copyText(sb.toString());
        ToastUtils2.show("复制成功");
    }

    /**
     * Sends both images of the row, front then back, through a single permission request.
     */
    private void saveIdImages(int pos) {
        // 当前同住人
        final RenterDetailResponse.DataBean dataBean = renterDetails.get(pos);
        // 正面/背面
        savePicturesWithPermission(dataBean.getFront_image(), dataBean.getBack_image());
    }

    /**
     * Opens the approve/refuse picker for the tapped row's cohabitant id. The choice is handled in
     * onPickerOptionSelected.
     */
    private void onStatusClick(int pos) {
        // 当前同住人
        final RenterDetailResponse.DataBean dataBean = renterDetails.get(pos);
        showAgreePicker(dataBean.getCohabitant_id());
    }

    /**
     * Images are downloaded only in onRequestPermissionSuccess(). The other two callbacks either show a tip with a settings
     * button or show a toast.
     */
    public final void savePicturesWithPermission(String... paths) {
        // Only WRITE_EXTERNAL_STORAGE is requested. RxPermissions is tied to this activity, and
        // errors in the request stream go to the app's RxErrorHandler.
        me.jessyan.art.utils.PermissionUtil.requestPermission(new me.jessyan.art.utils.PermissionUtil.RequestPermission() {
                    @Override
                    public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
                        // After "never ask again" the system prompt no longer appears, so the tip
                        // leads the user to the app settings page instead.
                        showStoragePermissionTip();
                    }

                    @Override
                    public void onRequestPermissionFailure(List<String> permissions) {
                        ToastUtils2.show("请给予相关权限");
                    }

                    @Override
                    public void onRequestPermissionSuccess() {
                        // Each path starts its own Glide request, so the front and back images
                        // download and save independently.
                        for (String path : paths) {
                            downloadPicture(path);
                        }
                    }
                }, new RxPermissions(this), ArtUtils.obtainAppComponentFromContext(this).rxErrorHandler(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds the dialog body in code: a 15sp gray text in the bundled font, centered through
     * FrameLayout params, with a single button that opens this app's settings.
     */
    public final void showStoragePermissionTip() {
        TextView tvContent = new TextView(this);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvContent.setText("请给予设备存储权限");
        tvContent.setTextColor(Color.parseColor("#474747"));
        Typeface typeface = ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular);
        tvContent.setTypeface(typeface);
        tvContent.setIncludeFontPadding(false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 居中显示
        lp.gravity = Gravity.CENTER;
        tvContent.setLayoutParams(lp);

        DialogUtils.showSingleButtonDialog(this, tvContent,
                "前往设置",
                getResources().getColor(R.color.colorAccent),
                this::openAppSettings);
    }

    public final void downloadPicture(String path) {
        // downloadOnly().preload() fetches the image into Glide's disk cache without showing it.
        // The listener receives the cached File and copies it out.
        Glide.with(this).downloadOnly().load(path)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        ToastUtils2.show("图片下载失败");
                        // Returning false lets Glide continue its default failure handling after
                        // the toast.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        // The cached file is copied, not moved, so Glide keeps its cache entry.
                        savePicture(RenterMessageActivity.this, resource.getAbsolutePath());
                        return false;
                    }
                }).preload();
    }

    // 保存图片
    public final void savePicture(Context context, String path) {
        // The name is built from the current time in milliseconds and always ends in .png,
        // whatever the downloaded format. Saves made in different milliseconds therefore get
        // different names.
        String saveDir = PathUtils.getExternalPicturesPath();
        File saveFile = new File(saveDir, "content_" + System.currentTimeMillis() + ".png");
        // FileUtils.copy returns false when the copy fails. In that case no broadcast is sent and
        // no toast appears.
        boolean result = FileUtils.copy(path, saveFile.getAbsolutePath());
        if (result) {
            // The scan broadcast asks the media scanner to index the new file so gallery apps can
            // list it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + saveFile.getAbsolutePath())));
            ToastUtils2.show("图片保存成功");
        }
    }

    /**
     * Shows the image in a cancelable dialog. Tapping the image closes it, and the download icon
     * saves the same path through the permission flow.
     */
    public final void showPictureDialog(String path) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_picture, null);
        ImageView ivPic = dialogView.findViewById(R.id.iv_pic);
        ImageView ivDownload = dialogView.findViewById(R.id.iv_download);
        Glide.with(this).load(path).into(ivPic);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setView(dialogView)
                .create();
        dialog.show();
        // Attributes are changed after show(). The width becomes 375dp in pixels, and dimAmount 1
        // darkens the screen behind the dialog completely.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = SizeUtils.dp2px(375.0F);
        lp.dimAmount = 1f;
        dialog.getWindow().setAttributes(lp);
        ivPic.setOnClickListener(v -> dialog.dismiss());
        ivDownload.setOnClickListener(v -> onDownloadClick(path, v));
    }

    private void onDownloadClick(String path, View view) {
        savePicturesWithPermission(path);
    }

    /**
     * The two options are added in order, so index 0 means agree and index 1 means refuse. The
     * cohabitantId captured here is passed on to the selection handler.
     */
    public final void showAgreePicker(final long cohabitantId) {
        List<String> dataList = new ArrayList<>();
        dataList.add("同意");
        dataList.add("拒绝");

        com.bigkoo.pickerview.view.OptionsPickerView opv = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, (options1, option2, options3, v) -> onPickerOptionSelected(cohabitantId, options1, option2, options3, v))
                .setDividerColor(0xffdddddd)
                .setLineSpacingMultiplier(2.5f)
                .setTypeFace(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular))
                .setCancelColor(0xff108ee9)
                .setSubmitText("确认")
                .setCancelText("取消")
                .setTextColorCenter(0xff000000)
                .setTextColorOut(0xff999999)
                .setContentTextSize(Gravity.CENTER)
                .setSubmitColor(0xff108ee9)
                .setSubCalSize(Gravity.CENTER)
                .build();
        // Only one column is set, so only options1 carries a meaningful index.
        opv.setPicker(dataList);
        opv.show();
    }

    /**
     * Index 0 sends approve with code 1; any other index sends refuse with code 2. Both carry the
     * array {cohabitantId, orderId}, and handleEvent matches the reply by that code.
     */
    private void onPickerOptionSelected(final long cohabitantId, int options1, int option2, int options3, View v) {
        // 同意/拒绝
        if (options1 == 0) {
            // 同意，成员id，订单id
            presenter.agreeCohabitants(Message.obtain(this, 1, new Object[]{cohabitantId, orderId}));
        } else {
            // 拒绝，成员id，订单id
            presenter.refuseCohabitants(Message.obtain(this, 2, new Object[]{cohabitantId, orderId}));
        }
    }

    /**
     * Opens the system details page for this package, where the user can grant storage access by
     * hand.
     */
    private void openAppSettings(View v) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }
}
