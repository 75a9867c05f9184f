/*
 * Shows a plain HTML banner. loadBanner builds a hidden WebView, a background HtmlFetchThread
 * downloads the markup from the unit URL, and a Handler brings the result back to the thread that
 * called loadBanner. There the markup is wrapped in a centered page and shown. On error the
 * failure is tracked instead, and the controller falls back to its next provider. Links tapped in
 * the banner open through an ACTION_VIEW intent, and interstitials are not supported.
 */
package ads;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HtmlBannerProvider extends AdConfig {
	public AdController controller;
	public String contentUrl;
	public WebView webView;
	/**
	 * Banner height in dp, 50 unless the JSON sets html_height.
	 */
	public int htmlHeight = 50;
	public HtmlFetchThread fetchThread;

	public HtmlBannerProvider(JSONObject json) {
		super(json);
		try {
			if (json.has("html_height"))
				htmlHeight = json.getInt("html_height");
		} catch (Exception e) {}
	}

	@Override
	public void loadBanner(final AdController controller, String contentUrl) {
		this.contentUrl = contentUrl;
		this.controller = controller;

		// A Handler made with no Looper binds to the calling thread's looper, so loadBanner must
		// run on a looper thread such as the main thread, where the WebView is also used.
		Handler fetchHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(HtmlBannerProvider.this.controller == null)
					return;
				Bundle data = msg.getData();
				String html = data.getString("banner");
				int errcode = data.getInt("error");

				AdController controller = HtmlBannerProvider.this.controller;
				String placement = controller.placement;
				// Codes come from HtmlFetchThread: 1 for an empty body and 2 for a failed
				// download. Both make the controller try its next provider, with contentUrl passed
				// back as the track.
				if(errcode != 0){
					controller.reportEvent(trackMode, getTrack(), placement, String.valueOf(errcode));
					HtmlBannerProvider.this.controller.loadBanner(HtmlBannerProvider.this.contentUrl, true);
				}
				else {
					String mime = "text/html";
					String encoding = "UTF-8";
					html = "<html><body style='margin:0px;'><div " +
						"align='center'>" + html + "</div></body></html>";

					webView.loadData(html, mime, encoding);
					webView.setVisibility(View.VISIBLE);
					HtmlBannerProvider.this.controller.reportEvent(trackMode, getTrack(), placement, null);

					// notifyBannerLoaded saves the request time and passes the WebView to the
					// callback.
					HtmlBannerProvider.this.controller.notifyBannerLoaded(webView);
				}
			}
		};

		try {
			// Display a banner image in the UI using a WebView
			webView = new WebView(controller.context);
			webView.setVisibility(View.GONE);
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					HtmlBannerProvider.this.controller.context.startActivity(intent);
					// Returning true stops the WebView from loading the link itself.
					return true;
				}
			});

			// Converts dp to pixels; 50 dp at density 3.0 gives 150 px.
			int heightPixel = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, htmlHeight, controller.context.getResources().getDisplayMetrics());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPixel);
			webView.setLayoutParams(params);
			// The fetch URL is the provider's unit; contentUrl is kept only for the fallback call.
			fetchThread = new HtmlFetchThread(fetchHandler, unit);
			fetchThread.setPriority(Thread.MIN_PRIORITY);
			fetchThread.start();
		} catch (Throwable t) {
			return;
		}
	}

	@Override
	public void loadInterstitial(AdController controller, String unit) {}

	@Override
	public boolean showInterstitial(Intent intent) {
		// Always false, so openIntent starts the activity directly.
		return false;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public AdConfig copy() {
		AdConfig clone;
		try {
			clone = (HtmlBannerProvider)super.copy();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return clone;
	}

	@Override
	public Object clone() {
		return copy();
	}

	public class HtmlFetchThread extends Thread {
		public Handler handler;
		public String url;

		public HtmlFetchThread(Handler threadHandler, String url)
		{
			this.handler = threadHandler;
			this.url = url;
		}

		@Override
		public void run() {
			String content = "";
			int errcode = 0;
			try {
				URL newURL = new URL(url);
				HttpURLConnection con = (HttpURLConnection) newURL.openConnection();
				con.setConnectTimeout(5000);
				con.setReadTimeout(5000);
				InputStream is = con.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line;
				while ((line = br.readLine()) != null)
					content += line;
			} catch (Exception e) {
				errcode = 2;
			}

			if(errcode == 0 && content.trim().length() == 0) {
				errcode = 1;
			}

			Message msg = handler.obtainMessage();

			Bundle b = new Bundle();
			b.putString("banner", content);
			b.putInt("error", errcode);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
}
