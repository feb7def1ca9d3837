/*
 * Checks that the main screen labels its tabs from loginfo's modules and that the first tab's
 * embedded page loads module one's href.
 */
package com.quavonor.jiazhengfuwushichang232;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.quavonor.jiazhengfuwushichang232.bean.ModulesInfo;
import com.quavonor.jiazhengfuwushichang232.view.AllMainActivity;

import java.util.List;

import org.junit.Test;

public class StartTest extends AppCase {

	@Test
	public void mainScreenShowsModulesInTabsAndLoadsTheFirst() {
		AllMainActivity main = enter(launch());
		List<ModulesInfo> modules = MainActivity.loginfo.getModulesls();
		assertEquals(modules.get(0).getText(), text(main.getWindow().getDecorView(), R.id.main_text0));
		assertEquals(modules.get(3).getText(), text(main.getWindow().getDecorView(), R.id.main_text3));
		// The fifth label shows the fixed text 更多 rather than a module name.
		assertEquals("更多", text(main.getWindow().getDecorView(), R.id.main_text4));
		WebView web = main.getLocalActivityManager().getActivity("Module1").findViewById(R.id.home_f0_web);
		assertEquals(modules.get(0).getHref(), shadowOf(web).getLastLoadedUrl());
	}
}
