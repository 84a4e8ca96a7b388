package bribevan.android.weardialer.app;

import android.util.Log;

import com.google.android.gms.wearable.DataMap;
import com.pixplicity.easyprefs.library.Prefs;

import bribevan.android.weardialer.shared.Const;
import bribevan.android.weardialer.shared.model.LocaleItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Singleton pattern
 *
 */
public class ConfigManager {

    // configuration keys in preferences
    private final static String PREF_IS_PREMIUM = "PREF_IS_PREMIUM";
    /**
     * These names are the keys the values are stored under in preferences. Renaming one makes
     * previously stored values unreadable, and the getter falls back to its default.
     */
    private final static String PREF_TRANSLATION_SELECTED = "PREF_TRANSLATION_SELECTED";
    private final static String PREF_TRANSLATION_ENABLED = "PREF_TRANSLATION_ENABLED";
    private final static String PREF_SELECTED_THEMES = "PREF_SELECTED_THEMES";
    private final static String PREF_SPEAKER_ALWAYS_ON = "PREF_SPEAKER_ALWAYS_ON";
    private final static String PREF_IMAGES_ON = "PREF_IMAGES_ON";

    /**
     * Internal variables - caching variables
     */
    private boolean isPremium;
    private String selectedTranslationId;
    /**
     * Only selectedTranslation and selectedLocale act as real caches. The other fields are
     * overwritten from preferences on every getter call.
     */
    private LocaleItem selectedTranslation;
    private boolean isTranslationEnabled;
    private int selectedTheme;
    private boolean isSpeakerAlwaysOn;
    private boolean isImagesOn;

    /**
     * Used for testing prupose - return fake access to Premium features
     */
    private boolean isLocalTest = false;

    /**
     * Interface definition for callback to be invoked when configuration of
     * application will changed.
     */
    public interface OnConfigChangedListener{
        /**
         * dataKeys holds the incoming DataMap key names (KEY_CONFIG_...), not the preference
         * names. payload is passed through unchanged.
         */
        void onConfigChanged(List<String> dataKeys, String payload);
    }
    private OnConfigChangedListener mListener;
    public void setOnConfigChangedListener(OnConfigChangedListener l){
        mListener = l;
    }

    private int mTestRound = 0;

