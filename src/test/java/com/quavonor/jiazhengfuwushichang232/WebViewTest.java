/*
 * Checks WebViewActivity: its head and bottom bars with their actions, the titles and session
 * handling of pages outside the backend, link and script-bridge calls, and load errors, back
 * navigation and the login round trip. product() reaches a real product page from the first tab,
 * and open() builds one directly from url and index extras.
 */
package com.quavonor.jiazhengfuwushichang232;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavonor.jiazhengfuwushichang232.utils.Constants;
import com.quavonor.jiazhengfuwushichang232.view.LoginActivity;
import com.quavonor.jiazhengfuwushichang232.view3.SearchActivity3;
import com.quavonor.jiazhengfuwushichang232.web.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebViewTest extends AppCase {

	/** The product page, opened from the first tab's head, once its bars have loaded. */
	private static WebViewActivity product() {
		// Gets the first tab's embedded home activity, whose left title button opens the product
		// page.
		Activity home = home();
		home.findViewById(R.id.title_left).performClick();
		WebViewActivity page = next(home, WebViewActivity.class);
		// The bars arrive after the page opens; waiting for the 服务详情 title ensures they are in
		// place.
		until(() -> "服务详情".equals(text(page.getWindow().getDecorView(), R.id.title_center)));
		return page;
	}

	private static WebViewActivity open(String url, int index) {
		Intent intent = new Intent().putExtra("url", url).putExtra("index", index);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	@Test
	public void headAndBottomBarShowTheirItemsAndRunTheirActions() {
		WebViewActivity page = product();
		WebView web = page.findViewById(R.id.web_view);
		assertEquals(Color.parseColor("#ffeb3b"), ((TextView) page.findViewById(R.id.title_center)).getCurrentTextColor());
		assertEquals(View.VISIBLE, page.findViewById(R.id.web_bottom).getVisibility());
		// The bottom bar's items are looked up from the web view's root.
		assertEquals("联系商家", text(web.getRootView(), R.id.callshop));
		assertEquals("加入购物车", text(web.getRootView(), R.id.addcart));
		assertEquals(Color.WHITE, ((TextView) page.findViewById(R.id.buy)).getCurrentTextColor());
		assertEquals(View.VISIBLE, page.findViewById(R.id.img_buy).getVisibility());
		// Contact opens the shop page for id 1. Add-to-cart runs javascript in this same web view.
		// Buy opens the order page. title_right2 opens the search screen.
		page.findViewById(R.id.callshop).performClick();
		assertEquals(Constants.admin_url + "index.php?m=shop&c=index&a=show&id=1",
				started(page, WebViewActivity.class).getStringExtra("url"));
		page.findViewById(R.id.addcart).performClick();
		assertEquals("javascript:addcart(1)", shadowOf(web).getLastLoadedUrl());
		page.findViewById(R.id.buy).performClick();
		assertEquals(Constants.admin_url + "index.php?m=order&c=index&a=buy&id=1",
				started(page, WebViewActivity.class).getStringExtra("url"));
		page.findViewById(R.id.title_right2).performClick();
		started(page, SearchActivity3.class);
	}

	@Test
	public void pageOutsideTheBackendIsTitledByModuleOrAppNameAndGetsNoSession() {
		launch();
		Constants.session_id = "s1";
		// Index 5 titles the page with that module's name, 关于我们. A URL outside the backend is
		// loaded unchanged and gets no wjtx script interface.
		WebViewActivity about = open("http://localhost/about", 5);
		assertEquals("关于我们", text(about.getWindow().getDecorView(), R.id.title_center));
		assertEquals("http://localhost/about", shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertNull(shadowOf((WebView) about.findViewById(R.id.web_view)).getJavascriptInterface("wjtx"));
		// Index 0 falls back to the app name as title.
		WebViewActivity plain = open("http://localhost/about", 0);
		assertEquals("家政服务市场", text(plain.getWindow().getDecorView(), R.id.title_center));
		String own = Constants.admin_url + "index.php?m=shop&c=index&a=show&id=1";
		WebViewActivity shop = open(own, 0);
		// A backend URL gets "&session_id=s1" appended to its query.
		assertEquals(own + "&session_id=s1", shadowOf((WebView) shop.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void linksAndScriptBridgeOpenScreensLoadRefreshAndShare() throws Exception {
		WebViewActivity page = product();
		WebView web = page.findViewById(R.id.web_view);
		followsLinks(page, web);
		bridge(web, "http://localhost/self", "self");
		// The self call posts its load to the UI thread, so the URL changes only after the main
		// looper idles.
		assertNotEquals("http://localhost/self", shadowOf(web).getLastLoadedUrl()); // loads on the UI thread
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://localhost/self", shadowOf(web).getLastLoadedUrl());
		// blank opens the URL in a new WebViewActivity.
		bridge(web, "http://localhost/blank", "blank");
		assertEquals("http://localhost/blank", started(page, WebViewActivity.class).getStringExtra("url"));
		// refreshNode with the first module's href reloads the bars, so the title becomes the app
		// name.
		bridge(web, MainActivity.loginfo.getModulesls().get(0).getHref(), "refreshNode");
		until(() -> "家政服务市场".equals(text(page.getWindow().getDecorView(), R.id.title_center)));
		bridge(web, "", "share", "http://localhost/a.png", "上门保洁 8折");
		// The share chooser is posted to the UI thread, so nothing is started yet; the next
		// started(page) is expected to find it.
		assertNull(shadowOf(page).peekNextStartedActivity()); // opens on the UI thread
		Intent send = started(page).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("上门保洁 8折", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void loadErrorRetriesBackGoesBackInPageAndLoginReopensThePage() {
		WebViewActivity page = product();
		WebView web = page.findViewById(R.id.web_view);
		String url = page.getIntent().getStringExtra("url");
		// Error -2 on the page's own URL shows the error view. Loading about:blank first makes the
		// retry's reload of the original URL observable.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", url);
		assertEquals(View.VISIBLE, page.findViewById(R.id.web_error).getVisibility());
		web.loadUrl("about:blank");
		page.findViewById(R.id.web_error).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.web_error).getVisibility());
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// When the web view can go back, back is handled inside the page through a single goBack.
		shadowOf(web).setCanGoBack(true);
		assertTrue(back(web));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// A login: link opens LoginActivity. Result 1 reopens the same URL in a new
		// WebViewActivity and finishes this one.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "login:");
		shadowOf(page).receiveResult(started(page, LoginActivity.class), 1, new Intent());
		assertEquals(url, started(page, WebViewActivity.class).getStringExtra("url"));
		assertTrue(page.isFinishing());
		WebViewActivity other = product();
		// The left title button closes the product page.
		other.findViewById(R.id.title_left).performClick();
		assertTrue(other.isFinishing());
	}
}
