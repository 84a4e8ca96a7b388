/*
 * Keeps the watch's copy of the phone's contacts, recent calls, favorites and contact images, and
 * tells the screens when they change. The set and delete methods read the stored JSON, apply the
 * phone's payload and write it back, then post listener callbacks to the main looper after
 * releasing the lock. The getters rebuild item lists from the stored JSON on each call and attach
 * any saved image path. Contacts, images and call counts are keyed by contact id, so favorites and
 * recent entries find their contact and picture through that id.
 */
package bribevan.android.weardialer.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import bribevan.android.weardialer.app.App;
import bribevan.android.weardialer.shared.Const;
import bribevan.android.weardialer.shared.model.ContactItem;
import bribevan.android.weardialer.shared.model.RecentItem;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton: the watch's copy of what the phone sent (contacts, recent calls, favorites, contact
 * images), kept as JSON in a SharedPreferences file of its own, images as files in getFilesDir().
 * Each getter returns fresh objects, so callers may change them. Listener calls run on the main
 * looper.
 */
public class SncWearContactManager {

    private static final String TAG = "HD_WD SncWearContactManager";

    private static final String PREFS_NAME = "SncWearContactManager";
    private static final String KEY_CONTACTS = "contacts";       // contactId -> ContactItem JSON
    private static final String KEY_RECENT = "recent";           // list of RecentItem JSON
    private static final String KEY_FAVORITES = "favorites";     // list of contact ids
    private static final String KEY_CALL_COUNTS = "callCounts";  // contactId -> favorite call count
    private static final String KEY_IMAGES = "images";           // contactId -> image file path
    /**
     * Subdirectory of getFilesDir() for image files, created when the first image is saved.
     */
    private static final String IMAGES_DIR = "contact_images";

    /**
     * A LinkedHashMap keeps the written order across a Gson round trip, so stored contacts and
     * images keep their insertion order.
     */
    private static final Type MAP_STRING = new TypeToken<LinkedHashMap<String, String>>() {}.getType();
    private static final Type MAP_INT = new TypeToken<HashMap<String, Integer>>() {}.getType();
    private static final Type LIST_STRING = new TypeToken<ArrayList<String>>() {}.getType();

    /**
     * Created lazily in gi().
     */
    private static SncWearContactManager instance;

    /**
     * Copy-on-write lets a listener add or remove listeners during a callback loop, and lets other
     * threads register while the main thread iterates, without a ConcurrentModificationException.
     */
    private final List<OnSncListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Callbacks posted here run on the main thread, whichever thread called the set or delete
     * method.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * onSncContactCompleted receives the ids that were touched, which may be an empty list.
     */
    public interface OnSncListener {
        void onSncContactCompleted(List<String> ids);
        void onFavoriteSncCompleted();
        void onRecentSncCompleted();
    }

    /**
     * Synchronized so that two threads cannot create two instances.
     */
    public static synchronized SncWearContactManager gi() {
        if (instance == null) {
            instance = new SncWearContactManager();
        }
        return instance;
    }

    private SncWearContactManager() {
    }

