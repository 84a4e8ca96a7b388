package bribevan.android.weardialer.app.model.db;

import android.text.TextUtils;

import com.orm.SugarRecord;

import bribevan.android.weardialer.shared.model.ContactItem;
import bribevan.android.weardialer.shared.model.PhoneItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The last synced state of a contact (column CONTACT_ID); its phones are SncPhoneItem rows with
 * PARENT_ID = contactId. dirty (column DIRTY) is 1 until the watch has acknowledged it.
 */
public class SncContactItem extends SugarRecord {

    private String contactId;
    private String displayName;
    private String name;
    private String sureName;
    private String middleName;
    private boolean hasContactImage;
    private int dirty;

    public SncContactItem() {
    }

    public SncContactItem(String contactId, String displayName) {
        this.contactId = contactId;
        this.displayName = displayName;
    }

    /**
     * True when the contact's names, image flag or phones (number and type, in any order) differ
     * from the synced ones, or when the contact could not be read.
     */
    public boolean needUpdate(ContactItem ci) {
        if (ci == null || !TextUtils.equals(name, ci.getName()) || !TextUtils.equals(sureName, ci.getSureName())
                || !TextUtils.equals(middleName, ci.getMiddleName()) || !TextUtils.equals(displayName, ci.getDisplayName())
                || hasContactImage != ci.hasContactImage()) {
            return true;
        }
        List<String> stored = new ArrayList<>();
        for (SncPhoneItem phone : SncPhoneItem.find(SncPhoneItem.class, "PARENT_ID = ?", contactId)) {
            stored.add(phone.getType() + ":" + phone.getNumber());
        }
        List<String> current = new ArrayList<>();
        if (ci.getPhoneItemList() != null) {
            for (PhoneItem phone : ci.getPhoneItemList()) {
                current.add(phone.getType() + ":" + phone.getPhoneNumber());
            }
        }
        Collections.sort(stored);
        Collections.sort(current);
        return !stored.equals(current);
    }

    public String getContactId() {
        return contactId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSureName(String sureName) {
        this.sureName = sureName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setHasContactImage(boolean hasContactImage) {
        this.hasContactImage = hasContactImage;
    }

    public void setDirty(int dirty) {
        this.dirty = dirty;
    }
}
