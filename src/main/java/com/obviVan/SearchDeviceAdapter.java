/*
 * Shows device search results, one row per BeasSearch with its serial, IP and an add button.
 * Tapping add starts AcDeviceInfo for a result with request code 124, passing the position
 * followed by '#' and an issearch flag. onActivityResult redraws the list so that rows reflect
 * changed isAdd values.
 */
package com.obviVan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchDeviceAdapter extends BaseAdapter implements
		PreferenceManager.OnActivityResultListener {

	private ArrayList<BeasSearch> list;// 适配器集合
	private Context context;
	private LayoutInflater inflater;

	/**
	 * These fields are overwritten by each getView call and hold only the most recent row's views.
	 */
	private TextView tvinfo;// 序列号
	private TextView tvinfoip;// ip

	private ImageButton btnAdd;// 添加键

	/**
	 * Leaves list, context and inflater null, so getCount and getView work only after the other
	 * constructor.
	 */
	public SearchDeviceAdapter() {
		super();
	}

	public SearchDeviceAdapter(ArrayList<BeasSearch> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view = inflater.inflate(R.layout.ac_search_item, null);
		BeasSearch item = list.get(position);

		tvinfo = (TextView) view.findViewById(R.id.tvinfo);
		tvinfoip = (TextView) view.findViewById(R.id.tvinfoip);
		btnAdd = (ImageButton) view.findViewById(R.id.btnAdd);

		tvinfo.setText(item.getDeviceSeries());
		tvinfoip.setText(item.getDeviceRemoteIP());

		// An added device gets a disabled button; the others get an enabled one, so only those
		// rows can start AcDeviceInfo.
		if (item.isAdd()) {
			btnAdd.setBackgroundResource(R.drawable.searchadd_normal);
			btnAdd.setEnabled(false);
		} else {
			btnAdd.setBackgroundResource(R.drawable.searchadd_selected);
			btnAdd.setEnabled(true);
		}

		btnAdd.setOnClickListener(new OnClick(position));

		return view;
	}

	private class OnClick implements View.OnClickListener {

		int position;

		public OnClick(int position) {
			this.position = position;
		}

		/**
		 * The context must be an Activity, because it is cast to one on click. For position 3 the
		 * position extra is "3#".
		 */
		@Override
		public void onClick(View view) {
			String newposition = String.valueOf(position) + "#";
			Intent intent = new Intent(context, AcDeviceInfo.class);
			intent.putExtra("position", newposition);
			intent.putExtra("issearch", true);
			((Activity) context).startActivityForResult(intent, 124);
		}
	}

	/**
	 * Refreshes all rows and returns false, which reports the result as not handled.
	 */
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		this.notifyDataSetChanged();
		return false;
	}

}
