/*
 * Edits a device's per-channel record schedule: a record mode, a pre-record length, a record
 * length and, for each day row of the shared StreamData.m_StorageSnapItem grid, four time slots
 * with three on/off flags each. Starting values come from intent extras. Checkbox listeners write
 * edits straight into the grid row picked by the week spinner, while time picks travel from
 * TimeCallBack to the handler as message 5. Picking a channel loads that channel's schedule on a
 * worker thread through getSchedule, and Sure sends the fields and grid through setSchedule; both
 * threads report back to the main-thread handler with messages 1 to 4. A successful save or Cancel
 * replaces the shared grid with an empty 7-by-4 array and closes the screen.
 */
package com.obviVan.Settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.Player.Source.TStorageSnapInfo;
import com.Player.Source.TStorageSnapItemInfo;
import com.obviVan.R;
import com.obviVan.StreamData;

import java.util.Calendar;
import java.util.Date;

public class AcAlarmsettingsVideo extends Activity implements View.OnClickListener{
	private Spinner spAlamVideoChannel,videoWeek,spAlamVideopreV;
	private int devicePosition=-1;	
	private RadioButton radio0,radio1,radio2;
	private RadioGroup radioGroup1;
	private LinearLayout configSettingVisible;
	private TextView startOne,startTwo,startThree,startFour,endOne,
		endTwo,endThree,endFour;
	private Button alarmVideocancel,alarmVideosure;
	private int selectPosition;
	private String [] channelStrings;
	private String [] weekArray,preCount;
	private ProgressDialog progressDialog;
	private EditText timeLong;
	private CheckBox publicOne,publicTwo,publicThree,publicFour,
			alarmOne,alarmTwo,alarmThree,alarmFour,
			testOne,testTwo,testThree,testFour;
	
