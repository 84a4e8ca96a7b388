/*
 * Holds the shared constants that name intent actions, message paths, data keys, preference keys
 * and their defaults, plus a few lookup lists. getConfigKeyList builds a new list of config keys
 * and defaults on every call. getPermissions, getAllAvailableLanguages, getLocaleForAppList and
 * getAvailableLanguagesForApp each build their list once into a private static field and return
 * that same instance afterwards. The language lookups form a chain: getAvailableLanguagesForApp
 * finds the LocaleForApp entry for an app id and maps each of its codes onto the full language
 * list. getSupportedLanguages and getDefaultLanguage both read that result.
 */
package bribevan.android.weardialer.shared;

import android.Manifest;

import bribevan.android.weardialer.shared.model.ConfigItem;
import bribevan.android.weardialer.shared.model.LocaleForApp;
import bribevan.android.weardialer.shared.model.LocaleItem;
import bribevan.android.weardialer.shared.model.PermissionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Has only static members; the list getters keep their results in the private static fields below,
 * so every caller in the process sees the same list objects.
 */
public class Const {



    /**
     * Log tag shared by every component that logs through this constant.
     */
    public static final String TAG = "HD_WD";

    public static final String HUSKY_DEV_DEVELOPER_ID = "YOUR_DEVELOPER_ID";
    public static final String HUSKY_DEV_MAIL = "support@developer.example";

    public static final String HUSKY_DEV_COM_FB = "facebook.com/exampleDevPage";
    public static final String HUSKY_DEV_COM_FB_BITLY = "http://bit.ly/exampleDevPage";


    /**
     * Generic extra keys that carry a single int or string payload on an intent.
     */
    public static final String INTENT_EXTRA_INT = "INTENT_EXTRA_INT";
    public static final String INTENT_EXTRA_STRING = "INTENT_EXTRA_STRING";


    /**
     * Action strings are compared by value, so the string on the sending side must match the one
     * the receiver registers for, whatever the constant is named.
     */
    public static final String ACTION_MAKE_CALL = "ACTION_MAKE_CALL";

    public static final String ACTION_SPEAKER_ON = "ACTION_SPEAKER_ON";
    public static final String ACTION_SPEAKER_OFF = "ACTION_SPEAKER_OFF";
    public static final String ACTION_END_CALL = "ACTION_END_CALL";

    public static final String ACTION_WEAR_CHECK_PHONE_CONNECTED = "ACTION_WEAR_CHECK_PHONE_CONNECTED";
    public static final String ACTION_RESYNC = "ACTION_RESYNC";

    public static final String ACTION_WEAR_RECENT_RESYNC = "ACTION_WEAR_RECENT_RESYNC";
    public static final String ACTION_WEAR_FAVORITES_RESYNC = "ACTION_WEAR_FAVORITES_RESYNC";
    public static final String ACTION_WEAR_CONTACT_RESYNC = "ACTION_WEAR_CONTACT_RESYNC";
    public static final String ACTION_WEAR_IMAGES_RESYNC = "ACTION_WEAR_IMAGES_RESYNC";

    /**
     * Completion signals after a sync run; the image sync has its own completion action, separate
     * from the general one.
     */
    public static final String WEAR_ACTION_SNC_COMPLETED = "WEAR_ACTION_SNC_COMPLETED";
    public static final String PHONE_ACTION_SNC_COMPLETED = "PHONE_ACTION_SNC_COMPLETED";
    public static final String PHONE_ACTION_SNC_IMAGES_COMPLETED = "PHONE_ACTION_SNC_IMAGES_COMPLETED";
    public static final String PHONE_ACTION_END_CALL = "PHONE_ACTION_END_CALL";
    public static final String PHONE_ACTION_IS_PHONE_CONNECTED = "PHONE_ACTION_IS_PHONE_CONNECTED";

