package com.telmeren.nova.test;

/**
 * JSON Demo
 */
public class TestJSON {
    /** 蛋糕列表 */
    public static final String CAKE_LIST_RESPONSE = "[{\"id\":1,\"name\":\"柠檬蛋糕\",\"img\":\""
            + TestConstants.mUrls[0] + "\""
            + ",\"method1\":\"烘培 20min\",\"method2\":\"冷藏 20min\"}]";

    /** 蛋糕店列表 */
    public static final String STORE_LIST_RESPONSE = "[{\"id\":1,\"name\":\"Colibri café蜂鸟\",\"img\":\""
            + TestConstants.mUrls[0]
            + "\",\"cake\":["
            +"{\"name\":\"巧克力cupcake\",\"img\":\""
            +TestConstants.mUrls[2]+"\"},"
            +"{\"name\":\"树莓cupcake\",\"img\":\""
            +TestConstants.mUrls[1]+"\"}]}]";

    /** 蛋糕店详情页 */
    public static final String STORE_DETAIL_RESPONSE = "{\"id\":\"1\",\"name\":\"Colibri café蜂鸟\",\"desc_a\":\""+ TestConstants.mUrls[4] + "\",\"desc_b\":\""+ TestConstants.mUrls[4] + "\",\"img\":\"" + TestConstants.mUrls[4] + "\",\"cake\":["
            + "{\"id\":\"1\",\"name\":\"樱桃小蛋糕\",\"img\":\"" + TestConstants.mUrls[4] + "\",\"mark_1\":\"8.3\""
            +",\"mark_2\":\"7.2\",\"mark_3\":\"9.2\",\"mark_4\":\"8.2\""
            +",\"desc\":\"蛋糕简介\",\"component\":[{\"name\":\"鸡蛋\",\"count\":\"1\""
            +",\"unit\":\"个\"},{\"name\":\"白砂糖\",\"count\":\"80\",\"unit\":\"克\"}]"
            +",\"step\":[{\"no\":1,\"img\":\""
            +TestConstants.mUrls[2]+"\",\"desc\":\"步骤一介绍\"},"
            +"{\"no\":2,\"img\":\""+TestConstants.mUrls[1]+"\",\"desc\":\"步骤二介绍\"}]"
            +",\"product\":\""+TestConstants.mUrls[1]+"\"},{"
            + "\"id\":\"2\",\"name\":\"樱桃小蛋糕\",\"img\":\"" + TestConstants.mUrls[4] + "\",\"mark_1\":\"8.3\""
            +",\"mark_2\":\"7.2\",\"mark_3\":\"9.2\",\"mark_4\":\"8.2\""
            +",\"desc\":\"蛋糕简介\",\"component\":[{\"name\":\"鸡蛋\",\"count\":\"1\""
            +",\"unit\":\"个\"},{\"name\":\"白砂糖\",\"count\":\"80\",\"unit\":\"克\"}]"
            +",\"step\":[{\"no\":1,\"img\":\""
            +TestConstants.mUrls[2]+"\",\"desc\":\"步骤一介绍\"},"
            +"{\"no\":2,\"img\":\""+TestConstants.mUrls[1]+"\",\"desc\":\"步骤二介绍\"}]"
            +",\"product\":\""+TestConstants.mUrls[1]+"\"}]}";

    /** 蛋糕详细页 */
    public static final String CAKE_DETAIL_RESPONSE = "{\"id\":\"1\",\"name\":\"樱桃小蛋糕\",\"img\":\""+TestConstants.mUrls[4]
            +"\",\"time1\":\"烘培 20min\",\"time2\":\"冷藏 20min\",\"desc\":\"蛋糕简介\",\"component\":[{\"name\":\"鸡蛋\",\"count\":\"1\""
            +",\"unit\":\"个\"},{\"name\":\"白砂糖\",\"count\":\"80\",\"unit\":\"克\"}],\"step\":[{"
            +"\"no\":1,\"img\":\""+TestConstants.mUrls[2]+"\",\"desc\":\"步骤一介绍\"},{\"no\":2,"
            +"\"img\":\""+TestConstants.mUrls[1]+"\",\"desc\":\"步骤二介绍\"}]}";
}