    public void addListener(OnSncListener l) {
        // Null and duplicate listeners are ignored, so a listener registered twice is called once.
        if (l != null && !mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public void removeListener(OnSncListener l) {
        mListeners.remove(l);
    }

    // ------------------------------------------------------------------ getters for the screens

    /**
     * All contacts, sorted by display name (case and accents ignored).
     */
    public synchronized List<ContactItem> getContactList() {
        List<ContactItem> list = new ArrayList<>();
        // The image map is read once and shared by all items.
        Map<String, String> images = readMap(KEY_IMAGES);
        // Entries that fail to parse come back null from parseContact and are left out.
        for (String json : readMap(KEY_CONTACTS).values()) {
            ContactItem item = parseContact(json, images);
            if (item != null) {
                list.add(item);
            }
        }
        final Collator coll = Collator.getInstance(Locale.getDefault());
        // Primary strength treats "a", "A" and "á" as equal; ties keep the stored order because
        // Collections.sort is stable.
        coll.setStrength(Collator.PRIMARY);
        Collections.sort(list, new Comparator<ContactItem>() {
            @Override
            public int compare(ContactItem a, ContactItem b) {
                // String.valueOf turns a null name into "null", so sorting does not throw; such a
                // contact sorts as that word.
                return coll.compare(String.valueOf(a.getDisplayName()), String.valueOf(b.getDisplayName()));
            }
        });
        return list;
    }

    /**
     * The stored contacts of the favorite ids, most called first; equal counts keep the phone's
     * order.
     */
    public synchronized List<ContactItem> getFavoriteList() {
        List<ContactItem> list = new ArrayList<>();
        Map<String, String> contacts = readMap(KEY_CONTACTS);
        Map<String, String> images = readMap(KEY_IMAGES);
        for (String id : readList(KEY_FAVORITES)) {
            // A favorite id with no stored contact gives null JSON, so parseContact returns null
            // and the id is skipped.
            ContactItem item = parseContact(contacts.get(id), images);
            if (item != null) {
                list.add(item);
            }
        }
        final Map<String, Integer> counts = readCounts();
        Collections.sort(list, new Comparator<ContactItem>() {
            @Override
            public int compare(ContactItem a, ContactItem b) {
                // Comparing b before a gives descending order: counts {x: 3, y: 1} put x first,
                // and an id with no count counts as 0.
                return Integer.compare(count(counts, b.getContactId()), count(counts, a.getContactId()));
            }
        });
        return list;
    }

    /**
     * Recent calls, newest first.
     */
    public synchronized List<RecentItem> getRecentList() {
        List<RecentItem> list = new ArrayList<>();
        Map<String, String> images = readMap(KEY_IMAGES);
        for (String json : readList(KEY_RECENT)) {
            RecentItem item = null;
            try {
                // A broken entry is logged and skipped.
                item = getGson().fromJson(json, RecentItem.class);
            } catch (Exception e) {
                Log.e(TAG, "getRecentList() DeSerialization error: " + e.getMessage());
            }
            if (item != null) {
                if (item.getContactItem() != null) {
                    applyImage(item.getContactItem(), images);
                }
                list.add(item);
            }
        }
        // This needs RecentItem to be Comparable and reverses its natural order.
        Collections.sort(list, Collections.reverseOrder());
        return list;
    }

    public synchronized void increaseFavoriteCallCountFor(String contactId) {
        // A null or empty id changes nothing.
        if (TextUtils.isEmpty(contactId)) return;
        Map<String, Integer> counts = readCounts();
        // The first call for an id stores 1.
        counts.put(contactId, count(counts, contactId) + 1);
        // apply() updates the in-memory preferences at once, so the next readCounts already sees
        // the new value.
        prefs().edit().putString(KEY_CALL_COUNTS, getGson().toJson(counts)).apply();
        Log.d(TAG, "increaseFavoriteCallCountFor contactId:" + contactId + " count:" + counts.get(contactId));
    }

    // ------------------------------------------------------------------ phone payloads

    /**
     * Stores each contact of the map (key = contact id, value = ContactItem JSON); a null JSON
     * deletes the contact. Returns the ids handled, which the phone gets back as idsFromWear.
     */
    public List<String> setContactsFromPhone(DataMap contacts) {
        ArrayList<String> ids = new ArrayList<>();
        // The lock covers only the read-modify-write, so two payloads cannot overwrite each
        // other's changes; notifications are posted after it is released.
        synchronized (this) {
            Map<String, String> stored = readMap(KEY_CONTACTS);
            if (contacts != null) {
                for (String id : contacts.keySet()) {
                    String json = contacts.getString(id);
                    ContactItem item = null;
                    try {
                        // Null JSON leaves item null, which the branch below treats as a deletion.
                        item = json == null ? null : getGson().fromJson(json, ContactItem.class);
                    } catch (Exception e) {
                        Log.e(TAG, "setContactsFromPhone() DeSerialization error for id " + id + ": " + e.getMessage());
                        // An unparsable entry keeps its old stored value and its id is not
                        // returned, so it is not reported back to the phone.
                        continue;
                    }
                    if (item == null) {
                        stored.remove(id);
                        Log.d(TAG, "setContactsFromPhone() deleted contactId:" + id);
                    } else {
                        // The JSON is stored as received, not serialized again.
                        stored.put(id, json);
                        Log.d(TAG, "setContactsFromPhone() stored contactId:" + id);
                    }
                    // Stored and deleted ids are both reported back.
                    ids.add(id);
                }
            }
            // The map is written even when the payload is null, in which case it is unchanged.
            writeMap(KEY_CONTACTS, stored);
        }
        notifyContacts(ids);
        // Favorites are notified too, because the favorite list is built from the stored contacts.
        notifyFavorites();
        return ids;
    }

    /**
     * Replaces the recent calls with KEY_RECENT_0 .. KEY_RECENT_(size-1) of the map.
     */
    public void setRecentFromPhone(DataMap recent, int size) {
        List<String> list = new ArrayList<>();
        // Example: size 3 reads KEY_RECENT_0 to KEY_RECENT_2. A null map or a missing or empty
        // entry adds nothing, so a null map replaces the recent calls with an empty list.
        for (int i = 0; recent != null && i < size; i++) {
            String json = recent.getString("KEY_RECENT_" + i);
            if (!TextUtils.isEmpty(json)) {
                list.add(json);
            }
        }
        synchronized (this) {
            // The list replaces the stored recent calls; nothing is merged.
            prefs().edit().putString(KEY_RECENT, getGson().toJson(list)).apply();
        }
        Log.d(TAG, "setRecentFromPhone() count:" + list.size());
        notifyRecent();
    }

    public void setFavoritesFromPhone(List<String> ids) {
        synchronized (this) {
            // A null list is stored as an empty list; the call counts are kept.
            prefs().edit().putString(KEY_FAVORITES, getGson().toJson(ids != null ? ids : new ArrayList<String>())).apply();
        }
        Log.d(TAG, "setFavoritesFromPhone() count:" + (ids != null ? ids.size() : 0));
        notifyFavorites();
    }

    /**
     * Handles ListOfImagesResponse: for i below COUNT, IDENTIFIER_i is the contact id and
     * KEY_SNC_STATE_i 2 (IMAGE_KEY_i holds the image) stores the image file, 1 removes it.
     * Returns the ids handled, which the phone gets back as idsFromWear.
     */
    public List<String> setImagesFromPhone(DataMap map) {
        ArrayList<String> ids = new ArrayList<>();
        // A missing COUNT reads as 0, so nothing is handled, yet the empty notifications are still
        // posted.
        int count = map.getInt("COUNT");
        synchronized (this) {
            Map<String, String> images = readMap(KEY_IMAGES);
            for (int i = 0; i < count; i++) {
                String id = map.getString("IDENTIFIER_" + i);
                // An entry without an id is skipped and not reported back.
                if (TextUtils.isEmpty(id)) continue;
                // A state other than the two below is neither handled nor reported.
                int state = map.getInt("KEY_SNC_STATE_" + i);
                if (state == Const.SNC_STATE_DELETED) {
                    // remove() returns the old path or null, and deleteFile ignores null; the id
                    // is reported even when no image was stored.
                    deleteFile(images.remove(id));
                    ids.add(id);
                    Log.d(TAG, "setImagesFromPhone() image removed for contactId:" + id);
                } else if (state == Const.SNC_STATE_INSERTED_OR_UPDATED) {
                    Asset asset = map.getAsset("IMAGE_KEY_" + i);
                    byte[] data = asset != null ? asset.getData() : null;
                    // With no data the id is not reported back, and any old image stays.
                    if (data == null || data.length == 0) {
                        Log.e(TAG, "setImagesFromPhone() no image data for contactId:" + id);
                        continue;
                    }
                    // A new file name per update, so a cached old picture of the same path is not
                    // shown again.
                    File dir = new File(getContext().getFilesDir(), IMAGES_DIR);
                    dir.mkdirs();
                    File file = new File(dir, "contact_" + id + "_" + System.nanoTime() + ".png");
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        out.write(data);
                    } catch (Exception e) {
                        Log.e(TAG, "setImagesFromPhone() image save failed for contactId:" + id + " e:" + e.getMessage());
                        // Removes the partial file; the map still points to the old image, if any.
                        file.delete();
                        continue;
                    } finally {
                        if (out != null) {
                            try { out.close(); } catch (Exception ignored) { }
                        }
                    }
                    // put() returns the previous path, and that old file is deleted only after the
                    // new one is fully written.
                    deleteFile(images.put(id, file.getAbsolutePath()));
                    ids.add(id);
                    Log.d(TAG, "setImagesFromPhone() image saved for contactId:" + id + " file:" + file.getAbsolutePath());
                }
            }
            // Written once, after all entries are handled.
            writeMap(KEY_IMAGES, images);
        }
        // Images appear in contact, favorite and recent rows, so all three lists are notified.
        notifyContacts(ids);
        notifyFavorites();
        notifyRecent();
        return ids;
    }

    public void deleteContacts() {
        List<String> ids;
        synchronized (this) {
            // The ids are collected before removal so listeners learn which contacts went. The
            // favorite ids and call counts are kept, but favorites are notified because they are
            // looked up among the contacts.
            ids = new ArrayList<>(readMap(KEY_CONTACTS).keySet());
            prefs().edit().remove(KEY_CONTACTS).apply();
        }
        Log.d(TAG, "deleteContacts() count:" + ids.size());
        notifyContacts(ids);
        notifyFavorites();
    }

    public void deleteFavorites() {
        synchronized (this) {
            // Call counts go with the favorites, so favorites sent again start from 0.
            prefs().edit().remove(KEY_FAVORITES).remove(KEY_CALL_COUNTS).apply();
        }
        Log.d(TAG, "deleteFavorites()");
        notifyFavorites();
    }

    public void deleteRecent() {
        synchronized (this) {
            prefs().edit().remove(KEY_RECENT).apply();
        }
        Log.d(TAG, "deleteRecent()");
        notifyRecent();
    }

    public void deleteImages() {
        List<String> ids;
        synchronized (this) {
            Map<String, String> images = readMap(KEY_IMAGES);
            for (String path : images.values()) {
                // Files are deleted before the map is removed; a file whose delete fails stays on
                // disk but is no longer referenced.
                deleteFile(path);
            }
            ids = new ArrayList<>(images.keySet());
            prefs().edit().remove(KEY_IMAGES).apply();
        }
        Log.d(TAG, "deleteImages() count:" + ids.size());
        notifyContacts(ids);
        notifyFavorites();
        notifyRecent();
    }

    public void deleteAll() {
        // Each step takes the lock on its own and posts its own callbacks, so listeners receive
        // several callbacks rather than one.
        deleteImages();
        deleteContacts();
        deleteFavorites();
        deleteRecent();
    }

    // ------------------------------------------------------------------ internals

    private void notifyContacts(final List<String> ids) {
        // Posting means listeners run on the main thread after the current set or delete call has
        // returned.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnSncListener l : mListeners) {
                    l.onSncContactCompleted(ids);
                }
            }
        });
    }

    private void notifyFavorites() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnSncListener l : mListeners) {
                    l.onFavoriteSncCompleted();
                }
            }
        });
    }

    private void notifyRecent() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnSncListener l : mListeners) {
                    l.onRecentSncCompleted();
                }
            }
        });
    }

    private ContactItem parseContact(String json, Map<String, String> images) {
        // Null JSON, as for an unknown id, returns null without a log line.
        if (json == null) return null;
        ContactItem item = null;
        try {
            item = getGson().fromJson(json, ContactItem.class);
        } catch (Exception e) {
            Log.e(TAG, "parseContact() DeSerialization error: " + e.getMessage());
        }
        if (item != null) {
            applyImage(item, images);
        }
        return item;
    }

    /**
     * Sets the stored image file of the contact as its image file name.
     */
    private void applyImage(ContactItem item, Map<String, String> images) {
        String path = item.getContactId() != null ? images.get(item.getContactId()) : null;
        // The path is applied only if the file still exists; otherwise the item keeps the image
        // name from its JSON.
        if (path != null && new File(path).exists()) {
            item.setContactImageFileName(path);
        }
    }

    private void deleteFile(String path) {
        if (path != null) {
            // The result of delete() is ignored.
            new File(path).delete();
        }
    }

    /**
     * An id that is missing or null counts as 0.
     */
    private static int count(Map<String, Integer> counts, String id) {
        Integer c = id != null ? counts.get(id) : null;
        return c != null ? c : 0;
    }

    private Context getContext() {
        return App.getInstance();
    }

    private Gson getGson() {
        return App.getInstance().getGson();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private Map<String, String> readMap(String key) {
        // When the key is absent, getString returns null and Gson returns null for it, so callers
        // get an empty map instead.
        Map<String, String> map = getGson().fromJson(prefs().getString(key, null), MAP_STRING);
        return map != null ? map : new LinkedHashMap<String, String>();
    }

    private void writeMap(String key, Map<String, String> map) {
        prefs().edit().putString(key, getGson().toJson(map, MAP_STRING)).apply();
    }

    private List<String> readList(String key) {
        // Same fallback as readMap: an absent key gives an empty list.
        List<String> list = getGson().fromJson(prefs().getString(key, null), LIST_STRING);
        return list != null ? list : new ArrayList<String>();
    }

    private Map<String, Integer> readCounts() {
        // Same fallback as readMap: an absent key gives an empty map.
        Map<String, Integer> map = getGson().fromJson(prefs().getString(KEY_CALL_COUNTS, null), MAP_INT);
        return map != null ? map : new HashMap<String, Integer>();
    }
}
