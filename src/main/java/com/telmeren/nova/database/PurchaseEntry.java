/*
 * Names the purchase_list table and its columns, where each row holds one ingredient of one recipe
 * for one user and platform. NovaDbHelper builds the table from these names, and DataBaseModel
 * reads and writes rows through them.
 */
package com.telmeren.nova.database;

import android.provider.BaseColumns;

public class PurchaseEntry implements BaseColumns {

    public static final String TABLE_NAME = "purchase_list"; //表名

    public static final String COLUMN_NAME_COOKIE_ID = "purchase_cookie_id"; //菜谱ID

    public static final String COLUMN_NAME_COOKIE_NAME = "purchase_cookie_name"; //菜谱名称

    public static final String COLUMN_NAME_COMPONENT_NAME = "purchase_component_name"; //所需材料名称

    public static final String COLUMN_NAME_COMPONENT_COUNT = "purchase_component_count"; //所需材料数量

    public static final String COLUMN_NAME_COMPONENT_COUNT_UNIT = "purchase_component_count_unit"; //所需材料数量单位

    /**
     * Holds 0 or 1 as written by DataBaseModel, where 1 means the ingredient is marked selected.
     */
    public static final String COLUMN_NAME_COMPONENT_STATUS = "purchase_component_status"; //所需采购状态

    public static final String COLUMN_NAME_DATE = "purchase_date"; //日期

    public static final String COLUMN_NAME_USER_ID = "purchase_user_id"; //用户ID

    public static final String COLUMN_NAME_USER_PLATFORM = "purchase_user_platform"; //用户平台
}
