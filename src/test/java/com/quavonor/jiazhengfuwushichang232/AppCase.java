package com.quavonor.jiazhengfuwushichang232;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavonor.jiazhengfuwushichang232.utils.Constants;
import com.quavonor.jiazhengfuwushichang232.view.AllMainActivity;
import com.quavonor.jiazhengfuwushichang232.view.InformationActivity;
import com.quavonor.jiazhengfuwushichang232.view.LoginActivity;
import com.quavonor.jiazhengfuwushichang232.view.SettingActivity;
import com.quavonor.jiazhengfuwushichang232.web.WebViewActivity;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Backend;

/** Points the app at the backend stand-in and starts it as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	@Before
	public void backend() throws Exception {
		Constants.admin_url = Backend.start(0);
		Constants.session_id = null;
		Constants.userid = null;
	}

	/** Runs the main looper until done holds, while the app's HTTP threads answer. */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Launches MainActivity and waits for the config; it shows the guide pages. */
	public static MainActivity launch() {
		MainActivity.loginfo = null;
		MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
		until(() -> MainActivity.loginfo != null);
		return launcher;
	}

	/** Taps the last guide page and follows on to the main screen, as Android would. */
	public static AllMainActivity enter(MainActivity launcher) {
		ViewPager guide = launcher.findViewById(R.id.main_guide);
		guide.setCurrentItem(guide.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < guide.getChildCount(); i++) {
			if (guide.getChildAt(i).hasOnClickListeners()) {
				guide.getChildAt(i).performClick();
			}
		}
		return next(launcher, AllMainActivity.class);
	}

	/** The first tab's page, once its head has loaded. */
	public static Activity home() {
		Activity home = enter(launch()).getLocalActivityManager().getActivity("Module1");
		until(() -> "家政服务市场".equals(text(home.getWindow().getDecorView(), R.id.title_center)));
		return home;
	}

	/** Launches the Activity that from started last, which must be of the given class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	/** What the screen started last, once the main looper has run. */
	public static Intent started(Activity screen) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	public static Intent started(Activity screen, Class<?> type) {
		Intent intent = started(screen);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Links in a page: http, login:, setting: and message: open their screens, jscall runs its script, others go to the system. */
	public static void followsLinks(Activity screen, WebView web) {
		Object[][] links = { { "http://127.0.0.1/page", WebViewActivity.class }, { "login:", LoginActivity.class },
				{ "setting:", SettingActivity.class }, { "message:", InformationActivity.class } };
		for (Object[] link : links) {
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, (String) link[0]);
			started(screen, (Class<?>) link[1]);
		}
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jscall:$('#cart').show()");
		assertEquals("javascript:$('#cart').show()", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000");
		Intent system = started(screen);
		assertEquals(Intent.ACTION_VIEW, system.getAction());
		assertEquals("tel:4000000000", system.getDataString());
		noApp(web);
	}

	/** A link that no installed app takes says so and the screen stays. */
	public static void noApp(WebView web) {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/chat");
		assertEquals("无法打开此链接", toast());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
	}

	/** The page's script calls wjtx.android(args), on its own thread as on a device. */
	public static void bridge(WebView web, String... args) throws Exception {
		Object js = shadowOf(web).getJavascriptInterface("wjtx");
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method android = js.getClass().getMethod("android", types);
		android.setAccessible(true);
		FutureTask<Object> script = new FutureTask<>(() -> android.invoke(js, (Object[]) args));
		new Thread(script).start();
		script.get();
	}

	public static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Back pressed on a WebView, as its key listener gets it on a device. */
	public static boolean back(View web) {
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		return keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Taps the view, then waits for the toast that says what is expected. */
	public static void tapSays(Activity activity, int id, String expected) {
		ShadowToast.reset();
		tap(activity, id);
		until(() -> expected.equals(toast()));
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
