/*
 * Registration screen that takes a user name, a password typed twice, a security question and its
 * answer, and checks them locally. initView wires up the title bar, the fields and the question
 * spinner. onClick validates the input, shows a progress dialog the user cannot cancel, puts the
 * values into the shared MainActivity.params and posts them to the register action. The callback
 * closes the dialog, then finishes on flag 1 or otherwise toasts the server's msg.
 */
package com.quavonor.jiazhengfuwushichang232.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonor.jiazhengfuwushichang232.MainActivity;
import com.quavonor.jiazhengfuwushichang232.R;
import com.quavonor.jiazhengfuwushichang232.utils.Constants;
import com.quavonor.jiazhengfuwushichang232.utils.Util;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：账号、两次密码、密保问题及答案（找回密码时会问这个问题）
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	private Context context=RegisterActivity.this;
	private TextView back,center,submit;
	private EditText username,password,password2,answer;
	private Spinner question;
	private FinalHttp fh=new FinalHttp();
	private String registerurl="";
	private ProgressDialog pro;
	private RelativeLayout title_bg;
	private FinalBitmap fb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// Built once per screen from the current Constants.admin_url, so a later address change
		// only affects screens opened afterwards.
		registerurl=Constants.admin_url+"index.php?m=member&c=data_index&a=register"+"&appid="+MainActivity.appid;
		fb=FinalBitmap.create(context);
		initView();
	}
	private void initView() {
		title_bg=(RelativeLayout) findViewById(R.id.title_bg);
		// Requires MainActivity.loginfo to be loaded already; the head background address comes
		// from the config reply.
		fb.display(title_bg,  MainActivity.loginfo.getHeadbg());
		center=(TextView) findViewById(R.id.title_center);
		center.setText("注册");
		back=(TextView)findViewById(R.id.title_left);
		back.setBackgroundResource(R.drawable.back_button);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		username=(EditText) findViewById(R.id.reg_username);
		password=(EditText) findViewById(R.id.reg_pwd);
		password2=(EditText) findViewById(R.id.reg_pwd2);
		answer=(EditText) findViewById(R.id.reg_answer);
		question=(Spinner) findViewById(R.id.reg_question);
		// Spinner positions line up with the indexes of Constants.questions.
		question.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, Constants.questions));
		submit=(TextView) findViewById(R.id.reg_submit);
		submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		String name=username.getText().toString();
		String pwd=password.getText().toString();
		String answer_r=answer.getText().toString();
		// An empty name, first password or answer stops here. The second password field is only
		// checked by the equality test below.
		if(name.length()==0||pwd.length()==0||answer_r.length()==0)
		{
			Toast.makeText(context, "请填写完整信息!", Toast.LENGTH_LONG).show();
			return;
		}
		// The comparison is exact, so secret1 against secret2 gives 两次输入密码不一样 and nothing is sent.
		if(!pwd.equals(password2.getText().toString()))
		{
			Toast.makeText(context, "两次输入密码不一样", Toast.LENGTH_LONG).show();
			return;
		}
		// Passing false for cancelable keeps the dialog up until a callback dismisses it.
		pro=Util.ShowProgressDialog(context, "","正在注册...", false);
		MainActivity.params.put("app_id", MainActivity.appid);
		MainActivity.params.put("username", name);
		MainActivity.params.put("password", pwd);
		// The spinner position is sent as text; the third question goes as "2", and the
		// find-password flow later shows Constants.questions[2].
		MainActivity.params.put("question_id", ""+question.getSelectedItemPosition());
		MainActivity.params.put("answer", answer_r);
		fh.post(registerurl, MainActivity.params, new AjaxCallBack<Object>(){
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// isShowing guards against dismissing a dialog that is already closed.
				if (pro.isShowing()) {
					pro.dismiss();
				}
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (pro.isShowing()) {
					pro.dismiss();
				}
				try {
					// The reply is turned into a string before parsing. Flag 1 means the account
					// was created; any other value toasts msg, for example 该用户名已被注册 for a name
					// that is taken. A reply that is not JSON is only logged.
					JSONObject lastdata=new JSONObject(t.toString());
					if(lastdata.optInt("flag")==1)
					{
						Toast.makeText(context, "注册成功", Toast.LENGTH_LONG).show();
						finish();
					}else
					{
						Toast.makeText(context, lastdata.optString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