    /**
     * Singleton pattern
     */
    public static ConfigManager getInstance(){
        // Created lazily on the first call; the same instance is returned after that.
        if (instance == null){
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Object used as singleton pattern
     */
    private static ConfigManager instance;

    /**
     * Initialize class with itial values of states
     */
    public ConfigManager() {
        initInternalStates();
    }

    /**
     * prepate initial values
     */
    private void initInternalStates() {
        // none now
    }

    /**
     * Parse DataMap values as single parameters, store them in<br />
     * preferences and notify the listener about updated keys
     * @param data
     */
    public void setConfigUpdate(DataMap data, String payload) {
        // A null DataMap stores nothing and does not notify the listener.
        if (data != null){

            // print dataMap values
            for (String key : data.keySet())
            {
                // Logs every incoming key, including keys that none of the checks below handle.
                Log.d("HD_WD", "ConfigManager setConfigUpdate dataKeys: "+key);
            }

            // local list of updated keys
            List<String> updateList = new ArrayList<String>();

            // Each key is optional. Only keys present in the map are written and reported, so a
            // partial update leaves the other preferences untouched.
            if (data.containsKey("KEY_CONFIG_PREMIUM_UNLOCKED")) {
                Prefs.putBoolean(PREF_IS_PREMIUM, data.getBoolean("KEY_CONFIG_PREMIUM_UNLOCKED"));
                updateList.add("KEY_CONFIG_PREMIUM_UNLOCKED");
            }
            // selected locale ID
            if (data.containsKey("KEY_CONFIG_SELECTED_LOCALIZATION")) {
                Prefs.putString(PREF_TRANSLATION_SELECTED, data.getString("KEY_CONFIG_SELECTED_LOCALIZATION"));
                updateList.add("KEY_CONFIG_SELECTED_LOCALIZATION");

                // reset cached objects - they will be resolved again in get methods
                selectedTranslation = null;
                selectedLocale = null;
            }
            if (data.containsKey("KEY_CONFIG_ENABLE_LOCALIZATION")) {
                Prefs.putBoolean(PREF_TRANSLATION_ENABLED, data.getBoolean("KEY_CONFIG_ENABLE_LOCALIZATION"));
                updateList.add("KEY_CONFIG_ENABLE_LOCALIZATION");
                // Only the Locale is cleared here. The resolved translation stays valid because
                // the selected id did not change.
                selectedLocale = null;
            }
            if (data.containsKey("KEY_CONFIG_SELECTED_THEMES")) {
                Prefs.putInt(PREF_SELECTED_THEMES, data.getInt("KEY_CONFIG_SELECTED_THEMES"));
                updateList.add("KEY_CONFIG_SELECTED_THEMES");
            }
            if (data.containsKey("KEY_CONFIG_SPEAKER_ALWAYS_ON")) {
                Prefs.putBoolean(PREF_SPEAKER_ALWAYS_ON, data.getBoolean("KEY_CONFIG_SPEAKER_ALWAYS_ON"));
                updateList.add("KEY_CONFIG_SPEAKER_ALWAYS_ON");
            }
            if (data.containsKey("KEY_CONFIG_SNC_IMAGE_ON")) {
                Prefs.putBoolean(PREF_IMAGES_ON, data.getBoolean("KEY_CONFIG_SNC_IMAGE_ON"));
                updateList.add("KEY_CONFIG_SNC_IMAGE_ON");
            }

            // notify objects about change
            if (mListener != null){
                // Called after all preferences are written, so getters used inside the callback
                // already see the new values. The list can be empty if no known key was present.
                mListener.onConfigChanged(updateList, payload);
            }

        }
    }

    /**
     * Return locale code of the selected translation ("cs")
     */
    public String getSelectedLocaleCode(){
        // The id is read fresh from preferences, but the lookup below runs only while
        // selectedTranslation is null. A preference change made outside setConfigUpdate is
        // therefore not picked up once a translation is cached.
        selectedTranslationId = Prefs.getString(PREF_TRANSLATION_SELECTED, "en");
        Log.d("HD_WD", "ConfigManager>getSelectedLocaleCode() selectedTranslationId:"+selectedTranslationId);
        List<LocaleItem> data = Const.getAvailableLanguagesForApp(getApplicationId());
        if (data != null) {
            if(selectedTranslation == null){
                Log.d("HD_WD", "ConfigManager>getSelectedLocaleCode() selectedTranslation: is null assign ne value");
                for (int i = 0; i < data.size(); i++) {
                    LocaleItem item = data.get(i);
                    if (item != null) {
                        // Case-insensitive match on the id; the first match wins and null entries
                        // are skipped.
                        if (item.getId().equalsIgnoreCase(selectedTranslationId)) {
                            selectedTranslation = item;
                            Log.d("HD_WD", "ConfigManager>getSelectedLocaleCode() selectedTranslation:" + selectedTranslation.getLabel());
                            break;
                        }
                    }
                }
            }
        }
        // Falls back to "en" when the list is null or nothing matches. selectedTranslation then
        // stays null, so the lookup is retried on the next call.
        return selectedTranslation == null ? "en" : selectedTranslation.getLocaleCode();
    }

    public int getApplicationId(){
        // Fixed id used to pick this app's language list and default language from Const.
        return Const.APP_ID_DIALER;
    }

    /**
     * Locale cached object for better performance.
     */
    private Locale selectedLocale;
    /**
     * Stays cached until setConfigUpdate clears it. With translation disabled, the app's default
     * language is used instead of the selected one.
     */
    public Locale getSelectedLocale(){
        if (selectedLocale == null){
            if (!getInstance().isTranslationEnabled()){
                selectedLocale = new Locale(Const.getDefaultLanguage(getApplicationId()).getLocaleCode());
            } else {
                selectedLocale = new Locale(getSelectedLocaleCode());
            }
        }
        return selectedLocale;
    }

    /**
     * Return true if translation of this application is enabled and<br />
     * application will show text with selected languageID.
     */
    public boolean isTranslationEnabled(){
        isTranslationEnabled = Prefs.getBoolean(PREF_TRANSLATION_ENABLED, false);
        return  isTranslationEnabled;
    }

    /**
     * Return Id of selected theme for this application
     */
    public int getSelectedTheme(){
        // default theme id when none was stored
        selectedTheme = Prefs.getInt(PREF_SELECTED_THEMES, Const.DEFAULT_SELECTED_THEMES);
        return selectedTheme;
    }

    /**
     * Return true if speakerphone should be always on.
     */
    public boolean isSpeakerAlwaysOn(){
        isSpeakerAlwaysOn = Prefs.getBoolean(PREF_SPEAKER_ALWAYS_ON, false);
        return isSpeakerAlwaysOn;
    }

    /**
     * Return true if system contact item will has image attached.
     */
    public boolean isImagesOn(){
        isImagesOn = Prefs.getBoolean(PREF_IMAGES_ON, false);
        return isImagesOn;
    }

    /**
     * Return true if premium features should be enabled.
     */
    public boolean isPremiumUnlocked(){
        // When isLocalTest is true, the preference is not read and the last value held in
        // isPremium is returned.
        if (!isLocalTest) {
            isPremium = Prefs.getBoolean(PREF_IS_PREMIUM, false);
        }
        return isPremium;
    }

    public void changeDataForTest(){
    }

}
