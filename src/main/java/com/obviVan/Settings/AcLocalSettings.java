/*
 * Opens a settings session with the device passed in the intent under "info" and stores it in the
 * shared static StreamData.mDvrSettingCore. The screen then works as a menu: each entry starts a
 * settings screen and hands it the same DeviceInfo, and those screens use that shared core rather
 * than opening their own. The Back button and the hardware Back key stop the core and set the
 * shared field to null before closing; onDestroy stops it as well.
 */
package com.obviVan.Settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Player.Core.DvrSettingCore;
import com.obviVan.Device.DeviceInfo;
import com.obviVan.R;
import com.obviVan.StreamData;

public class AcLocalSettings extends Activity implements View.OnClickListener {
	private LinearLayout llethernet, llwifi, llvideosettings, llsdcardsettings,
			llsdcradquery, llalarmsettings, llsystemsettings, lltimesettings,storageManage;
	private Button btnBack;
	private TextView tvTitle;
	private ProgressDialog progressDialog;
	/**
	 * Must arrive as the "info" extra: onCreate reads its address, port, user and password right
	 * away, so a missing extra fails there.
	 */
	private DeviceInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aclocalsettings);
		info = (DeviceInfo) getIntent().getSerializableExtra("info");
		// The port arrives as a string; a value that is not numeric makes Integer.valueOf throw
		// and onCreate fails.
		int myport = Integer.valueOf(info.getPt());
		// A positive port with a dotted address means a direct IP/domain connection
		if (myport > 0 && info.getSe().contains(".")) {
			StreamData.mDvrSettingCore = new DvrSettingCore(this, StreamData.HZXM);
		} else {
			StreamData.mDvrSettingCore = new DvrSettingCore(this, StreamData.HZXMNAT);
		}
		// Both branches end here, so the parameters are set on whichever core was just built; the
		// last argument is passed as 0.
		StreamData.mDvrSettingCore.InitParam(info.getSe(), myport, info.getUn(),
				info.getPw(), 0);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(info.getSn());
		btnBack = (Button) findViewById(R.id.btnBack);
		llethernet = (LinearLayout) findViewById(R.id.llethernet);
		llwifi = (LinearLayout) findViewById(R.id.llwifi);
		llvideosettings = (LinearLayout) findViewById(R.id.llvideosettings);
		llsdcardsettings = (LinearLayout) findViewById(R.id.llsdcardsettings);
		storageManage = (LinearLayout) findViewById(R.id.storageManage);
		llsdcradquery = (LinearLayout) findViewById(R.id.llsdcradquery);
		llalarmsettings = (LinearLayout) findViewById(R.id.llalarmsettings);
		llsystemsettings = (LinearLayout) findViewById(R.id.llsystemsettings);
		lltimesettings = (LinearLayout) findViewById(R.id.lltimesettings);
		btnBack.setOnClickListener(this);
		llethernet.setOnClickListener(this);
		llwifi.setOnClickListener(this);
		llvideosettings.setOnClickListener(this);
		llsdcardsettings.setOnClickListener(this);
		llsdcradquery.setOnClickListener(this);
		storageManage.setOnClickListener(this);
		llalarmsettings.setOnClickListener(this);
		llsystemsettings.setOnClickListener(this);
		lltimesettings.setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(R.string.wait_list);

	}

	@Override
	public void onClick(View v) {
		// Any exception from starting a screen is printed and swallowed, so the menu stays open.
		try {
			switch (v.getId()) {
			case R.id.storageManage:
				Intent storage = new Intent(this, AcStorageManage.class);
				storage.putExtra("info", info);
				startActivity(storage);
				break;
			case R.id.btnBack:
				// Clearing the shared field after Stop lets a later screen see null and build its
				// own core, as AcSetWifi does in onCreate.
				if (StreamData.mDvrSettingCore != null) {
					StreamData.mDvrSettingCore.Stop();
					StreamData.mDvrSettingCore = null;
				}
				finish();
				break;
			case R.id.llethernet:
				Intent ethernet = new Intent(this, AcEthernet.class);
				ethernet.putExtra("info", info);
				startActivity(ethernet);
				break;
			case R.id.llwifi:
				Intent wifi = new Intent(this, AcSetWifi.class);
				wifi.putExtra("info", info);
				startActivity(wifi);
				break;
			case R.id.llvideosettings:
				Intent videoSettings = new Intent(this, AcVideoSettings.class);
				videoSettings.putExtra("info", info);
				startActivity(videoSettings);
				break;

			case R.id.llalarmsettings:
				Intent alarmSettings = new Intent(this, AcAlarmsettings.class);
				alarmSettings.putExtra("info", info);
				startActivity(alarmSettings);
				break;
			case R.id.llsystemsettings:
				Intent systemSettings = new Intent(this, AcSystemSetting.class);
				systemSettings.putExtra("info", info);
				startActivity(systemSettings);
				break;
			case R.id.lltimesettings:
				Intent timeSettings = new Intent(this, AcTimeSet.class);
				timeSettings.putExtra("info", info);
				startActivity(timeSettings);
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The session this screen opened ends with it, also when it is recreated or closed
		// without Back; a later request opens the connection again.
		if (StreamData.mDvrSettingCore != null)
			StreamData.mDvrSettingCore.Stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware Back key does the same as the Back button: stop the shared core, clear it,
		// and close.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StreamData.mDvrSettingCore != null) {
				StreamData.mDvrSettingCore.Stop();
				StreamData.mDvrSettingCore = null;
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
