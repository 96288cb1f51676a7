/*
 * Builds the cloud-side lock record that the settings tests use as a JSON object, turns it into
 * the app's lock detail with Gson, and reads the text of a TextView on a screen or a view. The
 * record sets every model, enable and permission flag to 1, turns the doorbell report on and the
 * pry report off, and gives an unlock keep time of 3.0 and a motor time of 0.3.
 */
package com.belronex.lock.settings;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belronex.lock.model.entity.response.DeviceDetailResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;



/** A lock record as the cloud keeps it (the fields of the lock detail the lock's screen passes on), and its texts on screens. */
final class LockFixture {

    /**
     * The one address every record built here carries, so all locks from this fixture share it.
     */
    static final String MAC = "D0:B5:C2:00:00:01";

    private LockFixture() {
    }

    static JsonObject lock(String title) {
        // The text uses single quotes and unquoted keys, which JsonParser accepts because it
        // parses leniently; the title is spliced in between quotes, so it ends up as the record's
        // title string.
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
        // Gson fills DeviceDetail's fields by matching them against the record's keys, and it
        // skips any key that has no matching field.
        return new Gson().fromJson(lock, DeviceDetailResponse.DeviceDetail.class);
    }

    static String textOf(Activity activity, int id) {
        // The id must name a TextView or a subclass of it, or the cast ends the test with a
        // ClassCastException; an id that the layout lacks gives a NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String textOf(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
