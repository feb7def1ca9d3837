/*
 * Checks SettingActivity's rows: backend pages, change password, clearing the cache behind a
 * confirm dialog, the version label with its hidden screen, update and share. Each test launches
 * first so loginfo and Constants are loaded.
 */
package com.quavonor.jiazhengfuwushichang232;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quavonor.jiazhengfuwushichang232.utils.Constants;
import com.quavonor.jiazhengfuwushichang232.view.ChangePwdActivity;
import com.quavonor.jiazhengfuwushichang232.view.SecretActivity;
import com.quavonor.jiazhengfuwushichang232.view.SettingActivity;
import com.quavonor.jiazhengfuwushichang232.web.WebViewActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingTest extends AppCase {

	private static SettingActivity setting() {
		launch();
		return Robolectric.setupActivity(SettingActivity.class);
	}

	/**
	 * Clicks a button of the newest dialog, then idles the main looper so work the click posts,
	 * such as deletion or a toast, runs before the asserts.
	 */
	private static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rowsOpenTheirPagesAndScreensAndSessionRowsHideWithoutSession() {
		SettingActivity setting = setting();
		assertEquals("设置", text(setting.getWindow().getDecorView(), R.id.title_center));
		// With no session, the sign-out and information rows are INVISIBLE.
		assertEquals(View.INVISIBLE, setting.findViewById(R.id.Sign_out).getVisibility());
		assertEquals(View.INVISIBLE, setting.findViewById(R.id.setting_information).getVisibility());
		int[] rows = { R.id.about_us, R.id.Feedback, R.id.league };
		String[] pages = { "about", "feedback", "unioninfo" };
		for (int i = 0; i < rows.length; i++) {
			tap(setting, rows[i]);
			// Each row opens the named backend page in WebViewActivity, with appid=1 in the query.
			assertEquals(Constants.admin_url + "index.php?m=" + pages[i] + "&c=index&a=index&appid=1",
					started(setting, WebViewActivity.class).getStringExtra("url"));
		}
		tap(setting, R.id.change_pwd);
		started(setting, ChangePwdActivity.class);
		tap(setting, R.id.title_left);
		assertTrue(setting.isFinishing());
	}

	@Test
	public void clearCacheAsksFirstAndEmptiesTheCacheOnYes() throws Exception {
		SettingActivity setting = setting();
		// A file in the cache dir acts as a marker: "no" keeps it and "yes" deletes it.
		File cached = new File(setting.getCacheDir(), "page.html");
		assertTrue(cached.createNewFile());
		tap(setting, R.id.clear);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(cached.exists());
		tap(setting, R.id.clear);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(cached.exists());
		assertEquals("缓存已清除", toast());
	}

	@Test
	public void versionLabelShowsTheVersionAndEveryTenthTapOpensTheHiddenScreen() {
		SettingActivity setting = setting();
		assertEquals("V  1.0", text(setting.getWindow().getDecorView(), R.id.hahahaha));
		for (int i = 1; i < 10; i++) {
			tap(setting, R.id.hahahaha);
		}
		// Nine taps start nothing; started gives null here.
		assertNull(started(setting));
		// Only the tenth tap opens SecretActivity, which lists app id 232, the backend address and
		// version 1.0.
		tap(setting, R.id.hahahaha);
		SecretActivity secret = next(setting, SecretActivity.class);
		assertEquals("应用编号：232\n后台地址：" + Constants.admin_url + "\n版本号：1.0",
				text(secret.getWindow().getDecorView(), R.id.secret_info));
	}

	@Test
	public void updateOffersANewerVersionOrSaysNewestAndShareSendsNameAndDownPath() {
		SettingActivity setting = setting();
		tap(setting, R.id.update);
		assertEquals("已是最新版本", toast());
		// A version above the app's 1.0 makes update ask first. "Yes" opens downPath with
		// ACTION_VIEW.
		MainActivity.loginfo.setVersion("2.0");
		tap(setting, R.id.update);
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent download = started(setting);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(MainActivity.loginfo.getDownPath(), download.getDataString());
		tap(setting, R.id.setting_share);
		// Share is wrapped in a chooser, so the send intent is read from EXTRA_INTENT. Its text is
		// the app name, a space and downPath.
		Intent send = started(setting).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("家政服务市场 " + MainActivity.loginfo.getDownPath(), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
