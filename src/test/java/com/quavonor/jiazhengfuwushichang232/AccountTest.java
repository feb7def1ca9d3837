/*
 * Robolectric tests that drive the account screens against the backend that AppCase starts:
 * register, login, password recovery through the security question, password change, sign-out, and
 * the message screen. Each test calls launch first, so MainActivity.loginfo is loaded. Each
 * registration builds a new name from System.nanoTime. Results are checked through toasts,
 * finishing state, result codes, started intents and Constants fields.
 */
package com.quavonor.jiazhengfuwushichang232;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavonor.jiazhengfuwushichang232.utils.Constants;
import com.quavonor.jiazhengfuwushichang232.view.ChangePwdActivity;
import com.quavonor.jiazhengfuwushichang232.view.FindPwdActivity;
import com.quavonor.jiazhengfuwushichang232.view.InformationActivity;
import com.quavonor.jiazhengfuwushichang232.view.LoginActivity;
import com.quavonor.jiazhengfuwushichang232.view.RegisterActivity;
import com.quavonor.jiazhengfuwushichang232.view.SettingActivity;
import com.quavonor.jiazhengfuwushichang232.web.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends AppCase {

	/**
	 * Takes pairs of view id and text: even indexes are ids and odd ones are the text to set. An
	 * odd number of arguments throws ArrayIndexOutOfBoundsException.
	 */
	private static void fill(Activity screen, Object... fields) {
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) screen.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
	}

	/**
	 * Only VISIBLE counts, so INVISIBLE and GONE both give false.
	 */
	private static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Fills the register form with the third question, answered 北京. */
	private static String fillRegister(RegisterActivity reg, String password) {
		String name = "u" + System.nanoTime();
		fill(reg, R.id.reg_username, name, R.id.reg_pwd, password, R.id.reg_pwd2, password, R.id.reg_answer, "北京");
		((Spinner) reg.findViewById(R.id.reg_question)).setSelection(2);
		return name;
	}

	private static String register(String password) {
		RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
		String name = fillRegister(reg, password);
		// Waits for 注册成功, so the returned name is known to the backend before it is used.
		tapSays(reg, R.id.reg_submit, "注册成功");
		return name;
	}

	/**
	 * says is the toast expected after tapping the login button.
	 */
	private static LoginActivity login(String name, String password, String says) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		fill(login, R.id.loginname_l, name, R.id.password_l, password);
		tapSays(login, R.id.login, says);
		return login;
	}

	@Test
	public void registerStoresNewUserAndRefusesEmptyFieldsMismatchOrTakenName() {
		launch();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		tap(login, R.id.title_right);
		RegisterActivity reg = next(login, RegisterActivity.class);
		// With every field blank, the first check fires.
		tapSays(reg, R.id.reg_submit, "请填写完整信息!");
		String name = fillRegister(reg, "secret1");
		// Only the second password changes, so the mismatch check runs while the other fields are
		// valid.
		fill(reg, R.id.reg_pwd2, "secret2");
		tapSays(reg, R.id.reg_submit, "两次输入密码不一样");
		fill(reg, R.id.reg_pwd2, "secret1");
		tapSays(reg, R.id.reg_submit, "注册成功");
		assertTrue(reg.isFinishing());
		// A new form with another password but the same name must be refused by the server.
		RegisterActivity again = Robolectric.setupActivity(RegisterActivity.class);
		fillRegister(again, "other12");
		fill(again, R.id.reg_username, name);
		tapSays(again, R.id.reg_submit, "该用户名已被注册");
		// Proves the first registration stored the password secret1.
		login(name, "secret1", "登录成功");
	}

	@Test
	public void loginChecksFieldsAndPasswordThenKeepsSessionAndCredentials() {
		launch();
		String name = register("secret1");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		tapSays(login, R.id.login, "请输入账号和密码");
		fill(login, R.id.loginname_l, name, R.id.password_l, "wrong");
		tapSays(login, R.id.login, "密码错误");
		// Only the name changes, so the password is still wrong, yet 用户不存在 is expected for an
		// unknown name.
		fill(login, R.id.loginname_l, "nobody" + name);
		tapSays(login, R.id.login, "用户不存在");
		tap(login, R.id.loginname_clean);
		tap(login, R.id.password_clean);
		// Concatenating both fields gives an empty string only if both clean buttons emptied their
		// field.
		assertEquals("", text(login.getWindow().getDecorView(), R.id.loginname_l) + text(login.getWindow().getDecorView(), R.id.password_l));
		fill(login, R.id.loginname_l, name, R.id.password_l, "secret1");
		tapSays(login, R.id.login, "登录成功");
		assertTrue(login.isFinishing());
		// Result code 1 is what the calling screens react to, as the message and home tests show.
		assertEquals(1, shadowOf(login).getResultCode());
		assertNotNull(Constants.session_id);
		assertNotNull(Constants.userid);
		// A new login screen refills the last name but leaves the password empty.
		LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(name, text(next.getWindow().getDecorView(), R.id.loginname_l));
		assertEquals("", text(next.getWindow().getDecorView(), R.id.password_l));
		tap(next, R.id.findpwd);
		started(next, FindPwdActivity.class);
	}

	@Test
	public void findPasswordAsksTheRegisteredQuestionThenSetsTheNewPassword() {
		launch();
		String name = register("secret1");
		FindPwdActivity find = Robolectric.setupActivity(FindPwdActivity.class);
		fill(find, R.id.find_uname, "nobody" + name);
		tap(find, R.id.next_1);
		// An unknown name leads to panel find4, and again returns to panel find1.
		until(() -> shown(find, R.id.find4));
		tap(find, R.id.again);
		assertTrue(shown(find, R.id.find1));
		fill(find, R.id.find_uname, name);
		tap(find, R.id.next_1);
		until(() -> shown(find, R.id.find2));
		// The question shown is the one chosen at registration.
		assertEquals(Constants.questions[2], text(find.getWindow().getDecorView(), R.id.find_question));
		fill(find, R.id.find_answer, "上海");
		tap(find, R.id.next_2);
		// A wrong answer leads to panel find5, and next_4 returns to the answer panel.
		until(() -> shown(find, R.id.find5));
		tap(find, R.id.next_4);
		assertTrue(shown(find, R.id.find2));
		fill(find, R.id.find_answer, "北京");
		tap(find, R.id.next_2);
		until(() -> shown(find, R.id.find3));
		assertEquals("账号：" + name, text(find.getWindow().getDecorView(), R.id.my_user));
		fill(find, R.id.find_pwd, "newpass1", R.id.find_pwd2, "newpass2");
		tapSays(find, R.id.next_3, "两次输入密码不一样");
		fill(find, R.id.find_pwd2, "newpass1");
		tapSays(find, R.id.next_3, "修改成功");
		assertTrue(find.isFinishing());
		// The new password must now work at login.
		login(name, "newpass1", "登录成功");
		FindPwdActivity unknown = Robolectric.setupActivity(FindPwdActivity.class);
		fill(unknown, R.id.find_uname, "nobody" + name);
		tap(unknown, R.id.next_1);
		until(() -> shown(unknown, R.id.find4));
		tap(unknown, R.id.to_register);
		// The to_register button on the unknown-name panel opens registration.
		started(unknown, RegisterActivity.class);
	}

	@Test
	public void changePasswordChecksNewPasswordsAndTheCurrentOne() {
		launch();
		String name = register("secret1");
		ChangePwdActivity change = Robolectric.setupActivity(ChangePwdActivity.class);
		tapSays(change, R.id.change_pwd_bt, "账号密码不能为空！");
		// New passwords that are identical but only five letters long still get 两次密码不相同, and the
		// wrong current password is not reached yet.
		fill(change, R.id.my_username, name, R.id.my_pwd, "wrong", R.id.change_pwd_one, "short", R.id.change_pwd_two, "short");
		tapSays(change, R.id.change_pwd_bt, "两次密码不相同");
		fill(change, R.id.change_pwd_one, "newpass1", R.id.change_pwd_two, "newpass2");
		tapSays(change, R.id.change_pwd_bt, "两次密码不相同");
		fill(change, R.id.change_pwd_two, "newpass1");
		// The current password is only checked after the new pair passes.
		tapSays(change, R.id.change_pwd_bt, "原密码错误");
		fill(change, R.id.my_pwd, "secret1");
		tapSays(change, R.id.change_pwd_bt, "修改成功");
		assertTrue(change.isFinishing());
		// The old password must fail after the change.
		login(name, "secret1", "密码错误");
		login(name, "newpass1", "登录成功");
	}

	@Test
	public void signOutEndsTheSessionAndGoesBack() {
		launch();
		login(register("secret1"), "secret1", "登录成功");
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		assertTrue(shown(setting, R.id.Sign_out));
		tapSays(setting, R.id.Sign_out, "退出成功");
		assertEquals(1, shadowOf(setting).getResultCode());
		assertTrue(setting.isFinishing());
		// The session is cleared in a callback, so the test waits for it.
		until(() -> Constants.session_id == null);
		assertNull(Constants.userid);
		// A session the server does not know makes sign-out fail: the screen stays open and the
		// local session is left unchanged.
		Constants.session_id = "ended-on-server";
		SettingActivity again = Robolectric.setupActivity(SettingActivity.class);
		tapSays(again, R.id.Sign_out, "退出失败");
		assertFalse(again.isFinishing());
		assertEquals("ended-on-server", Constants.session_id);
	}

	@Test
	public void messagesLoadBothTabsForTheMemberSwitchPerTemplateAndOpenLinks() {
		launch();
		String name = register("secret1");
		InformationActivity guest = Robolectric.setupActivity(InformationActivity.class);
		WebView guestPage = guest.findViewById(R.id.info_webview);
		// On a page without a session, the login: link opens LoginActivity; result 1 later
		// finishes this screen and opens a new InformationActivity.
		shadowOf(guestPage).getWebViewClient().shouldOverrideUrlLoading(guestPage, "login:");
		Intent toLogin = started(guest, LoginActivity.class);
		login(name, "secret1", "登录成功");
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		tap(setting, R.id.setting_information);
		InformationActivity info = next(setting, InformationActivity.class);
		WebView custom = info.findViewById(R.id.info_webview);
		WebView system = info.findViewById(R.id.info_webview2);
		// %s becomes custom or system, and memberid is the logged-in Constants.userid.
		String page = Constants.admin_url + "index.php?m=message&c=index&a=%s_index&appid=232&memberid=" + Constants.userid;
		assertEquals(String.format(page, "custom"), shadowOf(custom).getLastLoadedUrl());
		assertEquals(String.format(page, "system"), shadowOf(system).getLastLoadedUrl());
		shadowOf(guest).receiveResult(toLogin, 1, new Intent());
		assertTrue(guest.isFinishing());
		WebView reopened = next(guest, InformationActivity.class).findViewById(R.id.info_webview);
		assertEquals(String.format(page, "custom"), shadowOf(reopened).getLastLoadedUrl());
		tap(info, R.id.info_system);
		// Each tab shows its own WebView, hides the other and switches to its pressed background.
		assertTrue(shown(info, R.id.info_webview2) && !shown(info, R.id.info_webview));
		assertEquals(R.drawable.system_bt_down, shadowOf(info.findViewById(R.id.info_system).getBackground()).getCreatedFromResId());
		tap(info, R.id.info_custom);
		assertTrue(shown(info, R.id.info_webview) && !shown(info, R.id.info_webview2));
		assertEquals(R.drawable.custom_bt_down, shadowOf(info.findViewById(R.id.info_custom).getBackground()).getCreatedFromResId());
		// With template 3 the pressed system tab uses the template3 drawable, and the custom tab's
		// text turns white.
		Constants.Template = 3;
		InformationActivity info3 = Robolectric.setupActivity(InformationActivity.class);
		tap(info3, R.id.info_system);
		assertEquals(R.drawable.template3_system_bt_down, shadowOf(info3.findViewById(R.id.info_system).getBackground()).getCreatedFromResId());
		assertEquals(Color.WHITE, ((TextView) info3.findViewById(R.id.info_custom)).getCurrentTextColor());
		Object[][] links = { { "http://127.0.0.1/msg", WebViewActivity.class }, { "login:", LoginActivity.class },
				{ "setting:", SettingActivity.class } };
		for (Object[] link : links) {
			shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system, (String) link[0]);
			started(info, (Class<?>) link[1]);
		}
		// A scheme that no installed app handles toasts 无法打开此链接.
		noApp(system);
	}
}
