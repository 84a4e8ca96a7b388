/*
 * Keeps the app's promotion and settings data current by downloading a JSON mediation response
 * with OkHttp and parsing it with Gson into a MediationResponse. Each field is written to Prefs
 * under keys built from PREFIX and an item index, then read back into the in-memory fields that
 * the query methods answer from. Construction runs init, which loads the cached data and then
 * either enqueues a download (no cached items) or notifies the ready listener. A
 * SlidingExpirationManager fires runMediation on expiry while checks run between onResume and
 * onPause, and a saved watch-face list slides that window. Persisted counters for promo, on-sale,
 * notification and translation displays cap how often each is shown, and they reset when the
 * campaign hash changes.
 */
package bribevan.android.weardialer.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import bribevan.android.weardialer.app.model.Language;
import bribevan.android.weardialer.app.model.MediationResponse;
import bribevan.android.weardialer.app.model.Translation;
import bribevan.android.weardialer.app.model.Watchface;
import bribevan.android.weardialer.shared.Const;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The download callback runs on an OkHttp worker thread, so saveData, readData and the counter
 * methods share this instance's monitor. Listeners are called from that worker thread after a
 * download, but on the caller's thread during construction.
 */
public class MediationManager {
    private static MediationManager instance;

    private final Gson gson = new Gson();
    private OkHttpClient client = new OkHttpClient();
    private OnMediationDataDownloadedListener mListener;
    private OnMediationDataReadyListener mDataReadyListener;
    /**
     * Number of cached watch-face entries to read back, taken from MEDIATION_ITEM_COUNT_TO_READ;
     * it holds Const.INVALID_OR_DEFAULT_VAL when nothing was ever saved.
     */
    private int mItemCount;
    private int mShowedCounter;
    /**
     * Cap checked by isCountOfPromoShowExceed; readData sets it, with 5 when no value is stored.
     */
    private int mMaxShowedCount;
    private int mShowEveryNStart;
    /**
     * Hash of the campaign last loaded from Prefs; saveData compares the incoming hash against it
     * to decide whether the display counters restart.
     */
    private String mCampaignHash;
    /**
     * Watch faces in response order, rebuilt as a new list by every readData; the query methods
     * scan it by index.
     */
    private List<Watchface> mDataList;
    private Context mCtx;
    /**
     * Created in init with the one-day window; onResume and onPause start and stop its checks.
     */
    private SlidingExpirationManager mMediationExpirationManager;
    private int mOnSaleShowedCounter;
    private int mMaxOnSaleShowedCount;
    private int mMapSettingMaxDayRefresh;
    private int mMapSettingDistanceFree;
    private int mMapSettingDistancePremium;
    private int mShowedNotificationCounter;
    /**
     * Only assigned here, so the notification counter counts as exceeded after a single show.
     */
    private int mMaxShowedNotificationCount = 1;

    private String mTranslationDialogMessage;
    private String mTranslationDialogTitle;
    private int mTranslationMaxShowedCount;
    private int mTranslationShowAfterNStart;
    private int mTranslationLanguageListSize;
    private int mShowedTranslationCounter;
    private List<Language> mLanguageList;

    public static final int EXPIRATION_VALUE = 1; //< - one day from last call
    public static final int EXPIRATION_UNIT = 86400000; //< - in ms

    public static final int EXPIRATION_VALUE_DEBUG = 30; //< - 30s from last call
    public static final int EXPIRATION_UNIT_DEBUG = 1000; //< - in ms

    public static final String MORE_WATCHFACE_KEY = "MORE_WATCHFACE_KEY";
    public static final String MORE_WATCHFACE_VALUE = "MORE_WATCHFACE_VALUE";

    /**
     * Every stored key is PREFIX plus a name, and per-item keys also put the index in between,
     * e.g. entry 3's name is stored under MEDIATION_MANAGER_3MEDIATION_NAME.
     */
    public static final String PREFIX = "MEDIATION_MANAGER_";

    public static final String MEDIATION_API_VERSION = "MEDIATION_API_VERSION";

