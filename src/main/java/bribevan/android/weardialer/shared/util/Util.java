/*
 * Static helpers for an Android app: stepping the screen brightness through system settings, plus
 * string, bitmap, number-parsing, emulator-detection and phone-masking helpers. The brightness
 * methods share no fields; they read and write the system brightness value and brightness mode
 * through the context's ContentResolver. They also use the BRIGHTNESS_VALS table and the
 * BRIGHTNESS_AUTOMATIC marker. getBrightness and the three-argument changeBrightness both delegate
 * to the four-argument changeBrightness, which reads the current state, maps it to one of five
 * levels, and optionally writes the next level back. getAnonymizedPhone builds its mask with
 * repeatChar.
 */
package bribevan.android.weardialer.shared.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.UUID;

public class Util {
    // Brightness steps for the 5 supported levels (0 - 4)
    private static final float BRIGHTNESS_VALS[] = {0.0f, 63.5f, 127.5f, 191.5f, 254.5f};
    /**
     * Marker outside both the level range 0–4 and the brightness range 0–255. As a return value it
     * means automatic mode; as a brightness value it means no brightness should be written.
     */
    public static final int BRIGHTNESS_AUTOMATIC = 123321;

    /**
     * NFD splits each accented letter into a base letter plus combining marks, and the regex then
     * drops the marks, so "José" becomes "Jose". Null or empty input is returned unchanged.
     */
    public static String stripAccents(String pStr) {
        if (!TextUtils.isEmpty(pStr)) {
            String str = Normalizer.normalize(pStr, Normalizer.Form.NFD);
            str = str.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
            return str;
        }
        return pStr;
    }

    /**
     * Read-only query: returns a level 0–4, or BRIGHTNESS_AUTOMATIC when the device has a sensor
     * and automatic mode is on.
     */
    public static int getBrightness(final Context tContext, final boolean pHasBrightnessSensor) {
        return changeBrightness(false, false, tContext, pHasBrightnessSensor);
    }

    /**
     * Sets an absolute level rather than stepping. It never reads the current settings, and it
     * does not read or write the brightness mode. Level 0 writes 10, level 4 writes 255, and
     * levels 1–3 write 63, 127 or 191 after truncation. Any exception is logged, not thrown.
     */
    public static int changeBrightnessLevel(final int pLevel, final Context tContext, final boolean pHasBrightnessSensor) {
        // Value between true zero and full brightness. We support 5 levels + AUTO
        boolean isWithChange = true;
        final ContentResolver cResolver = tContext.getContentResolver();
        int brightness = 255;
        int newVal = 0;
        int oldVal = 0;
        int mode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        int newMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
        boolean needModeChange = false;
        int index = 0;
        try {
            switch (pLevel) {
                case 0:
                    brightness = 10;
                    index = 0;
                    break;
                case 4:
                    brightness = 255;
                    index = 4;
                    break;
                default:
                    // index is assigned before the table lookup. A pLevel outside 0–4 throws
                    // ArrayIndexOutOfBoundsException, which the catch below absorbs, so nothing is
                    // written and pLevel itself is returned.
                    index = pLevel;
                    brightness = (int)BRIGHTNESS_VALS[pLevel];
            }

            if (pHasBrightnessSensor) {
                if (!isWithChange) {
                    if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) { index = BRIGHTNESS_AUTOMATIC; }
                } else {
                    if (oldVal >= BRIGHTNESS_VALS[4] && newVal >= BRIGHTNESS_VALS[4]) {
                        if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                            needModeChange = true;
                            newMode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
                        }
                        brightness = BRIGHTNESS_AUTOMATIC;
                        index = BRIGHTNESS_AUTOMATIC;
                    }
                }
            }

            if (isWithChange) {
                if (needModeChange) {
                    Settings.System.putInt(cResolver, "screen_brightness_mode", newMode);
                }
                if (brightness != BRIGHTNESS_AUTOMATIC) {
                    Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
                }
            }

