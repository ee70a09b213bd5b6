/*
 * Defines the SQLite schema for the search history and purchase list tables, and rebuilds that
 * schema when the version changes. The two CREATE statements are built from the column constants
 * of SearchEntry and PurchaseEntry. onCreate runs both statements. onUpgrade drops both tables and
 * then calls onCreate, so any upgrade discards all stored rows.
 */
package com.telmeren.nova.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NovaDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which empties
     * both tables.
     */
    public static final int DATABASE_VERSION = 3; //数据库版本号

    public static final String DATABASE_NAME = "nova.db"; //数据库文件名

    private static final String TEXT_TYPE = " TEXT";

    private static final String COMMA_SEP = ",";

    /**
     * Every column except the _ID key is declared TEXT, so numeric values such as the millisecond
     * date are stored as text.
     */
    private static final String SQL_CREATE_SEARCH_ENTRIES =
            "CREATE TABLE IF NOT EXISTS " + SearchEntry.TABLE_NAME + " (" +
                    SearchEntry._ID + " INTEGER PRIMARY KEY," +
                    SearchEntry.COLUMN_NAME_SEARCH_CONTENT + TEXT_TYPE + COMMA_SEP +
                    SearchEntry.COLUMN_NAME_DATE + TEXT_TYPE +
                    " )";

    private static final String SQL_DELETE_SEARCH_ENTRIES =
            "DROP TABLE IF EXISTS " + SearchEntry.TABLE_NAME;

    /**
     * All nine data columns are TEXT, so the 0 or 1 status comes back as a string, which is why
     * readers parse it.
     */
    private static final String SQL_CREATE_PURCHASE_ENTRIES =
            "CREATE TABLE IF NOT EXISTS " + PurchaseEntry.TABLE_NAME + " (" +
                    PurchaseEntry._ID + " INTEGER PRIMARY KEY," +
                    PurchaseEntry.COLUMN_NAME_COOKIE_ID + TEXT_TYPE + COMMA_SEP +
                    PurchaseEntry.COLUMN_NAME_COOKIE_NAME + TEXT_TYPE + COMMA_SEP +
                    PurchaseEntry.COLUMN_NAME_COMPONENT_NAME + TEXT_TYPE + COMMA_SEP +
                    PurchaseEntry.COLUMN_NAME_COMPONENT_COUNT + TEXT_TYPE + COMMA_SEP +
                    PurchaseEntry.COLUMN_NAME_COMPONENT_COUNT_UNIT + TEXT_TYPE + COMMA_SEP +
                    PurchaseEntry.COLUMN_NAME_COMPONENT_STATUS + TEXT_TYPE + COMMA_SEP +
                    PurchaseEntry.COLUMN_NAME_DATE + TEXT_TYPE + COMMA_SEP +
                    PurchaseEntry.COLUMN_NAME_USER_ID + TEXT_TYPE + COMMA_SEP +
                    PurchaseEntry.COLUMN_NAME_USER_PLATFORM + TEXT_TYPE +
                    " )";

    private static final String SQL_DELETE_PURCHASE_ENTRIES =
            "DROP TABLE IF EXISTS " + PurchaseEntry.TABLE_NAME;

    public NovaDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_SEARCH_ENTRIES);
        db.execSQL(SQL_CREATE_PURCHASE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped whatever oldVersion and newVersion are, so no rows survive an
        // upgrade.
        db.execSQL(SQL_DELETE_SEARCH_ENTRIES);
        db.execSQL(SQL_DELETE_PURCHASE_ENTRIES);
        // Reusing onCreate keeps the recreated schema identical to that of a fresh install.
        onCreate(db);
    }
}
