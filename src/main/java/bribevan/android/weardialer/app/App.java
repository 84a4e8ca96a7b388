/*
 * Application subclass that sets up process-wide services at process start: crash reporting, a
 * preferences store, a persisted start counter and a Sugar ORM database. onCreate fills the static
 * instance and eventExtend fields, so getInstance and the static activity hooks work only after it
 * has run. EventExtender turns paired activity start and stop calls into app-level resume and
 * pause hooks. The Gson object and the target-SDK answer are computed on first request and then
 * cached.
 */
package bribevan.android.weardialer.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orm.SugarContext;
import com.pixplicity.easyprefs.library.Prefs;

import bribevan.android.weardialer.app.model.db.FavoriteItem;
import bribevan.android.weardialer.app.model.db.SncContactItem;
import bribevan.android.weardialer.app.model.db.SncImageItem;
import bribevan.android.weardialer.app.model.db.SncPhoneItem;
import bribevan.android.weardialer.app.utils.CustomHandlerCrashlytics;
import bribevan.android.weardialer.shared.model.AssetItem;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import pl.tajchert.exceptionwear.ExceptionDataListenerService;

public class App extends Application {
    public static final String GA_ID = "UA-00000000-0";

    private static final String APP_STARTED_COUNTER_KEY = "APP_STARTED_COUNTER_KEY";
    /**
     * Null until onCreate runs, which is why the static onActivityStart and onActivityStop
     * wrappers check it.
     */
    protected static EventExtender eventExtend = null;
    private static App instance;
    /**
     * The result is cached only once the package lookup succeeds; until then the checked flag
     * stays false.
     */
    private static boolean isTargeting23Plus;
    private static boolean isTargeting23PlusChecked;
    public static int targetSdkVersion;
    private static final String TAG = "App";
    private static int appStartCounter;
    protected List<AssetItem> mListOfWatchPackages;
    private Gson mGson;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        ExceptionDataListenerService.setHandler(new CustomHandlerCrashlytics());
        instance = this;
        // Prefs is configured here, so this call must come before the Prefs.getInt below.
        initPrefs();
        eventExtend = new EventExtender();
        // This is 0 on first run; each app start (one onCreate per process) counts once.
        appStartCounter = Prefs.getInt(APP_STARTED_COUNTER_KEY, 0);
        incrementAppStartCounter();
        SugarContext.init(getApplicationContext());
        // Each lookup by id 1 runs one query against that model's table right after
        // SugarContext.init; the results are discarded.
        FavoriteItem.findById(FavoriteItem.class, 1);
        SncContactItem.findById(SncContactItem.class, 1);
        SncPhoneItem.findById(SncPhoneItem.class, 1);
        SncImageItem.findById(SncImageItem.class, 1);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SugarContext.terminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public Gson getGson() {
        if (mGson == null) {
            // Only fields annotated with @Expose are serialized or deserialized by this instance.
            mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        }
        return mGson;
    }

    public boolean isTargeting23Plus() {
        if (!isTargeting23PlusChecked) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
                // LOLLIPOP_MR1 is 22, so a target of 23 sets the flag and a target of 22 leaves it
                // false.
                if (targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    isTargeting23Plus = true;
                }
                // Set only on success: after a NameNotFoundException the method returns false, and
                // the next call tries the lookup again.
                isTargeting23PlusChecked = true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return isTargeting23Plus;
    }


    public void setListOfWatchPackages(List<AssetItem> data) {
        mListOfWatchPackages = data;
    }

    public String getStringVal(int iStringId) {
        return getApplicationContext().getString(iStringId);
    }

    public int getAppStartCounter() {
        return appStartCounter;
    }

    /**
     * The new value is stored at once so the next process start reads it; on a first install the
     * counter becomes 1.
     */
    public void incrementAppStartCounter() {
        appStartCounter = appStartCounter + 1;
        Prefs.putInt(APP_STARTED_COUNTER_KEY, appStartCounter);
    }

    /**
     * Empty hook for subclasses. It gets 3 on the first start, or the positive state (1 or 2) left
     * by the last pause.
     */
    protected void onApplicationResume(int nStateVal) {

    }

    protected void onApplicationPause(int nStateVal) {
    }

    private void initPrefs() {


        new Prefs.Builder()
                .setContext(this)
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
    }

    public static App getInstance() {
        return instance;
    }

    public static class EventExtender extends Handler {
        private static final int DELAY = 1000;
        private static final int ID_MSG = 10;

        /**
         * 3 means not started yet, 1 or 2 means paused, and 0 or below is minus the number of
         * started activities.
         */
        private int state = 3;

        /**
         * Trace: first start, state 3 calls resume(3), resets to 0 and decrements to -1. A second
         * activity start moves it to -2.
         */
        public void onActivityStart() {
            if (state > 0) {
                instance.onApplicationResume(state);// Call external event...
                state = 0;
            }
            state--;
        }

        /**
         * Reaching 0 means no activity is started. A real stop pauses at once with 1; an
         * orientation stop waits DELAY ms so the recreated activity can start first.
         */
        public void onActivityStop(boolean notOrientation) {
            state++;
            if (state == 0) {
                if (notOrientation) {
                    state = 1;
                    instance.onApplicationPause(state);// Call external event...
                } else {
                    sendEmptyMessageDelayed(ID_MSG, DELAY);
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // If an activity started during the delay, state is -1 and no pause is reported.
            if (state == 0) {
                state = 2;
                instance.onApplicationPause(state);// Call external event...
            }
            removeMessages(ID_MSG);
        }
    }

    /**
     * These static entry points do nothing before onCreate has created eventExtend.
     */
    public static void onActivityStart() {
        if (eventExtend != null) eventExtend.onActivityStart();
    }

    public static void onActivityStop(boolean notOrientation) {
        if (eventExtend != null) eventExtend.onActivityStop(notOrientation);
    }


}
