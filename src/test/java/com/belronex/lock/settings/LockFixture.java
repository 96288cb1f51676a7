package com.belronex.lock.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belronex.lock.model.entity.response.DeviceDetailResponse;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A lock record as the cloud keeps it (the fields of the lock detail the lock's screen passes on), and screen helpers. */
final class LockFixture {

    static final String MAC = "D0:B5:C2:00:00:01";

    private LockFixture() {
    }

    static JsonObject lock(String title) {
        return JsonParser.parseString("{mac:'" + MAC + "',title:'" + title + "',hardware:'LK-H1.0',software:'00.52.00',"
                + "software_zone:1,out_code:'BX-100',brand_name:'贝朗',imsi:'',upgrade:false,"
                + "device_model:{type:1,bluetooth:1,card:1,id_card:1,password:1,finger:1,nb:1,lock_check:1,doorbell:1,"
                + "prevent_pry:1,double_check:1,ic_card_uid:1},"
                + "model_status:{isBluetoothEnable:1,isFingerEnable:1,isPasswordEnable:1,isCardEnable:1,isIdCardEnable:1,"
                + "isNBEnable:1,isIcCardUidEnable:1},"
                + "volumes:{common_language:5,common_prompt:5,doorbell:5,pry:5},"
                + "report_status:{doorbell:1,pry:0,forget_close:1,incorrect_finger:1,incorrect_password:1},"
                + "device_user:{id:1,type:1,status:1},"
                + "permissions:{finger:1,password:1,ic_card:1,ic_card_uid:1,id_card:1,update_title:1,unlock_log:1,"
                + "account_manage:1,unbind:1},unlock_keep_time:3.0,unlock_motor_time:0.3}").getAsJsonObject();
    }

    /** The lock detail as the app reads it from the cloud's record. */
    static DeviceDetailResponse.DeviceDetail detail(JsonObject lock) {
        return new Gson().fromJson(lock, DeviceDetailResponse.DeviceDetail.class);
    }

    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    /** Starts a screen with the intent its caller builds; closeScreens() ends it after the test. */
    static <T extends Activity> T screen(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        SCREENS.add(controller);
        return controller.get();
    }

    /** Destroys the screens the test started, so that none of them hears the events of later tests. */
    static void closeScreens() {
        for (ActivityController<?> controller : SCREENS) {
            controller.destroy();
        }
        SCREENS.clear();
    }

    /**
     * Runs the main looper in steps of 20 ms, giving the stand-in server real time to answer between them, until the
     * condition holds or the time is up.
     */
    static void runUntil(BooleanSupplier done, long millis) {
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static void run(long millis) {
        runUntil(() -> false, millis);
    }

    /** Clicks the view of the given id in the newest dialog. */
    static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    /** The text of the newest toast, plain or with an icon. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : text(toast.getView());
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = text(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String textOf(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Turns the wheels of the picker shown on the screen to the given rows and taps 完成. */
    static void pick(Activity activity, int... rows) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        int wheel = 0;
        for (View view : views) {
            if (view instanceof WheelView) {
                ((WheelView) view).setCurrentItem(rows[wheel++]);
            }
        }
        for (View view : views) {
            if (view instanceof TextView && "完成".contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
