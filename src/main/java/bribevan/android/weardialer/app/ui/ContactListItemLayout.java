package bribevan.android.weardialer.app.ui;

import android.content.Context;
import android.util.AttributeSet;

import bribevan.android.weardialer.app.model.ThemeItem;
import bribevan.android.weardialer.app.util.ThemeManager;

/**
 * Root of a list row: a touch plays a ripple from the touched point, in the theme's ripple
 * colour.
 */
public class ContactListItemLayout extends RippleBackground {

    public ContactListItemLayout(Context context) {
        super(context);
    }

    public ContactListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void handleRippleAnimationAtCoo(float x, float y) {
        ThemeItem theme = ThemeManager.gi().getSelectedTheme();
        if (theme != null) {
            setRippleColor(theme.getRipple());
        }
        startRippleAnimationAt(x, y);
    }
}