    public static final String ACTION_LOG_FROM_WATCH_RECEIVED = "ACTION_LOG_FROM_WATCH_RECEIVED";
    public static final String ACTION_LAST_UPDATE_CHANGED = "ACTION_LAST_UPDATE_CHANGED";
    public static final String ACTION_MANUAL_SNC_UPDATE = "ACTION_MANUAL_SNC_UPDATE";
    public static final String ACTION_MANUAL_SNC_RESET_CONTACT = "ACTION_MANUAL_SNC_RESET_CONTACT";
    public static final String ACTION_MANUAL_SNC_RESET_RECENT = "ACTION_MANUAL_SNC_RESET_RECENT";
    public static final String ACTION_MANUAL_SNC_RESET_FAVORITE = "ACTION_MANUAL_SNC_RESET_FAVORITE";
    public static final String ACTION_MANUAL_SNC_RESET_IMAGES = "ACTION_MANUAL_SNC_RESET_IMAGES";
    public static final String ACTION_MANUAL_SNC_RECENT = "ACTION_MANUAL_SNC_RECENT";
    public static final String ACTION_MANUAL_SNC_FAVORITE = "ACTION_MANUAL_SNC_FAVORITE";
    public static final String ACTION_MANUAL_SNC_IMAGES = "ACTION_MANUAL_SNC_IMAGES";
    public static final String ACTION_MANUAL_CONFIG_RESYNC = "ACTION_MANUAL_CONFIG_RESYNC";
    /**
     * The string value differs from the constant name, and receivers match on the value.
     */
    public static final String ACTION_MANUAL_CONFIG_RESET_TO_DEFAULT = "ACTION_MANUAL_CONFIG_RESET_TO_DEFULT";


    /**
     * A marker string that can ride along with an update to ask that it be applied without
     * refreshing the UI.
     */
    public static final String PAYLOAD_WITHOUT_UI_CHANGES = "PAYLOAD_WITHOUT_UI_CHANGES";


    /**
     * Event category and label strings passed to event tracking; the labels describe the state or
     * choice being recorded.
     */
    public static final String EVENT_CATEGORY_CLICKED = "CLICKED_ON";

    public static final String EVENT_CATEGORY_CONFIG_CHANGED = "CONFIG_CHANGED";

    public static final String GA_CONFIG = "ConfigActivity";
    public static final String GA_APP_INTRO = "AppIntroActivity";
    public static final String GA_LABEL_SIGNED_OUT = "SIGNED_OUT";
    public static final String GA_LABEL_SIGNED_IN = "SIGNED_IN";
    public static final String GA_LABEL_ON = "ON";
    public static final String GA_LABEL_OFF = "OFF";
    public static final String GA_LABEL_NOW = "NOW";
    public static final String GA_LABEL_MODE_ALL = "MODE_ALL";
    public static final String GA_LABEL_MODE_PLUS_MINUS = "MODE_PLUS_MINUS";
    public static final String GA_ACTION_FACEBOOK = "FB";
    public static final String GA_ACTION_RATE_APP = "RATE_APP";
    public static final String GA_ACTION_MORE_FROM_DEVELOPER = "MORE_FROM_DEVELOPER";
    public static final String GA_ACTION_DOWNLOAD_OTHER_WATCH_FACE = "DOWNLOAD_OTHER_WATCH_FACE";
    public static final String GA_ACTION_DOWNLOAD_OTHER_WATCH_FACE_CANCEL = "GA_ACTION_DOWNLOAD_OTHER_WATCH_FACE_CANCEL";
    public static final String GA_ACTION_OPEN_PURCHASE_FLOW = "GA_ACTION_OPEN_PURCHASE_FLOW";
    public static final String GA_ACTION_CANCEL_PURCHASE_FLOW = "GA_ACTION_CANCEL_PURCHASE_FLOW";


    /**
     * This path and the *_FROM_PHONE paths end in a slash, unlike the resync and action paths, so
     * a suffix can be appended while staying under the same segment.
     */
    public static final String PATH_CONFIG = "/WearDialer/Config/";

