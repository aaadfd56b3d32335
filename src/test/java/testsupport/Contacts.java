/*
 * A contacts provider backed by an in-memory SQLite table of phone rows, filled through register.
 * query answers a PhoneLookup filter URI by matching the digits of the last path segment against
 * each stored number, and sends every other URI straight to the table with the caller's
 * projection, selection and sort order. The insert, update and delete calls change nothing, so
 * register is the only way rows get in.
 */
package testsupport;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The host's part: the device's contacts, as a contacts provider that a test registers with the contacts it made.
 * It answers the two queries the app makes: phone rows (Phone.CONTENT_URI, with the app's own selection and sort
 * order) and a phone-number lookup (PhoneLookup.CONTENT_FILTER_URI/<number>).
 */
public class Contacts extends ContentProvider {

    private SQLiteDatabase phones;

    /** Registers a contacts provider holding these name, number pairs (replacing any registered before). */
    public static void register(String... namesAndNumbers) {
        // setupContentProvider creates the provider, runs onCreate so the phones table exists, and
        // registers it under the contacts authority.
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            ContentValues row = new ContentValues();
            // contact_id counts the pairs from 1: register("Ann", "1", "Bob", "2") gives Ann id 1
            // and Bob id 2.
            row.put("contact_id", i / 2 + 1);
            row.put("display_name", namesAndNumbers[i]);
            row.put("sort_key", namesAndNumbers[i]);
            row.put("data1", namesAndNumbers[i + 1]);
            contacts.phones.insert("phones", null, row);
        }
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each registered provider starts empty.
        phones = SQLiteDatabase.create(null);
        phones.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT,"
                + " sort_key TEXT, data1 TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())) {
            // Only the digits are kept, so a lookup of "+91 98765-43210" compares as
            // "919876543210".
            String digits = uri.getLastPathSegment().replaceAll("[^0-9]", "");
            MatrixCursor found = new MatrixCursor(projection == null
                    ? new String[] {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME}
                    : projection);
            try (Cursor all = phones.rawQuery("SELECT contact_id, display_name, data1 FROM phones", null)) {
                while (all.moveToNext()) {
                    String number = all.getString(2).replaceAll("[^0-9]", "");
                    // Either number may end with the other, so a stored "9876543210" matches a
                    // lookup of "919876543210". A lookup with no digits matches nothing, since
                    // every number ends with "".
                    if (!digits.isEmpty() && (number.endsWith(digits) || digits.endsWith(number))) {
                        Object[] row = new Object[found.getColumnCount()];
                        for (int i = 0; i < row.length; i++) {
                            // Every column other than DISPLAY_NAME, _ID included, gets the row's
                            // contact_id.
                            row[i] = found.getColumnName(i).equals(ContactsContract.PhoneLookup.DISPLAY_NAME)
                                    ? all.getString(1) : all.getLong(0);
                        }
                        found.addRow(row);
                    }
                }
            }
            return found;
        }
        // The URI is not checked here, so the selection and sort order must name this table's
        // columns (display_name, sort_key, data1).
        return phones.query("phones", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
