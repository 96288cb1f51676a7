package com.belronex.lock.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.belronex.lock.R;
import com.belronex.lock.activity.EditMerchantActivity;
import com.belronex.lock.activity.EditRoomNoticeActivity;
import com.belronex.lock.activity.RoomNoticeActivity;

import java.io.IOException;

import org.junit.Test;

/** Room notices: a merchant writes its notice (from the template) or posts a picture; renters read it. */
public class RoomNoticeTest extends MerchantTestBase {

    @Test
    public void aNoticeIsWrittenFromTheTemplateThenReplacedByAPicture() throws IOException {
        String owner = "13800000301";
        signIn(owner);
        long merchantId = createMerchant(owner, "青松公寓");
        RoomNoticeActivity empty = start(RoomNoticeActivity.class, new Intent().putExtra("merchant_id", merchantId));
        awaitUntil(() -> empty.mTvNothing.getVisibility() == View.VISIBLE);

        EditMerchantActivity merchant = start(EditMerchantActivity.class, new Intent().putExtra("merchant_id", merchantId));
        merchant.mTvMenu.performClick(); // 住房须知
        EditRoomNoticeActivity edit = start(EditRoomNoticeActivity.class, shadowOf(merchant).getNextStartedActivity());
        idle(100);
        edit.findViewById(R.id.tv_submit).performClick();
        assertEquals("请上编写文字或上传图片", toast());
        idle(100);
        edit.mTvTemplate.performClick();
        awaitUntil(() -> edit.mEt.getText().length() > 0);
        String template = edit.mEt.getText().toString();
        assertTrue(template.startsWith("欢迎入住青松公寓。"));
        edit.findViewById(R.id.tv_submit).performClick();
        assertEquals("设置成功", awaitToast("设置成功"));
        assertTrue(edit.isFinishing());
        RoomNoticeActivity text = start(RoomNoticeActivity.class, new Intent().putExtra("merchant_id", merchantId));
        awaitUntil(() -> template.contentEquals(text.mTv.getText())); // not the layout's placeholder

        EditRoomNoticeActivity picture = start(EditRoomNoticeActivity.class, new Intent().putExtra("id", merchantId));
        awaitUntil(() -> template.equals(picture.mEt.getText().toString()));
        grantStorage();
        picture.mTvUploadPic.performClick();
        clickInDialog(R.id.tv_select_pic);
        pickPicture(picture);
        assertEquals(View.VISIBLE, picture.mFlPic.getVisibility());
        idle(100);
        picture.findViewById(R.id.tv_submit).performClick();
        awaitUntil(picture::isFinishing);
        RoomNoticeActivity image = start(RoomNoticeActivity.class, new Intent().putExtra("merchant_id", merchantId));
        awaitUntil(() -> image.mIv.getVisibility() == View.VISIBLE && image.mTv.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, image.mTv.getVisibility());
    }
}