    public static final String PATH_FAVORITES_FROM_PHONE = "/WearDialer/FavoritesFromPhone/";
    public static final String PATH_FAVORITES_RESYNC = "/WearDialer/FavoritesResync";

    public static final String PATH_RECENT_FROM_PHONE = "/WearDialer/RecentFromPhone/";
    public static final String PATH_RECENT_RESYNC = "/WearDialer/RecentResync";

    public static final String PATH_CONTACT_FROM_PHONE = "/WearDialer/ContactFromPhone/";
    public static final String PATH_CONTACT_RESYNC = "/WearDialer/ContactResync";

    public static final String PATH_IMAGES_RESYNC = "/WearDialer/ImagesResync";

    public static final String PATH_ACTION_MAKE_CALL = "/WearDialer/MakeCall";
    public static final String PATH_SOUND_CONFIG = "/WearDialer/SoundConfig";
    public static final String PATH_MUSIC_CONFIG = "/WearDialer/MusicConfig";
    public static final String PATH_PHONE_ACTION_CONFIG = "/WearDialer/PhoneActionConfig";

    public static final String PATH_ACTION_SPEAKER_ON = "/WearDialer/SpeakerOn";
    public static final String PATH_ACTION_SPEAKER_OFF = "/WearDialer/SpeakerOff";
    public static final String PATH_ACTION_END_CALL = "/WearDialer/EndCall";
    public static final String PATH_PHONE_ACTION_END_CALL = "/WearDialer/PhoneEndCall";
    public static final String PATH_PHONE_ACTION_SNC_DELETE_IMAGES = "/WearDialer/SncDeleteImagesOnWatches";
    public static final String PATH_PHONE_ACTION_SNC_DELETE_ALL = "/WearDialer/SncDeleteAllOnWatches";
    public static final String PATH_PHONE_ACTION_SNC_DELETE_CONTACT = "/WearDialer/SncDeleteContactOnWatches";
    public static final String PATH_PHONE_ACTION_SNC_DELETE_FAVORITES = "/WearDialer/SncDeleteFavoritesOnWatches";
    public static final String PATH_PHONE_ACTION_SNC_DELETE_RECENT = "/WearDialer/SncDeleteRecentOnWatches";
    public static final String PATH_WEAR_ACTION_SNC_COMPLETED = "/WearDialer/SncCompletedOnWatches";
    public static final String PATH_WEAR_ACTION_SNC_IMAGES_COMPLETED = "/WearDialer/SncImagesCompletedOnWatches";

    public static final String PATH_PHONE_STATE_INFO = "/WearDialer/PhoneStateInfo";
    public static final String PATH_PHONE_STATE_INFO_REQUIRE = "/WearDialer/PhoneStateInfoRequire";

    public static final String PATH_FIT_INFO = "/WearDialer/FitInfo";
    public static final String PATH_FIT_REQUIRE = "/WearDialer/FitRequire";

    public static final String PATH_WEATHER_INFO = "/WearDialer/WeatherInfo";
    /**
     * Unlike the other paths, this one does not start with the /WearDialer/ segment, so a filter
     * on that prefix would not match it.
     */
    public static final String PATH_WEATHER_REQUIRE = "/WeatherService/Require";

    public static final String PATH_PHONE_BATTERY_INFO = "/WearDialer/BatteryInfo";
    public static final String PATH_BATTERY_REQUIRE = "/WearDialer/BatteryRequire";

    /**
     * Keys for values stored inside a data item or message sent on the paths above.
     */
    public static final String DATA_KEY_RECENT_FROM_PHONE = "recentFromPhone";
    public static final String DATA_KEY_IDS_FROM_WEAR_AFTER_SNC = "idsFromWear";
    public static final String DATA_KEY_CONFIG_PREFS = "prefs";
    /**
     * A timestamp stored next to the config prefs makes each config push differ from the previous
     * one even when the prefs are unchanged.
     */
    public static final String DATA_KEY_CONFIG_TIMESTAMP = "timestamp";
    public static final String DATA_KEY_CONTACT_FROM_PHONE = "contactFromPhone";

