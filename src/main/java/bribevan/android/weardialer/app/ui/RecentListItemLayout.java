/*
 * Adds no behaviour of its own: both constructors pass straight to ContactListItemLayout, so
 * recent-call rows get the same themed ripple.
 */
package bribevan.android.weardialer.app.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Row root with the ripple of ContactListItemLayout.
 */
public class RecentListItemLayout extends ContactListItemLayout {

    public RecentListItemLayout(Context context) {
        super(context);
    }

    public RecentListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
