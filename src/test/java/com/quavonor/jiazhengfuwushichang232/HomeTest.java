/*
 * Robolectric tests for the first tab's web page and title bar, reached through home(), which
 * launches the app, passes the guide and waits for the title 家政服务市场. They cover the head buttons,
 * link routing, the wjtx script bridge, head replies that cannot be used, a load-error retry, back
 * inside the page and reloading after login.
 */
package com.quavonor.jiazhengfuwushichang232;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.quavonor.jiazhengfuwushichang232.bean.ModulesInfo;
import com.quavonor.jiazhengfuwushichang232.fragment.HomeActivity;
import com.quavonor.jiazhengfuwushichang232.utils.Constants;
import com.quavonor.jiazhengfuwushichang232.view.LoginActivity;
import com.quavonor.jiazhengfuwushichang232.view.SettingActivity;
import com.quavonor.jiazhengfuwushichang232.view3.SearchActivity3;
import com.quavonor.jiazhengfuwushichang232.web.WebViewActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppCase {

	@Test
	public void headItemsShowAndRunTheirActions() {
		Activity home = home();
		WebView web = home.findViewById(R.id.home_f0_web);
		View left = home.findViewById(R.id.title_left);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals("分类", text(left, R.id.title_left));
		left.performClick();
		assertEquals(Constants.admin_url + "index.php?m=content&c=index&a=show&id=1",
				started(home, WebViewActivity.class).getStringExtra("url"));
		home.findViewById(R.id.title_center).performClick();
		assertEquals("javascript:window.scrollTo(0,0)", shadowOf(web).getLastLoadedUrl());
		assertEquals("搜索", text(home.getWindow().getDecorView(), R.id.title_right2));
		// Search opens SearchActivity3 for templates 1, 2 and 3 alike, and the loop leaves
		// Template at 4.
		for (Constants.Template = 1; Constants.Template <= 3; Constants.Template++) {
			home.findViewById(R.id.title_right2).performClick();
			started(home, SearchActivity3.class);
		}
		home.findViewById(R.id.title_right).performClick();
		started(home, LoginActivity.class);
	}

	@Test
	public void pageLinksOpenScreensScriptsOrTheSystem() {
		Activity home = home();
		WebView web = home.findViewById(R.id.home_f0_web);
		followsLinks(home, web);
	}

	@Test
	public void scriptBridgeLoadsOpensOrRefreshesTheHead() throws Exception {
		Activity home = home();
		WebView web = home.findViewById(R.id.home_f0_web);
		// self loads the address in the same WebView, blank opens WebViewActivity, and refreshNode
		// reloads the head from a module href.
		bridge(web, Constants.admin_url + "index.php?m=shop&c=index&a=index", "self");
		// The bridge call runs on its own thread, so the main looper must run before the loaded
		// URL can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Constants.admin_url + "index.php?m=shop&c=index&a=index", shadowOf(web).getLastLoadedUrl());
		bridge(web, "http://127.0.0.1/blank", "blank");
		assertEquals("http://127.0.0.1/blank", started(home, WebViewActivity.class).getStringExtra("url"));
		bridge(web, MainActivity.loginfo.getModulesls().get(1).getHref(), "refreshNode");
		// The refreshed head sets the title to 家政服务 and points title_right at the settings screen.
		until(() -> "家政服务".equals(text(home.getWindow().getDecorView(), R.id.title_center)));
		home.findViewById(R.id.title_right).performClick();
		started(home, SettingActivity.class);
	}

	@Test
	public void headReplyThatIsNotJsonOrHasNoNodesIsPassedOver() throws Exception {
		launch();
		List<ModulesInfo> ls = MainActivity.loginfo.getModulesls();
		// Page 4's href points at an image, so its head reply is not JSON. Pages 4 and 5 must each
		// still accept a later refreshNode.
		ls.get(4).setHref(Constants.admin_url + "img/headbg.png?v=1");
		for (int index = 4; index <= 5; index++) {
			Activity page = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", index)).setup().get();
			bridge(page.findViewById(R.id.home_f0_web), ls.get(1).getHref(), "refreshNode");
			until(() -> "家政服务".equals(text(page.getWindow().getDecorView(), R.id.title_center)));
		}
	}

	@Test
	public void loadErrorRetriesBackGoesBackInPageAndLoginReloads() {
		Activity home = home();
		WebView web = home.findViewById(R.id.home_f0_web);
		String href = MainActivity.loginfo.getModulesls().get(0).getHref();
		// Error -2 shows the retry view and the 加载失败 toast.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", href);
		assertEquals(View.VISIBLE, home.findViewById(R.id.web_error).getVisibility());
		assertEquals("加载失败", toast());
		Constants.session_id = "s1";
		home.findViewById(R.id.web_error).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.web_error).getVisibility());
		// A retry appends the current session to the module href, for example href plus
		// &session_id=s1.
		assertEquals(href + "&session_id=s1", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).setCanGoBack(true);
		back(web);
		// With history available, the back key goes back inside the page exactly once.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		web.loadUrl("about:blank");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "login:");
		Intent login = started(home, LoginActivity.class);
		shadowOf(home).receiveResult(login, 1, new Intent());
		// A login result of 1 reloads the module href with the session added, replacing
		// about:blank.
		assertEquals(href + "&session_id=s1", shadowOf(web).getLastLoadedUrl());
	}
}
