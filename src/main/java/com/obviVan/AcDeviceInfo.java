/*
 * Shows a device record form for either adding a new entry or viewing and editing one held in
 * StreamData.UserDeviceList. The form holds series or address, port, user, password, display name,
 * channel count and a NAT flag. onCreate reads intent extras, then initViews loads the working
 * fields through readSettings and setViews sets up the buttons. A spinner switches between P2P and
 * address mode, and this changes which rows show and how Save treats port and NAT. Save validates
 * the form, then inserts at the front or replaces at the index and writes the whole list with
 * SaveRecord.saveRecordXml. A QR scan or an entry from StreamData.searchlist can prefill fields.
 */
package com.obviVan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.obviVan.Device.DeviceInfo;
import com.obviVan.Device.SaveRecord;
import com.zijunlin.Zxing.Demo.AcCode;

public class AcDeviceInfo extends Activity{
	/**
	 * Read from the "isAddByDevice" extra; readSettings uses it to choose between a UserDeviceList
	 * entry and the StreamData global values.
	 */
	public  boolean isAddByDevice;
	/**
	 * -1 is also the default for the "Param" extra, so an intent without "Param" opens the form in
	 * add mode.
	 */
	public  static final int ACTION_ADD_DEVICE = -1;
	public  static final int ACTION_MODIFY_DEVICE = -2;
	/**
	 * Either ACTION_ADD_DEVICE or an index into StreamData.UserDeviceList; setViews and Save treat
	 * any value other than -1 as that index.
	 */
	public int  ActionOrIndex;
	
