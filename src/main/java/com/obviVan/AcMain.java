/*
 * The main menu screen. It locks the screen to portrait and checks the device IMEI against a
 * built-in list to set the shared static IsHavPay flag. It then points the StreamData file paths
 * at the app's private data folder, stores the app version name, and fills a list whose item
 * positions open the other screens. A banner ad is hidden at first and loaded 500 ms later; it
 * only becomes visible once an ad has loaded.
 */
package com.obviVan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Core.DvrSettingCore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obviVan.Device.ReadRecord;
import com.obviVan.Settings.AcListSettings;

public class AcMain extends Activity {
	
	private Button btnBack;
	
	private int LIVEPREVIEW = 1;
	
	private int DEVICEMANAGE;
	
	public DvrSettingCore mSettingCore = null;
	
	public boolean IMEILicense = true;       //控制是否调用IMEI 判断付款用户

	private AdView ad_main;

	private ListView lv;
	private MainCategoryAdapter adapter;

	/**
	 * Static, so the value lasts across activity instances and other classes can read it; it
	 * starts false and only onCreate changes it, and only while IMEILicense is true.
	 */
	public static boolean IsHavPay = false;          //付过款的用户不显示广告
	                                                 //打开权限是是基于IMEI的判断

	private static String[] SupportPhoneImei = { "351822057719207",
		                                         "57814043427858",
	                                             "460004034282771",
	                                             };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// added code for avoiding rotate-screen
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must run before any findViewById call below, or those calls find no views.
		setContentView(R.layout.ac_main);
		
		maintitle = (TextView) findViewById(R.id.maintitle);
		
		 //通过IMEI作为判断是否加载广告界面
		  if (IMEILicense) {
		
			     TelephonyManager mTelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
		        // The ID can be null, for example on a device with no phone radio; the loop checks
		        // for null, so a null ID just means no match.
		        String imei = mTelephonyMgr.getDeviceId();
		        boolean Bfound = false;
		        
		        for (int i = 0; i < SupportPhoneImei.length; i++) {
		            if (imei != null && imei.equals(SupportPhoneImei[i])) {
		            	IsHavPay = true; 
		            	Log.e("11111111111111111", "已经付款用户");
		            	Bfound = true;
		            	break;
		            }
		        }
		        // Resets the flag explicitly because the static value may still be true from an
		        // earlier instance.
		        if (!Bfound) {
		        	IsHavPay = false; 
		        }
			 
		 }

		// Each path is the package's data folder plus a file name; for package p and file name n
		// the result is "//data//data//p//n".
		StreamData.ConfigXmlname = "//data//data//" + this.getPackageName()+ "//" + StreamData.ConfigXmlname_1;
		StreamData.DeviceXmlname = "//data//data//" + this.getPackageName()+ "//" + StreamData.RecordXmlname_1;
		StreamData.HistoryXmlname = "//data//data//" + this.getPackageName()+ "//" + StreamData.PlaybacksXmlname_1;

		try {
			// If the lookup fails, the exception is ignored and StreamData.versionName keeps its
			// old value.
			PackageInfo pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			StreamData.versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

	    maintitle.setText(getResources().getString(R.string.app_name));

		initViews();

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AcMain.this.finish();
			}
		});
		


	}
	


	public TextView maintitle;

	/**
	 * Sets up the menu list and the delayed banner ad; onCreate calls it after the title is set.
	 */
	private void initViews() {
		adapter = new MainCategoryAdapter(AcMain.this);
		lv = (ListView) this.findViewById(R.id.lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClick());

		
		  ad_main = (AdView) findViewById(R.id.ad_main);
		  
		  // The banner takes no space until onAdLoaded below makes it visible, so an ad that fails
		  // to load leaves no gap.
		  ad_main.setVisibility(android.view.View.GONE);
		  
		//延迟加载广告
		  new Handler().postDelayed(new  Runnable(){ 
		      // The Handler is created on the UI thread in onCreate, so this runs on that thread
		      // 500 ms later and may touch ad_main directly.
		      public void run() { 
		    	    AdRequest adRequest = new AdRequest.Builder().build();              
		  		    ad_main.setAdListener(new AdListener() {
		  		    	@Override
		  				public void onAdClosed() {
		  					Log.d("AdView", "onAdClosed");  
		  					ad_main.setVisibility(android.view.View.GONE);
		  					super.onAdClosed();
		  				}
		  		    	@Override
		  		    	public void onAdLoaded()
		  		    	{
		  		    		   Log.d("AdView", "onAdLoaded");   
		  		    		 ad_main.setVisibility(android.view.View.VISIBLE);
		  		    		   super.onAdLoaded();
		  		    		   
		  		    	}
		  				@Override
		  				public void onAdOpened() {
		  					Log.d("AdView", "onAdOpened");          
		  					super.onAdOpened();
		  				}
		  			});						
		  			
		  		    ad_main.loadAd(adRequest);
		          }
		  }, 500);  // 500毫秒后执行


		// Runs right away, before the delayed ad request above has started.
		if(IsHavPay) ad_main.setVisibility(android.view.View.GONE);

	

	}

	/**
	 * Maps the list position to a screen, always with request code 0. Positions 2 and 3 both open
	 * AcMediaList: 2 passes isImage true, 3 passes isImage false plus getChannel 0. Any position
	 * past 5 does nothing.
	 */
	class OnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			switch (position) {
			case 0:
				Intent intent1 = new Intent(AcMain.this, AcListSettings.class);
				AcMain.this.startActivityForResult(intent1, 0);
				break;
			case 1:
				Intent intent2 = new Intent(AcMain.this, VideoSearch.class);
				AcMain.this.startActivityForResult(intent2, 0);
				break;
			case 2:
				Intent intent3 = new Intent(AcMain.this, AcMediaList.class);
				intent3.putExtra("isImage", true);
				AcMain.this.startActivityForResult(intent3, 0);
				break;
			case 3:
				Intent intent4 = new Intent(AcMain.this, AcMediaList.class);
				intent4.putExtra("getChannel", 0);
				intent4.putExtra("isImage", false);
				AcMain.this.startActivityForResult(intent4, 0);
				break;
			case 4:
				Intent intent5 = new Intent(AcMain.this, AcOption.class);
				AcMain.this.startActivityForResult(intent5, 0);
				break;
			case 5:
				Intent intent6 = new Intent(AcMain.this, About.class);
				AcMain.this.startActivityForResult(intent6, 0);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Loads the device list and play history from the paths set in onCreate, so it must only be
	 * called after onCreate has built them.
	 */
	private void initMyRecList() {
		StreamData.DeviceList = ReadRecord.readHistoryRecord(StreamData.DeviceXmlname);
		StreamData.PlayHistory = ReadRecord.readHistoryRecord(StreamData.HistoryXmlname);

	}

	/**
	 * A reusable click listener that starts the given activity class with the given request code.
	 */
	class MainClickListener implements View.OnClickListener {
		int requestCode;
		Class<?> cls;

		MainClickListener(Class<?> cls, int requestCode) {
			this.cls = cls;
			this.requestCode = requestCode;
		}

		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(AcMain.this, cls);
			AcMain.this.startActivityForResult(i, requestCode);
		}
	}
}
