package bribevan.android.weardialer.app.model.db;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import bribevan.android.weardialer.shared.model.ContactItem;

/**
 * A favourite contact, stored by contact id (column CONTACT_ID). The ContactItem is kept in
 * memory only; callCount counts the calls made to it from the watch.
 */
public class FavoriteItem extends SugarRecord {

    private String contactId;
    private int callCount;

    @Ignore
    private ContactItem contactItem;

    public FavoriteItem() {
    }

    public FavoriteItem(String contactId, ContactItem contactItem) {
        this.contactId = contactId;
        this.contactItem = contactItem;
    }

    public String getContactId() {
        return contactId;
    }

    public ContactItem getContactItem() {
        return contactItem;
    }

    public int getCallCount() {
        return callCount;
    }

    public void setCallCount(int callCount) {
        this.callCount = callCount;
    }
}
