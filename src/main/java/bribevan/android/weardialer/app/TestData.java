/*
 * Builds in-memory mock contacts, favorites and recent calls for the dialer. Each list is created
 * on its first request and kept in a static field, so every later call returns that same list
 * object. Contacts are assembled through overloads that all funnel into one builder taking up to
 * three phones. Recent entries pair an optional contact with a phone, a call-log type and a
 * timestamp in epoch milliseconds.
 */
package bribevan.android.weardialer.app;

import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import bribevan.android.weardialer.shared.model.ContactItem;
import bribevan.android.weardialer.shared.model.PhoneItem;
import bribevan.android.weardialer.shared.model.RecentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Test data for contact list
 *
 */
public class TestData {

    /**
     * Stays null until the first getContactData call fills it.
     */
    private static List<ContactItem> mData;

    private static List<ContactItem> mDataFavorites;

    private static List<RecentItem> mDataRecent;

    /**
     * Return mock data of contacts.
     */
    public static List<ContactItem> getContactData(){

        // The null check means the list is built only once, so changes a caller makes to the
        // returned list are seen by every later caller.
        if (mData == null){
            mData = new ArrayList<ContactItem>();

            // A null first name goes through the single-phone overload, which also passes a null
            // middle name, so no middle name is set.
            mData.add(constructContactItem(null, "Dece relax", false,
                    new PhoneItem("+420600000001", Phone.TYPE_HOME)));


            // Three phones need the full builder, so this call also supplies the middle name.
            mData.add(constructContactItem("Brandon", "Arborn","Jason John", false,
                    new PhoneItem("+420600000002", Phone.TYPE_HOME),
                    new PhoneItem("+420610111222", Phone.TYPE_MOBILE),
                    new PhoneItem("+420500111555", Phone.TYPE_CUSTOM)));

            // Two-phone overload: the middle name is null and the third phone slot is null, so the
            // list gets two entries.
            mData.add(constructContactItem("John", "Doe",false,
                    new PhoneItem("+420602123456", Phone.TYPE_WORK),
                    new PhoneItem("+420111123456", Phone.TYPE_ASSISTANT)));

            mData.add(constructContactItem("Ali", "Connors",true,
                    new PhoneItem("+420600000003", Phone.TYPE_MOBILE),
                    new PhoneItem("+420333123456", Phone.TYPE_HOME)));

            // Middle-name overload with one phone; the second and third phone slots are filled
            // with null and skipped.
            mData.add(constructContactItem("Jane", "Novak","Moe", false,
                    new PhoneItem("+610000004", Phone.TYPE_MOBILE)));

            mData.add(constructContactItem("Pete", "Bonamico", false,
                    new PhoneItem("510000005", Phone.TYPE_OTHER),
                    new PhoneItem("+420777123456", Phone.TYPE_FAX_HOME)));

            mData.add(constructContactItem("Carol", "Young", false,
                    new PhoneItem("124000006", Phone.TYPE_CUSTOM)));
            
        }

        return mData;
    }

    /**
     * Prepare FAVORITES contacts.
     */
    public static List<ContactItem> getFavoriteData(){
        // Favorites build new ContactItem objects rather than reusing those from getContactData,
        // so matching entries in the two lists are separate instances.
        if (mDataFavorites == null){
            mDataFavorites = new ArrayList<ContactItem>();



            mDataFavorites.add(constructContactItem("Brandon", "Arborn","Jason John", false,
                    new PhoneItem("+420600000002", Phone.TYPE_HOME),
                    new PhoneItem("+420610111222", Phone.TYPE_MOBILE),
                    new PhoneItem("+420500111555", Phone.TYPE_CUSTOM)));

            mDataFavorites.add(constructContactItem("Ali", "Connors",true,
                    new PhoneItem("+420600000003", Phone.TYPE_MOBILE),
                    new PhoneItem("+420333123456", Phone.TYPE_HOME)));

            mDataFavorites.add(constructContactItem("Jane", "Novak","Moe", false,
                    new PhoneItem("+610000004", Phone.TYPE_MOBILE)));


        }
        return mDataFavorites;
    }

