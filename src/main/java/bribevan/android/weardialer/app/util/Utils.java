package bribevan.android.weardialer.app.util;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Phone number helpers of the watch screens.
 */
public class Utils {

    /**
     * Formats the number for display with the country of the current locale. A number that
     * cannot be formatted is returned as it was.
     */
    public static String getFormattedPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) return number;
        String formatted = PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry());
        return TextUtils.isEmpty(formatted) ? number : formatted;
    }

    /**
     * True when both numbers are the same phone number, whatever their formatting.
     */
    public static boolean isPhoneNumberSame(String numberA, String numberB) {
        return PhoneNumberUtils.compare(numberA, numberB);
    }
}
