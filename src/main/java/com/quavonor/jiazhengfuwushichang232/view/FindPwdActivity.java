/*
 * Walks a user through a password reset by showing one of five LinearLayout panels at a time and
 * posting to three server URLs in sequence. The first button posts the account name to url; on
 * flag 1 it stores the returned username and question_id and shows find2 with the question text,
 * otherwise find4. The second posts the answer with those stored values to url2 and shows find3 or
 * find5. The third posts the new password to url3 and closes the screen on flag 1. The order
 * matters because username and question_id are filled only by the first reply, and every step
 * writes into the same MainActivity.params object, from which no code here removes entries.
 */
package com.quavonor.jiazhengfuwushichang232.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonor.jiazhengfuwushichang232.MainActivity;
import com.quavonor.jiazhengfuwushichang232.R;
import com.quavonor.jiazhengfuwushichang232.utils.Constants;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends Activity implements View.OnClickListener{

	private Context context=FindPwdActivity.this;
	private FinalHttp fh=new FinalHttp();
	private TextView my_user,find_question,to_register,again,
	next_1,next_2,next_3,next_4,title_left,title_center;
	private EditText find_uname,find_answer,find_pwd,find_pwd2;
	private LinearLayout   find1,find2,find3,find4,find5;
	
	/**
	 * Endpoint that looks up the account; appid is read from MainActivity when the activity is
	 * constructed.
	 */
	private String url=Constants.admin_url+"index.php?m=member&c=data_index&a=isusername"+"&appid="+MainActivity.appid;
	private String username;
	/**
	 * Starts at 0 and is set only by the first step's reply; it is used both as a request value
	 * and as an index into Constants.questions.
	 */
	private int question_id=0;
	
	/**
	 * Endpoint that checks the security answer in step two.
	 */
	private String url2=Constants.admin_url+"index.php?m=member&c=data_index&a=ispwdquestion"+"&appid="+MainActivity.appid;
	
	/**
	 * Endpoint that stores the new password in step three.
	 */
	private String url3=Constants.admin_url+"index.php?m=member&c=data_index&a=resetpassword"+"&appid="+MainActivity.appid;
	
	private FinalBitmap fb;
	private RelativeLayout title_bg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pwd);
		
		fb=FinalBitmap.create(this);
		initView();
	}
	
	/**
	 * Hides all five panels so that each caller can then make exactly one panel visible.
	 */
	private void clear()
	{
		find1.setVisibility(View.GONE);
		find2.setVisibility(View.GONE);
		find3.setVisibility(View.GONE);
		find4.setVisibility(View.GONE);
		find5.setVisibility(View.GONE);
	}
	
	private void initView() {
		title_bg=(RelativeLayout) findViewById(R.id.title_bg);
		// The title bar background is loaded from the header image URL held in
		// MainActivity.loginfo.
		fb.display(title_bg,  MainActivity.loginfo.getHeadbg());
		my_user=(TextView) findViewById(R.id.my_user);
		find_uname=(EditText) findViewById(R.id.find_uname);
		find_question=(TextView) findViewById(R.id.find_question);
		find_answer=(EditText) findViewById(R.id.find_answer);
		find_pwd=(EditText) findViewById(R.id.find_pwd);
		find_pwd2=(EditText) findViewById(R.id.find_pwd2);
		find1=(LinearLayout) findViewById(R.id.find1);
		find2=(LinearLayout) findViewById(R.id.find2);
		find3=(LinearLayout) findViewById(R.id.find3);
		find4=(LinearLayout) findViewById(R.id.find4);
		find5=(LinearLayout) findViewById(R.id.find5);
		to_register=(TextView) findViewById(R.id.to_register);
		again=(TextView) findViewById(R.id.again);
		next_1=(TextView) findViewById(R.id.next_1);
		next_2=(TextView) findViewById(R.id.next_2);
		next_3=(TextView) findViewById(R.id.next_3);
		next_4=(TextView) findViewById(R.id.next_4);
		title_left=(TextView) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setBackgroundResource(R.drawable.back_button);
		title_center=(TextView) findViewById(R.id.title_center);
		// The title text means "retrieve password".
		title_center.setText("找回密码");
		next_1.setOnClickListener(this);
		next_2.setOnClickListener(this);
		next_3.setOnClickListener(this);
		next_4.setOnClickListener(this);
		title_left.setOnClickListener(this);
		to_register.setOnClickListener(this);
		again.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.title_left:
			finish();
			break;
		// Finishes first so that the register screen replaces this one instead of stacking on top
		// of it.
		case R.id.to_register:
			finish();
			startActivity(new Intent(context,RegisterActivity.class));
			break;
		// Goes back to the first panel but keeps the typed fields and the stored username and
		// question_id.
		case R.id.again:
			clear();
			find1.setVisibility(View.VISIBLE);
			break;
			//下一步
		case R.id.next_1:
			// Only an empty field is rejected; a name made only of spaces is still posted.
			if(find_uname.getText().toString().length()==0)
			{
				Toast.makeText(context, "请填写账号", Toast.LENGTH_SHORT).show();
				return;
			}
			
			MainActivity.params.put("app_id", MainActivity.appid);
			MainActivity.params.put("username",find_uname.getText().toString());
			fh.post(url, MainActivity.params, new AjaxCallBack<Object>(){  
				       @Override  
				       public void onFailure(Throwable t, int errorNo,  
				            String strMsg) {  
				    	 super.onFailure(t, errorNo, strMsg);
				    	 Toast.makeText(context, "请求失败，请重试", Toast.LENGTH_SHORT).show();
				   		
				   		
				       }  
				       @Override  
				       public void onSuccess(Object t) {  
				    	   super.onSuccess(t);
				    	   JSONObject lastdata;
						try {
							// A reply body that is not JSON throws JSONException and ends in the
							// retry toast.
							lastdata = new JSONObject(t.toString());
					   		int flag=lastdata.optInt("flag");
					   		if(flag==1)
					   		{
					   			// Example reply: {"flag":1,"msg":{"username":"a","question_id":2}}
					   			// sets username to "a" and shows the text at
					   			// Constants.questions[2].
					   			JSONObject pwd_json=lastdata.optJSONObject("msg");
					   			username=pwd_json.optString("username");
					   			question_id=pwd_json.optInt("question_id");
					   			clear();
					   			find2.setVisibility(View.VISIBLE);
					   			// The server's question_id is used directly as the array index,
					   			// with no range check here.
					   			find_question.setText(Constants.questions[question_id]);
					   		}else
					   		{
					   			// Any flag other than 1, including a missing flag (which optInt
					   			// reads as 0), shows the find4 panel.
					   			clear();
					   			find4.setVisibility(View.VISIBLE);
					   		}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "请求失败，请重试", Toast.LENGTH_SHORT).show();
						}
				    	   	
				   }  
				});  
			break;
			//第二步
		case R.id.next_2:
			String answer=find_answer.getText().toString();
			if(answer.length()==0)
			{
				Toast.makeText(context, "请填写完整信息!", Toast.LENGTH_SHORT).show();
				return;
			}
			
			MainActivity.params.put("app_id", MainActivity.appid);
			// The username comes from the step-one reply, not from the text field, so this step
			// relies on step one having succeeded.
			MainActivity.params.put("username", username);
			// The int is turned into a string with ""+ because the params put takes strings.
			MainActivity.params.put("question_id", ""+question_id);
			MainActivity.params.put("answer", answer);
			
			fh.post(url2, MainActivity.params, new AjaxCallBack<Object>(){  
				       @Override  
				       public void onFailure(Throwable t, int errorNo,  
				            String strMsg) {  
				    	 super.onFailure(t, errorNo, strMsg);
				    	 Toast.makeText(context, "请求失败，请重试", Toast.LENGTH_SHORT).show();
				   	
				       }  
				       @Override  
				       public void onSuccess(Object t) {  
				    	   super.onSuccess(t);
				    	   System.out.println(t);
				    	   JSONObject lastdata;
						try {
							lastdata = new JSONObject(t.toString());
					   		int flag=lastdata.optInt("flag");
					   		if(flag==1)
					   		{
					   			// A matching answer opens the new-password panel and shows which
					   			// account is being reset.
					   			clear();
					   			find3.setVisibility(View.VISIBLE);
					   			my_user.setText("账号："+username);
					   		}else
					   		{
					   			// A wrong answer, or any flag other than 1, shows find5.
					   			clear();
					   			find5.setVisibility(View.VISIBLE);
					   		}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "请求失败，请重试", Toast.LENGTH_SHORT).show();
						}
				    	   	
				   }  
				});  
			break;
			//第三步
		case R.id.next_3:
			String pwd=find_pwd.getText().toString();
			String pwd2=find_pwd2.getText().toString();
			// Both fields must be non-empty before they are compared.
			if(pwd.length()==0||pwd2.length()==0)
			{
				Toast.makeText(context, "请填写密码", Toast.LENGTH_LONG).show();
				return;
			}
			// Only an exact string match is posted; otherwise the mismatch toast is shown and no
			// request is sent.
			if(pwd.equals(pwd2))
			{
				MainActivity.params.put("app_id", MainActivity.appid);
				MainActivity.params.put("username", username);
				MainActivity.params.put("password", pwd);
				fh.post(url3, MainActivity.params, new AjaxCallBack<Object>(){  
				       @Override  
				       public void onFailure(Throwable t, int errorNo,  
				            String strMsg) {  
				    	 super.onFailure(t, errorNo, strMsg);
				    	 Toast.makeText(context, "请求失败，请重试", Toast.LENGTH_SHORT).show();
				   		
				       }  
				       @Override  
				       public void onSuccess(Object t) {  
				    	   super.onSuccess(t);
				    	   JSONObject lastdata;
						try {
							lastdata = new JSONObject(t.toString());
					   		int flag=lastdata.optInt("flag");
					   		if(flag==1)
					   		{
					   			Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show();
					   			// On success the activity closes and the user returns to the
					   			// previous screen.
					   			finish();
					   		}else
					   		{
					   			// On failure the user stays on the password panel so they can try
					   			// again.
					   			Toast.makeText(context, "修改失败，请重试", Toast.LENGTH_LONG).show();
					   		}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "请求失败，请重试", Toast.LENGTH_SHORT).show();
						}
				    	   
				   }  
				});  
			}else
			{
				Toast.makeText(context, "两次输入密码不一样", Toast.LENGTH_LONG).show();
			}
			
			break;
			//第四步
		case R.id.next_4:
			// Returns to the question panel. The question text set by step one is still shown.
			clear();
			find2.setVisibility(View.VISIBLE);
			break;
		}
	}
}