    public static final String MEDIATION_CAMPAIGN_HASH = "MEDIATION_CAMPAIGN_HASH";
    public static final String MEDIATION_MAX_SHOWED_COUNT = "MEDIATION_MAX_SHOWED_COUNT";
    public static final String MEDIATION_MAX_ON_SALE_SHOWED_COUNT = "MEDIATION_MAX_ON_SALE_SHOWED_COUNT";
    public static final String MEDIATION_SHOW_EVERY_START_COUNT = "MEDIATION_SHOW_EVERY_START_COUNT";
    public static final String MEDIATION_PACKAGE = "MEDIATION_PACKAGE";
    public static final String MEDIATION_LINKED_PACKAGE = "MEDIATION_LINKED_PACKAGE";
    public static final String MEDIATION_NAME = "MEDIATION_NAME";
    public static final String MEDIATION_DESC = "MEDIATION_DESC";
    public static final String MEDIATION_VERSION = "MEDIATION_VERSION";
    public static final String MEDIATION_VERSION_CODE = "MEDIATION_VERSION_CODE";
    public static final String MEDIATION_ICON_URL = "MEDIATION_ICON_URL";
    public static final String MEDIATION_PROMOTION_DIALOG_TEXT = "MEDIATION_PROMOTION_DIALOG_TEXT";
    public static final String MEDIATION_PROMOTION_DIALOG_TITLE = "MEDIATION_PROMOTION_DIALOG_TITLE";
    public static final String MEDIATION_IS_PROMOTED_BY_ME = "MEDIATION_IS_PROMOTED_BY_ME";
    public static final String MEDIATION_IS_PROMOTED_BY_ME_AS_SECOND = "MEDIATION_IS_PROMOTED_BY_ME_AS_SECOND";

    public static final String MEDIATION_API_MAP_SETTING_MAX_DAY_REFRESH = "MEDIATION_API_MAP_SETTING_MAX_DAY_REFRESH";
    public static final String MEDIATION_API_MAP_SETTING_FREE_DISTANCE = "MEDIATION_API_MAP_SETTING_FREE_DISTANCE";
    public static final String MEDIATION_API_MAP_SETTING_PREMIUM_DISTANCE = "MEDIATION_API_MAP_SETTING_PREMIUM_DISTANCE";

    public static final String MEDIATION_API_TRANSLATION_DIALOG_MESSAGE = "MEDIATION_API_TRANSLATION_DIALOG_MESSAGE";
    public static final String MEDIATION_API_TRANSLATION_DIALOG_TITLE = "MEDIATION_API_TRANSLATION_DIALOG_TITLE";
    public static final String MEDIATION_API_TRANSLATION_MAX_SHOWED_COUNT = "MEDIATION_API_TRANSLATION_MAX_SHOWED_COUNT";
    public static final String MEDIATION_API_TRANSLATION_SHOW_AFTER_N_START = "MEDIATION_API_TRANSLATION_SHOW_AFTER_N_START";
    public static final String MEDIATION_API_TRANSLATION_LANGUAGE_LIST_SIZE = "MEDIATION_API_TRANSLATION_LANGUAGE_LIST_SIZE";
    public static final String MEDIATION_API_TRANSLATION_LANGUAGE_NAME = "MEDIATION_API_TRANSLATION_LANGUAGE_NAME";
    public static final String MEDIATION_API_TRANSLATION_LANGUAGE_IS_NEEDED = "MEDIATION_API_TRANSLATION_LANGUAGE_IS_NEEDED";

    public static final String MEDIATION_ON_SALE = "MEDIATION_ON_SALE";
    public static final String MEDIATION_ON_SALE_DIALOG_TEXT = "MEDIATION_ON_SALE_DIALOG_TEXT";
    public static final String MEDIATION_ON_SALE_DIALOG_TITLE = "MEDIATION_ON_SALE_DIALOG_TITLE";
    public static final String MEDIATION_ON_SALE_ICON = "MEDIATION_ON_SALE_ICON";

    public static final String MEDIATION_ITEM_COUNT_TO_READ = "MEDIATION_ITEM_COUNT_TO_READ";

    public static final String PROMO_WATCHFACE_SHOWED_COUNT = "PROMO_WATCHFACE_SHOWED_COUNT";

    public static final String PROMO_WATCHFACE_NOTIFICATION_SHOWED_COUNT = "PROMO_WATCHFACE_NOTIFICATION_SHOWED_COUNT";

    public static final String PROMO_WATCHFACE_ON_SALE_SHOWED_COUNT = "PROMO_WATCHFACE_ON_SALE_SHOWED_COUNT";

    public static final String TRANSLATION_LANGUAGE_SHOWED_COUNT = "TRANSLATION_LANGUAGE_SHOWED_COUNT";
    public static final String TRANSLATION_STOP_PARTICIPATE = "TRANSLATION_STOP_PARTICIPATE";

    /**
     * init runs inside the constructor, so with an empty cache a request is already enqueued when
     * this returns. The ready listener stays null here, so only the downloaded callback is ever
     * invoked.
     */
    public MediationManager(Context ctx, OnMediationDataDownloadedListener listener) {
        mListener = listener;
        mCtx = ctx;
        init();
    }

