/*
 * Walks merchant manager flows with two accounts. server.tokenOf supplies each account's token, so
 * repository calls can act for either side, as when the invited manager accepts. Screens are
 * started from the intents their callers launched. receiveResult replays a child's OK result to
 * make the manager list reload, while awaitUntil and awaitToast wait for server answers. The first
 * test invites, accepts, grants a lock and checks the manager's own menu. The second seeds an
 * invite through the repository and covers level defaults, handing locks over and removing a
 * manager.
 */
package com.belronex.lock.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.activity.DeviceForMerchantManagerActivity;
import com.belronex.lock.activity.MerchantActivity;
import com.belronex.lock.activity.MerchantManagerActivity;
import com.belronex.lock.activity.MerchantPermissionActivity;
import com.belronex.lock.model.entity.request.AddMerchantManager;
import com.belronex.lock.model.entity.response.AllMerchantResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Merchant managers: invited with a level and rights, accepted, given locks, and what their rights allow. */
public class ManagerTest extends MerchantTestBase {

    @Test
    public void anInvitedManagerAcceptsAndIsGivenALock() {
        String owner = "13800000201";
        String manager = "13800000202";
        // Both accounts are signed in and the owner goes last, so the screens that follow act for
        // the owner until the manager signs in again near the end.
        signIn(manager);
        signIn(owner);
        long merchantId = createMerchant(owner, "星河酒店", roomLock(owner, "201房"));
        MerchantActivity merchant = start(MerchantActivity.class, new Intent().putExtra("merchant_id", merchantId));
        // The merchant's single lock must be loaded before its menu is opened.
        awaitUntil(() -> merchant.devices.size() == 1);
        merchant.mIvMenu.performClick();
        clickInDialog(R.id.tv_add_manager);
        MerchantManagerActivity managers = start(MerchantManagerActivity.class, shadowOf(merchant).getNextStartedActivity());
        managers.mIvMenu.performClick();
        Intent addIntent = shadowOf(managers).getNextStartedActivityForResult().intent;
        MerchantPermissionActivity add = start(MerchantPermissionActivity.class, addIntent);
        // An empty form is refused field by field: first the phone, then the manager level.
        add.mTvEditAdd.performClick();
        assertEquals("请输入手机号", toast());
        add.mEtPhone.setText(manager);
        // The phone field inserts dashes as it is typed, in a 3-4-4 grouping.
        assertEquals("138-0000-0202", add.mEtPhone.getText().toString());
        add.mTvEditAdd.performClick();
        assertEquals("请选择管理员级别", toast());
        add.flManager.performClick();
        // The second level option is shown as the B-level label. The boxes are then set so that
        // common rights are off and fingerprint is on.
        pick(add, 1);
        assertEquals("B级管理员", add.tvManager.getText().toString());
        add.checkBoxCommon.setChecked(false);
        add.mCheckBoxFingerprint.setChecked(true);
        add.mTvEditAdd.performClick();
        ((CheckBox) dialogContent()).setChecked(true); // 设置B级管理员默认配置
        clickInDialog(R.id.tv_confirm);
        assertEquals("添加成功", awaitToast("添加成功"));
        // Replaying the add screen's OK result makes the list reload. The new manager shows as
        // waiting for consent.
        shadowOf(managers).receiveResult(addIntent, Activity.RESULT_OK, null);
        awaitUntil(() -> managers.managers.size() == 1);
        idle(100);
        assertEquals("待同意", ((TextView) managers.mRv.findViewById(R.id.tv_manage)).getText().toString());

        long adminId = managers.managers.get(0).getId();
        // The manager accepts through the repository with its own token. Until it is given a lock,
        // its view of the merchant's lock has no device_user.
        assertTrue(repository().confirmAsMerchantManager(adminId, server.tokenOf(manager)).blockingFirst().isSuccess());
        assertNull(merchantLocks(manager, merchantId).get(0).getDevice_user());
        // The same result is replayed to reload the list again, and this time the manager's status
        // turns to 1.
        shadowOf(managers).receiveResult(addIntent, Activity.RESULT_OK, null);
        awaitUntil(() -> managers.managers.get(0).getStatus() == 1);
        idle(100);
        managers.mRv.getChildAt(0).performClick();
        MerchantPermissionActivity edit = start(MerchantPermissionActivity.class,
                shadowOf(managers).getNextStartedActivityForResult().intent);
        // On the edit screen the phone is locked, and the boxes show the rights chosen at the
        // invite: common off, fingerprint on.
        assertEquals("false false true", edit.mEtPhone.isEnabled() + " " + edit.checkBoxCommon.isChecked() + " "
                + edit.mCheckBoxFingerprint.isChecked());
        // In edit mode the same button leads to picking locks for the manager, and the picker
        // shows the manager's number.
        edit.mTvEditAdd.performClick();
        DeviceForMerchantManagerActivity locks = start(DeviceForMerchantManagerActivity.class,
                shadowOf(edit).getNextStartedActivityForResult().intent);
        awaitUntil(() -> locks.adapter != null);
        idle(100);
        assertEquals("13800000202", locks.mTvPhone.getText().toString());
        locks.mRecyclerView.findViewById(R.id.checkbox).performClick();
        locks.mTvSubmit.performClick();
        clickInDialog(R.id.tv_confirm);
        assertEquals("修改管理员成功", awaitToast("修改管理员成功"));
        // After the change is confirmed, the manager has a device_user on the merchant's lock.
        assertNotNull(merchantLocks(manager, merchantId).get(0).getDevice_user());

        // The manager's own rights decide its menu: no common settings, and it quits instead of dissolving.
        signIn(manager);
        AllMerchantResponse.DataBean.LeaseBusinessAdminBean own = repository().requestAllMerchant(server.tokenOf(manager))
                .blockingFirst().getData().get(0).getLease_business_admin();
        // The accepted manager comes back as type 3 with update_setting 0. Its menu then hides
        // common settings and turns dissolve into quit.
        assertEquals("3 0", own.getType() + " " + own.getPermission().getUpdate_setting());
        MerchantActivity managed = start(MerchantActivity.class, new Intent().putExtra("merchant_id", merchantId));
        awaitUntil(() -> managed.deviceAdapter != null);
        managed.mIvMenu.performClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.GONE, menu.findViewById(R.id.tv_common_settings).getVisibility());
        TextView quit = menu.findViewById(R.id.tv_dissolution_merchant);
        assertEquals("退出商家", quit.getText().toString());
        quit.performClick();
        clickInDialog(R.id.tv_confirm);
        awaitUntil(managed::isFinishing);
        // Quitting removes the merchant from the manager's own list.
        assertTrue(repository().requestAllMerchant(server.tokenOf(manager)).blockingFirst().getData().isEmpty());
    }

    @Test
    public void levelDefaultsHandingLocksOverAndRemovingAManager() {
        String owner = "13800000203";
        String member = "13800000204";
        signIn(member);
        signIn(owner);
        long lock = roomLock(owner, "203房");
        long merchantId = createMerchant(owner, "云顶客栈", lock);
        AddMerchantManager invite = new AddMerchantManager();
        invite.setToken(server.tokenOf(owner));
        invite.setLease_business_id(merchantId);
        invite.setMobile(member);
        // Type 4 with is_set_default 1 stores these rights as that level's defaults. Picking the
        // third level option below is expected to fill the boxes from them: merchant info on,
        // fingerprint off, password on.
        invite.setType(4);
        invite.setIs_set_default(1);
        invite.getPermissions().put("update_info", 1);
        invite.getPermissions().put("update_setting", 0);
        invite.getPermissions().put("device_manage", 0);
        invite.getDevice_permissions().put("finger", 0);
        invite.getDevice_permissions().put("password", 1);
        assertTrue(repository().requestAddMerchantManager(invite).blockingFirst().isSuccess());
        AllMerchantResponse.DataBean.LeaseBusinessAdminBean admin = repository().requestAllMerchant(server.tokenOf(owner))
                .blockingFirst().getData().get(0).getLease_business_admin();

        // Picking a level fills the boxes with the defaults saved for it.
        MerchantPermissionActivity add = start(MerchantPermissionActivity.class, new Intent()
                .putExtra("merchant_id", merchantId).putExtra("add", true).putExtra("admin", admin));
        // The level picker is opened only once ms has loaded.
        awaitUntil(() -> add.ms != null);
        add.flManager.performClick();
        pick(add, 2);
        assertEquals("C级管理员", add.tvManager.getText().toString());
        assertEquals("true false true", add.checkBoxModifyMerchantMessage.isChecked() + " "
                + add.mCheckBoxFingerprint.isChecked() + " " + add.mCheckBoxPwd.isChecked());

        MerchantManagerActivity managers = start(MerchantManagerActivity.class, new Intent()
                .putExtra("merchant_id", merchantId).putExtra("merchant_name", "云顶客栈").putExtra("admin", admin));
        awaitUntil(() -> managers.managers.size() == 1);
        managers.mTvTransfer.performClick();
        ((EditText) dialogContent()).setText("1380000");
        clickInDialog(R.id.tv_confirm);
        assertEquals("请输入正确的手机号", toast());
        // The member accepts the invite through the repository, and the handover is then tried
        // again with its full number.
        assertTrue(repository().confirmAsMerchantManager(managers.managers.get(0).getId(), server.tokenOf(member))
                .blockingFirst().isSuccess());
        managers.mTvTransfer.performClick();
        ((EditText) dialogContent()).setText(member);
        clickInDialog(R.id.tv_confirm);
        assertEquals("移交成功", awaitToast("移交成功"));
        // After the handover, the member's device_user on the lock has type 1 and the owner's has
        // type 2.
        assertEquals(1, merchantLocks(member, merchantId).get(0).getDevice_user().getType()); // now its own
        assertEquals(2, merchantLocks(owner, merchantId).get(0).getDevice_user().getType());

        idle(100);
        managers.mRv.getChildAt(0).performClick();
        MerchantPermissionActivity edit = start(MerchantPermissionActivity.class,
                shadowOf(managers).getNextStartedActivityForResult().intent);
        // An existing manager's edit screen shows delete as its menu. Confirming it removes the
        // merchant from the member's list.
        assertEquals("删除", edit.mTvMenu.getText().toString());
        edit.mTvMenu.performClick();
        clickInDialog(R.id.tv_confirm);
        assertEquals("删除成功", awaitToast("删除成功"));
        assertTrue(repository().requestAllMerchant(server.tokenOf(member)).blockingFirst().getData().isEmpty());
    }
}