    public static final String PATH_AUTOMATIC_COLOR_CHANGE_FROM_WATCH = "/WearDialer/ColorChangeOnWatch";
    public static final String PATH_INTERNET_CONNECTED = "/WearDialer/InternetConnected";

    public static final String PATH_GET_LOG_FROM_WATCH_REQUEST = "/WearDialer/GetLogFromWatchRequest";
    public static final String PATH_GET_LOG_FROM_WATCH_RESPONSE = "/WearDialer/GetLogFromWatchResponse";


    public static final String PATH_GET_LIST_OF_WATCH_PACKAGES = "/WearDialer/GetWatchPackages";
    public static final String PATH_LIST_OF_WATCH_PACKAGES_RESPONSE = "/WearDialer/WatchPackagesResponse";

    public static final String PATH_SERVICE_WAKE_UP = "/WearDialer/ServiceWakeUp";

    /**
     * Key under which a count of items is stored in a payload.
     */
    public static final String DATA_KEY_COUNT = "COUNT";

    /**
     * PATH_MAP_DATA_PUSH carries its content under DATA_KEY_PAYLOAD.
     */
    public static final String PATH_MAP_DATA_PUSH = "/WearDialer/MapDataPush";
    public static final String DATA_KEY_PAYLOAD = "payload";

    public static final String PATH_LIST_OF_IMAGES_RESPONSE = "/WearDialer/ListOfImagesResponse";

    /**
     * Two-valued marker: 0 means the record is settled, 1 means it still waits to be processed.
     */
    public static final int DIRTY_STATE_NORMAL = 0;
    public static final int DIRTY_STATE_TO_PROCESS = 1;


    /**
     * Both store URLs and the developer URL end in "id=", so the package name or developer id must
     * be appended to form a full link.
     */
    public static final String MARKET_URL = "https://play.google.com/store/apps/details?id=";
    public static final String MARKET_URL_MOBILE = "market://details?id=";

    public static final String MARKET_URL_MORE_FROM_DEVELOPER = "https://play.google.com/store/apps/dev?id=";


    /**
     * Snackbar display times and a threshold, all plain int counts.
     */
    public static final int SNACK_BAR_DURATION_SHORT = 1500;
    public static final int SNACK_BAR_DURATION_LONG = 2750;
    public static final int SNACK_BAR_THRESHOLD_TIME = 1000;

    /**
     * Id that getLocaleForAppList registers and that getAvailableLanguagesForApp looks up.
     */
    public static final int APP_ID_DIALER = 1;

    /**
     * Sentinel values that mark a setting as unset; they lie outside the small ids used elsewhere,
     * such as the theme codes 1 to 4 and APP_ID_DIALER.
     */
    public static final String INVALID_OR_DEFAULT_VALUE = "INVALID_OR_DEFAULT_VALUE";

    public static final long INVALID_OR_DEFAULT_VAL_LONG = -7776604037L;
    public static final int INVALID_OR_DEFAULT_VAL = -258561174;

    /**
     * 300 * 1024 = 307200 and 95 * 1024 = 97280, so the cap for a log coming from the watch is
     * below a third of the general cap.
     */
    public static final int MAX_LOG_SIZE = 300 * 1024;
    public static final int MAX_LOG_SIZE_FROM_WATCH = 95 * 1024;


    /**
     * Reserved test product ids of the platform's in-app billing, which return a fixed purchase,
     * cancel, refund or unavailable result.
     */
    public static final String SKU_TEST_PURCHASED = "android.test.purchased";
    public static final String SKU_TEST_CANCELED = "android.test.canceled";
    public static final String SKU_TEST_REFUNDED = "android.test.refunded";
    public static final String SKU_TEST_ITEM_UNAVAILABLE = "android.test.item_unavailable";


