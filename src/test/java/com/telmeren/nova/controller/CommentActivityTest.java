/*
 * Tests the comment screen, opened with a product id and a type. open waits until the loading view
 * is hidden, and publish types text and taps the publish button. One test posts eleven comments
 * straight to the server and checks paging by pull-up. It then checks that a newly published
 * comment reloads the list from its first page. The other test checks that a refused comment shows
 * the server's message.
 */
package com.telmeren.nova.controller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telmeren.nova.NovaTest;
import com.telmeren.nova.R;
import com.telmeren.nova.data.Comment;
import com.telmeren.nova.lib.network.NetworkRequestManager;
import com.telmeren.nova.model.URLManager;
import com.telmeren.nova.request.AddCommentRequest;
import com.telmeren.nova.view.PullToRefreshView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommentActivityTest extends NovaTest {
    private static CommentActivity open(int id, int type) throws Exception {
        final CommentActivity comments = start(CommentActivity.class,
                new Intent().putExtra("ID", id).putExtra("TYPE", type));
        waitFor(() -> comments.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return comments;
    }

    private static void publish(CommentActivity comments, String text) {
        ((EditText) comments.findViewById(R.id.comment_edt)).setText(text);
        comments.findViewById(R.id.comment_publish_btn).performClick();
    }

    @Test
    public void commentsPageOnPullUpAndOnePublishedAfterComesFirst() throws Exception {
        signIn("talker", "话痨");
        final AtomicInteger posted = new AtomicInteger();
        // Eleven comments on product 110 of type "2" make a first page of ten, plus one more for
        // the pull.
        for (int i = 1; i <= 11; i++) {
            Comment comment = new Comment();
            comment.setUserId("talker");
            comment.setUserPlatform("SinaWeibo");
            comment.setType("2");
            comment.setContent("第" + i + "条");
            comment.setProductId("110");
            NetworkRequestManager.instance().requestPost(new AddCommentRequest(comment,
                    URLManager.getUrlAddComment(), new NetworkRequestManager.IRequestListener() {
                        public void onResponse(String response) {
                            posted.incrementAndGet();
                        }

                        public void onError(String err) {
                        }
                    }));
        }
        // Only successful answers are counted, so all eleven must be stored before the screen
        // opens.
        waitFor(() -> posted.get() == 11);
        CommentActivity comments = open(110, 2);
        final ListView list = (ListView) comments.findViewById(R.id.comment_list);
        assertEquals(10, list.getAdapter().getCount());
        PullToRefreshView pull = (PullToRefreshView) comments.findViewById(R.id.layout_comment_pull);
        pullUp(pull);
        waitFor(() -> list.getAdapter().getCount() == 11);

        publish(comments, "最新一条");
        waitFor(() -> "最新一条".equals(((Comment) list.getAdapter().getItem(0)).getDescription()));
        // After publishing, the list holds only the first page again, with the new comment at its
        // top.
        assertEquals(10, list.getAdapter().getCount());
        pullUp(pull);
        // Twelve comments now exist, so this pull brings the list to twelve.
        waitFor(() -> list.getAdapter().getCount() == 12);
        // The name shown is the one given at sign-in, since every comment was posted for that
        // user.
        assertEquals("话痨", ((Comment) list.getAdapter().getItem(11)).getName());
    }

    @Test
    public void aCommentTheServerRefusesReportsItsMessage() throws Exception {
        signIn("talker2", "话少");
        // The test expects the server to refuse comments on product 999.
        CommentActivity comments = open(999, 2);
        publish(comments, "没有这个菜谱");
        waitFor(() -> "没有这个评论对象".equals(ShadowToast.getTextOfLatestToast()));
        // Only the error is reported: the typed text stays for another try.
        assertEquals("没有这个菜谱", text(comments, R.id.comment_edt));
    }
}
