/*
 * Adds no behaviour of its own: both constructors pass straight to ContactListItemLayout, so
 * detail rows get the same themed ripple.
 */
package bribevan.android.weardialer.app.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Row root with the ripple of ContactListItemLayout.
 */
public class ContactDetailListItemLayout extends ContactListItemLayout {

    public ContactDetailListItemLayout(Context context) {
        super(context);
    }

    public ContactDetailListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
