/*
 * Reads and writes the purchase list and the search history through one shared NovaDbHelper. init
 * must run before any other method, because each method opens a database from mDbHelper. Each
 * insert, update, delete and list method closes the database before returning, while getSearchList
 * leaves its cursor open for the caller. Purchase rows are inserted one per ingredient with status
 * 0 and later set to 1 or 0. They are read back either merged by ingredient name or grouped into
 * purchases by their shared insert time.
 */
package com.telmeren.nova.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telmeren.nova.data.Cake;
import com.telmeren.nova.data.Component;
import com.telmeren.nova.data.Purchase;
import com.telmeren.nova.database.NovaDbHelper;
import com.telmeren.nova.database.PurchaseEntry;
import com.telmeren.nova.database.SearchEntry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataBaseModel {

    /**
     * Single eagerly created instance, so every caller of instance() shares one helper.
     */
    private static final DataBaseModel DATA_BASE_MODEL = new DataBaseModel();

    /**
     * Null until init runs and again after destroy.
     */
    private NovaDbHelper mDbHelper;

    private DataBaseModel() {
    }

    public static DataBaseModel instance() {
        return DATA_BASE_MODEL;
    }

    /**
     * Calls made while a helper exists do nothing, so only the first context passed is used.
     */
    public void init(Context context) {
        if (mDbHelper == null) {
            mDbHelper = new NovaDbHelper(context);
        }
    }

    public void destroy() {
        mDbHelper.close();
        mDbHelper = null;
    }

    /**
     * Stores one row per ingredient of the cake. All the rows share the cake id, name, user,
     * platform and one timestamp taken before the loop. getPurchaseListByCategory and
     * updateCategoryPurchaseStatus use that shared date to tell purchases apart.
     */
    public void insertPurchase(Cake cake, String userId, String userPlatform) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(PurchaseEntry.COLUMN_NAME_COOKIE_ID, cake.getId());
        values.put(PurchaseEntry.COLUMN_NAME_COOKIE_NAME, cake.getName());
        // The long is stored as text in this TEXT column, so later lookups match it by its string
        // form, for example 12345 is matched as "12345".
        values.put(PurchaseEntry.COLUMN_NAME_DATE, System.currentTimeMillis());
        values.put(PurchaseEntry.COLUMN_NAME_USER_ID, userId);
        values.put(PurchaseEntry.COLUMN_NAME_USER_PLATFORM, userPlatform);

        // The same ContentValues is reused: each pass overwrites the four ingredient columns while
        // the shared columns stay, so every insert writes a full row. An empty component list
        // inserts nothing.
        for (Component component : cake.getComponentList()) {
            values.put(PurchaseEntry.COLUMN_NAME_COMPONENT_NAME, component.getName());
            values.put(PurchaseEntry.COLUMN_NAME_COMPONENT_COUNT, component.getCount());
            values.put(PurchaseEntry.COLUMN_NAME_COMPONENT_COUNT_UNIT, component.getUnit());
            // 0 marks the ingredient as not yet selected.
            values.put(PurchaseEntry.COLUMN_NAME_COMPONENT_STATUS, 0);

            db.insert(PurchaseEntry.TABLE_NAME, null, values);
        }

        // Closing here means no handle outlives the call; the next method reopens the database
        // through the helper.
        db.close();
    }

    /**
     * Returns true when at least one row for this cake, user and platform still has status 0. A
     * cake whose ingredients are all marked 1 therefore counts as not purchased.
     */
    public boolean isPurchased(Cake cake, String userId, String userPlatform) {

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        String selection = PurchaseEntry.COLUMN_NAME_COOKIE_ID + "=? AND " +
                PurchaseEntry.COLUMN_NAME_USER_ID + "=? AND " +
                PurchaseEntry.COLUMN_NAME_USER_PLATFORM + "=? AND "+
                PurchaseEntry.COLUMN_NAME_COMPONENT_STATUS + "=?";
        // Status is matched as the string "0", which equals the stored text value.
        String[] selectionArgs = {String.valueOf(cake.getId()), userId, userPlatform, "0"};

        Cursor cursor = db.query(
                PurchaseEntry.TABLE_NAME,  // The table to query
                null,            // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        // Both paths close the cursor before the database, and only a non-empty match returns
        // true.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        } else if (cursor != null) {
            cursor.close();
        }

        db.close();
        return false;
    }

    /**
     * Removes every ingredient row of this cake for the user and platform, across all of its
     * purchase times.
     */
    public void deletePurchase(Cake cake, String userId, String userPlatform) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        String selection = PurchaseEntry.COLUMN_NAME_COOKIE_ID + "=? AND " +
                PurchaseEntry.COLUMN_NAME_USER_ID + "=? AND " +
                PurchaseEntry.COLUMN_NAME_USER_PLATFORM + "=?";
        String[] selectionArgs = {String.valueOf(cake.getId()), userId, userPlatform};
        db.delete(PurchaseEntry.TABLE_NAME, selection, selectionArgs);

        db.close();
    }

    /**
     * Works like the id overload but matches on the stored recipe name, so rows of different
     * recipe ids saved under one name are removed together.
     */
    public void deletePurchase(String cakeName, String userId, String userPlatform) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        String selection = PurchaseEntry.COLUMN_NAME_COOKIE_NAME + "=? AND " +
                PurchaseEntry.COLUMN_NAME_USER_ID + "=? AND " +
                PurchaseEntry.COLUMN_NAME_USER_PLATFORM + "=?";
        String[] selectionArgs = {cakeName, userId, userPlatform};
        db.delete(PurchaseEntry.TABLE_NAME, selection, selectionArgs);

        db.close();
    }

    /**
     * Builds one shopping list across all recipes. Only status-0 rows of this user and platform
     * are read, newest first. Rows with the same ingredient name are merged into one Component
     * whose count is their sum. The first occurrence keeps its unit and its place in the list.
     */
    public List<Component> getPurchaseListByComponent(String userId, String userPlatform) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String[] projection = {
                PurchaseEntry.COLUMN_NAME_COMPONENT_NAME,
                PurchaseEntry.COLUMN_NAME_COMPONENT_COUNT,
                PurchaseEntry.COLUMN_NAME_COMPONENT_COUNT_UNIT,
                PurchaseEntry.COLUMN_NAME_COMPONENT_STATUS
        };

        String selection = PurchaseEntry.COLUMN_NAME_COMPONENT_STATUS + "=? AND " +
                PurchaseEntry.COLUMN_NAME_USER_ID + "=? AND " +
                PurchaseEntry.COLUMN_NAME_USER_PLATFORM + "=?";
        // Newest first, so the order decides which row of a name is seen first and therefore whose
        // unit survives a merge.
        String sortOrder = PurchaseEntry.COLUMN_NAME_DATE + " DESC";
        String[] selectionArgs = {"0", userId, userPlatform};

        Cursor cursor = db.query(
                PurchaseEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                sortOrder               // The sort order
        );

        // The map finds an already listed Component by name so later rows can be merged into it,
        // while the list keeps the order in which names were first seen.
        Map<String, Component> nameComponentMap = new HashMap<>();
        List<Component> componentList = new ArrayList<>();
        // The first row is handled outside the loop, so moveToNext then starts at the second row.
        // With no rows both steps are skipped and an empty list is returned.
        if (cursor.moveToFirst()) {
            Component component = new Component();

            String name = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_NAME));
            component.setName(name);

            String count = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_COUNT));
            component.setCount(count);

            String unit = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_COUNT_UNIT));
            component.setUnit(unit);

            // Status is read as text and parsed; under the status-0 filter it is always 0, so
            // selected is false for every returned Component.
            int purchaseStatus = Integer.valueOf(cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_STATUS)));
            if (purchaseStatus == 0) {
                component.setSelected(false);
            } else {
                component.setSelected(true);
            }

            componentList.add(component);
            nameComponentMap.put(component.getName(), component);
        }

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_NAME));
            // A repeated name only updates the count of the listed Component; its unit is not read
            // from this row.
            if (nameComponentMap.containsKey(name)) {
                Component component = nameComponentMap.get(name);
                String countStringFirst = component.getCount();
                String countStringSecond = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_COUNT));
                // The counts are summed only when both are set. For example, "2" and "3" become
                // "5", and "1.5" and "2" become "3.5". If either is empty or not a number, the
                // first count stays unchanged.
                if (!TextUtils.isEmpty(countStringFirst) && !TextUtils.isEmpty(countStringSecond)) {
                    try {
                        BigDecimal countFirst = new BigDecimal(countStringFirst);
                        BigDecimal countSecond = new BigDecimal(countStringSecond);
                        // toPlainString keeps the stored sum free of exponent notation.
                        String countSum = countFirst.add(countSecond).toPlainString();
                        component.setCount(countSum);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A new name is appended and recorded in the map, in the same way as the first
                // row.
                Component component = new Component();

                String nameToAdd = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_NAME));
                component.setName(nameToAdd);

                String count = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_COUNT));
                component.setCount(count);

                String unit = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_COUNT_UNIT));
                component.setUnit(unit);

                int purchaseStatus = Integer.valueOf(cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_STATUS)));
                if (purchaseStatus == 0) {
                    component.setSelected(false);
                } else {
                    component.setSelected(true);
                }

                componentList.add(component);
                nameComponentMap.put(component.getName(), component);
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }

        return componentList;
    }

    /**
     * Rebuilds each past purchase as a Purchase holding its recipe name, its time and its
     * ingredients, with all statuses, newest first. Rows are grouped by runs of equal date
     * strings. This works because insertPurchase gives every ingredient of one call the same
     * timestamp, and sorting by date keeps those rows next to each other.
     */
    public List<Purchase> getPurchaseListByCategory(String userId, String userPlatform) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String[] projection = {
                PurchaseEntry.COLUMN_NAME_COOKIE_NAME,
                PurchaseEntry.COLUMN_NAME_COOKIE_ID,
                PurchaseEntry.COLUMN_NAME_COMPONENT_NAME,
                PurchaseEntry.COLUMN_NAME_COMPONENT_COUNT,
                PurchaseEntry.COLUMN_NAME_COMPONENT_COUNT_UNIT,
                PurchaseEntry.COLUMN_NAME_COMPONENT_STATUS,
                PurchaseEntry.COLUMN_NAME_DATE,
        };

        String selection = PurchaseEntry.COLUMN_NAME_USER_ID + "=? AND " +
                PurchaseEntry.COLUMN_NAME_USER_PLATFORM + "=?";
        // Dates are compared as text; millisecond timestamps with the same number of digits sort
        // as numbers would.
        String sortOrder = PurchaseEntry.COLUMN_NAME_DATE + " DESC";
        String[] selectionArgs = {userId, userPlatform};

        Cursor cursor = db.query(
                PurchaseEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                sortOrder               // The sort order
        );

        // purchase and componentList hold the group being built, and both stay null when the query
        // returns no rows.
        Purchase purchase = null;
        List<Component> componentList = null;
        List<Purchase> purchaseList = new ArrayList<>();
        // The first row opens the first group outside the loop, so the loop compares each later
        // row against it.
        if (cursor.moveToFirst()) {
            purchase = new Purchase();

            String cookieName = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COOKIE_NAME));
            purchase.setName(cookieName);

            String date = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_DATE));
            purchase.setTime(date);

            componentList = new ArrayList<>();
            Component component = new Component();

            String componentName = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_NAME));
            component.setName(componentName);

            String count = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_COUNT));
            component.setCount(count);

            String unit = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_COUNT_UNIT));
            component.setUnit(unit);

            // 0 maps to selected false; 1, and any other number, maps to true.
            int purchaseStatus = Integer.valueOf(cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_STATUS)));
            if (purchaseStatus == 0) {
                component.setSelected(false);
            } else {
                component.setSelected(true);
            }

            componentList.add(component);
        }

        while (cursor.moveToNext()) {
            String dateString = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_DATE));
            // Example: dates "200", "200", "100" give two purchases, the first with two
            // ingredients and the second with one.
            if (purchase.getTime().equals(dateString)) {//如果是同一次采购，将材料添加进componentList
                Component component = new Component();

                String componentName = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_NAME));
                component.setName(componentName);

                String count = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_COUNT));
                component.setCount(count);

                String unit = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_COUNT_UNIT));
                component.setUnit(unit);

                int purchaseStatus = Integer.valueOf(cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_STATUS)));
                if (purchaseStatus == 0) {
                    component.setSelected(false);
                } else {
                    component.setSelected(true);
                }

                componentList.add(component);
            } else {//如果不同
                //添加上一次采购的数据到purchaseList
                purchase.setComponentList(componentList);
                purchaseList.add(purchase);

                //更新并填充purchase和componentList
                purchase = new Purchase();

                String cookieName = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COOKIE_NAME));
                purchase.setName(cookieName);

                String date = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_DATE));
                purchase.setTime(date);

                componentList = new ArrayList<>();
                Component component = new Component();

                String componentName = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_NAME));
                component.setName(componentName);

                String count = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_COUNT));
                component.setCount(count);

                String unit = cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_COUNT_UNIT));
                component.setUnit(unit);

                int purchaseStatus = Integer.valueOf(cursor.getString(cursor.getColumnIndex(PurchaseEntry.COLUMN_NAME_COMPONENT_STATUS)));
                if (purchaseStatus == 0) {
                    component.setSelected(false);
                } else {
                    component.setSelected(true);
                }

                componentList.add(component);
            }
        }

        // The loop only saves a group when the next one starts, so the last group is added here;
        // the null check covers an empty result.
        if (purchase != null) {
            purchase.setComponentList(componentList);
            purchaseList.add(purchase);
        }

        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }

        return purchaseList;
    }

    /**
     * Sets status 1 when selected, or 0 otherwise, on the rows of one ingredient within one
     * purchase, found by its date string. time must be the stored date text, as set into Purchase
     * by getPurchaseListByCategory, for any row to match.
     */
    public void updateCategoryPurchaseStatus(String time, String componentName, boolean selected, String userId, String userPlatform) {
        ContentValues values = new ContentValues();
        if (selected) {
            values.put(PurchaseEntry.COLUMN_NAME_COMPONENT_STATUS, 1);
        } else {
            values.put(PurchaseEntry.COLUMN_NAME_COMPONENT_STATUS, 0);
        }

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        String selection = PurchaseEntry.COLUMN_NAME_COMPONENT_NAME + "=? AND " +
                PurchaseEntry.COLUMN_NAME_DATE + "=? AND " +
                PurchaseEntry.COLUMN_NAME_USER_ID + "=? AND " +
                PurchaseEntry.COLUMN_NAME_USER_PLATFORM + "=?";
        String[] selectionArgs = {componentName, time, userId, userPlatform};

        db.update(
                PurchaseEntry.TABLE_NAME,
                values,
                selection,
                selectionArgs);

        db.close();

    }

    /**
     * Sets the status on every row with this ingredient name for the user and platform, across all
     * purchases, matching one merged entry of getPurchaseListByComponent. Rows set to 1 then drop
     * out of that list, since it reads only status 0.
     */
    public void updateComponentPurchaseStatus(String componentName, boolean selected, String userId, String userPlatform) {
        ContentValues values = new ContentValues();
        if (selected) {
            values.put(PurchaseEntry.COLUMN_NAME_COMPONENT_STATUS, 1);
        } else {
            values.put(PurchaseEntry.COLUMN_NAME_COMPONENT_STATUS, 0);
        }

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        String selection = PurchaseEntry.COLUMN_NAME_COMPONENT_NAME + "=? AND " +
                PurchaseEntry.COLUMN_NAME_USER_ID + "=? AND " +
                PurchaseEntry.COLUMN_NAME_USER_PLATFORM + "=?";
        String[] selectionArgs = {componentName, userId, userPlatform};

        db.update(
                PurchaseEntry.TABLE_NAME,
                values,
                selection,
                selectionArgs);

        db.close();
    }

    /**
     * Every search is appended as a new row, so a repeated term is stored again with its own time.
     */
    public void insertSearch(String searchContent) {
        ContentValues values = new ContentValues();
        values.put(SearchEntry.COLUMN_NAME_SEARCH_CONTENT, searchContent);
        values.put(SearchEntry.COLUMN_NAME_DATE, System.currentTimeMillis());

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.insert(SearchEntry.TABLE_NAME, null, values);

        db.close();
    }

    /**
     * Returns the ten newest searches. The cursor stays open for the caller to close, and the
     * database is left open so the cursor stays usable.
     */
    public Cursor getSearchList() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String[] projection = {
                SearchEntry._ID,
                SearchEntry.COLUMN_NAME_SEARCH_CONTENT,
                SearchEntry.COLUMN_NAME_DATE
        };

        // Uses the same text ordering as the purchase queries, so the newest searches come first.
        String sortOrder = SearchEntry.COLUMN_NAME_DATE + " DESC";
        // query passes this as the SQL LIMIT, so at most ten rows are returned.
        String limit = "10";

        Cursor cursor = db.query(
                SearchEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                sortOrder,                // The sort order
                limit                       //The limit
        );

        return cursor;
    }
}
