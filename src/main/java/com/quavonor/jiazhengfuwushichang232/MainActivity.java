/*
 * Fetches the app configuration from the backend at launch and turns it into the shared
 * MainActivity.loginfo and the static Constants.Template and Constants.MenuEffect. It then either
 * opens the main screen or first shows the guide pictures in a pager. onCreate sends the request,
 * and the success callback strips a byte-order mark and hands the JSON to initData. initData fills
 * the static fields before it chooses between enter and showGuide. Other screens read loginfo,
 * appid and params, so they rely on this request having succeeded.
 */
package com.quavonor.jiazhengfuwushichang232;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavonor.jiazhengfuwushichang232.adapter.ViewpagerAdapter;
import com.quavonor.jiazhengfuwushichang232.bean.LoginInfo;
import com.quavonor.jiazhengfuwushichang232.bean.ModulesInfo;
import com.quavonor.jiazhengfuwushichang232.utils.Constants;
import com.quavonor.jiazhengfuwushichang232.view.AllMainActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页：从后台加载应用配置，有引导图时先显示引导图，再进入主界面。
 */
public class MainActivity extends Activity {
	/**
	 * Set only after a reply parses; it stays null while the request is pending or after it fails.
	 * RegisterActivity reads its head background from here.
	 */
	public static LoginInfo loginfo;
	public static String appid = "232";
	/**
	 * A single parameter set shared by every request that uses it; RegisterActivity puts its form
	 * fields here before posting.
	 */
	public static AjaxParams params = new AjaxParams();
	private FinalHttp fh = new FinalHttp();
	private FinalBitmap fb;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		fb = FinalBitmap.create(context);
		// A network failure and an unparsable reply both end in the same 加载失败 toast, and the
		// launcher then stays on its own layout.
		fh.get(Constants.admin_url + "index.php?m=app&c=data_index&a=init&appid=" + appid,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(context, "加载失败", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// A leading U+FEFF byte-order mark would make the JSONObject constructor
						// throw, so it is dropped first.
						if (t.startsWith("\ufeff")) {
							t = t.substring(1);
						}
						try {
							initData(new JSONObject(t));
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "加载失败", Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	private void initData(JSONObject obj) {
		LoginInfo info = new LoginInfo();
		// The opt getters give 0 or an empty string for missing keys, so an incomplete reply still
		// yields a LoginInfo.
		info.setTemplate(obj.optInt("template"));
		info.setMenuEffect(obj.optInt("menuEffect"));
		info.setName(obj.optString("name"));
		info.setHeadbg(obj.optString("headbg"));
		info.setMenubg(obj.optString("menubg"));
		info.setVersion(obj.optString("version"));
		info.setDownPath(obj.optString("downpath"));
		List<String> guidepic = new ArrayList<String>();
		JSONArray pics = obj.optJSONArray("guidepic");
		// A missing guidepic array counts as no guide pictures; for example, two strings in the
		// array give two pages.
		for (int i = 0; pics != null && i < pics.length(); i++) {
			guidepic.add(pics.optString(i));
		}
		info.setGuidepic(guidepic);
		List<ModulesInfo> modules = new ArrayList<ModulesInfo>();
		JSONArray array = obj.optJSONArray("modules");
		for (int i = 0; array != null && i < array.length(); i++) {
			// Modules keep the order of the reply, and tests look them up by position, for example
			// index 1's href.
			JSONObject module = array.optJSONObject(i);
			ModulesInfo modulesInfo = new ModulesInfo();
			modulesInfo.setText(module.optString("text"));
			modulesInfo.setIcon(module.optString("icon"));
			modulesInfo.setHref(module.optString("href"));
			modulesInfo.setType(module.optString("type"));
			modules.add(modulesInfo);
		}
		info.setModulesls(modules);
		loginfo = info;
		// Copied into Constants for code that reads the template from there; AccountTest
		// overwrites it with 3 to switch drawables.
		Constants.Template = info.getTemplate();
		Constants.MenuEffect = info.getMenuEffect();
		// An empty list skips the guide and goes straight to AllMainActivity.
		if (guidepic.isEmpty()) {
			enter();
		} else {
			showGuide(guidepic);
		}
	}

	/**
	 * 引导图，点最后一张进入主界面
	 */
	private void showGuide(List<String> guidepic) {
		List<ImageView> ls = new ArrayList<ImageView>();
		for (String pic : guidepic) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			fb.display(image, pic);
			ls.add(image);
		}
		// Only the last page gets a click listener, so the user must reach the end before a tap
		// enters. showGuide is only called with a non-empty list, so the index is at least 0.
		ls.get(ls.size() - 1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enter();
			}
		});
		((ViewPager) findViewById(R.id.main_guide)).setAdapter(new ViewpagerAdapter(context, ls));
	}

	private void enter() {
		// finish takes the launcher off the back stack, so pressing back on the main screen does
		// not return to the guide.
		startActivity(new Intent(context, AllMainActivity.class));
		finish();
	}
}
