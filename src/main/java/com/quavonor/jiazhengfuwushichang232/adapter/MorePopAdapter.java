/*
 * Feeds a list view with the modules that follow the first four in the given list. Each row is
 * inflated from a layout picked by Constants.Template and shows the module's icon, loaded through
 * FinalBitmap, and its text. Positions map straight onto that sublist, so row 0 is list item 4.
 */
package com.quavonor.jiazhengfuwushichang232.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonor.jiazhengfuwushichang232.R;
import com.quavonor.jiazhengfuwushichang232.bean.ModulesInfo;
import com.quavonor.jiazhengfuwushichang232.utils.Constants;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MorePopAdapter extends BaseAdapter {
	private FinalBitmap fb;
	private TextView pop_item_tv;
	private TextView pop_item_img;
	private Context context;
	private List<ModulesInfo> ls;

	public MorePopAdapter(Context context, List<ModulesInfo> list) {
		this.context = context;
		// subList returns a view backed by the caller's list and throws IndexOutOfBoundsException
		// when the list holds fewer than four items; with seven modules, positions 0 to 2 show
		// items 4 to 6.
		this.ls = list.subList(4, list.size());
		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return ls.size();
	}

	@Override
	public Object getItem(int position) {
		return ls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (Constants.Template == 1 || Constants.Template == 2) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.more_pop_item, null);
			} else if (Constants.Template == 3) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.template3_more_pop_item, null);
			}
		}
		// a recycled row shows this position's module too
		pop_item_img = (TextView) convertView
				.findViewById(R.id.pop_item_img);
		pop_item_tv = (TextView) convertView.findViewById(R.id.pop_item_tv);
		fb.display(pop_item_img, ls.get(position).getIcon());
		pop_item_tv.setText(ls.get(position).getText());
		return convertView;
	}

}
