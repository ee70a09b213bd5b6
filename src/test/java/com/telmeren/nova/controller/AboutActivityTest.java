/*
 * Opens the About screen, waits until its loading view is hidden, and then checks three text
 * fields against the texts the test server returns.
 */
package com.telmeren.nova.controller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.telmeren.nova.NovaTest;
import com.telmeren.nova.R;

import org.junit.Test;

public class AboutActivityTest extends NovaTest {
    @Test
    public void aboutShowsTheServedTexts() throws Exception {
        final AboutActivity about = start(AboutActivity.class, new Intent());
        waitFor(() -> about.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertEquals("@Nova烘焙", text(about, R.id.weibo_content_tv));
        assertEquals("nova_bake", text(about, R.id.weixin_content_tv));
        assertEquals("Nova收集家常烘焙菜谱和名店招牌点心的做法。", text(about, R.id.content_1_tv));
    }
}
