/*
 * Stand-in for the phone's Contacts and Call Log providers (authorities "com.android.contacts" and
 * "call_log"), for runs and tests only: an SQLite database filled from a run's data file (see
 * stubs/data/phone.json) that answers the URIs, projections, selections and sort orders the app
 * uses. Photos are stored as PNG bytes and served through openFile.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PhoneProvider extends ContentProvider {
    private static SQLiteDatabase db;
    /** The cursors and photo files handed out, as a device's provider would hold them open. */
    private static final List<Closeable> handedOut = new CopyOnWriteArrayList<>();

    /** Registers the provider for both authorities and loads the data file. */
    public static void install(File dataFile) throws IOException {
        Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(PhoneProvider.class, "call_log");
        db = SQLiteDatabase.create(null);
        handedOut.clear();
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, prefix TEXT, given TEXT,"
                + " middle TEXT, family TEXT, suffix TEXT, photo BLOB)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, number TEXT, type INTEGER)");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, type INTEGER,"
                + " name TEXT, numbertype TEXT, lookup_uri TEXT, duration INTEGER)");
        db.execSQL("CREATE VIEW contacts_view AS SELECT _id, display_name, photo,"
                + " (SELECT COUNT(*) > 0 FROM phones WHERE contact_id = contacts._id) AS has_phone_number FROM contacts");
        // Only name rows live in this data view, one per contact, with the contact id reused as
        // the row id; Android's Data table also returns phone and other kinds of rows for the same
        // URI.
        db.execSQL("CREATE VIEW data AS SELECT _id, _id AS contact_id, 'vnd.android.cursor.item/name' AS mimetype,"
                + " display_name AS data1, given AS data2, family AS data3, prefix AS data4, middle AS data5,"
                + " suffix AS data6, display_name FROM contacts");
        // Raw contact ids equal contact ids here, whereas on Android a contact's raw contacts have
        // ids of their own, and one contact may join several.
        db.execSQL("CREATE VIEW phones_view AS SELECT p._id, p.contact_id, p.contact_id AS raw_contact_id,"
                + " p.contact_id AS name_raw_contact_id, c.display_name, p.number AS data1, p.type AS data2,"
                + " 'vnd.android.cursor.item/phone_v2' AS mimetype FROM phones p LEFT JOIN contacts c ON c._id = p.contact_id");
        db.execSQL("CREATE VIEW photos_view AS SELECT _id, _id AS contact_id, display_name, photo AS data15,"
                + " 'content://com.android.contacts/contacts/' || _id || '/photo' AS photo_uri FROM contacts WHERE photo IS NOT NULL");
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("contacts")) {
            JsonObject c = e.getAsJsonObject();
            addContact(c.get("id").getAsLong(), text(c, "given"), text(c, "family"), c.has("photo") ? c.get("photo").getAsString() : null);
            for (JsonElement p : c.getAsJsonArray("phones")) {
                JsonObject phone = p.getAsJsonObject();
                addPhone(c.get("id").getAsLong(), phone.get("number").getAsString(), phone.get("type").getAsInt());
            }
        }
        JsonArray calls = data.getAsJsonArray("calls");
        long now = System.currentTimeMillis();
        for (JsonElement e : calls) {
            JsonObject call = e.getAsJsonObject();
            ContentValues v = new ContentValues();
            v.put("number", call.get("number").getAsString());
            v.put("date", now - call.get("minutesAgo").getAsLong() * 60000L);
            v.put("type", call.get("type").getAsInt());
            v.put("name", text(call, "name"));
            v.put("numbertype", text(call, "numbertype"));
            v.put("lookup_uri", text(call, "lookup_uri"));
            // Every call is stored with a duration of zero, whatever the data file holds.
            v.put("duration", 0);
            db.insert("calls", null, v);
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** Adds a contact; photoColor ("#rrggbb" or null) gives it a solid photo. */
    public static void addContact(long id, String given, String family, String photoColor) {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("given", given);
        v.put("family", family);
        v.put("display_name", family == null ? given : given == null ? family : given + " " + family);
        if (photoColor != null) v.put("photo", png(Color.parseColor(photoColor)));
        db.insertOrThrow("contacts", null, v);
    }

    public static void addPhone(long contactId, String number, int type) {
        ContentValues v = new ContentValues();
        v.put("contact_id", contactId);
        v.put("number", number);
        v.put("type", type);
        db.insertOrThrow("phones", null, v);
        // as Android does, a contact without a name is named by its number
        db.execSQL("UPDATE contacts SET display_name = ? WHERE _id = ? AND display_name IS NULL", new Object[]{number, contactId});
    }

    /** How many of the cursors and photo files handed out the app has not closed. */
    public static int leftOpen() {
        int open = 0;
        for (Closeable c : handedOut) {
            if (c instanceof Cursor ? !((Cursor) c).isClosed() : ((ParcelFileDescriptor) c).getFileDescriptor().valid()) open++;
        }
        return open;
    }

    /** Runs a change on the data (e.g. removing a contact or a photo), as the user would on the phone. */
    public static void exec(String sql, Object... args) {
        db.execSQL(sql, args);
    }

    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String table(Uri uri) {
        List<String> seg = uri.getPathSegments();
        if ("call_log".equals(uri.getAuthority())) return "calls";
        if (seg.size() >= 2 && seg.get(0).equals("data") && seg.get(1).equals("phones")) return "phones_view";
        if (seg.size() == 1 && seg.get(0).equals("data")) return "data";
        if (seg.size() >= 3 && seg.get(0).equals("contacts") && seg.get(2).equals("photo")) return "photos_view";
        if (seg.size() >= 1 && seg.get(0).equals("contacts")) return "contacts_view";
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> seg = uri.getPathSegments();
        if (seg.size() >= 2 && seg.get(0).equals("contacts")) {
            String idWhere = "_id = " + Long.parseLong(seg.get(1));
            selection = selection == null ? idWhere : "(" + selection + ") AND " + idWhere;
        }
        Cursor cursor = db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        handedOut.add(cursor);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[]{"data15"}, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            File file = File.createTempFile("photo", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(c.getBlob(0));
            }
            ParcelFileDescriptor photo = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            handedOut.add(photo);
            return photo;
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    /**
     * Always null in this stub; Android's contacts and call log providers answer a MIME type for
     * their URIs.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts, deletes and updates through the resolver always throw here, unlike Android's
     * providers; data changes go through addContact, addPhone and exec instead.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
