/*
 * Wraps MobclickAgent from the Umeng analytics library behind static calls and holds the page and
 * event names passed to it. init and destroy forward to onResume and onPause, so callers pair them
 * around a screen being shown. The two onEvent overloads send an event id with or without a label.
 */
package com.telmeren.nova.lib;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class Umeng {

    //页面统计String
    public static final String PAGE_HOME = "页面_首页";
    public static final String PAGE_COOKIE_PROMOTE = "页面_精品推荐";
    public static final String PAGE_COOKIE_LIST = "页面_分类菜谱";
    public static final String PAGE_COOKIE_DETAIL = "页面_普通菜谱详情";
    public static final String PAGE_STORE_LIST = "页面_名店解密";
    public static final String PAGE_STORE_DETAIL = "页面_名店解密详情";
    public static final String PAGE_SEARCH_RESULT = "页面_搜索结果";
    public static final String PAGE_PERSONAL = "页面_个人中心";

    //列表、点击统计String
    public static final String COUNT_COOKIE_LIST_ITEM_CLICK = "列表_菜谱_";
    public static final String COUNT_STORE_LIST_ITEM_CLICK = "列表_名店_";

    //按钮统计String
    public static final String COUNT_COOKIE_PROMOTE_BTN_CLICK = "按钮_精品推荐";
    public static final String COUNT_RANDOM_BTN_CLICK = "按钮_换一组";
    public static final String COUNT_SEARCH_BTN_CLICK = "按钮_搜索";
    public static final String COUNT_COLLECT_BTN_CLICK = "按钮_收藏";
    public static final String COUNT_CANCEL_COLLECT_BTN_CLICK = "按钮_取消收藏";
    public static final String COUNT_EXPAND_COMMENT_BTN_CLICK = "按钮_展开评论";
    public static final String COUNT_PUBLISH_COMMENT_BTN_CLICK = "按钮_发表评论";
    public static final String COUNT_PUBLISH_COMMENT_CONFIRM_BTN_CLICK = "按钮_确定发表";
    public static final String COUNT_PUBLISH_COMMENT_CANCEL_BTN_CLICK = "按钮_取消发表";
    public static final String COUNT_PURCHASE_BTN_CLICK = "按钮_采购单";

    //菜谱详情点击String
    public static final String CONTENT_COOKIE_CLICK = "内容_菜谱点击";

    //名店解密点击String
    public static final String CONTENT_STORE_CLICK = "内容_名店点击";

    //搜索关键字String
    public static final String CONTENT_SEARCH_KEY_COUNT = "内容_搜索关键字";

    //注册用户String
    public static final String CONTENT_REGISTER_USER_LOGIN_COUNT = "内容_注册用户访问数量";

    /**
     * Only forwards to MobclickAgent.onResume and does no other setup, so it belongs wherever a
     * resume is reported, not in a one-time start.
     */
    public static final void init(Context context) {
        MobclickAgent.onResume(context);
    }

    /**
     * Only forwards to MobclickAgent.onPause and releases nothing held by this class.
     */
    public static final void destroy(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * Sends customEvent with eventLabel attached as its label.
     */
    public static final void onEvent(Context context, String customEvent, String eventLabel){
        MobclickAgent.onEvent(context, customEvent, eventLabel);
    }

    /**
     * Sends customEvent with no label.
     */
    public static final void onEvent(Context context, String customEvent){
        MobclickAgent.onEvent(context, customEvent);
    }
}
