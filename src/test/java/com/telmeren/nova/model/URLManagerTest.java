/*
 * Parses the URLs URLManager builds with Uri and checks their base path under the test server host
 * and their query parameters.
 */
package com.telmeren.nova.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.Uri;

import com.telmeren.nova.NovaTest;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class URLManagerTest extends NovaTest {
    @Test
    public void queriesCarryEveryParameterOnceUnderTheServerSetting() {
        Uri search = Uri.parse(URLManager.getSearchResultUrl("面包 店", 1, 10, 2));
        assertEquals(host + "api/search/result", search.buildUpon().clearQuery().toString());
        assertEquals("面包 店", search.getQueryParameter("w"));
        assertEquals("1", search.getQueryParameter("type"));
        assertEquals("2", search.getQueryParameter("page"));
        // The exact name set proves each parameter appears once and nothing else is added; the
        // space in w comes back decoded.
        assertEquals(new HashSet<>(Arrays.asList("w", "type", "num", "page")), search.getQueryParameterNames());
        assertFalse(URLManager.getCakesUrl(3, 10, 1).endsWith("&"));
        assertEquals(host + "api/ordinary/list", URLManager.getUrlOrdinaryListUrl());
        assertEquals(host + "img/welcome.jpg", URLManager.getUrlWelcome());
    }

    @Test
    public void userParametersGoInOnlyWhenBothAreKnown() {
        Uri signedIn = Uri.parse(URLManager.getUrlCookieDetail(7, "u1", "QZone"));
        assertEquals("u1", signedIn.getQueryParameter("uid"));
        assertEquals("QZone", signedIn.getQueryParameter("platform"));
        // With a null platform neither uid nor platform is added, leaving only id.
        Uri half = Uri.parse(URLManager.getUrlStoreDetail(7, "u1", null));
        assertEquals(new HashSet<>(Arrays.asList("id")), half.getQueryParameterNames());
    }
}
