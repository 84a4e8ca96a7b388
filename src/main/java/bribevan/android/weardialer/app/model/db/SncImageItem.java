package bribevan.android.weardialer.app.model.db;

import android.text.TextUtils;

import com.orm.SugarRecord;

/**
 * The last synced photo of a contact (column CONTACT_ID). dirty (column DIRTY) is 1 until the
 * watch has acknowledged it.
 */
public class SncImageItem extends SugarRecord {

    private String contactId;
    private String imageId;
    private String uri;
    private int dirty;

    public SncImageItem() {
    }

    public SncImageItem(String contactId, String imageId, String uri) {
        this.contactId = contactId;
        this.imageId = imageId;
        this.uri = uri;
    }

    /**
     * True when the contact's current photo Uri differs from the synced one.
     */
    public boolean needUpdate(String uri) {
        return !TextUtils.equals(this.uri, uri);
    }

    public String getContactId() {
        return contactId;
    }

    public String getImageId() {
        return imageId;
    }

    public String getUri() {
        return uri;
    }

    public void setDirty(int dirty) {
        this.dirty = dirty;
    }
}
