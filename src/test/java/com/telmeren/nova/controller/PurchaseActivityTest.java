/*
 * Drives the purchase screen end to end. Two recipes are saved through DataBaseModel for a
 * signed-in buyer, then the activity is checked in its by-recipe and by-ingredient views. Taps in
 * either view are read back from the database to prove they were stored, and a long-press delete
 * is confirmed through the latest alert dialog.
 */
package com.telmeren.nova.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.telmeren.nova.NovaTest;
import com.telmeren.nova.R;
import com.telmeren.nova.data.Cake;
import com.telmeren.nova.data.Component;
import com.telmeren.nova.data.Purchase;
import com.telmeren.nova.model.DataBaseModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class PurchaseActivityTest extends NovaTest {
    /**
     * Builds a cake from flat triples of name, count and unit. The components length must be a
     * multiple of three, or components[i + 1] or [i + 2] throws ArrayIndexOutOfBoundsException.
     * Counts stay strings, so an empty or non-numeric count can be passed as is.
     */
    public static Cake cake(int id, String name, String... components) {
        Cake cake = new Cake();
        cake.setId(id);
        cake.setName(name);
        List<Component> list = new ArrayList<Component>();
        for (int i = 0; i < components.length; i += 3) {
            Component component = new Component();
            component.setName(components[i]);
            component.setCount(components[i + 1]);
            component.setUnit(components[i + 2]);
            list.add(component);
        }
        cake.setComponentList(list);
        return cake;
    }

    @Test
    public void purchaseListByRecipeAndByIngredient() throws Exception {
        signIn("buyer", "采购员");
        DataBaseModel db = DataBaseModel.instance();
        db.init(RuntimeEnvironment.getApplication());
        db.insertPurchase(cake(1, "吐司", "面粉", "200", "g", "糖", "50", "g"), "buyer", "SinaWeibo");
        // The pause keeps the two batches' saved times apart, which the newest-first order relies
        // on: the cookie, stored second, becomes group 0.
        Thread.sleep(2);
        db.insertPurchase(cake(2, "曲奇", "面粉", "100", "g", "黄油", "20", "g"), "buyer", "SinaWeibo");
        db.destroy();

        PurchaseActivity purchase = start(PurchaseActivity.class, new Intent());
        ExpandableListView byRecipe = (ExpandableListView) purchase.findViewById(R.id.purchase_category_list);
        assertEquals(2, byRecipe.getExpandableListAdapter().getGroupCount());
        assertEquals("曲奇", ((Purchase) byRecipe.getExpandableListAdapter().getGroup(0)).getName());

        purchase.findViewById(R.id.right_btn).performClick();
        ListView byIngredient = (ListView) purchase.findViewById(R.id.purchase_component_list);
        assertEquals(View.VISIBLE, byIngredient.getVisibility());
        // Flour is merged across both recipes while sugar and butter stay single, giving three
        // rows, and the flour count is 200 + 100 = 300.
        assertEquals(3, byIngredient.getAdapter().getCount());
        Component flour = (Component) byIngredient.getAdapter().getItem(0);
        assertEquals("面粉", flour.getName());
        assertEquals("300", flour.getCount());
        // A tap checks the flour of both recipes.
        byIngredient.performItemClick(null, 0, 0);
        List<Purchase> saved = db.getPurchaseListByCategory("buyer", "SinaWeibo");
        assertTrue(saved.get(0).getComponentList().get(0).isSelected());
        assertTrue(saved.get(1).getComponentList().get(0).isSelected());

        purchase.findViewById(R.id.left_btn).performClick();
        // Group 0 is expanded: flat position 2 is its second ingredient, the butter.
        byRecipe.performItemClick(null, 2, 0);
        assertTrue(db.getPurchaseListByCategory("buyer", "SinaWeibo").get(0).getComponentList().get(1).isSelected());

        View group = byRecipe.getExpandableListAdapter().getGroupView(1, false, null, byRecipe);
        // Flat position 3 is group 1's header: group 0's header is 0 and its two ingredients take
        // 1 and 2. Group 1 is the toast, so once the dialog is confirmed and idle drains pending
        // work, only the cookie remains.
        byRecipe.getOnItemLongClickListener().onItemLongClick(byRecipe, group, 3, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, byRecipe.getExpandableListAdapter().getGroupCount());
        assertEquals(1, db.getPurchaseListByCategory("buyer", "SinaWeibo").size());
    }
}
