/*
 * Shows the space on the recorder's storage and lets the user format it or change the setting held
 * in Record_Overwrite. onCreate makes sure the shared StreamData.mDvrSettingCore exists, builds
 * the views, then starts a worker thread that fetches a TSDCardStorageInfo. Each blocking core
 * call (fetch, ClearAllSDCard, SetSDCardStorageInfo) runs on its own thread and reports a numeric
 * code to the handler. The handler dismisses the progress dialog, then fills the views or shows a
 * toast. The fetched object is kept in a field, edited with the spinner choice and sent back whole
 * on save.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Core.DvrSettingCore;
import com.Player.Source.TSDCardStorageInfo;
import com.obviVan.Device.DeviceInfo;
import com.obviVan.R;
import com.obviVan.StreamData;

import java.text.DecimalFormat;

public class AcStorageManage extends Activity implements View.OnClickListener{
	private String [] hdd;
	private TextView allOne,allTwo,allThree,SOne,STwo,SThree;
	private Spinner HddSpinner;
	private Button back,formattingSD,alarmstorageSure,alarmstoragecancel;
	/**
	 * Set by the loading thread before it posts code 1. The handler reads it, and the save thread
	 * writes hddSelect into it and sends it back, so saving depends on a successful load.
	 */
	private TSDCardStorageInfo SDCardStorageInfo;
	
	private DeviceInfo info;
	/**
	 * Last spinner position, kept current by the selection listener and copied into
	 * Record_Overwrite on save.
	 */
	private int hddSelect;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_storagemanage);
		info = (DeviceInfo)getIntent().getSerializableExtra("info");
		// The core is a static shared with other screens and is created only once. Later screens
		// reuse the one already set up with this device's login values.
		if(StreamData.mDvrSettingCore == null){
			StreamData.mDvrSettingCore = new DvrSettingCore(AcStorageManage.this, StreamData.StreamParserType);
			StreamData.mDvrSettingCore.InitParam(info.getSe(), Integer.valueOf(info.getPt()), 
					info.getUn(), info.getPw(), 0);
		}
		// Not cancelable, so the screen stays blocked until a worker result reaches the handler,
		// which dismisses it.
		progressDialog = new ProgressDialog(AcStorageManage.this);
	    progressDialog.setCancelable(false);
	    progressDialog.setMessage(getResources().getString(R.string.wait_list));
	    
		// Views must be bound before loading starts, because the handler writes into them when the
		// result arrives.
		initComponent();
		getInitInfo();
	}
	
	/**
	 * Created during construction on the main thread, so callbacks run there and may touch views.
	 * Codes: 1 loaded, 2 load failed, 3/4 format ok/failed, 5/6 save ok/failed.
	 */
	public Handler handler = new Handler(new Handler.Callback(){
		public boolean handleMessage(Message msg){
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			switch(msg.what){
			case 1:
			  // Record_Overwrite is used directly as an index into the HDDArray entries.
			  HddSpinner.setSelection(SDCardStorageInfo.Record_Overwrite);
			  DecimalFormat df2 = new DecimalFormat("###.00");
				// sizes above 1024 MB are shown in GB
				if(SDCardStorageInfo.space1>1024){
					// Rounds to two decimals, then divides by 1024; e.g. 1536 gives 1536.0, then
					// 1.5, which "###.00" formats as "1.50GB". Exactly 1024 takes the MB branch
					// and shows "1024 MB".
					double sizeGb = Math.round(SDCardStorageInfo.space1*100)/100.0;
					sizeGb = sizeGb/1024;
					
					String result =  df2.format(sizeGb);
					result = result+"GB";
					allTwo.setText(result);
				}else{
					allTwo.setText(SDCardStorageInfo.space1+" MB");
				}
				
				if(SDCardStorageInfo.space2>1024){
					double sizeGb = Math.round(SDCardStorageInfo.space2*100)/100.0;
					sizeGb = sizeGb/1024;
					String result =  df2.format(sizeGb);
					result = result+"GB";
					allThree.setText(result);
				}else{
					allThree.setText(SDCardStorageInfo.space2+" MB");
				}
				

				if(SDCardStorageInfo.remain_space1>1024){
					double sizeGb = Math.round(SDCardStorageInfo.remain_space1*100)/100.0;
					sizeGb = sizeGb/1024;
					String result =  df2.format(sizeGb);
					result = result+"GB";
					STwo.setText(result);
				}else{
					STwo.setText(SDCardStorageInfo.remain_space1+" MB");
				}
				
				if(SDCardStorageInfo.remain_space2>1024){
					double sizeGb = Math.round(SDCardStorageInfo.remain_space2*100)/100.0;
					sizeGb = sizeGb/1024;
					String result =  df2.format(sizeGb);
					result = result+"GB";
					SThree.setText(result);
				}else{
					SThree.setText(SDCardStorageInfo.remain_space2+" MB");
				}
				
				// The first column holds totals: space1 + space2 for capacity here, and the two
				// remaining values below, converted by the same 1024 rule.
				if(SDCardStorageInfo.space2+SDCardStorageInfo.space1>1024){
					double sizeGb = Math.round((SDCardStorageInfo.space2+SDCardStorageInfo.space1)*100)/100.0;
					sizeGb = sizeGb/1024;
					String result =  df2.format(sizeGb);
					result = result+"GB";
					allOne.setText(result);
				}else{
					allOne.setText(SDCardStorageInfo.space2+SDCardStorageInfo.space1+" MB");
				}
				
				if(SDCardStorageInfo.remain_space2+SDCardStorageInfo.remain_space1>1024){
					double sizeGb = Math.round((SDCardStorageInfo.remain_space2+SDCardStorageInfo.remain_space1)*100)/100.0;
					sizeGb = sizeGb/1024;
					String result =  df2.format(sizeGb);
					result = result+"GB";
					SOne.setText(result);
				}else{
					SOne.setText(SDCardStorageInfo.remain_space2+SDCardStorageInfo.remain_space1+" MB");
				}
				break;
			case 2:
				// The screen cannot work without the fetched info, so a failed load closes it.
				Toast.makeText(AcStorageManage.this, R.string.getDefault, 300).show();
				finish();
				break;
			case 3:
				Toast.makeText(AcStorageManage.this, R.string.formattingSDSuccess, 300).show();
				break;
			case 4:
				Toast.makeText(AcStorageManage.this, R.string.formattingSDFail, 300).show();
				break;
			case 5:
				// A successful save closes the screen; a failed one (code 6) leaves it open to
				// retry.
				Toast.makeText(AcStorageManage.this, R.string.ethernetSuccess, 300).show();
				finish();
				break;
			case 6:
				Toast.makeText(AcStorageManage.this, R.string.ethernetFail, 300).show();
			default:break;
			}
			return false;
		}
	});
	
	public void getInitInfo(){
		// Always true after onCreate, which creates the core when missing.
		if(StreamData.mDvrSettingCore != null){
			progressDialog.show();
			new Thread(new Runnable(){
				public void run() {
					// A null result is the only failure signal checked; any non-null object counts
					// as loaded.
					SDCardStorageInfo = StreamData.mDvrSettingCore.GetSDCardStorageInfo();
					if(SDCardStorageInfo != null){
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(2);
					}
					
				}				
			}).start();
			
		}
	}

	public void initComponent(){
		HddSpinner = (Spinner)findViewById(R.id.HddSpinner);
		hdd = getResources().getStringArray(R.array.HDDArray);
		ArrayAdapter<String> dAdapter=new ArrayAdapter<String>(this, R.layout.myspinner, hdd);
		dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		HddSpinner.setAdapter(dAdapter);
		
		// Only records the position; nothing is sent to the device until the confirm button is
		// pressed.
		HddSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				hddSelect = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		
		
		back = (Button)findViewById(R.id.storageBack);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		
		
		
		allOne = (TextView)findViewById(R.id.allOne);
		allTwo = (TextView)findViewById(R.id.allTwo);
		allThree = (TextView)findViewById(R.id.allThree);
		SOne = (TextView)findViewById(R.id.SOne);
		STwo = (TextView)findViewById(R.id.STwo);
		SThree = (TextView)findViewById(R.id.SThree);
		
		formattingSD = (Button)findViewById(R.id.formattingSD);
		formattingSD.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Formatting goes through a confirmation dialog; Cancel does nothing.
				new AlertDialog.Builder(AcStorageManage.this).setTitle(R.string.Dia_title)
				.setMessage(R.string.FormatSDMessage)
				.setPositiveButton(R.string.Okao, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressDialog.show();
						new Thread(new Runnable(){
							@Override
							public void run() {
								
								// A result above zero counts as success; zero or negative shows
								// the failure toast.
								int ret = StreamData.mDvrSettingCore.ClearAllSDCard();
								if(ret > 0){
									handler.sendEmptyMessage(3);
								}else{
									handler.sendEmptyMessage(4);
								}
							}		
						}).start();
						
					}
					}).setNegativeButton(R.string.cancel, null).show();
			}
		});
		
		
		
		
		alarmstorageSure = (Button)findViewById(R.id.alarmstorageSure);
		alarmstoragecancel = (Button)findViewById(R.id.alarmstoragecancel);
		alarmstorageSure.setOnClickListener(this);
		alarmstoragecancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.alarmstorageSure:
			// Saves on a worker thread; the handler closes the screen only when the result is
			// above zero.
			progressDialog.show();
			
			new Thread(new Runnable(){

				@Override
				public void run() {
					Looper.prepare();
					SDCardStorageInfo.Record_Overwrite = hddSelect;
				int ret =	StreamData.mDvrSettingCore.SetSDCardStorageInfo(SDCardStorageInfo);
					if(ret > 0){
						handler.sendEmptyMessage(5);
					}else{
						handler.sendEmptyMessage(6);
					}
				}
				
			}).start();
			break;
		case R.id.alarmstoragecancel:
			finish();
			break;
		default:break;
		
		}
	}
}
