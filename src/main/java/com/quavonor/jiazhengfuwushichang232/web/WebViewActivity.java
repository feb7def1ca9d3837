/*
 * Shows one web page in a WebView and builds native title and bottom bars around it. onCreate
 * reads the "url" and "index" extras, binds views, then loads the page, adding the session id only
 * for pages on the admin_url host. For URLs starting with admin_url, init fetches a bar layout,
 * initHead parses it into webhead and webfoot, and setonclick wires each bar button.
 * HelloWebViewClient takes over every link, and pages on the app server's host can call back
 * through the "wjtx" script bridge, whose share call relies on the platforms registered by
 * initShare.
 */
package com.quavonor.jiazhengfuwushichang232.web;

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
import com.quavonor.jiazhengfuwushichang232.bean.WebHeadInfo;
import com.quavonor.jiazhengfuwushichang232.utils.Constants;
import com.quavonor.jiazhengfuwushichang232.view.InformationActivity;
import com.quavonor.jiazhengfuwushichang232.view.LoginActivity;
import com.quavonor.jiazhengfuwushichang232.view.SettingActivity;
import com.quavonor.jiazhengfuwushichang232.view3.SearchActivity3;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用内跳页面
 */
public class WebViewActivity extends Activity {

	private WebView webview;
	private String url;
	private RelativeLayout title_bg;
	private RelativeLayout title_pro;
	private LinearLayout web_error;
	private TextView back;

	/**
	 * HTTP client used only by init to fetch the bar layout.
	 */
	private FinalHttp fh = new FinalHttp();

	/**
	 * Created in onCreate before initView, which already uses it to draw the title background.
	 */
	private FinalBitmap fb;

	private Context context = this;

	private TextView head2;
	private LinearLayout img1;
	private LinearLayout img2;
	private LinearLayout img3;
	private TextView callshop;
	private TextView buy;
	private TextView addcart;

	private LinearLayout web_bottom;

	private TextView img_callshop;
	private TextView img_addcart;
	private TextView img_buy;
	private TextView head1;
	private TextView head3;
	private TextView head4;
	private TextView head0;

	/**
	 * Filled by initHead from the layout entries with position 1 and 2; null until then, and a
	 * null value skips that bar in init.
	 */
	private WebHeadInfo webhead;
	private WebHeadInfo webfoot;
	/**
	 * Defaults to 0; a nonzero value picks a module title from the login info's module list.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		// The caller must supply "url": later steps call startsWith and contains on it without a
		// null check.
		url = getIntent().getStringExtra("url");
		fb = FinalBitmap.create(this);
		index = getIntent().getIntExtra("index", 0);
		initView();
		initData();
		// Server pages get their title from the fetched layout; other pages use the module's text,
		// or the login name when index is 0.
		if (url.startsWith(Constants.admin_url)) {
			init();
		} else if (index != 0) {
			head2.setText(MainActivity.loginfo.getModulesls().get(index).getText());
		} else {
			head2.setText(MainActivity.loginfo.getName());
		}

		initShare();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Compares only hosts, ignoring letter case, so a path or query on the target doesn't matter.
	 * A null target gives false, and so does one without a host, such as "login:", where getHost
	 * returns null.
	 */
	private boolean isAppServerUrl(String target) {
		if (target == null) {
			return false;
		}
		String host = Uri.parse(target).getHost();
		String appHost = Uri.parse(Constants.admin_url).getHost();
		return host != null && appHost != null && host.equalsIgnoreCase(appHost);
	}

