package bribevan.android.weardialer.shared.model;

import com.google.gson.annotations.Expose;

/**
 * One phone number of a contact or a call-log entry. type holds the ContactsContract phone TYPE
 * code (0..20), or TYPE_UNKNOWN when the number's type is not known.
 */
public class PhoneItem {

    public static final int TYPE_UNKNOWN = -1;

    @Expose
    private String phoneNumber;

    @Expose
    private int type;

    public PhoneItem(final String phoneNumber) {
        this(phoneNumber, TYPE_UNKNOWN);
    }

    public PhoneItem(final String phoneNumber, int type) {
        this.phoneNumber = phoneNumber;
        this.type = type;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getType() {
        return type;
    }
}
