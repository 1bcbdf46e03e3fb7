/*
 * Reads a device's network settings (DHCP flag, IP, subnet mask, gateway, DNS), lets the user edit
 * them, writes them back and then offers to reboot the device. onCreate creates the shared
 * StreamData.mDvrSettingCore from the DeviceInfo extra when none exists yet, then getDHCP fetches
 * the settings on a worker thread. The save and the reboot also run on worker threads. Each worker
 * reports a code to the handler, which closes the progress dialog and then fills the fields, shows
 * a toast, asks about rebooting or finishes.
 */
package com.obviVan.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.Player.Core.DvrSettingCore;
import com.Player.Source.TNetworkParmInfo;
import com.obviVan.Device.DeviceInfo;
import com.obviVan.R;
import com.obviVan.StreamData;

public class AcEthernet extends Activity implements View.OnClickListener {
	private Button ethernetBack, ehternetsure;
	private EditText ip, subnet, gateway, dns;
	private CheckBox cbUseDhcp;
	private ProgressDialog progressDialog;
	private DeviceInfo info;
	/**
	 * The fetched settings object. The save edits it in place, so any field this screen does not
	 * show keeps the value read from the device. It stays null until the fetch succeeds, and the
	 * save is refused while it is null.
	 */
	private TNetworkParmInfo tmpNetworkParmInfo;