	private void initData() {
		webview.getSettings().setJavaScriptEnabled(true);
		// Example: for a url ending "page?id=5" the id is appended as "&session_id=…", and for one
		// without "?" as "?session_id=…". Alipay URLs and other hosts load unchanged.
		if (Constants.session_id != null
				&& !url.startsWith(Constants.alipay) && isAppServerUrl(url)) {
			webview.loadUrl(url + (url.contains("?") ? "&" : "?") + "session_id=" + Constants.session_id);
		} else {
			webview.loadUrl(url);

		}
		// Exposed under the name "wjtx" to the app server's pages only, not to other sites' pages
		if (isAppServerUrl(url))
		webview.addJavascriptInterface(new Object() {

			// The second argument picks the action: "self" loads the URL here, "blank" opens it in
			// a new instance, "refreshNode" rebuilds the bars from it, and any other value does
			// nothing.
			@JavascriptInterface
			public void android(final String url, String a) {
				System.out.println("jscall" + a + url);
				if (a.equals("self")) {
					// page scripts call in on their own thread; the WebView takes calls on its own
					webview.post(new Runnable() {
						@Override
						public void run() {
							webview.loadUrl(url);
						}
					});
				} else if (a.equals("blank")) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}else if(a.equals("refreshNode")) {
					// init reads the field, so it is swapped for the call. The request string is
					// built at once, so restoring from the intent straight afterwards doesn't
					// change the request.
					WebViewActivity.this.url= url;
					init();
					WebViewActivity.this.url= getIntent().getStringExtra("url");
				}else if(a.equals("share")){
					
				}
			}

			// Only "share" does anything: b is loaded as the image and c is used as the text.
			@JavascriptInterface
			public void android(String url, String a, final String b, final String c) {
				if (a.equals("share")) {
					// the share panel opens on the UI thread, not on the script's
					webview.post(new Runnable() {
						@Override
						public void run() {
							UMSocialService mSocialService = UMServiceFactory
									.getUMSocialService("com.umeng.share");
							// Sina and Tencent are removed from the panel on each share, so they
							// never appear among the choices.
							mSocialService.getConfig().removePlatform(SHARE_MEDIA.SINA);
							mSocialService.setShareContent(c);
							mSocialService.setShareMedia(new UMImage(context, b));
							mSocialService.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
							 mSocialService.openShare(WebViewActivity.this, false);
						}
					});
				}

			}

		}, "wjtx");

		webview.setWebViewClient(new HelloWebViewClient());
		webview.setWebChromeClient(new WebChromeClient());
		// Back on key-down steps back in the page history and consumes the key. With no history it
		// returns false, so the activity handles back and closes.
		webview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean b = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (webview.canGoBack()) {
							webview.goBack();
							b = true;
						}

