/*
 * Builds the full backend URLs the app requests, from a host read once at class load plus fixed
 * endpoint paths. Each public getter packs its arguments into a map and passes it, with a URL_TYPE
 * key, to buildUrl. buildUrl looks the path up in URL_MAP and appends the map as a query string.
 * The two image getters skip that step and return their constants directly.
 */
package com.telmeren.nova.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class URLManager {
    /**
     * Read from the nova.host system property when the class loads, falling back to a built-in
     * default. Every path below is appended to it directly, so a supplied value must end in a
     * slash or the host and "api/" run together.
     */
    private static final String HOST = System.getProperty("nova.host", "http://203.0.113.10/");
    private static final String URL_TYPE_API = "api/";
    private static final String URL_TYPE_IMG = "img/";

    // =====导航======
    private static final String URL_STAR_LIST = HOST + URL_TYPE_API + "star/list";
    // =====点心======
    private static final String URL_ORDINARY_LIST = HOST + URL_TYPE_API + "ordinary/list";              //点心列表
    private static final String URL_CAKES = HOST + URL_TYPE_API + "ordinary/cakes";                     //分类点心列表
    private static final String URL_RANDOM = HOST + URL_TYPE_API + "ordinary/rand_cakes";               //随机点心列表
    // =====搜索======
    private static final String URL_SEARCH_RESULT = HOST + URL_TYPE_API + "search/result";              //搜索结果
    // =====点心/商家详情======
    private static final String URL_STORE_DETAIL = HOST + URL_TYPE_API + "star/info";                   //商家详情
    private static final String URL_COOKIE_DETAIL = HOST + URL_TYPE_API + "ordinary/cake";              //点心详情
    // =====评论======
    private static final String URL_ADD_COMMENT = HOST + URL_TYPE_API + "auth/comment";                 //添加评论
    private static final String URL_COMMENT_LIST = HOST + URL_TYPE_API + "auth/comment_list";           //评论列表
    // =====用户信息======
    private static final String URL_USER_INFO = HOST + URL_TYPE_API + "auth/user";                      //用户信息
    // =====收藏列表=======
    private static final String URL_ADD_FAVOURITE = HOST + URL_TYPE_API + "auth/fav";                  //添加收藏
    private static final String URL_FAVOURITE_LIST = HOST + URL_TYPE_API + "auth/fav_list";            //收藏列表
    // =====关于="=======


    private static final String URL_ABOUT = HOST + URL_TYPE_API + "config/intro";
    /**
     * These image addresses sit under img/ rather than api/ and have no URL_TYPE key, so they are
     * returned as is and never pass through buildUrl.
     */
    private static final String URL_ABOUT_BTN = HOST + URL_TYPE_IMG + "logo.png";
    private static final String URL_WELCOME = HOST + URL_TYPE_IMG + "welcome.jpg";

    private enum URL_TYPE {
        EM_STAR_LIST,
        EM_ORDINARY_LIST,
        EM_SEARCH_RESULT,
        EM_COOKIE_DETAIL,
        EM_STORE_DETAIL,
        EM_ADD_COMMENT,
        EM_COMMENT_LIST,
        EM_USER_INFO,
        EM_CAKES,
        EM_ADD_FAVOURITE,
        EM_FAVOURITE_LIST,
        EM_RANDOM,
        EM_ABOUT
    }

    /**
     * Keyed by the raw Enum type, but only URL_TYPE constants are put into it, and only by the
     * static block below.
     */
    private static final Map<Enum, String> URL_MAP;

    static {
        // Each of the 13 URL_TYPE constants is put exactly once, so every key buildUrl receives
        // today has a path. A new constant needs its own put here, or it falls back to the bare
        // host.
        URL_MAP = new HashMap<Enum, String>();
        URL_MAP.put(URL_TYPE.EM_STAR_LIST, URL_STAR_LIST);
        URL_MAP.put(URL_TYPE.EM_ORDINARY_LIST, URL_ORDINARY_LIST);
        URL_MAP.put(URL_TYPE.EM_SEARCH_RESULT, URL_SEARCH_RESULT);
        URL_MAP.put(URL_TYPE.EM_COOKIE_DETAIL, URL_COOKIE_DETAIL);
        URL_MAP.put(URL_TYPE.EM_STORE_DETAIL, URL_STORE_DETAIL);
        URL_MAP.put(URL_TYPE.EM_ADD_COMMENT, URL_ADD_COMMENT);
        URL_MAP.put(URL_TYPE.EM_COMMENT_LIST, URL_COMMENT_LIST);
        URL_MAP.put(URL_TYPE.EM_USER_INFO, URL_USER_INFO);
        URL_MAP.put(URL_TYPE.EM_CAKES, URL_CAKES);
        URL_MAP.put(URL_TYPE.EM_ADD_FAVOURITE, URL_ADD_FAVOURITE);
        URL_MAP.put(URL_TYPE.EM_FAVOURITE_LIST, URL_FAVOURITE_LIST);
        URL_MAP.put(URL_TYPE.EM_RANDOM, URL_RANDOM);
        URL_MAP.put(URL_TYPE.EM_ABOUT, URL_ABOUT);

    }

    public static final String getUrlAboutBtn() {
        return URL_ABOUT_BTN;
    }

    public static final String getUrlWelcome() {
        return URL_WELCOME;
    }

    /**
     * When params has at least one entry, appends "?" and every key=value pair joined by "&"; null
     * or empty params gives the bare path. Keys and values go in as given, so callers must encode
     * them first. Pair order follows HashMap iteration, not the order of the put calls.
     */
    private static String buildUrl(URL_TYPE type, Map<String, String> params) {
        String result;
        String url = URL_MAP.get(type);
        // Reached only for a type without a URL_MAP entry; the result is then the bare host and
        // params are dropped.
        if (url == null) {
            result = HOST;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            if (params != null && params.size() > 0) {
                sb.append("?");
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
                // Every pair leaves a trailing "&", which is the last character here. For example,
                // "star/list?num=10&page=2&" becomes "star/list?num=10&page=2", with pair order
                // possibly swapped.
                sb.deleteCharAt(sb.lastIndexOf("&"));
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * For example, getCakesUrl(3, 20, 1) yields ordinary/cakes with id=3, num=20 and page=1 in
     * HashMap order; no range check is made on any value.
     */
    public static final String getCakesUrl(int id, int num, int page) {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        map.put("num", String.valueOf(num));
        map.put("page", String.valueOf(page));

        return buildUrl(URL_TYPE.EM_CAKES, map);
    }

    public static final String getStartListUrl(int num, int page) {
        Map<String, String> map = new HashMap<>();
        map.put("num", String.valueOf(num));
        map.put("page", String.valueOf(page));

        return buildUrl(URL_TYPE.EM_STAR_LIST, map);
    }

    public static final String getUrlOrdinaryListUrl() {
        return buildUrl(URL_TYPE.EM_ORDINARY_LIST, null);
    }

    public static final String getRandomUrl() {
        return buildUrl(URL_TYPE.EM_RANDOM, null);
    }

    /**
     * q is encoded because buildUrl adds no encoding of its own. URLEncoder turns a space into "+"
     * and non-ASCII characters into %XX bytes, so "cake shop" is sent as w=cake+shop.
     */
    public static final String getSearchResultUrl(String q, int type, int num, int page) {
        Map<String, String> map = new HashMap<>();
        try {
            map.put("w", URLEncoder.encode(q, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            map.put("w", q);
        }

        map.put("type", String.valueOf(type));
        map.put("num", String.valueOf(num));
        map.put("page", String.valueOf(page));

        return buildUrl(URL_TYPE.EM_SEARCH_RESULT, map);
    }

    /**
     * uid and platform are added only when both are non-null; otherwise the URL carries the id
     * alone.
     */
    public static final String getUrlCookieDetail(int cookieId, String uid, String platform) {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(cookieId));
        if (uid != null && platform != null) {
            map.put("uid", uid);
            map.put("platform", platform);
        }
        return buildUrl(URL_TYPE.EM_COOKIE_DETAIL, map);
    }

    /**
     * Follows the same uid/platform rule as getUrlCookieDetail, with storeId sent as id.
     */
    public static final String getUrlStoreDetail(int storeId, String uid, String platform) {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(storeId));
        if (uid != null && platform != null) {
            map.put("uid", uid);
            map.put("platform", platform);
        }
        return buildUrl(URL_TYPE.EM_STORE_DETAIL, map);
    }

    public static final String getUrlAddComment() {
        return buildUrl(URL_TYPE.EM_ADD_COMMENT, null);
    }

    public static final String getUrlCommentList(int id, int type, int num, int page) {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        map.put("type", String.valueOf(type));
        map.put("num", String.valueOf(num));
        map.put("page", String.valueOf(page));

        return buildUrl(URL_TYPE.EM_COMMENT_LIST, map);
    }

    public static final String getUrlUserInfo(){
        return buildUrl(URL_TYPE.EM_USER_INFO,null);
    }

    public static final String getUrlAddFavourite(){
        return buildUrl(URL_TYPE.EM_ADD_FAVOURITE,null);
    }

    /**
     * uid and platform are put unconditionally here, so a null for either appears in the URL as
     * the text "null".
     */
    public static final String getUrlFavouriteList(String uid, String platform, int type, int num, int page){
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("platform",platform);
        map.put("type", String.valueOf(type));
        map.put("num", String.valueOf(num));
        map.put("page", String.valueOf(page));

        return buildUrl(URL_TYPE.EM_FAVOURITE_LIST,map);
    }

    public static final String getUrlAbout() {
        return buildUrl(URL_TYPE.EM_ABOUT, null);
    }

}
