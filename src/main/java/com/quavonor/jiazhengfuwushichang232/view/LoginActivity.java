/*
 * Logs a user in. The form is prefilled from the "user" SharedPreferences, and the login button
 * posts the entered name and password to loginurl. A flag 1 reply saves the username, copies
 * session_id and id from the reply's msg object into Constants, and finishes with result code 1 so
 * the calling screen can react. Any other flag shows the server's msg text, and network or JSON
 * failures show a generic toast. Requests go through MainActivity.params, assigned in onCreate,
 * and setCleanEditText pairs each input with a clear icon that appears only while the field has
 * text.
 */
package com.quavonor.jiazhengfuwushichang232.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonor.jiazhengfuwushichang232.MainActivity;
import com.quavonor.jiazhengfuwushichang232.R;
import com.quavonor.jiazhengfuwushichang232.utils.Constants;
import com.quavonor.jiazhengfuwushichang232.utils.Util;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	public static Cookie cookie=null;
	private Context context=LoginActivity.this;
	private TextView back,login,register,center,findpwd;
	
	private EditText loginname,password;
	private ImageView loginname_clean,password_clean;
	private FinalHttp fh=new FinalHttp();
	private String loginurl="";
	private ProgressDialog pro;
	
	private AjaxParams params;
	
	private String username;
	private String pwd;
	
	private String keycode;
	
	private RelativeLayout title_bg;
	private FinalBitmap fb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Built in onCreate so that it uses the appid held by MainActivity at that moment.
		loginurl=Constants.admin_url+"index.php?m=member&c=data_index&a=login"+"&appid="+MainActivity.appid;
		// This is the shared MainActivity.params object, not a copy, so keys put here remain in it
		// for other screens.
		params=MainActivity.params;
		fb=FinalBitmap.create(context);
		initView();
	}
	private void initView() {
		title_bg=(RelativeLayout) findViewById(R.id.title_bg);
		login=(TextView) findViewById(R.id.login);
		fb.display(title_bg,  MainActivity.loginfo.getHeadbg());
		// Template values 1–4 choose the login button's drawable; any other value keeps the layout
		// default.
		if(Constants.Template==1){
			login.setBackgroundResource(R.drawable.login_select);
		}else if(Constants.Template==2){
			login.setBackgroundResource(R.drawable.login_select2);
		}else if(Constants.Template==3){
			login.setTextColor(getResources().getColor(R.color.template3_search_edittxt_color));
			login.setBackgroundResource(R.drawable.template3_login_select);
		}else if(Constants.Template==4){
			login.setBackgroundResource(R.drawable.template4_login_select);
		}
		findpwd=(TextView) findViewById(R.id.findpwd);
		// Sets the paint flags so the find-password link is drawn underlined.
		findpwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		register=(TextView) findViewById(R.id.title_right);
		register.setVisibility(View.VISIBLE);
		register.setText("注册");
		center=(TextView) findViewById(R.id.title_center);
		center.setText("登录");
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		findpwd.setOnClickListener(this);
		loginname=(EditText) findViewById(R.id.loginname_l);
		password=(EditText) findViewById(R.id.password_l);
		loginname_clean=(ImageView) findViewById(R.id.loginname_clean);
		password_clean=(ImageView) findViewById(R.id.password_clean);
		setCleanEditText(loginname, loginname_clean);
		setCleanEditText(password, password_clean);
		back=(TextView)findViewById(R.id.title_left);
		back.setBackgroundResource(R.drawable.back_button);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Prefills from the saved preferences. A missing key reads as "", which leaves the field
		// empty.
		SharedPreferences pre=context.getSharedPreferences("user", Context.MODE_PRIVATE);
		username=pre.getString("username", "");
		pwd=pre.getString("pwd","");
		loginname.setText(username);
		password.setText(pwd);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.findpwd:
			startActivity(new Intent(context,FindPwdActivity.class));
			break;
		case R.id.title_right:
			startActivity(new Intent(context,RegisterActivity.class));	
			break;
		case R.id.login:
			String loginname_l=loginname.getText().toString();
			final String password_l=password.getText().toString();
			// Both fields must be non-empty; otherwise no dialog is shown and no request is sent.
			if(loginname_l.length()==0||password_l.length()==0)
			{
				Toast.makeText(context, "请输入账号和密码", Toast.LENGTH_LONG).show();
				return;
			}
			// The progress dialog is dismissed in both callbacks, and the isShowing check avoids
			// dismissing it twice.
			pro=Util.ShowProgressDialog(context, "","正在登陆...", false);
			params.put("app_id", MainActivity.appid);
			params.put("username", loginname_l);
			params.put("password", password_l);
			fh.post(loginurl, params, new AjaxCallBack<Object>(){  
			       @Override  
			       public void onFailure(Throwable t, int errorNo,  
			            String strMsg) {  
			    	 super.onFailure(t, errorNo, strMsg);  
			       
			    	if (pro.isShowing()) {
						pro.dismiss();
			    	}
			    	Toast.makeText(context, "登录失败，请重试", Toast.LENGTH_LONG).show();
			       }  
			       @Override  
			       public void onSuccess(Object t) {  
			    	   super.onSuccess(t);
			    	   if (pro.isShowing()) {
							pro.dismiss();
			    	   }
			    	   
			    	 //此处获得的是服务器返回的数据,字符串前面在字符串转JSON时常常会出现JSONObject exception: Value is  at number of type <null>错误,原来是有特殊字符  
			    	   if(t!=null)
			    	   {
			    		   if ( t.toString().startsWith("\ufeff") )  
						   {  
							   t = t.toString().substring(1);  
						   } 
			    	   
			    	   JSONObject lastdata;
						try {
							lastdata = new JSONObject(t.toString());
							int flag=lastdata.optInt("flag");
					    	   if(flag==1)
					    	   {
					    		   Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
					    		   
					    		   SharedPreferences pre = getSharedPreferences("user", Context.MODE_PRIVATE);  
					        	   SharedPreferences.Editor editor = pre.edit(); 
					        	   // Saves the text currently in the field, which is read again
					        	   // here rather than taken from loginname_l.
					        	   editor.putString("username", loginname.getText().toString());  
					        	   // the password is not kept on the device; one kept before is dropped
					        	   editor.remove("pwd");
					        	   editor.commit();  
					        	   
					    		   JSONObject login_data=lastdata.optJSONObject("msg");
					    		   // These two values are kept in static fields so other screens,
					    		   // such as InformationActivity's message URLs, can read the
					    		   // logged-in user.
					    		   Constants.session_id=login_data.optString("session_id");
					    		   Constants.userid=login_data.optString("id");
					    		   Intent intent = new Intent();
					    		   // Result code 1 is the value
					    		   // InformationActivity.onActivityResult checks before reloading
					    		   // itself.
					    		   setResult(1, intent);
					    		   finish();
					    	   }else
					    	   {
					    		   // A failed login shows the server's msg text; if msg is absent,
					    		   // optString gives an empty toast.
					    		   String msg=lastdata.optString("msg");
					    		   Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					    	   }
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "登录失败，请重试", Toast.LENGTH_LONG).show();
						}
			    	   }

			   }  
			});  
			
			break;

		}
	}
	/**
	 * Links a text field to its clear icon, so the icon is hidden and not clickable while the
	 * field is empty.
	 */
	private void setCleanEditText(final EditText edit, final ImageView cleanimg)
	{
		edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()==0)
				{
					cleanimg.setVisibility(View.GONE);
					cleanimg.setClickable(false);
				}
				if(s.length()>0)
				{
					cleanimg.setVisibility(View.VISIBLE);
					cleanimg.setClickable(true);
					// Each text change sets a new click listener, replacing the previous one.
					// Tapping the icon empties the field, which hides the icon again through the
					// length-zero branch.
					cleanimg.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							edit.setText("");
						}
					});
					// Moves the cursor to the end after each change. After the prefill in
					// initView, for example, the cursor sits after the last character of the saved
					// name.
					edit.setSelection(edit.getText().length());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
}
