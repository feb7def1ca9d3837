/*
 * A login screen with two tabs, where tapping one shows its panel and hides the other's. The
 * selected tab gets white text and a visible underline, while the other turns grey (#cccccc) with
 * its underline made INVISIBLE, so the layout doesn't shift. Until a tab is tapped, what shows is
 * whatever the login2 layout sets.
 */
package com.quavonor.jiazhengfuwushichang232.view2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonor.jiazhengfuwushichang232.R;

public class LoginActivity2 extends Activity implements OnClickListener{
	/**
	 * login2_ll1 and login2_ll2 are the panels under the login and register tabs.
	 */
	private LinearLayout login2,register2,login2_ll1,login2_ll2;
	private TextView login2_line,register2_line,register2_tv,login2_tv,title_left;
	private void initView(){
		title_left=(TextView) findViewById(R.id.login2_title_left);
		login2=(LinearLayout) findViewById(R.id.login2);
		login2_ll1=(LinearLayout) findViewById(R.id.login2_ll);
		login2_ll2=(LinearLayout) findViewById(R.id.login2_ll2);
		login2_line=(TextView) findViewById(R.id.login2_line);
		login2_tv=(TextView) findViewById(R.id.login2_tv);
		register2=(LinearLayout) findViewById(R.id.register2);
		register2_line=(TextView) findViewById(R.id.register2_line);
		register2_tv=(TextView) findViewById(R.id.register2_tv);
		login2.setOnClickListener(this);
		register2.setOnClickListener(this);
		title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login2:
			login2_ll1.setVisibility(View.VISIBLE);
			// GONE removes the other panel from layout entirely, so only one panel ever takes
			// space.
			login2_ll2.setVisibility(View.GONE);
			login2_tv.setTextColor(Color.WHITE);
			login2_line.setVisibility(View.VISIBLE);
			register2_tv.setTextColor(Color.parseColor("#cccccc"));
			// INVISIBLE rather than GONE keeps the tab row's height the same for both tabs.
			register2_line.setVisibility(View.INVISIBLE);
			break;
		case R.id.register2:
			login2_ll1.setVisibility(View.GONE);
			login2_ll2.setVisibility(View.VISIBLE);
			register2_tv.setTextColor(Color.WHITE);
			register2_line.setVisibility(View.VISIBLE);
			login2_tv.setTextColor(Color.parseColor("#cccccc"));
			login2_line.setVisibility(View.INVISIBLE);
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login2);
		// initView must run after setContentView, since it looks up views in the login2 layout.
		initView();
	}
}
