/*
 * Names the search_result table and its columns, which hold saved search terms and their times.
 */
package com.telmeren.nova.database;

import android.provider.BaseColumns;

public abstract class SearchEntry implements BaseColumns {

    public static final String TABLE_NAME = "search_result"; //表名

    public static final String COLUMN_NAME_SEARCH_CONTENT = "search_content"; //搜索内容

    public static final String COLUMN_NAME_DATE = "search_date"; //搜索日期
}
