/*
 * Keeps a local database copy of the phone's contacts and contact images in step with the device
 * address book, and reports the differences to registered listeners. Each start method runs on a
 * new thread. It reads the contacts provider, compares the result with the stored SncContactItem
 * or SncImageItem rows, rewrites changed rows flagged dirty, and hands listeners a list of per-id
 * states in which a null payload marks a removal. Favorites and recent calls are not stored; they
 * are fetched and passed straight on. Listeners acknowledge delivered ids through setProcessedIds
 * or setProcessedImagesIds, which clear the dirty flags and then fire the completion callback with
 * the tallies held in the two SncResult fields. setContext must be called before any sync, because
 * the worker threads use the stored context for every query.
 */
package bribevan.android.weardialer.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.pixplicity.easyprefs.library.Prefs;

import bribevan.android.weardialer.app.App;
import bribevan.android.weardialer.app.R;
import bribevan.android.weardialer.app.model.db.FavoriteItem;
import bribevan.android.weardialer.app.model.db.SncContactItem;
import bribevan.android.weardialer.app.model.db.SncImageItem;
import bribevan.android.weardialer.app.model.db.SncPhoneItem;
import bribevan.android.weardialer.shared.Const;
import bribevan.android.weardialer.shared.model.ContactItem;
import bribevan.android.weardialer.shared.model.ImageItem;
import bribevan.android.weardialer.shared.model.PhoneItem;
import bribevan.android.weardialer.shared.model.RecentItem;
import bribevan.android.weardialer.shared.model.SncImageState;
import bribevan.android.weardialer.shared.model.SncResult;
import bribevan.android.weardialer.shared.model.SncState;
import bribevan.android.weardialer.shared.util.ContactManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Obtained only through gi(); the private constructor prevents other instances, so every sync
 * thread and caller shares the same result objects and listener list.
 */
public class SncContactManager {

    String localTag = "SNC TIME";

    private static final String TAG = "HD_WD SncContactManager";
    private static SncContactManager instance;
    /**
     * In-memory list read and changed only by isContactExists and deleteContact; the sync paths
     * work on the database instead.
     */
    private List<SncContactItem> mContactList = new ArrayList<>();
    private Context mContext;
    /**
     * Tallies of the last contact sync (same, inserted, updated, deleted, error, plus an error
     * message when reading fails), passed to onSncCompleted.
     */
    private SncResult mContactSncResult = new SncResult();
    /**
     * Image counterpart, filled by startSyncImages and passed to onSncImagesCompleted.
     */
    private SncResult mImagesSncResult = new SncResult();

    /**
     * Listeners stay until removeOnSncEndListener. Registering the same one twice gives it every
     * callback twice.
     */
    public void setOnSncEndListener(OnSncEndListener listener) {
        // Created on first registration; until then mListeners is null, which is why each notify
        // loop checks for null first.
        if(mListeners == null)
            mListeners = new CopyOnWriteArrayList<OnSncEndListener>();

        mListeners.add(listener);
    }

    public void removeOnSncEndListener(OnSncEndListener listener) {
        // A listener that was never added is ignored; after a duplicate registration one call
        // removes only one copy.
        if(mListeners != null)
            mListeners.remove(listener);
    }

    public SncResult getContactSncResult() {
        // Returns the live field, which clear() resets in place, so a caller holding it sees the
        // next sync's counts.
        return mContactSncResult;
    }

    public SncResult getImagesSncResult() {
        return mImagesSncResult;
    }

    // The sync threads walk the listeners while a service may add or remove itself.
    private List<OnSncEndListener> mListeners;

    public interface OnSncEndListener {
        public void onSncCursorPhoneCompleted(List<SncState> lastSncState);
        public void onSncCursorRecentCompleted(List<RecentItem> lastRecent);
        public void onSncFavoritesCompleted(List<String> lastFavoritesIdList);
        public void onSncCursorImagesCompleted(List<SncImageState> lastSncState);
        public void onSncCompleted(SncResult syncResult);
        public void onSncImagesCompleted(SncResult syncResult);
        /**
         * dataKind is one of Const.DATA_SNC_CONTACT, _FAVORITE, _RECENT and _IMAGES.
         */
        public void onClearedDataFor(int dataKind);
        public void onDeleteAll();
    }