	/**
	 * Starts as the channel count from the intent and sizes the channel list. Once the channel
	 * spinner reports a selection, it holds that zero-based index instead, and Sure sends that
	 * index. The setup selection, which is ignored for loading, still sets it to 0.
	 */
	private int channelnum;
	/**
	 * snapmode and presnap are never shown or edited here. They are carried from the intent, or
	 * from a loaded schedule, into the request that Sure sends.
	 */
	private int snapmode;
	private int presnap;
	private int prerecord;
	private int recordtime;
	/**
	 * Written by the load thread started from the channel spinner. It is read by handler message
	 * 3, which that thread sends only when the result is non-null.
	 */
	private TStorageSnapInfo storageSnapInfo;
	private int recordmode;
	/**
	 * week is the selected row of the week spinner. The value 7 means "apply to every day": while
	 * it is selected, per-slot edits are kept only in the widgets and are copied into all seven
	 * rows by setAllDate when Sure is pressed. channelSpinnerArmed starts at 0 so that the first channel
	 * selection, which the spinner fires during setup, does not trigger a device read.
	 */
	private int channelSpinnerArmed=0,week=0;
	/**
	 * Reads seven settings from the intent extras; getExtras must be non-null, and a missing key
	 * reads as 0. prerecord is used as a spinner index plus one, so it is expected in 1 to 30.
	 * channelnum must not be negative because it sizes an array.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_alarmsettings_video);				
		devicePosition= this.getIntent().getExtras().getInt("devicePosition");
		channelnum=this.getIntent().getExtras().getInt("channelnum");
		snapmode=this.getIntent().getExtras().getInt("snapmode");
		presnap=this.getIntent().getExtras().getInt("presnap");
		recordmode=this.getIntent().getExtras().getInt("recordmode");
		prerecord=this.getIntent().getExtras().getInt("prerecord");
		recordtime=this.getIntent().getExtras().getInt("recordtime");
		System.out.println(recordmode+"what the fuck going on!");
		// initComponent must run before setListener because the listeners are attached to
		// checkboxes that initComponent looks up. Any setChecked call made before setListener
		// therefore changes only the widgets, not the grid.
		initComponent();	
		setListener();
		// The progress dialog is created after initComponent. The channel listener checks it for
		// null, and the spinner's first selection is still ignored through the channelSpinnerArmed flag.
		progressDialog=new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(R.string.wait_list);
	}
	public void setListener(){
		// Each checkbox listener maps one widget to one flag of one slot: the public boxes set
		// bnormal, the test boxes bdetech and the alarm boxes balarm. One to Four are slots 0 to 3
		// of the row at index week. Checked writes 1 and unchecked writes 0. setDateMessage calls
		// setChecked, so when a box changes state there, these listeners write the shown value
		// back into the same row.
		publicOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(week!=7){
				if(isChecked){
					StreamData.m_StorageSnapItem[week][0].bnormal=1;
				}
				else{
					StreamData.m_StorageSnapItem[week][0].bnormal=0;
				}
				}
			}
		});
		publicTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(week!=7){
				if(isChecked){
					StreamData.m_StorageSnapItem[week][1].bnormal=1;
				}
				else{
					StreamData.m_StorageSnapItem[week][1].bnormal=0;
				}
				}
			}
		});
		publicThree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(week!=7){
				if(isChecked){
					StreamData.m_StorageSnapItem[week][2].bnormal=1;
				}
				else{
					StreamData.m_StorageSnapItem[week][2].bnormal=0;
				}
				}
			}
		});
		publicFour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(week!=7){
				if(isChecked){
					StreamData.m_StorageSnapItem[week][3].bnormal=1;
				}
				else{
					StreamData.m_StorageSnapItem[week][3].bnormal=0;
				}
				}
			}
		});
		
		
		testOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(week!=7){
				if(isChecked){
					StreamData.m_StorageSnapItem[week][0].bdetech=1;
				}
				else{
					StreamData.m_StorageSnapItem[week][0].bdetech=0;
				}
				}
			}
		});
		testOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(week!=7){
				if(isChecked){
					StreamData.m_StorageSnapItem[week][0].bdetech=1;
				}
				else{
					StreamData.m_StorageSnapItem[week][0].bdetech=0;
				}
			}
			}
		});
		testTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(week!=7){
				if(isChecked){
					StreamData.m_StorageSnapItem[week][1].bdetech=1;
				}
				else{
					StreamData.m_StorageSnapItem[week][1].bdetech=0;
				}
				}
			}
		});
		testThree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(week!=7){
				if(isChecked){
					StreamData.m_StorageSnapItem[week][2].bdetech=1;
				}
				else{
					StreamData.m_StorageSnapItem[week][2].bdetech=0;
				}
				}
			}
		});
		testFour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(week!=7){
				if(isChecked){
					StreamData.m_StorageSnapItem[week][3].bdetech=1;
				}
				else{
					StreamData.m_StorageSnapItem[week][3].bdetech=0;
				}
				}
			}
		});
		
		
		alarmOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(week!=7){
				if(isChecked){
					StreamData.m_StorageSnapItem[week][0].balarm=1;
				}
				else{
					StreamData.m_StorageSnapItem[week][0].balarm=0;
				}
				}
			}
		});
		alarmTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(week!=7){
				if(isChecked){
					StreamData.m_StorageSnapItem[week][1].balarm=1;
				}
				else{
					StreamData.m_StorageSnapItem[week][1].balarm=0;
				}
				}
			}
		});
		alarmThree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(week!=7){
				if(isChecked){
					StreamData.m_StorageSnapItem[week][2].balarm=1;
				}
				else{
					StreamData.m_StorageSnapItem[week][2].balarm=0;
				}
				}
			}
		});
		alarmFour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(week!=7){
				if(isChecked){
					StreamData.m_StorageSnapItem[week][3].balarm=1;
				}
				else{
					StreamData.m_StorageSnapItem[week][3].balarm=0;
				}
				}
			}
		});
		
	}
	/**
	 * Looks up every widget and wires the radio group, the record-length box, the three spinners
	 * and the click targets. It then selects the radio button that matches recordmode and sets the
	 * slot panel and week spinner to suit it.
	 */
	public void initComponent(){
		configSettingVisible=(LinearLayout)findViewById(R.id.configSettingVisible);
		// An alpha of 210 out of 255 makes the slot panel's background partly see-through.
		// getBackground must be non-null, so the layout has to give the panel a background.
		configSettingVisible.getBackground().setAlpha(210);
		
		publicOne=(CheckBox)findViewById(R.id.publicOne);
		publicTwo=(CheckBox)findViewById(R.id.publicTwo);
		publicThree=(CheckBox)findViewById(R.id.publicThree);
		publicFour=(CheckBox)findViewById(R.id.publicFour);
		alarmOne=(CheckBox)findViewById(R.id.alarmOne);
		alarmTwo=(CheckBox)findViewById(R.id.alarmTwo);
		alarmThree=(CheckBox)findViewById(R.id.alarmThree);
		alarmFour=(CheckBox)findViewById(R.id.alarmFour);
		testOne=(CheckBox)findViewById(R.id.testOne);
		testTwo=(CheckBox)findViewById(R.id.testTwo);
		testThree=(CheckBox)findViewById(R.id.testThree);
		testFour=(CheckBox)findViewById(R.id.testFour);
		// 录像选择定时，循环，手动
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		
		
		startOne=(TextView)findViewById(R.id.startOne);
		startTwo=(TextView)findViewById(R.id.startTwo);
		startThree=(TextView)findViewById(R.id.startThree);
		startFour=(TextView)findViewById(R.id.startFour);
		endOne=(TextView)findViewById(R.id.endOne);
		endTwo=(TextView)findViewById(R.id.endTwo);
		endThree=(TextView)findViewById(R.id.endThree);
		endFour=(TextView)findViewById(R.id.endFour);
		
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		
		
		// Each radio choice sets recordmode and toggles two widgets. Choice 0 gives mode 2, hides
		// the slot panel and enables the week spinner. Choices 1 and 2 give modes 1 and 0, show
		// the panel and lock the week spinner on its current row. A checkedId that matches none of
		// the three, such as -1 when the group is cleared, changes nothing.
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == radio0.getId()) {
                            recordmode=2;
                            videoWeek.setEnabled(true);
                            configSettingVisible.setVisibility(View.GONE);
                    }
                    else if (checkedId == radio1.getId()) {
                            recordmode=1;
                            configSettingVisible.setVisibility(View.VISIBLE);
                            videoWeek.setEnabled(false);
                    }
                    else if (checkedId == radio2.getId()) {
                    		recordmode=0;
                            videoWeek.setEnabled(false);
                            configSettingVisible.setVisibility(View.VISIBLE);
                    }
            }
    });
		
		spAlamVideoChannel=(Spinner)findViewById(R.id.spAlamVideoChannel);
		spAlamVideopreV=(Spinner)findViewById(R.id.spAlamVideopreV);
		timeLong=(EditText)findViewById(R.id.minute);
		// The initial value is set before the watcher is attached, so it is not clamped. A
		// recordtime outside 1 to 120 from the intent is shown as it is until the user edits the
		// box.
		timeLong.setText(String.valueOf(recordtime));
		timeLong.addTextChangedListener(new TextWatcher() {	
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			// Keeps the record length within 1 to 120. Text that cannot be parsed, including an
			// empty field, leaves minutes at 1 and so is not rewritten; recordtime then keeps the last
			// length parsed. For example, "250" becomes "120" and "0" becomes "1". Each setText runs
			// this watcher again, and the new value then passes the check, which ends the loop.
			public void afterTextChanged(Editable s) {
				int minutes=1;
				if (s!=null&&!s.equals("")) {
				try{
					minutes=Integer.parseInt(s.toString());
					recordtime=minutes;
				}
				catch(Exception e){
				}
				if(minutes > 120){
					timeLong.setText("120");
				}else if(minutes <= 0){
					timeLong.setText("1");

				}
				}
			}
		});
		// One label per channel, numbered from 1. A count of 4 gives CH 1 to CH 4, and spinner
		// position 2 is the third channel.
		channelStrings=new String[channelnum];
		for (int i = 0; i < channelStrings.length; i++) {
			channelStrings[i]=new String("CH "+(i+1));
		}
		ArrayAdapter<String>channelAdapter=new ArrayAdapter<String>(this, 
				R.layout.myspinner,channelStrings);
		channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);				
		spAlamVideoChannel.setAdapter(channelAdapter);
		spAlamVideoChannel.setSelection(0);
		spAlamVideoChannel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					final int channel, long arg3) {
				// channel is the zero-based channel index. It is passed as-is both to
				// GetStorRecordInfo and, through channelnum, to SetStorRecordInfo.
				channelnum=channel;
				// The dialog is not cancelable, so it stays up until the handler dismisses it on
				// message 3 or 4.
				if (progressDialog!=null &&channelSpinnerArmed != 0) {
					progressDialog.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// getSchedule talks to the device, so it runs off the main thread. Its
							// result reaches the main thread only through the storageSnapInfo
							// field and message 3.
							storageSnapInfo=getSchedule(channel);
							if (storageSnapInfo != null) {
								handler.sendEmptyMessage(3);
							}
							else {
								handler.sendEmptyMessage(4);
							}
						}
					}).start();
				}
				else {		
					channelSpinnerArmed=1;System.out.println("two");
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		// Thirty labels, 1 Sec to 30 Sec. Spinner position p stands for p+1 seconds, which is why
		// the selection is prerecord-1 and the listener stores arg2+1. For example, prerecord 5
		// selects position 4.
		preCount = new String[30];
		for (int i = 0; i < preCount.length; i++) {
			preCount[i]=new String((i+1)+"  Sec");
		}
		System.out.println("three"+prerecord);

		ArrayAdapter<String>preRecordAdapter=new ArrayAdapter<String>(this, 
				R.layout.myspinner,preCount);
		preRecordAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);				
		spAlamVideopreV.setAdapter(preRecordAdapter);
		spAlamVideopreV.setSelection(prerecord-1);
		spAlamVideopreV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				prerecord=arg2+1;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		alarmVideocancel=(Button)findViewById(R.id.alarmVideocancel);
		alarmVideosure=(Button)findViewById(R.id.alarmVideosure);
		
		alarmVideosure.setOnClickListener(this);
		alarmVideocancel.setOnClickListener(this);
		startOne.setOnClickListener(this);
		startTwo.setOnClickListener(this);
		startThree.setOnClickListener(this);
		startFour.setOnClickListener(this);
		endOne.setOnClickListener(this);
		endTwo.setOnClickListener(this);
		endThree.setOnClickListener(this);
		endFour.setOnClickListener(this);
		
		videoWeek=(Spinner)findViewById(R.id.videoWeek);	
		weekArray=getResources().getStringArray(R.array.WeekArray);
		ArrayAdapter<String>weekAdapter=new ArrayAdapter<String>(this, 
				R.layout.myspinner,weekArray);
		weekAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);				
		videoWeek.setAdapter(weekAdapter);
		// The listener sets week first and then redraws the slots. This order matters: the
		// checkbox listeners fired by setDateMessage must write into the newly chosen row, not the
		// old one. Index 7 shows row 0 as a starting template.
		videoWeek.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				week=arg2;
				if (arg2==7) {
					setDateMessage(0);
				}
				else {
					setDateMessage(arg2);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		} );
		// Row 0 is selected before the radio choice below, so a mode that disables the spinner
		// leaves it showing the first row.
		videoWeek.setSelection(0);
		// Same mapping as the radio listener, applied to the intent's recordmode. Any value other
		// than 1 or 2 selects radio2.
		if(recordmode==1){
			radio1.setChecked(true);
			videoWeek.setEnabled(false);
			configSettingVisible.setVisibility(View.VISIBLE);
		}
		else if(recordmode==2){
			configSettingVisible.setVisibility(View.GONE);
			videoWeek.setEnabled(true);
			radio0.setChecked(true);
		}
		else {
			
			configSettingVisible.setVisibility(View.VISIBLE);
			videoWeek.setEnabled(false);
			radio2.setChecked(true);
			
		}
	}
	/**
	 * Copies one row of the shared grid into the widgets: for each of the four slots, the start
	 * and end times and the three flags, where any nonzero flag counts as checked. Stored times
	 * are shown by their first five characters, so each must be at least that long; "08:30:00"
	 * shows as "08:30". position must be an existing row with non-null entries, so callers map the
	 * all-days index 7 to row 0.
	 */
	public void setDateMessage(int position) {
		startOne.setText(StreamData.m_StorageSnapItem[position][0].starttime.subSequence(0, 5));
		endOne.setText(StreamData.m_StorageSnapItem[position][0].endtime.subSequence(0, 5));
		if (StreamData.m_StorageSnapItem[position][0].bnormal==0) {
			publicOne.setChecked(false);
		}
		else {
			publicOne.setChecked(true);
		}
		if (StreamData.m_StorageSnapItem[position][0].bdetech==0) {
			testOne.setChecked(false);
		}
		else {
			testOne.setChecked(true);
		}
		if (StreamData.m_StorageSnapItem[position][0].balarm==0) {
			alarmOne.setChecked(false);
		}
		else {
			alarmOne.setChecked(true);
		}
		
		
		startTwo.setText(StreamData.m_StorageSnapItem[position][1].starttime.subSequence(0, 5));
		endTwo.setText(StreamData.m_StorageSnapItem[position][1].endtime.subSequence(0, 5));
		if (StreamData.m_StorageSnapItem[position][1].bnormal==0) {
			publicTwo.setChecked(false);
		}
		else {
			publicTwo.setChecked(true);
		}
		if (StreamData.m_StorageSnapItem[position][1].bdetech==0) {
			testTwo.setChecked(false);
		}
		else {
			testTwo.setChecked(true);
		}
		if (StreamData.m_StorageSnapItem[position][1].balarm==0) {
			alarmTwo.setChecked(false);
		}
		else {
			alarmTwo.setChecked(true);
		}
		
		
		startThree.setText(StreamData.m_StorageSnapItem[position][2].starttime.subSequence(0, 5));
		endThree.setText(StreamData.m_StorageSnapItem[position][2].endtime.subSequence(0, 5));
		if (StreamData.m_StorageSnapItem[position][2].bnormal==0) {
			publicThree.setChecked(false);
		}
		else {
			publicThree.setChecked(true);
		}
		if (StreamData.m_StorageSnapItem[position][2].bdetech==0) {
			testThree.setChecked(false);
		}
		else {
			testThree.setChecked(true);
		}
		if (StreamData.m_StorageSnapItem[position][2].balarm==0) {
			alarmThree.setChecked(false);
		}
		else {
			alarmThree.setChecked(true);
		}
		
		
		startFour.setText(StreamData.m_StorageSnapItem[position][3].starttime.subSequence(0, 5));
		endFour.setText(StreamData.m_StorageSnapItem[position][3].endtime.subSequence(0, 5));
		if (StreamData.m_StorageSnapItem[position][3].bnormal==0) {
			publicFour.setChecked(false);
		}
		else {
			publicFour.setChecked(true);
		}
		if (StreamData.m_StorageSnapItem[position][3].bdetech==0) {
			testFour.setChecked(false);
		}
		else {
			testFour.setChecked(true);
		}
		if (StreamData.m_StorageSnapItem[position][3].balarm==0) {
			alarmFour.setChecked(false);
		}
		else {
			alarmFour.setChecked(true);
		}		
	}
	/**
	 * Expands the all-days choice. Every row of the shared grid gets the four slots as they stand
	 * in the widgets, with ":00" appended, so "08:30" is stored as "08:30:00". Only slots 0 to 3
	 * are written; a row with more slots keeps the rest.
	 */
	public void setAllDate(){

		for (int i = 0; i < StreamData.m_StorageSnapItem.length; i++) {
			for (int j = 0; j < StreamData.m_StorageSnapItem[i].length; j++) {
				if(j==0){
					StreamData.m_StorageSnapItem[i][j].starttime=startOne.getText()+":00";
					StreamData.m_StorageSnapItem[i][j].endtime=endOne.getText()+":00";					
					StreamData.m_StorageSnapItem[i][j].bnormal=publicOne.isChecked()?1:0;
					StreamData.m_StorageSnapItem[i][j].bdetech=testOne.isChecked()?1:0;
					StreamData.m_StorageSnapItem[i][j].balarm=alarmOne.isChecked()?1:0;
				}else if(j==1){
					StreamData.m_StorageSnapItem[i][j].starttime=startTwo.getText()+":00";
					StreamData.m_StorageSnapItem[i][j].endtime=endTwo.getText()+":00";					
					StreamData.m_StorageSnapItem[i][j].bnormal=publicTwo.isChecked()?1:0;
					StreamData.m_StorageSnapItem[i][j].bdetech=testTwo.isChecked()?1:0;
					StreamData.m_StorageSnapItem[i][j].balarm=alarmTwo.isChecked()?1:0;
				}else if(j==2){
					StreamData.m_StorageSnapItem[i][j].starttime=startThree.getText()+":00";
					StreamData.m_StorageSnapItem[i][j].endtime=endThree.getText()+":00";					
					StreamData.m_StorageSnapItem[i][j].bnormal=publicThree.isChecked()?1:0;
					StreamData.m_StorageSnapItem[i][j].bdetech=testThree.isChecked()?1:0;
					StreamData.m_StorageSnapItem[i][j].balarm=alarmThree.isChecked()?1:0;
				}else if(j==3){
					StreamData.m_StorageSnapItem[i][j].starttime=startFour.getText()+":00";
					StreamData.m_StorageSnapItem[i][j].endtime=endFour.getText()+":00";					
					StreamData.m_StorageSnapItem[i][j].bnormal=publicFour.isChecked()?1:0;
					StreamData.m_StorageSnapItem[i][j].bdetech=testFour.isChecked()?1:0;
					StreamData.m_StorageSnapItem[i][j].balarm=alarmFour.isChecked()?1:0;
				}
		}
		}
	}
	@Override
	public void onClick(View v) {
		// Routes the eight time labels to ShowTimeDialog and handles Sure and Cancel. Every other
		// id is ignored.
		switch (v.getId()) {
		case R.id.startOne:
			ShowTimeDialog(startOne);
			break;
		case R.id.endOne:
			ShowTimeDialog(endOne);
			break;
		case R.id.startTwo:
			ShowTimeDialog(startTwo);
			break;
		case R.id.endTwo:
			ShowTimeDialog(endTwo);
			break;
		case R.id.startThree:
			ShowTimeDialog(startThree);
			break;
		case R.id.endThree:
			ShowTimeDialog(endThree);
			break;
		case R.id.startFour:
			ShowTimeDialog(startFour);
			break;
		case R.id.endFour:
			ShowTimeDialog(endFour);
			break;
		case R.id.alarmVideosure:
			// The dialog stays up until the handler gets message 1 or 2 from the send thread.
			progressDialog.show();
			new Thread(new Runnable() {	
				@Override
				public void run() {
					// The request is built from the fields of this activity. recordtime is the last
					// length the text box held, so a blank box sends the one shown before.
					TStorageSnapInfo TempStorageSnapInfo = new TStorageSnapInfo();				
					
					TempStorageSnapInfo.channelnum=AcAlarmsettingsVideo.this.channelnum;
					TempStorageSnapInfo.snapmode=AcAlarmsettingsVideo.this.snapmode;
					TempStorageSnapInfo.presnap=AcAlarmsettingsVideo.this.presnap;
					TempStorageSnapInfo.recordmode=AcAlarmsettingsVideo.this.recordmode;
					TempStorageSnapInfo.prerecord=AcAlarmsettingsVideo.this.prerecord;
					TempStorageSnapInfo.recordtime=AcAlarmsettingsVideo.this.recordtime;
					
					// With the all-days choice, the widget values have not yet reached the grid.
					// They are copied into every row before the grid is attached to the request.
					if (week==7) {
						setAllDate();
					}
					// The request holds a reference to the shared grid itself, so the rows as
					// edited up to this point are what is sent.
					TempStorageSnapInfo.m_StorageSnapItem=StreamData.m_StorageSnapItem;
					for (int i = 0; i <TempStorageSnapInfo.m_StorageSnapItem.length; i++) { 			
						for(int j=0;j<TempStorageSnapInfo.m_StorageSnapItem[i].length;j++){
							System.out.println(AcAlarmsettingsVideo.this.recordmode+"第"+i+"行"+j+"列"+"开始时间："+TempStorageSnapInfo.m_StorageSnapItem[i][j].starttime+
									"结束时间:"+TempStorageSnapInfo.m_StorageSnapItem[i][j].endtime+"普通："+TempStorageSnapInfo.m_StorageSnapItem[i][j].bnormal+
									"检测"+TempStorageSnapInfo.m_StorageSnapItem[i][j].bdetech+"报警"+TempStorageSnapInfo.m_StorageSnapItem[i][j].balarm);
						}
					}
					// A return greater than 0 counts as success. Zero or a negative value shows
					// the failure toast and keeps the screen open with its edits.
					int ret=setSchedule(channelnum, TempStorageSnapInfo);
					if (ret>0) {
						handler.sendEmptyMessage(1);
					}
					else {	
						handler.sendEmptyMessage(2);
					}
				}
			}).start();
			break;
		case R.id.alarmVideocancel:
			// Cancel replaces the shared grid with a fresh 7-by-4 array whose entries are all
			// null, dropping the edits that were written into the old array. Those entries must be
			// filled before setDateMessage can read them.
			StreamData.m_StorageSnapItem = new TStorageSnapItemInfo[7][4];
			finish();
			break;
		default : break;
		}
	}
	/** The schedule this screen edits: the record one; AcAlarmsettingsPicture edits the snapshot one. */
	protected TStorageSnapInfo getSchedule(int channel) {
		return StreamData.mDvrSettingCore.GetStorRecordInfo(channel);
	}
	/**
	 * Sends info for the given zero-based channel; the caller treats a result above 0 as success.
	 * It is protected alongside getSchedule, so a subclass can point this screen at another pair
	 * of device calls.
	 */
	protected int setSchedule(int channel, TStorageSnapInfo info) {
		return StreamData.mDvrSettingCore.SetStorRecordInfo(channel, info);
	}
	/**
	 * 显示时间
	 * @param caller
	 */
	@SuppressWarnings("deprecation")
	public void ShowTimeDialog(TextView caller) {
		// Opens a 24-hour time picker preset from the label's current text, which must be "HH:mm"
		// with a number on each side of the colon; "07:05" opens at hour 7, minute 5. The chosen
		// time comes back through a TimeCallBack bound to that label.
		Date date = new Date();
		Calendar c = Calendar.getInstance(); 
		c.setTime(date);
		String timeArray[] = caller.getText().toString().split(":");
		int mHour = Integer.valueOf(timeArray[0]).intValue();   
		int	mMinute = Integer.valueOf(timeArray[1]).intValue();
		new TimePickerDialog(this, new TimeCallBack(caller), mHour, mMinute, true).show();
	}
	/**
	 * Created while the activity is constructed, so its callback runs on the main thread. The
	 * worker threads and TimeCallBack send it messages so that all widget and dialog work happens
	 * there. Codes: 1 save ok, 2 save failed, 3 load ok, 4 load failed, 5 a time was picked.
	 */
	public Handler handler=new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			// Every message, including 5, closes the progress dialog if it is showing.
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				Toast.makeText(AcAlarmsettingsVideo.this, R.string.ethernetSuccess, 300).show();
				// After a save, the shared grid is replaced with an empty 7-by-4 array, as Cancel
				// does, before the screen closes.
				StreamData.m_StorageSnapItem = new TStorageSnapItemInfo[7][4];
				finish();
				break;
			case 2:
				Toast.makeText(AcAlarmsettingsVideo.this, R.string.ethernetFail, 300).show();
				break;
			case 3:		
				// Load result: the device's values replace the fields first, and the widgets are
				// then set from them. Setting the radio button and the record-length text fires
				// their listeners, which also update recordmode and recordtime.
				recordmode = storageSnapInfo.recordmode;
				prerecord = storageSnapInfo.prerecord ;
				recordtime = storageSnapInfo.recordtime;
				snapmode = storageSnapInfo.snapmode;
				presnap = storageSnapInfo.presnap;
				if(recordmode==1){
					radio1.setChecked(true);
					configSettingVisible.setVisibility(View.VISIBLE);
				}
				else if(recordmode==2){
					configSettingVisible.setVisibility(View.GONE);
					radio0.setChecked(true);
				}
				else {
					
					configSettingVisible.setVisibility(View.VISIBLE);
					radio2.setChecked(true);
				}
				// The loaded prerecord must be 1 to 30 to match a spinner row; the second argument
				// animates the change.
				spAlamVideopreV.setSelection(prerecord-1, true);
				System.out.println("one");
				timeLong.setText(String.valueOf(recordtime));
				// The loaded grid becomes the shared one. The slots are redrawn from the current
				// week row, or from row 0 for the all-days choice.
				StreamData.m_StorageSnapItem = storageSnapInfo.m_StorageSnapItem;
				setDateMessage(week == 7 ? 0 : week);
				break;
			case 4:
				Toast.makeText(AcAlarmsettingsVideo.this, R.string.getDataFail, 300).show();
				break;
			case 5:
				// Message 5 comes from TimeCallBack after the caller text has already been set to
				// the chosen time. arg1 and arg2 are the hour and minute, and obj is the TextView
				// that was edited. The branches below try to keep each slot's end time from being
				// earlier than its start time, and then store the new time, and a start's adjusted
				// end, in the selected day's row.
				int hour=msg.arg1,minite=msg.arg2;
				if(msg.obj==startOne){
					String[]timeParts=endOne.getText().toString().split(":");
					// When the new start hour is at or past the end hour, the end moves. If the
					// start minute is also past the end minute, the end becomes the start;
					// otherwise the end takes the start hour and keeps its own minute. With end
					// 09:45, a start of 10:50 gives end 10:50, a start of 10:30 gives end 10:45,
					// and a start of 08:00 leaves the end alone.
					if(hour>=Integer.valueOf(timeParts[0])){
						if(minite>Integer.valueOf(timeParts[1])){
							endOne.setText(startOne.getText().toString().trim());
						}else{
							if(hour> 9){
								timeParts[0]=String.valueOf(hour);
							}else{
								timeParts[0]="0"+hour;
							}
							endOne.setText(timeParts[0]+":"+timeParts[1]);
							
						}
					}
					// With the all-days choice only the labels change, and setAllDate stores them
					// when Sure is pressed.
					if(week!=7){
					StreamData.m_StorageSnapItem[week][0].starttime=startOne.getText()+":00";
					StreamData.m_StorageSnapItem[week][0].endtime=endOne.getText()+":00";
					}
					break;
				}
				if(msg.obj==startTwo){
					String[]timeParts=endTwo.getText().toString().split(":");
					if(hour>=Integer.valueOf(timeParts[0])){
						if(minite>Integer.valueOf(timeParts[1])){
							endTwo.setText(startTwo.getText().toString().trim());
						}else{
							if(hour> 9){
								timeParts[0]=String.valueOf(hour);
							}else{
								timeParts[0]="0"+hour;
							}
							endTwo.setText(timeParts[0]+":"+timeParts[1]);
						}
					}
					if(week!=7){
					StreamData.m_StorageSnapItem[week][1].starttime=startTwo.getText()+":00";
					StreamData.m_StorageSnapItem[week][1].endtime=endTwo.getText()+":00";
					}
					break;
				}
				if(msg.obj==startThree){
					String[]timeParts=endThree.getText().toString().split(":");
					if(hour>=Integer.valueOf(timeParts[0])){
						if(minite>Integer.valueOf(timeParts[1])){
							endThree.setText(startThree.getText().toString().trim());
						}else{
							if(hour> 9){
								timeParts[0]=String.valueOf(hour);
							}else{
								timeParts[0]="0"+hour;
							}
							endThree.setText(timeParts[0]+":"+timeParts[1]);
						}
					}
					if(week!=7){
					StreamData.m_StorageSnapItem[week][2].starttime=startThree.getText()+":00";
					StreamData.m_StorageSnapItem[week][2].endtime=endThree.getText()+":00";
					}
					break;
				}
				if(msg.obj==startFour){
					String[]timeParts=endFour.getText().toString().split(":");
					if(hour>=Integer.valueOf(timeParts[0])){
						if(minite>Integer.valueOf(timeParts[1])){
							endFour.setText(startFour.getText().toString().trim());
						}else{
							if(hour> 9){
								timeParts[0]=String.valueOf(hour);
							}else{
								timeParts[0]="0"+hour;
							}
							endFour.setText(timeParts[0]+":"+timeParts[1]);
						}
					}
					if(week!=7){
					StreamData.m_StorageSnapItem[week][3].starttime=startFour.getText()+":00";
					StreamData.m_StorageSnapItem[week][3].endtime=endFour.getText()+":00";
					}
					break;
				}
				if(msg.obj==endOne){
					String[]timeParts=startOne.getText().toString().split(":");
					// An end at or before the start hour is pulled forward. If its minute is below
					// the start minute, it becomes the start time; otherwise it takes the start
					// hour with its own minute. With start 10:30, an end of 09:15 becomes 10:30,
					// an end of 09:45 becomes 10:45, and an end of 11:00 is kept. Only endtime is
					// stored, since the start did not change.
					if(hour<=Integer.valueOf(timeParts[0])){
						if(minite<Integer.valueOf(timeParts[1])){
							endOne.setText(startOne.getText().toString().trim());
						}else{
							if(minite>9){
								timeParts[1]=String.valueOf(minite);
							}else{
								timeParts[1]="0"+minite;
							}
							endOne.setText(timeParts[0]+":"+timeParts[1]);
						}
					}
					if(week!=7){
						StreamData.m_StorageSnapItem[week][0].endtime=endOne.getText()+":00";
					}
					break;
				}
				if(msg.obj==endTwo){
					String[]timeParts=startTwo.getText().toString().split(":");
					if(hour<=Integer.valueOf(timeParts[0])){
						if(minite<Integer.valueOf(timeParts[1])){
							endTwo.setText(startTwo.getText().toString().trim());
						}else{
							if(minite>9){
								timeParts[1]=String.valueOf(minite);
							}else{
								timeParts[1]="0"+minite;
							}
							endTwo.setText(timeParts[0]+":"+timeParts[1]);
						}
					}
					if(week!=7){
					StreamData.m_StorageSnapItem[week][1].endtime=endTwo.getText()+":00";
					}
					break;
				}
				if(msg.obj==endThree){
					String[]timeParts=startThree.getText().toString().split(":");
					if(hour<=Integer.valueOf(timeParts[0])){
						if(minite<Integer.valueOf(timeParts[1])){
							endThree.setText(startThree.getText().toString().trim());
						}else{
							if(minite>9){
								timeParts[1]=String.valueOf(minite);
							}else{
								timeParts[1]="0"+minite;
							}
							endThree.setText(timeParts[0]+":"+timeParts[1]);
						}
					}
					if(week!=7){
					StreamData.m_StorageSnapItem[week][2].endtime=endThree.getText()+":00";
					}
					break;
				}
				if(msg.obj==endFour){
					String[]timeParts=startFour.getText().toString().split(":");
					if(hour<=Integer.valueOf(timeParts[0])){
						if(minite<Integer.valueOf(timeParts[1])){
							endFour.setText(startFour.getText().toString().trim());
						}else{
							if(minite>9){
								timeParts[1]=String.valueOf(minite);
							}else{
								timeParts[1]="0"+minite;
							}
							endFour.setText(timeParts[0]+":"+timeParts[1]);
						}
					}
					if(week!=7){
					StreamData.m_StorageSnapItem[week][3].endtime=endFour.getText()+":00";
					}
					break;
				}
				// A message 5 whose obj matches none of the eight labels changes nothing.
				break;
			default:
				break;
			}	
			// Returning false lets the Handler's own handleMessage run afterwards, and this plain
			// Handler does not override it.
			return false;
		}
	});
	
	/**
	 * 设置时间
	 */
	public class TimeCallBack implements TimePickerDialog.OnTimeSetListener {
		/**
		 * The label this picker edits. It is both where onTimeSet writes the text and the obj the
		 * handler matches by identity.
		 */
		private TextView caller;
		public TimeCallBack(TextView caller) {
			this.caller = caller;
		}
		/**
		 * Writes the picked time as zero-padded HH:mm: hour 7, minute 5 gives "07:05", and hour
		 * 14, minute 30 gives "14:30". This is the form that ShowTimeDialog and the handler split
		 * on the colon. It then queues message 5 carrying the hour, minute and label, so the
		 * end-time adjustment runs after the label already shows the new value.
		 */
		public void onTimeSet(TimePicker view,int hourOfDay, int minute) {
			if (hourOfDay > 9) {
				if (minute > 9) {
					caller.setText(hourOfDay+":"+minute);
				}
				else {
					caller.setText(hourOfDay+":0"+minute);
				}
			}
			else {
				if (minute > 9) {
					caller.setText("0"+hourOfDay+":"+minute);
				}
				else {
					caller.setText("0"+hourOfDay+":0"+minute);
				}
			}
			Message msg=handler.obtainMessage();
			msg.what=5;
			msg.arg1=hourOfDay;
			msg.arg2=minute;
			msg.obj=caller;
			handler.sendMessage(msg);
		}
	}
}
