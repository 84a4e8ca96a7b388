/*
 * Reads contacts, call-log entries and contact photos through the Android content resolver, and
 * keeps an in-memory list of favourite contacts. A single shared instance comes from gi(), and
 * setContext must be called before any query, because every lookup goes through the stored
 * Context. getRecent turns each call-log row into a RecentItem. It finds the contact id from the
 * cached lookup URI or, when there is none, by scanning phone numbers with getContactId, then
 * loads only the name through getContact with contactOnly set. getContact otherwise returns the
 * contact with phone numbers and a photo from getContactPhoto. Favourites are matched by contact
 * id, ignoring case.
 */
package bribevan.android.weardialer.shared.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import bribevan.android.weardialer.shared.Const;
import bribevan.android.weardialer.shared.model.ContactItem;
import bribevan.android.weardialer.shared.model.ImageItem;
import bribevan.android.weardialer.shared.model.PhoneItem;
import bribevan.android.weardialer.shared.model.RecentItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactManager {
    private static final String TAG = "HD_WD ContactManager";
    private static ContactManager instance = null;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static ContactManager gi() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    /**
     * Set by setContext; every query takes its content resolver from here, so it must be set
     * before any lookup.
     */
    Context mContext;

    /**
     * Favourites are held only in memory; setFavoritesContactList can replace this list, and
     * getFavoritesContactList hands out this same object.
     */
    private List<ContactItem> mFavoritesContactList = new ArrayList<>();

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Parses a numeric contact id. Null, empty or non-numeric input returns
     * Const.INVALID_OR_DEFAULT_VAL, and a parse failure is logged.
     */
    public int getId(String id) {
        int retId = Const.INVALID_OR_DEFAULT_VAL;
        if (!TextUtils.isEmpty(id)) {
            try {
                retId = Integer.parseInt(id);
            } catch (Exception ex) {
                Log.e(TAG, "getContactId()>Error: " + ex.getMessage());
            }
        }
        return retId;
    }

    public ContactItem getContact(String contactId) {
        return getContact(contactId, false);
    }

    /**
     * Looks up the contact's structured-name row, or failing that the display name on its first
     * phone row. With contactOnly false it also collects every phone number with its type and the
     * photo. Any exception is logged and whatever was built so far is returned, so null means
     * neither query matched or the failure came first.
     */
    public ContactItem getContact(final String contactId, boolean contactOnly) {
        ContactItem contactItem = null;
        try {
            ContentResolver cr = mContext.getContentResolver();
            String[] projection = {ContactsContract.Data.CONTACT_ID,
                    ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.StructuredName.PREFIX,
                    ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                    ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
                    ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                    ContactsContract.CommonDataKinds.StructuredName.SUFFIX};

            // Data holds one row per kind of data for a contact, so the MIME type filter keeps
            // only the name row; the id is bound as a selection argument.
            String where = ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "' AND " +
                    ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + "=?";

            String[] selectionArgs = {contactId};
            String sortOrder = null;
            Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, projection, where, selectionArgs, sortOrder);
            // Only the first matching name row is used.
            if (cursor.moveToFirst()) {
                String prefix, displayName, first, middle, sureName, suffix;
                prefix = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX));
                suffix = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.SUFFIX));
                displayName = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
                first = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                middle = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
                sureName = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));

                // With no family name stored, the display name becomes the surname if it is at
                // least as long as the given and middle names together, and the other parts are
                // cleared. Example: display name "Madonna" (7) with given name "Madonna" (7) and
                // no middle name gives surname "Madonna" and an empty given name. Prefix and
                // suffix lengths are measured but play no part in the test.
                if (TextUtils.isEmpty(sureName) && !TextUtils.isEmpty(displayName)) {
                    int displayNameLength = 0, prefixLength = 0, middleLength = 0, firstLength = 0, suffixLength = 0;
                    displayNameLength = displayName.length();
                    if (!TextUtils.isEmpty(prefix)) prefixLength = prefix.length();
                    if (!TextUtils.isEmpty(middle)) middleLength = middle.length();
                    if (!TextUtils.isEmpty(first)) firstLength = first.length();
                    if (!TextUtils.isEmpty(suffix)) suffixLength = suffix.length();
                    if (displayNameLength >= middleLength + firstLength) {
                        sureName = displayName;
                        first = middle = suffix = prefix = "";
                    }
                }

                contactItem = new ContactItem(first, sureName, middle);
                contactItem.setContactId(contactId);
            } else {
                // try contact info
                String where1 = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?";
                Cursor displayNameCursor = cr.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, where1, selectionArgs, null);
                if (displayNameCursor.moveToFirst()) {
                    int nameIndex = displayNameCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    String contactName = displayNameCursor.getString(nameIndex);
                    // A phone row carries only the whole display name, so it goes into the second
                    // name field and the first stays null.
                    contactItem = new ContactItem(null, contactName);
                    contactItem.setContactId(contactId);
                }
                displayNameCursor.close();
            }
            cursor.close();

            //Phone
            if (!contactOnly && contactItem != null) {
                Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                while (phones.moveToNext()) {
                    String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    int type = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    contactItem.getPhoneItemList().add(new PhoneItem(number, type));
                }
                phones.close();

                //Photo
                Bitmap image = getContactPhoto(getId(contactId));
                if (image != null) {
                    contactItem.setPhoto(image);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getContact()>Error: " + e.getMessage());
        }
        return contactItem;
    }

    /**
     * Scans phone rows in order and returns the CONTACT_ID of the first one whose number
     * Util.isPhoneNumberSame reports equal to phone, or null when none matches. The cost grows
     * with the total number of phone rows and is paid for each call-log entry that has no cached
     * lookup URI.
     */
    private String getContactId(String phone) {
        ContentResolver cr = mContext.getContentResolver();
        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, null);
        String contactId = null;
        while (phones.moveToNext()) {
            String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            if (Util.isPhoneNumberSame(number, phone)) {
                contactId = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                break;
            }
        }
        phones.close();
        return contactId;
    }

    /**
     * Returns at most top call-log entries, newest first by DATE. A top of zero or below, or
     * exactly Const.INVALID_OR_DEFAULT_VAL, raises the cap to 10000000.
     */
    public List<RecentItem> getRecent(int top) {
        ContentResolver cr = mContext.getContentResolver();
        List<RecentItem> recentData = new ArrayList<>();

        String strOrder = CallLog.Calls.DATE + " DESC";
        Uri callUri = Uri.parse("content://call_log/calls");
        Cursor cursor = cr.query(callUri, null, null, null, strOrder);
        int count = 0;
        int max = (top == Const.INVALID_OR_DEFAULT_VAL || top <= 0) ? 10000000 : top;

        // The cursor is closed on every way out: the end of the rows, the cap or an error.
        try {
            while (cursor.moveToNext()) {
                String callNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                String callNumberType = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE));
                String callName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                String callDate = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
                String callType = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
                String lookupUri = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_LOOKUP_URI));

                // The cap is checked after the columns are read, so with max 5 the sixth row is
                // read and then dropped before any contact lookup.
                if (count >= max) {
                    break;
                }

                ContactItem contactItem = null;
                String contactId = null;
                // The last path segment of the cached lookup URI is taken as the contact id. A
                // segment that does not parse as an int gives a null id, and the number-based scan
                // is not tried in that case.
                if (!TextUtils.isEmpty(lookupUri)) {
                    Uri uri = Uri.parse(lookupUri);
                    contactId = uri.getLastPathSegment();
                    if (!Util.tryParseInt(contactId)) contactId = null;
                } else {
                    contactId = getContactId(callNumber);
                }
                // A row with no resolved id keeps a null contact in its RecentItem, leaving only
                // the number.
                if (!TextUtils.isEmpty(contactId)) {
                    contactItem = getContact(contactId, true);
                }

                PhoneItem phoneItem;
                // The cached number type is used only when it parses as an int; otherwise the
                // PhoneItem is built from the number alone.
                if (Util.tryParseInt(callNumberType)) {
                    int numberType = Integer.parseInt(callNumberType);
                    phoneItem = new PhoneItem(callNumber, numberType);
                } else {
                    phoneItem = new PhoneItem(callNumber);
                }

                // Call type and date keep Const.INVALID_OR_DEFAULT_VAL when the column does not
                // parse. DATE is milliseconds since the epoch.
                int type = Const.INVALID_OR_DEFAULT_VAL;
                if (Util.tryParseInt(callType)) {
                    type = Integer.parseInt(callType);
                }
                long dateTime = Const.INVALID_OR_DEFAULT_VAL;
                if (Util.tryParseLong(callDate)) {
                    dateTime = Long.parseLong(callDate);
                }

                RecentItem ri = new RecentItem(contactItem, phoneItem, type, dateTime);
                recentData.add(ri);
                count++;
            }
        } finally {
            cursor.close();
        }

        return recentData;
    }

    /**
     * Adds ci only when no favourite already has the same contact id, so the list holds at most
     * one entry per id, ignoring case.
     */
    public void addFavorites(ContactItem ci) {
        if (!isFavouriteExists(ci)) {
            mFavoritesContactList.add(ci);
        }
    }

    /**
     * Linear scan that compares contact ids case-insensitively and stops at the first match.
     */
    public boolean isFavouriteExists(ContactItem ci) {
        boolean isExists = false;
        Iterator<ContactItem> it = mFavoritesContactList.listIterator();
        ContactItem item;
        while (it.hasNext()) {
            item = it.next();
            if (item.getContactId().equalsIgnoreCase(ci.getContactId())) {
                isExists = true;
                break;
            }
        }
        return isExists;
    }

    /**
     * Removes every favourite with a matching id, using the iterator's remove so the loop can keep
     * going over the same list.
     */
    public void deleteFavorites(ContactItem ci) {
        Iterator<ContactItem> it = mFavoritesContactList.listIterator();
        ContactItem item;
        while (it.hasNext()) {
            item = it.next();
            if (item.getContactId().equalsIgnoreCase(ci.getContactId())) {
                it.remove();
            }
        }
    }

    /**
     * Queries the contact's photo sub-directory and builds an ImageItem from the first row: the
     * photo URI, the row _ID, and the display name as caption. Returns null when the query gives
     * no cursor or no rows, or throws. A non-numeric contactId becomes
     * Const.INVALID_OR_DEFAULT_VAL through getId.
     */
    public ImageItem getImageItem(String contactId) {
        ImageItem imageItem = null;
        try {
            int id = getId(contactId);
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
            Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

            Cursor cursor = mContext.getContentResolver().query(photoUri,
                    null, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                if (cursor.moveToFirst()) {
                    String imgUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.PHOTO_URI));
                    String idAsString = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                    String caption = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    imageItem = new ImageItem(contactId, idAsString, imgUri);
                    imageItem.setName(caption);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception ex) {
            Log.e(TAG, "getImageItem()>Error: " + ex.getMessage());
        }
        return imageItem;
    }

    /**
     * Decodes the contact's photo stream into a Bitmap. Returns null when the resolver yields no
     * stream, or after any error, which is logged.
     */
    public Bitmap getContactPhoto(int contactId) {
        Bitmap bitmap = null;
        try {
            ContentResolver cr = mContext.getContentResolver();
            Uri contactPhotoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            InputStream photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(cr, contactPhotoUri);
            if (photoDataStream != null) {
                bitmap = BitmapFactory.decodeStream(photoDataStream);
            }
        } catch (Exception ex) {
            Log.e(TAG, "getContactPhoto>Error: " + ex.getMessage());
        }
        return bitmap;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers show up in the manager.
     */
    public List<ContactItem> getFavoritesContactList() {
        return mFavoritesContactList;
    }

    /**
     * Empties the current list in place and returns it; the null check matters only after
     * setFavoritesContactList was given null.
     */
    public List<ContactItem> clearFavoriteContactList() {
        if (mFavoritesContactList != null) {
            mFavoritesContactList.clear();
        }
        return mFavoritesContactList;
    }

    /**
     * Replaces the list object itself, so later calls to addFavorites and deleteFavorites work on
     * the given list.
     */
    public void setFavoritesContactList(List<ContactItem> mFavoritesContactList) {
        this.mFavoritesContactList = mFavoritesContactList;
    }
}
