/*
 * Stores key and value strings as rows in one SQLite table per instance, named from a suffix given
 * to the constructor, inside a database file that every instance shares. The helper runs its
 * create statement on every open, so a table for a new suffix appears in a file that already
 * exists. Each method opens the database, does its work and closes the helper, and writes end by
 * logging the whole table.
 */
package com.flurry.android.caching.temp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

// Database for storing data with corresponding keys.

public class ServerData {

    // ==== STATIC ==== //
    private static String TAG = "PendingOperationsDB";
    /**
     * Static, so every instance opens the same database file and the tables differ only by name.
     */
    private static String DB_NAME = "cachingDB112";
    private String tableName = "";

    // ==== CONSTRUCTOR ==== //
    public ServerData(Context aContext, String aTableName) {
        // The suffix is joined into SQL text unquoted, so it must form a valid identifier: Users
        // gives serverTableUsers.
        tableName = "serverTable" + aTableName;
        dbHelper = new ServerDataDBHelper(aContext);
    }


    // ==== helper ==== //
    class ServerDataDBHelper extends SQLiteOpenHelper {

        public ServerDataDBHelper(Context context) {
            // At schema version 1, onCreate alone creates only the table of the instance whose
            // helper first makes the file.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Because of if not exists, this same statement can run on every open without failing
            // for a table that is already there.
            Log.d(TAG, "--- onCreate database ---");
            // create table with fields
            db.execSQL("create table if not exists " + tableName + " ("
                    + "id integer primary key autoincrement, "
                    + "timeId TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
                    + "keyId text not null, "
                    + "valueId text "
                    + ");");
        }

        // Each table shares the one database, so a table added after the database was made is
        // created when it is opened.
        @Override
        public void onOpen(SQLiteDatabase db) {
            onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    // ==== PRIVATE ==== //
    private ServerDataDBHelper dbHelper;

    // ==== PUBLIC ==== //
    public boolean isEmpty() {
        SQLiteDatabase db = dbHelper.getReadableDatabase(); // receive only
        Cursor c = db.query(tableName, null, null, null, null, null, null);

        boolean result = !c.moveToFirst()/*there is empty cursor*/;
        c.close();
        dbHelper.close();
        return result;
    }

    /**
     * Each call adds a new row; keyId has no unique constraint, so setting key a twice leaves two
     * rows for a.
     */
    public void setValue(String aKey, String aValue) {
        Log.d(TAG, "--- Insert in mytable: ---" + " {aKey : aValue} = { "  + aKey + " : " + aValue + "}");
        // connect to the Database
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("keyId", aKey);
        cv.put("valueId", aValue);

        // A null key breaks the not null rule on keyId, and insert then returns -1 instead of
        // throwing.
        long rowID = db.insert(tableName, null, cv);
        Log.d(TAG, "row inserted, ID = " + rowID);
        dbHelper.close();

        readAll();
    }

    public void readAll() {
        SQLiteDatabase db_readable  = dbHelper.getReadableDatabase(); // receive only

        // No sort order is given, so rows are logged in whatever order SQLite returns them.
        Cursor c = db_readable.query(tableName,
                null, //columns
                null, // conditions,
                null, // arguments
                null, // groupBy
                null, // having
                null);

        if (c.moveToFirst()) {
            // определяем номера столбцов по имени в выборке
            int idColInt = c.getColumnIndex("id");
            int timeIdColInt = c.getColumnIndex("timeId");
            int keyIdColInt = c.getColumnIndex("keyId");
            int valueIdColInt = c.getColumnIndex("valueId");

            do {
                Log.w(TAG, ""
                        + "ID = " + c.getInt(idColInt)
                        + ", timestamp = " + c.getString(timeIdColInt )
                        + ", keyIndex = " + c.getString(keyIdColInt )
                        + ", valueIndex = " + c.getString(valueIdColInt )
                );
            } while (c.moveToNext());
        } else
            Log.w(TAG, "TABLE IS EMPTY");
        c.close();

        dbHelper.close(); // close at the end of usage
    }

    public void clearTable() {
        Log.d(TAG, "--- Clear mytable: ---");
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Deletes every row of this instance's table only; tables for other suffixes in the shared
        // file are untouched.
        int clearCount = db.delete(tableName, null, null);
        Log.d(TAG, "deleted rows count = " + clearCount);
        dbHelper.close();

        readAll();
    }
}
