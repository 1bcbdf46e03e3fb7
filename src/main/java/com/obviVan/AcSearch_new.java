/*
 * Lists the devices found by a search, held in StreamData.searchlist, through a
 * SearchDeviceAdapter. Before the adapter is built, searchAdd flags each result that matches a
 * device already in StreamData.UserDeviceList, so the flags are set before the list first draws.
 * The edit button is hidden, and the title shows the device-list string.
 */
package com.obviVan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obviVan.Device.DeviceInfo;

public class AcSearch_new extends Activity
{
	private ListView list;
	// 适配器
	private SearchDeviceAdapter adapter;
	private Button btnBack;
	private Button btnEdit;
	private TextView tvTitle;
	/**
	 * Set to this activity in onCreate so that other code can reach it statically; it keeps
	 * pointing at the activity after the activity finishes.
	 */
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_media_list);

		context = this;

		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setVisibility(View.GONE);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		
		tvTitle.setText(getString(R.string.devicelist));

		list = (ListView) findViewById(R.id.list);
		list.setLayoutAnimation(null);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// 表明设备已在设备列表中
		searchAdd();

		// 实例化适配器
		adapter = new SearchDeviceAdapter(StreamData.searchlist, this);
		list.setAdapter(adapter);
	}

	/*
	 * 表明设备已在设备列表中
	 */
	private void searchAdd()
	{
		// Compares each user device with each search result. A result is marked as added when the
		// device's getSe equals the result's series or remote IP and its getSn also equals the
		// series; flags that are already true are never cleared here.
		for (int i = 0; i < StreamData.UserDeviceList.size(); i++)
		{
			DeviceInfo deviceInfo = StreamData.UserDeviceList.get(i);
			for (int j = 0; j < StreamData.searchlist.size(); j++)
			{
				BeasSearch beasSearch = StreamData.searchlist.get(j);
				// 添加的设备与搜索到的设备的序列号或IP相等
				if (deviceInfo.getSe().equals(beasSearch.getDeviceSeries()) || deviceInfo.getSe().equals(beasSearch.getDeviceRemoteIP()))
				{
					// SN码也相等
					if (deviceInfo.getSn().equals(beasSearch.getDeviceSeries()))
					{
						beasSearch.setAdd(true);
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Any key, not only back, finishes the screen before the normal key handling runs.
		finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
