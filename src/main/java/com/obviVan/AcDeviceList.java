package com.obviVan;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obviVan.Device.DeviceInfo;

import java.util.ArrayList;

/**
 * Picks a device for a live view: lists StreamData.DeviceList; a pick goes into StreamData
 * (ADDRESS, PORT, USERID, PASSWORD, SHOWNAME, MaxChannel, ISNAT, CurrentChannel) and returns
 * RESULT_OK.
 */
public class AcDeviceList extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> names = new ArrayList<String>();
		for (DeviceInfo d : StreamData.DeviceList)
			names.add(d.ShowName);
		setListAdapter(new ArrayAdapter<String>(this, R.layout.device_list_item, R.id.tvName, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		DeviceInfo d = StreamData.DeviceList.get(position);
		StreamData.ADDRESS = d.Series;
		StreamData.PORT = d.Port;
		StreamData.USERID = d.UserName;
		StreamData.PASSWORD = d.Password;
		StreamData.SHOWNAME = d.ShowName;
		StreamData.MaxChannel = d.MaxChannel;
		StreamData.ISNAT = d.isNAT;
		StreamData.CurrentChannel = Integer.parseInt(d.CurrentC);
		setResult(RESULT_OK);
		finish();
	}
}