    /**
     * dummyArgument only tells this overload apart from the other one. When the cache already
     * holds items, init calls onMediationDataReady before the constructor returns, so the listener
     * must cope with being called before it holds a reference to this manager.
     */
    public MediationManager(Context ctx, OnMediationDataReadyListener listener, boolean dummyArgument) {
        mDataReadyListener = listener;
        mCtx = ctx;
        init();
    }

    /**
     * Delegates to the expiration manager's expire(); the listener installed by onResume is what
     * turns an expiry into runMediation.
     */
    public void clear() {
        mMediationExpirationManager.expire();
    }

    /**
     * The listener is installed again on every resume, and only then are checks started, so
     * expiry-driven downloads only happen between onResume and onPause.
     */
    public void onResume() {
        if (mMediationExpirationManager != null) {
            mMediationExpirationManager.setOnExpiredListener(new SlidingExpirationManager.OnExpiredListener() {
                @Override
                public void onExpired(SlidingExpirationManager manager) {
                    runMediation();
                }
            });
            mMediationExpirationManager.startExpirationCheck();
        }
    }

    /**
     * Stops checks so no expiry-driven download is started while paused; a request already
     * enqueued still completes.
     */
    public void onPause() {
        if (mMediationExpirationManager != null) {
            mMediationExpirationManager.stopExpirationCheck();
        }
    }