    /**
     * Product id of the real premium purchase, as opposed to the test ids above.
     */
    public static final String SKU_PREMIUM_UPGRADE = "premium_upgrade";


    /**
     * Codes for the four kinds of synced data; each value from 1 to 4 is used once.
     */
    public static final int DATA_SNC_CONTACT = 1;
    public static final int DATA_SNC_FAVORITE = 2;
    public static final int DATA_SNC_RECENT = 3;
    public static final int DATA_SNC_IMAGES = 4;

    /**
     * What a synced record went through: removed, or added and changed alike.
     */
    public static final int SNC_STATE_DELETED = 1;
    public static final int SNC_STATE_INSERTED_OR_UPDATED = 2;


    /**
     * Theme codes 1 to 4.
     */
    public static final int THEME_LIGHT_BLUE = 1;
    public static final int THEME_DEEP_PURPLE = 2;
    public static final int THEME_TEAL = 3;
    public static final int THEME_ORANGE = 4;

    /**
     * The default theme is the unset sentinel, so no theme code 1 to 4 counts as chosen until the
     * user picks one.
     */
    public static final int DEFAULT_SELECTED_THEMES = INVALID_OR_DEFAULT_VAL;
    public static final boolean DEFAULT_ADS_ARE_ENABLED = true;
    public static final boolean DEFAULT_PREMIUM = false;


    //----------------- KEYS

    public static final String KEY_TIME_OF_LAST_SNC = "KEY_TIME_OF_LAST_SNC";
    /**
     * Images keep their own last-sync time apart from KEY_TIME_OF_LAST_SNC.
     */
    public static final String KEY_TIME_OF_LAST_IMG_SNC = "KEY_TIME_OF_LAST_IMG_SNC";
    public static final String KEY_SNC_STATE = "KEY_SNC_STATE";
    public static final String KEY_SNC_IMAGE_ITEM = "KEY_SNC_IMAGE_ITEM";
    /**
     * "KEY_RECENT_" followed by "SIZE" equals KEY_RECENT_SIZE, so any key built from this prefix
     * with the suffix SIZE would overwrite the stored size.
     */
    public static final String KEY_RECENT = "KEY_RECENT_";
    public static final String KEY_RECENT_SIZE = "KEY_RECENT_SIZE";
    public static final String KEY_FAVORITES_LIST = "KEY_FAVORITES_LIST";

    public static final String KEY_LOG_FROM_WATCH = "KEY_LOG_FROM_WATCH";

    public static final String KEY_LAST_LOG_TAG = "KEY_LAST_LOG_TAG";


    /**
     * Holds the last known premium state, separate from KEY_CONFIG_PREMIUM_UNLOCKED, which belongs
     * to the synced config set.
     */
    public static final String KEY_LAST_STATE_PREMIUM_UNLOCKED = "KEY_LAST_STATE_PREMIUM_UNLOCKED";

    public static final String KEY_ADS_ARE_ENABLED = "KEY_ADS_ARE_ENABLED";


    // CONFIG KEYS
    public static final String KEY_CONFIG_SPEAKER_ALWAYS_ON = "KEY_CONFIG_SPEAKER_ALWAYS_ON";
    /**
     * Each config key below is followed by its default; getConfigKeyList pairs the two.
     */
    public static final boolean DEFAULT_SPEAKER_ALWAYS_ON = false;

