/*
 * Reads and writes dictionary rows in the "word" table of the SQLite file at
 * MedicalDictionaryApp.OUTPUT_FILE_NAME. It supports prefix search, favourite listing, bookmark
 * toggling and inserting entries. The public methods are static but share the static mHelper,
 * which only the constructor sets, so a DBUtils instance must be created before any of them is
 * called. Each call opens its own read-write connection and closes it in a finally block. A
 * SQLiteException is logged, not rethrown, and the numeric methods then return -1.
 */
package com.valmevo.meddictionary.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.valmevo.meddictionary.MedicalDictionaryApp;
import com.valmevo.meddictionary.models.DictionaryItem;

import java.util.List;

public class DBUtils {

    private static DBHelper mHelper;

    public DBUtils() {
        mHelper = new DBHelper();
    }

    /**
     * Replaces myDataset's contents with rows whose field2 starts with mInput; for example, "card"
     * becomes the pattern "card%", which matches "cardiac". The list is cleared only after the
     * query returns, so a failed open or query leaves it unchanged.
     */
    public static void searchDatabase(List<DictionaryItem> myDataset, String mInput) {
        SQLiteDatabase mDatabase = null;
        Cursor mCursor = null;

        try {
            mDatabase = mHelper.openDatabase();
            if (mDatabase == null)
                return;

            mCursor = mDatabase.query("word",
                    null,
                    "field2 LIKE ?",
                    new String[]{mInput + "%"},
                    null, null, null);
            myDataset.clear();
            if (mCursor != null && mCursor.moveToFirst()) {
                while (!mCursor.isAfterLast()) {
                    myDataset.add(parseCursor(mCursor));
                    mCursor.moveToNext();
                }
                // Closed here once iteration ends; the finally block checks isClosed so that it
                // does not close the cursor a second time.
                mCursor.close();
            }
        } catch (SQLiteException e) {
            Log.e("SQLiteException", e.toString());
        } finally {
            if (mCursor != null && !mCursor.isClosed())
                mCursor.close();
            if (mDatabase != null && mDatabase.isOpen())
                mDatabase.close();
        }
    }

    /**
     * Maps the current cursor row to an item: field1, field2 and field3 become index, word and
     * meaning, and field7 becomes the favourite flag, which is set only when its text is "1", so
     * null or "0" gives false.
     */
    private static DictionaryItem parseCursor(Cursor mCursor) {
        String mIndex = mCursor.getString(mCursor.getColumnIndex("field1"));
        String mWord = mCursor.getString(mCursor.getColumnIndex("field2"));
        String mMeaning = mCursor.getString(mCursor.getColumnIndex("field3"));
        String mFav = mCursor.getString(mCursor.getColumnIndex("field7"));
        return new DictionaryItem(mIndex, mWord, mMeaning, mFav != null && mFav.equals("1"));
    }

    /**
     * Fills myDataset with every row whose field7 equals "1", the same text that
     * updateBookmarkStatus writes for a bookmarked row.
     */
    public static void retrieveFavourites(List<DictionaryItem> myDataset) {
        SQLiteDatabase mDatabase = null;
        Cursor mCursor = null;

        try {
            mDatabase = mHelper.openDatabase();
            if (mDatabase == null)
                return;

            mCursor = mDatabase.query("word",
                    null,
                    "field7 = ?",
                    new String[]{"1"},
                    null, null, null);
            myDataset.clear();
            if (mCursor != null && mCursor.moveToFirst()) {
                while (!mCursor.isAfterLast()) {
                    myDataset.add(parseCursor(mCursor));
                    mCursor.moveToNext();
                }
                mCursor.close();
            }
        } catch (SQLiteException e) {
            Log.e("SQLiteException", e.toString());
        } finally {
            if (mCursor != null && !mCursor.isClosed())
                mCursor.close();
            if (mDatabase != null && mDatabase.isOpen())
                mDatabase.close();
        }
    }

    /**
     * Stores the bookmark as the text "1" or "0" in field7 of the row whose field1 equals index.
     * It returns the number of rows updated, which is 0 when no row matches, or -1 if the database
     * could not be opened or the update failed.
     */
    public static int updateBookmarkStatus(String index, boolean isBookmark){
        SQLiteDatabase mDatabase = null;

        try {
            mDatabase = mHelper.openDatabase();
            if (mDatabase == null)
                return -1;

            ContentValues mValues = new ContentValues();
            mValues.put("field7", isBookmark ? "1" : "0");

            return mDatabase.update("word",
                    mValues,
                    "field1 = ?",
                    new String[]{index});


        } catch (SQLiteException e) {
            Log.e("SQLiteException", e.toString());
        } finally {
            if (mDatabase != null && mDatabase.isOpen())
                mDatabase.close();
        }
        // Reached only after a logged SQLiteException.
        return -1;
    }

    /**
     * Inserts a row with only the word and meaning set and returns the new row id, or -1 on
     * failure. Passing "field7" as the null-column hack lets SQLite accept the insert even if the
     * values are empty.
     */
    public static long addNewItem(DictionaryItem mItem) {
        SQLiteDatabase mDatabase = null;

        try {
            mDatabase = mHelper.openDatabase();
            if (mDatabase == null)
                return -1;

            ContentValues mValues = new ContentValues();
            mValues.put("field2", mItem.getWord());
            mValues.put("field3", mItem.getMeaning());

            return mDatabase.insert("word",
                    "field7",
                    mValues);


        } catch (SQLiteException e) {
            Log.e("SQLiteException", e.toString());
        } finally {
            if (mDatabase != null && mDatabase.isOpen())
                mDatabase.close();
        }
        return -1;
    }

    /**
     * An inner class, so it can only be created through a DBUtils instance, which is why the
     * constructor creates it.
     */
    private class DBHelper {

        public SQLiteDatabase openDatabase() throws SQLiteException {
            // Opens the existing file read-write without a cursor factory; the handler below only
            // logs when SQLite reports corruption.
            return SQLiteDatabase.openDatabase(
                    MedicalDictionaryApp.OUTPUT_FILE_NAME,
                    null,
                    SQLiteDatabase.OPEN_READWRITE,
                    new DatabaseErrorHandler() {
                        @Override
                        public void onCorruption(SQLiteDatabase dbObj) {
                            Log.e("onCorruption", dbObj.toString());
                        }
                    }
            );
        }
    }
}
