/*
 * Checks the main tabbed screen that AppCase's launch and enter reach: which tab label is
 * highlighted under each Constants.Template, which embedded activity and URL each tab shows, and
 * how the fifth tab and later modules behave. It also checks the double back press to exit and an
 * unsupported menu effect. Constants and MainActivity.loginfo are static and shared, so each test
 * sets the values it relies on before building its screen.
 */
package com.quavonor.jiazhengfuwushichang232;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavonor.jiazhengfuwushichang232.bean.ModulesInfo;
import com.quavonor.jiazhengfuwushichang232.utils.Constants;
import com.quavonor.jiazhengfuwushichang232.view.AllMainActivity;
import com.quavonor.jiazhengfuwushichang232.view.InformationActivity;
import com.quavonor.jiazhengfuwushichang232.web.WebViewActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppCase {

	/**
	 * Launches first so loginfo holds the module list, then sets the template and trims the list
	 * in place to its first `modules` entries before entering. With 6 modules, modules=5 clears
	 * index 5 only. A count above the list size makes subList throw IndexOutOfBoundsException.
	 */
	private static AllMainActivity main(int template, int modules) {
		MainActivity launcher = launch();
		// Set before enter so the main screen built there sees this template.
		Constants.Template = template;
		List<ModulesInfo> ls = MainActivity.loginfo.getModulesls();
		ls.subList(modules, ls.size()).clear();
		return enter(launcher);
	}

	/** Each tab embeds HomeActivity for its module, titled by the page's head; the chosen tab stands out. */
	@Test
	public void tabsEmbedTheirModuleAndHighlightPerTemplate() {
		int[] tabs = { R.id.main_ll0, R.id.main_ll1, R.id.main_ll2, R.id.main_ll3 };
		int[] labels = { R.id.main_text0, R.id.main_text1, R.id.main_text2, R.id.main_text3 };
		String[] titles = { "家政服务市场", "家政服务", "商铺", "资讯" };
		for (int template = 1; template <= 3; template++) {
			AllMainActivity main = main(template, 6);
			// Going from the last tab down means every click selects a different tab than the one
			// before it.
			for (int i = 3; i >= 0; i--) {
				main.findViewById(tabs[i]).performClick();
				for (int j = 0; j < 4; j++) {
					int color = ((TextView) main.findViewById(labels[j])).getCurrentTextColor();
					// Unchosen labels are gray. The chosen one is orange in template 2 and white
					// in templates 1 and 3. For example, template 2 with i=1 expects label 1
					// orange and labels 0, 2 and 3 gray.
					assertEquals(j != i ? Color.GRAY : template == 2 ? Color.parseColor("#f6860f") : Color.WHITE, color);
				}
				if (template == 3) {
					// Only template 3 swaps the chosen tab's background, so only it is checked.
					int bg = shadowOf(main.findViewById(tabs[i]).getBackground()).getCreatedFromResId();
					assertEquals(R.drawable.template3_tab_bg_pressed, bg);
				}
				// Tab i hosts the embedded activity "Module"+(i+1), whose web view must have
				// loaded module i's href.
				Activity home = main.getLocalActivityManager().getActivity("Module" + (i + 1));
				WebView web = home.findViewById(R.id.home_f0_web);
				assertEquals(MainActivity.loginfo.getModulesls().get(i).getHref(), shadowOf(web).getLastLoadedUrl());
				String title = titles[i];
				// The title does not appear at once, so this polls until it matches.
				until(() -> title.equals(text(home.getWindow().getDecorView(), R.id.title_center)));
			}
		}
	}

	@Test
	public void fifthTabEmbedsModuleOrListsTheRestOrOpensPopup() {
		// With five modules the fifth tab embeds module five itself, carrying the zero-based index
		// 4.
		AllMainActivity five = main(1, 5);
		tap(five, R.id.main_ll4);
		assertEquals(4, five.getLocalActivityManager().getActivity("Module5").getIntent().getIntExtra("index", 0));
		AllMainActivity six = main(1, 6);
		tap(six, R.id.main_ll4);
		// With six modules in template 1, Module5 is a list of the modules left over. Row 0 is
		// module index 4 and row 1 is index 5.
		ListView more = six.getLocalActivityManager().getActivity("Module5").findViewById(R.id.more_list);
		assertEquals("关于我们", ((ModulesInfo) more.getAdapter().getItem(1)).getText());
		View recycled = more.getAdapter().getView(0, null, more);
		// Passing row 0's view as the recycled view checks that the adapter rebinds the text for
		// row 1.
		assertEquals("关于我们", text(more.getAdapter().getView(1, recycled, more), R.id.pop_item_tv));
		// Templates 2 and 3 show a popup instead: a GridView in 2 and a ListView in 3, each
		// holding the two leftover modules.
		for (int template = 2; template <= 3; template++) {
			AllMainActivity main = main(template, 6);
			tap(main, R.id.main_ll4);
			PopupWindow pop = popup();
			assertTrue(pop.isShowing());
			assertEquals(template == 2 ? GridView.class : ListView.class, pop.getContentView().getClass());
			assertEquals(2, ((AbsListView) pop.getContentView()).getCount());
		}
	}

	/** Modules from the fifth on, chosen in MoreActivity's list or in the popup. */
	@Test
	public void chosenModuleOpensMessagesPageOrSystemView() {
		AllMainActivity main = main(2, 6);
		tap(main, R.id.main_ll4);
		// The template-2 popup grid is taken first. Template is then switched to 1 and the same
		// tab tapped again, so the same loop also covers the embedded list.
		AbsListView grid = (AbsListView) popup().getContentView();
		Constants.Template = 1;
		tap(main, R.id.main_ll4);
		Activity more = main.getLocalActivityManager().getActivity("Module5");
		AbsListView list = more.findViewById(R.id.more_list);
		for (AbsListView view : new AbsListView[] { grid, list }) {
			// An item's intent is started by the activity that owns the view: the main screen for
			// the popup, the embedded list activity for the list.
			Activity screen = view == grid ? main : more;
			List<ModulesInfo> ls = MainActivity.loginfo.getModulesls();
			// Row 0 (module index 4) opens InformationActivity. Row 1 (module index 5) opens
			// WebViewActivity with that module's href and index 5.
			view.performItemClick(null, 0, 0);
			assertEquals(InformationActivity.class.getName(), started(screen).getComponent().getClassName());
			view.performItemClick(null, 1, 1);
			Intent web = started(screen);
			assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
			assertEquals(ls.get(5).getHref(), web.getStringExtra("url"));
			assertEquals(5, web.getIntExtra("index", 0));
			String href = ls.get(5).getHref();
			// A tel: href makes the same row start a system ACTION_VIEW intent. The href is
			// restored afterwards because loginfo is shared by the next loop pass and other tests.
			ls.get(5).setHref("tel:4000000000");
			view.performItemClick(null, 1, 1);
			Intent system = started(screen);
			assertEquals(Intent.ACTION_VIEW, system.getAction());
			assertEquals("tel:4000000000", system.getDataString());
			ls.get(5).setHref(href);
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		AllMainActivity main = main(1, 6);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再次点击退出应用", toast());
		assertFalse(main.isFinishing());
		// The second press comes right after the first, well inside the two-second window, so the
		// activity finishes.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void otherMenuEffectSaysInDevelopmentAndCloses() {
		launch();
		// MenuEffect is set after launch and before the main screen is built; that screen then
		// toasts and finishes itself.
		Constants.MenuEffect = 2;
		AllMainActivity main = Robolectric.buildActivity(AllMainActivity.class).setup().get();
		assertEquals("菜单样式正在开发ing...", toast());
		assertTrue(main.isFinishing());
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