						break;
					}
				}
				return b;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen returning result code 1 makes this page start over in a new instance,
		// whose initData reads Constants.session_id again, and this instance finishes.
		if (resultCode == 1) {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
			finish();
		}
	}

	private void initView() {
		title_bg = (RelativeLayout) findViewById(R.id.title_bg);

		// Default title background; a layout with a bar-level css background later draws over it.
		fb.display(title_bg, MainActivity.loginfo.getHeadbg());
		title_pro = (RelativeLayout) findViewById(R.id.title_pro);
		head1 = (TextView) findViewById(R.id.title_left2);
		head2 = (TextView) findViewById(R.id.title_center);
		head3 = (TextView) findViewById(R.id.title_right2);
		head4 = (TextView) findViewById(R.id.title_right);
		web_error = (LinearLayout) findViewById(R.id.web_error);

		img1 = (LinearLayout) findViewById(R.id.img1);
		img2 = (LinearLayout) findViewById(R.id.img2);
		img3 = (LinearLayout) findViewById(R.id.img3);

		callshop = (TextView) findViewById(R.id.callshop);
		buy = (TextView) findViewById(R.id.buy);
		addcart = (TextView) findViewById(R.id.addcart);

		img_callshop = (TextView) findViewById(R.id.img_callshop);
		img_addcart = (TextView) findViewById(R.id.img_addcart);
		img_buy = (TextView) findViewById(R.id.img_buy);

		back = (TextView) findViewById(R.id.title_left);
		webview = (WebView) findViewById(R.id.web_view);

		web_bottom = (LinearLayout) findViewById(R.id.web_bottom);

		back.setBackgroundResource(R.drawable.back_button);
		back.setVisibility(View.VISIBLE);
		// Tapping the error view hides it, rebuilds the bars or title as onCreate does, and
		// reloads with the same session_id rule as initData.
		web_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				web_error.setVisibility(View.GONE);
				if (url.startsWith(Constants.admin_url)) {
					init();
				} else if (index != 0) {
					head2.setText(MainActivity.loginfo.getModulesls().get(index).getText());
				}
				if (Constants.session_id != null
						&& !url.startsWith(Constants.alipay) && isAppServerUrl(url)) {
					webview.loadUrl(url + (url.contains("?") ? "&" : "?") + "session_id=" + Constants.session_id);
				} else {
					webview.loadUrl(url);

				}

			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	/**
	 * "&node=index" is appended with no check for "?", so url is expected to carry a query
	 * already.
	 */
	private void init() {
		fh.get(url + "&node=index", new AjaxCallBack<String>() {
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
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("webhead=========" + t);
				// Must run before the loops below, which read the fields it sets.
				initHead(t);

				if (webhead != null) {

					// Each item sits in its own try, so bad JSON or a colour that Color.parseColor
					// rejects skips only that item.
					for (int i = 0; i < webhead.getLs().size(); i++) {
						try {
							String textcolor = "";
							String bg = "";
							int type = 0;
							String action = "";

							String href = webhead.getLs().get(i).getHref();
							// The bar-level background is drawn again on every item, so it is
							// never drawn when the bar has no items.
							if (webhead.getCss().length() != 0) {
								JSONObject headCss = new JSONObject(webhead.getCss());
								fb.display(title_bg, headCss.optString("background"));
							}
							// href holds JSON with "type" and "action". A missing type stays 0,
							// which gives a listener that does nothing.
							if (href != null && href.length() != 0) {
								JSONObject jo = new JSONObject(href);
								type = jo.optInt("type");
								action = jo.optString("action");
							}

							String css = webhead.getLs().get(i).getCss();
							if (css != null && css.length() != 0) {
								JSONObject js1 = new JSONObject(css);

								bg = js1.optString("background");
								textcolor = js1.optString("textColor");
							}

							// Only index "2" (centre title), "3" and "4" (right buttons) are used
							// in the header. Other values are ignored.
							if (webhead.getLs().get(i).getIndex().equals("2")) {

								head2.setText(webhead.getLs().get(i).getText());
								// A non-empty icon becomes the view's background and the css
								// colour is skipped. Otherwise the text colour and the css
								// background apply.
								if (webhead.getLs().get(i).getIcon().length() != 0) {

									fb.display(head2, webhead.getLs().get(i)
											.getIcon());
								} else {
									if (textcolor != null
											&& textcolor.length() != 0) {
										head2.setTextColor(Color
												.parseColor(textcolor));
									}
									fb.display(head2, bg);

								}
								setonclick(head2, type, action);

							}
							if (webhead.getLs().get(i).getIndex().equals("3")) {
								head3.setVisibility(View.VISIBLE);
								head3.setText(webhead.getLs().get(i).getText());
								fb.display(head3, webhead.getLs().get(i)
										.getIcon());
								setonclick(head3, type, action);

							}
							if (webhead.getLs().get(i).getIndex().equals("4")) {
								head4.setVisibility(View.VISIBLE);
								fb.display(head4, webhead.getLs().get(i)
										.getIcon());
								head4.setText(webhead.getLs().get(i).getText());
								setonclick(head4, type, action);

							}
						} catch (JSONException | IllegalArgumentException e) {
							e.printStackTrace();
						}

					}

				}
				// The bottom bar is shown whenever a position 2 entry exists, even one with no
				// items.
				if (webfoot != null) {
					web_bottom.setVisibility(View.VISIBLE);

					for (int i = 0; i < webfoot.getLs().size(); i++) {

						try {
							String textcolor = "";
							String bg = "";
							int type = 0;
							String action = "";

							String css = webfoot.getLs().get(i).getCss();
							if (css != null && css.length() != 0) {
								JSONObject js1 = new JSONObject(css);

								bg = js1.optString("background");
								textcolor = js1.optString("textColor");
							}

							String href = webfoot.getLs().get(i).getHref();
							if (href != null && href.length() != 0) {
								JSONObject jo = new JSONObject(href);
								type = jo.optInt("type");
								action = jo.optString("action");
							}

							// Footer slots: index "1" is callshop, "3" is addcart and "4" is buy.
							// Each shows its icon view only when an icon is given.
							if (webfoot.getLs().get(i).getIndex().equals("1")) {
								callshop.setVisibility(View.VISIBLE);
								callshop.setText(webfoot.getLs().get(i)
										.getText());

								if (textcolor != null && textcolor.length() != 0) {
									callshop.setTextColor(Color
											.parseColor(textcolor));
								}
								fb.display(img1, bg);
								if (webfoot.getLs().get(i).getIcon().length() != 0) {
									fb.display(img_callshop, webfoot.getLs()
											.get(i).getIcon());
									img_callshop.setVisibility(View.VISIBLE);
								}
								setonclick(callshop, type, action);

							}

							if (webfoot.getLs().get(i).getIndex().equals("3")) {
								addcart.setVisibility(View.VISIBLE);
								addcart.setText(webfoot.getLs().get(i)
										.getText());
								if (textcolor != null && textcolor.length() != 0)
									addcart.setTextColor(Color
											.parseColor(textcolor));
								fb.display(img2, bg);
								if (webfoot.getLs().get(i).getIcon().length() != 0) {
									fb.display(img_addcart, webfoot.getLs()
											.get(i).getIcon());
									img_addcart.setVisibility(View.VISIBLE);
								}
								setonclick(addcart, type, action);

							}

							if (webfoot.getLs().get(i).getIndex().equals("4")) {
								buy.setVisibility(View.VISIBLE);
								buy.setText(webfoot.getLs().get(i).getText());
								if (textcolor != null && textcolor.length() != 0)
									buy.setTextColor(Color.parseColor(textcolor));
								fb.display(img3, bg);
								if (webfoot.getLs().get(i).getIcon().length() != 0) {
									fb.display(img_buy, webfoot.getLs().get(i)
											.getIcon());
									img_buy.setVisibility(View.VISIBLE);
								}
								setonclick(buy, type, action);

							}
						} catch (JSONException | IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * Expects {"node":[{"position":…,"css":…,"node":[items]}]}. A later entry with the same
	 * position replaces an earlier one. A response without a position leaves that field as an
	 * earlier call set it.
	 */
	private void initHead(String t) {

		// Strip a leading byte order mark
		if (t.startsWith("\uFEFF")) {
			// Dropping the mark lets JSONObject see "{" as the first character.
			t = t.substring(1);
		}
		try {
			JSONObject data = new JSONObject(t);
			JSONArray node = data.optJSONArray("node");
			if (node != null) {
				for (int i = 0; i < node.length(); i++) {
					JSONObject bar = node.optJSONObject(i);
					if (bar.optInt("position") == 1) {
						webhead = new WebHeadInfo();
						JSONArray node2 = bar.optJSONArray("node");
						List<HeadAboutInfo> list = new ArrayList<HeadAboutInfo>();
						for (int j = 0; node2 != null && j < node2.length(); j++) {
							HeadAboutInfo headAboutInfo = new HeadAboutInfo();
							JSONObject item = node2.optJSONObject(j);
							headAboutInfo.setCss(item.optString("css"));
							headAboutInfo.setHref(item.optString("href"));
							headAboutInfo.setIcon(item.optString("icon"));
							headAboutInfo.setIndex(item.optString("index"));
							headAboutInfo.setText(item.optString("text"));
							headAboutInfo.setType(item.optString("type"));
							list.add(headAboutInfo);
						}

						webhead.setLs(list);
						// Only the header keeps its bar-level css; the footer's is not stored.
						webhead.setCss(bar.optString("css"));

					}
					if (bar.optInt("position") == 2) {
						webfoot = new WebHeadInfo();
						JSONArray node2 = bar.optJSONArray("node");
						List<HeadAboutInfo> list = new ArrayList<HeadAboutInfo>();
						for (int j = 0; node2 != null && j < node2.length(); j++) {
							HeadAboutInfo headAboutInfo = new HeadAboutInfo();
							JSONObject item = node2.optJSONObject(j);
							headAboutInfo.setCss(item.optString("css"));
							headAboutInfo.setHref(item.optString("href"));
							headAboutInfo.setIcon(item.optString("icon"));
							headAboutInfo.setIndex(item.optString("index"));
							headAboutInfo.setText(item.optString("text"));
							headAboutInfo.setType(item.optString("type"));
							list.add(headAboutInfo);
						}

						webfoot.setLs(list);

					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// type 1 opens a new page, 2 runs script, 3 opens a native screen
	private void setonclick(final View v, final int type, final String action) {
		// Replaces any earlier listener on the view, so the last layout item with the same index
		// wins. Settings opens with request code 3, whose result 1 restarts the page in
		// onActivityResult.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v2) {
				switch (type) {
				case 1:
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("url", action);
					startActivity(intent);
					break;
				case 2:
					webview.loadUrl("javascript:" + action);
					break;
				case 3:
					if (action.equals("search")) {
						Intent intent1 = new Intent(context,
								SearchActivity3.class);
						startActivity(intent1);
					}
					if (action.equals("login")) {
						Intent intent2 = new Intent(context,
								LoginActivity.class);
						startActivity(intent2);
					}
					if (action.equals("setting")) {
						Intent intent3 = new Intent(context,
								SettingActivity.class);
						startActivityForResult(intent3, 3);
					}
					break;
				default:
					break;
				}

			}
		});
	}

	/**
	 * The progress bar shows from page start to page finish. A load error shows the tap-to-retry
	 * view instead.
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

		/**
		 * Always returns true, so the WebView never follows a link itself. Each http or https link
		 * stacks a new instance of this activity.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println(url);
			// Matches https too, as the prefix is only "http".
			if (url.startsWith("http")) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			} else if (url.startsWith("jscall")) {

				// Runs everything from the first "$" onward as script. Example: "jscall:$go()"
				// loads "javascript:$go()". Without a "$" nothing happens.
				if (url.contains("$")) {
					String string = url.substring(url.indexOf("$"), url.length());
					webview.loadUrl("javascript:" + string);
				}

			} else if (url.equals("login:")) {
				Intent intent = new Intent(context, LoginActivity.class);
				// Request code 2. A login screen that returns result 1 restarts this page.
				startActivityForResult(intent, 2);

			} else if (url.equals("message:")) {
				Intent intent = new Intent(context, InformationActivity.class);
				startActivity(intent);

			} 
			else if (url.equals("setting:")) {
				Intent intent = new Intent(context, SettingActivity.class);
				startActivityForResult(intent, 3);

			} 
			else {
				// Other schemes, such as tel: or mailto:, go to the system VIEW handler. If none
				// is installed, a toast reports that the link can't be opened.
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

			return true;
		}
	}

	/**
	 * Registers WeChat, WeChat Moments, QQ, QZone, SMS and email with the share SDK. It runs on
	 * every onCreate, before the bridge can open the share panel.
	 */
	private void initShare() {

		String appID = Constants.WxAppId;
		String appSecret = Constants.WxAppSecret;

		UMWXHandler wxHandler = new UMWXHandler(context, appID, appSecret);
		wxHandler.addToSocialSDK();

		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 支持QQ
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, Constants.QQAppId,
				Constants.QQAppSecret);
		qqSsoHandler.addToSocialSDK();

		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
				Constants.QQAppId, Constants.QQAppSecret);

		qZoneSsoHandler.addToSocialSDK();

		// 短信分享
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();

		// 邮件分享
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();
	}
	 

}
