/*
 * Tests the recipe detail screen. open starts it for a recipe id and waits until loading ends.
 * background reads which drawable resource a view's background was built from, which is how the
 * favourite button shows its state. The tests cover the shown recipe and the sign-in prompt for a
 * signed-out user, and toggling favourite and purchase. They also cover taps that do nothing on a
 * screen that failed to load, and a comment whose empty text is refused before a real one is
 * published.
 */
package com.telmeren.nova.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telmeren.nova.NovaTest;
import com.telmeren.nova.R;
import com.telmeren.nova.data.Cake;
import com.telmeren.nova.data.Comment;
import com.telmeren.nova.model.DataBaseModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CookieDetailActivityTest extends NovaTest {
    /**
     * It is package-private so that other tests, such as the favourite refusal in
     * CollectActivityTest, can reuse it.
     */
    static CookieDetailActivity open(int id) throws Exception {
        final CookieDetailActivity detail = start(CookieDetailActivity.class,
                new Intent().putExtra("COOKIE_ID", id));
        waitFor(() -> detail.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return detail;
    }

    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void detailShowsTheRecipeAndAsksASignedOutUserToSignIn() throws Exception {
        CookieDetailActivity detail = open(101);
        assertEquals("全麦吐司", text(detail, R.id.name_tv));
        // The two trailing spaces are matched exactly.
        assertEquals("烘焙 180℃ 25分钟  ", text(detail, R.id.method_tv));
        assertEquals(4, ((ListView) detail.findViewById(R.id.component_list)).getAdapter().getCount());
        assertEquals(2, ((ListView) detail.findViewById(R.id.step_list)).getAdapter().getCount());

        // No one is signed in here, so the favourite tap opens a dialog whose positive button
        // leads to the login screen.
        detail.findViewById(R.id.title_right_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle lets queued main-thread work run before next reads the started intent.
        idle();
        Intent intent = next();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Only the presence of the ACTION extra is checked, not its value.
        assertNotNull(intent.getStringExtra("ACTION"));
    }

    @Test
    public void favouriteAndPurchaseToggle() throws Exception {
        signIn("cookie-fan", "烘焙迷");
        final CookieDetailActivity detail = open(102);
        final View favourite = detail.findViewById(R.id.title_right_btn);
        assertEquals(R.drawable.btn_details_favorite, background(favourite));
        favourite.performClick();
        // The icon changes only after the server answers, so the test waits here instead of
        // asserting at once.
        waitFor(() -> background(favourite) == R.drawable.btn_details_favorite_cancel);
        // The server keeps it: the screen opened again shows it as a favourite.
        assertEquals(R.drawable.btn_details_favorite_cancel,
                background(open(102).findViewById(R.id.title_right_btn)));

        Cake cake = new Cake();
        cake.setId(102);
        // Each tap flips the purchase mark for this user and platform, and the local database
        // shows it right after the tap with no wait.
        detail.findViewById(R.id.purchase_btn).performClick();
        assertTrue(DataBaseModel.instance().isPurchased(cake, "cookie-fan", "SinaWeibo"));
        detail.findViewById(R.id.purchase_btn).performClick();
        assertFalse(DataBaseModel.instance().isPurchased(cake, "cookie-fan", "SinaWeibo"));
    }

    @Test
    public void favouriteTapsOnARecipeOrStoreThatFailedToLoadDoNothing() throws Exception {
        signIn("early", "急性子");
        final Activity recipe = start(CookieDetailActivity.class, new Intent().putExtra("COOKIE_ID", 999));
        final Activity store = start(StoreDetailActivity.class, new Intent().putExtra("STORE_ID", 999));
        // Both screens are open at once, and each is checked only once its reload button shows
        // that its load failed.
        for (final Activity detail : new Activity[] {recipe, store}) {
            waitFor(() -> detail.findViewById(R.id.reload_btn).getVisibility() == View.VISIBLE);
            // Comparing the latest dialog before and after the tap shows that the tap opened none.
            Dialog before = ShadowDialog.getLatestDialog();
            detail.findViewById(R.id.title_right_btn).performClick();
            assertSame(before, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void publishedCommentAppearsAndEmptyTextIsRefused() throws Exception {
        signIn("commenter", "路人甲");
        final CookieDetailActivity detail = open(103);
        detail.findViewById(R.id.publish_comment_btn).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_publish_comment).getVisibility());
        // Confirming with an empty box must show the empty-comment toast.
        detail.findViewById(R.id.confirm_comment_btn).performClick();
        assertEquals(detail.getString(R.string.comment_content_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) detail.findViewById(R.id.comment_edt)).setText("很好吃");
        detail.findViewById(R.id.confirm_comment_btn).performClick();
        final ListView comments = (ListView) detail.findViewById(R.id.comment_list);
        // The adapter may still be null until the comments load, so it is checked for null first.
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        Comment comment = (Comment) comments.getAdapter().getItem(0);
        assertEquals("很好吃", comment.getDescription());
        assertEquals("路人甲", comment.getName());
        // No error toast after the accepted post.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
