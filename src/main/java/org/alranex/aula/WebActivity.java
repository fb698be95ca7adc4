/*
 * Shows the URL passed in the url extra in a full-screen WebView, and closes at once when the
 * extra is missing. onCreate builds the WebView and keeps it in web, and the back, save and
 * destroy handlers all act on that field. isAllowedUrl decides whether a target stays within the
 * start URL's scope: file URLs may only lead to file URLs, and web URLs only to the same host or a
 * subdomain.
 */
package org.alranex.aula;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.download.WebViewLinkHandler;
import kotlin.jvm.internal.Intrinsics;
import text.StringUtils;

public final class WebActivity extends Activity {

    public WebView web;

    /**
     * A file URL may only lead to file URLs; otherwise the target must be on the
     * base URL's host or one of its subdomains.
     */
    public static final boolean isAllowedUrl(WebActivity activity, String baseUrl, String url) {
        activity.getClass();
        boolean allowed;
        if (baseUrl.startsWith("file://")) {
            allowed = StringUtils.startsWith(url, "file://");
        } else {
            // Both hosts come from Uri.parse, and a missing host on either side gives false.
            // Matching is exact and case-sensitive: with base host H, both H and x.H pass, while
            // xH fails because the suffix includes the dot.
            String baseHost = Uri.parse(baseUrl).getHost();
            if (baseHost != null) {
                String host = Uri.parse(url).getHost();
                if (host != null) {
                    if (host.equals(baseHost)) {
                        allowed = true;
                    } else {
                        String suffix = '.' + baseHost;
                        Intrinsics.checkNotNullParameter(suffix, "suffix");
                        if (host.endsWith(suffix)) {
                            allowed = true;
                        } else {
                            allowed = false;
                        }
                    }
                } else {
                    allowed = false;
                }
            } else {
                allowed = false;
            }
        }
        return allowed;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            finish();
            return;
        }
        // A new WebView is built on every create, including recreation, before any saved state is
        // applied.
        WebView wv = new WebView(this);
        wv.setBackgroundColor(Color.parseColor("#15131F"));
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setDatabaseEnabled(true);
        wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // File access is turned on only when the start URL is itself a file URL.
        wv.getSettings().setAllowFileAccessFromFileURLs(url.startsWith("file://"));
        wv.getSettings().setAllowFileAccess(url.startsWith("file://"));
        wv.setWebViewClient(new WebViewLinkHandler(this, url));
        this.web = wv;
        setContentView(wv);
        // After recreation the saved WebView state is restored and loadUrl is skipped, so the
        // history written by onSaveInstanceState is reused instead of reloading the start page.
        if (savedInstanceState != null) {
            WebView webView = this.web;
            if (webView != null) {
                webView.restoreState(savedInstanceState);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("web");
                throw null;
            }
        }
        WebView webView2 = this.web;
        if (webView2 != null) {
            webView2.loadUrl(url);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
    }

    @Override
    public final void onBackPressed() {
        WebView webView = this.web;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
        // Back first walks the WebView history and closes the activity only when there is nothing
        // left to go back to.
        if (webView.canGoBack()) {
            WebView webView2 = this.web;
            if (webView2 != null) {
                webView2.goBack();
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("web");
                throw null;
            }
        }
        finish();
    }

    @Override
    public final void onDestroy() {
        WebView webView = this.web;
        // Without a url extra onCreate finishes before web is set, and there is nothing to destroy.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        WebView webView = this.web;
        if (webView != null) {
            // Writes the WebView state into the bundle that onCreate later passes to restoreState.
            webView.saveState(outState);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
    }
}
