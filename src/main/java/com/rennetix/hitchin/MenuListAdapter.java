/*
 * Adapts two parallel arrays to the drawer's list: the title array sets the row count and each
 * item, and the icon at the same index is drawn beside it. A row is inflated from drawer_list_item
 * only when the list hands over no view to reuse.
 */
package com.rennetix.hitchin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Backs the drawer menu: each row shows an icon and a title, given in the same order.
 */
public class MenuListAdapter extends BaseAdapter {

	private LayoutInflater l_Inflater;
	private String[] title;
	private int[] icon;

	public MenuListAdapter(Context context, String[] title, int[] icon) {
		l_Inflater = LayoutInflater.from(context);
		this.title = title;
		this.icon = icon;
	}

	public int getCount() {
		// icon must be at least as long as title, since getView reads both at each position.
		return title.length;
	}

	public Object getItem(int position) {
		return title[position];
	}

	public long getItemId(int position) {
		// Ids are row positions, so a click's id equals its index.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.drawer_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(title[position]);
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(icon[position]);
		return convertView;
	}
}
