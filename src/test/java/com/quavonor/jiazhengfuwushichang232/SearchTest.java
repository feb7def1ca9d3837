/*
 * Checks the search screen SearchActivity3, from typing a keyword through the backend search URL,
 * the type popup and links out, and the two-panel LoginActivity2. The search button's label and
 * action depend on whether the box holds text.
 */
package com.quavonor.jiazhengfuwushichang232;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavonor.jiazhengfuwushichang232.utils.Constants;
import com.quavonor.jiazhengfuwushichang232.view2.LoginActivity2;
import com.quavonor.jiazhengfuwushichang232.view3.SearchActivity3;
import com.quavonor.jiazhengfuwushichang232.web.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SearchTest extends AppCase {

	@Test
	public void searchLoadsTheBackendSearchForTypeAndKeyword() {
		launch();
		SearchActivity3 search = Robolectric.setupActivity(SearchActivity3.class);
		View screen = search.getWindow().getDecorView();
		WebView web = search.findViewById(R.id.search_web);
		EditText edit = search.findViewById(R.id.search_edit);
		// A space and an ampersand check that the keyword is URL-encoded, matching Uri.encode.
		edit.setText("保洁 & 家电");
		// Once text is typed, the right button reads 搜索 and the search bar uses the "over"
		// background.
		assertEquals("搜索", text(screen, R.id.search_cancle));
		assertEquals(R.drawable.template3_search_over, shadowOf(search.findViewById(R.id.search).getBackground()).getCreatedFromResId());
		tap(search, R.id.search_cancle);
		// The expected URL with a TYPE placeholder. The default type is 1, and choosing 商铺
		// (pop_ls2) in the popup makes it 2.
		String page = Constants.admin_url + "index.php?m=search&c=index&a=search&appid=232&type=TYPE&keyword=" + Uri.encode("保洁 & 家电");
		assertEquals(page.replace("TYPE", "1"), shadowOf(web).getLastLoadedUrl());
		tap(search, R.id.select_all);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals(Color.parseColor("#414141"), ((TextView) pop.getContentView().findViewById(R.id.pop_ls1_tv1)).getCurrentTextColor());
		pop.getContentView().findViewById(R.id.pop_ls2).performClick();
		assertFalse(pop.isShowing());
		assertEquals("商铺", text(screen, R.id.search_all_tv));
		tap(search, R.id.search_cancle);
		assertEquals(page.replace("TYPE", "2"), shadowOf(web).getLastLoadedUrl());
		// A link inside the results opens WebViewActivity with that URL instead of loading in
		// place.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/item");
		assertEquals("http://127.0.0.1/item", started(search, WebViewActivity.class).getStringExtra("url"));
		// Tapping the search bar empties the box and turns the button back into 取消, which then
		// closes the screen.
		tap(search, R.id.search);
		assertEquals("", edit.getText().toString());
		assertEquals("取消", text(screen, R.id.search_cancle));
		tap(search, R.id.search_cancle);
		assertTrue(search.isFinishing());
	}

	@Test
	public void twoTabLoginScreenSwitchesPanelsAndCloses() {
		LoginActivity2 login = Robolectric.setupActivity(LoginActivity2.class);
		// The register tab shows the register panel, hides the login panel, shows its underline
		// and turns its label white.
		tap(login, R.id.register2);
		assertEquals(View.VISIBLE, login.findViewById(R.id.login2_ll2).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.login2_ll).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.register2_line).getVisibility());
		assertEquals(Color.WHITE, ((TextView) login.findViewById(R.id.register2_tv)).getCurrentTextColor());
		tap(login, R.id.login2);
		assertEquals(View.VISIBLE, login.findViewById(R.id.login2_ll).getVisibility());
		// Returning to login hides the register underline as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, login.findViewById(R.id.register2_line).getVisibility());
		tap(login, R.id.login2_title_left);
		assertTrue(login.isFinishing());
	}
}
