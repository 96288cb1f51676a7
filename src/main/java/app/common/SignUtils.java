package app.common;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.Locale;

/**
 * Request signing: the MD5 digest of the text, as 32 lower-case hex digits.
 */
public class SignUtils {

    public static String sign(String text) {
        return EncryptUtils.encryptMD5ToString(text).toLowerCase(Locale.ROOT);
    }
}
