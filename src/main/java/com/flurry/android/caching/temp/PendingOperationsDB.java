/*
 * Keeps operations in a SQLite table, one row per operation with its type, user, collection,
 * operation id and a data string, plus an auto id and a creation time. Each public method opens
 * the database through the helper, runs one query, insert or delete, and closes the helper before
 * it returns. addItem and clearTable end by calling readAll, which logs every row ordered by user
 * and then by age.
 */
package com.flurry.android.caching.temp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.flurry.android.caching.ObjectOperationData;

// Database for storing only operation that is needed to run
// in the background and not yet successfuly executed.
public class PendingOperationsDB {

    // ==== STATIC ==== //
    private static String TAG = "PendingOperationsDB";

    // ==== CONSTRUCTOR ==== //
    public PendingOperationsDB(Context aContext) {
        // Creating the helper opens nothing; the database file and table are made on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new PendingOperationDBHelper(aContext);
    }

    // ==== helper ==== //
    class PendingOperationDBHelper extends SQLiteOpenHelper {

        public PendingOperationDBHelper(Context context) {
            // Opens the database file under a fixed name at schema version 1, so onCreate runs
            // only when that file does not yet exist.
            super(context, "cachingDB1", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLite fills timeId with the insert time in UTC at one-second precision, and readAll
            // sorts on it.
            Log.d(TAG, "--- onCreate database ---");
            // create table with fields
            db.execSQL("create table pendingTable ("
                    + "id integer primary key autoincrement, "
                    + "timeId TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
                    + "operationType integer, "
                    + "userId text not null, "
                    + "collectionId text not null, "
                    + "operationId text, "
                    + "dataId text "
                    + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    // ==== PRIVATE ==== //
        private PendingOperationDBHelper dbHelper;

    // ==== PUBLIC ==== //
        public boolean isEmpty() {
            SQLiteDatabase db = dbHelper.getReadableDatabase(); // receive only
            Cursor c = db.query("pendingTable", null, null, null, null, null, null);

            // moveToFirst fails only when the query returned no rows, so an empty table gives
            // true.
            boolean result = !c.moveToFirst()/*there is empty cursor*/;
            c.close();
            dbHelper.close();
            return result;
        }

        public void addItem(ObjectOperationData anDo, String aUserId) {
            Log.d(TAG, "--- Insert in mytable: ---");
            // подключаемся к БД
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();

            String collectionId = anDo.getCollectionName();
            String opId = anDo.getId();

            int operationType = anDo.getOperationType();

            // getKeyValues() is dereferenced for every operation type, including the one that then
            // replaces this value with a search URL.
            String valueId = anDo.getKeyValues().toString();
            // operation type 8 stores its search URL instead of the key values
            if (operationType == 8) {
                valueId = anDo.getSearchURL();
            }

            cv.put("operationType", operationType);
            cv.put("userId", aUserId);
            cv.put("collectionId", collectionId);
            cv.put("operationId", opId);
            cv.put("dataId", valueId);

            // insert returns -1 instead of throwing when the row is refused, for example when
            // aUserId or the collection name is null, since both columns are not null.
            long rowID = db.insert("pendingTable", null, cv);
            Log.d(TAG, "row inserted, ID = " + rowID);
            dbHelper.close();

            // Reopens the database only to log the whole table after the insert.
            readAll();
        }

        public ObjectOperationData getItem() {

            return null;
        }

        public void readAll() {
            SQLiteDatabase db_readable  = dbHelper.getReadableDatabase(); // receive only

            // making a search of new commands to be executed
            String sort = "userId ASC, julianday(timeId)";
            Cursor c = db_readable.query("pendingTable",
                    null, //columns
                    null, // conditions,
                    null, // arguments
                    null, // groupBy
                    null, // having
                    sort);

            // анализируем список
            if (c.moveToFirst()) {
                // определяем номера столбцов по имени в выборке
                int idColInt = c.getColumnIndex("id");
                // All seven columns exist because the query asks for every column, so none of
                // these indexes is -1.
                int timeIdColInt = c.getColumnIndex("timeId");
                int opTypeColInt = c.getColumnIndex("operationType");
                int userIdColInt = c.getColumnIndex("userId");
                int collIdColInt = c.getColumnIndex("collectionId");
                int opIdColInt = c.getColumnIndex("operationId");
                int dataIdColInt = c.getColumnIndex("dataId");

                do {
                    Log.w(TAG, ""
                            + "ID = " + c.getInt(idColInt)
                            + ", timestamp = " + c.getString(timeIdColInt )
                            + ", operationType = " + c.getInt(opTypeColInt )
                            + ", userId = " + c.getString(userIdColInt )
                            + ", collectionId = " + c.getString(collIdColInt )
                            + ", operationId = " + c.getString(opIdColInt )
                            + ", data = " + c.getString(dataIdColInt ));
                } while (c.moveToNext());
            } else
                Log.w(TAG, "TABLE IS EMPTY");
            c.close();

            dbHelper.close(); // close at the end of usage
        }

        public void clearTable() {
            Log.d(TAG, "--- Clear mytable: ---");
            // подключаемся к БД
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // удаляем все записи
            int clearCount = db.delete("pendingTable", null, null);
            // A null where clause makes delete remove every row and return how many, so a table of
            // three rows logs 3.
            Log.d(TAG, "deleted rows count = " + clearCount);
            dbHelper.close();

            readAll();
        }

        public boolean hasPendingOperationsForUser(String userId) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // String.valueOf turns a null userId into the text null, so a null argument matches
            // only rows whose user id is that text and never throws.
            Cursor c = db.query("pendingTable",
                                null, //columns
                                "userId = ?",
                                new String[]{String.valueOf(userId)}, //arguments
                                null,  // groupBy
                                null,  // having
                                null); // sort
            boolean result = false;
            if (c.moveToFirst()) {
                Log.w(TAG, "There are pending operations for user = " + userId);
                result = true;
            } else
                Log.w(TAG, "No pending operations for this user");
            c.close();
            dbHelper.close();

            return result;
        }
}