            Log.d("HD_WD", "changeBrightness: oldValue: "+String.valueOf(oldVal)+" newVal: "+String.valueOf(brightness));
        } catch (Exception e) {
            Log.e("HD_WD", "changeBrightnessLevel: Exception: e:" + e.getMessage());
        }

        return index;
    }

    /**
     * Steps the brightness one level up or down and writes it.
     */
    public static int changeBrightness(final boolean pIsDecrease, final Context tContext, final boolean pHasBrightnessSensor) {
        return changeBrightness(pIsDecrease, true, tContext, pHasBrightnessSensor);
    }

    public static int changeBrightness(final boolean pIsDecrease, final boolean pIsWithChange, final Context tContext, final boolean pHasBrightnessSensor) {
        // Value between true zero and full brightness. We support 5 levels + AUTO
        // If the device has a brightness sensor (pHasBrightnessSensor), increasing past the top level
        // switches to automatic mode, and decreasing from automatic mode switches back to manual at the top level.

        // To use this function:
        // 1. Call with pIsDecrease == false && pIsWithChange == false to get the current brightness level, without causing any changes.
        //     - It will return the brightness index in BRIGHTNESS_VALS, or BRIGHTNESS_AUTOMATIC in automatic mode.
        // 2. To increase, brightness pIsDecrease == false && pIsWithChange == true, it will increase by one step, and change the system brightness level
        // 3. To decrease, brightness pIsDecrease == true && pIsWithChange == true, it will decrease by one step, and change the system brightness level

        final ContentResolver cResolver = tContext.getContentResolver();
        int brightness = 255;
        float newVal = 0;
        int oldVal = 0;
        int mode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        int newMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
        boolean needModeChange = false;
        int index = 0;
        try {
            oldVal = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
            // If either setting is missing, nothing is written and 0 is returned.
            mode = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            Log.d("HD_WD", "changeBrightness: isWithChange: "+pIsWithChange+", oldValue: " + String.valueOf(oldVal) + " mode: " + mode);

            // Each step moves the raw 0–255 value by 63.5 (one level); the result is then snapped
            // to a level below.
            if (pIsWithChange) {
                newVal = oldVal;
                if (!pIsDecrease) {
                    // 10 is the floor written for level 0. Without this reset, 10 + 63.5 = 73.5
                    // would exceed 63.5 and jump to level 2 instead of level 1.
                    if (newVal == 10) { newVal = 0; }
                    // Linear brightening, one step up
                    newVal += BRIGHTNESS_VALS[1];
                } else {
                    // Linear decreasing, one step down
                    newVal -= BRIGHTNESS_VALS[1];
                    if (pHasBrightnessSensor && mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        // Leaving automatic mode: stay at the top level in manual mode
                        newVal = BRIGHTNESS_VALS[4];
                        // Forcing oldVal below 254.5 keeps the sensor check further down from
                        // switching straight back to automatic. With newVal at 254.5, the level
                        // resolves to 4 (brightness 255) in manual mode.
                        oldVal = 128;
                        needModeChange = true;
                        newMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
                    }
                }
            } else {
                newVal = oldVal;
            }

            // The thresholds sit half a unit above the truncated values that get written. A stored
            // 63, 127 or 191 therefore maps back to its own level 1, 2 or 3, and a stored 10 maps
            // to level 0. For example, decreasing from 63 gives -0.5, which gives level 0 and a
            // write of 10.
            if (newVal < BRIGHTNESS_VALS[0] || newVal == 10) { brightness = 10; index = 0; }
            else if (newVal <= BRIGHTNESS_VALS[1]) { index = 1; brightness = (int)BRIGHTNESS_VALS[1]; }
            else if (newVal <= BRIGHTNESS_VALS[2]) { index = 2; brightness = (int)BRIGHTNESS_VALS[2]; }
            else if (newVal <= BRIGHTNESS_VALS[3]) { index = 3; brightness = (int)BRIGHTNESS_VALS[3]; }
            else { brightness = 255; index = 4; }

            if (pHasBrightnessSensor) {
                if (!pIsWithChange) {
                    if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) { index = BRIGHTNESS_AUTOMATIC; }
                } else {
                    // Increasing from 255 gives 318.5, so with a sensor the mode switches to
                    // automatic and no brightness is written. From 191, the result 254.5 only
                    // reaches level 4, because oldVal is still below the top.
                    if (oldVal >= BRIGHTNESS_VALS[4] && newVal >= BRIGHTNESS_VALS[4]) {
                        if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                            needModeChange = true;
                            newMode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
                        }
                        brightness = BRIGHTNESS_AUTOMATIC;
                        index = BRIGHTNESS_AUTOMATIC;
                    }
                }
            }
            // The mode key written here is the same setting as SCREEN_BRIGHTNESS_MODE read above.
            // The mode is written before the brightness value.
            if (pIsWithChange) {
                if (needModeChange) {
                    Settings.System.putInt(cResolver, "screen_brightness_mode", newMode);
                    Log.d("HD_WD", "changeBrightness: isWithChange: "+pIsWithChange+", oldMode: " + String.valueOf(mode)+" newMode: "+newMode);
                }
                if (brightness != BRIGHTNESS_AUTOMATIC) {
                    Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
                    Log.d("HD_WD", "changeBrightness: isWithChange: "+pIsWithChange+", oldVal: " + String.valueOf(oldVal)+" newVal: "+brightness);
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            Log.e("HD_WD", "changeBrightness: SettingNotFoundException: e:" + e.getMessage());
        }

        return index;
    }

    /**
     * A random UUID with its dashes removed is 32 hex characters. The result is its first six,
     * uppercased, for example "3F9A0C".
     */
    public static String createUniqueName() {
        String tag = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(tag)){
            tag = tag.replace("-", "");
            if (tag.length()>6){
                tag = tag.substring(0,6).toUpperCase();
            }
        }
        return tag;
    }

    // method to convert the bitmap into gray scale.
    public static Bitmap bitmapToGrayScale(Bitmap bmpOriginal)
    {
        // Starts as the input, so a null bitmap, or a failure in createBitmap, returns the input
        // itself.
        Bitmap bmpGrayScale = bmpOriginal;
        if (bmpOriginal!=null) {
            int width, height;
            height = bmpOriginal.getHeight();
            width = bmpOriginal.getWidth();

            try {
                bmpGrayScale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bmpGrayScale);
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                // Saturation 0 maps each pixel's colour to its luminance, and the original is
                // drawn through that filter onto the new ARGB_8888 copy.
                cm.setSaturation(0);
                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);
                c.drawBitmap(bmpOriginal, 0, 0, paint);
            } catch (Exception pE) {
                Log.e("HD_WD", "Util.bitmapToGrayScale: error e:" + pE.getMessage());
            }
        }
        return bmpGrayScale;
    }

    /**
     * Null, empty, non-numeric or out-of-range text such as "2147483648" all give false, because
     * each makes parseInt throw NumberFormatException.
     */
    public static boolean tryParseInt(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Same test for the long range, so "2147483648" passes here but not in tryParseInt.
     */
    public static boolean tryParseLong(String value) {
        try {
            Long.parseLong(value);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * True if any build property matches a known marker of emulator images.
     */
    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    /**
     * PhoneNumberUtils.compare tolerates formatting differences, so this is not plain string
     * equality.
     */
    public static Boolean isPhoneNumberSame(String pNumberA, final String pNumberB){

        return PhoneNumberUtils.compare(pNumberA, pNumberB);
    }

    /**
     * Masks a middle window whose size depends on the length. For example, "123456789012" becomes
     * "1234*****012", "0123456789" becomes "012****789", "12345" becomes "12**5" and "1234"
     * becomes "1**4". Strings of one or two characters, and null or empty input, are returned
     * unchanged.
     */
    public static String getAnonymizedPhone(String pPhone){
        if (!TextUtils.isEmpty(pPhone)){
            int length = pPhone.length();
            int startIndex = 0;
            int endIndex = length;
            if (length > 11){
                startIndex = 4;
                endIndex = 9;
            } else if (length > 8){
                startIndex = 3;
                endIndex = 7;
            } else if (length > 4){
                startIndex = 2;
                endIndex = length == 5 ? 4 : 5;
            } else if (length > 2){
                startIndex = 1;
                endIndex = length == 3 ? 2 : 3;
            }
            // For lengths 1–2 the window reaches the end (endIndex equals length), so this guard
            // skips masking.
            if ((endIndex < length) && (startIndex < length)) {
                String startPhone = pPhone.substring(0, startIndex);
                String endPhone = pPhone.substring(endIndex);
                String replacement = Util.repeatChar("*", endIndex - startIndex);
                pPhone = startPhone + replacement + endPhone;
            }
        }
        return pPhone;
    }

    /**
     * Only the first character of pLetter is used, so ("ab", 2) gives "aa". A count of zero or
     * less, or an empty letter, gives "".
     */
    public static String repeatChar(final String pLetter, final int pCount) {
        String anonymStr = "";
        if (pCount > 0 && !TextUtils.isEmpty(pLetter)) {
            char[] array = new char[pCount];
            Arrays.fill(array, pLetter.charAt(0));
            anonymStr = new String(array);
        }
        return anonymStr;
    }
}
