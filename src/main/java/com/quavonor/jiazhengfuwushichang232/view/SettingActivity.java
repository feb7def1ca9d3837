/*
 * A settings screen that links each row to an action: profile and password screens, server pages
 * shown in a web view, clearing app data, an update check, sharing and signing out. onCreate
 * builds the logout address and takes the shared request params before initView runs, because
 * initView needs fb for the header background. The update row compares the version in
 * MainActivity.loginfo with the installed one. Signing out posts the session to the server, and a
 * successful reply clears the static session fields in Constants. Users with no session_id never
 * see the sign-out or information rows.
 */
package com.quavonor.jiazhengfuwushichang232.view;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonor.jiazhengfuwushichang232.MainActivity;
import com.quavonor.jiazhengfuwushichang232.R;
import com.quavonor.jiazhengfuwushichang232.utils.Constants;
import com.quavonor.jiazhengfuwushichang232.utils.Util;
import com.quavonor.jiazhengfuwushichang232.web.WebViewActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity implements OnClickListener{
	private RelativeLayout about_us,change_pwd,clear,Feedback,update,league,setting_information,setting_share,title_bg;
	/**
	 * HTTP client used only for the sign-out post.
	 */
	private FinalHttp fh=new FinalHttp();
	/**
	 * Set in onCreate to the same object MainActivity.params refers to, so the app_id and
	 * session_id put here on sign-out are added to that shared object as well.
	 */
	private AjaxParams params;
	private Context context=this;
	private TextView title_left,title_center,Sign_out,isupdate,version;
	private String outurl;
	private Builder builder;
	private FinalBitmap fb;
	/**
	 * Counts taps on the version label, and every tenth tap (10, 20, 30, …) opens SecretActivity.
	 */
	private int versionClicks=0;
	
	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	private String getVersionName() {
	    // Returns null when the package lookup fails, so the label then reads "V  null" and the
	    // update check below never matches.
	    PackageManager manager = this.getPackageManager();
	    String name = null;
	    try {
	        PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
	        name = info.versionName;
	    } catch (NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return name;
	}
	private void initView(){
		title_bg=(RelativeLayout) findViewById(R.id.title_bg);
		Sign_out=(TextView) findViewById(R.id.Sign_out);
		// fb must already exist here, which is why onCreate creates it before calling initView.
		fb.display(title_bg, MainActivity.loginfo.getHeadbg());
		// Template 1 to 3 picks the sign-out button style, and any other value keeps the layout's
		// default look.
		if(Constants.Template==1){
			Sign_out.setBackgroundResource(R.drawable.login_select);
		}else if(Constants.Template==2){
			Sign_out.setBackgroundResource(R.drawable.login_select2);
		}else if(Constants.Template==3){
			Sign_out.setTextColor(getResources().getColor(R.color.template3_search_edittxt_color));
			Sign_out.setBackgroundResource(R.drawable.template3_login_select);
		}
		title_center=(TextView) findViewById(R.id.title_center);
		title_center.setText("设置");
		title_left=(TextView) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setBackgroundResource(R.drawable.back_button);
		title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		about_us=(RelativeLayout) findViewById(R.id.about_us);
		change_pwd=(RelativeLayout) findViewById(R.id.change_pwd);
		clear=(RelativeLayout) findViewById(R.id.clear);
		Feedback=(RelativeLayout) findViewById(R.id.Feedback);
		update=(RelativeLayout) findViewById(R.id.update);
		league=(RelativeLayout) findViewById(R.id.league);
		setting_share=(RelativeLayout) findViewById(R.id.setting_share);
		isupdate=(TextView) findViewById(R.id.isupdate);
		// The version label's id is hahahaha, and onClick matches taps on it by that id.
		version=(TextView) findViewById(R.id.hahahaha);
		setting_information=(RelativeLayout) findViewById(R.id.setting_information);
		setting_information.setOnClickListener(this);
		setting_share.setOnClickListener(this);
		about_us.setOnClickListener(this);
		change_pwd.setOnClickListener(this);
		clear.setOnClickListener(this);
		Feedback.setOnClickListener(this);
		update.setOnClickListener(this);
		league.setOnClickListener(this);
		Sign_out.setOnClickListener(this);
		version.setOnClickListener(this);
		version.setText("V  "+getVersionName());
		// INVISIBLE hides the rows but keeps their space in the layout, and hidden views get no
		// clicks.
		if(Constants.session_id==null){
			Sign_out.setVisibility(View.INVISIBLE);
			setting_information.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.setting_information:
			startActivity(new Intent(context,InformationActivity.class));
			break;
		case R.id.change_pwd:
			startActivity(new Intent(context,ChangePwdActivity.class));
			break;
		case R.id.about_us:
			Intent about=new Intent(context,WebViewActivity.class);
			// The about, feedback and league rows each open WebViewActivity on a page under
			// admin_url, always with appid=1.
			about.putExtra("url", Constants.admin_url+"index.php?m=about&c=index&a=index&appid=1");
			startActivity(about);
			break;
		case R.id.Feedback:
			Intent f=new Intent(context,WebViewActivity.class);
			f.putExtra("url", Constants.admin_url+"index.php?m=feedback&c=index&a=index&appid=1");
			startActivity(f);
			break;
		case R.id.league:
			Intent l=new Intent(context,WebViewActivity.class);
			l.putExtra("url", Constants.admin_url+"index.php?m=unioninfo&c=index&a=index&appid=1");
			startActivity(l);
			break;
		case R.id.hahahaha:
			versionClicks++;
			if(versionClicks%10==0){
				startActivity(new Intent(context,SecretActivity.class));
			}
			break;
		case R.id.clear:
			builder=new Builder(this);
			builder.setTitle("提示");
			builder.setMessage("确定要清除缓存？");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Runs only on "是"; the "否" button has a null listener, so it just closes the
					// dialog.
					Util.cleanApplicationData(context);
					Toast.makeText(context, "缓存已清除", Toast.LENGTH_LONG).show();
				}
			});
			builder.setNegativeButton("否", null);
			builder.show();
			break;
		case R.id.update:
			// A config version other than the installed one offers its download address.
			if(MainActivity.loginfo.getVersion().equals(getVersionName())){
				// The case ends here, so the dialog below is built only when the versions differ.
				Toast.makeText(context, "已是最新版本", Toast.LENGTH_LONG).show();
				break;
			}
			builder=new Builder(this);
			builder.setTitle("发现新版本 "+MainActivity.loginfo.getVersion());
			builder.setMessage("是否下载新版本？");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Hands the download path to any app that can view that URI, usually a
					// browser.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.loginfo.getDownPath())));
				}
			});
			builder.setNegativeButton("否", null);
			builder.show();
			break;
		case R.id.setting_share:
			UMSocialService share=UMServiceFactory.getUMSocialService("com.umeng.share");
			// The shared text is the app name, a space, then the download path.
			share.setShareContent(MainActivity.loginfo.getName()+" "+MainActivity.loginfo.getDownPath());
			share.openShare(this, false);
			break;
		case R.id.Sign_out:
			params.put("app_id", MainActivity.appid);
			params.put("session_id", Constants.session_id);
			// The request is asynchronous. session_id and userid are cleared, the user told and
			// result code 1 sent back only if the reply parses as JSON with flag 1. Any other reply
			// or a failed request leaves the session as it was and says so.
			fh.post(outurl, params, new AjaxCallBack<Object>(){
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(context, "退出失败", Toast.LENGTH_LONG).show();
				}
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					try {
						JSONObject json=new JSONObject(t.toString());
						if(json.optInt("flag")==1){
							Constants.session_id=null;
							Constants.userid=null;
							Toast.makeText(context, "退出成功", Toast.LENGTH_LONG).show();
							// Result code 1 tells the calling activity that the user signed out.
							setResult(1);
							finish();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Toast.makeText(context, "退出失败", Toast.LENGTH_LONG).show();
				}
			});
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// The logout address is fixed at creation, using MainActivity.appid as it is at that
		// moment.
		outurl=Constants.admin_url+"index.php?m=member&c=data_index&a=logout&appid="+MainActivity.appid;
		params=MainActivity.params;
		fb=FinalBitmap.create(context);
		initView(); 
	}
}
