/*
 * Drives the merchant screens end to end against the server. It covers creation from the main
 * screen's second tab, editing with a picture, common settings, changing a merchant's lock set,
 * dissolving, and the checks and picker screens. awaitStarted reads the intent a screen launched,
 * so the test can start the next screen itself, while awaitUntil and awaitToast wait for server
 * replies. The stored outcome is read back through the repository with the owner's token, and lock
 * sets are compared as id lists through ids(merchantLocks(...)).
 */
package com.belronex.lock.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belronex.lock.R;
import com.belronex.lock.activity.AddMerchantActivity;
import com.belronex.lock.activity.EditMerchantActivity;
import com.belronex.lock.activity.MainActivity;
import com.belronex.lock.activity.MerchantActivity;
import com.belronex.lock.activity.MerchantCommonSettingsActivity;
import com.belronex.lock.activity.MerchantMessageActivity;
import com.belronex.lock.activity.MerchantSettingsActivity;
import com.belronex.lock.activity.SelectMerchantActivity;
import com.belronex.lock.model.entity.response.MerchantDetailResponse;
import com.belronex.lock.model.entity.response.RoomMessageResponse;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Merchants: made from the main screen with their locks, edited with a picture, set up, trimmed and dissolved. */
public class MerchantTest extends MerchantTestBase {

