/*
 * Keeps a call-history table in one local SQLite file and reads the phone's contacts through the
 * Android contacts provider. init creates a version table and reads the stored version of the
 * record table. It then either creates the record table (stored version 0) or rebuilds it from
 * version 1 by copying the rows into memory, dropping and recreating the table, and reinserting
 * them. Last, it deletes old records. setRecord, getrecord, update_record and clean_record rely on
 * the static data_path and new_tv_record that init sets. getContactName and getcontract only query
 * the contacts provider and never touch the database.
 */
package com.raltenex.library_tel.common;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.raltenex.library_tel.obj.Obj_call_history;
import com.raltenex.library_tel.obj.Obj_contact;
import com.raltenex.sdk.common.Utils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helper over one SQLite file (data_path + "dradenor.db"). Every method opens its own
 * connection and closes it, so init must run first to set data_path and the target schema version.
 */
public class Handler_sql {
    /**
     * Directory prefix joined directly to the file name with no separator added, so it must end
     * with a slash; it stays empty until init runs.
     */
    private static String data_path = "";
    private static String infodatabase = "dradenor.db";
    /**
     * Schema version the caller asks for, 2 until init overwrites it; getrecord also checks it to
     * decide whether the uptimes column may be read.
     */
    private static int new_tv_record = 2;
    /**
     * Holds one row per managed table: its name and its current schema version.
     */
    public static String table_version = "table_version_v1";
    public static String table_record = "table_record_v3";

    /**
     * Version stored for table_record; it stays 0 when table_version has no row for it, and init
     * treats 0 as a fresh install.
     */
    private static int tv_record = 0;

    public static void init(String public_path, Context context, int new_version) {
        data_path = public_path;
        new_tv_record = new_version;
        // Parent directories are created first, because opening a database file fails when its
        // directory is missing.
        File datafile = new File(data_path);
        if (!datafile.exists()) {
            datafile.mkdirs();
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(data_path + infodatabase, null);
        db.execSQL("create table if not exists " + table_version + "( id integer primary key,"
                + " table_name varchar, table_version integer default 0" + ")");
        // Every version row is scanned; if table_record appeared in more than one row, the last
        // one read would win.
        Cursor cursor = db.rawQuery("select * from " + table_version, null);
        int table_name_index = cursor.getColumnIndex("table_name");
        int table_version_index = cursor.getColumnIndex("table_version");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String table_name = cursor.getString(table_name_index);
            if (table_name.equals(table_record)) {
                tv_record = cursor.getInt(table_version_index);
            }
            cursor.moveToNext();
        }

        // Parallel arrays where index i in all four describes the same table, so adding a table
        // means extending each array in the same order.
        int[] table_version_array = {tv_record};
        int[] new_table_version_array = {new_tv_record};
        String[] table_name_array = {table_record};
        // Column list for the current schema; both the create branch and the migration branch
        // build the table from this same text.
        String[] table_sql_array = {" id integer primary key, callid varchar, ch_name varchar,"
                + " ch_num varchar, ch_type integer, ch_time integer,"
                + " ch_len integer, isupload integer, record_path varchar,"
                + " account varchar, sipAccount varchar, sipPhone varchar, isconnect integer, uptimes integer, addtime double"};

        for (int i = 0; i < table_name_array.length; i++) {
            // Example: stored 1, requested 2 takes the migration branch; stored 0 creates the
            // table; equal versions do nothing. Any other mismatch, such as stored 2 and requested
            // 3, matches neither branch and changes nothing.
            if (table_version_array[i] != new_table_version_array[i]) {
                if (table_version_array[i] == 0) {
                    ContentValues value = new ContentValues();
                    value.put("table_name", table_name_array[i]);
                    value.put("table_version", new_table_version_array[i]);
                    db.insert(table_version, "id", value);

                    db.execSQL("create table if not exists " + table_name_array[i] + "(" + table_sql_array[i] + ")");
                } else if (table_version_array[i] == 1) {
                    // The version row is bumped only after the data is copied. If reading the old
                    // rows fails, the next init still sees version 1 and runs the migration again.
                    String sql = "select * from " + table_name_array[i];
                    // getrecord opens a second connection on the same file while db is still open.
                    // The old rows must be in memory before updateTable drops them. A version 1
                    // table has no uptimes column, so getrecord's index for it is -1 and the value
                    // is skipped.
                    ArrayList<Obj_call_history> list = getrecord(sql, null);

                    // From here until the loop below finishes, the old rows exist only in list.
                    updateTable(db, table_name_array[i], table_sql_array[i]);
                    tv_record = new_table_version_array[i];

                    for (int j = 0; j < list.size(); j++) {
                        Obj_call_history oph = list.get(j);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("callid", oph.getCallid());
                        contentValues.put("ch_name", oph.getCh_name());
                        contentValues.put("ch_num", oph.getCh_num());
                        contentValues.put("ch_type", oph.getCh_type());
                        // ch_time takes the same long that getrecord put into the object from the
                        // old ch_time column.
                        contentValues.put("ch_time", oph.getCh_time_date());
                        contentValues.put("ch_len", oph.getCh_len());
                        contentValues.put("isupload", oph.isupload());
                        contentValues.put("record_path", oph.getRecord_path());
                        contentValues.put("account", oph.getAccount());
                        contentValues.put("sipAccount", oph.getSipAccount());
                        contentValues.put("sipPhone", oph.getSipPhone());
                        contentValues.put("isconnect", oph.isconnect() ? 1 : 0);
                        // Migrated rows start with uptimes 0, since the version 1 table had no
                        // such column.
                        contentValues.put("uptimes", 0);
                        // The original addtime is kept, so clean_record ages migrated rows from
                        // when they were first stored, not from the migration.
                        contentValues.put("addtime", oph.getAddtime());
                        db.insert(table_record, "id", contentValues);
                    }
                    ContentValues value = new ContentValues();
                    value.put("table_version", new_table_version_array[i]);
                    db.update(table_version, value, "table_name=?", new String[]{table_name_array[i]});
                }
            }
        }
        // Runs after any migration, so the select in clean_record sees the current schema. It uses
        // its own connections while db is still open.
        clean_record(context);
        db.close();
    }

