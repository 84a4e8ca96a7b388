/*
 * Static helpers for an Android app: a connectivity check, opening store or web pages through a
 * view intent, an inclusive random integer and a runtime permission check. The store helpers build
 * a Play Store address and pass it to goToUrl, which is the only place an activity is started, so
 * launch failures are handled there alone.
 */
package bribevan.android.weardialer.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import bribevan.android.weardialer.app.App;

import java.util.Random;

public class Util {

    private static final String TAG = "HD_WD";

    private static Random random = new Random();

    public static boolean checkInternetConnection(Context ctx) {
        boolean connectionPresent = false;
        ConnectivityManager cm =
                (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // The active network is queried again for each test. Any exception during the lookup
            // is logged and reported as no connection.
            if(cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
                connectionPresent = true;
            } else {
                Log.v(TAG, "Util - checkInternetConnection Internet Connection Not Present");
            }

        } catch(Exception e) {
            Log.e(TAG, "Util>checkInternetConnection() error:" + e.getMessage());
        }
        return connectionPresent;
    }

    public static void moreFromDeveloper(String developerId, Context ctx) {
        String url= "https://play.google.com/store/apps/dev?id=";
        url += developerId;
        Util.goToUrl(url, ctx);
    }

    public static void goToMarket(String url, Context ctx) {
        Util.goToMarket(url, ctx, false);
    }
    /**
     * pGooglePlayMobile selects the market: scheme, which opens the store app, instead of the web
     * address; url is the package id appended to the chosen prefix.
     */
    public static void goToMarket(String url, Context ctx, boolean pGooglePlayMobile) {
        String urlPrefix = "https://play.google.com/store/apps/details?id=";
        if (pGooglePlayMobile) {
            urlPrefix = "market://details?id=";
        }

        url = urlPrefix + url;
        Util.goToUrl(url, ctx);
    }

    public static void goToUrl (String url, Context ctx) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            // NEW_TASK lets a context that is not an Activity, such as the application context,
            // start the activity.
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Action neni nalezena");
        }
    }

    /**
     * Example: randInt(1, 6) calls nextInt(6), which gives 0..5, and adding 1 gives 1..6. If max <
     * min the bound is zero or negative, and nextInt throws IllegalArgumentException.
     */
    public static int randInt(int min, int max) {

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        return random.nextInt((max - min) + 1) + min;
    }

    public static boolean isOnEmulator() {
        return false;
    }

    public static boolean selfPermissionGranted(Context context, String permission) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;

        // The permission is queried only on API 23 and higher. The App flag chooses between the
        // Context method and the support PermissionChecker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (App.getInstance().isTargeting23Plus()) {

                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                result = context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                result = PermissionChecker.checkSelfPermission(context, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
        }

        return result;
    }
}
