/*
 * Describes a selectable locale by id, locale code and label, all fixed at construction, plus a
 * default flag that can change later.
 */
package bribevan.android.weardialer.shared.model;

public class LocaleItem {

    private String localeCode;
    private String label;
    private String id;
    private boolean isDefault;

    /**
     * Leaves isDefault false; only setDefault can change it afterwards.
     */
    public LocaleItem(String id, String localeCode, String label) {
        this.id = id;
        this.localeCode = localeCode;
        this.label = label;
    }

    public LocaleItem(String id, String localeCode, String label, boolean isDefault) {
        this.id = id;
        this.localeCode = localeCode;
        this.label = label;
        this.isDefault = isDefault;
    }

    public String getLabel() {
        return label;
    }

    public String getLocaleCode() {
        return localeCode;
    }

    public String getId() {
        return id;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }
}
