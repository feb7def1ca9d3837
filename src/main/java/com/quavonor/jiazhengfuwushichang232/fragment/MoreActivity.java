/*
 * Shows a More screen listing every module after the first four, reusing MorePopAdapter, and opens
 * the tapped module. List position p stands for module p+4. A message module opens
 * InformationActivity, an href starting with http opens WebViewActivity with the URL and the
 * full-list index, and any other href goes to a VIEW intent, with a toast when no app handles it.
 * The module list must hold at least four entries, or subList throws.
 */
package com.quavonor.jiazhengfuwushichang232.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonor.jiazhengfuwushichang232.MainActivity;
import com.quavonor.jiazhengfuwushichang232.R;
import com.quavonor.jiazhengfuwushichang232.adapter.MorePopAdapter;
import com.quavonor.jiazhengfuwushichang232.bean.LoginInfo;
import com.quavonor.jiazhengfuwushichang232.bean.ModulesInfo;
import com.quavonor.jiazhengfuwushichang232.view.InformationActivity;
import com.quavonor.jiazhengfuwushichang232.web.WebViewActivity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MoreActivity extends Activity {
	private FinalBitmap fb;
	private List<ModulesInfo> moduinfo;
	private List<ModulesInfo> moreinfo;
	private ListView list;
	private RelativeLayout title_bg;
	private LoginInfo loginfo;
	private Context context=this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		fb=FinalBitmap.create(context);
		init();
	}

	private void init() {
		loginfo=MainActivity.loginfo;
		moduinfo=loginfo.getModulesls();
		// moreinfo position p is module p+4; with seven modules, position 0 is module 4.
		moreinfo=moduinfo.subList(4, moduinfo.size());
		title_bg=(RelativeLayout) findViewById(R.id.title_bg);
		 fb.display(title_bg, MainActivity.loginfo.getHeadbg());
		((TextView) findViewById(R.id.title_center)).setText("更多");
		list = (ListView) findViewById(R.id.more_list);
		// The adapter takes the full list and cuts off the first four itself, so its rows line up
		// with moreinfo.
		list.setAdapter(new MorePopAdapter(context, moduinfo));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if(moduinfo.get(position+4).getType().equals("message")){
					Intent intent=new Intent(context,InformationActivity.class);
					startActivity(intent);
				}else{
				if(moreinfo.get(position).getHref().startsWith("http"))	
				{
					Intent intent=new Intent(context,WebViewActivity.class);
					intent.putExtra("url", moreinfo.get(position).getHref());
					// The index is the position in the full module list, not in moreinfo.
					intent.putExtra("index", position+4);
					startActivity(intent);
				}
				else{
					Intent intent = new Intent();        
			        intent.setAction("android.intent.action.VIEW");    
			        Uri content_url = Uri.parse(moreinfo.get(position).getHref());   
			        intent.setData(content_url);  
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(context, "无法打开此链接", Toast.LENGTH_SHORT).show();
					}
					}
				}
			}
		});
		
	}
}
