/*
 * Keeps WebView navigation on allowed URLs: both callbacks return true, cancelling the load in the
 * WebView, whenever WebActivity.isAllowedUrl rejects the destination for baseUrl.
 */
package app.download;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.alranex.aula.WebActivity;

public final class WebViewLinkHandler extends WebViewClient
{
	public final WebActivity activity;
	public final String baseUrl;

	public WebViewLinkHandler(WebActivity activity, String baseUrl)
	{
		this.activity = activity;
		this.baseUrl = baseUrl;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
	{
		String dir = request.getUrl().toString();
		return !WebActivity.isAllowedUrl( activity, baseUrl, dir );
	}

	/**
	 * Older Android versions call this String form instead; it applies exactly the same rule.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public final boolean shouldOverrideUrlLoading(WebView view, String destino)
	{
		String baseUrl = this.baseUrl;
		return !WebActivity.isAllowedUrl( activity, baseUrl, destino );
	}
}
