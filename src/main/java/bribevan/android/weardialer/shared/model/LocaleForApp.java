/*
 * Pairs an app id with an array of language strings; the array is stored and returned as given,
 * not copied.
 */
package bribevan.android.weardialer.shared.model;

public class LocaleForApp {

    private int appId;
    private String[] languagesArray;

    public LocaleForApp(int appId, String[] languagesArray) {
        this.appId = appId;
        this.languagesArray = languagesArray;
    }

    public int getAppId() {
        return appId;
    }

    public String[] getLanguagesArray() {
        return languagesArray;
    }
}
