/*
 * Edits the settings of one alarm type on one device channel and writes them back to the device.
 * onCreate takes the starting values from intent extras, and initComponent shows them. Picking
 * another channel runs GetAlarmSetInfo on a worker thread; the handler then copies the result into
 * the fields, the widgets and the intent extras. The confirm button builds a new TAlarmSetInfo
 * from the widgets and those extras, then calls SetAlarmSetInfo on a worker thread. Both worker
 * threads report only through the handler, which closes the progress dialog before acting on the
 * message code.
 */
package com.obviVan.Settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Source.TAlarmSetInfo;
import com.obviVan.R;
import com.obviVan.StreamData;

public class AcAlarmsettingsItem extends Activity implements View.OnClickListener{

	private Spinner spAlamItemChannel,spAlamItemLevel;// 各事件下拉选择
	private int position = -1;// 来自父类的类型ID 1移动侦测 2视频遮挡 3视频丢失
	/**
	 * Alarm level, counted from 1. The level spinner shows entry level-1 and its listener stores
	 * selected+1, so a level of 3 appears as the third entry and picking that entry stores 3
	 * again.
	 */
	private int level = -1;
	private TableRow rowX;
	private Button alarmitemcancel,alarmitemsure;
	private TextView title;
	private int enable,email,SnapEnable,RecordEnable;
	private CheckBox cbEmail,cbEnable,cbSnap,cbRecord;// cbEmail启用邮箱
	private int devicePosition = -1;
	private String[] channelStrings,levelStrings;
	/**
	 * Holds the channel count from the extras only until the spinner labels are built. After that
	 * it holds the 0-based index of the picked channel, which both the read from and the write to
	 * the device use.
	 */
	private int channelNumber;
	private int channelSpinnerArmed = 0;// 如果初始化调用后判定为0
	/**
	 * Set by the channel-pick worker thread and read by the handler for message 3, so it holds the
	 * last channel fetched. When the fetch returns null, message 4 is sent instead and case 3 does
	 * not read it.
	 */
	private TAlarmSetInfo alarmSetInfo;
	private ProgressDialog progressDialog;
	/**
	 * Built on the thread that creates the activity, so its callback runs there and may touch the
	 * views. Codes 1 and 2 report the save result; codes 3 and 4 report the channel fetch.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
	
		public boolean handleMessage(Message msg) {
			// Dismissed before the switch so that every result, success or failure, ends the wait.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			switch (msg.what) {
			case 1:
				Toast.makeText(AcAlarmsettingsItem.this,
						R.string.ethernetSuccess,
						300).show();
				// A successful save closes the screen, while a failed one (case 2) leaves it open
				// so the user can try again.
				AcAlarmsettingsItem.this.finish();
				break;
			case 2:
				Toast.makeText(AcAlarmsettingsItem.this,
						R.string.ethernetFail,
						300).show();
				break;
			case 3:
				enable=alarmSetInfo.enable;
				level= alarmSetInfo.level;
				email=alarmSetInfo.MailEnable;
				SnapEnable=alarmSetInfo.SnapEnable;
				RecordEnable=alarmSetInfo.RecordEnable;
				// the fields this screen does not edit are saved from the extras: they become this channel's
				getIntent().putExtra("AlarmOutEnable", alarmSetInfo.AlarmOutEnable).putExtra("AlarmOutLatch", alarmSetInfo.AlarmOutLatch)
						.putExtra("BeepEnable", alarmSetInfo.BeepEnable).putExtra("FTPEnable", alarmSetInfo.FTPEnable)
						.putExtra("AlarminNormalOpen", alarmSetInfo.AlarminNormalOpen).putExtra("AlarmOutSwitch", alarmSetInfo.AlarmOutSwitch);
				// Moves the level spinner to the fetched level; its listener then stores that same
				// level back into the field.
				spAlamItemLevel.setSelection(level-1,true);
				if(enable==1)
					cbEnable.setChecked(true);
				else
					cbEnable.setChecked(false);
				
				if(email==1)
					cbEmail.setChecked(true);
				else
					cbEmail.setChecked(false);
				
				if(SnapEnable==1)
					cbSnap.setChecked(true);
				else
					cbSnap.setChecked(false);
				
				if(RecordEnable==1)
					cbRecord.setChecked(true);
				else
					cbRecord.setChecked(false);
				break;
			case 4:
				Toast.makeText(AcAlarmsettingsItem.this, R.string.getDataFail, 300).show();
				break;
			}
			return false;
		}
	});
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_alarmsettings_item);
		// getExtras() must return a bundle here, so the caller has to pass extras; any int key
		// that is absent reads as 0.
		position = this.getIntent().getExtras().getInt("position");
		devicePosition = this.getIntent().getExtras().getInt("devicePosition");
		enable= this.getIntent().getExtras().getInt("enable");
		level= this.getIntent().getExtras().getInt("level");
		channelNumber = this.getIntent().getExtras().getInt("channelnum");
		email=this.getIntent().getExtras().getInt("MailEnable");
		SnapEnable=this.getIntent().getExtras().getInt("SnapEnable");
		RecordEnable=this.getIntent().getExtras().getInt("RecordEnable");
		initComponent();
		progressDialog=new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(R.string.wait_list);
	}
	public void initComponent()// 初始化组件
	{
		title = (TextView) findViewById(R.id.itemTitle);
		if (position == 1) {
			title.setText(R.string.alarmMotion);
		} else if (position == 2) {
			title.setText(R.string.alarmVideoshelter);
		} else if (position == 3) {
			title.setText(R.string.alarmVideoLost);
		}
		spAlamItemChannel = (Spinner) findViewById(R.id.spAlamItemChannel);
		spAlamItemLevel = (Spinner) findViewById(R.id.spAlamItemLevel);
		 rowX  = (TableRow) findViewById(R.id.rowX);
		cbEmail = (CheckBox) findViewById(R.id.cbEmail);
		cbEnable = (CheckBox) findViewById(R.id.cbEnable);
		cbSnap= (CheckBox) findViewById(R.id.cbSnap);
		cbRecord= (CheckBox) findViewById(R.id.cbRecord);
		// One label per channel, numbered from 1: a channelnum of 4 gives "CH 1" through "CH 4".
		channelStrings = new String[channelNumber];// 通道下拉选择
		for (int i = 0; i < channelStrings.length; i++) {
			channelStrings[i] = new String("CH " + (i + 1));
		}
		ArrayAdapter<String> channelAdapter = new ArrayAdapter<String>(this,
				R.layout.myspinner, channelStrings);
		channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spAlamItemChannel.setAdapter(channelAdapter);
		spAlamItemChannel.setSelection(0);
		channelNumber = 0;// the values shown are channel 0's until a pick
		
		levelStrings = getResources().getStringArray(R.array.levelArray);
		ArrayAdapter<String> levelAdapter = new ArrayAdapter<String>(this,
				R.layout.myspinner, levelStrings);
		levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spAlamItemLevel.setAdapter(levelAdapter);
		spAlamItemLevel.setSelection(level-1);
		if (position == 3)// 视频丢失则把通道隐藏
		{
			rowX.setVisibility(View.GONE);
		}
		if(enable==1)
			cbEnable.setChecked(true);
		else
			cbEnable.setChecked(false);
		
		if(email==1)
			cbEmail.setChecked(true);
		else
			cbEmail.setChecked(false);
		
		if(SnapEnable==1)
			cbSnap.setChecked(true);
		else
			cbSnap.setChecked(false);
		
		if(RecordEnable==1)
			cbRecord.setChecked(true);
		else
			cbRecord.setChecked(false);
		// Fires once when the spinner is first laid out. That call finds channelSpinnerArmed at 0,
		// so it only arms the flag and skips the fetch, because the values for channel 0 came from
		// the extras. Later picks show the progress dialog and fetch the picked channel's
		// settings.
		spAlamItemChannel
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							final int selected, long arg3) {
						channelNumber = selected;
						if (progressDialog != null && channelSpinnerArmed != 0) {
							progressDialog.show();
							new Thread(new Runnable() {
								
								public void run() {
									// Runs off the main thread: selected chooses the channel and
									// position the alarm type, and the outcome reaches the UI only
									// through message 3 or 4.
									alarmSetInfo = StreamData.mDvrSettingCore
											.GetAlarmSetInfo(selected, position);
									if (alarmSetInfo != null)
										handler.sendEmptyMessage(3);
									else
										handler.sendEmptyMessage(4);
								}
							}).start();
						} else
							channelSpinnerArmed = 1;
						
					}
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				});
		spAlamItemLevel
				 .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> parent, View view,
									final int selected, long arg3) {
								level= selected+1;
								
							}
		
							public void onNothingSelected(AdapterView<?> arg0) {
								
							}
						});
		
		alarmitemcancel=(Button) findViewById(R.id.alarmitemcancel);
		alarmitemsure=(Button)findViewById(R.id.alarmitemsure);
		alarmitemsure.setOnClickListener(this);
		alarmitemcancel.setOnClickListener(this);
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarmitemsure:
			// A local object that shadows the alarmSetInfo field. It is final so the worker thread
			// can use it, and the field keeps the last fetched values.
			final TAlarmSetInfo alarmSetInfo=new TAlarmSetInfo();
			alarmSetInfo.level=level;
			if(cbEnable.isChecked())
				alarmSetInfo.enable=1;
			else
				alarmSetInfo.enable=0;
			if(cbEmail.isChecked())
				alarmSetInfo.MailEnable=1;
			else
				alarmSetInfo.MailEnable=0;
			if(cbSnap.isChecked())
				alarmSetInfo.SnapEnable=1;
			else
				alarmSetInfo.SnapEnable=0;
			if(cbRecord.isChecked())
				alarmSetInfo.RecordEnable=1;
			else
				alarmSetInfo.RecordEnable=0;
			// The picked 0-based index, or 0 if no channel has been picked since the screen
			// opened.
			alarmSetInfo.channelnum=channelNumber;
			// Fields this screen does not edit are copied unchanged from the intent extras, so the
			// device keeps the values the caller passed in, or those of the channel picked since.
			alarmSetInfo.AlarmOutEnable=this.getIntent().getExtras().getInt("AlarmOutEnable");
			alarmSetInfo.AlarmOutLatch= this.getIntent().getExtras().getInt("AlarmOutLatch");
			alarmSetInfo.BeepEnable=this.getIntent().getExtras().getInt("BeepEnable");
			alarmSetInfo.FTPEnable=this.getIntent().getExtras().getInt("FTPEnable");
			alarmSetInfo.AlarminNormalOpen=this.getIntent().getExtras().getInt("AlarminNormalOpen");
			alarmSetInfo.AlarmOutSwitch=this.getIntent().getExtras().getInt("AlarmOutSwitch");
			
			System.out.println(cbEmail.isChecked()+"启用"+cbEmail.isChecked()+"邮箱");
			
			progressDialog.show();
			new Thread(new Runnable() {
				
				public void run() {
					Looper.prepare();
					// Any ret above 0 counts as success and closes the screen through message 1; 0
					// or below sends message 2.
					int ret=StreamData.mDvrSettingCore.SetAlarmSetInfo(channelNumber, position,alarmSetInfo);
					System.out.println(ret+"结果..................................");
					if(ret>0){
						handler.sendEmptyMessage(1);
					}
					else
						handler.sendEmptyMessage(2);
				}
			}).start();
			break;
		case R.id.alarmitemcancel:
			this.finish();
			break;
		}
	}
		

}