    public static final String KEY_CONFIG_SELECTED_LOCALIZATION = "KEY_CONFIG_SELECTED_LOCALIZATION";
    public static final String KEY_CONFIG_ENABLE_LOCALIZATION = "KEY_CONFIG_ENABLE_LOCALIZATION";
    public static final String KEY_CONFIG_PREMIUM_UNLOCKED = "KEY_CONFIG_PREMIUM_UNLOCKED";
    public static final String KEY_CONFIG_SELECTED_THEMES = "KEY_CONFIG_SELECTED_THEMES";
    public static final String KEY_CONFIG_SNC_IMAGE_ON = "KEY_CONFIG_SNC_IMAGE_ON";
    public static final boolean DEFAULT_SNC_IMAGE_ON = false;
    public static final String KEY_CONFIG_RECENT_HISTORY_SIZE = "KEY_CONFIG_RECENT_HISTORY_SIZE";
    /**
     * Default count of recent items kept in history.
     */
    public static final int DEFAULT_RECENT_HISTORY_SIZE = 3;


    // WhatsNew
    public static final String KEY_WHATS_NEW_LAST_VERSION_PREF_KEY = "KEY_WHATS_NEW_LSAT_VERSION_PREF_KEY";


    /**
     * Same value as LOCALE_EN; used as the default of KEY_CONFIG_SELECTED_LOCALIZATION in
     * getConfigKeyList.
     */
    public static final String DEFAULT_LOCALIZATION = "en";

    /**
     * Localization stays off by default, so the selected language only matters once this is
     * switched on.
     */
    public static final boolean DEFAULT_ENABLE_LOCALIZATION = false;


    /**
     * Lazy caches filled on the first call of the matching getter; a null value means the list has
     * not been built yet.
     */
    private static List<PermissionItem> permissionItemList;
    private static List<LocaleItem> allLanguagesList;
    private static List<LocaleItem> currentLanguagesList;
    private static List<LocaleForApp> localeForAppList;


    public static final String LOGGLY_URL = "http://logs-01.loggly.com/bulk//YOUR_LOGGLY_TOKEN/tag/";


    /**
     * Language codes that getAllAvailableLanguages passes as both the id and the locale code of
     * each LocaleItem.
     */
    public static final String LOCALE_EN = "en";
    public static final String LOCALE_CA = "ca";
    public static final String LOCALE_CS = "cs";
    public static final String LOCALE_DA = "da";
    public static final String LOCALE_DE = "de";
    public static final String LOCALE_ES = "es";
    public static final String LOCALE_FI = "fi";
    public static final String LOCALE_FR = "fr";
    public static final String LOCALE_IT = "it";
    public static final String LOCALE_LV = "lv";
    public static final String LOCALE_HU = "hu";
    public static final String LOCALE_NL = "nl";
    public static final String LOCALE_NO = "no";
    public static final String LOCALE_PL = "pl";
    public static final String LOCALE_PT = "pt";
    public static final String LOCALE_RO = "ro";
    public static final String LOCALE_SV = "sv";
    public static final String LOCALE_RU = "ru";
    public static final String LOCALE_TR = "tr";


    /**
     * Builds a new list on each call, so callers may change it without affecting later calls; it
     * holds seven entries, each a config key paired with its default.
     */
    public static List<ConfigItem> getConfigKeyList() {
        List<ConfigItem> list = new ArrayList<>();

        list.add(new ConfigItem(KEY_CONFIG_SPEAKER_ALWAYS_ON, DEFAULT_SPEAKER_ALWAYS_ON));
        list.add(new ConfigItem(KEY_CONFIG_SELECTED_LOCALIZATION, DEFAULT_LOCALIZATION));
        list.add(new ConfigItem(KEY_CONFIG_ENABLE_LOCALIZATION, DEFAULT_ENABLE_LOCALIZATION));
        // Only the premium entry passes a third constructor argument.
        list.add(new ConfigItem(KEY_CONFIG_PREMIUM_UNLOCKED, DEFAULT_PREMIUM, false));
        list.add(new ConfigItem(KEY_CONFIG_SELECTED_THEMES, DEFAULT_SELECTED_THEMES));
        list.add(new ConfigItem(KEY_CONFIG_SNC_IMAGE_ON, DEFAULT_SNC_IMAGE_ON));
        list.add(new ConfigItem(KEY_CONFIG_RECENT_HISTORY_SIZE, DEFAULT_RECENT_HISTORY_SIZE));

        return list;
    }


