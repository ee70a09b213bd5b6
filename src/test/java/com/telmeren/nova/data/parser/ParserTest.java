/*
 * Feeds JSON text straight to the parser classes and checks the data objects they build. It covers
 * text that is not JSON or has the wrong top-level shape, and the key names each parser maps to
 * getters. It also covers how amounts split into count and unit, how store ratings are formatted
 * and averaged, and the defaults when arrays or fields are missing.
 */
package com.telmeren.nova.data.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telmeren.nova.data.Cake;
import com.telmeren.nova.data.Comment;
import com.telmeren.nova.data.Component;
import com.telmeren.nova.data.Store;
import com.telmeren.nova.data.StoreCake;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {
    /**
     * One store cake with taste, appearance and component marks of 4, 5 and 0.5 as strings and a
     * single step; it is reused alone, in arrays and inside a store.
     */
    private static final String STORE_CAKE = "{\"id\":11,\"name\":\"樱桃\",\"desc\":\"d\",\"img\":\"i\","
            + "\"show\":\"s\",\"mark1\":\"4\",\"mark2\":\"5\",\"mark3\":\"0.5\","
            + "\"step\":[{\"no\":\"1\",\"desc\":\"打发\",\"img\":\"p\"}]}";

    @Test
    public void textThatIsNotJsonOrNotAnArrayGivesNull() {
        // List parsers need a top-level array and detail parsers an object, so an object, an empty
        // string, truncated text, the literal null or an empty array each give null.
        assertNull(OrdinaryListParser.fromJson("{\"id\":1}"));
        assertNull(new StoreListParser().fromJson("not json"));
        assertNull(new CakeListParser().fromJson(""));
        assertNull(CommentListParser.fromJson("{}"));
        assertNull(StoreCakeDetailListParser.fromJson("[1"));
        assertNull(StoreCakeListParser.fromJson("null"));
        assertNull(CakeDetailParser.fromJson("[]"));
        assertNull(StoreDetailParser.fromJson("x"));
    }

    @Test
    public void listParsersReadEveryElementThroughTheElementParser() {
        List<Ordinary> ordinaries = OrdinaryListParser.fromJson(
                "[{\"id\":1,\"name\":\"面包\",\"img\":\"a\"},{\"id\":2,\"name\":\"曲奇\",\"img\":\"b\"}]");
        assertEquals(2, ordinaries.size());
        assertEquals("曲奇", ordinaries.get(1).getName());
        assertEquals("b", ordinaries.get(1).getThumbImgUrl());

        List<Cake> cakes = new CakeListParser().fromJson(
                "[{\"id\":5,\"name\":\"吐司\",\"time1\":\"30分钟\"},{\"id\":6,\"name\":\"贝果\",\"time2\":\"1小时\"}]");
        assertEquals("30分钟", cakes.get(0).getMethod1());
        assertEquals("1小时", cakes.get(1).getMethod2());
        assertEquals(6, cakes.get(1).getId());

        // Each store's cake array becomes its cake names and image urls; the second store has no
        // cake key and reports zero cakes.
        List<Store> stores = new StoreListParser().fromJson("[{\"id\":1,\"name\":\"蜂鸟\",\"cake\":["
                + "{\"id\":11,\"name\":\"樱桃\",\"img\":\"c\"},{\"id\":12,\"name\":\"树莓\",\"img\":\"d\"}]},"
                + "{\"id\":2,\"name\":\"无蛋糕\"}]");
        assertEquals(2, stores.get(0).getCakeCount());
        assertEquals("树莓", stores.get(0).getCakeName(1));
        assertEquals("d", stores.get(0).getCakeUrl(1));
        assertEquals(0, stores.get(1).getCakeCount());

        List<Comment> comments = CommentListParser.fromJson("[{\"avatar\":\"a\",\"name\":\"甲\","
                + "\"create_time\":\"2026-01-01\",\"comment\":\"好\"},{\"name\":\"乙\",\"comment\":\"妙\"}]");
        assertEquals("2026-01-01", comments.get(0).getTime());
        assertEquals("妙", comments.get(1).getDescription());

        List<StoreCake> storeCakes = StoreCakeDetailListParser.fromJson("[" + STORE_CAKE + "," + STORE_CAKE + "]");
        assertEquals(2, storeCakes.size());
        assertEquals("s", storeCakes.get(1).getProductUrl());
    }

    @Test
    public void amountsSplitIntoCountAndUnit() {
        // Worked amounts: 200g gives count 200 and unit g. 约1.5勺 gives count 1.5 with unit 约, the
        // text before the number, and the trailing 勺 is not kept. 适量 has no number, so the count
        // is empty and the whole text is the unit.
        Cake cake = CakeDetailParser.fromJson("{\"id\":1,\"fav\":\"1\",\"component\":["
                + "{\"name\":\"面粉\",\"count\":\"200g\"},{\"name\":\"糖\",\"count\":\"约1.5勺\"},"
                + "{\"name\":\"盐\",\"count\":\"适量\"}],\"step\":[]}");
        assertEquals("1", cake.getFavourite());
        List<Component> components = cake.getComponentList();
        assertEquals("200", components.get(0).getCount());
        assertEquals("g", components.get(0).getUnit());
        assertEquals("1.5", components.get(1).getCount());
        assertEquals("约", components.get(1).getUnit());
        assertEquals("", components.get(2).getCount());
        assertEquals("适量", components.get(2).getUnit());
    }

    @Test
    public void storeMarksKeepOneDecimalAndTheTotalIsTheirMean() {
        StoreCake cake = StoreCakeDetailParser.fromJson(STORE_CAKE);
        // Marks print with one decimal and no leading zero, so 4 gives 4.0 and 0.5 gives .5. The
        // total is the mean (4 + 5 + 0.5) / 3 = 3.17, shown as 3.2.
        assertEquals("4.0", cake.getMarkTaste());
        assertEquals("5.0", cake.getMarkAppearance());
        assertEquals(".5", cake.getMarkComponent());
        assertEquals("3.2", cake.getMarkTotal());
        // No component array gives an empty list.
        assertEquals(0, cake.getComponentList().size());
        assertEquals("打发", cake.getStepList().get(0).getDescription());
    }

    @Test
    public void detailsWithoutArraysOrMarksGiveEmptyListsAndZeroMarks() {
        Cake cake = CakeDetailParser.fromJson("{\"id\":1,\"name\":\"吐司\"}");
        assertEquals(0, cake.getComponentList().size());
        assertEquals(0, cake.getStepList().size());
        StoreCake unrated = StoreCakeDetailParser.fromJson("{\"id\":11,\"name\":\"樱桃\"}");
        // With no marks the total is zero and prints as .0, the same no-leading-zero format.
        assertEquals(".0", unrated.getMarkTotal());
        assertEquals(0, unrated.getStepList().size());
        assertEquals(0, StoreDetailParser.fromJson("{\"id\":3,\"name\":\"蜂鸟\"}").getCakeCount());
    }

    @Test
    public void storeDetailReadsDescriptionTypesAndItsCakes() {
        Store store = StoreDetailParser.fromJson("{\"id\":3,\"fav\":\"0\",\"desc_a\":\"u\",\"desc_a_type\":1,"
                + "\"desc_b\":\"文字\",\"cake\":[" + STORE_CAKE + "]}");
        assertEquals(1, store.getDescAType());
        // desc_b_type is absent and defaults to 0, while desc_b is still read into the url getter
        // though it holds text.
        assertEquals(0, store.getDescBType());
        assertEquals("文字", store.getDescBUrl());
        assertEquals("0", store.getFavourite());
        assertEquals("樱桃", store.getStoreCake(0).getName());
    }
}
