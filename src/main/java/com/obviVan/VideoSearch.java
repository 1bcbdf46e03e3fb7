/*
 * Lets the user pick a device, channel, record type, day and time window, then asks the device for
 * recorded video files and lists them for playback. onCreate builds the views through InitView.
 * Choosing a device copies its connection settings into public fields, and the date and time
 * pickers write into StartTime and EndTime. Search checks the window, shows a modal progress
 * dialog and runs SearchVideoFile on a worker thread, which fills recordVideoArray and fileCount
 * and posts VIDEO_OK or VIDEO_ERROR to mHandler, which rebuilds the list on the main thread.
 * Tapping a row copies that file and the connection fields into StreamData.VODPlayInfo and opens
 * VodPreview.
 */
package com.obviVan;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;
import com.RalroVio.FileInfoSearchRet;
import com.stream.AllStreamParser;
import com.obviVan.Device.DeviceInfo;
import com.obviVan.Device.SaveRecord;

import java.util.Calendar;
import java.util.Date;

/**
 * The activity is its own click and row listener: onClick dispatches on the view id, and
 * onItemClick starts playback of the tapped file.
 */
public class VideoSearch extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener{
	/**
	 * Identifier passed to Prepare on every search; onCreate fills it, so it is never null once
	 * the activity is created.
	 */
	private String imsi = "";	
	/**
	 * Reset to empty at the start of each search and set to the package name only on the NAT paths
	 * in SearchVideoFile.
	 */
	public String CompanyIdentity ="";
	private ListView lvResult;
	private Button btnDate, btnStart, btnEnd, btnSearch, back, mVisibility;
	private Spinner spChannel, spDevice, spVideoType;
	private TextView tvCount;
	private String owspDate;
	private Context mContext;
	private LinearLayout layoutSearchSettings;
	/**
	 * Written by the worker thread in SearchVideoFile, then read on the main thread by the handler
	 * and by onItemClick.
	 */
	private FileInfoSearchRet[] recordVideoArray;
	private SearchAdapter searchAdapter = null;
	/**
	 * Number of entries actually read into recordVideoArray by the last search; it is 0 after a
	 * failed one.
	 */
	private int fileCount;
	public static final int OWSP = 0;
	public static final int ZSLB = 1;
	public static final int HBGK = 2;
	public static final int RMSX = 3;
	/**
	 * HZXM is the parser type used for a direct connection; the other constants here are not read
	 * in this class.
	 */
	public static final int HZXM = 4;
	public static final int ZHAL = 5;
	public static final int ZSXW = 6;
	private String[] videotype;
	private Resources res;
	private AllStreamParser StreamParser = null;
	/**
	 * The connection fields stay at these defaults until a device is chosen in spDevice, so
	 * Address is null if no device was ever selected.
	 */
	public String Address = null;
	public int Port = 0;
	public String Username = null;
	public String Password = null;
	public int Channel = 0;
	/**
	 * StartTime and EndTime always share one day, set by InitView or DateCallBack, and differ only
	 * in their hour, minute and second.
	 */
	public Date_Time StartTime = new Date_Time();
	public Date_Time EndTime = new Date_Time();
	/**
	 * Default 3 matches spinner position 0 under the position + 3 mapping in setSpinners.
	 */
	public int VideoRecordType = 3;
	/**
	 * PDLOADING is the id of the managed progress dialog; VIDEO_OK and VIDEO_ERROR are the codes
	 * the worker sends to mHandler.
	 */
	private static final int PDLOADING = 1;
	private static final int VIDEO_OK = 2;
	private static final int VIDEO_ERROR = 3;
	/**
	 * oldrecord and oldselectindex remember the last chosen device and its list position for the
	 * back button.
	 */
	DeviceInfo oldrecord = new DeviceInfo();
	int oldselectindex = 0;
	private Handler mHandler;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		// The activity is locked to portrait, so a rotation does not restart it while a search is
		// running.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.search);
		this.res = getResources();
	    // Must be loaded before InitView, because setSpinners builds the type adapter from this
	    // array.
	    this.videotype = res.getStringArray(R.array.video_array);
        mContext=VideoSearch.this;
		InitView();
		// use the SIM subscriber id, else the device id, else a fixed fallback
		TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getSubscriberId returns null when no SIM is present, which is why the device id and then
		// a fixed string are tried.
		imsi = mTelephonyMgr.getSubscriberId();
		if (imsi == null) {
			imsi = mTelephonyMgr.getDeviceId();
			if (imsi == null) {
				imsi = "000000000000";
			}

		}
		Log.e("imsi", "imsi is " + imsi);
		
	}
	
	public void InitView()
	{
		setSpinners();
		
		tvCount = (TextView) this.findViewById(R.id.tvCount);
		tvCount.setText(String.valueOf(0));
		
		btnSearch = (Button) this.findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);
		
		layoutSearchSettings = (LinearLayout) this.findViewById(R.id.layout_searchsettings);
		
		mVisibility = (Button) this.findViewById(R.id.searchSettingsVisibility);
		mVisibility.setOnClickListener(this);
		
		lvResult = (ListView) this.findViewById(R.id.lvResult);
		lvResult.setOnItemClickListener(this);
		
		btnDate = (Button) this.findViewById(R.id.btnDate);
		btnDate.setOnClickListener(this);
		
		btnStart = (Button) this.findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);
		
		btnEnd = (Button) this.findViewById(R.id.btnEnd);
		btnEnd.setOnClickListener(this);
		
		back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.MONTH is zero-based, hence +1; the date text is not zero-padded.
		owspDate = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH)+1) + "-" + c.get(Calendar.DAY_OF_MONTH);
		StartTime.year = (short) c.get(Calendar.YEAR);
		StartTime.month = (short) (c.get(Calendar.MONTH) + 1);
		StartTime.day = (byte) c.get(Calendar.DATE);
		StartTime.hour = 0;
		StartTime.minute = 0;
		StartTime.second = 0;

		EndTime.year = (short) c.get(Calendar.YEAR);
		EndTime.month = (short) (c.get(Calendar.MONTH) + 1);
		EndTime.day = (byte) c.get(Calendar.DATE);
		// By default the window runs from midnight today until the moment the screen opened.
		EndTime.hour = (byte) c.get(Calendar.HOUR_OF_DAY);
		EndTime.minute = (byte) c.get(Calendar.MINUTE);
		EndTime.second = (byte) c.get(Calendar.SECOND);

		btnDate.setText(owspDate);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		
		// Two-digit padding of the end time: 9:05 becomes "09:05", and 14:30 stays "14:30".
		if(hour > 9){
			if(minute > 9){
				btnEnd.setText(hour+":"+minute);
			}else{
				btnEnd.setText(hour+":0"+minute);
			}
		}else{
			if(minute > 9){
				btnEnd.setText("0"+hour + ":" +minute);
			}else{
				btnEnd.setText("0"+hour + ":0" + minute);
			}
		}
		
		btnStart.setText("00:00");
		
		// Created on the main thread during onCreate, so the handler runs its messages on the main
		// looper, where views may be changed.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// VIDEO_OK and VIDEO_ERROR are posted from the worker thread; views are
				// touched only here on the main thread.
				if(VIDEO_OK == msg.what){
					searchAdapter = new SearchAdapter(VideoSearch.this,recordVideoArray);
					lvResult.setAdapter(searchAdapter);
					// After a successful search the settings panel is folded away so the result
					// list has the screen.
					layoutSearchSettings.setVisibility(View.GONE);
					mVisibility.setText(R.string.searchShow);
					dismissDialog(PDLOADING);
				}else if(VIDEO_ERROR == msg.what){
					dismissDialog(PDLOADING);
					recordVideoArray=new FileInfoSearchRet[0];
					searchAdapter = new SearchAdapter(VideoSearch.this,recordVideoArray);
					lvResult.setAdapter(searchAdapter);
					Toast.makeText(mContext, R.string.error_video, Toast.LENGTH_SHORT).show();
				}
				// Runs for every message; a failed search leaves fileCount at 0, so after an error
				// the count shows 0.
				tvCount.setText(String.valueOf(getFileCount()));
				super.handleMessage(msg);
			}
			
		};
	}
	
	// set up the video type, channel and device spinners
    private void setSpinners() 
    {
    	// video type spinner
		spVideoType = (Spinner) this.findViewById(R.id.spVideoType);
		ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, this.videotype);
		dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spVideoType.setAdapter(dAdapter);
		spVideoType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
			{
				Spinner spinner = (Spinner) adapterView;
				// Maps the spinner position to the record type code the device expects: position 0
				// gives 3, position 2 gives 5.
				VideoRecordType = (byte)(spinner.getSelectedItemPosition()+3);
			}
			public void onNothingSelected(AdapterView<?> arg0)
			{	
			}
		});
		// Sets the default in the field directly rather than waiting for the listener, so a search
		// before any selection event still uses type 3.
		spVideoType.setSelection(0);
		VideoRecordType=3;
		// channel spinner
		spChannel = (Spinner) this.findViewById(R.id.spChannel);
		spChannel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
			{
				Channel = position;
			}
			public void onNothingSelected(AdapterView<?> arg0) 
			{	
			}
		});
		// device spinner
		spDevice = (Spinner) this.findViewById(R.id.spDevice);
		final ArrayAdapter<String> adapter= new ArrayAdapter<String>(this, R.layout.myspinner);				
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // With no saved devices the device spinner gets no adapter, and the connection fields keep
        // their defaults.
        if(StreamData.DeviceList.size() > 0)
        {
        	int end=StreamData.DeviceList.size();
        	for(int i=0; i < end; i++)
        	{
        		DeviceInfo record=StreamData.DeviceList.get(i);
        		adapter.add(record.getSn());
        	}
        	
        	spDevice.setAdapter(adapter);
        	spDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        	{
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
                {
    				DeviceInfo record = StreamData.DeviceList.get(position);
    				oldrecord=record;
    				oldselectindex=position;
                    Address = record.getSe();
                    try
                    {
                    	// A port that is not a number falls back to 80.
                    	Port=Integer.parseInt(record.getPt());
                    }
                    catch(Exception ex)
                    {
                    	Port=80; 
                    } 
                    Username = record.getUn();
                    Password = record.getPw();                                      
                    // fill the channel spinner for the selected device
                    final ArrayAdapter<String> adapterChannel= new ArrayAdapter<String>(mContext, R.layout.myspinner);				
                    adapterChannel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // getMC gives the device's channel count; for "12" the labels run CH01 to
                    // CH12, padded to two digits, and Channel takes the zero-based position.
                    int end=Integer.parseInt(record.getMC());
                	for(int i=0; i < end; i++)
                	{
                		if( (i + 1) > 9)
                			adapterChannel.add(getString(R.string.channel_CH) + (i+1));
                		else
                			adapterChannel.add(getString(R.string.channel_CH) + "0" + (i+1));
                	}                
                	spChannel.setAdapter(adapterChannel);                     
                }
                public void onNothingSelected(AdapterView<?> arg0) 
                {	
                }
        	});
        }
    }	
    
    /**
     * Compares only hours and minutes converted to minutes of the day, e.g. 08:30 is 510 and 09:00
     * is 540, so it passes; an equal start and end fails. The day is not compared because both
     * ends share one date.
     */
    private boolean CheckTime(){
    	int intStartHour = StartTime.hour;
    	int intStartMinute = StartTime.minute;
    	int intEndHour = EndTime.hour;
    	int intEndMinute = EndTime.minute;
    	int startTime = intStartHour * 60 + intStartMinute;
    	int endTime = intEndHour * 60 + intEndMinute;
    	if(startTime < endTime){
    		return true;
    	}else{
    		return false;
    	}
    }
	public void onClick(View v){
		switch(v.getId()){
			case R.id.back:
				// Moves the last chosen device to the front of the list, so it comes first next
				// time; with index 0 it is already first and nothing changes.
				if(oldselectindex !=0)
				{
				StreamData.DeviceList.remove(oldselectindex);
				StreamData.DeviceList.add(0,oldrecord);
				// The list is written back to the XML file only when no server device list is
				// loaded.
				if(StreamData.ServerDeviceList.size() == 0)
					SaveRecord.saveRecordXml(StreamData.DeviceXmlname, StreamData.DeviceList);
				}
				finish();
				break;
			case R.id.btnSearch:
				// Clears the shown count before the new search; the handler sets the real value
				// when the worker finishes.
				tvCount.setText(String.valueOf(0));
				Search();
				break;
			case R.id.searchSettingsVisibility:
				// The panel state is read from the button's current text, so the two label strings
				// must differ.
				if(mVisibility.getText().toString().equals(getString(R.string.searchShow))){
					layoutSearchSettings.setVisibility(View.VISIBLE);
					mVisibility.setText(R.string.searchHide);
				}else{
					layoutSearchSettings.setVisibility(View.GONE);
					mVisibility.setText(R.string.searchShow);
				}
				break;
			case R.id.btnDate:
				ShowDateDialog();
				break;
			case R.id.btnStart:
				ShowTimeDialog(btnStart);
				break;
			case R.id.btnEnd:
				ShowTimeDialog(btnEnd);
				break;
		}
	}
	
	public void ShowTimeDialog(Button caller){
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// The picker opens at the current time, not at the last chosen value, in 24-hour mode.
		TimePickerDialog dialog = new TimePickerDialog(mContext, new TimeCallBack(caller), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		dialog.show();
	}
	public class TimeCallBack implements TimePickerDialog.OnTimeSetListener{
		private Button caller;
		public TimeCallBack(Button caller){
			this.caller = caller;
		}
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Compared by reference to tell which button opened the dialog; any other caller is
			// treated as the end time.
			if(caller == btnStart){
				StartTime.hour = (byte) hourOfDay;
				StartTime.minute = (byte) minute;
				StartTime.second = 0;
				Log.d("startHour", "startHour is"+StartTime.hour);
			}else{
				EndTime.hour = (byte) hourOfDay;
				EndTime.minute = (byte) minute;
				EndTime.second = 0;
			}
			// Same two-digit formatting as InitView, e.g. 7 and 5 give "07:05".
			if(hourOfDay >9){
				if(minute > 9){
					caller.setText(hourOfDay + ":" + minute);
				}else{
					caller.setText(hourOfDay + ":0" + minute);
				}
			}else{
				if(minute > 9){
					caller.setText("0"+hourOfDay + ":" + minute);
				}else{
					caller.setText("0"+hourOfDay + ":0" + minute);
				}
			}
		}
	}
    // show the date picker dialog
	public void ShowDateDialog(){
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DatePickerDialog takes a zero-based month, matching Calendar.MONTH without adjustment.
		DatePickerDialog dialog = new DatePickerDialog(mContext, new DateCallBack(), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		dialog.show();
	}
	
	// applies the picked date to both the start and end time
	public class DateCallBack implements DatePickerDialog.OnDateSetListener
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			// monthOfYear is zero-based, so the text and the stored month add 1; the chosen hours
			// and minutes stay unchanged.
			final String s = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
			StartTime.year = (short) year;
			StartTime.month = (short) (monthOfYear + 1);
			StartTime.day = (byte) dayOfMonth;
			
			EndTime.year = StartTime.year;
			EndTime.month = StartTime.month;
			EndTime.day = StartTime.day;
			
			btnDate.setText(s);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is redrawn on return from VodPreview because onItemClick marked the played
		// entry as selected.
		if(searchAdapter != null){
			searchAdapter.notifyDataSetChanged();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	 /**
	  * Runs on the worker thread started by Search; synchronized so two searches cannot fill
	  * recordVideoArray and fileCount at once. Returns true only when at least one file was found.
	  */
	 public synchronized boolean SearchVideoFile(){
		 try
	    {
		    int result = 0;		    
		    fileCount = 0; // a failed search counts no files
		    CompanyIdentity ="";
	    	// A negative port or an address without a dot selects the NAT parser type and
	    	// identifies with the package name. If Address is null, contains throws, and the catch
	    	// leads to the final return false.
	    	if (Port < 0 || !Address.contains("."))
	    	{
	    		StreamParser = new AllStreamParser(StreamData.HZXMNAT);
	    		CompanyIdentity = mContext.getPackageName();
	    	}
	    	else
	    	{
	    		StreamParser = new AllStreamParser(HZXM);
	    	}  	
		    if(StreamParser == null)
		    {
		    	return false;
		    }
		    else 
		    {
		    	Log.d("TCP", "connecting......");

		    	// The global parser type can also require the package name as identity, even on
		    	// the direct path.
		    	if (StreamData.StreamParserType == StreamData.HZXMNAT || StreamData.StreamParserType == 20)
	    		{	    	
		    		CompanyIdentity = mContext.getPackageName();	
		    		Log.d("sssssssssssss", CompanyIdentity);
	    		}    		    	
		    	StreamParser.SetCompanyIdentity(CompanyIdentity);
			      // Prepare opens the connection with the chosen device, channel and credentials;
			      // a result of zero or less ends the search as a failure.
			      result = StreamParser.Prepare(Address, Port, Username, Password, Channel, 1, imsi);
			      if(result <= 0)
			      {
			    	  Log.d("搜索录像", "搜索失败!");
			    	  return false;
			      }
			      else
			      {
			    	  // Waits 1.5 seconds after a successful Prepare before sending the file
			    	  // query.
			    	  Thread.sleep(1500);
			    	  result = StreamParser.SearchVideoFile(StartTime, EndTime, Channel, VideoRecordType);
				      if(result > 0)
				      {
				    	  Log.d("搜索录像", "搜索到录像个数为" + result + "个!");
				    	  // Sized from the count SearchVideoFile reports; the loop below fills
				    	  // entries until GetOneVideoFile returns null, and fileCount is then reset to
				    	  // the number actually read.
				    	  fileCount = result;
				    	  int i = 0;
				    	  recordVideoArray = new FileInfoSearchRet[result];
				    	  while(true)
				    	  {
				    		  // Files are pulled one at a time until the parser returns null.
				    		  TVideoFile TempVideFile = StreamParser.GetOneVideoFile();
				    		  if(TempVideFile == null)
				    		  {
				    			  break;
				    		  }
				    		  recordVideoArray[i]=new FileInfoSearchRet();
				    		  recordVideoArray[i].setFileName(TempVideFile.FileName);
				    		  recordVideoArray[i].setFileSize(TempVideFile.nFileSize);
				    		  recordVideoArray[i].setRecType(TempVideFile.nFileType);
				    		  recordVideoArray[i].setChannel(TempVideFile.Channel);
				    		  recordVideoArray[i].setStart_year(TempVideFile.syear);
				    		  recordVideoArray[i].setStart_month(TempVideFile.smonth);
				    		  recordVideoArray[i].setStart_day(TempVideFile.sday);
				    		  recordVideoArray[i].setStart_hour(TempVideFile.shour);
				    		  recordVideoArray[i].setStart_min(TempVideFile.sminute);
				    		  recordVideoArray[i].setStart_sec(TempVideFile.ssecond);
				    		  recordVideoArray[i].setEnd_year(TempVideFile.eyear);
				    		  recordVideoArray[i].setEnd_month(TempVideFile.emonth);
				    		  recordVideoArray[i].setEnd_day(TempVideFile.eday);
				    		  recordVideoArray[i].setEnd_hour(TempVideFile.ehour);
				    		  recordVideoArray[i].setEnd_min(TempVideFile.eminute);
				    		  recordVideoArray[i].setEnd_sec(TempVideFile.esecond);
				    		  
			    			  // Log text only, in month-day-year hour:minute:second order with no
			    			  // padding.
			    			  String starttime=(int)TempVideFile.smonth + "-"+ (int)TempVideFile.sday + "-"+ (int)TempVideFile.syear+ " " +(int)TempVideFile.shour + ":"+(int)TempVideFile.sminute+ ":"+(int)TempVideFile.ssecond;
			    			  String endtime=(int)TempVideFile.emonth  + "-"+ (int)TempVideFile.eday + "-" + (int)TempVideFile.eyear + " " +(int)TempVideFile.ehour + ":"+(int)TempVideFile.eminute+ ":"+(int)TempVideFile.esecond;	    			  
			    			  Log.d("录像文件" + i, "开始时间:" + starttime + "结束时间:" + endtime + "通道:" + TempVideFile.Channel + "报警类型" + TempVideFile.nFileType);
				    		  i++;
				    	  }
				    	  fileCount = i;				    	  				    	  
				    	  Log.d("TCP", "connected!!!!");
				    	  
				    	  // The finally below stops, cleans up and drops the parser on every path.
				    	  return true;
				      }
				      else
				      {
				    	  Log.d("搜索录像", "搜索失败!");
				    	  fileCount = 0;
				    	 
				    	  return false;
				      }
			      }
			        
			   }
	    
	    }
	    catch (Exception e)
	    {
	    	 e.printStackTrace();
	    }
	    finally
	    {
	    	// Runs on every return and after an exception, so each search opens and closes its own
	    	// parser.
	    	if (StreamParser != null)
	    	{
	    		StreamParser.Stop();
	    		StreamParser.Cleanup();
	    		StreamParser = null;
	    	}
	    }
		// Reached only after an exception was caught, so the caller sees the search as failed.
		return false;
	 }
	public void Search(){		
		// The loading dialog is shown only for a valid window; otherwise only a toast appears and
		// no thread starts.
		if(CheckTime()){
			showDialog(PDLOADING);
			new Thread(videoLoading).start();
			
		} else {
			Toast.makeText(mContext, R.string.error_time, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Maps the search result to a handler message: true sends VIDEO_OK and false sends
	 * VIDEO_ERROR.
	 */
	private Runnable videoLoading = new Runnable() {			
		@Override
		public void run() {
			try {
				boolean found=SearchVideoFile();
				if(found) mHandler.sendEmptyMessage(VIDEO_OK);
				else mHandler.sendEmptyMessage(VIDEO_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

    @Override
    protected Dialog onCreateDialog(int id){
    	Dialog dialog;
    	// Created once by showDialog and then reused. It cannot be cancelled and has no progress
    	// value, so only the handler's dismissDialog closes it.
    	if (PDLOADING == id){
    		ProgressDialog progressDialog = new ProgressDialog(mContext);
    		dialog = progressDialog;
    		progressDialog.setTitle(getString(R.string.message));
    		progressDialog.setMessage(getString(R.string.searching));
    		progressDialog.setCancelable(false);
    		progressDialog.setIndeterminate(true);
    	}else{
    		dialog = super.onCreateDialog(id);
    	}
        return dialog;
    } 
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The entry is marked selected before a copy is handed to playback, so the list can show
		// which file was opened.
		recordVideoArray[position].setSelected(1);
		StreamData.VODPlayInfo.setFileInfoSearchRet(((FileInfoSearchRet)recordVideoArray[position].clone()));
		Log.d("fuck.........", "" + recordVideoArray[position].getChannel());
		StreamData.VODPlayInfo.setAddress(Address);
		StreamData.VODPlayInfo.setPort(Port);
		StreamData.VODPlayInfo.setUsername(Username);
		StreamData.VODPlayInfo.setPassword(Password);
		Intent i=new Intent();
		i.setClass(mContext, VodPreview.class);
		// Request code 0; onActivityResult ignores it and just refreshes the list.
		startActivityForResult(i, 0);
	}
	
	public int getFileCount() {
		// A count of -1 is shown as 0 and also stored back as 0.
		if(fileCount == -1){
			fileCount = 0;
		}
		return fileCount;
	}
}
