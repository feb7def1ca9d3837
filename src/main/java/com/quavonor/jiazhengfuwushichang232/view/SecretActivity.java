/*
 * Info screen that shows the app id, the current backend address and the installed version name in
 * one text view, with a back button in the title bar that finishes it.
 */
package com.quavonor.jiazhengfuwushichang232.view;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavonor.jiazhengfuwushichang232.MainActivity;
import com.quavonor.jiazhengfuwushichang232.R;
import com.quavonor.jiazhengfuwushichang232.utils.Constants;

/**
 * 隐藏页面（设置页版本号每点十次打开）：显示应用编号、后台地址和版本号
 */
public class SecretActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secret);
		((TextView) findViewById(R.id.title_center)).setText("应用信息");
		TextView back = (TextView) findViewById(R.id.title_left);
		back.setBackgroundResource(R.drawable.back_button);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String version = null;
		try {
			// The version is read from the package manager's record for this package, and
			// NameNotFoundException is only logged.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.secret_info)).setText("应用编号：" + MainActivity.appid
				+ "\n后台地址：" + Constants.admin_url + "\n版本号：" + version);
	}
}
