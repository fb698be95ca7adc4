/*
 * Tests WebActivity. The about link opens it on the project page, and its link handler keeps
 * navigation inside the start page's host or file scope. File access follows the start scheme, and
 * back walks the restored history before finishing.
 */
package org.alranex.aula;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class WebTest extends Base {
    /**
     * setup() runs create, start and resume, so the WebView has loaded the url extra before the
     * test reads it.
     */
    private static ActivityController<WebActivity> open(String url) {
        return Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url)).setup();
    }

    /** y for each url the link handler lets load, n for each it stops. */
    private static String allowed(WebView web, String... urls) {
        WebViewClient h = shadowOf(web).getWebViewClient();
        String s = "";
        for (String u : urls) {
            s += h.shouldOverrideUrlLoading(web, u) ? "n" : "y";
        }
        return s;
    }

    @Test
    public void aboutLinkOpensItsPage() {
        start(true);
        tap("Más información");
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        WebActivity w = Robolectric.buildActivity(WebActivity.class, i).setup().get();
        assertEquals("https://aula.example/", shadowOf(w.web).getLastLoadedUrl());
        assertFalse(w.isFinishing());
    }

    @Test
    public void linksStayInTheStartPagesScope() {
        WebView web = open("https://aula.example/").get().web;
        assertFalse(web.getSettings().getAllowFileAccess());
        // Both schemes of the same host and its subdomain load. A host that only shares the
        // suffix, a longer host, another host and a file URL are stopped.
        assertEquals("yyynnnn", allowed(web, "https://aula.example/a", "http://aula.example/b?c", "https://x.aula.example/",
                "https://xaula.example/", "https://aula.example.com/", "https://otro.example/", "file:///sdcard/a.html"));
        web = open("file:///data/web/phet/index.html").get().web;
        assertTrue(web.getSettings().getAllowFileAccess());
        // From a file start page, file URLs load even outside its folder, while web links are
        // stopped.
        assertEquals("yyn", allowed(web, "file:///data/web/phet/b.html", "file:///data/otra.html", "https://aula.example/"));
    }

    @Test
    public void stateIsRestoredBackWalksHistoryAndNoUrlFinishes() {
        ActivityController<WebActivity> c = open("https://aula.example/");
        WebView old = c.get().web;
        shadowOf(old).pushEntryToHistory("https://aula.example/");
        shadowOf(old).pushEntryToHistory("https://aula.example/b");
        // recreate destroys the activity and builds a new WebView, which must come back at the
        // last history entry.
        WebActivity w = c.recreate().get();
        assertNotSame(old, w.web);
        assertEquals("https://aula.example/b", w.web.getUrl());
        w.onBackPressed();
        assertEquals("https://aula.example/", w.web.getUrl());
        assertFalse(w.isFinishing());
        // With no history left, back finishes the activity.
        w.onBackPressed();
        assertTrue(w.isFinishing());
        // Without a url extra, the activity finishes during create.
        c = Robolectric.buildActivity(WebActivity.class).create();
        assertTrue(c.get().isFinishing());
        c.destroy();
    }
}
