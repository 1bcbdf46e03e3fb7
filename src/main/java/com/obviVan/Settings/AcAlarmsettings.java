/*
 * Shows a menu of alarm settings for the device passed in the intent, fetches the chosen settings
 * on a background thread and opens the screen that edits them. Each row click shows a progress
 * dialog and starts a thread that calls the DvrSettingCore shared through StreamData. The thread
 * stores the result in a field of this activity, then posts a message code to the handler. The
 * handler runs on the main thread, closes the dialog and copies the stored fields into intent
 * extras before starting the next activity, or shows a failure toast. Because the fields are
 * written on worker threads and read in the handler, each worker sets its field before it posts.
 */
package com.obviVan.Settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Player.Core.DvrSettingCore;
import com.Player.Source.TAlarmSetInfo;
import com.Player.Source.TNetEMailInfo;
import com.Player.Source.TStorageSnapInfo;
import com.Player.Source.TStorageSnapItemInfo;
import com.obviVan.Device.DeviceInfo;
import com.obviVan.R;
import com.obviVan.StreamData;

public class AcAlarmsettings extends Activity implements View.OnClickListener {
@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_alarmsettings);
		// The device info is only used when no shared core exists yet; its port string is parsed
		// with Integer.valueOf, so a non-numeric port throws here.
		info = (DeviceInfo) this.getIntent().getSerializableExtra("info");//获取传入的数据
		// The core is created once and kept in StreamData, so if another screen already made one
		// it is reused for whatever device it was set up with.
		if(StreamData.mDvrSettingCore==null){
			StreamData.mDvrSettingCore = new DvrSettingCore(this,StreamData.StreamParserType);
			StreamData.mDvrSettingCore.InitParam(info.getSe(),
					Integer.valueOf(info.getPt()), info.getUn(), info
							.getPw(), 0);
		}
		initComponent();
		// The dialog cannot be cancelled and is dismissed only in the handler, so it stays up
		// until a worker posts a message.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(R.string.wait_list);
	}

	//***************************************用户参数初始化***************************************//
	private Button cancel;
	private Button sure;
	private ProgressDialog progressDialog;
	private LinearLayout row1,row2,row3,row4,
	 row5,row6,row7,row8;

	/**
	 * Shared by the snapshot fetch (row4) and the record fetch (row6); whichever ran last
	 * overwrites it.
	 */
	private TStorageSnapInfo storageSnapInfo;
	private TNetEMailInfo netEmailInfo;
	private TAlarmSetInfo alarmSetInfo;
	private DeviceInfo info;
	//*************************************参数区域结束*****************************************//
	
	//*******************************************handle********************//
	@SuppressWarnings("deprecation")
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				// Dismissed before the switch so success and failure both close the dialog.
				if(progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				// Codes: 1 is alarm set info with arg1 holding the requested position, 2 is any
				// failed fetch, 3 is email info, 4 is snapshot storage info, 5 is record storage
				// info.
				switch(msg.what)
				{
				case 1:
					// arg1 4 comes from row7 and 5 from row8; rows 1 to 3 send 1 to 3 and fall to
					// the last branch.
					if(msg.arg1==4)
					{
						System.out.println(alarmSetInfo.AlarmOutEnable+"+:::+"+
								alarmSetInfo.AlarmOutLatch+"+:::+"+
								alarmSetInfo.MailEnable+"+:::+"+
								alarmSetInfo.channelnum);
						// The input screen gets the same extras as the other two branches except
						// AlarmOutSwitch.
						Intent intent = new Intent(AcAlarmsettings.this,AcAlarmInput.class);
						intent.putExtra("enable", alarmSetInfo.enable);					
						intent.putExtra("level", alarmSetInfo.level);					
						intent.putExtra("MailEnable", alarmSetInfo.MailEnable);		
						intent.putExtra("channelnum", alarmSetInfo.channelnum);	
						intent.putExtra("RecordEnable", alarmSetInfo.RecordEnable);
						intent.putExtra("SnapEnable", alarmSetInfo.SnapEnable);	
						intent.putExtra("AlarmOutEnable", alarmSetInfo.AlarmOutEnable);
						intent.putExtra("AlarmOutLatch", alarmSetInfo.AlarmOutLatch);	
						intent.putExtra("BeepEnable", alarmSetInfo.BeepEnable);
						intent.putExtra("FTPEnable", alarmSetInfo.FTPEnable);
						intent.putExtra("AlarminNormalOpen", alarmSetInfo.AlarminNormalOpen);	
						startActivity(intent);
					}else if(msg.arg1==5)
					{
						System.out.println(alarmSetInfo.AlarmOutSwitch+"+:::+"+
								alarmSetInfo.AlarmOutLatch+"+:::+"+
								alarmSetInfo.MailEnable+"+:::+"+
								alarmSetInfo.channelnum);
						// The output screen gets the full set including AlarmOutSwitch but no
						// position.
						Intent intent = new Intent(AcAlarmsettings.this,AcAlarmOutput.class);
						intent.putExtra("enable", alarmSetInfo.enable);					
						intent.putExtra("level", alarmSetInfo.level);					
						intent.putExtra("MailEnable", alarmSetInfo.MailEnable);		
						intent.putExtra("channelnum", alarmSetInfo.channelnum);	
						intent.putExtra("RecordEnable", alarmSetInfo.RecordEnable);
						intent.putExtra("SnapEnable", alarmSetInfo.SnapEnable);	
						intent.putExtra("AlarmOutEnable", alarmSetInfo.AlarmOutEnable);
						intent.putExtra("AlarmOutLatch", alarmSetInfo.AlarmOutLatch);	
						intent.putExtra("BeepEnable", alarmSetInfo.BeepEnable);
						intent.putExtra("FTPEnable", alarmSetInfo.FTPEnable);
						intent.putExtra("AlarminNormalOpen", alarmSetInfo.AlarminNormalOpen);	
						intent.putExtra("AlarmOutSwitch", alarmSetInfo.AlarmOutSwitch);
						startActivity(intent);
					}
					else
					{
					System.out.println(alarmSetInfo.enable+"+:::+"+
										alarmSetInfo.level+"+:::+"+
										alarmSetInfo.MailEnable+"+:::+"+
										alarmSetInfo.channelnum);
					Intent intent = new Intent(AcAlarmsettings.this,AcAlarmsettingsItem.class);
					intent.putExtra("enable", alarmSetInfo.enable);					
					intent.putExtra("level", alarmSetInfo.level);					
					intent.putExtra("MailEnable", alarmSetInfo.MailEnable);		
					intent.putExtra("channelnum", alarmSetInfo.channelnum);	
					intent.putExtra("RecordEnable", alarmSetInfo.RecordEnable);
					intent.putExtra("SnapEnable", alarmSetInfo.SnapEnable);	
					intent.putExtra("AlarmOutEnable", alarmSetInfo.AlarmOutEnable);
					intent.putExtra("AlarmOutLatch", alarmSetInfo.AlarmOutLatch);	
					intent.putExtra("BeepEnable", alarmSetInfo.BeepEnable);
					intent.putExtra("FTPEnable", alarmSetInfo.FTPEnable);
					intent.putExtra("AlarminNormalOpen", alarmSetInfo.AlarminNormalOpen);	
					intent.putExtra("AlarmOutSwitch", alarmSetInfo.AlarmOutSwitch);
					// Only this screen is told which position (1, 2 or 3) the data was fetched
					// for.
					intent.putExtra("position", msg.arg1);
					startActivity(intent);
					}
					break;
				case 2:
						// Reached for a null result from the core or a missing core.
						Toast.makeText(AcAlarmsettings.this, R.string.getDataFail, 300).show();
					break;
					
				case 3:	
					System.out.println(netEmailInfo.mailservername+"+:::+"+
										netEmailInfo.username+"+:::+"+
										netEmailInfo.receivermail+"+::+"+
										netEmailInfo.sendermail);
					Intent intent = new Intent(AcAlarmsettings.this,AcAlarmEmailSetting.class);
					// Every field of the email info, password included, is passed as an extra; the
					// extra names must match the keys the email screen reads.
					intent.putExtra("mailservername", netEmailInfo.mailservername);					
					intent.putExtra("password", netEmailInfo.password);					
					intent.putExtra("username", netEmailInfo.username);		
					intent.putExtra("anonymity", netEmailInfo.anonymity);	
					intent.putExtra("port", netEmailInfo.port);
					intent.putExtra("receivermail", netEmailInfo.receivermail);	
					intent.putExtra("receivermail_1", netEmailInfo.receivermail_1);
					intent.putExtra("receivermail_2", netEmailInfo.receivermail_2);
					intent.putExtra("receivermail_3", netEmailInfo.receivermail_3);
					intent.putExtra("receivermail_4", netEmailInfo.receivermail_4);
					intent.putExtra("sendermail", netEmailInfo.sendermail);		
					intent.putExtra("tittle", netEmailInfo.tittle);
					intent.putExtra("schedule_time1", netEmailInfo.schedule_time1);
					intent.putExtra("schedule_time2", netEmailInfo.schedule_time2);	
					intent.putExtra("use_ssl", netEmailInfo.use_ssl);
					intent.putExtra("enable", netEmailInfo.enable);
					startActivity(intent);
					break;
					
				case 4:
					System.out.println(storageSnapInfo.channelnum+"+:::+"+
										storageSnapInfo.snapmode+"+:::+"+
										storageSnapInfo.presnap+"+:::+"+
										storageSnapInfo.recordmode+"+::+"+
										storageSnapInfo.prerecord+"+::+"+
										storageSnapInfo.recordtime);
					Intent pictureIntent = new Intent(AcAlarmsettings.this,AcAlarmsettingsPicture.class);
					pictureIntent.putExtra("channelnum", storageSnapInfo.channelnum);					
					pictureIntent.putExtra("snapmode", storageSnapInfo.snapmode);					
					pictureIntent.putExtra("presnap", storageSnapInfo.presnap);		
					pictureIntent.putExtra("recordmode", storageSnapInfo.recordmode);	
					pictureIntent.putExtra("prerecord", storageSnapInfo.prerecord);
					pictureIntent.putExtra("recordtime", storageSnapInfo.recordtime);	
					// The schedule grid goes through the static StreamData array, not the intent;
					// the bounds come from the fetched array, so StreamData's array must be at
					// least as large in each dimension, or the exception is caught below and the
					// screen never opens.
					for(int i=0;i<storageSnapInfo.m_StorageSnapItem.length;i++)
					{
						for(int j=0;j<storageSnapInfo.m_StorageSnapItem[i].length;j++)
						{
							// A new item per cell means StreamData holds its own item objects
							// rather than the ones inside storageSnapInfo.
							TStorageSnapItemInfo item = new TStorageSnapItemInfo();
							item.starttime=storageSnapInfo.m_StorageSnapItem[i][j].starttime;
							item.endtime = storageSnapInfo.m_StorageSnapItem[i][j].endtime;
							item.bnormal =storageSnapInfo.m_StorageSnapItem[i][j].bnormal;
							item.bdetech = storageSnapInfo.m_StorageSnapItem[i][j].bdetech;
							item.balarm = storageSnapInfo.m_StorageSnapItem[i][j].balarm;
							System.out.println("第"+i+"行"+j+"列开始时间："+storageSnapInfo.m_StorageSnapItem[i][j].starttime
									+"结束时间:"+storageSnapInfo.m_StorageSnapItem[i][j].endtime+"普通："+storageSnapInfo.m_StorageSnapItem[i][j].bnormal
									+"检测"+storageSnapInfo.m_StorageSnapItem[i][j].bdetech+"报警"+storageSnapInfo.m_StorageSnapItem[i][j].balarm);
							StreamData.m_StorageSnapItem[i][j]=item;
						}
					}
						startActivity(pictureIntent);
					break;
					
				case 5:
					System.out.println(storageSnapInfo.channelnum+"+:::+"+
							storageSnapInfo.snapmode+"+:::+"+
							storageSnapInfo.presnap+"+:::+"+
							storageSnapInfo.recordmode+"+::+"+
							storageSnapInfo.prerecord+"+::+"+
							storageSnapInfo.recordtime);
					Intent videoIntent = new Intent(AcAlarmsettings.this,AcAlarmsettingsVideo.class);
					videoIntent.putExtra("channelnum", storageSnapInfo.channelnum);					
					videoIntent.putExtra("snapmode", storageSnapInfo.snapmode);					
					videoIntent.putExtra("presnap", storageSnapInfo.presnap);		
					videoIntent.putExtra("recordmode", storageSnapInfo.recordmode);	
					videoIntent.putExtra("prerecord", storageSnapInfo.prerecord);
					videoIntent.putExtra("recordtime", storageSnapInfo.recordtime);	
					// Fixed bounds rather than array lengths: the fetched grid must have at least
					// 7 rows of at least 4 items, otherwise the throw is caught below and
					// startActivity is skipped.
					for(int i=0;i<7;i++)
					{
						for(int j=0;j<4;j++)
						{
							TStorageSnapItemInfo item = new TStorageSnapItemInfo();
							item.starttime=storageSnapInfo.m_StorageSnapItem[i][j].starttime;
							item.endtime = storageSnapInfo.m_StorageSnapItem[i][j].endtime;
							item.bnormal =storageSnapInfo.m_StorageSnapItem[i][j].bnormal;
							item.bdetech = storageSnapInfo.m_StorageSnapItem[i][j].bdetech;
							item.balarm = storageSnapInfo.m_StorageSnapItem[i][j].balarm;
							System.out.println("第"+i+"行"+j+"列开始时间："+storageSnapInfo.m_StorageSnapItem[i][j].starttime
									+"结束时间:"+storageSnapInfo.m_StorageSnapItem[i][j].endtime+"普通："+storageSnapInfo.m_StorageSnapItem[i][j].bnormal
									+"检测"+storageSnapInfo.m_StorageSnapItem[i][j].bdetech+"报警"+storageSnapInfo.m_StorageSnapItem[i][j].balarm);
							StreamData.m_StorageSnapItem[i][j]=item;
						}
					}
						startActivity(videoIntent);
					break;
				}
			} catch (Exception e) {
				// One catch covers the whole switch, so any failure after the dismiss leaves no
				// screen opened and only a stack trace.
				e.printStackTrace();
			}
			
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// here.
			return false;
		}
	});
	//******************************************handle end******************************************//
	public void initComponent(){
		row1 = (LinearLayout) findViewById(R.id.row1);
		row2 = (LinearLayout) findViewById(R.id.row2);
		row3 = (LinearLayout) findViewById(R.id.row3);
		row4 = (LinearLayout) findViewById(R.id.row4);
		row5 = (LinearLayout) findViewById(R.id.row5);
		row6 = (LinearLayout) findViewById(R.id.row6);
		row7 = (LinearLayout) findViewById(R.id.row7);
		row8 = (LinearLayout) findViewById(R.id.row8);
		row1.setOnClickListener(this);
		row2.setOnClickListener(this);
		row3.setOnClickListener(this);
		row4.setOnClickListener(this);
		row5.setOnClickListener(this);
		row6.setOnClickListener(this);
		row7.setOnClickListener(this);
		row8.setOnClickListener(this);
		sure = (Button) findViewById(R.id.alarmsure);
		cancel = (Button) findViewById(R.id.alarmcancel);
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		// Rows 1, 2, 3, 7 and 8 go through getAlarmMessage with positions 1 to 5; rows 4, 5 and 6
		// fetch their own info inline.
		switch(v.getId()){
		case R.id.row1:
			getAlarmMessage(1);
			break;
		case R.id.row2:
			getAlarmMessage(2);
			break;
		case R.id.row3:
			getAlarmMessage(3);
			break;
		case R.id.row7:
			getAlarmMessage(4);
			break;
			
		case R.id.row8:
			getAlarmMessage(5);
			break;
		case R.id.row4:
			progressDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Always asks for channel 0.
					storageSnapInfo = StreamData.mDvrSettingCore.GetStorSnapInfo(0);
					if (storageSnapInfo != null) {
						handler.sendEmptyMessage(4);
					}else {
						handler.sendEmptyMessage(2);
					}
				}
			}).start();
			break;
		case R.id.row6:
			progressDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Record info lands in the same storageSnapInfo field; code 5 makes the
					// handler open the video screen instead of the picture screen.
					storageSnapInfo = StreamData.mDvrSettingCore.GetStorRecordInfo(0);
					if (storageSnapInfo != null) {
						handler.sendEmptyMessage(5);
					}else {
						handler.sendEmptyMessage(2);
					}
				}
			}).start();
			break;
		case R.id.row5:
			progressDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Looper.prepare can run only once per thread; each click starts a new thread,
					// so it is never called twice on the same one.
					Looper.prepare();
					// Without a core nothing is fetched and the failure code is posted so the
					// dialog still closes.
					if(StreamData.mDvrSettingCore!=null)
					{
						netEmailInfo = StreamData.mDvrSettingCore.GetNetEMailInfo();
						if (netEmailInfo != null) {
							handler.sendEmptyMessage(3);
							
						} else {
							handler.sendEmptyMessage(2);
						}
					}else{
				
						handler.sendEmptyMessage(2);
					}
				}
			}).start();	
			break;
		case R.id.alarmsure:
			// Confirm and cancel both just close the screen; neither sends anything to the device
			// from here.
			finish();
			break;
		case R.id.alarmcancel:
			finish();
			break;
		}
	}
	 /**
	  * Fetches alarm set info for channel 0 and the given position on a new thread, then posts
	  * code 1 with the position in arg1 so the handler can pick the screen: 4 opens the input
	  * screen, 5 the output screen, any other value the item screen with the position as an extra.
	  * The parameter is final so the anonymous Runnable can read it; a null result or a missing
	  * core posts code 2 instead.
	  */
	 public void getAlarmMessage(final int position ){
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				if(StreamData.mDvrSettingCore!=null)
					{
					System.out.println("getdata");
						alarmSetInfo = StreamData.mDvrSettingCore.GetAlarmSetInfo(0, position);
						if (alarmSetInfo != null) {
							// obtainMessage takes a message from the pool already targeted at this
							// handler, and only what and arg1 are filled in.
							Message msg = handler.obtainMessage();
							msg.arg1 = position;
							msg.what=1;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
					else{
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
}
