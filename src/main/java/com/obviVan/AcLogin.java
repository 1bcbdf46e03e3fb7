/*
 * A login screen with two tabs: an account tab whose user name and password are checked against a
 * remote device directory, and a device tab listing saved devices. Login runs GetDataFromServer on
 * a LoadThread, which posts LOAD_OK, LOAD_FAIL or LOAD_USERERROR to MyHandler on the UI thread; on
 * success the server list becomes StreamData.DeviceList and the preview activity opens. A LAN
 * search runs on MyThread and reports through SearchHandler. State is shared through static
 * StreamData fields, which InitAppData sets up before the background thread and the views read
 * them.
 */
package com.obviVan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Source.TDeviceInfor;
import com.stream.ClientNatParser;
import com.stream.HzxmSearchParser;
import com.stream.XmddnsParser;
import com.obviVan.Device.DeviceInfo;

public class AcLogin extends Activity {

	private EditText txtUserName;
	private EditText txtPassword;
	private CheckBox cbRemember;
	private CheckBox cbNAT;
	private Button btnLogin;
	private TextView tvAccount;
	private TextView tvDevice;
	private LinearLayout llAccount;
	private RelativeLayout rlDevice;

	private Button btnAdd;
	private Button btnEdit;
	private Button btnSearch;
    private Button btn_Playlasttime;
	
	private ListView lvDevice;
	private DeviceAdapter adapter;
	private ProgressDialog pdLoading;
	
	private String PackageName;
	
	/**
	 * Request codes for onActivityResult: ADD_BY_DEVICE (0) and PASSWORD (0x400) must stay
	 * distinct; EDIT_BY_DEVICE is only sent to the preview as the "islogin" extra.
	 */
	public final static int ADD_BY_DEVICE = 0;
    public final static int EDIT_BY_DEVICE = 100;
	public final static int PASSWORD = 0x400;
	
	private MyHandler handler;
	/**
	 * Message codes posted by LoadThread and read by MyHandler.
	 */
	private final int LOAD_OK = 0;
	private final int LOAD_FAIL = 1;
	private final int LOAD_USERERROR = 2;
	
	/**
	 * Tracks whether the device list is in edit mode; btnEdit flips it on each press.
	 */
	private boolean isEdit;	
	/**
	 * isshow picks the device tab at start; ispassword defaults to true and gates the password
	 * screen.
	 */
	private boolean isshow;
	private boolean ispassword;
	
	/**
	 * Search progress dialog, created by startSearch and dismissed by SearchHandler.
	 */
	private ProgressDialog dialog;
	private SearchHandler searchHandler;
	private static final int SEARCH_SUCCESS=456;
	private static final int SEARCH_FAIL=789;
	private OptionInfo optionInfo;

