/*
 * Shows two message lists, custom and system, as web pages in two WebViews. Both pages are loaded
 * in initData, and the two tab buttons switch which one is visible, with Type recording the
 * current tab. Both URLs embed Constants.userid when the activity is created. After a successful
 * login, onActivityResult therefore starts a fresh instance so the new id is used.
 * HelloWebViewClient shows the title_pro progress bar while a page loads and takes over every
 * link: http links go to WebViewActivity, "login:" and "setting:" open those screens for a result,
 * and anything else goes to a VIEW intent. Constants.Template 1–3 picks the tab drawables and
 * colours.
 */
package com.quavonor.jiazhengfuwushichang232.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonor.jiazhengfuwushichang232.MainActivity;
import com.quavonor.jiazhengfuwushichang232.R;
import com.quavonor.jiazhengfuwushichang232.utils.Constants;
import com.quavonor.jiazhengfuwushichang232.utils.Util;
import com.quavonor.jiazhengfuwushichang232.web.WebViewActivity;

import net.tsz.afinal.FinalBitmap;

public class InformationActivity  extends Activity{
	private Context context=InformationActivity.this;

	private RelativeLayout title_bg,title_pro;
	private WebView info_webview,info_webview2;
	
	private TextView information_left,info_custom,info_system;
	
	private int Type=0;//0为自定义消息，1为系统消息
	
	/**
	 * Field initialisers run once per instance, so a later change to Constants.userid does not
	 * reach these URLs until the activity is recreated.
	 */
	private String system_url=Constants.admin_url+"index.php?m=message&c=index&a=system_index&appid="+MainActivity.appid+"&memberid="+Constants.userid;//系统消息
	private String custom_url=Constants.admin_url+"index.php?m=message&c=index&a=custom_index&appid="+MainActivity.appid+"&memberid="+Constants.userid;//自定义消息
	
