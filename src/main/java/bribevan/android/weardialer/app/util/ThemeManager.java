package bribevan.android.weardialer.app.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;

import bribevan.android.weardialer.app.App;
import bribevan.android.weardialer.app.R;
import bribevan.android.weardialer.app.model.ThemeItem;
import bribevan.android.weardialer.shared.Const;

/**
 * Singleton holding the theme picked on the phone. The four THEME_ ids have a ThemeItem built
 * from their theme colour; any other id (the default) has none.
 */
public class ThemeManager {

    private static ThemeManager instance;

    private int mThemeId = Const.DEFAULT_SELECTED_THEMES;

    public static ThemeManager gi() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public void setTheme(int id) {
        mThemeId = id;
    }

    /**
     * The ThemeItem of the selected theme, or null for the default theme.
     */
    public ThemeItem getSelectedTheme() {
        return getTheme(mThemeId);
    }

    public ThemeItem getTheme(int id) {
        switch (id) {
            case Const.THEME_LIGHT_BLUE:
                return createTheme(id, "Light blue", R.color.theme_1);
            case Const.THEME_DEEP_PURPLE:
                return createTheme(id, "Deep purple", R.color.theme_2);
            case Const.THEME_TEAL:
                return createTheme(id, "Teal", R.color.theme_3);
            case Const.THEME_ORANGE:
                return createTheme(id, "Orange", R.color.theme_4);
            default:
                return null;
        }
    }

    /**
     * Main colour for accent and avatar, half transparent for the ripple; a darker shade for the
     * dark background and the secondary avatar; a lighter one for secondary text.
     * Background and primary text keep the app's colours.
     */
    private ThemeItem createTheme(int id, String name, int colorRes) {
        Context ctx = App.getInstance();
        int color = ContextCompat.getColor(ctx, colorRes);
        int dark = ColorUtils.blendARGB(color, Color.BLACK, 0.3f);
        ThemeItem item = new ThemeItem(id, name);
        item.setAccent(color);
        item.setAvatar(color);
        item.setRipple(ColorUtils.setAlphaComponent(color, 0x80));
        item.setAvatarSecondary(dark);
        item.setBgDark(dark);
        item.setTextSecondary(ColorUtils.blendARGB(color, Color.WHITE, 0.4f));
        item.setBg(ContextCompat.getColor(ctx, R.color.bg_color));
        item.setTextPrimary(ContextCompat.getColor(ctx, R.color.text_primary_color));
        return item;
    }
}
