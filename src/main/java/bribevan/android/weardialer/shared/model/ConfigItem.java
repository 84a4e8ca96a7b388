package bribevan.android.weardialer.shared.model;

/**
 * A config key with its default value. canBeSaved is false only for items that a reset to
 * defaults must not overwrite.
 */
public class ConfigItem {

    private String key;
    private Object defaultValue;
    private boolean canBeSaved;

    public ConfigItem(final String key, final Object defaultValue) {
        this(key, defaultValue, true);
    }

    public ConfigItem(final String key, final Object defaultValue, boolean canBeSaved) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.canBeSaved = canBeSaved;
    }

    public String getKey() {
        return key;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public boolean canBeSaved() {
        return canBeSaved;
    }
}
