/*
 * A search screen where the user types a keyword, picks a category from a dropdown and sees the
 * server's results in a WebView. A text watcher swaps the role of the two buttons: with empty text
 * the right button cancels, and with text it runs the search while the icon clears the field. The
 * results page loads inside this WebView, but every link tapped there opens in a new
 * WebViewActivity. onCreate runs initView, then init, which needs the webview found in initView,
 * then initpop. The popup's views are used only later, from click callbacks.
 */
package com.quavonor.jiazhengfuwushichang232.view3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavonor.jiazhengfuwushichang232.MainActivity;
import com.quavonor.jiazhengfuwushichang232.R;
import com.quavonor.jiazhengfuwushichang232.utils.Constants;
import com.quavonor.jiazhengfuwushichang232.web.WebViewActivity;

import net.tsz.afinal.FinalBitmap;

public class SearchActivity3 extends Activity implements OnClickListener{
	private TextView search_all_tv,pop_ls1_tv1,pop_ls2_tv1,pop_ls3_tv1;
	private LinearLayout select_all,pop_ls1,pop_ls2,pop_ls3;
	private PopupWindow pop;
	private EditText search_edit;
	private ImageView search_bt;
	/**
	 * Search category sent as the type parameter: 1 is 产品, 2 商铺, 3 资讯, and it starts at 1.
	 */
	private int Type=1;
	private WebView webview;
	private TextView search_cancle;
	private FinalBitmap fb;
	private RelativeLayout title_bg;
	/**
	 * 选择按钮变色
	 */
	private void clear(){
		// Resets all three rows to grey so that only the current Type's row is then darkened;
		// needs initpop to have run.
		pop_ls1_tv1.setTextColor(Color.parseColor("#b9b9bc"));
		pop_ls2_tv1.setTextColor(Color.parseColor("#b9b9bc"));
		pop_ls3_tv1.setTextColor(Color.parseColor("#b9b9bc"));
	}
	private void init(){
		//设置WebView属性，能够执行Javascript脚本
		webview.getSettings().setJavaScriptEnabled(true);
		//设置Web视图
		webview.setWebViewClient(new HelloWebViewClient());
		webview.setOnKeyListener(new OnKeyListener() {
	        @Override
	        public boolean onKey(View v, int keyCode, KeyEvent event){
	          // Acts only on ACTION_DOWN, so one back press goes one page back. Returning false
	          // with no history leaves back to the activity, which closes it.
	          if((keyCode == KeyEvent.KEYCODE_BACK)&&webview.canGoBack()&&(event.getAction() == KeyEvent.ACTION_DOWN)){
	        	  webview.goBack(); // goBack()表示返回WebView的上一页面
	        	  return true;
	          }
	          return false;
	        }
	    });
	}
	private class HelloWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returns true so this WebView never loads the link itself. loadUrl calls don't come
			// through here, so the results page still loads in place.
			Intent intent=new Intent(SearchActivity3.this,WebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
			return true; 
		}
	}
	private void	initView(){
		title_bg=(RelativeLayout) findViewById(R.id.title_bg);
		fb.display(title_bg, MainActivity.loginfo.getHeadbg());
		search_cancle=(TextView) findViewById(R.id.search_cancle);
		search_all_tv=(TextView) findViewById(R.id.search_all_tv);
		webview=(WebView) findViewById(R.id.search_web);
		search_bt=(ImageView) findViewById(R.id.search);
		search_edit=(EditText) findViewById(R.id.search_edit);
		select_all=(LinearLayout) findViewById(R.id.select_all);
		search_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Each text change installs fresh listeners, replacing the previous ones, so the
				// buttons always match the current text length.
				if(s.length()==0){
					search_edit.requestFocus();
					search_bt.setClickable(false);
					search_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.template3_search_img));
					search_cancle.setText("取消");
					search_cancle.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
				if(s.length()>0){
					search_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.template3_search_over));
					search_bt.setClickable(true);
					search_bt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Clearing the text fires onTextChanged with length 0, which switches
							// the buttons back to cancel mode.
							search_edit.getText().clear();
							InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
							imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
						}
					});
					search_cancle.setText("搜索");
					search_cancle.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
							imm.hideSoftInputFromWindow(search_edit.getWindowToken(),0);
							// MainActivity.appid must be a numeric string, or parseInt throws
							// here.
							load(Integer.parseInt(MainActivity.appid),search_edit.getText().toString());
						}
					});
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		select_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping select_all again closes the popup, because the popup is not focusable
				// and does not take focus itself.
				if(pop.isShowing()){
					pop.dismiss();
				}else{
					clear();
					if(Type==1){
						pop_ls1_tv1.setTextColor(Color.parseColor("#414141"));
					}else if(Type==2){
						pop_ls2_tv1.setTextColor(Color.parseColor("#414141"));
					}else if(Type==3){
						pop_ls3_tv1.setTextColor(Color.parseColor("#414141"));
					}
					// Offsets are in pixels from select_all's bottom-left corner: 35 left and 20
					// down.
					pop.showAsDropDown(select_all, -35, 20);
				}
			}
		});
	}
	/**
	 * 初始化popwindow
	 */
	private void initpop(){
		View view=LayoutInflater.from(this).inflate(R.layout.template3_search_pop, null);
		pop_ls1=(LinearLayout) view.findViewById(R.id.pop_ls1);
		pop_ls2=(LinearLayout) view.findViewById(R.id.pop_ls2);
		pop_ls3=(LinearLayout) view.findViewById(R.id.pop_ls3);
		pop_ls1_tv1=(TextView) view.findViewById(R.id.pop_ls1_tv1);
		pop_ls2_tv1=(TextView) view.findViewById(R.id.pop_ls2_tv1);
		pop_ls3_tv1=(TextView) view.findViewById(R.id.pop_ls3_tv1);
		pop_ls1.setOnClickListener(this);
		pop_ls2.setOnClickListener(this);
		pop_ls3.setOnClickListener(this);
		pop=new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(getResources().getDrawable(R.color.transparent_sina));
		pop.setFocusable(false);
	}
	
	/**
	 * Type is read at load time, so a new category takes effect only on the next search. For
	 * example, appid 5, Type 2 and keyword "a&b" give …appid=5&type=2&keyword=a%26b.
	 */
	private void load(int appid,String keyword){
		// the keyword is encoded so that characters like & or # stay inside the query parameter
		webview.loadUrl(Constants.admin_url+"index.php?m=search&c=index&a=search&appid="+appid+"&type="+Type+"&keyword="+Uri.encode(keyword));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each row sets the label and Type, then closes the popup; the results shown are not
		// reloaded.
		case R.id.pop_ls1:
			search_all_tv.setText("产品");
			Type=1;
			if(pop.isShowing()){
				pop.dismiss();
			}
			break;
		case R.id.pop_ls2:
			search_all_tv.setText("商铺");
			Type=2;
			if(pop.isShowing()){
				pop.dismiss();
			}
			break;
		case R.id.pop_ls3:
			search_all_tv.setText("资讯");
			Type=3;
			if(pop.isShowing()){
				pop.dismiss();
			}
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.template3_search);
		// fb must exist before initView, which uses it for the header background.
		fb=FinalBitmap.create(this);
		initView();
		init();
		initpop();
	}
}
