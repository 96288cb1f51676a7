package app.common;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.Utils;

/**
 * Location switch, input checks (mobile number, ID card, digits), the device code and the push
 * alias.
 */
public class LocationUtils {

    /**
     * True when the GPS or the network location provider is on.
     */
    public static boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        return RegexUtils.isMobileSimple(phone);
    }

    /**
     * A 15- or 18-character resident ID card number.
     */
    public static boolean isIdCard(String number) {
        return RegexUtils.isIDCard18(number) || RegexUtils.isIDCard15(number);
    }

    /**
     * Non-empty and digits only.
     */
    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    /**
     * An id of this installation on this device, the same on every call.
     */
    public static String getDeviceCode() {
        return DeviceUtils.getUniqueDeviceId();
    }

    /**
     * The push alias of a user id: "user_" + id.
     */
    public static String formatAlias(String userId) {
        return "user_" + userId;
    }
}
