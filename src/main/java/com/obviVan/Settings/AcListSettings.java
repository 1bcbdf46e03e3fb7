/*
 * Lists the devices in StreamData.DeviceList and opens AcLocalSettings for the tapped one, passing
 * its DeviceInfo as the "info" extra.
 */
package com.obviVan.Settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.obviVan.Device.DeviceInfo;
import com.obviVan.R;
import com.obviVan.StreamData;

public class AcListSettings extends Activity implements AdapterView.OnItemClickListener {
	private Button btnBack;
	private ListView devlist;
	private ListSetAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_list_settings);
		InitView();
	}

	private void InitView() {
		adapter = new ListSetAdapter(this, StreamData.DeviceList);
		devlist = (ListView) findViewById(R.id.devlist);
		devlist.setAdapter(adapter);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AcListSettings.this.finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume; each call replaces the listener with the same activity, so repeated
		// resumes do no harm.
		devlist.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The row position indexes StreamData.DeviceList directly, the list the adapter was built
		// on, so rows and devices line up only while that list stays unchanged.
		DeviceInfo info = StreamData.DeviceList.get(position);
		Intent intent = new Intent(this, AcLocalSettings.class);
		intent.putExtra("info", info);
		startActivity(intent);
	}

}