	private FinalBitmap fb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);
		
		fb=FinalBitmap.create(this);
		
		initView();
		initData();
	}
	
	
	
	//初始化数据，填充WEBVIEW
	private void initData() {
		
		// Both pages are loaded straight away, so switching tabs only changes visibility and does
		// not reload.
		info_webview.getSettings().setJavaScriptEnabled(true);
		info_webview.loadUrl(custom_url);
		info_webview.setWebViewClient(new HelloWebViewClient());
		
		info_webview2.getSettings().setJavaScriptEnabled(true); 
		info_webview2.loadUrl(system_url); 
		info_webview2.setWebViewClient(new HelloWebViewClient());
		
		// Back first steps through this WebView's own history. Returning false when there is no
		// history lets the activity handle Back and close.
		info_webview.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// 表示按返回键
					if ((keyCode == KeyEvent.KEYCODE_BACK)&&info_webview.canGoBack()) {
						info_webview.goBack();
						return true;
					}
				}
				return false;
			}
		});
		
		
		// Same Back handling for the system-message WebView, using its own history.
		info_webview2.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// 表示按返回键
					if ((keyCode == KeyEvent.KEYCODE_BACK)&&info_webview2.canGoBack()) {
						info_webview2.goBack();
						return true;
					}
				}
				return false;
			}
		});
	}
	private void initView() {
		
		title_bg=(RelativeLayout) findViewById(R.id.title_bg);
		fb.display(title_bg,  MainActivity.loginfo.getHeadbg());
		information_left=(TextView) findViewById(R.id.information_left);
		info_custom=(TextView) findViewById(R.id.info_custom);
		info_system=(TextView) findViewById(R.id.info_system);
		 
		// Template 3 gives both tabs a fixed width of 90dp, converted to pixels by Util.dip2px,
		// and styles the custom tab as selected to match the initial Type of 0.
		if(Constants.Template==3)
		{
			int width=Util.dip2px(context, 90);
			
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			info_custom.setLayoutParams(params);
			info_system.setLayoutParams(params);
			
			info_custom.setTextColor(getResources().getColor(R.color.template3_infomation_custom_txt));
			
			info_custom.setBackgroundResource(R.drawable.template3_custom_bt_down);
			info_system.setBackgroundResource(R.drawable.template3_system_bt);
		}
		
		info_webview=(WebView)findViewById(R.id.info_webview);
		info_webview2=(WebView)findViewById(R.id.info_webview2);
		title_pro=(RelativeLayout)findViewById(R.id.info_title_pro);
		
		information_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		//自定义消息
		info_custom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing if the custom tab is already shown, so repeated taps do not restyle
				// the tabs.
				if(Type!=0)
				{
					if(Constants.Template==1||Constants.Template==2)
					{
						info_custom.setBackgroundResource(R.drawable.custom_bt_down);
						info_system.setBackgroundResource(R.drawable.system_bt);
					}else if(Constants.Template==3)
					{
						info_custom.setBackgroundResource(R.drawable.template3_custom_bt_down);
						info_custom.setTextColor(getResources().getColor(R.color.template3_infomation_custom_txt));
						info_system.setBackgroundResource(R.drawable.template3_system_bt);
						info_system.setTextColor(Color.WHITE);
					}
					
					Type=0;
					info_webview.setVisibility(View.VISIBLE);
					info_webview2.setVisibility(View.GONE);
				}
			}
		});
		
		//系统消息
		info_system.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing if the system tab is already shown.
				if(Type!=1)
				{
					if(Constants.Template==1||Constants.Template==2)
					{
						info_custom.setBackgroundResource(R.drawable.custom_bt);
						info_system.setBackgroundResource(R.drawable.system_bt_down);
					}else if(Constants.Template==3)
					{
						info_custom.setBackgroundResource(R.drawable.template3_custom_bt);
						info_custom.setTextColor(Color.WHITE);
						info_system.setBackgroundResource(R.drawable.template3_system_bt_down);
						info_system.setTextColor(getResources().getColor(R.color.template3_infomation_custom_txt));
					}
					
					Type=1;
					info_webview2.setVisibility(View.VISIBLE);
					info_webview.setVisibility(View.GONE);
				}
			}
		});
	}
	
	//登录后重开本页，消息地址带上新的用户id
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 is what LoginActivity sets after a successful login. The request code is
		// not checked, so code 1 from either the login or the setting screen restarts this page.
		if(resultCode==1)
		{
			startActivity(new Intent(context,InformationActivity.class));
			finish();
		}
	}
	
	private class HelloWebViewClient extends WebViewClient{ 
		@Override 
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Both WebViews share this one progress bar, so whichever page finishes first hides
			// it.
			title_pro.setVisibility(View.GONE);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			title_pro.setVisibility(View.VISIBLE);
		}
		@Override 
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The prefix test also matches https links, which open in the in-app WebViewActivity.
			if(url.startsWith("http"))
			{
				Intent intent=new Intent(context,WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}else if(url.equals("login:"))
			{
				Intent intent=new Intent(context,LoginActivity.class);
				startActivityForResult(intent, 2);
			}else if(url.equals("setting:"))
			{
				Intent intent=new Intent(context,SettingActivity.class);
				startActivityForResult(intent, 3);
			}else
			{
				// Other schemes are handed to the system. If no app can handle the link, a toast
				// says it cannot be opened.
				Intent intent = new Intent();        
			        intent.setAction("android.intent.action.VIEW");    
			        Uri content_url = Uri.parse(url);   
			        intent.setData(content_url);  
			        try {
			        	startActivity(intent);
			        } catch (ActivityNotFoundException e) {
			        	Toast.makeText(context, "无法打开此链接", Toast.LENGTH_SHORT).show();
			        }
			}
	        // Always returning true means the WebView never follows a link itself; every tapped
	        // link leaves the page.
	        return true;
		}
	}
}