    public static SncContactManager gi() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new SncContactManager();
        }
        return instance;
    }

    private SncContactManager() {
    }

    /**
     * Needed before any start method: the worker threads hand it to ContactManager and use it for
     * the content resolver and string resources.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    private void clear() {
        // Both objects are reset together, so starting a contact sync also zeroes the image
        // tallies, and the reverse.
        mContactSncResult.clear();
        mImagesSncResult.clear();
    }

    public void startSyncRecent(){
        Log.d(TAG, "startSyncRecent()");
        // The lookup runs on its own thread, so listeners are called from that thread, not from
        // the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContactManager.gi().setContext(mContext);

                Log.d(TAG, "startSyncRecent() from thread");
                // The history length comes from preferences, falling back to
                // Const.DEFAULT_RECENT_HISTORY_SIZE when unset.
                final int recentSize = Prefs.getInt("KEY_CONFIG_RECENT_HISTORY_SIZE", Const.DEFAULT_RECENT_HISTORY_SIZE);
                List<RecentItem> recentData = ContactManager.gi().getRecent(recentSize);
                Log.d(TAG, "startSyncRecent() after getRecent() recentSize from prefs:" + recentSize);
                // A null result is only logged and no listener is called; an empty list is still
                // delivered.
                if (recentData != null) {
                    Log.d(TAG, "startSyncRecent() count of recent items:" + recentData.size());
                    if (mListeners != null) {
                        for (OnSncEndListener listener : mListeners) {
                            listener.onSncCursorRecentCompleted(recentData);
                        }
                    }
                } else {
                    Log.e(TAG, "startSyncRecent() recentData is null");
                }
            }
        }).start();
    }

    public void startSyncImages() {
        Log.d(TAG, "startSyncImages()");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Counts images whose contact id is empty; it becomes the error tally of the image
                // result.
                int imgWithError = 0;
                clear();
                Log.d(TAG, "startSyncImages() from thread");
                ContactManager.gi().setContext(mContext);
                Cursor phones = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,null,null,  "display_name ASC");
                List<ContactItem> allContactList = new ArrayList<ContactItem>();
                List<ImageItem> data = new ArrayList<>();

                int nameIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int contactIdIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);

                // The Phone table has one row per phone number, sorted by display name, so a
                // contact with two numbers appears twice; the existence check keeps only the first
                // row for each contact id.
                while (phones.moveToNext())
                {
                    String name = phones.getString(nameIndex);
                    String localId = phones.getString(contactIdIndex);

                    ContactItem ci = new ContactItem(name);
                    ci.setContactId(localId);

                    if(!isContactItemExists(allContactList, localId)) {
                        allContactList.add(ci);
                    }
                }
                phones.close();

                // When the cursor yields no contacts, nothing is compared and no listener is
                // called in this run.
                if(allContactList != null && allContactList.size() > 0) {
                    List<SncImageState> sncImageStateList = new ArrayList<SncImageState>();
                    Log.d(TAG, "startSyncImages() count of contacts items:" + allContactList.size());

                    for (ContactItem contactItem : allContactList) {
                        // Contacts for which ContactManager returns no image are left out, so a
                        // stored image whose contact lost its picture is treated as deleted in the
                        // reverse pass.
                        ImageItem imageItem = ContactManager.gi().getImageItem(contactItem.getContactId());
                        if(imageItem != null) {
                            data.add(imageItem);
                        }
                    }

                    // Snapshot of every stored image row, compared with the fresh list in both
                    // directions.
                    List<SncImageItem> sncData =  SncImageItem.listAll(SncImageItem.class);

                    // If no contact has an image, both comparison loops are skipped, so stored
                    // rows are neither updated nor removed; the dirty rows are still reported
                    // below.
                    if (sncData != null && data != null && data.size() > 0) {

                        for (ImageItem datItem : data) {
                            String id = datItem.getContactId();

                            if (TextUtils.isEmpty(id)) {
                                Log.d(TAG, "startSyncImages() id is empty");
                                imgWithError++;
                                continue;
                            }

                            // Ids match case-insensitively. Example: stored ids 4 and 9, fresh ids
                            // 4 and 11 with 4 unchanged, gives same 1 and inserted 1 for 11; the
                            // reverse pass then deletes 9.
                            if (isSncImageItemExists(sncData, id)) {
                                SncImageItem sncItem = getSncImageItem(sncData, id);
                                // needUpdate receives the new image uri. On a change every row for
                                // the id is deleted before one fresh dirty row is inserted, so one
                                // row per contact id remains.
                                if (sncItem.needUpdate(datItem.getUri())) {
                                    Log.d(TAG, "startSyncImages() datItem UPDATE needed: " + id);

                                    // A result of -1 counts as failure and is only logged; the
                                    // insert below runs either way.
                                    int deleted = SncImageItem.deleteAll(SncImageItem.class, "CONTACT_ID = ?", String.valueOf(id));
                                    if(deleted != -1) {
                                        Log.d(TAG, "startSyncImages() item deleted for id " + id + " processed successfully");
                                    } else {
                                        Log.e(TAG, "startSyncImages() DELETE for id " + id + " failed");
                                    }

                                    insertImageItem(datItem, id);
                                    sncImageStateList.add(new SncImageState(id, datItem));

                                    mImagesSncResult.incrementUpdated();
                                } else {
                                    Log.d(TAG, "startSyncImages() datItem NO NEED to be updated: " + datItem.getName());
                                    mImagesSncResult.incrementSame();
                                }
                            } else {
                                Log.d(TAG, "startSyncImages() datItem is need to be INSERTED: " + datItem.getName() + " contactId:" + datItem.getContactId());

                                // Counted whether or not the save succeeds, since insertImageItem
                                // only logs failures.
                                mImagesSncResult.incrementInserted();
                                insertImageItem(datItem, id);
                                sncImageStateList.add(new SncImageState(id, datItem));
                            }
                        }

                        // Reverse pass: a stored row whose contact id is missing from the fresh
                        // images is removed and reported with a null image.
                        for (SncImageItem sncItem : sncData) {
                            final String id = sncItem.getContactId();
                            if(!isImageItemExists(data, id)) {
                                Log.d(TAG, "startSyncImages() datItem delete from snc item because no longer in contacts images: " + sncItem.getUri());

                                int deleted = SncImageItem.deleteAll(SncImageItem.class, "CONTACT_ID = ?", String.valueOf(id));
                                if(deleted != -1) {
                                    Log.d(TAG, "startSyncImages() item deleted for id " + id + " processed successfully");
                                } else {
                                    Log.e(TAG, "startSyncImages() DELETE for id " + id + " failed");
                                }

                                sncImageStateList.add(new SncImageState(id, null));
                                mImagesSncResult.incrementDeleted();
                            }
                        }
                    } else {
                        Log.d(TAG, "startSyncImages() images are null");
                    }
                    mImagesSncResult.setError(imgWithError);

                    Log.d(TAG, "startSyncImages() lastSame:"+mImagesSncResult.getSame()+ ",  data lastInserted:" + mImagesSncResult.getInserted()+ ", lastUpdated:" +
                            mImagesSncResult.getUpdated() + ", lastDeleted:" +mImagesSncResult.getDeleted()+", withError:" + mImagesSncResult.getError());


                    // Every image record still marked dirty is reported. Records not yet
                    // acknowledged through setProcessedImagesIds are therefore sent again; ids
                    // this run already reported are skipped, so each image is sent once.
                    List<SncImageItem> dataToSnc = SncImageItem.find(SncImageItem.class, "DIRTY = ?",  String.valueOf(Const.DIRTY_STATE_TO_PROCESS));

                    if (dataToSnc != null) {
                        for (SncImageItem item : dataToSnc) {
                            if (isSncImageStateExists(sncImageStateList, item.getContactId())) {
                                continue;
                            }

                            // Rebuilt from the stored columns, because no fresh ImageItem exists
                            // for dirty ids untouched in this run.
                            ImageItem imageItem = new ImageItem(item.getContactId(), item.getImageId(), item.getUri());
                            sncImageStateList.add(new SncImageState(item.getContactId(), imageItem));
                            Log.d(TAG, "startSyncImages() add all non processed item for id:" + item.getContactId() + ", uri:" + item.getUri() );
                        }
                    }

                    // Completion is not signalled here; callSncImagesEnd runs only when
                    // setProcessedImagesIds is called.
                    if (mListeners != null) {
                        for (OnSncEndListener listener : mListeners) {
                            listener.onSncCursorImagesCompleted(sncImageStateList);
                        }
                    }
                } else {
                    Log.d(TAG, "startSyncImages() allContactList is null or 0");
                }
            }
        }).start();
    }

    /**
     * Saves a new image row flagged DIRTY_STATE_TO_PROCESS, so it stays in the resend set until
     * setProcessedImagesIds clears the flag; a save result of -1 is only logged.
     */
    private void insertImageItem(ImageItem datItem, String id) {
        SncImageItem itemToSave = new SncImageItem(id, datItem.getImageId(), datItem.getUri());
        itemToSave.setDirty(Const.DIRTY_STATE_TO_PROCESS);
        long internalId = itemToSave.save();
        if(internalId != -1) {
            Log.d(TAG, "startSyncImages() item saved for id " + id + " processed successfully");
        } else {
            Log.e(TAG, "startSyncImages() item save for id " + id + " failed");
        }
    }

    public void startSyncFavorite(){
        Log.d(TAG, "startSyncFavorite()");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Favorites are not stored locally; the current ids go straight to listeners.
                ContactManager.gi().setContext(mContext);

                Log.d(TAG, "startSyncFavorite() from thread");
                List<ContactItem> favoritesData = ContactManager.gi().getFavoritesContactList();
                Log.d(TAG, "startSyncFavorite() after getFavoritesContactList()");
                // A null or empty result is sent as onClearedDataFor(DATA_SNC_FAVORITE) rather
                // than as an empty id list.
                if (favoritesData != null && favoritesData.size() > 0) {
                    Log.d(TAG, "startSyncFavorite() count of recent items:" + favoritesData.size());

                    List<String> idList = new ArrayList<String>();
                    for (ContactItem favorite : favoritesData) {
                        // Null entries are skipped; ids keep the order ContactManager returned
                        // them in.
                        if (favorite != null) {
                            idList.add(favorite.getContactId());
                        }
                    }
                    if (mListeners != null) {
                        for (OnSncEndListener listener : mListeners) {
                            listener.onSncFavoritesCompleted(idList);
                        }
                    }
                } else {
                    if (mListeners != null) {
                        for (OnSncEndListener listener : mListeners) {
                            listener.onClearedDataFor(Const.DATA_SNC_FAVORITE);
                        }
                    }
                    Log.d(TAG, "startSyncFavorite() favoritesData is null or 0 clear data on watches");
                }
            }
        }).start();
    }

    public void startContactSync(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContactManager.gi().setContext(mContext);
                clear();
                // Same cursor walk as in startSyncImages: one row per phone number, reduced to the
                // first row per contact id.
                Cursor phones = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,null,null,  "display_name ASC");
                List<ContactItem> data = new ArrayList<ContactItem>();

                int nameIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int contactIdIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);

                while (phones.moveToNext())
                {
                    String name = phones.getString(nameIndex);
                    String localId = phones.getString(contactIdIndex);
                    ContactItem ci = new ContactItem(name);
                    ci.setContactId(localId);

                    if(!isContactItemExists(data, localId)) {
                        data.add(ci);
                    }
                }
                phones.close();

                // Runs on this worker thread, so the database writes and listener callbacks in
                // resolveSync happen off the caller's thread.
                resolveSync(data);
            }
        }).start();
    }

    /**
     * Receives the ids a listener has delivered. Each dirty contact row whose id matches one of
     * them, ignoring case, goes back to DIRTY_STATE_NORMAL; rows left dirty are sent again by the
     * next contact sync. Example: dirty rows 3, 5 and 8 with the list [5, 8] leave only 3 dirty.
     */
    public void setProcessedIds(List<String> list) {
        List<SncContactItem> dataToSnc = SncContactItem.find(SncContactItem.class, "DIRTY = ?", String.valueOf(Const.DIRTY_STATE_TO_PROCESS));

        if(dataToSnc != null) {
            for (SncContactItem item : dataToSnc) {
                for (String id : list) {
                    // Rows with an empty id never match; the break stops at the first matching id,
                    // so each row is saved at most once.
                    if(!TextUtils.isEmpty(item.getContactId()) && item.getContactId().equalsIgnoreCase(id)) {
                        item.setDirty(Const.DIRTY_STATE_NORMAL);
                        long internalId = item.save();
                        if (internalId != -1) {
                            Log.d(TAG, "setProcessedIds() update dirty state of SncContactItem for id " + id + " processed successfully");
                        } else {
                            Log.d(TAG, "setProcessedIds() update dirty state of SncContactItem for id " + id + " failed");
                        }

                        break;
                    }
                }
            }
        }

        // Fires onSncCompleted with the current tallies even when no row matched; this is the
        // normal end of a contact sync that delivered states.
        callSncEnd();
    }

    /**
     * Image counterpart of setProcessedIds: clears the dirty flag of acknowledged image rows, then
     * fires onSncImagesCompleted through callSncImagesEnd.
     */
    public void setProcessedImagesIds(List<String> list) {
        List<SncImageItem> dataToSnc = SncImageItem.find(SncImageItem.class, "DIRTY = ?", String.valueOf(Const.DIRTY_STATE_TO_PROCESS));

        if(dataToSnc != null) {
            for (SncImageItem item : dataToSnc) {
                for (String id : list) {
                    if(!TextUtils.isEmpty(item.getContactId()) && item.getContactId().equalsIgnoreCase(id)) {
                        item.setDirty(Const.DIRTY_STATE_NORMAL);
                        long internalId = item.save();
                        if (internalId != -1) {
                            Log.d(TAG, "setProcessedImagesIds() update dirty state of SncImageItem for id " + id + " processed successfully");
                        } else {
                            Log.d(TAG, "setProcessedImagesIds() update dirty state of SncImageItem for id " + id + " failed");
                        }

                        break;
                    }
                }
            }
        }

        callSncImagesEnd();
    }

    public void deleteFavorites() {
        Log.d(TAG, "deleteFavorites()");

        // Removes every stored favorite row, then tells listeners the favorites are cleared.
        FavoriteItem.deleteAll(FavoriteItem.class);

        if (mListeners != null) {
            for (OnSncEndListener listener : mListeners) {
                listener.onClearedDataFor(Const.DATA_SNC_FAVORITE);
            }
        }
    }

    public void deleteImages() {
        Log.d(TAG, "deleteImages()");

        // Drops every image row, dirty or not, so the next startSyncImages inserts and reports
        // each image again.
        SncImageItem.deleteAll(SncImageItem.class);
        if (mListeners != null) {
            for (OnSncEndListener listener : mListeners) {
                listener.onClearedDataFor(Const.DATA_SNC_IMAGES);
            }
        }
    }

    /**
     * No table is touched here; recent items are not stored by this class, so only the listeners
     * are told.
     */
    public void deleteRecent() {
        Log.d(TAG, "deleteRecent()");

        if (mListeners != null) {
            for (OnSncEndListener listener : mListeners) {
                listener.onClearedDataFor(Const.DATA_SNC_RECENT);
            }
        }
    }

    public void deleteContacts() {
        Log.d(TAG, "deleteContacts()");

        // Phone rows first, then contact rows; afterwards the next contact sync sees every contact
        // as new and inserts it.
        SncPhoneItem.deleteAll(SncPhoneItem.class);
        SncContactItem.deleteAll(SncContactItem.class);
        if (mListeners != null) {
            for (OnSncEndListener listener : mListeners) {
                listener.onClearedDataFor(Const.DATA_SNC_CONTACT);
            }
        }
    }

    /**
     * Removes phone and contact rows only; image and favorite rows stay. The remaining row counts
     * are read back just for the log line.
     */
    public void deleteAll() {
        SncPhoneItem.deleteAll(SncPhoneItem.class);
        SncContactItem.deleteAll(SncContactItem.class);
        final int phoneRowsLeft = SncPhoneItem.listAll(SncPhoneItem.class).size();
        final int contactRowsLeft = SncContactItem.listAll(SncContactItem.class).size();

        if (mListeners != null) {
            for (OnSncEndListener listener : mListeners) {
                listener.onDeleteAll();
            }
        }

        Log.d(TAG, "deleteAll() contactSize: " + contactRowsLeft + ", phoneSize:" + phoneRowsLeft);
    }

    /**
     * Compares the fresh contact list with the stored rows. For each non-empty id the full contact
     * is loaded through ContactManager.getContact. A stored row that needUpdate reports as changed
     * is replaced, a missing one is inserted, and both are queued as JSON states. Stored ids
     * absent from the fresh list are deleted and queued with a null payload.
     */
    private void resolveSync(List<ContactItem> data) {

        Log.d(TAG, "resolveSync() size:" + (data != null? data.size():0));

        List<SncState> lastSncState = new ArrayList<SncState>();
        // Counts empty ids and failed contact inserts; insertContact returns the raised value.
        int withError = 0;
        if (data != null) {

            List<SncContactItem> sncData =  SncContactItem.listAll(SncContactItem.class);

            if (sncData != null) {
                for (ContactItem datItem : data) {
                    String id = datItem.getContactId();

                    if (TextUtils.isEmpty(id)) {
                        Log.d(TAG, "resolveSync() id is empty");
                        withError++;
                        continue;
                    }
                    // Loaded before the branch, so an unchanged contact still costs one provider
                    // lookup.
                    ContactItem filledContact = ContactManager.gi().getContact(id);

                    // Example: fresh ids 1, 2 and 3 against stored 2, 3 and 4, with 2 unchanged
                    // and 3 changed, gives same 1, updated 1 for 3, inserted 1 for 1, and the
                    // reverse pass deletes 4.
                    if (isSncItemExists(sncData, id)) {
                        SncContactItem sncItem = getSncItem(sncData, id);


                        if (sncItem.needUpdate(filledContact)) {
                            Log.d(TAG, "resolveSync() datItem UPDATE needed: " + id);
                            // The old contact and its phone rows are removed before reinserting,
                            // so a changed contact keeps no old numbers.
                            deleteContactData(id);
                            withError = insertContact(withError, id, filledContact);

                            // The state carries the freshly loaded contact, serialised with the
                            // app's Gson instance.
                            String json = App.getInstance().getGson().toJson(filledContact);

                            lastSncState.add(new SncState(id, json));

                            mContactSncResult.incrementUpdated();
                        } else {
                            Log.d(TAG, "resolveSync() datItem NO NEED to be Updated: " + id);
                            mContactSncResult.incrementSame();
                        }
                    } else {
                        Log.d(TAG, "resolveSync() datItem is need to be INSERTED: " + datItem.getDisplayName() + " contactId:" + id);

                        withError = insertContact(withError, id, filledContact);

                        String json = App.getInstance().getGson().toJson(filledContact);
                        lastSncState.add(new SncState(id, json));

                        mContactSncResult.incrementInserted();
                    }
                }


                // Reverse pass: each stored id missing from the fresh list loses its rows and is
                // reported with a null payload.
                for (SncContactItem sncItem : sncData) {
                    final String id = sncItem.getContactId();
                    if(!isContactItemExists(data, id)) {
                        Log.d(TAG, "resolveSync() datItem delete from snc item because no longer in contacts: " + sncItem.getContactId());

                        deleteContactData(id);

                        mContactSncResult.incrementDeleted();

                        lastSncState.add(new SncState(id, null));
                    }
                }
                mContactSncResult.setError(withError);

                // Adds still-dirty rows and notifies; completion is signalled from there only when
                // nothing is pending.
                fillJsonToSendToWatch(lastSncState);
            } else {
                Log.d(TAG, "resolveSync() sncData = null");
                // A null stored list ends the sync at once; only the error message is set before
                // onSncCompleted fires.
                mContactSncResult.setErrorMessage(mContext.getString(R.string.contact_snc_error_cursor_phone2));
                callSncEnd();
            }

        } else {
            Log.d(TAG, "resolveSync() data = null");
            mContactSncResult.setErrorMessage(mContext.getString(R.string.contact_snc_error_cursor_phone1));
            callSncEnd();
        }

        Log.d(TAG, "resolveSync() SAME:"+mContactSncResult.getSame()+ ",  data INSERTED:" + mContactSncResult.getInserted()+ ", UPDATED:" +
                mContactSncResult.getUpdated() + ", DELETED:" +mContactSncResult.getDeleted()+", ERROR:" + mContactSncResult.getError());
    }

    /**
     * Extends the run's states with every stored row still flagged dirty that this run did not
     * report, loading each contact again for its JSON. Example: states for ids 5 and 7 and dirty
     * rows 5 and 9 add 9, giving three states. A non-empty list goes to onSncCursorPhoneCompleted
     * and the sync waits for setProcessedIds; an empty one ends it through callSncEnd.
     */
    private void fillJsonToSendToWatch(List<SncState> lastSncState) {
        if(lastSncState != null) {
            Log.d(TAG, "fillJsonToSendToWatch() count of ready before added non snc items:" + lastSncState.size());

            List<SncContactItem> dataToSnc = SncContactItem.find(SncContactItem.class, "DIRTY = ?", String.valueOf(Const.DIRTY_STATE_TO_PROCESS));

            List<String> dataToAdd = new ArrayList<>();
            if(dataToSnc != null && lastSncState != null) {
                for (SncContactItem sncItem : dataToSnc) {
                    boolean exists = false;
                    for (SncState stateItem : lastSncState) {
                        // Ignores case; each dirty id is checked against the whole state list.
                        if (sncItem.getContactId().equalsIgnoreCase(stateItem.getId())) {
                            exists = true;
                            break;
                        }
                    }

                    if (!exists) {
                        dataToAdd.add(sncItem.getContactId());
                    }
                }
            }

            if(dataToAdd.size() > 0) {
                for (String id : dataToAdd) {
                    ContactItem filledContact = ContactManager.gi().getContact(id);

                    String json = App.getInstance().getGson().toJson(filledContact);
                    lastSncState.add(new SncState(id, json));

                    Log.d(TAG, "fillJsonToSendToWatch() from last snc id:" + id + ", json:" + json);
                }
            }

            Log.d(TAG, "fillJsonToSendToWatch() count of ready to snc:" + lastSncState.size());
            if(lastSncState.size() > 0) {
                if (mListeners != null) {
                    for (OnSncEndListener listener : mListeners) {
                        listener.onSncCursorPhoneCompleted(lastSncState);
                    }
                }
            } else {
                Log.d(TAG, "fillJsonToSendToWatch() nothing new to snc");
                callSncEnd();
            }
        } else {
            Log.e("HD_WD", "fillJsonToSendToWatch() snc state list is null");
            callSncEnd();
        }
    }

    /**
     * Removes phone rows whose PARENT_ID equals the id and contact rows whose CONTACT_ID equals
     * it. Any exception is logged and not rethrown, so one failing id does not stop the calling
     * loop.
     */
    public void deleteContactData(String id) {
        try {
            int deletedPhones =  SncPhoneItem.deleteAll(SncPhoneItem.class, "PARENT_ID = ?", String.valueOf(id));
            int deletedContact =  SncContactItem.deleteAll(SncContactItem.class, "CONTACT_ID = ?", String.valueOf(id));
            Log.d(TAG, "deleteContactData item for contactId:" + id + ", deletedContact:" + deletedContact + ",  deletedPhones:" + deletedPhones);
        } catch (Exception e) {
            Log.e("HD_WD", "deleteContactData delete failed e:" + e.getMessage());
        }
    }

    /**
     * Saves the contact row flagged dirty, then one phone row per number. Only a null contact or a
     * failed contact save raises the returned count; failed phone saves are logged but not
     * counted. Example: withError 2 plus a failed contact save returns 3.
     */
    private int insertContact(int withError, String id, ContactItem filledContact) {
        long internalId;
        SncContactItem filledSncContact = getFilledContact(filledContact);
        if (filledSncContact != null) {
            filledSncContact.setDirty(Const.DIRTY_STATE_TO_PROCESS);
            internalId = filledSncContact.save();
            if (internalId != -1) {
                if (filledContact.getPhoneItemList() != null) {
                    for (PhoneItem phone : filledContact.getPhoneItemList()) {
                        // The parent is the long id that ContactManager.getId gives for the
                        // contact id, not the row id just returned by save.
                        SncPhoneItem phoneItem = getFilledPhone(ContactManager.gi().getId(id), phone);
                        internalId = phoneItem.save();
                        if (internalId != -1) {
                            Log.d(TAG, "resolveSync() insert phone insertion successful internalId:" + internalId + " for contactId:" + id);
                        } else {
                            Log.d(TAG, "resolveSync() insert phone = -1");
                        }
                    }
                } else {
                    Log.d(TAG, "resolveSync() insert getPhoneItemList() is null");
                }
            } else {
                Log.d(TAG, "resolveSync() insert internalId = -1");
                withError++;
            }
        } else {
            Log.d(TAG, "resolveSync() insert filledSncContact is null");
            withError++;
        }
        return withError;
    }

    /**
     * Copies the names and the image flag into a new unsaved row. A null contact gives null, which
     * insertContact counts as an error.
     */
    private SncContactItem getFilledContact(ContactItem filledContact) {
        SncContactItem contact = null;
        if(filledContact != null) {
            contact = new SncContactItem(filledContact.getContactId(), filledContact.getDisplayName());
            contact.setHasContactImage(filledContact.hasContactImage());
            contact.setMiddleName(filledContact.getMiddleName());
            contact.setName(filledContact.getName());
            contact.setSureName(filledContact.getSureName());
        } else {
            Log.e(TAG, "getFilledContact() filledContact is null");
        }

        return contact;
    }

    /**
     * Returns null for a null phone entry.
     */
    private SncPhoneItem getFilledPhone(long parentId, PhoneItem item) {
        SncPhoneItem phone = null;

        if(item != null) {
            phone = new SncPhoneItem(parentId, item.getPhoneNumber(), item.getType());
        } else {
            Log.e(TAG, "getFilledPhone() item is null");
        }

        return phone;
    }

    /**
     * The time is stored before notifying, so it is already set when listeners are called.
     */
    public void callSncEnd() {
        setLastSncTime();
        if (mListeners != null) {
            for (OnSncEndListener listener : mListeners) {
                listener.onSncCompleted(mContactSncResult);
            }
        }
    }

    public void callSncImagesEnd() {
        setLastImgSncTime();

        if (mListeners != null) {
            for (OnSncEndListener listener : mListeners) {
                listener.onSncImagesCompleted(mImagesSncResult);
            }
        }
    }

    /**
     * Case-insensitive scan; a null list or no match gives false. Used both to drop duplicate
     * cursor rows and in the deletion pass.
     */
    private boolean isContactItemExists(List<ContactItem> data, String id) {
        boolean isExists = false;
        if(data != null) {
            for (ContactItem item : data) {
                if (item.getContactId().equalsIgnoreCase(id)) {
                    isExists = true;
                    break;
                }
            }
        }
        return isExists;
    }


    /**
     * Same case-insensitive scan as isContactItemExists, over stored contact rows.
     */
    private boolean isSncItemExists(List<SncContactItem> data, String id) {
        boolean isExists = false;
        if(data != null) {
            for (SncContactItem sncItem : data) {
                if (sncItem.getContactId().equalsIgnoreCase(id)) {
                    isExists = true;
                    break;
                }
            }
        }
        return isExists;
    }

    /**
     * Same scan over stored image rows.
     */
    private boolean isSncImageItemExists(List<SncImageItem> data, String id) {
        boolean isExists = false;
        if(data != null) {
            for (SncImageItem sncItem : data) {
                if (sncItem.getContactId().equalsIgnoreCase(id)) {
                    isExists = true;
                    break;
                }
            }
        }
        return isExists;
    }

    /**
     * Same scan over fresh images, used by the image deletion pass.
     */
    private boolean isImageItemExists(List<ImageItem> data, String id) {
        boolean isExists = false;
        if(data != null) {
            for (ImageItem imageItem : data) {
                if (imageItem.getContactId().equalsIgnoreCase(id)) {
                    isExists = true;
                    break;
                }
            }
        }
        return isExists;
    }

    /**
     * Tells whether this run already produced a state for the id, so resent dirty images are not
     * listed twice.
     */
    private boolean isSncImageStateExists(List<SncImageState> data, String id) {
        boolean isExists = false;
        if(data != null) {
            for (SncImageState state : data) {
                if (state.getContactId().equalsIgnoreCase(id)) {
                    isExists = true;
                    break;
                }
            }
        }
        return isExists;
    }


    /**
     * Returns the first stored row with the id, or null; callers check isSncItemExists first, so
     * needUpdate is never reached with null.
     */
    private SncContactItem getSncItem(List<SncContactItem> data, String id) {
        SncContactItem item = null;
        if(data != null) {
            for (SncContactItem sncItem : data) {
                if (sncItem.getContactId().equalsIgnoreCase(id)) {
                    item = sncItem;
                    break;
                }
            }
        }
        return item;
    }

    /**
     * Image counterpart of getSncItem, guarded by isSncImageItemExists in the same way.
     */
    private SncImageItem getSncImageItem(List<SncImageItem> data, String id) {
        SncImageItem item = null;
        if(data != null) {
            for (SncImageItem sncItem : data) {
                if (sncItem.getContactId().equalsIgnoreCase(id)) {
                    item = sncItem;
                    break;
                }
            }
        }
        return item;
    }

    /**
     * Scans the in-memory list, not the database; the first case-insensitive match ends the loop.
     */
    public boolean isContactExists(ContactItem ci) {
        boolean isExists = false;
        Iterator<SncContactItem> iterator = mContactList.listIterator();
        while (iterator.hasNext()) {
            SncContactItem item = iterator.next();
            if (item.getContactId().equalsIgnoreCase(ci.getContactId())) {
                isExists = true;
                break;
            }
        }
        return isExists;
    }

    /**
     * Removes every matching entry, not just the first, through the iterator, so the list is not
     * changed behind the loop.
     */
    public void deleteContact(ContactItem ci) {
        Iterator<SncContactItem> iterator = mContactList.listIterator();
        while (iterator.hasNext()) {
            SncContactItem item = iterator.next();
            if (item.getContactId().equalsIgnoreCase(ci.getContactId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Wall-clock milliseconds; each callSncEnd overwrites the value.
     */
    public void setLastSncTime() {
        Prefs.putLong("KEY_TIME_OF_LAST_SNC", System.currentTimeMillis());
    }

    /**
     * Separate key for images, written by callSncImagesEnd.
     */
    public void setLastImgSncTime() {
        Prefs.putLong("KEY_TIME_OF_LAST_IMG_SNC", System.currentTimeMillis());
    }
}
