/*
 * Runs the app end to end against the Backend server on the port of Constants.admin_url, entering
 * the main screen and waiting for the first tab's title. It then prints the app name, title,
 * visible tab labels and the first tab's loaded URL instead of asserting.
 */
package com.quavonor.jiazhengfuwushichang232;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.quavonor.jiazhengfuwushichang232.utils.Constants;
import com.quavonor.jiazhengfuwushichang232.view.AllMainActivity;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

/**
 * The app's start (see README): the backend stand-in at Constants.admin_url, then the launcher
 * Activity in Robolectric, on through the guide pages to the main screen, whose content it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Taking the port from admin_url makes the app's own requests reach this server;
		// Backend.start starts it only once.
		Backend.start(URI.create(Constants.admin_url).getPort());
		AllMainActivity main = AppCase.enter(AppCase.launch());
		Activity home = main.getLocalActivityManager().getActivity("Module1");
		// The title is filled in later than entering, so this waits until it is non-empty before
		// reading it.
		AppCase.until(() -> AppCase.text(home.getWindow().getDecorView(), R.id.title_center).length() > 0);
		View screen = main.getWindow().getDecorView();
		StringBuilder tabs = new StringBuilder();
		int[] ll = { R.id.main_ll0, R.id.main_ll1, R.id.main_ll2, R.id.main_ll3, R.id.main_ll4 };
		int[] tv = { R.id.main_text0, R.id.main_text1, R.id.main_text2, R.id.main_text3, R.id.main_text4 };
		for (int i = 0; i < ll.length; i++) {
			// Hidden tabs are skipped, so only the tabs the config makes visible are printed.
			if (screen.findViewById(ll[i]).getVisibility() == View.VISIBLE) {
				tabs.append(" [").append(AppCase.text(screen, tv[i])).append(']');
			}
		}
		System.out.println("\n==== " + MainActivity.loginfo.getName() + " (backend " + Constants.admin_url + ") ====");
		System.out.println("title: " + AppCase.text(home.getWindow().getDecorView(), R.id.title_center));
		System.out.println("tabs:" + tabs);
		System.out.println("first tab's page: "
				+ shadowOf((WebView) home.findViewById(R.id.home_f0_web)).getLastLoadedUrl() + "\n");
	}
}