    private ClientNatParser ClientNat = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);
		
		isshow=getIntent().getBooleanExtra("isshow", false);
		ispassword=getIntent().getBooleanExtra("ispassword", true);
		
		StreamData.InitAppData(this);
		
		PackageName = getPackageName();
		
		// ClientNat must exist before InitThread starts, because that thread calls it immediately.
		if (ClientNat == null) {
		    ClientNat = new ClientNatParser();
        }

		new InitThread().start();
		
		InitView();
		
		// When the saved options require a password and the caller did not pass ispassword=false,
		// AcPassword is shown; cancelling it finishes this activity in onActivityResult.
		optionInfo=Option.Read(AcLogin.this);
		
		if(optionInfo.IsPassword)
		{
		   Intent intent=new Intent(this,AcPassword.class);
		   intent.putExtra("password",optionInfo.Password);
			if(ispassword){
				startActivityForResult(intent,PASSWORD);
			}
		}
	}
	
	public void InitView() {
		OnClick onClick = new OnClick();
		// Both handlers are created here on the UI thread, so messages posted from the worker
		// threads are dispatched on it.
		searchHandler=new SearchHandler();
		txtUserName = (EditText) findViewById(R.id.txtUserName);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		cbRemember = (CheckBox) findViewById(R.id.cbRemeber);
		cbNAT = (CheckBox) findViewById(R.id.cbCross);
        btn_Playlasttime = (Button) findViewById(R.id.btn_Playlasttime);
        btn_Playlasttime.setOnClickListener(onClick);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(onClick);
		tvAccount = (TextView) findViewById(R.id.tvAccount);
		tvAccount.setOnClickListener(onClick);
		tvDevice = (TextView) findViewById(R.id.tvDevice);
		tvDevice.setOnClickListener(onClick);

		llAccount = (LinearLayout) findViewById(R.id.llAccount);
		rlDevice = (RelativeLayout) findViewById(R.id.rlDevice);
		
		handler = new MyHandler();
		
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(onClick);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(onClick);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(onClick);
		
		lvDevice = (ListView) findViewById(R.id.lvDevice);
		adapter = new DeviceAdapter(StreamData.UserDeviceList, this);
		lvDevice.setAdapter(adapter);
		lvDevice.setOnItemClickListener(new OnItemClick());
		
		// The isshow extra decides which tab is visible first.
		if(isshow)
		{
			SelectTab(R.id.tvDevice);
		}else
		{
			SelectTab(R.id.tvAccount);
		}
		// Runs after the views are found, since it fills the text fields and checkboxes.
		ReadAccount();
	}
	
	private void startSearch() {		
		// The dialog is shown before the thread starts so SearchHandler always has one to dismiss;
		// it is cancelable, but closing it does not stop the search.
		dialog = new ProgressDialog(this);
		dialog.setIcon(R.drawable.ic_action_search);
		dialog.setTitle(getString(R.string.search_Device));
		dialog.setCancelable(true);
		dialog.setMessage(getString(R.string.search_list));
		dialog.show();
		new MyThread().start();
	}
	
	/**
	 * Synchronized so overlapping searches cannot interleave clearing and filling
	 * StreamData.searchlist. With ret = 3, three GetNextDevice calls add three entries, each with
	 * user name "admin" and not yet added; with ret ≤ 0 the list stays empty and SEARCH_FAIL is
	 * posted.
	 */
	private synchronized void search() {
		
		HzxmSearchParser SearchParser = new HzxmSearchParser();
		int ret = SearchParser.GetDeviceFromServer();
		StreamData.searchlist.clear();
		Log.d("GetDeviceFromServer","is "+ret );

		if (ret > 0) {
			
			for (int i = 0; i < ret; i++) {
				TDeviceInfor myTDeviceInfor = SearchParser.GetNextDevice();
				BeasSearch beasSearch = new BeasSearch();
				beasSearch.setDeviceSeries(myTDeviceInfor.DeviceSeries);
				beasSearch.setUserName("admin");
				beasSearch.setDeviceRemoteIP(myTDeviceInfor.DeviceLocalIP);
				beasSearch.setAdd(false);
				
				StreamData.searchlist.add(beasSearch);
				Log.d("GetDeviceFromServer","is "+myTDeviceInfor.DeviceSeries+" "+myTDeviceInfor.DeviceRemoteIP+" port:"+myTDeviceInfor.TcpPort+myTDeviceInfor.UserName );
			}
			for (int i = 0; i < StreamData.searchlist.size(); i++) {
				Log.d("SearchList","is:"+StreamData.searchlist.get(i).getDeviceSeries());
			}
			// The message is sent before Cleanup because SearchHandler reads only searchlist, not
			// the parser.
			searchHandler.sendEmptyMessage(SEARCH_SUCCESS);
			SearchParser.Cleanup();
		}else {
			SearchParser.Cleanup();
			searchHandler.sendEmptyMessage(SEARCH_FAIL);
		}		
	}
	
	/**
	 * Any id other than the two tabs leaves the view unchanged.
	 */
	public void SelectTab(int tab) {
		if (tab == R.id.tvAccount) {
			tvAccount.setBackgroundResource(R.drawable.tab_selected);
			tvDevice.setBackgroundDrawable(null);
			llAccount.setVisibility(View.VISIBLE);
			rlDevice.setVisibility(View.GONE);
		} else if (tab == R.id.tvDevice) {
			tvAccount.setBackgroundDrawable(null);
			tvDevice.setBackgroundResource(R.drawable.tab_selected);
			llAccount.setVisibility(View.GONE);
			rlDevice.setVisibility(View.VISIBLE);
		}
	}
	
	public void SaveAccount() {
		// The password is stored only when Remember is checked, and otherwise removed; commit
		// writes synchronously.
		SharedPreferences pref = getSharedPreferences("Account",
				MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putString("UserName", txtUserName.getEditableText().toString().trim());
		if (cbRemember.isChecked()) {
			e.putString("Password", txtPassword.getEditableText().toString().trim());
		} else {
			e.remove("Password");
		}
		e.putBoolean("NAT", cbNAT.isChecked());
		e.putBoolean("Remember", cbRemember.isChecked());
		e.commit();
	}

	public void ReadAccount() {
		SharedPreferences pref = getSharedPreferences("Account",
				MODE_PRIVATE);
		txtUserName.setText(pref.getString("UserName", ""));
		txtPassword.setText(pref.getString("Password", ""));
		// NAT defaults to checked and Remember to unchecked when nothing is saved.
		cbNAT.setChecked(pref.getBoolean("NAT", true));
		cbRemember.setChecked(pref.getBoolean("Remember", false));
		// Clears the password field whenever Remember is off, even if a stored value was read.
		if (!cbRemember.isChecked()) {
			txtPassword.setText("");
		}
	}

	public void Login() {
		if (CheckInput()) {
			// The dialog cannot be cancelled; MyHandler dismisses it when LoadThread reports.
			pdLoading = new ProgressDialog(this);
			pdLoading.setTitle(R.string.load_title);
			pdLoading.setMessage(getString(R.string.load_message));
			pdLoading.setCancelable(false);
			pdLoading.show();

			// Credentials are trimmed here and read once; the account is saved after the thread
			// starts.
			new LoadThread(txtUserName.getEditableText().toString()
					.trim(), txtPassword.getEditableText().toString().trim())
					.start();
			
			SaveAccount();
		}
	}
	
	/**
	 * Only the user name is validated; an empty password is allowed through.
	 */
	public boolean CheckInput() {
		boolean usrOK = false;
		if (txtUserName.getEditableText().toString().trim().equals(""))
		{
			Toast.makeText(this, R.string.input_user, Toast.LENGTH_SHORT).show();
		}else
		{
			usrOK = true;
		}

		return usrOK;
	}
	
	public class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnLogin:
				Login();
				break;
			case R.id.tvAccount:
				SelectTab(v.getId());
				break;
			case R.id.tvDevice:
				SelectTab(v.getId());
				break;
			case R.id.btnAdd: {
				Intent i = new Intent(AcLogin.this, AcDeviceInfo.class);
				startActivityForResult(i, ADD_BY_DEVICE);
				break;
			}
			case R.id.btnSearch:
				startSearch();
				break;
			case R.id.btnEdit:
				// Toggles the adapter between edit and finished display and swaps the button
				// label.
				if (isEdit) {
					adapter.ShowFinishState();
					btnEdit.setText(R.string.edit);
					isEdit = false;
				} else {
					adapter.ShowEditState();
					btnEdit.setText(R.string.finish);
					isEdit = true;
				}
				break;
			case R.id.btn_Playlasttime: {
                // Opens the preview to replay the last session and finishes this screen.
                Intent intent = new Intent(AcLogin.this, AcLive4Preview.class);
                intent.putExtra("playlasttime", true);
                startActivity(intent);
                finish();
                break;
            }
			default:
				break;
			}
		}
	}

	public boolean GetDataFromServer1(String userName,String password,boolean isNat)
	{
		// Replaces StreamData.DeviceList with one fixed entry (series "2343", 16 channels) and
		// returns true without contacting a server.
		StreamData.DeviceList.clear();
		DeviceInfo mDeviceInfo = new DeviceInfo();
		mDeviceInfo.ShowName = "abc";
		mDeviceInfo.Series = "2343";
		mDeviceInfo.isCustom = false;
		mDeviceInfo.MaxChannel = "16";
		StreamData.DeviceList.add(mDeviceInfo);
		
		return true;
	}
	
	public XmddnsParser mXmddnsParser = null ;
	// Tries each server in turn; -2 means the account was rejected, so no further server is asked
	public int GetDataFromServer(String userName,String password,boolean isNat)
	{
		// Cleared first, so a failed login leaves the server list empty.
		StreamData.ServerDeviceList.clear();
		mXmddnsParser = new XmddnsParser();
		int ret = 0 ;
		
		if (mXmddnsParser == null) {
			return ret;
		}
		
		// Each attempt re-prepares the same parser with the next host, port 15010 and the same
		// credentials.
		mXmddnsParser.Prepare("203.0.113.1", 15010, userName, password);
		
		ret = mXmddnsParser.GetDeviceFromServer();
		// For ret = 5, five devices are read in order, each converted with the NAT flag and its
		// channel count set to "16". If ret is 0, the next host is tried; the value returned is
		// that of the last host asked.
		if (ret > 0) {
			for (int i = 0; i < ret; i++) {
				TDeviceInfor mTDeviceInfor = mXmddnsParser.GetNextDevice();
				
				DeviceInfo mDeviceInfo = DeviceInfo.GetDeviceInfo(mTDeviceInfor,isNat);
				mDeviceInfo.MaxChannel = "16";
				StreamData.ServerDeviceList.add(mDeviceInfo);
				
				// Logs each device's series, remote IP and user name to standard output.
				System.out.println("\u8bbe\u5907\u5e8f\u5217\u53f7:"+mTDeviceInfor.DeviceSeries+",\u8bbe\u5907\u8fdc\u7a0bIP:"+mTDeviceInfor.DeviceRemoteIP+",\u7528\u6237\u540d:"+mTDeviceInfor.UserName+"MacChannel--->");
			}
		}else if( ret == -2){	
			  
		}else {
			
			mXmddnsParser.Prepare("203.0.113.2", 15010, userName, password);
			
			ret = mXmddnsParser.GetDeviceFromServer();
			
			if (ret > 0) {
				for (int i = 0; i < ret; i++) {
					TDeviceInfor mTDeviceInfor = mXmddnsParser.GetNextDevice();
					
					DeviceInfo mDeviceInfo = DeviceInfo.GetDeviceInfo(mTDeviceInfor,isNat);
					mDeviceInfo.MaxChannel = "16";
					StreamData.ServerDeviceList.add(mDeviceInfo);
					
					System.out.println("\u8bbe\u5907\u5e8f\u5217\u53f7:"+mTDeviceInfor.DeviceSeries+",\u8bbe\u5907\u8fdc\u7a0bIP:"+mTDeviceInfor.DeviceRemoteIP+",\u7528\u6237\u540d:"+mTDeviceInfor.UserName+"MacChannel--->");
				}
			}else if( ret == -2){	
			
			}else {
			mXmddnsParser.Prepare("203.0.113.3", 15010, userName, password);
			ret = mXmddnsParser.GetDeviceFromServer();
			if (ret > 0) {
				for (int i = 0; i < ret; i++) {
					TDeviceInfor mTDeviceInfor = mXmddnsParser.GetNextDevice();
					
					DeviceInfo mDeviceInfo = DeviceInfo.GetDeviceInfo(mTDeviceInfor,isNat);
					mDeviceInfo.MaxChannel = "16";
					StreamData.ServerDeviceList.add(mDeviceInfo);
					
					System.out.println("\u8bbe\u5907\u5e8f\u5217\u53f7:"+mTDeviceInfor.DeviceSeries+",\u8bbe\u5907\u8fdc\u7a0bIP:"+mTDeviceInfor.DeviceRemoteIP+",\u7528\u6237\u540d:"+mTDeviceInfor.UserName+"MacChannel--->");
				}
		      }
			}
		}
		System.out.println("\u8fd4\u56de\u503c\uff1a"+ret);
		// The parser is released and the field nulled whatever the outcome.
		mXmddnsParser.Cleanup();
		mXmddnsParser = null;
		
		return ret;
	}
	
	public class LoadThread extends Thread {
		String userName;
		String password;

		public LoadThread(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}

		@Override
		public void run() {
			super.run();
			// The NAT checkbox is read on this worker thread when the thread runs, not when Login
			// was pressed.
			boolean isNat = cbNAT.isChecked();
			int ret = GetDataFromServer(userName, password,isNat);
			// Positive counts mean success, -2 a rejected account, and any other value a general
			// failure.
			if (ret > 0)
				handler.sendEmptyMessage(LOAD_OK);
			else if (ret == -2)
				handler.sendEmptyMessage(LOAD_USERERROR);
			else
				handler.sendEmptyMessage(LOAD_FAIL);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and replaced by the exit confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	protected void ExitDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.ExitMessage));
        builder.setTitle(getResources().getString(R.string.message));
        builder.setPositiveButton(getResources().getString(R.string.Okao),
            new android.content.DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming kills the whole process instead of finishing the activity; the
                    // negative button just closes the dialog.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        builder.setNegativeButton(getResources().getString(R.string.Cancel), null);
        builder.create().show();
    }
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The list is refreshed after every returning activity, including the search screen
		// (request 123), since any of them may change UserDeviceList.
		adapter.notifyDataSetChanged();
		if (requestCode == ADD_BY_DEVICE && resultCode == RESULT_OK) {
			adapter.notifyDataSetChanged();
		} else if (requestCode == PASSWORD) {
			if (resultCode == Activity.RESULT_OK) {
				System.out.println("\u6b63\u5e38\u64ad\u653e");
			} else if (resultCode == RESULT_CANCELED) {
				System.out.println("\u9000\u51fa\u7a0b\u5e8f");
				finish();
			}
		}
	}
	
	public class MyHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// The loading dialog is dismissed for every message before the result is handled.
			pdLoading.dismiss();
			if (msg.what == LOAD_FAIL)
				Toast.makeText(AcLogin.this, R.string.loginfail,
						Toast.LENGTH_SHORT).show();
			else if (msg.what == LOAD_USERERROR)
				Toast.makeText(AcLogin.this, R.string.usererro,
						Toast.LENGTH_SHORT).show();
			else {
				
				// The stream parser type follows the NAT checkbox at the moment of success.
				if(cbNAT.isChecked())
				{
					StreamData.StreamParserType = StreamData.HZXMNAT;
				}
				else
				{
					StreamData.StreamParserType = StreamData.HZXM;
				}
				// DeviceList now refers to the same list object as ServerDeviceList.
				StreamData.DeviceList = StreamData.ServerDeviceList;
				Intent intent = new Intent(AcLogin.this, AcLive4Preview.class);
				intent.putExtra("isAutoPlay", false);
				intent.putExtra("isNoSave", false);
				intent.putExtra("isPlaylast", true);
				intent.putExtra("islogin", EDIT_BY_DEVICE);
				startActivity(intent);
				finish();
			
			}
		}
	}
	
	class OnItemClick implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// A saved device chooses the parser type from its own NAT flag, not from the checkbox.
			if(StreamData.UserDeviceList.get(position).isNAT){
				Log.e("StreamData.StreamParserType", "StreamData.HZXMNAT");
				StreamData.StreamParserType = StreamData.HZXMNAT;
			}else{
				Log.e("StreamData.StreamParserType", "StreamData.HZXM");
				StreamData.StreamParserType = StreamData.HZXM;
			}
			
			Intent intent = new Intent(AcLogin.this, AcLive4Preview.class);
			intent.putExtra("isAutoPlay", true);
			// The clicked position is passed as the index into UserDeviceList for automatic
			// playback.
			intent.putExtra("index", position);
			startActivity(intent);
			finish();
		}
	}
	
	private class MyThread extends Thread
	{
		@Override
		public void run() {
			super.run();
			search();
		}
	}
	
	private class InitThread extends Thread
	{
		public void run() {
			// Initializes the NAT client, then queues at most 31 device series for checking and
			// starts the check.
			ClientNat.NatClientInit("YOUR_NAT_APP_ID", 11, PackageName);
			int registeredCount = 0;
			for (int i = 0; i < StreamData.DeviceList.size(); i++) {
				if(registeredCount >= 31)
					break;
				DeviceInfo tmpinfo = StreamData.DeviceList.get(i);
				Log.e("tmpinfo.Series", "tmpinfo.Series is " + tmpinfo.Series);
				// Series containing a dot are skipped and not counted; with 40 undotted series
				// only the first 31 are queued.
				if (tmpinfo.Series.contains(".")) {
					
				} else {
					ClientNat.NatSetNextCheckUUID(tmpinfo.Series);
					registeredCount++;
				}
			}
			ClientNat.NatStartCheckUUID(11);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The account fields are saved again on destroy, so edits persist even without a login.
		SaveAccount();
	}
	
	
	private class SearchHandler extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case SEARCH_SUCCESS:
				// A success message with an empty list still shows the not-found toast; otherwise
				// AcSearch_new opens with request code 123.
				dialog.dismiss();
				if (StreamData.searchlist.size()==0) {
					Toast.makeText(AcLogin.this, R.string.not_found_record, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(AcLogin.this,AcSearch_new.class);
				startActivityForResult(intent, 123);
				
				break;
			case SEARCH_FAIL:
				dialog.dismiss();				
				Toast.makeText(AcLogin.this, R.string.not_search, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