	/**
	 * Codes: 1 saved (ask to reboot), 2 save failed, 3 fetch done, 4 fetch failed, 5 reboot done,
	 * 6 reboot failed. Codes 4, 5 and 6 close the screen.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			switch (msg.what) {
			case 1: // 是否现在重启
				new AlertDialog.Builder(AcEthernet.this)
						.setTitle(R.string.Dia_title)
						.setMessage(R.string.ethernetQ)
						.setPositiveButton(R.string.ethernetRightNow, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								progressDialog.show();
								new Thread(new Runnable() {
									public void run() {
										Looper.prepare();
										if (StreamData.mDvrSettingCore != null) {
											int ret = StreamData.mDvrSettingCore.RebootDevice();
											if (ret > 0)
												handler.sendEmptyMessage(5);
											else
												handler.sendEmptyMessage(6);
											System.out.println("reboot=" + ret);
										}
									}
								}).start();
							}
						})
						.setNegativeButton(R.string.ehternetAfter,new DialogInterface.OnClickListener() {
							// Declining keeps the saved settings and leaves this screen open
							// without rebooting.
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).show();
				break;
			case 2:
				Toast.makeText(AcEthernet.this, R.string.ethernetFail, 300)
						.show();
				break;
			case 3:
				// setChecked runs the DHCP listener only when the state changes, and the fields
				// start enabled, so either way their enabled state matches the box afterwards.
				if (tmpNetworkParmInfo.Dhcpenable0 == 1)
					cbUseDhcp.setChecked(true);
				else
					cbUseDhcp.setChecked(false);
				ip.setText(tmpNetworkParmInfo.hostIp);
				subnet.setText(tmpNetworkParmInfo.sub_mask);
				gateway.setText(tmpNetworkParmInfo.gate_way);
				dns.setText(tmpNetworkParmInfo.dnsaddress);
				System.out.println(tmpNetworkParmInfo.dnsaddress + "fuck+"+ tmpNetworkParmInfo.dnsaddress);
				break;
			case 4:
				Toast.makeText(AcEthernet.this, R.string.getDefault,300).show();
				AcEthernet.this.finish();
				break;
			case 5:
				Toast.makeText(AcEthernet.this, R.string.ethernetSuccess,300).show();
				AcEthernet.this.finish();
				break;
			case 6:
				Toast.makeText(AcEthernet.this, R.string.ehternetQFail, 300).show();
				AcEthernet.this.finish();
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_ethernet);
		info = (DeviceInfo) this.getIntent().getSerializableExtra("info");
		if (StreamData.mDvrSettingCore == null) {
			// Created only when no shared core exists; later screens reuse it through StreamData.
			// When one already exists, the info extra is not used to set it up.
			StreamData.mDvrSettingCore = new DvrSettingCore(AcEthernet.this,StreamData.StreamParserType);
			// The port is parsed from the device's string with Integer.valueOf, so a value that is
			// not a plain integer throws here.
			StreamData.mDvrSettingCore.InitParam(info.getSe(), Integer.valueOf(info.getPt()),info.getUn(), info.getPw(), 0);
		}
		initComponent();
		progressDialog = new ProgressDialog(AcEthernet.this);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(R.string.wait_list);
		// Shown before the fetch starts; the handler dismisses it when message 3 or 4 arrives.
		progressDialog.show();
		getDHCP();
	}

	public void getDHCP() {
		if (StreamData.mDvrSettingCore != null)
			new Thread(new Runnable() {
				
				public void run() {
					tmpNetworkParmInfo = StreamData.mDvrSettingCore
							.GetNetworkParmInfo();
					if (tmpNetworkParmInfo != null)
						handler.sendEmptyMessage(3);
					else
						handler.sendEmptyMessage(4);
				}
			}).start();
	}

	public void initComponent() {
		ip = (EditText) findViewById(R.id.edtIp);
		subnet = (EditText) findViewById(R.id.edtSubnetmask);
		gateway = (EditText) findViewById(R.id.edtGateway);
		dns = (EditText) findViewById(R.id.edtDNS);
		cbUseDhcp = (CheckBox) findViewById(R.id.cbUseDhcp);
		cbUseDhcp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// With DHCP on, the address fields cannot be edited, but their text is still read
				// and sent on save.
				if (isChecked) {
					ip.setEnabled(false);
					subnet.setEnabled(false);
					gateway.setEnabled(false);
					dns.setEnabled(false);
				} else {
					ip.setEnabled(true);
					subnet.setEnabled(true);
					gateway.setEnabled(true);
					dns.setEnabled(true);
				}
			}
		});
		ethernetBack = (Button) findViewById(R.id.ethernetBack);
		ehternetsure = (Button) findViewById(R.id.ehternetsure);
		ethernetBack.setOnClickListener(this);
		ehternetsure.setOnClickListener(this);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ehternetsure:
			// Without fetched settings there is nothing to edit, so message 2 is sent at once from
			// the UI thread.
			if (StreamData.mDvrSettingCore != null && tmpNetworkParmInfo != null) {
				tmpNetworkParmInfo.Dhcpenable0 = cbUseDhcp.isChecked() ? 1: 0;
				tmpNetworkParmInfo.hostIp = ip.getText().toString().trim();
				tmpNetworkParmInfo.sub_mask = subnet.getText().toString().trim();
				tmpNetworkParmInfo.gate_way = gateway.getText().toString().trim();
				tmpNetworkParmInfo.dnsaddress = dns.getText().toString().trim();
				System.out.println(tmpNetworkParmInfo.Dhcpenable0 + "+"+ tmpNetworkParmInfo.hostIp + "+"+ tmpNetworkParmInfo.sub_mask + "+"+ tmpNetworkParmInfo.gate_way + "+"+ tmpNetworkParmInfo.dnsaddress);
				progressDialog.show();
				new Thread(new Runnable() {
					public void run() {
						Looper.prepare();
						int ret=0;
						// An exception from the save is caught and reported as code 2, the same as
						// a result of 0 or below.
						try {
							ret = StreamData.mDvrSettingCore.SetNetworkParmInfo(tmpNetworkParmInfo);
							System.out.println(ret + "结果");
							if (ret>0){
								handler.sendEmptyMessage(1);
							}
							else
								handler.sendEmptyMessage(2);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
						
					}
				}).start();
			} else
				handler.sendEmptyMessage(2);
			break;
		case R.id.ethernetBack:
			this.finish();
			break;
		}
	}

}