    /**
     * Prepare RECENT calls for contacts.
     */
    public static List<RecentItem> getRecentData(){

        if (mDataRecent == null){
            mDataRecent = new ArrayList<RecentItem>();

            // The one-argument PhoneItem carries no phone type. These numbers match Ali's mobile
            // and Brandon's home, but the entries that use them have a null contact.
            PhoneItem phoneItemUnknown = new PhoneItem("+420600000003");
            PhoneItem phoneUnknown = new PhoneItem("+420600000002");

            // Built directly rather than through constructContactItem, so no phone list is set on
            // these contacts.
            ContactItem ciAli = new ContactItem("Ali", "Connors",true);
            PhoneItem phoneAli = new PhoneItem("+420600000003", Phone.TYPE_MOBILE);

            ContactItem ciBrandon = new ContactItem("Brandon", "Arborn",false);
            ciBrandon.setMiddleName("Jason John");
            PhoneItem phoneBrandonHome = new PhoneItem("+420600000002", Phone.TYPE_HOME);
            PhoneItem phoneBrandonMobile = new PhoneItem("+420610111222", Phone.TYPE_MOBILE);


            // Entries are not in time order: the Ali missed call (1476449894000) is added after
            // two older Brandon calls. A consumer that needs chronological order must sort the
            // list itself.
            mDataRecent.add(new RecentItem(null, phoneUnknown,
                    CallLog.Calls.INCOMING_TYPE, 1476453614000l));

            mDataRecent.add(new RecentItem(ciBrandon, phoneBrandonHome,
                    CallLog.Calls.INCOMING_TYPE, 1476432065000l));

            mDataRecent.add(new RecentItem(ciBrandon, phoneBrandonMobile,
                    CallLog.Calls.INCOMING_TYPE, 1476428534000l));

            mDataRecent.add(new RecentItem(ciAli, phoneAli,
                    CallLog.Calls.MISSED_TYPE, 1476449894000l));

            mDataRecent.add(new RecentItem(null, phoneItemUnknown,
                    CallLog.Calls.OUTGOING_TYPE, 1476382334000l));


            mDataRecent.add(new RecentItem(null, phoneItemUnknown,
                    CallLog.Calls.MISSED_TYPE, 1476356414000l));

            mDataRecent.add(new RecentItem(null, phoneUnknown,
                    CallLog.Calls.OUTGOING_TYPE, 1473836534000l));




        }
        return mDataRecent;
    }


    /**
     * The shorter overloads only fill the missing middle name and phones with null before calling
     * the full builder.
     */
    private static ContactItem constructContactItem(String firstName, String surname, boolean hasImage,
                                                    PhoneItem phone1){
        return constructContactItem(firstName, surname, null, hasImage, phone1, null, null);
    }

    private static ContactItem constructContactItem(String firstName, String surname, boolean hasImage,
                                                    PhoneItem phone1, PhoneItem phone2){
        return constructContactItem(firstName, surname, null, hasImage, phone1, phone2, null);
    }

    /**
     * @param middleName The middle name
     */
    private static ContactItem constructContactItem(String firstName, String surname,  String middleName, boolean hasImage,
                                                    PhoneItem phone1){
        return constructContactItem(firstName, surname, middleName, hasImage, phone1, null, null);
    }

    /**
     * @param middleName The middle name
     */
    private static ContactItem constructContactItem(String firstName, String surname,  String middleName, boolean hasImage,
                                                    PhoneItem phone1, PhoneItem phone2, PhoneItem phone3){
        // A fresh list is made for each contact, so contacts never share a phone list.
        List<PhoneItem> phoneList = new ArrayList<PhoneItem>();

        ContactItem contactItem = new ContactItem(firstName, surname,hasImage);
        // TextUtils.isEmpty treats null and "" alike, so an empty middle name is never set.
        if (!TextUtils.isEmpty(middleName)){
            contactItem.setMiddleName(middleName);
        }
        // phone1 is added without a check, while phone2 and phone3 are added only when non-null.
        // The list therefore holds one to three entries, in argument order.
        phoneList.add(phone1);
        if (phone2 != null){
            phoneList.add(phone2);
        }
        if (phone3 != null){
            phoneList.add(phone3);
        }
        contactItem.setPhoneItemList(phoneList);
        return contactItem;
    }


}
