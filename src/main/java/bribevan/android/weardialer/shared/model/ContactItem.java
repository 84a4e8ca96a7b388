/*
 * Models a contact with name parts, phone numbers and image info, built from JSON (short
 * @SerializedName keys on @Expose fields) or from the name constructors, which also draw a random
 * id from the base class. Derived strings combine surname, middle name and name in different
 * orders and cases: getFullName feeds getTag and the display-name fallback, getFirstName feeds
 * hasSureNameOnly, and getInitials feeds hasInitials. Contacts sort by surname alone.
 */
package bribevan.android.weardialer.shared.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactItem extends BaseModelItem{

    @Expose
    @SerializedName(value = "cid")
    private String contactId;

    @Expose
    @SerializedName(value = "dn")
    private String displayName;

    @Expose
    @SerializedName(value = "n")
    private String name;

    @Expose
    @SerializedName(value = "sn")
    private String sureName;

    @Expose
    @SerializedName(value = "mn")
    private String middleName;

    private Bitmap photo;

    @Expose
    @SerializedName(value = "pl")
    private List<PhoneItem> phoneItemList;

    @Expose
    @SerializedName(value = "dnu")
    private String dialedNumber;

    @Expose
    @SerializedName(value = "hci")
    protected boolean hasContactImage;

    @Expose
    @SerializedName(value = "cifn")
    private String contactImageFileName;

    /**
     * Unlike the other constructors it does not call setRandomId, so id stays 0 unless a
     * deserializer fills it.
     */
    public ContactItem () {
        this.phoneItemList = new ArrayList<>();
    }
    public ContactItem(final String displayName) {
        this.phoneItemList = new ArrayList<>();
        this.displayName = displayName;
        hasContactImage = false;
        setRandomId();
    }

    public ContactItem(final String name, final String sureName) {
        this.phoneItemList = new ArrayList<>();
        this.name = name;
        this.sureName = sureName;
        hasContactImage = false;
        setRandomId();
    }

    public ContactItem(final String name, final String sureName, final String middleName) {
        this.phoneItemList = new ArrayList<>();
        this.name = name;
        this.sureName = sureName;
        this.middleName = middleName;
        hasContactImage = false;
        setRandomId();
    }

    public ContactItem(final String name, final String sureName, boolean hasContactImage) {
        this.phoneItemList = new ArrayList<>();
        this.name = name;
        this.sureName = sureName;
        this.hasContactImage = hasContactImage;
        setRandomId();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSureName() {
        return sureName;
    }

    public void setSureName(String sureName) {
        this.sureName = sureName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    /**
     * True when neither middle name nor name is set, whatever the surname holds.
     */
    public boolean hasSureNameOnly() {
        return TextUtils.isEmpty(getFirstName());
    }

    public boolean hasInitials() {
        return !TextUtils.isEmpty(getInitials());
    }

    /**
     * Takes the first letter of surname, then of name, upper-cased, so "Smith" and "John" give
     * "SJ"; a part counts only when longer than one character, and null comes back when neither
     * qualifies, which makes hasInitials false.
     */
    public String getInitials() {
        String val = null;

        if (!TextUtils.isEmpty(sureName) && sureName.length() > 1) {
            val = sureName.substring(0, 1).toUpperCase();
        }

        if (!TextUtils.isEmpty(name) && name.length() > 1) {
            if (TextUtils.isEmpty(val)) {
                val = name.substring(0, 1).toUpperCase();
            } else {
                val = val + name.substring(0, 1).toUpperCase();
            }
        }

        return val;
    }

    /**
     * Orders upper-cased surname, middle name, then name, joined by spaces, so "Smith", "Paul",
     * "John" give "SMITH Paul John"; returns "" when all three are empty.
     */
    public String getFullName() {
        String fullName = "";
        if (!TextUtils.isEmpty(sureName)) {
             fullName = sureName.toUpperCase();
        }

        if (!TextUtils.isEmpty(middleName)){
            if (fullName.length() > 1) {
                fullName = fullName + " " + middleName;
            } else {
                fullName = middleName;
            }
        }

        if (!TextUtils.isEmpty(name)) {
            if (fullName.length() > 1) {
                fullName = fullName + " " + name;
            } else {
                fullName = name;
            }
        }

        return fullName;
    }

    /**
     * Orders name, middle initial, then upper-cased surname; when name and surname together exceed
     * 12 characters the name shrinks to its initial, so "Alexander" and "Smithson" (17) with
     * middle "James" give "A. J. SMITHSON", while "John" and "Smith" (9) give "John J. SMITH".
     */
    public String getContactDetailName() {

        String fullName = "";
        if (!TextUtils.isEmpty(name)){
            if (!TextUtils.isEmpty(sureName) && name.length() + sureName.length() > 12) {
                fullName = name.substring(0, 1).toUpperCase() + ".";
            } else {
                fullName = name;
            }
        }

        if (!TextUtils.isEmpty(middleName)){
            if (middleName.length() > 1) {
                if (fullName.length() > 1) {
                    fullName = fullName + " " + middleName.substring(0, 1).toUpperCase() + ".";
                } else {
                    fullName = middleName.substring(0, 1).toUpperCase() + ".";
                }
            }
        }

        if (!TextUtils.isEmpty(sureName)){
            if (fullName.length() > 1) {
                fullName = fullName + " " + sureName.toUpperCase();
            } else {
                fullName = sureName.toUpperCase();
            }
        }
        return fullName;
    }

    /**
     * Joins the parts in spoken order, so name "John", middle "Paul" and surname "Smith" give
     * "John Paul Smith".
     */
    public String getCallingName() {
        String fullName = "";

        if (!TextUtils.isEmpty(name)){
            fullName = name;
        }

        if (!TextUtils.isEmpty(middleName)){
            if (fullName.length() > 1) {
                fullName = fullName + " " + middleName;

            } else {
                fullName = middleName;
            }
        }

        if (!TextUtils.isEmpty(sureName)){
            if (fullName.length() > 1) {
                fullName = fullName + " " + sureName;
            } else {
                fullName = sureName.toUpperCase();
            }
        }

        return fullName;
    }

    /**
     * Joins middle name then name, so middle "Paul" and name "John" give "Paul John"; the result
     * is "" when both are missing, which is what hasSureNameOnly checks.
     */
    public String getFirstName() {
        String firstName = "";

        if (!TextUtils.isEmpty(middleName)){
            if (firstName.length() > 1) {
                firstName = firstName + " " + middleName;

            } else {
                firstName = middleName;
            }
        }

        if (!TextUtils.isEmpty(name)){
            if (firstName.length() > 1) {
                firstName = firstName + " " + name;
            } else {
                firstName = name;
            }
        }

        return firstName;
    }

    public boolean hasContactImage() {
        return this.hasContactImage;
    }

    /**
     * Joins the id with the lower-cased full name, spaces turned to underscores, so id 42 with
     * surname "Smith" and name "John" gives "42_smith_john"; with no name part set it is just
     * "42".
     */
    public String getTag() {
        String fullName = getFullName();
        String tag;
        if (!TextUtils.isEmpty(fullName)) {
            fullName = fullName.replace(" ", "_").toLowerCase();
            tag = String.valueOf(id) + "_" + fullName;
        } else {
            tag = String.valueOf(id);
        }

        return tag;
    }

    public List<PhoneItem> getPhoneItemList() {
        return phoneItemList;
    }

    public void setPhoneItemList(List<PhoneItem> phoneItemList) {
        this.phoneItemList = phoneItemList;
    }

    /**
     * With exactly one phone item, that item's number wins over the stored dialedNumber; otherwise
     * the stored value, possibly null, is returned.
     */
    public String getDialedNumber() {
        if (isSingleNumber()) {
            return phoneItemList.get(0).getPhoneNumber();
        } else {
            return dialedNumber;
        }
    }

    public void setDialedNumber(String dialedNumber) {
        this.dialedNumber = dialedNumber;
    }

    /**
     * False for a null list as well as for an empty list or several numbers.
     */
    public boolean isSingleNumber() {
        return this.phoneItemList != null && this.phoneItemList.size() == 1;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    /**
     * Fills an empty displayName from getFullName on the first read and keeps it, so later name
     * changes leave the display name as it was until setDisplayName is called.
     */
    public String getDisplayName() {

        if (TextUtils.isEmpty(this.displayName)) {
            this.displayName = this.getFullName();
        }

        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    /**
     * Also marks the contact as having an image.
     */
    public void setPhoto(Bitmap photo) {
        this.photo = photo;
        this.hasContactImage = true;
    }

    /**
     * Casts its argument, so a non-ContactItem throws ClassCastException; the same instance
     * returns 0 without building a collator.
     */
    @Override
    public int compareTo(Object o) {
        int result = 0;
        ContactItem ci = (ContactItem)o;

        if (this != ci) {
            // PRIMARY strength compares base letters only, so case and accents are ignored.
            // Contacts with the same surname compare as 0; a missing surname sorts as empty.
            Collator coll = Collator.getInstance(Locale.getDefault());
            coll.setStrength(Collator.PRIMARY);
            result = coll.compare(this.getSureName() == null ? "" : this.getSureName(),
                    ci.getSureName() == null ? "" : ci.getSureName());
        }

        return result;
    }

    public String getContactImageFileName() {
        return contactImageFileName;
    }

    /**
     * A null or empty name is ignored, leaving both the previous file name and hasContactImage
     * unchanged.
     */
    public void setContactImageFileName(String contactImageFileName) {
        if (!TextUtils.isEmpty(contactImageFileName)) {
            this.contactImageFileName = contactImageFileName;
            this.hasContactImage = true;
        }
    }
}
