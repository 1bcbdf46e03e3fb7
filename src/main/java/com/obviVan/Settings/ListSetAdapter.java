/*
 * Adapts the DeviceInfo list to AcListSettings' ListView; positions are list indexes, which
 * getItem uses and getItemId returns.
 */
package com.obviVan.Settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obviVan.Device.DeviceInfo;
import com.obviVan.R;

import java.util.ArrayList;

/**
 * One row per device on AcListSettings, showing its name.
 */
public class ListSetAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, so changes made to the list elsewhere show up after notifyDataSetChanged.
	 */
	private ArrayList<DeviceInfo> list;

	public ListSetAdapter(Context context, ArrayList<DeviceInfo> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates its own row, so convertView plays no part.
		View view = LayoutInflater.from(context).inflate(R.layout.list_set_item, null);
		((TextView) view.findViewById(R.id.tvTitle)).setText(list.get(position).ShowName);
		return view;
	}
}
