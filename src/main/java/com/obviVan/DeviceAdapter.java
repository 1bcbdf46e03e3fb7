package com.obviVan;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obviVan.Device.DeviceInfo;
import com.obviVan.Device.SaveRecord;

import java.util.ArrayList;

/**
 * The saved devices on AcLogin. In edit state each row shows an edit button, which opens
 * AcDeviceInfo on that device, and a delete button, which removes it and saves the device file.
 */
public class DeviceAdapter extends BaseAdapter {
	private ArrayList<DeviceInfo> list;
	private AcLogin context;
	private boolean isEdit = false;

	public DeviceAdapter(ArrayList<DeviceInfo> list, AcLogin context) {
		this.list = list;
		this.context = context;
	}

	public void ShowEditState() {
		isEdit = true;
		notifyDataSetChanged();
	}

	public void ShowFinishState() {
		isEdit = false;
		notifyDataSetChanged();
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.device_item, null);
		DeviceInfo info = list.get(position);
		((TextView) view.findViewById(R.id.tvDeviceName)).setText(info.ShowName);
		((TextView) view.findViewById(R.id.tvDeviceAddress)).setText(info.Series);
		ImageButton ibEdit = (ImageButton) view.findViewById(R.id.ibEdit);
		ImageButton ibDelete = (ImageButton) view.findViewById(R.id.ibDelete);
		ibEdit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		ibDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		ibEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// AcDeviceInfo edits UserDeviceList at "Param"; "ismodle" opens an address device
				// in address mode.
				Intent intent = new Intent(context, AcDeviceInfo.class);
				intent.putExtra("isAddByDevice", true);
				intent.putExtra("Param", position);
				intent.putExtra("ismodle", true);
				context.startActivityForResult(intent, AcLogin.EDIT_BY_DEVICE);
			}
		});
		ibDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				list.remove(position);
				SaveRecord.saveRecordXml(StreamData.DeviceXmlname, list);
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
