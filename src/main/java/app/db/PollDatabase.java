/*
 * Keeps poll contacts and group phone numbers in a local SQLite database managed through
 * SQLiteOpenHelper. Four tables hold phonebook entries keyed by poll and number, group numbers,
 * numbers selected per group, and selected numbers tied to a poll. Each method opens the database
 * for its call, runs one insert, delete or query, and closes it again. getGroups and the two
 * group-id readers refill a list kept in a field, so a list they returned earlier changes on the
 * next such call.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class PollDatabase extends SQLiteOpenHelper {
    /**
     * The contact readers replace this with a new list on each read, so lists handed out earlier
     * keep their content.
     */
    private ArrayList<Contact> contacts = new ArrayList<>();
    /**
     * The one list that getGroups hands out; each call clears and refills it.
     */
    private ArrayList<Contact> groups = new ArrayList<>();
    /**
     * Shared by getSelectedGroupIds and getSelectedGroupIdsByPollId, which both clear it first, so
     * a result from one is emptied by a call to the other.
     */
    private ArrayList<String> selectedGroupIds = new ArrayList<>();

    /**
     * Reassigned at the start of each method and closed before it returns, so no handle stays open
     * between calls.
     */
    private SQLiteDatabase database;
    /**
     * Rebuilt for each insert, so no column carries over from one insert to the next.
     */
    private ContentValues values;


    //Phonebook Table
    private static final String TABLE_NAME = "PHONEBOOK";
    private static final String KEY_POLL_ID = "POLL_ID";
    private static final String KEY_PHONE_NUMBER = "PHONE_NUMBER";
    private static final String KEY_NAME = "NAME";


    //GroupTable
    private static final String GROUP_TABLE_NAME = "GROUP_TABLE";
    /**
     * The only column of the group table and also its primary key, so each group number is stored
     * at most once.
     */
    private static final String KEY_GROUP_NUMBER = "KEY_GROUP_NUMBER";

    //Selected Group Table
    private static final String SELECTED_GROUP_TABLE_NAME = "SELECTED_GROUP_TABLE";
    private static final String SELECTED_GROUP_TABLE_NAME_WITH_POLLID = "SELECTED_GROUP_TABLE_WITH_POLLID";

    /**
     * Used as a column by both selected-group tables.
     */
    private static final String KEY_GROUP_ID = "KEY_GROUP_ID";
    private static final String KEY_GROUP_SELECTED_NUMBER = "KEY_GROUP_SELECTED_NUMBER";


    public PollDatabase(Context context) {
        // Database file name and schema version. Raising the version makes onUpgrade drop and
        // recreate every table, and all stored rows are lost.
        super(context, "r2v_db", null, 5);

    }

    /**
     * Returns the new row id, or -1 if the insert fails. One such failure is a number already
     * stored for this poll, because that pair is the primary key.
     */
    public long insertPhonebookEntry(String pollID, String phoneNumber, String name) {
        database = this.getWritableDatabase();
        values = new ContentValues();
        values.put(KEY_POLL_ID, pollID);
        values.put(KEY_PHONE_NUMBER, phoneNumber);
        values.put(KEY_NAME, name);
        long result = database.insert(TABLE_NAME, null, values);
        database.close();
        return result;
    }

    /**
     * The master selected-group table has no key, so storing the same group and number twice
     * creates two rows.
     */
    public long insertSelectedGroup(String groupId, String selectedGroupPhoneEntry) {
        database = this.getWritableDatabase();
        values = new ContentValues();
        values.put(KEY_GROUP_ID, groupId);
        values.put(KEY_GROUP_SELECTED_NUMBER, selectedGroupPhoneEntry);
        long result = database.insert(SELECTED_GROUP_TABLE_NAME, null, values);
        database.close();
        return result;
    }

    /**
     * Matches on the full primary key, so at most one row is removed; finding no matching row is
     * not an error.
     */
    public void deletePhonebookEntry(String pollID, String phoneNumber) {
        database = this.getWritableDatabase();
        String condition = "POLL_ID = ? AND PHONE_NUMBER = ?";
        final String[] whereArgs = {pollID, phoneNumber};
        database.delete(TABLE_NAME, condition, whereArgs);
        database.close();
    }


    /**
     * Returns -1 when the number is already in the table, because it is the primary key.
     */
    public long insertGroup(String value) {
        database = this.getWritableDatabase();
        values = new ContentValues();
        values.put(KEY_GROUP_NUMBER, value);
        long result = database.insert(GROUP_TABLE_NAME, null, values);
        database.close();
        return result;
    }


    /**
     * The key covers group, poll and number. One number can therefore belong to a poll under
     * several groups, but repeating all three returns -1.
     */
    public long insertSelectedGroupWithPollId(String pollId, String groupId, String selectedGroupPhoneEntry, String name) {
        database = this.getWritableDatabase();
        values = new ContentValues();
        values.put(KEY_POLL_ID, pollId);
        values.put(KEY_GROUP_ID, groupId);
        values.put(KEY_GROUP_SELECTED_NUMBER, selectedGroupPhoneEntry);
        values.put(KEY_NAME, name);
        long result = database.insert(SELECTED_GROUP_TABLE_NAME_WITH_POLLID, null, values);
        database.close();
        return result;
    }

    /**
     * A null where clause makes delete remove every row of the group table.
     */
    public void deleteAllGroups() {
        database = this.getWritableDatabase();
        database.delete(GROUP_TABLE_NAME, null, null);
        database.close();
    }

    /**
     * Removes every phonebook entry of one poll.
     */
    public void deletePhonebookByPollId(String pollID) {
        database = this.getWritableDatabase();
        String table = TABLE_NAME;
        String whereClause = KEY_POLL_ID + " = ?";
        String[] whereArgs = {pollID};
        // a null id matches no row, and a null bind argument is rejected
        if (pollID != null) {
            database.delete(table, whereClause, whereArgs);
        }
        database.close();
    }

    /**
     * SQLiteOpenHelper calls this when the database is first created, and onUpgrade calls it after
     * dropping the tables. IF NOT EXISTS keeps each statement harmless if the table is already
     * there.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        //Phonebook Table
        String CREATE_CONTACTS_TABLE = " CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                KEY_POLL_ID + " VARCHAR, "
                + KEY_PHONE_NUMBER + " VARCHAR, "
                + KEY_NAME + " VARCHAR, CONSTRAINT product_pk PRIMARY KEY (" + KEY_PHONE_NUMBER + ", " +
                KEY_POLL_ID + "))";

        // The primary key is the pair of number and poll id, so one number can appear in several
        // polls but only once per poll.
        db.execSQL(CREATE_CONTACTS_TABLE);

        //Group Table
        String CREATE_GROUP_TABLE = " CREATE TABLE IF NOT EXISTS " + GROUP_TABLE_NAME + " (" +
                KEY_GROUP_NUMBER + " VARCHAR, CONSTRAINT product_pk PRIMARY KEY (" + KEY_GROUP_NUMBER + "))";

        db.execSQL(CREATE_GROUP_TABLE);


        //Master Selected Group Table
        String CREATE_SELECTED_GROUP_TABLE = " CREATE TABLE IF NOT EXISTS " + SELECTED_GROUP_TABLE_NAME + " (" +
                KEY_GROUP_SELECTED_NUMBER + " VARCHAR, " +
                KEY_GROUP_ID + " VARCHAR);";
        // Unlike the other three tables, this one has no key, so duplicate rows are allowed.
        db.execSQL(CREATE_SELECTED_GROUP_TABLE);


        //Selected Group Table with poll id
        String CREATE_SELECTED_GROUP_NAME_TABLE = " CREATE TABLE IF NOT EXISTS " + SELECTED_GROUP_TABLE_NAME_WITH_POLLID + " (" +
                KEY_GROUP_SELECTED_NUMBER + " VARCHAR, " +
                KEY_GROUP_ID + " VARCHAR, " +
                KEY_POLL_ID + " VARCHAR, " +
                KEY_NAME + " VARCHAR, CONSTRAINT product_pk PRIMARY KEY (" + KEY_GROUP_ID + ", " +
                KEY_POLL_ID + ", " + KEY_GROUP_SELECTED_NUMBER + "))";
        db.execSQL(CREATE_SELECTED_GROUP_NAME_TABLE);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all four tables and rebuilds them, so stored rows do not
        // survive a schema change.
        if (oldVersion != newVersion) {

            //Phonebook Table
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            //Group Table
            db.execSQL("DROP TABLE IF EXISTS " + GROUP_TABLE_NAME);
            //Master Selected Group Table
            db.execSQL("DROP TABLE IF EXISTS " + SELECTED_GROUP_TABLE_NAME);
            //Selected Group Table with poll id
            db.execSQL("DROP TABLE IF EXISTS " + SELECTED_GROUP_TABLE_NAME_WITH_POLLID);

            // Recreates the dropped tables with the current definitions.
            onCreate(db);

        }
    }

    /**
     * The group id isn't part of the match, so the number is removed from the poll under every
     * group that holds it.
     */
    public void deleteSelectedGroupWithPollId(String pollID, String groupSelectedNumber) {
        database = this.getWritableDatabase();
        String table = SELECTED_GROUP_TABLE_NAME_WITH_POLLID;
        String whereClause = KEY_POLL_ID + " = ? AND " + KEY_GROUP_SELECTED_NUMBER + " = ?";
        String[] whereArgs = {pollID, groupSelectedNumber};
        database.delete(table, whereClause, whereArgs);
        database.close();
    }


    /**
     * Clears the whole master selected-group table.
     */
    public void deleteAllSelectedGroups() {
        database = this.getWritableDatabase();
        database.delete(SELECTED_GROUP_TABLE_NAME, null, null);
        database.close();
    }

    /**
     * The argument is matched against the group id column, which removes every master row stored
     * for that group.
     */
    public void deleteSelectedGroupsByGroupId(String selectedGroupName) {
        database = this.getWritableDatabase();
        String table = SELECTED_GROUP_TABLE_NAME;
        String whereClause = KEY_GROUP_ID + " = ?";
        String[] whereArgs = {selectedGroupName};
        // a null id matches no row, and a null bind argument is rejected
        if (selectedGroupName != null) {
            database.delete(table, whereClause, whereArgs);
        }
        database.close();
    }

    /**
     * Removes a poll's selected entries across all groups.
     */
    public void deleteSelectedGroupsByPollId(String pollID) {
        database = this.getWritableDatabase();
        String table = SELECTED_GROUP_TABLE_NAME_WITH_POLLID;
        String whereClause = KEY_POLL_ID + " = ?";
        String[] whereArgs = {pollID};
        database.delete(table, whereClause, whereArgs);
        database.close();
    }

    public void deleteSelectedGroupByGroupAndPoll(String pollID, String selectedGroupName) {
        database = this.getWritableDatabase();
        String table = SELECTED_GROUP_TABLE_NAME_WITH_POLLID;
        String whereClause = KEY_GROUP_ID + " = ? AND " + KEY_POLL_ID + " = ?";
        // The order follows the placeholders in the where clause: group id first, then poll id.
        String[] whereArgs = {selectedGroupName, pollID};
        database.delete(table, whereClause, whereArgs);
        database.close();
    }

    /**
     * Each group number comes back as a Contact with only its phone number set, and the name stays
     * null. The returned list is the shared field, so copy it if it must survive the next call.
     */
    public ArrayList<Contact> getGroups() {
        groups.clear();
        database = this.getReadableDatabase();
        String query = "SELECT  * FROM " + GROUP_TABLE_NAME + " ";
        Cursor c = database.rawQuery(query, null);
        while (c.moveToNext()) {
            Contact obj = new Contact();
            obj.setPhoneNumber((c.getString(c.getColumnIndex(KEY_GROUP_NUMBER))));
            groups.add(obj);
        }
        c.close();
        database.close();
        return groups;
    }


    /**
     * Reads the whole phonebook table and keeps the rows whose poll id equals pollID without
     * regard to case, so "P1" also selects rows stored as "p1". Any exception is printed, and the
     * rows gathered before it are returned.
     */
    public ArrayList<Contact> getPhonebookEntries(String pollID) {
        try {
            contacts = new ArrayList<>();
            database = this.getReadableDatabase();
            String query = "SELECT  * FROM " + TABLE_NAME + " ";
            Cursor c = database.rawQuery(query, null);
            while (c.moveToNext()) {
                // A null pollID matches nothing, because equalsIgnoreCase returns false for null,
                // and the result is an empty list.
                if (c.getString(c.getColumnIndex(KEY_POLL_ID)).equalsIgnoreCase(pollID)) {
                    Contact obj = new Contact();
                    obj.setPhoneNumber((c.getString(c.getColumnIndex(KEY_PHONE_NUMBER))));
                    obj.setName(c.getString(c.getColumnIndex(KEY_NAME)));
                    contacts.add(obj);
                }
            }
            c.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contacts;
    }


    /**
     * Lists every number in the master selected-group table, duplicates included, each as a
     * Contact with only a phone number; the group id is not read.
     */
    public ArrayList<Contact> getSelectedGroupNumbers() {
        contacts = new ArrayList<>();
        database = this.getReadableDatabase();
        String query = "SELECT  * FROM " + SELECTED_GROUP_TABLE_NAME + " ";
        Cursor c = database.rawQuery(query, null);
        while (c.moveToNext()) {
            Contact obj = new Contact();
            obj.setPhoneNumber((c.getString(c.getColumnIndex(KEY_GROUP_SELECTED_NUMBER))));
            contacts.add(obj);
        }
        c.close();
        database.close();
        return contacts;
    }



    /**
     * Returns number and name for one poll across all groups, so a number selected for the poll
     * under two groups appears twice.
     */
    public ArrayList<Contact> getSelectedGroupEntries(String pollID) {
        contacts = new ArrayList<>();
        database = this.getReadableDatabase();
        String table = SELECTED_GROUP_TABLE_NAME_WITH_POLLID;
        String[] columns = {KEY_GROUP_SELECTED_NUMBER, KEY_NAME};
        String whereClause = KEY_POLL_ID + " = ?";
        String[] whereArgs = {pollID};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor c = database.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy);
        while (c.moveToNext()) {
            Contact obj = new Contact();
            obj.setPhoneNumber(c.getString(c.getColumnIndex(KEY_GROUP_SELECTED_NUMBER)));
            obj.setName(c.getString(c.getColumnIndex(KEY_NAME)));
            contacts.add(obj);
            int count = c.getCount();
        }
        c.close();
        database.close();
        return contacts;
    }

    /**
     * The distinct query returns each group id once, even though the master table holds one row
     * per selected number.
     */
    public ArrayList<String> getSelectedGroupIds() {
        selectedGroupIds.clear();
        database = this.getReadableDatabase();
        String table = SELECTED_GROUP_TABLE_NAME;
        boolean distinct = true;
        String[] columns = {KEY_GROUP_ID};
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        String limit = null;
        Cursor c = database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);

        while (c.moveToNext()) {
            selectedGroupIds.add((c.getString(c.getColumnIndex(KEY_GROUP_ID))));
        }
        c.close();
        database.close();
        return selectedGroupIds;
    }


    /**
     * Runs the same distinct read, limited to one poll's rows. It clears and refills the same list
     * that getSelectedGroupIds returns.
     */
    public ArrayList<String> getSelectedGroupIdsByPollId(String pollId) {
        selectedGroupIds.clear();
        database = this.getReadableDatabase();
        String table = SELECTED_GROUP_TABLE_NAME_WITH_POLLID;
        boolean distinct = true;
        String[] columns = {KEY_GROUP_ID};
        String selection = KEY_POLL_ID + " = ?";
        String[] selectionArgs = {pollId};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        String limit = null;
        Cursor c = database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);

        while (c.moveToNext()) {
            selectedGroupIds.add(c.getString(c.getColumnIndex(KEY_GROUP_ID)));
        }
        c.close();
        database.close();
        return selectedGroupIds;
    }


}