    @Test
    public void aMerchantIsMadeFromTheMainScreenAndEditedWithAPicture() throws IOException {
        String owner = "13800000101";
        signIn(owner);
        // The owner has one lock before the merchant exists, so the lock picker has exactly one
        // checkbox to tick.
        roomLock(owner, "101号房");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        TabLayout tabs = home.get().findViewById(R.id.tab_layout);
        awaitUntil(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).select();
        tabs.getTabAt(1).select(); // the selected tab reads "+添加商家"
        AddMerchantActivity add = start(AddMerchantActivity.class, awaitStarted(home.get()));
        ((TextView) add.findViewById(R.id.et_name)).setText("阳光公寓");
        add.findViewById(R.id.tv_submit).performClick();
        // Submitting the name moves the form on to the lock picker. Its checkbox selects the lock,
        // and the picker's own submit creates the merchant.
        awaitUntil(() -> add.findViewById(R.id.checkbox) != null);
        add.findViewById(R.id.checkbox).performClick();
        add.devicesFragment.getView().findViewById(R.id.tv_submit).performClick();
        MerchantActivity merchant = start(MerchantActivity.class, awaitStarted(add));
        assertEquals("添加商家成功", toast());
        awaitUntil(() -> merchant.mRecyclerView.findViewById(R.id.tv_name) != null);
        assertEquals("阳光公寓", merchant.mTvTitle.getText().toString());
        assertEquals("101号房", ((TextView) merchant.mRecyclerView.findViewById(R.id.tv_name)).getText().toString());

        merchant.mIvMenu.performClick();
        clickInDialog(R.id.tv_merchant);
        EditMerchantActivity edit = start(EditMerchantActivity.class, awaitStarted(merchant));
        awaitUntil(() -> "阳光公寓".equals(edit.originalName));
        edit.mEtSelectAddress.setText("杭州市西湖区文三路1号");
        edit.mEtPhone.setText("13912345678");
        // The phone is shown as 3-4-4 with dashes but is stored without them, as the detail check
        // below shows.
        assertEquals("139-1234-5678", edit.mEtPhone.getText().toString());
        // Storage is granted before the picture dialog is used. After pickPicture, the server
        // holds one picture along with the phone and address.
        grantStorage();
        edit.mTvAddPic.performClick();
        clickInDialog(R.id.tv_select_pic);
        pickPicture(edit);
        edit.mTvSubmit.performClick();
        assertEquals("商家修改成功", awaitToast("商家修改成功"));
        MerchantDetailResponse.DataBean detail = repository().requestMerchantDetail(merchant.merchantId,
                server.tokenOf(owner)).blockingFirst().getData();
        assertEquals("13912345678 杭州市西湖区文三路1号 1", detail.getPhone() + " " + detail.getAddress() + " "
                + detail.getPictures().size());

        // Back on the main screen the merchant tab lists it, and its row opens it.
        home.pause().resume();
        RecyclerView list = home.get().findViewById(R.id.vp2).findViewById(R.id.rv);
        awaitUntil(() -> list.findViewById(R.id.tv_name) != null);
        assertEquals("阳光公寓", ((TextView) list.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1", ((TextView) list.findViewById(R.id.tv_device_count)).getText().toString());
        list.getChildAt(0).performClick();
        // Tapping the row starts the merchant screen with that merchant's id.
        assertEquals(merchant.merchantId, awaitStarted(home.get()).getLongExtra("merchant_id", 0));
    }

    @Test
    public void settingsLocksComparedWithTheOriginalListAndDissolving() {
        String owner = "13800000102";
        signIn(owner);
        long a = roomLock(owner, "A房");
        long b = roomLock(owner, "B房");
        long c = roomLock(owner, "C房");
        // The merchant starts with locks a and b, while c stays outside it.
        long id = createMerchant(owner, "海景民宿", a, b);
        MerchantActivity merchant = start(MerchantActivity.class, new Intent().putExtra("merchant_id", id));
        awaitUntil(() -> merchant.devices.size() == 2);

        merchant.mIvMenu.performClick();
        clickInDialog(R.id.tv_common_settings);
        MerchantCommonSettingsActivity common = start(MerchantCommonSettingsActivity.class, awaitStarted(merchant));
        awaitUntil(() -> common.merchantDetail != null);
        assertEquals("普通租赁", common.mTvMode.getText().toString());
        common.mFlMode.performClick();
        // The second mode option is chosen. With the face box cleared and no face-plus-ID option
        // set, submit is refused with a toast.
        pick(common, 1);
        common.mCbFace.setChecked(false); // 认证模式 needs a face check
        common.mTvSubmit.performClick();
        assertEquals("认证模式下必须开启实名人脸或者人脸+身份证入住", toast());
        common.mCbFaceId.setChecked(true);
        common.mTvSubmit.performClick();
        assertEquals("设置成功", awaitToast("设置成功"));
        MerchantDetailResponse.DataBean detail = repository().requestMerchantDetail(id, server.tokenOf(owner)).blockingFirst().getData();
        // The stored settings read type 2, ID card check 1, auto-issued keys 1 and tenant
        // Bluetooth 1.
        assertEquals("2 1 1 1", detail.getType() + " " + detail.getCheck_in_auth_settings().getId_card_auth() + " "
                + detail.getIs_auto_issue_verify_keys() + " " + detail.getTenant_permissions().getBluetooth());

        // A lock only added keeps every original one, so it is saved without asking; a removed one asks first.
        merchant.mIvMenu.performClick();
        clickInDialog(R.id.tv_manage_device);
        MerchantSettingsActivity settings = start(MerchantSettingsActivity.class, awaitStarted(merchant));
        awaitUntil(() -> settings.notGroupDevices != null);
        settings.mIvMenu.performClick();
        AddMerchantActivity pickLocks = start(AddMerchantActivity.class, awaitStarted(settings));
        awaitUntil(() -> pickLocks.findViewById(R.id.checkbox) != null);
        // The picker lists the locks outside the merchant, here only c, so ticking the first
        // checkbox adds c. The picker's result is then fed back to the settings screen.
        pickLocks.findViewById(R.id.checkbox).performClick();
        pickLocks.findViewById(R.id.tv_submit).performClick();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(pickLocks).getResultIntent());
        assertEquals(3, settings.devices.size());
        // Having only added c, every original lock is kept, so hasDeviceChanges is false.
        // isDevicesUnchanged is also false, because the list no longer matches the original.
        assertFalse(settings.hasDeviceChanges());
        assertFalse(settings.isDevicesUnchanged());
        // Removing the first row drops lock a. hasDeviceChanges turns true, and finishing now asks
        // for confirmation.
        settings.mRecyclerView.findViewById(R.id.iv_remove).performClick();
        assertTrue(settings.hasDeviceChanges());
        settings.mTvFinish.performClick();
        clickInDialog(R.id.tv_confirm); // 是否移除设备？
        awaitUntil(settings::isFinishing);
        // The result says the merchant was not dissolved. The merchant now holds b and c, and a is
        // back among the unassigned devices.
        assertFalse(shadowOf(settings).getResultIntent().getBooleanExtra("dissolution", true));
        assertEquals("[" + b + ", " + c + "]", ids(merchantLocks(owner, id)));
        assertEquals("[" + a + "]", ids(repository().requestNotMerchantDevice(server.tokenOf(owner)).blockingFirst().getData()));

        merchant.mIvMenu.performClick();
        clickInDialog(R.id.tv_dissolution_merchant);
        clickInDialog(R.id.tv_confirm);
        awaitUntil(merchant::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(merchant).getResultCode());
        assertTrue(repository().requestAllMerchant(server.tokenOf(owner)).blockingFirst().getData().isEmpty());
        // Dissolving returns all three locks to the unassigned devices.
        assertEquals(3, repository().requestNotMerchantDevice(server.tokenOf(owner)).blockingFirst().getData().size());
    }

    @Test
    public void namesMustNotBeEmptyAndTheOtherMerchantScreensShowWhatWasKept() {
        String owner = "13800000103";
        signIn(owner);
        // With select_type 0, the add screen shows the name form. A name of spaces is refused with
        // a toast.
        AddMerchantActivity add = start(AddMerchantActivity.class, new Intent().putExtra("select_type", 0));
        ((TextView) add.findViewById(R.id.et_name)).setText("   ");
        add.findViewById(R.id.tv_submit).performClick();
        assertEquals("商家名称不能为空", toast());
        long first = createMerchant(owner, "一号店");
        long second = createMerchant(owner, "二号店");
        long lock = roomLock(owner, "一号房");
        // The id -1 matches no merchant, and tapping the menu is expected to show nothing and not
        // throw.
        MerchantActivity none = start(MerchantActivity.class, new Intent().putExtra("merchant_id", -1L));
        awaitUntil(() -> none.merchantList != null);
        none.mIvMenu.performClick(); // no merchant has that id: there is no menu to show

        // An empty merchant offers to add locks; its title switches between the merchants.
        MerchantActivity merchant = start(MerchantActivity.class, new Intent().putExtra("merchant_id", first));
        // A merchant with no locks shows an add-device item in its list.
        awaitUntil(() -> merchant.mRecyclerView.findViewById(R.id.tv_add_device) != null);
        merchant.mRecyclerView.findViewById(R.id.tv_add_device).performClick();
        AddMerchantActivity addLocks = start(AddMerchantActivity.class, shadowOf(merchant).getNextStartedActivityForResult().intent);
        awaitUntil(() -> addLocks.findViewById(R.id.checkbox) != null);
        addLocks.findViewById(R.id.checkbox).performClick();
        addLocks.findViewById(R.id.tv_submit).performClick();
        awaitUntil(addLocks::isFinishing);
        assertEquals("[" + lock + "]", ids(merchantLocks(owner, first)));
        merchant.mTvTitle.performClick();
        // Tapping the title opens a merchant picker, and choosing index 1 switches the screen to
        // the second merchant.
        pick(merchant, 1);
        assertEquals("二号店", merchant.mTvTitle.getText().toString());

        // The form is sent only when a field differs from what was loaded and the name is not empty.
        EditMerchantActivity edit = start(EditMerchantActivity.class, new Intent().putExtra("merchant_id", second));
        awaitUntil(() -> edit.originalName != null);
        edit.mEtSelectAddress.setText("杭州市滨江区");
        edit.mEtPhone.setText("0571-12345678");
        edit.mEtName.setText("");
        // Submit is disabled while the name is empty.
        assertFalse(edit.mTvSubmit.isEnabled());
        edit.mEtName.setText("二号店");
        edit.mTvSubmit.performClick(); // without pictures
        assertEquals("商家修改成功", awaitToast("商家修改成功"));
        // The landline number typed with a dash is stored with digits only.
        assertEquals("057112345678", repository().requestMerchantDetail(second, server.tokenOf(owner)).blockingFirst()
                .getData().getPhone());

        // selected_merchant marks the matching row as checked.
        SelectMerchantActivity select = start(SelectMerchantActivity.class, new Intent().putExtra("selected_merchant", second));
        awaitUntil(() -> select.mRv.getChildCount() == 2);
        assertEquals("一号店", ((TextView) select.mRv.getChildAt(0).findViewById(R.id.cb)).getText().toString());
        assertTrue(((CheckBox) select.mRv.getChildAt(1).findViewById(R.id.cb)).isChecked());
        select.findViewById(R.id.btn_add).performClick();
        // The edit screen started from the add button is submitted, and the server answers that
        // the merchant does not exist, so no success toast appears.
        EditMerchantActivity unsaved = start(EditMerchantActivity.class, shadowOf(select).getNextStartedActivity());
        unsaved.mEtSelectAddress.setText("杭州市");
        unsaved.mEtName.setText("三号店");
        unsaved.mEtPhone.setText("13912345678");
        unsaved.mTvSubmit.performClick(); // the server answers no such merchant: no success shown
        assertEquals("商家不存在", awaitToast("商家不存在"));
        select.mRv.getChildAt(0).performClick();
        // Tapping a row returns that merchant's id as the merchant_id result.
        assertEquals(first, shadowOf(select).getResultIntent().getLongExtra("merchant_id", 0));

        MerchantMessageActivity message = start(MerchantMessageActivity.class, new Intent().putExtra("merchant", new Gson()
                .fromJson("{name:'一号店',phone:'02112345678',address:'上海市',backup_address:''}",
                        RoomMessageResponse.DataBean.LeaseBusinessBean.class)));
        // The stored phone 02112345678 is shown as 021-12345678, and the empty backup address
        // hides its view.
        assertEquals("一号店 021-12345678 上海市", message.mTvTitle.getText() + " " + message.mTvMerchantPhone.getText()
                + " " + message.mTvMerchantAddress.getText());
        assertEquals(View.GONE, message.mTvMerchantBackup.getVisibility());
    }

    @Test
    public void aDashTypedWhereThePhoneFormatHasNoneIsDropped() {
        String owner = "13800000105";
        signIn(owner);
        long id = createMerchant(owner, "四号店");
        EditMerchantActivity edit = start(EditMerchantActivity.class, new Intent().putExtra("merchant_id", id));
        awaitUntil(() -> edit.originalName != null);
        edit.mEtPhone.setText("13");
        // After "13", the phone format has no dash, so an appended dash is dropped and the cursor
        // stays at position 2.
        edit.mEtPhone.append("-");
        assertEquals("13", edit.mEtPhone.getText().toString());
        assertEquals(2, edit.mEtPhone.getSelectionStart());
    }
}
