/*
 * Checks the store detail screen against the test data; the open helper starts it with a STORE_ID
 * and waits for the loading view to go. The first test reads the header, banner pages and the two
 * cake tabs, whose buttons bear the cakes' names and switch the ratings, intro and steps shown.
 * The second signs in and uses the favourite, purchase and comment buttons.
 */
package com.telmeren.nova.controller;

import static com.telmeren.nova.controller.CookieDetailActivityTest.background;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telmeren.nova.NovaTest;
import com.telmeren.nova.R;
import com.telmeren.nova.data.Comment;
import com.telmeren.nova.model.DataBaseModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StoreDetailActivityTest extends NovaTest {
    private static StoreDetailActivity open(int id) throws Exception {
        final StoreDetailActivity detail = start(StoreDetailActivity.class,
                new Intent().putExtra("STORE_ID", id));
        waitFor(() -> detail.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return detail;
    }

    @Test
    public void storeShowsBannerPagesAndEachCakeInItsTab() throws Exception {
        StoreDetailActivity detail = open(1);
        assertEquals("蜂鸟咖啡", text(detail, R.id.name_tv));
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("樱桃小蛋糕", text(detail, R.id.left_btn));
        assertEquals("树莓杯子蛋糕", text(detail, R.id.right_btn));
        assertEquals("4.5", text(detail, R.id.total_rate_num_tv));
        assertEquals("4.0", text(detail, R.id.appearance_rate_num_tv));

        detail.findViewById(R.id.right_btn).performClick();
        assertEquals("4.0", text(detail, R.id.total_rate_num_tv));
        assertEquals("3.5", text(detail, R.id.component_rate_num_tv));
        assertEquals("蜂鸟咖啡的招牌树莓杯子蛋糕。", text(detail, R.id.intro_tv));
        assertEquals(2, ((ListView) detail.findViewById(R.id.step_list)).getAdapter().getCount());
    }

    @Test
    public void signedInUserCollectsPurchasesAndComments() throws Exception {
        signIn("store-fan", "甜食控");
        final StoreDetailActivity detail = open(2);
        final View favourite = detail.findViewById(R.id.title_right_btn);
        favourite.performClick();
        // The favourite changes asynchronously, so the test waits until the button's background,
        // read by the helper from CookieDetailActivityTest, becomes the cancel drawable.
        waitFor(() -> background(favourite) == R.drawable.btn_details_favorite_cancel);

        detail.findViewById(R.id.purchase_btn).performClick();
        // The purchase button stores the shown cake in the purchase list, which is keyed by user
        // id and platform, here store-fan and SinaWeibo.
        assertEquals("抹茶千层", DataBaseModel.instance()
                .getPurchaseListByCategory("store-fan", "SinaWeibo").get(0).getName());

        detail.findViewById(R.id.publish_comment_btn).performClick();
        ((EditText) detail.findViewById(R.id.comment_edt)).setText("招牌不错");
        detail.findViewById(R.id.confirm_comment_btn).performClick();
        final ListView comments = (ListView) detail.findViewById(R.id.comment_list);
        // The comment list may have no adapter until the posted comment comes back, hence the null
        // check inside the wait.
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        assertEquals("招牌不错", ((Comment) comments.getAdapter().getItem(0)).getDescription());
        // The same text again is refused.
        ((EditText) detail.findViewById(R.id.comment_edt)).setText("招牌不错");
        detail.findViewById(R.id.confirm_comment_btn).performClick();
        assertEquals(detail.getString(R.string.comment_content_duplicate), ShadowToast.getTextOfLatestToast());
    }
}
