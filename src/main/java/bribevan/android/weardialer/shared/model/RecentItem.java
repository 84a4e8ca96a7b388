/*
 * Records an entry that pairs an optional contact and an optional phone item with an int type and
 * a timestamp, all Gson-exposed. Entries sort by timestamp, and getTag builds a string key from
 * the random id, the contact's full name and the phone number.
 */
package bribevan.android.weardialer.shared.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

public class RecentItem extends BaseModelItem{

    @Expose
    private ContactItem contactItem;

    @Expose
    private PhoneItem phoneItem;

    @Expose
    private int type;

    @Expose
    private long timestamp;

    /**
     * Kept apart from contactItem and set only through setContactId; neither constructor fills it.
     */
    @Expose
    private String contactId;

    /**
     * Leaves id at 0 and every reference null, whereas the four-argument constructor draws a
     * random id.
     */
    public RecentItem() {
    }

    public RecentItem(final ContactItem contactItem, final PhoneItem phoneItem, int type, long timestamp) {
        this.contactItem = contactItem;
        this.phoneItem = phoneItem;
        this.type = type;
        this.timestamp = timestamp;
        setRandomId();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean hasContactInfo() {
        return contactItem != null;
    }

    public ContactItem getContactItem() {
        return contactItem;
    }

    public void setContactItem(ContactItem contactItem) {
        this.contactItem = contactItem;
    }

    public PhoneItem getPhoneItem() {
        return phoneItem;
    }

    public void setPhoneItem(PhoneItem phoneItem) {
        this.phoneItem = phoneItem;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Starts from the id plus the contact's full name, lower-cased with underscores for spaces,
     * then appends the phone number; id 7 with "SMITH John" and "555" gives "7_smith_john_555",
     * without a contact "7_555", and with neither just "7".
     */
    public String getTag() {

        String tag = null;
        if (this.contactItem != null) {
            final String fullName = contactItem.getFullName();
            if (!TextUtils.isEmpty(fullName)) {
                final String fName = fullName.replace(" ", "_").toLowerCase();
                tag = String.valueOf(id) + "_" + fName;
            }
        }

        if (this.phoneItem != null) {
            if (!TextUtils.isEmpty(tag)) {
                tag = tag + "_" + this.phoneItem.getPhoneNumber();
            } else {
                tag = String.valueOf(id) + "_" + this.phoneItem.getPhoneNumber();
            }
        }

        if (TextUtils.isEmpty(tag)) {
            tag = String.valueOf(this.id);
        }
        return tag;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    /**
     * Sorts ascending by timestamp, so older entries come first; equal timestamps or the same
     * instance give 0, and a non-RecentItem argument fails the cast.
     */
    @Override
    public int compareTo(Object o) {
        int result = 0;

        RecentItem ri = (RecentItem)o;
        if (this != ri && this.timestamp != ri.timestamp) {
            result = this.timestamp < ri.timestamp ? -1 : 1;
        }

        return result;
    }
}
