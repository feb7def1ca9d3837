/*
 * Shows a password-change form and posts the account name, current password and new password to
 * the admin server's modpassword endpoint. onCreate builds the endpoint URL from
 * Constants.admin_url and MainActivity.appid, takes the shared MainActivity.params object and
 * creates the image loader before initView runs. The button's click handler checks the inputs and
 * then calls changepwd. changepwd posts asynchronously, and its callback shows a toast and closes
 * the screen when the server reports success.
 */
package com.quavonor.jiazhengfuwushichang232.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class ChangePwdActivity extends Activity {
	private TextView title_center, title_left, change_pwd_bt;
	private RelativeLayout title_bg;
	private EditText my_username, my_pwd, change_pwd_one, change_pwd_two;
	private String url;
	/**
	 * The same object as MainActivity.params, so the keys put here overwrite any entries of the
	 * same name already in it.
	 */
	private AjaxParams params;
	private Context context = ChangePwdActivity.this;
	private FinalHttp fh = new FinalHttp();
	private FinalBitmap fb;

	/**
	 * 重设密码
	 */
	private void changepwd() {
		// The app id is sent both as a POST field here and as the appid query parameter in the
		// URL.
		params.put("app_id", MainActivity.appid);
		params.put("username", my_username.getText().toString());
		params.put("password", my_pwd.getText().toString());
		params.put("npassword", change_pwd_one.getText().toString());
		// The post runs asynchronously; both callbacks only show a toast, and success also
		// finishes the activity.
		fh.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println(strMsg);
				Toast.makeText(context, "修改失败，请重试", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t);
				try {
					// The server signals success with flag 1. A missing flag reads as 0 and is
					// shown as a failure with msg. A reply that is not JSON is shown as a failure.
					JSONObject result = new JSONObject(t.toString());
					int flag = result.optInt("flag");
					if (flag == 1) {
						Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(context, result.optString("msg"), Toast.LENGTH_LONG)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "修改失败，请重试", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void initView() {
		title_bg = (RelativeLayout) this.findViewById(R.id.title_bg);
		// Loads the header background image URL from the login info into the title bar.
		fb.display(title_bg, MainActivity.loginfo.getHeadbg());
		title_center = (TextView) this.findViewById(R.id.title_center);
		title_center.setText("修改密码");
		title_left = (TextView) this.findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setBackgroundResource(R.drawable.back_button);
		title_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		my_username = (EditText) this.findViewById(R.id.my_username);
		my_pwd = (EditText) this.findViewById(R.id.my_pwd);
		change_pwd_one = (EditText) this.findViewById(R.id.change_pwd_one);
		change_pwd_two = (EditText) this.findViewById(R.id.change_pwd_two);
		change_pwd_bt = (TextView) this.findViewById(R.id.change_pwd_bt);
        // The button style follows the template, 1 to 4; for any other value the layout's default
        // stays.
        if (Constants.Template==1) {
            change_pwd_bt.setBackgroundResource(R.drawable.login_select);
        } else if (Constants.Template==2) {
            change_pwd_bt.setBackgroundResource(R.drawable.login_select2);
        }else if (Constants.Template==3) {
            change_pwd_bt.setTextColor(getResources().getColor(R.color.template3_search_edittxt_color));
            change_pwd_bt.setBackgroundResource(R.drawable.template3_login_select);
        }else if (Constants.Template==4) {
            change_pwd_bt.setBackgroundResource(R.drawable.template4_login_select);
        }
		change_pwd_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Username and current password must be non-empty. The new password must be at
				// least six characters and match the confirmation. For example, "abc12" (length 5)
				// takes the same branch as a mismatch and shows the "两次密码不相同" toast.
				if (my_username.getText().length() != 0
						&& my_pwd.getText().length() != 0) {
					if (change_pwd_one.getText().length() > 5
							&& change_pwd_one
									.getText()
									.toString()
									.equals(change_pwd_two.getText().toString())) {
						changepwd();
					} else {
						Toast.makeText(context, "两次密码不相同", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(context, "账号密码不能为空！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepwd);
		// The URL is fixed once at creation from the admin base URL and the current app id.
		url = Constants.admin_url
				+ "index.php?m=member&c=data_index&a=modpassword&appid="
				+ MainActivity.appid;
		params = MainActivity.params;
		fb = FinalBitmap.create(context);
		initView();
	}
}