    /**
     * Chooses between the debug and release download URL by the flag alone; no other input affects
     * the result.
     */
    public static String getMediationUrl(boolean isDebug) {
        String url;

        if (isDebug) {
            url = "https://drive.google.com/uc?export=download&id=DEBUG_FILE_ID";
        } else {
            // prod
            url = "https://drive.google.com/uc?export=download&id=RELEASE_FILE_ID";
        }

        return url;
    }


    /**
     * Built once; later calls return the same five PermissionItem objects in the same order, and
     * any change a caller makes to the list stays in the cache.
     */
    public static List<PermissionItem> getPermissions() {
        if (permissionItemList == null) {
            permissionItemList = new ArrayList<>();

            // Each item pairs a platform permission constant with a readable description for
            // display.
            permissionItemList.add(new PermissionItem(Manifest.permission.READ_CONTACTS, "READ CONTACTS (Allows an application to read the user's contacts data)"));
            permissionItemList.add(new PermissionItem(Manifest.permission.CALL_PHONE, "CALL PHONE (Allows an application to initiate a phone cal)"));

            permissionItemList.add(new PermissionItem(Manifest.permission.PROCESS_OUTGOING_CALLS, "PROCESS OUTGOING CALLS (Allows an application to see the number being dialed)"));
            permissionItemList.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, "READ PHONE STATE (Get status of any ongoing calls)"));

