/*
 * Shows one module's page in a WebView: the intent's index picks an entry from
 * MainActivity.loginfo's module list, and its href becomes url. For URLs under
 * Constants.admin_url, loadHead fetches header configuration over HTTP, initHead parses it into
 * webhead, and setonclick wires the title bar views; other pages just get the module text as
 * title. Page scripts call back through the "wjtx" interface and links are routed by
 * HelloWebViewClient. initView must run before the header is set up or init runs, since both use
 * its views.
 */
package com.quavonor.jiazhengfuwushichang232.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonor.jiazhengfuwushichang232.MainActivity;
import com.quavonor.jiazhengfuwushichang232.R;
import com.quavonor.jiazhengfuwushichang232.bean.HeadAboutInfo;
import com.quavonor.jiazhengfuwushichang232.bean.ModulesInfo;
import com.quavonor.jiazhengfuwushichang232.bean.WebHeadInfo;
import com.quavonor.jiazhengfuwushichang232.utils.Constants;
import com.quavonor.jiazhengfuwushichang232.view.InformationActivity;
import com.quavonor.jiazhengfuwushichang232.view.LoginActivity;
import com.quavonor.jiazhengfuwushichang232.view.SettingActivity;
import com.quavonor.jiazhengfuwushichang232.view3.SearchActivity3;
import com.quavonor.jiazhengfuwushichang232.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity{
	private FinalBitmap fb;
	private FinalHttp fh=new FinalHttp();
	private WebView webview;
	private RelativeLayout title_bg;
	 private RelativeLayout title_pro;
	/**
	 * Reused across header loads: each successful parse overwrites its ls and css in place.
	 */
	private WebHeadInfo webhead=new WebHeadInfo();
	private TextView head0,head1,head2,head3,head4;
	private LinearLayout web_error;
	private String url;
	private Context context=this;
	/**
	 * Position in the module list; 0 when the intent carries no index extra.
	 */
	private int index=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_f0);
		fb=FinalBitmap.create(this);
		index=getIntent().getIntExtra("index", 0);
		System.out.println(index);
		// get throws IndexOutOfBoundsException when index lies outside the module list.
		url=MainActivity.loginfo.getModulesls().get(index).getHref();
		initView();
		// Only admin pages get a server-built header; other pages get the module text as the
		// center title right away.
		if(url.startsWith(Constants.admin_url)){
			loadHead();
		}else{
			head2.setText(MainActivity.loginfo.getModulesls().get(index).getText());
		}
		
		init();
	}

	@SuppressLint("JavascriptInterface")
	private void init() {
		webview = (WebView) findViewById(R.id.home_f0_web);
		 webview.getSettings().setJavaScriptEnabled(true);
		 if(Constants.session_id!=null){
			   // The separator depends on an existing query: "/p?a=1" becomes
			   // "/p?a=1&session_id=S", while "/p" becomes "/p?session_id=S".
			   webview.loadUrl(url+(url.contains("?")?"&":"?")+"session_id="+Constants.session_id);
		   }else{
			   webview.loadUrl(url);
		   }
		// Exposed to page scripts as wjtx.android(link, target): self loads link here, blank opens
		// it in WebViewActivity, refreshNode rebuilds the header from link.
		webview.addJavascriptInterface(new Object(){
		    @JavascriptInterface
		    public void android(final String link,String target){
		    	
		    	System.out.println("jscall"+target+link);
		    	if(target.equals("self")){   
		    		// Interface calls arrive off the UI thread, so the load is posted to the
		    		// WebView's own thread.
		    		webview.post(new Runnable() {
						
						@Override
						public void run() {
							webview.loadUrl(link);
							
						}
					});
                         	 			}else if(target.equals("blank")){
			                     Intent intent=new Intent(context,WebViewActivity.class);
			                     intent.putExtra("url", link);
			                     startActivity(intent);
		        		}else if(target.equals("refreshNode")){
		        			
		        			// loadHead builds its request string at call time, so url can be
		        			// swapped to link for that one call and restored right after, leaving
		        			// the module url for later reloads.
		        			url=link;
		        			loadHead();
		        			url=MainActivity.loginfo.getModulesls().get(index).getHref();
		        		}else if(target.equals("share")){
		        		}
		    }
		},"wjtx");
		   
		webview.setWebViewClient(new HelloWebViewClient());
		webview.setWebChromeClient(new WebChromeClient());
		webview.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean returnb=false;
				// Consumes Back only on key down while history exists; otherwise returning false
				// lets the activity handle Back and close.
				if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_BACK&&webview.canGoBack()){
					webview.goBack();
					returnb=true;
				}
				return returnb;
			}
		});
	}
	private boolean ishead=false;
	private void initHead(String result) {
		// A leading byte order mark would make JSONObject reject the text, so it is dropped first.
		if(result.startsWith("\ufeff")){
			result=result.substring(1);
		}
		try {
			JSONObject object = new JSONObject(result);
			// Expected shape: an outer node array whose first object holds css and an inner node
			// array of header items; only that first object is read.
			object=object.getJSONArray("node").getJSONObject(0);
			JSONArray array=object.getJSONArray("node");
			List<HeadAboutInfo> list=new ArrayList<HeadAboutInfo>();
			for(int i=0;i<array.length();i++){
				HeadAboutInfo headinfo=new HeadAboutInfo();
				JSONObject obj=array.optJSONObject(i);
				// optString gives an empty string for a missing key, so item fields are empty
				// rather than null.
				headinfo.setCss(obj.optString("css"));
				headinfo.setHref(obj.optString("href"));
				headinfo.setIcon(obj.optString("icon"));
				headinfo.setIndex(obj.optString("index"));
				headinfo.setText(obj.optString("text"));
				headinfo.setType(obj.optString("type"));
				list.add(headinfo);
			}
			// A JSONException can only be thrown before the loop, so on bad input webhead keeps
			// its earlier ls and css.
			webhead.setLs(list);
			webhead.setCss(object.optString("css"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		
	}
	private void initView() {
		 title_bg=(RelativeLayout) findViewById(R.id.title_bg);
		 // Default header background; an admin header's css background may replace it later.
		 fb.display(title_bg, MainActivity.loginfo.getHeadbg());
	       title_pro=(RelativeLayout) findViewById(R.id.title_pro);
	       head0=(TextView) findViewById(R.id.title_left);
	       head1=(TextView) findViewById(R.id.title_left2);
	       head2=(TextView) findViewById(R.id.title_center);
	       head3=(TextView) findViewById(R.id.title_right2);
	       head4=(TextView) findViewById(R.id.title_right);
	       web_error=(LinearLayout) findViewById(R.id.web_error);
	       // Retry after an error: hides the error panel, rebuilds the header or title, and
	       // reloads url.
	       web_error.setOnClickListener(new View.OnClickListener() {
	    	   
				@Override
				public void onClick(View arg0) {
					web_error.setVisibility(View.GONE);
					if(url.startsWith(Constants.admin_url))
					loadHead();
					else if(index!=0){
					head2.setText(MainActivity.loginfo.getModulesls().get(index).getText());
					}
					// Unlike the first load, URLs under Constants.alipay are reloaded without
					// session_id.
					if(Constants.session_id!=null&&!url.startsWith(Constants.alipay)){
					webview.loadUrl(url+(url.contains("?")?"&":"?")+"session_id="+Constants.session_id);
					}else{
						webview.loadUrl(url);
					}
				}
			});
	}
	/**
	 * Shows the progress view title_pro from page start to finish, and on an error shows the retry
	 * panel and a failure toast.
	 */
	private class HelloWebViewClient extends WebViewClient {
		  @Override
		  public void onPageFinished(WebView view, String url) {
			  super.onPageFinished(view, url);
		     title_pro.setVisibility(View.GONE);
		  }
		  @Override
		  public void onPageStarted(WebView view, String url, Bitmap favicon) {
			  super.onPageStarted(view, url, favicon);
			  title_pro.setVisibility(View.VISIBLE);
		  }
		  @Override
		  public void onReceivedError(WebView view, int errorCode,
				   String description, String failingUrl) {
			  super.onReceivedError(view, errorCode, description, failingUrl);
			  web_error.setVisibility(View.VISIBLE);
			    title_pro.setVisibility(View.GONE);
			    Toast.makeText(context, "加载失败", Toast.LENGTH_LONG).show();
		 }
		  
		  @Override
		  public boolean shouldOverrideUrlLoading(WebView view, String url) { 
			  System.out.println(url);
			  if(url.startsWith("http")){
				  Intent intent=new Intent(context,WebViewActivity.class);
				  intent.putExtra("url", url);
				  startActivity(intent);
			   }else if(url.startsWith("jscall")){
				  if(url.contains("$")){
				  // The script starts at the first $, which is kept: "jscall:$go()" runs
				  // "javascript:$go()"; a jscall link with no $ is dropped.
				  webview.loadUrl("javascript:"+url.substring(url.indexOf("$"), url.length()));
				  }
			   }else if(url.equals("login:")){
				Intent intent=new Intent(context,LoginActivity.class);
				startActivityForResult(intent, 2);
				}
				else if(url.equals("setting:")){
				Intent intent=new Intent(context,SettingActivity.class);
				startActivityForResult(intent, 3);
				}else if(url.equals("message:")){
					Intent intent=new Intent(context,InformationActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();        
			        intent.setAction("android.intent.action.VIEW");    
			        Uri content_url = Uri.parse(url);   
			        intent.setData(content_url);  
					try{
						startActivity(intent);
					}catch(ActivityNotFoundException e){
						Toast.makeText(context, "无法打开此链接", Toast.LENGTH_SHORT).show();
					}
			}
		    return true;
		  }
		  }
	private void loadHead() {
		// The request adds "&node=index", so url needs a query already: "/p?id=5" asks for
		// "/p?id=5&node=index". A failed request leaves the header unchanged.
		fh.get(url+"&node=index", new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				System.out.println("========HomeAct:===head==========="+result);
				if(result!=null){
				initHead(result);
				// getLs() is rechecked each pass, so a failed parse with no earlier list skips the
				// loop.
				for(int i=0;webhead.getLs()!=null&&i<webhead.getLs().size();i++){
					try {
						String data=webhead.getLs().get(i).getHref();
						// The css background is applied once per item with the same value each
						// time; an empty list leaves the default background.
						if(webhead.getCss().length()!=0){
							JSONObject headbgobj=new JSONObject(webhead.getCss());
							String headbg=headbgobj.optString("background");
							fb.display(title_bg, headbg);
						}
						
						// An item with an empty href keeps type 0, which setonclick treats as no
						// action.
						int type=0;
						String action="";
						if(data!=null&&data.length()!=0){
							 JSONObject hrefobj=new JSONObject(data);
							 type=hrefobj.optInt("type");
							 action=hrefobj.optString("action");
						}
						
						
						// Item index 1 goes to the left view, 2 to the center title, 3 to the
						// second right view, and 4 to the right view, which gets only an icon;
						// other indexes are ignored.
						if(webhead.getLs().get(i).getIndex().equals("1")){
							head0.setVisibility(View.VISIBLE);
							head0.setText(webhead.getLs().get(i).getText());
							fb.display(head0, webhead.getLs().get(i).getIcon());
							setonclick(head0, type, action);
						}
						if(webhead.getLs().get(i).getIndex().equals("2")){
							head2.setText(webhead.getLs().get(i).getText());
							fb.display(head2, webhead.getLs().get(i).getIcon());
							setonclick(head2, type, action);
						}
						if(webhead.getLs().get(i).getIndex().equals("3")){
							head3.setVisibility(View.VISIBLE);
							head3.setText(webhead.getLs().get(i).getText());
							fb.display(head3, webhead.getLs().get(i).getIcon());
							setonclick(head3, type, action);
						}
						if(webhead.getLs().get(i).getIndex().equals("4")){
							head4.setVisibility(View.VISIBLE);
							fb.display(head4, webhead.getLs().get(i).getIcon());
							setonclick(head4, type, action);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				}
			}
		});
	}
	/**
	 * Replaces the view's click listener. Type 1 opens action as a URL in WebViewActivity, type 2
	 * runs action as script in this page, and type 3 treats action as a screen name (search,
	 * login, setting); any other type does nothing.
	 */
	private void setonclick(View v, final int type, final String action) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				System.out.println(type+action);
				switch (type) {
				case 1:
               Intent intent=new Intent(context,WebViewActivity.class);
               intent.putExtra("url", action);
               startActivity(intent);
					break;
				case 2:
					webview.loadUrl("javascript:"+action);
					break;
				case 3:
					// Template values 1, 2 and 3 all open the same SearchActivity3.
					if(action.equals("search")){
					if(Constants.Template==1){
						Intent intent1=new Intent(context,SearchActivity3.class);
						startActivity(intent1);
					}else if(Constants.Template==2){
						Intent intent1=new Intent(context,SearchActivity3.class);
						startActivity(intent1);
					}else if(Constants.Template==3){
						Intent intent1=new Intent(context,SearchActivity3.class);
						startActivity(intent1);
					}
					}
					if(action.equals("login")){
						Intent intent1=new Intent(context,LoginActivity.class);
						startActivity(intent1);
					}
					if(action.equals("setting")){
						Intent intent1=new Intent(context,SettingActivity.class);
						startActivity(intent1);
					}
					break;

				default:
					break;
				}
				
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 reloads the page, whichever screen returned it, so the page picks up
		// the current session_id.
		if(resultCode==1){
			 if(Constants.session_id!=null){
				   webview.loadUrl(url+(url.contains("?")?"&":"?")+"session_id="+Constants.session_id);
			   }else{
				   webview.loadUrl(url);
			   }
		}
	}
	
}