    /**
     * Drops and recreates the table, discarding every row; callers must read the data out first,
     * as the migration branch does.
     */
    private static void updateTable(SQLiteDatabase db, String tableName, String sql) {
        db.execSQL("drop table if exists " + tableName);
        db.execSQL("create table if not exists " + tableName + "(" + sql + ")");
    }

    /**
     * 获取联系人姓名
     *
     * @param context
     * @param number  电话号码
     * @return 联系人姓名
     */
    public static String getContactName(final Context context, String number) {
        // Null or empty input returns "", but a failed or empty lookup returns null, so callers
        // must handle both.
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        ContentResolver localContentResolver = context.getContentResolver();
        String[] projection = new String[]{
                Contacts.People._ID,
                Contacts.People.DISPLAY_NAME
        };
        Cursor contactLookupCursor = null;
        try {
            // Tries the PhoneLookup filter URI with the encoded number first; only if that query
            // throws does it retry against the legacy Contacts.Phones filter URL with the same
            // projection.
            contactLookupCursor = localContentResolver.query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(number)), projection, null, null, null);
        } catch (Exception e2) {
            e2.printStackTrace();
            try {
                contactLookupCursor = localContentResolver.query(
                        Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL,
                                Uri.encode(number)), projection, null, null, null);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }

        String ret = null;
        if (contactLookupCursor != null) {
            if (contactLookupCursor.getCount() > 0) {
                if (contactLookupCursor.moveToFirst()) {
                    // Index 1 is DISPLAY_NAME by the projection order, and only the first matching
                    // row is used.
                    ret = contactLookupCursor.getString(1);
                    System.out.println("ret=============================" + ret);
                }
            }
            contactLookupCursor.close();
        }
        return ret;
    }


    /**
     * Builds one Obj_contact per contact id from the phone data rows. Each row is one phone
     * number, so a contact with three numbers arrives as three rows that are merged into one
     * entry.
     */
    public static ArrayList<Obj_contact> getcontract(Context context) {
        ArrayList<Obj_contact> contacts_list = new ArrayList<>();
        if (!Utils.hasExternalStoragePermission(context, Manifest.permission.READ_CONTACTS)) {
            Toast.makeText(context, "没有获取通讯录的权限", Toast.LENGTH_LONG).show();
            return contacts_list;
        }
        Map<Long, Integer> queue = new HashMap<>();//联系人id对应列表中的位置
        ContentResolver resolver = context.getContentResolver();
        // Rows are ordered by the primary sort key, so the returned list keeps that order by each
        // contact's first row.
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            // For phone rows the generic data columns hold the number (data1), the type code
            // (data2) and the custom label (data3).
            int display_name_index = cursor.getColumnIndex("display_name");
            int phone_index = cursor.getColumnIndex("data1");
            int contract_id_index = cursor.getColumnIndex("contact_id");
            int photo_id_index = cursor.getColumnIndex("photo_id");
            int phone_type = cursor.getInt(cursor.getColumnIndex("data2"));
            String phoneLabel = String.valueOf(ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), phone_type, null));
            // For a custom type, the user's own label from data3 replaces the standard type label.
            if (phone_type == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                phoneLabel = cursor.getString(cursor.getColumnIndex("data3"));
            }
            Long contract_id = cursor.getLong(contract_id_index);
            Long photo_id = cursor.getLong(photo_id_index);
            Bitmap avatar = null;
            // The photo is decoded for every row with a photo id. When a contact is merged, only
            // the bitmap from its first row is kept.
            if (photo_id > 0) {
                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contract_id);
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                avatar = BitmapFactory.decodeStream(input);
            }
            String phone = cursor.getString(phone_index);
            String name = cursor.getString(display_name_index);
            // replaceAll takes a regex, hence the escaped plus. Example: "+86 12-34\n5" becomes
            // "12345".
            phone = phone.replaceAll("\\+86", "");
            phone = phone.replaceAll(" ", "");
            phone = phone.replaceAll("-", "");
            phone = phone.replaceAll("\r", "");
            phone = phone.replaceAll("\n", "");
            // For a known contact id, the number is appended to the existing entry at the position
            // stored in queue; empty numbers are skipped.
            if (queue.containsKey(contract_id)) {
                if (phone == null || phone.equals("")) {

                } else {
                    // Each entry is stored as label + "<raltenex>" + number. Readers split on that
                    // marker, so a label containing it would be parsed wrongly.
                    contacts_list.get(queue.get(contract_id)).getContact_phone().add(phoneLabel + "<raltenex>" + phone);
                }
            } else {
                Obj_contact obj_contact = new Obj_contact();
                obj_contact.setContact_id(contract_id);
                String sortKey = obj_contact.getSort_key();
                // A sort key that Utils.isEnglish rejects is replaced with "#".
                if (!Utils.isEnglish(sortKey)) {
                    obj_contact.setSort_key("#");
                }
                obj_contact.setContact_name(name);
                if (phone == null || phone.equals("")) {

                } else {
                    obj_contact.getContact_phone().add(phoneLabel + "<raltenex>" + phone);
                }
                obj_contact.setContact_avatar(avatar);
                // The stored position is the list size before add, which is exactly the index the
                // new element takes.
                queue.put(contract_id, contacts_list.size());
                contacts_list.add(obj_contact);
            }
        }
        return contacts_list;
    }

    /**
     * Inserts one row from oph. addtime is always the current time, not a value from oph, so
     * clean_record ages each row from its insertion.
     */
    public static void setRecord(Obj_call_history oph) {
        System.out.println("--------setrecord----------" + oph.getCh_num());
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(data_path + infodatabase, null);
        ContentValues values = new ContentValues();
        values.put("callid", oph.getCallid());
        values.put("ch_name", oph.getCh_name());
        values.put("ch_num", oph.getCh_num());
        values.put("ch_type", oph.getCh_type());
        values.put("ch_time", oph.getCh_time_date());
        values.put("ch_len", oph.getCh_len());
        values.put("isupload", oph.isupload());
        values.put("record_path", oph.getRecord_path());
        values.put("account", oph.getAccount());
        values.put("sipAccount", oph.getSipAccount());
        values.put("sipPhone", oph.getSipPhone());
        values.put("isconnect", oph.isconnect() ? 1 : 0);
        values.put("uptimes", oph.getUptimes());
        values.put("addtime", System.currentTimeMillis());
        db.insert(table_record, "id", values);
        db.close();
    }

    /**
     * Runs the caller's SQL with bind args and maps every row to an Obj_call_history. Columns are
     * looked up by name once, so the query should select the record table's columns, as select *
     * does.
     */
    public static ArrayList<Obj_call_history> getrecord(String str_sql, String[] args) {
        System.out.println(str_sql);
        ArrayList<Obj_call_history> list = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(data_path + infodatabase, null);
        Cursor cursor = db.rawQuery(str_sql, args);
        int callid_index = cursor.getColumnIndex("callid");
        int ch_name_index = cursor.getColumnIndex("ch_name");
        int ch_num_index = cursor.getColumnIndex("ch_num");
        int ch_type_index = cursor.getColumnIndex("ch_type");
        int ch_time_index = cursor.getColumnIndex("ch_time");
        int ch_len_index = cursor.getColumnIndex("ch_len");
        int isupload_index = cursor.getColumnIndex("isupload");
        int record_path_index = cursor.getColumnIndex("record_path");
        int account_index = cursor.getColumnIndex("account");
        int isconnect_index = cursor.getColumnIndex("isconnect");
        int addtime_index = cursor.getColumnIndex("addtime");
        int sipAccount_index = cursor.getColumnIndex("sipAccount");
        int sipPhone_index = cursor.getColumnIndex("sipPhone");
        // Starts at 0 and is read only behind the checks in the loop, so a cursor without uptimes
        // leaves the object's value unset.
        int uptimes_index = 0;
        // The uptimes column exists only from schema version 2, so it is read only when the
        // requested version is above 1 and the cursor has that column.
        if (new_tv_record > 1) {
            uptimes_index = cursor.getColumnIndex("uptimes");
        }
        // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is skipped and an
        // empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Obj_call_history oph = new Obj_call_history();
            oph.setCallid(cursor.getString(callid_index));
            oph.setCh_name(cursor.getString(ch_name_index));
            oph.setCh_num(cursor.getString(ch_num_index));
            oph.setCh_type(cursor.getInt(ch_type_index));
            oph.setCh_time_date(cursor.getLong(ch_time_index));
            oph.setCh_len(cursor.getInt(ch_len_index));
            oph.setIsupload(cursor.getInt(isupload_index));
            oph.setRecord_path(cursor.getString(record_path_index));
            oph.setAccount(cursor.getString(account_index));
            // Stored as 1 or 0; any value other than 1 reads back as false.
            oph.setIsconnect(cursor.getInt(isconnect_index) == 1 ? true : false);
            oph.setAddtime(cursor.getLong(addtime_index));
            if (new_tv_record > 1 && uptimes_index >= 0) {
            oph.setUptimes(cursor.getInt(uptimes_index));
            }
            oph.setSipAccount(cursor.getString(sipAccount_index));
            oph.setSipPhone(cursor.getString(sipPhone_index));
            list.add(oph);
            cursor.moveToNext();
        }
        db.close();
        return list;
    }

    /**
     * Changes only isupload and uptimes. Every row with the same callid is updated, and all other
     * columns keep their values.
     */
    public static void update_record(Obj_call_history oph) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(data_path + infodatabase, null);
        ContentValues values = new ContentValues();
        values.put("isupload", oph.isupload());
        values.put("uptimes", oph.getUptimes());

        db.update(table_record, values, "callid=?", new String[]{oph.getCallid()});
        db.close();
    }

    public static void clean_record(Context context) {
        // records older than seven days are removed
        double timeout = System.currentTimeMillis() - 604800000;
        // The cutoff is joined into the SQL as text. Example: now = 700000000 ms gives timeout
        // 95200000, so rows with addtime below that are selected.
        String str_sql = "select * from " + table_record + " where addtime<" + timeout;
        ArrayList<Obj_call_history> list = getrecord(str_sql, null);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(data_path + infodatabase, null);
        for (int i = 0; i < list.size(); i++) {
            Obj_call_history oph = list.get(i);
            String record_path = oph.getRecord_path();
            // An empty path means there is no recording; any other path has its file deleted
            // before its row is removed.
            if (!record_path.equals("")) {
                Utils.deleteSourceFile(oph.getRecord_path(),context);
            }
            // Deletion matches on callid, so any other row with the same callid is removed too,
            // whatever its addtime.
            db.delete(table_record, "callid=?", new String[]{oph.getCallid()});
        }
        db.close();
    }
}