            permissionItemList.add(new PermissionItem(Manifest.permission.READ_CALL_LOG, "READ CALL LOG (Recent calls)"));


        }

        return permissionItemList;
    }


    /**
     * Built once and cached; English is the only entry created with the extra true argument, and
     * the other eighteen use the three-argument constructor.
     */
    public static List<LocaleItem> getAllAvailableLanguages() {
        if (allLanguagesList == null) {
            allLanguagesList = new ArrayList<>();

            allLanguagesList.add(new LocaleItem(Const.LOCALE_EN, Const.LOCALE_EN, "English", true));

            allLanguagesList.add(new LocaleItem(Const.LOCALE_CA, Const.LOCALE_CA, "Català"));
            allLanguagesList.add(new LocaleItem(Const.LOCALE_CS, Const.LOCALE_CS, "Čeština"));
            allLanguagesList.add(new LocaleItem(Const.LOCALE_DA, Const.LOCALE_DA, "Dansk"));
            allLanguagesList.add(new LocaleItem(Const.LOCALE_DE, Const.LOCALE_DE, "Deutsch"));
            allLanguagesList.add(new LocaleItem(Const.LOCALE_ES, Const.LOCALE_ES, "Español"));
            allLanguagesList.add(new LocaleItem(Const.LOCALE_FI, Const.LOCALE_FI, "Suomi"));
            allLanguagesList.add(new LocaleItem(Const.LOCALE_FR, Const.LOCALE_FR, "Français"));
            allLanguagesList.add(new LocaleItem(Const.LOCALE_IT, Const.LOCALE_IT, "Italiano"));
            allLanguagesList.add(new LocaleItem(Const.LOCALE_LV, Const.LOCALE_LV, "Latviešu"));
            allLanguagesList.add(new LocaleItem(Const.LOCALE_HU, Const.LOCALE_HU, "Magyar"));
            allLanguagesList.add(new LocaleItem(Const.LOCALE_NL, Const.LOCALE_NL, "Nederlands"));
            allLanguagesList.add(new LocaleItem(Const.LOCALE_NO, Const.LOCALE_NO, "Norsk bokmål"));
            allLanguagesList.add(new LocaleItem(Const.LOCALE_PL, Const.LOCALE_PL, "Polski"));
            allLanguagesList.add(new LocaleItem(Const.LOCALE_PT, Const.LOCALE_PT, "Português (Brasil)"));
            allLanguagesList.add(new LocaleItem(Const.LOCALE_RO, Const.LOCALE_RO, "Română"));
            allLanguagesList.add(new LocaleItem(Const.LOCALE_SV, Const.LOCALE_SV, "Svenska"));
            allLanguagesList.add(new LocaleItem(Const.LOCALE_RU, Const.LOCALE_RU, "P\u0443\u0441\u0441\u043a\u0438\u0439"));
            allLanguagesList.add(new LocaleItem(Const.LOCALE_TR, Const.LOCALE_TR, "Türkçe"));
        }
        return allLanguagesList;
    }


    /**
     * Builds the list only on the first call and keeps it in currentLanguagesList; later calls
     * return that cached list as it is.
     */
    public static List<LocaleItem> getAvailableLanguagesForApp(int appId) {
        if (currentLanguagesList == null) {
            currentLanguagesList = new ArrayList<>();

            // Step one: find the first LocaleForApp whose app id equals appId; if none matches,
            // selectedForApp stays null and the list stays empty.
            List<LocaleForApp> list = getLocaleForAppList();
            LocaleForApp selectedForApp = null;
            for (int i = 0; i < list.size(); i++) {
                LocaleForApp lfp = list.get(i);
                if (lfp.getAppId() == appId) {
                    selectedForApp = lfp;
                    break;
                }
            }


            // Step two: for each code of the app, in array order, add the first entry of the full
            // list whose id matches, ignoring case. A code with no matching entry is skipped. For
            // APP_ID_DIALER the codes are sorted to {cs, en}, so the result holds the Czech entry
            // and then the English one.
            if (selectedForApp != null) {
                for (int i = 0; i < selectedForApp.getLanguagesArray().length; i++) {
                    String langCode = selectedForApp.getLanguagesArray()[i];

                    List<LocaleItem> locales = getAllAvailableLanguages();

                    for (int j = 0; j < locales.size(); j++) {
                        LocaleItem li = locales.get(j);
                        if (li.getId().equalsIgnoreCase(langCode)) {
                            currentLanguagesList.add(li);
                            break;
                        }
                    }
                }
            }
        }


        return currentLanguagesList;
    }


    /**
     * Joins the app's languages as "label (code)" with ", " between entries and no separator
     * before the first; an empty list gives an empty string.
     */
    public static String getSupportedLanguages(int appId) {
        String languages = "";
        List<LocaleItem> list = getAvailableLanguagesForApp(appId);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                LocaleItem li = list.get(i);
                languages += (i > 0) ? ", " : "";
                languages += li.getLabel() + " (" + li.getLocaleCode() + ")";
            }
        }


        return languages;
    }


    /**
     * Returns the first language of the app whose isDefault() is true, or null when none is
     * flagged or the app's list is empty.
     */
    public static LocaleItem getDefaultLanguage(int appId) {
        LocaleItem defaultItem = null;
        List<LocaleItem> list = getAvailableLanguagesForApp(appId);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                LocaleItem li = list.get(i);
                if (li.isDefault()) {
                    defaultItem = li;
                    break;
                }
            }
        }

        return defaultItem;
    }



    /**
     * Built once; for now it holds a single mapping for APP_ID_DIALER.
     */
    public static List<LocaleForApp> getLocaleForAppList() {
        if (localeForAppList == null) {


            localeForAppList = new ArrayList<>();

            String[] ids = new String[]{Const.LOCALE_EN, Const.LOCALE_CS};
            // Sorting puts "cs" before "en", which sets the order of getAvailableLanguagesForApp
            // and of the getSupportedLanguages text.
            Arrays.sort(ids);
            localeForAppList.add(new LocaleForApp(Const.APP_ID_DIALER, ids));
        }

        return localeForAppList;
    }

}
