// Stand-in for a device's WebView engine, as a Robolectric shadow of WebView: loadUrl fetches the
// page over HTTP on a background thread and, for each redirect the server answers with, asks the
// WebViewClient on the main thread whether the app takes that URL itself, then follows it if not.
// It runs no script and draws nothing. Tests and starts that need it name it in @Config(shadows).
package sandbox;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

@Implements(WebView.class)
public class WebEngine extends ShadowWebView {
	@RealObject
	private WebView view;

	@Implementation
	@Override
	protected void loadUrl(String url, Map<String, String> headers) {
		super.loadUrl(url, headers);
		new Thread(() -> fetch(url, headers == null ? Collections.emptyMap() : headers)).start();
	}

	private void fetch(String url, Map<String, String> headers) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setInstanceFollowRedirects(false);
			headers.forEach(connection::setRequestProperty);
			int status = connection.getResponseCode();
			String location = connection.getHeaderField("Location");
			connection.disconnect();
			if (status / 100 == 3 && location != null) {
				String next = new URL(new URL(url), location).toString();
				new Handler(Looper.getMainLooper()).post(() -> {
					if (!getWebViewClient().shouldOverrideUrlLoading(view, redirect(next))) {
						view.loadUrl(next);
					}
				});
			}
		} catch (IOException e) {
			Log.e("WebEngine", "can't load " + url, e);
		}
	}

	private static WebResourceRequest redirect(String url) {
		return new WebResourceRequest() {
			@Override
			public Uri getUrl() {
				return Uri.parse(url);
			}

			@Override
			public boolean isForMainFrame() {
				return true;
			}

			@Override
			public boolean isRedirect() {
				return true;
			}

			@Override
			public boolean hasGesture() {
				return false;
			}

			@Override
			public String getMethod() {
				return "GET";
			}

			@Override
			public Map<String, String> getRequestHeaders() {
				return Collections.emptyMap();
			}
		};
	}
}