    /**
     * Walks mDataList in order. The first entry with a usable package (non-empty, not this app,
     * not the "INVALID_OR_DEFAULT_VALUE" sentinel), either promoted flag set, and its package not
     * installed stops the scan. That entry is returned only if its linked package passes the
     * checks below, otherwise null. Example: A promoted but installed is skipped; B promoted, not
     * installed, linked package installed stops the loop with null; C is never looked at.
     */
    public Watchface getPromotedWatchFace() {
        Watchface ret = null;
        String thisPackage = "bribevan.android.weardialer.app";
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                Watchface item = mDataList.get(i);
                if ((item != null) && (!TextUtils.isEmpty(item.getPackage())) &&
                        (!item.getPackage().equalsIgnoreCase(thisPackage)) &&
                        (!item.getPackage().equalsIgnoreCase("INVALID_OR_DEFAULT_VALUE"))) {
                    if (((item.isPromotedByMe()) || (item.isPromotedByMeAsSecondWf())) && (!isPackageInstalled(item.getPackage()))) {
                        // only the first promoted, not installed item is considered
                        if ((!TextUtils.isEmpty(item.getLinkedPackage())) &&
                                (!item.getLinkedPackage().equalsIgnoreCase(thisPackage)) &&
                                (!item.getLinkedPackage().equalsIgnoreCase("INVALID_OR_DEFAULT_VALUE")) &&
                                (!isPackageInstalled(item.getLinkedPackage()))) {
                            // A linked package naming another app that is also not installed is
                            // accepted.
                            ret = item;
                        } else {
                            // The sentinel appears when the API version was 4 or lower, or no
                            // linked package was stored; it counts as having no linked package. A
                            // linked package equal to this app's package, or one that is
                            // installed, falls through with ret still null.
                            if ((!TextUtils.isEmpty(item.getLinkedPackage())) &&
                                    (item.getLinkedPackage().equalsIgnoreCase("INVALID_OR_DEFAULT_VALUE"))) {
                                ret = item;
                            } else if (TextUtils.isEmpty((item.getLinkedPackage()))) {
                                ret = item;
                            }
                        }
                        // Breaks whether or not ret was set, so a rejected first candidate hides
                        // later promoted entries.
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Matches language against each stored name ignoring case and needs that entry's
     * translation-needed flag. Returns null when the language is empty, or the title or message is
     * empty or null (readData sets them null for API version 3 or lower). The show counter is not
     * consulted here; callers check isCountOfTranslationDialogExceed separately.
     */
    public Translation isTranslationDialogNeeded(String language) {
        Translation ret = null;
        if ((!TextUtils.isEmpty(language)) && (mLanguageList != null) &&
                (!TextUtils.isEmpty(mTranslationDialogTitle)) &&
                (!TextUtils.isEmpty(mTranslationDialogMessage))) {
            for (int i = 0; i < mLanguageList.size(); i++) {
                Language item = mLanguageList.get(i);
                if ((item != null) && (!TextUtils.isEmpty(item.getName())) && (item.getName().equalsIgnoreCase(language)) && (item.isTranslationNeeded())) {
                    ret = new Translation();
                    ret.setDialogTitle(mTranslationDialogTitle);
                    ret.setDialogMessage(mTranslationDialogMessage);
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Unlike the other scans, this one wants entries whose package equals this app's own package
     * and that are flagged on sale. Installed state is not checked. Returns the first match, or
     * null.
     */
    public Watchface getOnSaleWatchFace() {
        Watchface ret = null;
        String thisPackage = "bribevan.android.weardialer.app";
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                Watchface item = mDataList.get(i);
                if ((item != null) && (!TextUtils.isEmpty(item.getPackage())) &&
                        (item.getPackage().equalsIgnoreCase(thisPackage)) &&
                        (!item.getPackage().equalsIgnoreCase("INVALID_OR_DEFAULT_VALUE")) && (item.isOnSale())) {
                    ret = item;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * True once the counter reaches the cap; with the default cap of 1, a single
     * incrementShowedOnSaleCounter(false) makes it true.
     */
    public boolean isCountOfOnSaleShowExceed() {
        Log.d("HD_WD", "isCountOfOnSaleShowExceed()  mOnSaleShowedCounter > mMaxOnSaleShowedCount " + String.valueOf(mOnSaleShowedCounter > mMaxOnSaleShowedCount));
        return (mOnSaleShowedCounter >= mMaxOnSaleShowedCount);
    }

    /**
     * With the default cap of 5, the fifth incrementShowedPromoCounter(false) brings the counter
     * to 5 and this returns true.
     */
    public boolean isCountOfPromoShowExceed() {
        Log.d("HD_WD", "isCountOfPromoShowExceed()  mShowedCounter > mMaxShowedCount " + String.valueOf(mShowedCounter > mMaxShowedCount));
        return (mShowedCounter >= mMaxShowedCount);
    }

    /**
     * For API version 3 or lower readData sets the cap to 0, so this returns true even with a zero
     * counter and the dialog stays capped.
     */
    public boolean isCountOfTranslationDialogExceed() {
        Log.d("HD_WD", "isCountOfTranslationDialogExceed()  mShowedTranslationCounter > mTranslationMaxShowedCount " + String.valueOf(mShowedTranslationCounter > mTranslationMaxShowedCount));
        return (mShowedTranslationCounter >= mTranslationMaxShowedCount);
    }

    /**
     * The cap is fixed at 1, so this turns true after the first counted notification.
     */
    public boolean isCountOfPromoNotificationShowExceed() {
        Log.d("HD_WD", "isCountOfPromoNotificationShowExceed()  mShowedNotificationCounter > mMaxShowedNotificationCount " + String.valueOf(mShowedNotificationCounter > mMaxShowedNotificationCount));
        return (mShowedNotificationCounter >= mMaxShowedNotificationCount);
    }

    /**
     * reset sets the counter to 0, otherwise it adds one. The value is persisted immediately so it
     * outlasts the process. The counters are changed under the manager's lock, as a download on
     * the worker thread resets and reloads them.
     */
    public synchronized void incrementShowedPromoCounter(boolean reset) {
        if (reset) {
            Log.d("HD_WD", "incrementShowedPromoCounter()  reset true");
            mShowedCounter = 0;
        } else {
            mShowedCounter++;
            Log.d("HD_WD", "incrementShowedPromoCounter()  reset false increment only new value " + mShowedCounter);
        }
        Prefs.putInt(String.format("%s%s", PREFIX, PROMO_WATCHFACE_SHOWED_COUNT), mShowedCounter);
    }

    /**
     * Same reset-or-add-one pattern as incrementShowedPromoCounter, persisted under
     * TRANSLATION_LANGUAGE_SHOWED_COUNT.
     */
    public synchronized void incrementShowedTranslationDialogCounter(boolean reset) {
        if (reset) {
            Log.d("HD_WD", "incrementShowedTranslationDialogCounter()  reset true");
            mShowedTranslationCounter = 0;
        } else {
            mShowedTranslationCounter++;
            Log.d("HD_WD", "incrementShowedTranslationDialogCounter()  reset false increment only new value " + mShowedTranslationCounter);
        }
        Prefs.putInt(String.format("%s%s", PREFIX, TRANSLATION_LANGUAGE_SHOWED_COUNT), mShowedTranslationCounter);
    }

    /**
     * Same pattern, persisted under PROMO_WATCHFACE_ON_SALE_SHOWED_COUNT.
     */
    public synchronized void incrementShowedOnSaleCounter(boolean reset) {
        if (reset) {
            Log.d("HD_WD", "incrementShowedOnSaleCounter()  reset true");
            mOnSaleShowedCounter = 0;
        } else {
            mOnSaleShowedCounter++;
            Log.d("HD_WD", "incrementShowedOnSaleCounter()  reset false increment only new value " + mOnSaleShowedCounter);
        }
        Prefs.putInt(String.format("%s%s", PREFIX, PROMO_WATCHFACE_ON_SALE_SHOWED_COUNT), mOnSaleShowedCounter);
    }

    /**
     * Same pattern, persisted under PROMO_WATCHFACE_NOTIFICATION_SHOWED_COUNT.
     */
    public synchronized void incrementShowedNotificationPromoCounter(boolean reset) {
        if (reset) {
            Log.d("HD_WD", "incrementShowedNotificationPromoCounter()  reset true");
            mShowedNotificationCounter = 0;
        } else {
            mShowedNotificationCounter++;
            Log.d("HD_WD", "incrementShowedNotificationPromoCounter()  reset false increment only new value " + mShowedNotificationCounter);
        }
        Prefs.putInt(String.format("%s%s", PREFIX, PROMO_WATCHFACE_NOTIFICATION_SHOWED_COUNT), mShowedNotificationCounter);
    }

    /**
     * 5 when the response never supplied a value.
     */
    public int getShowEveryNStart() {
        return mShowEveryNStart;
    }

    /**
     * 3 by default for API version 4 and above; for older versions readData sets 10000.
     */
    public int getTranslationShowAfterNStart() {
        return mTranslationShowAfterNStart;
    }

    public int getMaxShowedCount() {
        return mMaxShowedCount;
    }

    /**
     * Const.INVALID_OR_DEFAULT_VAL when the stored API version is 2 or lower, or no value was
     * saved.
     */
    public int getMapSettingMaxDayRefresh() {
        return mMapSettingMaxDayRefresh;
    }

    /**
     * Const.INVALID_OR_DEFAULT_VAL when the stored API version is 3 or lower.
     */
    public int getMapSettingDistanceFree() {
        return mMapSettingDistanceFree;
    }

    /**
     * Const.INVALID_OR_DEFAULT_VAL when the stored API version is 3 or lower.
     */
    public int getMapSettingDistancePremium() {
        return mMapSettingDistancePremium;
    }

    /**
     * Applies the same package and linked-package tests as getPromotedWatchFace, but ignores the
     * promoted flags and keeps every match instead of stopping at the first. The result is a new
     * list, empty rather than null when nothing qualifies. Installed state is queried from
     * PackageManager on every call, so results follow installs without a new download.
     */
    public List<Watchface> getDataForCurrentPackage() {
        List<Watchface> ret = new ArrayList<Watchface>();
        String thisPackage = "bribevan.android.weardialer.app";
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                Watchface item = mDataList.get(i);
                if ((item != null) && (!TextUtils.isEmpty(item.getPackage())) &&
                        (!item.getPackage().equalsIgnoreCase(thisPackage)) &&
                        (!item.getPackage().equalsIgnoreCase("INVALID_OR_DEFAULT_VALUE"))) {
                    if ((!isPackageInstalled(item.getPackage()))) {
                        if ((!TextUtils.isEmpty(item.getLinkedPackage())) &&
                                (!item.getLinkedPackage().equalsIgnoreCase(thisPackage)) &&
                                (!item.getLinkedPackage().equalsIgnoreCase("INVALID_OR_DEFAULT_VALUE")) &&
                                (!isPackageInstalled(item.getLinkedPackage()))) {
                            ret.add(item);
                        } else {
                            if ((!TextUtils.isEmpty(item.getLinkedPackage())) &&
                                    (item.getLinkedPackage().equalsIgnoreCase("INVALID_OR_DEFAULT_VALUE"))) {
                                ret.add(item);
                            } else if (TextUtils.isEmpty((item.getLinkedPackage()))) {
                                ret.add(item);
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Starts from true and becomes false only on NameNotFoundException; the PackageInfo returned
     * is discarded, so the flag passed does not affect the answer.
     */
    private boolean isPackageInstalled(String packagename) {
        boolean ret = true;
        PackageManager pm = mCtx.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            ret = false;
        }
        return ret;
    }

    /**
     * Writes are gated by API version: above 2 (with a map setting present) the day refresh; above
     * 3 also the distances and the translation block; above 4 the linked package. Example: version
     * 4 stores distances and languages but no linked package, which readData then fills with the
     * sentinel. Entries past a shorter new list stay in Prefs, but the stored count keeps readData
     * from reading them.
     */
    private synchronized void saveData(MediationResponse mediation) {
        if (mediation != null) {
            Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_API_VERSION), mediation.getApiVersion());
            Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_MAX_SHOWED_COUNT), mediation.getMaxShowedCount());
            Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_SHOW_EVERY_START_COUNT), mediation.getShowEveryNStart());
            Prefs.putString(String.format("%s%s", PREFIX, MEDIATION_CAMPAIGN_HASH), mediation.getCampaignHash());
            Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_MAX_ON_SALE_SHOWED_COUNT), mediation.getMaxOnSaleShowedCount());
            if ((mediation.getApiVersion() > 2) && (mediation.getMapSetting() != null)) {
                Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_API_MAP_SETTING_MAX_DAY_REFRESH), mediation.getMapSetting().getMaxDayRefresh());
                if (mediation.getApiVersion() > 3) {
                    Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_API_MAP_SETTING_FREE_DISTANCE), mediation.getMapSetting().getDistanceFree());
                    Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_API_MAP_SETTING_PREMIUM_DISTANCE), mediation.getMapSetting().getDistancePremium());
                    Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_API_TRANSLATION_MAX_SHOWED_COUNT), mediation.getTranslation().getMaxShowedCount());
                    Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_API_TRANSLATION_SHOW_AFTER_N_START), mediation.getTranslation().getShowAfterNStart());
                    Prefs.putString(String.format("%s%s", PREFIX, MEDIATION_API_TRANSLATION_DIALOG_TITLE), mediation.getTranslation().getDialogTitle());
                    Prefs.putString(String.format("%s%s", PREFIX, MEDIATION_API_TRANSLATION_DIALOG_MESSAGE), mediation.getTranslation().getDialogMessage());
                    List<Language> data = mediation.getTranslation().getLanguages();
                    if (data != null) {
                        for (int i = 0; i < data.size(); i++) {
                            Language item = data.get(i);
                            // Languages reuse the watch-face index prefixes with different
                            // suffixes, so entry 0's language name and watch-face name land on
                            // separate keys.
                            Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_API_TRANSLATION_LANGUAGE_NAME), item.getName());
                            Prefs.putBoolean(String.format("%s%s", getPrefix(i), MEDIATION_API_TRANSLATION_LANGUAGE_IS_NEEDED), item.isTranslationNeeded());
                        }
                        // Written only when a language list came in; otherwise the previously
                        // stored size stays in effect.
                        Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_API_TRANSLATION_LANGUAGE_LIST_SIZE), data.size());
                    }
                }
            }
            // Counters reset when the stored hash is empty, the new hash is empty, or the two
            // differ ignoring case. Only equal non-empty hashes keep the counts. mCampaignHash is
            // assigned only in readData, so this compares against the hash last loaded;
            // saveData writes the new hash to Prefs but not to the field.
            if ((TextUtils.isEmpty(mCampaignHash)) || (TextUtils.isEmpty(mediation.getCampaignHash())) ||
                    ((!TextUtils.isEmpty(mCampaignHash)) && (!TextUtils.isEmpty(mediation.getCampaignHash())) && (!mCampaignHash.equalsIgnoreCase(mediation.getCampaignHash())))) {
                // Called from inside this synchronized method on the same instance, so re-entering
                // the lock does not block.
                incrementShowedPromoCounter(true);
                incrementShowedOnSaleCounter(true);
                incrementShowedNotificationPromoCounter(true);
                incrementShowedTranslationDialogCounter(true);
            }
            List<Watchface> data = mediation.getWatchfaceList();
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    Watchface item = data.get(i);
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_NAME), item.getName());
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_DESC), item.getDesc());
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_VERSION), item.getVersion());
                    Prefs.putInt(String.format("%s%s", getPrefix(i), MEDIATION_VERSION_CODE), item.getVersionCode());
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_PACKAGE), item.getPackage());
                    if (mediation.getApiVersion() > 4) {
                        Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_LINKED_PACKAGE), item.getLinkedPackage());
                    }
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_ICON_URL), item.getIconUrl());
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_PROMOTION_DIALOG_TEXT), item.getPromotionDialogText());
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_PROMOTION_DIALOG_TITLE), item.getPromotionDialogTitle());
                    Prefs.putBoolean(String.format("%s%s", getPrefix(i), MEDIATION_IS_PROMOTED_BY_ME), item.isPromotedByMe());
                    Prefs.putBoolean(String.format("%s%s", getPrefix(i), MEDIATION_IS_PROMOTED_BY_ME_AS_SECOND), item.isPromotedByMeAsSecondWf());
                    Prefs.putBoolean(String.format("%s%s", getPrefix(i), MEDIATION_ON_SALE), item.isOnSale());
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_ON_SALE_DIALOG_TEXT), item.getSaleDialogText());
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_ON_SALE_DIALOG_TITLE), item.getSaleDialogTitle());
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_ON_SALE_ICON), item.getSaleIcon());
                }
                // The count is what bounds readData's loop; the window only slides when the
                // response carried a watch-face list, so a response without one leaves expiry
                // unchanged.
                Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_ITEM_COUNT_TO_READ), data.size());
                if (mMediationExpirationManager != null) {
                    mMediationExpirationManager.slideExpiration();
                }
            }
        }
    }

    /**
     * getPrefix(2) yields MEDIATION_MANAGER_2, to which the key name is appended.
     */
    private String getPrefix(int id) {
        return String.format("%s%s", PREFIX, String.valueOf(id));
    }

    /**
     * The expiration manager must exist before readData so later saves can slide it. readData
     * always leaves mDataList non-null. A stored count of 0 or no stored count leaves it empty and
     * starts a download; otherwise the cached data is reported ready at once.
     */
    private void init() {
        mMediationExpirationManager = new SlidingExpirationManager(mCtx, MORE_WATCHFACE_KEY, MORE_WATCHFACE_VALUE, EXPIRATION_VALUE, EXPIRATION_UNIT);
        mMediationExpirationManager.setIsLoggingEnabled(false);
        readData();
        if (mDataList != null) {
            if (mDataList.size() == 0) {
                runMediation();
            } else {
                onDataReady();
            }
        }
    }

    /**
     * Reached from init on the constructing thread and from the download callback on the OkHttp
     * thread.
     */
    private void onDataReady() {
        if (mDataReadyListener != null) {
            mDataReadyListener.onMediationDataReady();
        }
    }

    /**
     * Rebuilds both lists as new objects, so a list returned earlier is not changed by a later
     * reload. Missing values get fixed defaults: promo cap 5, show every 5 starts, on-sale cap 1.
     * With no stored API version (0), map settings hold the sentinel, translation texts are null,
     * the translation cap is 0 and its start threshold 10000.
     */
    private synchronized void readData() {
        mDataList = new ArrayList<Watchface>();
        mLanguageList = new ArrayList<Language>();
        // INVALID_OR_DEFAULT_VAL marks a value that was never stored
        mItemCount = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_ITEM_COUNT_TO_READ), Const.INVALID_OR_DEFAULT_VAL);
        mShowedCounter = Prefs.getInt(String.format("%s%s", PREFIX, PROMO_WATCHFACE_SHOWED_COUNT), 0);
        mShowedNotificationCounter = Prefs.getInt(String.format("%s%s", PREFIX, PROMO_WATCHFACE_NOTIFICATION_SHOWED_COUNT), 0);
        mOnSaleShowedCounter = Prefs.getInt(String.format("%s%s", PREFIX, PROMO_WATCHFACE_ON_SALE_SHOWED_COUNT), 0);
        mShowedTranslationCounter = Prefs.getInt(String.format("%s%s", PREFIX, TRANSLATION_LANGUAGE_SHOWED_COUNT), 0);
        int mediationApiVersion = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_API_VERSION), 0);
        if (mediationApiVersion > 2) {
            mMapSettingMaxDayRefresh = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_API_MAP_SETTING_MAX_DAY_REFRESH), Const.INVALID_OR_DEFAULT_VAL);
        } else {
            mMapSettingMaxDayRefresh = Const.INVALID_OR_DEFAULT_VAL;
        }
        if (mediationApiVersion > 3) {
            mMapSettingDistanceFree = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_API_MAP_SETTING_FREE_DISTANCE), Const.INVALID_OR_DEFAULT_VAL);
            mMapSettingDistancePremium = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_API_MAP_SETTING_PREMIUM_DISTANCE), Const.INVALID_OR_DEFAULT_VAL);
            mTranslationDialogMessage = Prefs.getString(String.format("%s%s", PREFIX, MEDIATION_API_TRANSLATION_DIALOG_MESSAGE), "");
            mTranslationDialogTitle = Prefs.getString(String.format("%s%s", PREFIX, MEDIATION_API_TRANSLATION_DIALOG_TITLE), "");
            mTranslationMaxShowedCount = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_API_TRANSLATION_MAX_SHOWED_COUNT), 1);
            mTranslationShowAfterNStart = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_API_TRANSLATION_SHOW_AFTER_N_START), 3);
            mTranslationLanguageListSize = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_API_TRANSLATION_LANGUAGE_LIST_SIZE), Const.INVALID_OR_DEFAULT_VAL);
            // Without a stored size the language list stays empty, and isTranslationDialogNeeded
            // then always returns null.
            if (mTranslationLanguageListSize != Const.INVALID_OR_DEFAULT_VAL) {
                for (int i = 0; i < mTranslationLanguageListSize; i++) {
                    Language item = new Language();
                    item.setName(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_API_TRANSLATION_LANGUAGE_NAME), ""));
                    item.setTranslationNeeded(Prefs.getBoolean(String.format("%s%s", getPrefix(i), MEDIATION_API_TRANSLATION_LANGUAGE_IS_NEEDED), false));
                    mLanguageList.add(item);
                }
            }
        } else {
            mMapSettingDistanceFree = Const.INVALID_OR_DEFAULT_VAL;
            mMapSettingDistancePremium = Const.INVALID_OR_DEFAULT_VAL;
            mTranslationDialogMessage = null;
            mTranslationDialogTitle = null;
            mTranslationMaxShowedCount = 0;
            mTranslationShowAfterNStart = 10000;
        }
        mMaxOnSaleShowedCount = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_MAX_ON_SALE_SHOWED_COUNT), 1);
        mMaxShowedCount = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_MAX_SHOWED_COUNT), 5);
        mShowEveryNStart = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_SHOW_EVERY_START_COUNT), 5);
        mCampaignHash = Prefs.getString(String.format("%s%s", PREFIX, MEDIATION_CAMPAIGN_HASH), "");
        if (mItemCount != Const.INVALID_OR_DEFAULT_VAL) {
            for (int i = 0; i < mItemCount; i++) {
                Watchface item = new Watchface();
                item.setName(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_NAME), ""));
                item.setDesc(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_DESC), ""));
                item.setVersion(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_VERSION), ""));
                item.setVersionCode(Prefs.getInt(String.format("%s%s", getPrefix(i), MEDIATION_VERSION_CODE), 0));
                // A missing package reads back as the sentinel string, which every query method
                // filters out.
                item.setPackage(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_PACKAGE), "INVALID_OR_DEFAULT_VALUE"));
                if (mediationApiVersion > 4) {
                    item.setLinkedPackage(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_LINKED_PACKAGE), "INVALID_OR_DEFAULT_VALUE"));
                } else {
                    // Pre-version-5 data has no linked package, and the sentinel makes the query
                    // methods treat it as absent.
                    item.setLinkedPackage("INVALID_OR_DEFAULT_VALUE");
                }
                item.setIconUrl(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_ICON_URL), "INVALID_OR_DEFAULT_VALUE"));
                item.setPromotionDialogText(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_PROMOTION_DIALOG_TEXT), ""));
                item.setPromotionDialogTitle(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_PROMOTION_DIALOG_TITLE), ""));
                item.setIsPromotedByMe(Prefs.getBoolean(String.format("%s%s", getPrefix(i), MEDIATION_IS_PROMOTED_BY_ME), false));
                item.setIsPromotedByMeAsSecondWf(Prefs.getBoolean(String.format("%s%s", getPrefix(i), MEDIATION_IS_PROMOTED_BY_ME_AS_SECOND), false));
                item.setSaleDialogText(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_ON_SALE_DIALOG_TEXT), ""));
                item.setSaleDialogTitle(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_ON_SALE_DIALOG_TITLE), ""));
                item.setIsOnSale(Prefs.getBoolean(String.format("%s%s", getPrefix(i), MEDIATION_ON_SALE), false));
                item.setSaleIcon(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_ON_SALE_ICON), ""));
                mDataList.add(item);
            }
        }
    }

    private void runMediation() {
        Request request = new Request.Builder()
                .url(Const.getMediationUrl(false))
                .build();

        // The call is asynchronous; nothing waits for it, and a second call before the first
        // completes sends another request.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is closed here because the exception skips the finally block below.
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException("Unexpected code " + response);
                }
                try {
                    // An empty body makes Gson return null; saveData then writes nothing, but
                    // readData and both listeners still run.
                    MediationResponse mediation = gson.fromJson(response.body().charStream(), MediationResponse.class);
                    // saveData writes Prefs; readData loads them back, so the getters answer
                    // from the new response.
                    saveData(mediation);
                    // Reloading rebuilds mDataList and resets every field from Prefs, including
                    // mCampaignHash, which the next saveData compares against.
                    readData();
                    if (mListener != null) {
                        mListener.onMediationDataDownloaded();
                    }
                    onDataReady();
                    // Runs after the listeners, so an exception here cannot stop their
                    // notification.
                    Log.d("HD_WD", "runMediation() > onResponse() > moreWfMediation size: " + String.valueOf(mediation.getWatchfaceList().size()));
                } catch (Exception e) {
                    // Parse and storage errors are only printed; whatever saveData had already
                    // written stays in Prefs.
                    e.printStackTrace();
                } finally {
                    // Releases the response body on every path through the try block.
                    response.body().close();
                }
            }
        });
    }

    /**
     * Called whenever data is available to query: on construction when a cache exists, and after
     * each completed download.
     */
    public interface OnMediationDataReadyListener {
        void onMediationDataReady();
    }

    /**
     * Called only after a downloaded response has been saved and reloaded, and before the ready
     * listener.
     */
    public interface OnMediationDataDownloadedListener {
        void onMediationDataDownloaded();
    }
}