	private EditText mShowNameET;
	private EditText mUserIDET;
	private EditText mPasswordET;
	private EditText mMaxChannelET;
	private EditText txtSeries;
	private EditText mPortET;
	/**
	 * Working copies of the form values: readSettings fills them, setSettings pushes them into the
	 * widgets and Save overwrites them from the widgets, so reverting an edit shows the last saved
	 * values.
	 */
	public String mShowName;
	public String mUserID;
	public String mPassword;
	public String mMaxChannel;
	private CheckBox cbNat;
	public String mSeries;
	public String mPort;
	private RelativeLayout trport;
	private TextView tvnumber;
	private Button BtnEdit;
	private Button BtnOk;
	private Button BtnCancel;
	private TableRow trcbNat; 
	/**
	 * Set only by the spinner listener; Save reads it to decide how port and NAT are stored.
	 */
	private boolean isAddressMode = false;
	public boolean isNat;
	private ImageButton btnCode; 
	/**
	 * Replaced in initValues by the "position" extra and may become null; a "#" in it marks an
	 * entry opened from the search screen.
	 */
	private String index="0";
	/**
	 * From the "ismodle" extra; it disables the spinner, and in the spinner listener it forces
	 * address mode when the stored port is not "-1".
	 */
	private boolean ismodle;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
    	super.onCreate(savedInstanceState); 
        setContentView(R.layout.ac_device_info);    
        ismodle=getIntent().getBooleanExtra("ismodle", false);      
        initViews();     
        // The listener is attached after initViews, so mPort has already been set by readSettings
        // when onItemSelected parses it.
        spinner.setOnItemSelectedListener(new OnClickSpinner());
        initValues();    
	}	
	private  Spinner spinner;
	private static final String[] model = { "P2P Cloud", "Address" };
	private       boolean issearch;

	/**
	 * The extras must be read before readSettings, which depends on isAddByDevice and
	 * ActionOrIndex. setViews runs last because it needs the buttons and the spinner.
	 */
	private void initViews() {	
		isAddByDevice = getIntent().getBooleanExtra("isAddByDevice", false);
		ActionOrIndex = getIntent().getIntExtra("Param", -1);
		txtSeries = (EditText)findViewById(R.id.txtSeries);	
		mPortET = (EditText)findViewById(R.id.port);
		mUserIDET = (EditText)findViewById(R.id.userid);
		mPasswordET = (EditText)findViewById(R.id.password);
		mShowNameET = (EditText)findViewById(R.id.descriptions);
		mMaxChannelET=(EditText)findViewById(R.id.maxchannel);
		cbNat= (CheckBox) findViewById(R.id.cbNat);
		trport= (RelativeLayout) findViewById(R.id.trport);
		trcbNat=(TableRow) findViewById(R.id.trcbNat);
		tvnumber= (TextView) findViewById(R.id.tvnumber);	
		
		readSettings();
		
		BtnEdit =(Button)findViewById(R.id.edit);
		BtnOk =(Button)findViewById(R.id.back);
		BtnOk.setText(R.string.Okao);
		BtnCancel =(Button)findViewById(R.id.Cancel);
		BtnCancel.setText(R.string.BackBtnText);
		btnCode= (ImageButton) findViewById(R.id.btnCode);
		

		spinner=(Spinner)findViewById(R.id.spinner);
		spinner.setVisibility(View.VISIBLE);
		spinner.setEnabled(!ismodle);	
		setViews();	
	}
	/**
	 * For a position such as "3#x", postition becomes 3 and the fields come from
	 * searchlist.get(3); the device series fills both the series and the display name fields.
	 */
	private void initValues() {
		index=getIntent().getStringExtra("position");
		issearch=getIntent().getBooleanExtra("issearch", false);
		boolean fromSearch=false;
		if(index!=null){
			fromSearch=index.contains("#");
		}		
		if(fromSearch){
			System.out.println("-------------隐藏搜索按钮");
			String []indexAll=index.split("#");
            postition=Integer.parseInt(indexAll[0]);
            BeasSearch  bean=StreamData.searchlist.get(postition);			
            DeviceInfo dInfo=new DeviceInfo();
            
            dInfo.setSe(bean.getDeviceSeries());
            dInfo.SetUn(bean.getUserName());
            dInfo.setSn(bean.getDeviceSeries());
            txtSeries.setText(dInfo.getSe());	
            mShowNameET.setText(dInfo.getSe());
            mUserIDET.setText(dInfo.getUn());
		}
	}
	/**
	 * Index into StreamData.searchlist; it stays 0 unless initValues parsed a "#" position, and
	 * onItemSelected reads it when issearch is set.
	 */
	int postition; 
	private void readSettings() {
		if (isAddByDevice) {
			if(StreamData.UserDeviceList==null)
			{
				mSeries = "";
				mPort = "-1";
				mUserID = "";
				mPassword = "";
				mShowName = "";
				mMaxChannel = "16";
				isNat=true;
			}
			else
			{
				DeviceInfo info=StreamData.UserDeviceList.get(ActionOrIndex);
				if(info==null)
					mSeries="";
				else
					mSeries=info.Series;
				// A null or empty port is normalised to "-1", the value that the P2P branch of
				// Save writes and the spinner listener compares against.
				if(info.Port==null)
					mPort="-1";
				else if(info.Port.length()==0)
					mPort="-1";
				else
					mPort=info.Port;
				mUserID=info.UserName;
				mPassword=info.Password;
				mShowName=info.ShowName;
				mMaxChannel=info.MaxChannel;
				isNat=info.isNAT;
			}
		} else {
			// This branch leaves isNat at its default of false.
			mSeries = StreamData.ADDRESS;
			mPort = StreamData.PORT;
			mUserID = StreamData.USERID;
			mPassword = StreamData.PASSWORD;
			mShowName = StreamData.SHOWNAME;
			mMaxChannel = StreamData.MaxChannel;
		}
	}
	/**
	 * Used to display a stored record in view mode and to revert the widgets when an edit is
	 * cancelled.
	 */
	private void setSettings() {	
		
 		txtSeries.setText(mSeries);
		mPortET.setText(mPort);
		mUserIDET.setText(mUserID);
		mPasswordET.setText(mPassword);
		mShowNameET.setText(mShowName);
		mMaxChannelET.setText(mMaxChannel);
		cbNat.setChecked(isNat);
	}
	private void setViews() {
		// In add mode a default name is built from the DeviceList size: size 3 gives
		// defaultdesc+"04", size 9 gives defaultdesc+"10", size 0 gives "01", and a null list
		// gives " 01" with a leading space.
		if(ActionOrIndex==ACTION_ADD_DEVICE)
		{
			BtnEdit.setVisibility(View.GONE);
			BtnOk.setVisibility(View.VISIBLE);
			if(StreamData.DeviceList != null)
			{
				if(StreamData.DeviceList.size() > 8)
				mShowNameET.setText(getString(R.string.defaultdesc) +(StreamData.DeviceList.size()+1));
				else if(StreamData.DeviceList.size() > 0)
				{
					mShowNameET.setText(getString(R.string.defaultdesc) +"0"+(StreamData.DeviceList.size()+1));
				}else
				{
					mShowNameET.setText(getString(R.string.defaultdesc) +"01");
				}
			}else
			{
				mShowNameET.setText(getString(R.string.defaultdesc) +" 01");
			}
			txtSeries.requestFocus();
		}
		else 
		{
			BtnEdit.setVisibility(View.VISIBLE);
			BtnOk.setVisibility(View.GONE);
			setSettings();
			setEditReadOnly();	
		}
		// Edit makes the fields writable, turns Cancel into a revert that restores view mode, and
		// replaces the Ok listener set below with ReadWriteListener, which saves without closing
		// the screen.
		BtnEdit.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				setEditReadWrite();
				BtnEdit.setVisibility(View.GONE);
				BtnCancel.setText(R.string.Cancel);
				BtnCancel.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						setSettings();
						setEditReadOnly();
						BtnEdit.setVisibility(View.VISIBLE);
						BtnCancel.setText(R.string.BackBtnText);
						BtnCancel.setOnClickListener(new CancelListener());
						BtnOk.setVisibility(View.GONE);
					}
				});
				BtnOk.setVisibility(View.VISIBLE);
				BtnOk.setOnClickListener(new ReadWriteListener());
			}
		});
		
		// This listener serves add mode and search-originated entries: a successful Save returns
		// RESULT_OK and closes the screen.
		BtnOk.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {		
				
				// Save is called before the search screen is closed; a failed check leaves both
				// this screen and the search screen open.
				boolean isCheck=Save();
				if(isCheck&&index!=null&&index.contains("#")){
					// AcSearch_new is closed through its static context and a fresh instance is
					// started for request 126 before this screen finishes.
					Activity ac=(Activity) AcSearch_new.context;
					ac.finish();
					 if(isCheck==true){
						 Intent intent=new Intent(AcDeviceInfo.this,AcSearch_new.class);
						 startActivityForResult(intent, 126);
					 }
			    }

					 if(isCheck)
					 {
						setResult(RESULT_OK);
						finish();
					 }
					
				}
		});
		// Initially Cancel only closes the screen; in edit mode this is swapped for the revert
		// listener and later for CancelListener.
		BtnCancel.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				finish();
				
			}
		});
		
		//二维码
		
		btnCode.setOnClickListener(new View.OnClickListener() 
		{
		

			@Override
			public void onClick(View v) {
				// The scan result comes back in onActivityResult. That method does not check the
				// request code, so it handles any RESULT_OK result.
				Intent intent = new Intent(AcDeviceInfo.this, AcCode.class);
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * Back finishes with no result set, so the caller receives RESULT_CANCELED.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			finish();
			ret = true;
		} else 
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	/**
	 * Fields are locked by removing the cursor and focusability rather than by disabling them;
	 * setEditReadWrite must restore the same three flags on each field.
	 */
	private void setEditReadOnly() 
	{
		txtSeries.setCursorVisible(false);
		txtSeries.setFocusable(false);
		txtSeries.setFocusableInTouchMode(false);
		
		mPortET.setCursorVisible(false);
		mPortET.setFocusable(false);
		mPortET.setFocusableInTouchMode(false);
		
		mUserIDET.setCursorVisible(false);
		mUserIDET.setFocusable(false);
		mUserIDET.setFocusableInTouchMode(false);
		
		mPasswordET.setCursorVisible(false);
		mPasswordET.setFocusable(false);
		mPasswordET.setFocusableInTouchMode(false);
		
		mShowNameET.setCursorVisible(false);
		mShowNameET.setFocusable(false);
		mShowNameET.setFocusableInTouchMode(false);
		
		mMaxChannelET.setCursorVisible(false);
		mMaxChannelET.setFocusable(false);
		mMaxChannelET.setFocusableInTouchMode(false);
		
		cbNat.setEnabled(false);
	}
	/**
	 * Focus ends on the display name field.
	 */
	private void setEditReadWrite()
	{
		txtSeries.setCursorVisible(true);
		txtSeries.setFocusable(true);
		txtSeries.setFocusableInTouchMode(true);
		mPortET.setCursorVisible(true);
		mPortET.setFocusable(true);
		mPortET.setFocusableInTouchMode(true);
		mUserIDET.setCursorVisible(true);
		mUserIDET.setFocusable(true);
		mUserIDET.setFocusableInTouchMode(true);
		mPasswordET.setCursorVisible(true);
		mPasswordET.setFocusable(true);
		mPasswordET.setFocusableInTouchMode(true);
		mShowNameET.setCursorVisible(true);
		mShowNameET.setFocusable(true);
		mShowNameET.setFocusableInTouchMode(true);
		mMaxChannelET.setCursorVisible(true);
		mMaxChannelET.setFocusable(true);
		mMaxChannelET.setFocusableInTouchMode(true);
		mShowNameET.setCursorVisible(true);
		mShowNameET.setFocusable(true);
		mShowNameET.setFocusableInTouchMode(true);
		mShowNameET.requestFocus();
		
		
		cbNat.setEnabled(true);
	}
	/**
	 * On success it returns the form to view mode without finishing. On failure the form stays
	 * editable so the user can correct the flagged field.
	 */
	class ReadWriteListener implements View.OnClickListener
	{
		public void onClick(View v) 
		{
			boolean isCheck=Save();
			if(isCheck)
			{
				BtnEdit.setVisibility(View.VISIBLE);
				BtnCancel.setText(R.string.BackBtnText);
				BtnCancel.setOnClickListener(new CancelListener());
				BtnOk.setVisibility(View.GONE);
				setEditReadOnly();
			}
		}
	}
	/**
	 * Restores the plain close behaviour of Cancel after an edit is saved or reverted.
	 */
	class CancelListener implements View.OnClickListener
	{
		public void onClick(View v) 
		{
			try {
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	

	/**
	 * Checks run in order: name, series, port (address mode only), then a channel count of 1 to
	 * 32. The first failure shows a dialog, focuses that field and returns false. For example "33"
	 * gives Erro1, "0" gives Erro2 and "abc" throws NumberFormatException and gives the generic
	 * channel message.
	 */
	private boolean Save() 
	{
		boolean ret = false;
		mSeries = txtSeries.getText().toString().trim();
		// With address mode (isAddressMode) the typed port is used and NAT is cleared; in P2P mode the
		// port is always "-1" and NAT is set.
		if(isAddressMode)
		{
			mPort = mPortET.getText().toString().trim();
			cbNat.setChecked(false);
		}else
		{
			mPort = "-1";
			cbNat.setChecked(true);
		}
		// User ID, password and display name are kept untrimmed; only the emptiness check on the
		// name trims it.
		mUserID = mUserIDET.getText().toString();
		mPassword = mPasswordET.getText().toString();
		mShowName = mShowNameET.getText().toString();
		mMaxChannel=mMaxChannelET.getText().toString().trim();
		if(mShowName.trim().length()==0)
		{
			openOptionsDialog(getString(R.string.SettingTitleErro));
			mShowNameET.requestFocus();
			return ret;
		}
		if(mSeries.length()==0)
		{
			if(isAddressMode)
			{
				openOptionsDialog(getString(R.string.server_not_empty));
			}
			else
			{
			openOptionsDialog(getString(R.string.series_not_empty));
			}
			txtSeries.requestFocus();
			return ret;
		}

		if(mPort.length()==0&&isAddressMode)
		{
			openOptionsDialog(getString(R.string.SettingPortErro));
			mPortET.requestFocus();
			return ret;
		}

		if(mMaxChannel.length()==0)
		{
			openOptionsDialog(getString(R.string.SettingMaxChannelErro));
			mMaxChannelET.requestFocus();
			return ret;
		}
		try {
			if(Integer.parseInt(mMaxChannel)>32)
			{
				openOptionsDialog(getString(R.string.SettingMaxChannelErro1));
				mMaxChannelET.requestFocus();
				return ret;
			}
			if(Integer.parseInt(mMaxChannel)<1)
			{
				openOptionsDialog(getString(R.string.SettingMaxChannelErro2));		
				mMaxChannelET.requestFocus();
				return ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
			openOptionsDialog(getString(R.string.SettingMaxChannelErro));
			return false;
		}
		if(ActionOrIndex==ACTION_ADD_DEVICE)
		{
		    // A null UserDeviceList makes Save return false without showing a dialog.
		    if(StreamData.UserDeviceList==null)
		        return ret;		    
            // Duplicate names are matched with exact, case-sensitive equals against every stored
            // entry.
            for(int a=0;a<StreamData.UserDeviceList.size();a++)
            {
                DeviceInfo tmprecord=StreamData.UserDeviceList.get(a);
                if(tmprecord .ShowName.equals(mShowName))		        
                {
                    openOptionsDialog(getString(R.string.SettingExistErro));	
                    mShowNameET.requestFocus();
                    return false;
                }
            }
            // The new record's first argument is the list size before insertion. It is inserted at
            // index 0, so the newest entry is listed first, and then the whole list is written to
            // StreamData.DeviceXmlname.
            DeviceInfo record=new DeviceInfo((StreamData.UserDeviceList.size()),mSeries, mPort,mShowName, mUserID,mPassword,mMaxChannel,"0");
            record.isNAT=cbNat.isChecked();
            record.isCustom=true;
            StreamData.UserDeviceList.add(0, record);
            
			SaveRecord.saveRecordXml(StreamData.DeviceXmlname, StreamData.UserDeviceList);
		}
		else
		{
			//验证设备名称不能重复
			for(int a=0;a<StreamData.UserDeviceList.size();a++)
			{
				DeviceInfo tmprecord=StreamData.UserDeviceList.get(a);
				if(tmprecord .ShowName.equals(mShowName))
				{
					// A matching name is accepted only when it belongs to the record being edited.
					if(a!=ActionOrIndex)
					{
						openOptionsDialog(getString(R.string.SettingExistErro));	
						mShowNameET.requestFocus();
						return false;
					}
				}
			}
			// The record object is updated in place, removed and then re-added at the same index,
			// so the list order does not change.
			DeviceInfo tmprecord=StreamData.UserDeviceList.get(ActionOrIndex);
			StreamData.UserDeviceList.remove(ActionOrIndex);
			tmprecord.ShowName = mShowName;
			tmprecord.Series = mSeries; 
			tmprecord.Port = mPort; 
			tmprecord.UserName = mUserID;
			tmprecord.Password = mPassword;
			tmprecord.MaxChannel = mMaxChannel;
			tmprecord.isCustom=true;
			tmprecord.isNAT=cbNat.isChecked();
			StreamData.UserDeviceList.add(ActionOrIndex,tmprecord);
			SaveRecord.saveRecordXml(StreamData.DeviceXmlname, StreamData.UserDeviceList);
		}

		ret = true;
		return ret;
	}

	/**
	 * The dialog does not block: callers return right after show(), and the empty positive handler
	 * only lets the button dismiss it.
	 */
	private void openOptionsDialog(String MessageTip) {
		new AlertDialog.Builder(this)
		.setTitle(R.string.message)
		.setMessage(MessageTip)
		.setPositiveButton(R.string.Okao,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
		 
		.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scan result is either a bare serial or "key:value" pairs joined by ";;", for example
		// "uuid:X;;pwd:Y". Unknown keys and pairs without ":" are ignored; a value keeps any
		// ":" of its own.
		if (resultCode == RESULT_OK){//如果用户点击二维码返回按钮，有ID码返回，通过判断；
			// Without ";;" the whole result goes into the series field, so a lone "uuid:ABC" is
			// stored as "uuid:ABC".
			if (data.getStringExtra("resultCode").contains(";;"))
			{
				String[] pairs = data.getStringExtra("resultCode").split(";;");				
 				for (int i = 0; i < pairs.length; i++) {
 					String[] item = pairs[i].split(":", 2);
 					if (item.length < 2)
 						continue;
 					if ("devicename".equals(item[0])) {
 						mShowNameET.setText(item[1]);
 					}else if ("uuid".equals(item[0])) {
 						txtSeries.setText(item[1]);
					}else if ("pwd".equals(item[0])) {
 						mPasswordET.setText(item[1]);
					}else if ("chn".equals(item[0])) {
 						mMaxChannelET.setText(item[1]);
					}
				}						
 				
			}else{
				txtSeries.setText(data.getStringExtra("resultCode"));
			}
			
		}
		
	}
	
	/**
	 * Position 0 is P2P mode, with the port and NAT rows hidden and scanning offered; position 1
	 * is address mode, with the port row shown. In P2P mode with ismodle set, a stored port such
	 * as "8000" switches the form back to address mode through setSelection(1), which calls this
	 * listener again with position 1.
	 */
	private class OnClickSpinner implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			
			if (position == 0) 
			{
				trport.setVisibility(View.GONE);
				trcbNat.setVisibility(View.GONE);
				btnCode.setVisibility(View.VISIBLE);
				tvnumber.setText(getString(R.string.series));
				cbNat.setChecked(true);
				isAddressMode=false;
				Log.d("cbNat","cbNat~~~"+cbNat.isChecked());
				// An empty port is treated as "-1" so that parseInt below receives a number.
				if(mPort.length()==0)
				{
					mPort="-1";
				}
				if(Integer.parseInt(mPort)!=-1)
				{
					if(ismodle)
					{
						trport.setVisibility(View.VISIBLE);
						trcbNat.setVisibility(View.GONE);
						btnCode.setVisibility(View.GONE);
						tvnumber.setText(getString(R.string.address));
						cbNat.setChecked(false);
						isAddressMode=true;
						spinner.setSelection(1);
					}	
				}			
				
			}
			else if(position==1)
			{
				trport.setVisibility(View.VISIBLE);			
				trcbNat.setVisibility(View.GONE);
				btnCode.setVisibility(View.GONE);
				tvnumber.setText(getString(R.string.address));
				cbNat.setChecked(false);
				isAddressMode=true;
				Log.d("cbNat","cbNat~~~"+cbNat.isChecked());
			}
			
			// For search entries the series field is refilled on each mode change, with the remote
			// IP in address mode and the device serial in P2P mode, replacing what initValues set.
			if(issearch)
			{				
				BeasSearch  bean=StreamData.searchlist.get(postition);
				txtSeries.setText(isAddressMode?bean.DeviceRemoteIP:bean.getDeviceSeries());			
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	}
}
