package com.belronex.lock.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belronex.lock.CloudTestBase;
import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.MerchantDeviceListResponse;
import com.contrarywind.view.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Merchant screens against the lock cloud stand-in: the server answers on real threads, so waiting runs the
 * main looper in small steps while real time passes, until the screen shows what is awaited.
 */
@Config(shadows = FileImageDecoderShadow.class)
public abstract class MerchantTestBase extends CloudTestBase {

    /** Adds a lock of the merchant kind (device_model type 2) with a title to the phone's account; returns its id. */
    protected static long roomLock(String mobile, String title) {
        return addLock(mobile, "{title:'" + title + "',status:1,battery:90,device_model:{type:2},device_user:{type:1,status:1}}");
    }

    /** The ids of a merchant's locks as the server lists them to the phone's account. */
    protected static List<MerchantDeviceListResponse.DataBean> merchantLocks(String mobile, long merchant) {
        Map<String, String> query = new HashMap<>();
        query.put("token", server.tokenOf(mobile));
        query.put("lease_business_id", String.valueOf(merchant));
        return repository().requestMerchantDevices(query).blockingFirst().getData();
    }

    protected static String ids(List<MerchantDeviceListResponse.DataBean> locks) {
        List<Long> ids = new ArrayList<>();
        locks.forEach(lock -> ids.add(lock.getId()));
        return ids.toString();
    }

    /** The view a confirm dialog was made with (DialogUtils puts it in fl_content). */
    protected static View dialogContent() {
        return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.fl_content)).getChildAt(0);
    }

    /** With the storage permissions granted, picks a small PNG in the album the screen opened. */
    protected static void pickPicture(Activity activity) throws IOException {
        File file = new File(activity.getCacheDir(), "door.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    protected static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Turns the first wheel of the option picker shown on the activity to an item and submits it. */
    protected static void pick(Activity activity, int index) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<View> views = views(content.getChildAt(content.getChildCount() - 1));
        views.stream().filter(v -> v instanceof WheelView).forEach(v -> ((WheelView) v).setCurrentItem(index));
        views.stream().filter(v -> v instanceof TextView && ((TextView) v).getText().toString().matches("完成|确定"))
                .findFirst().ifPresent(View::performClick);
    }
}
