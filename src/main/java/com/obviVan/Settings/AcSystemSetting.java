/*
 * Shows the recorder's system information and offers reboot and factory-default restore. onCreate
 * makes sure the shared StreamData.mDvrSettingCore exists, binds the views and starts a worker
 * thread for GetSystermInfo. The worker threads post codes to a main-thread handler, which
 * dismisses the progress dialog and then fills the text views or shows a toast. A failed load, a
 * reboot or a restore closes the screen. A failed reboot or restore keeps it open.
 */
package com.obviVan.Settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Core.DvrSettingCore;
import com.Player.Source.TSystermInfo;
import com.obviVan.Device.DeviceInfo;
import com.obviVan.R;
import com.obviVan.StreamData;

public class AcSystemSetting extends Activity implements View.OnClickListener {
	private TextView version,systemP2pStatus,systemNumber,systemStatusMa,buildTime;
	private Button reboot,restore,sure,cancel;
	private TSystermInfo tSystermInfo;
	private DeviceInfo info;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_system_setting);
		
		info = (DeviceInfo)getIntent().getSerializableExtra("info");
		// Created only when no other screen has set it up; unlike the storage screen, it passes
		// StreamData.MediaStreamType as the last argument.
		if(StreamData.mDvrSettingCore == null){
			StreamData.mDvrSettingCore = new DvrSettingCore(AcSystemSetting.this, StreamData.StreamParserType);
			StreamData.mDvrSettingCore.InitParam(info.getSe(), Integer.valueOf(info.getPt()), 
					info.getUn(), info.getPw(), StreamData.MediaStreamType);
		}
		// Non-cancelable, so input is blocked until the handler answers the pending worker call.
		progressDialog = new ProgressDialog(AcSystemSetting.this);
	    progressDialog.setCancelable(false);
	    progressDialog.setTitle(R.string.wait_list);
	    
		
		initComponent();
		getInitInfo();
	}
	
	//等待初始化
		public Handler handler = new Handler(new Handler.Callback(){
			// Every message first dismisses the dialog; 3 and 4 answer the initial load.
			public boolean handleMessage(Message msg){
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				switch(msg.what){
				case 3:
					// The four fields are shown as the device returns them, with no formatting.
					version.setText(tSystermInfo.SoftWareVersion);
					buildTime.setText(tSystermInfo.BuildTime);
					systemStatusMa.setText(tSystermInfo.StatusCode);
					systemNumber.setText(tSystermInfo.SerialNo);
					// Any NatStatus above zero shows the success text; zero or negative shows the
					// failure text.
					if(tSystermInfo.NatStatus > 0){
						systemP2pStatus.setText(getResources().getString(R.string.allSuccess));
					}else{
						systemP2pStatus.setText(getResources().getString(R.string.allFail));
					}
					break;
				case 4:
					Toast.makeText(AcSystemSetting.this, R.string.getDefault, 300).show();
					finish();
					break;
				// 5: reboot done, 7: defaults restored, both close the screen; 6: either failed
				case 5:
					Toast.makeText(AcSystemSetting.this, R.string.rootSuccess, 500).show();
					finish();
					break;
				case 6:
					Toast.makeText(AcSystemSetting.this, R.string.ethernetFail, 500).show();
					break;
				case 7:
					Toast.makeText(AcSystemSetting.this, R.string.restoreSuccess, 300).show();
					finish();
					break;
				default:break;
				}
				return false;
			}
		});
		
		/**
		 * The blocking fetch runs off the main thread; a null result is the only failure it
		 * detects and posts code 4.
		 */
		public void getInitInfo(){
			if(StreamData.mDvrSettingCore != null){
				progressDialog.show();
				new Thread(new Runnable(){
					public void run() {
						tSystermInfo = StreamData.mDvrSettingCore.GetSystermInfo();
						if(tSystermInfo != null){
							handler.sendEmptyMessage(3);
						}else{
							handler.sendEmptyMessage(4);
						}					
					}				
				}).start();	
			}
		}
		
	
	public void initComponent(){
		version = (TextView)findViewById(R.id.systemVersion);
		systemP2pStatus = (TextView)findViewById(R.id.systemP2pStatus);
		systemNumber = (TextView)findViewById(R.id.systemNumber);
		systemStatusMa = (TextView)findViewById(R.id.systemStatusMa);
		buildTime = (TextView)findViewById(R.id.systemBuildTime);
		
		
		
		reboot = (Button)findViewById(R.id.systemReboot);
		restore = (Button)findViewById(R.id.systemRestore);
		sure = (Button)findViewById(R.id.systemsure);
		cancel = (Button)findViewById(R.id.systemBack);
		
		reboot.setOnClickListener(this);
		restore.setOnClickListener(this);
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.systemReboot:
			if(StreamData.mDvrSettingCore != null){
				// Like the loading path, the call runs off the main thread and answers through the
				// handler.
				progressDialog.show();
				new Thread(new Runnable(){
					public void run() {
						int ret = StreamData.mDvrSettingCore.RebootDevice();
						handler.sendEmptyMessage(ret>0 ? 5 : 6);
						System.out.println("reboot="+ret);
					}
				}).start();
			}
			break;
		case R.id.systemRestore:
			if(StreamData.mDvrSettingCore != null){
				
				// Also runs off the main thread; only a result above zero closes the screen.
				progressDialog.show();
				new Thread(new Runnable(){
					public void run() {
						int ret = StreamData.mDvrSettingCore.SetDefaultConfig();
						handler.sendEmptyMessage(ret > 0 ? 7 : 6);
						System.out.println("restory="+ret);
					}
				}).start();
			}
			break;
		// Both bottom buttons just close the screen; nothing on this screen is written back except
		// reboot and restore.
		case R.id.systemsure:
			finish();
			break;
		case R.id.systemBack:
			finish();
			break;
		default:break;
		}
	}
}
