/*
 * Tests purchase and search-history storage in the DataBaseModel singleton. Before each test it is
 * initialised with three batches for user u (toast, cookie, toast) and one cookie for another
 * user, all on QZone; after each test it is destroyed. Purchases are read per batch, newest first,
 * and merged per ingredient name.
 */
package com.telmeren.nova.model;

import static com.telmeren.nova.controller.PurchaseActivityTest.cake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.telmeren.nova.data.Cake;
import com.telmeren.nova.data.Component;
import com.telmeren.nova.data.Purchase;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseModelTest {
    private final DataBaseModel db = DataBaseModel.instance();
    private final Cake toast = cake(1, "吐司", "面粉", "200", "g", "糖", "", "适量");
    private final Cake cookie = cake(2, "曲奇", "面粉", "100", "g", "黄油", "20", "g");

    @Before
    public void open() throws Exception {
        db.init(RuntimeEnvironment.getApplication());
        db.insertPurchase(toast, "u", "QZone");
        // The pauses give the three batches of u distinct times, which the batch order and the
        // batch-keyed status update depend on; the other user's row needs none.
        Thread.sleep(2);
        db.insertPurchase(cookie, "u", "QZone");
        Thread.sleep(2);
        db.insertPurchase(toast, "u", "QZone");
        db.insertPurchase(cookie, "other", "QZone");
    }

    @After
    public void close() {
        db.destroy();
    }

    /**
     * Finds an ingredient by name in the merged list, which holds only unchecked rows. It returns
     * null when the name is absent or every row of it is checked.
     */
    private Component unchecked(String user, String name) {
        for (Component component : db.getPurchaseListByComponent(user, "QZone")) {
            if (component.getName().equals(name)) {
                return component;
            }
        }
        return null;
    }

    @Test
    public void purchasesGroupByBatchNewestFirstForThatUserOnly() {
        List<Purchase> purchases = db.getPurchaseListByCategory("u", "QZone");
        assertEquals(3, purchases.size());
        // The second toast batch is newest, so it comes first; the other user's cookie is not
        // counted.
        assertEquals("吐司", purchases.get(0).getName());
        assertEquals("曲奇", purchases.get(1).getName());
        assertEquals(cookie.getComponentList().size(), purchases.get(1).getComponentList().size());
    }

    @Test
    public void ingredientsMergeByNameWithCountsSummed() throws Exception {
        assertEquals(3, db.getPurchaseListByComponent("u", "QZone").size());
        // Flour is 200 + 100 + 200 = 500 across the three batches of u.
        assertEquals("500", unchecked("u", "面粉").getCount());
        assertEquals("g", unchecked("u", "面粉").getUnit());
        // An empty count is not summed.
        assertEquals("", unchecked("u", "糖").getCount());
        // Decimal counts are summed; one that is not a number leaves the first.
        Thread.sleep(2);
        db.insertPurchase(cake(3, "玛芬", "黄油", "1.5", "勺", "面粉", ".", "g"), "u", "QZone");
        // Butter: 20 + 1.5 = 21.5, kept with its decimal.
        assertEquals("21.5", unchecked("u", "黄油").getCount());
        assertEquals(".", unchecked("u", "面粉").getCount());
    }

    @Test
    public void statusUpdatesByBatchAndByName() {
        String newest = db.getPurchaseListByCategory("u", "QZone").get(0).getTime();
        // Only the newest batch's flour is checked: the older toast at index 2 stays unchecked,
        // and merged flour drops to 500 - 200 = 300.
        db.updateCategoryPurchaseStatus(newest, "面粉", true, "u", "QZone");
        List<Purchase> purchases = db.getPurchaseListByCategory("u", "QZone");
        assertTrue(purchases.get(0).getComponentList().get(0).isSelected());
        assertFalse(purchases.get(2).getComponentList().get(0).isSelected());
        assertEquals("300", unchecked("u", "面粉").getCount());

        // Checking by name covers every batch of u, leaving only butter unchecked in the merged
        // list.
        db.updateComponentPurchaseStatus("面粉", true, "u", "QZone");
        db.updateComponentPurchaseStatus("糖", true, "u", "QZone");
        assertFalse(db.isPurchased(toast, "u", "QZone"));
        assertTrue(db.isPurchased(cookie, "u", "QZone"));
        assertEquals(1, db.getPurchaseListByComponent("u", "QZone").size());
        // Another user's rows are untouched.
        assertEquals(2, db.getPurchaseListByComponent("other", "QZone").size());
    }

    @Test
    public void deleteByCakeOrByName() {
        // Deleting by cake removes both toast batches, three to one; deleting by name then removes
        // the cookie.
        db.deletePurchase(toast, "u", "QZone");
        assertEquals(1, db.getPurchaseListByCategory("u", "QZone").size());
        db.deletePurchase("曲奇", "u", "QZone");
        assertEquals(0, db.getPurchaseListByCategory("u", "QZone").size());
        assertEquals(1, db.getPurchaseListByCategory("other", "QZone").size());
    }

    @Test
    public void searchListHoldsTheTenNewest() throws Exception {
        for (int i = 1; i <= 11; i++) {
            db.insertSearch("词" + i);
            Thread.sleep(2);
        }
        // Eleven keywords are saved but only the ten newest come back, newest first: 词11 to 词2,
        // with 词1 dropped.
        Cursor cursor = db.getSearchList();
        assertEquals(10, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("词11", cursor.getString(cursor.getColumnIndex("search_content")));
        cursor.moveToLast();
        assertEquals("词2", cursor.getString(cursor.getColumnIndex("search_content")));
        cursor.close();
    }
}
