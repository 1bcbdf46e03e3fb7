/*
 * Holds application-wide static state: stream type codes, device lists, XML file names and
 * connection settings shared by other classes. InitAppData must run first, with a Context. It
 * turns the bare file names into paths under the app's data folder and creates the lists. It then
 * loads the stored devices from the device XML into UserDeviceList and DeviceList, and reads the
 * app's version name.
 */
package com.obviVan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.Player.Core.DvrSettingCore;
import com.Player.Source.TStorageSnapItemInfo;
import com.obviVan.Device.DeviceInfo;
import com.obviVan.Device.ReadRecord;

import java.util.ArrayList;

public class StreamData {
	
	/**
	 * Integer codes for stream or protocol types; StreamParserType holds one of them and is HZXM
	 * by default.
	 */
	public final static int ZSLB = 1;
	public final static int OWSP = 0;
	public final static int HBGK = 2;
	public final static int RMSX = 3;
	public final static int HZXM = 4;
	public final static int ZHAL = 5;
	public final static int ZSXW = 6;
	public final static int HZDH = 7;
	public final static int HZZL = 8;
	
	public final static int HZXMNAT = 11;
	

	public final static int MP4FILE = 103;
	public final static int HKSTREAM = 9;//海康视频
	public final static int RTSP = 10;
	public final static int OWSPOLD = 100;
	public final static int OWSPOLDVOD = 101;
	
	/** 存放云平台上的设备 */
	public static ArrayList<DeviceInfo> ServerDeviceList;
	/** 存放本地存储的设备 */
	public static ArrayList<DeviceInfo> UserDeviceList;
	/** 存放播放记录中播放的设备 */
	public static ArrayList<DeviceInfo> PlayHistory;
	/** 存放服务端播放记录的设备 */
	public static ArrayList<DeviceInfo> ServicePlay;
	
	/** 用户配置文件 */
	public static String ConfigXmlname_1 = "ConfigXml.xml";
	/** 历史设备列表 */
	public static String RecordXmlname_1 = "History.xml";
	/** 收藏设备列表 */
	public static String FavoriteXmlname_1 = "Favorite.xml";
	/** 回放播放记录 */
	public static String PlaybacksXmlname_1 = "Playbacks.xml";
	/** 保存用户配置 */
	public static String LocalConfigXmlname_1 = "LocalConfig.xml";
	/** 服务端回放记录 */
	public static String ServicePlaybackXml_1 = "ServicePlayback.xml";
	
	
	/**
	 * The working names start as bare file names. InitAppData replaces four of them with full
	 * paths; FavoriteXmlname and LocalConfigXmlname stay bare.
	 */
	public static String ConfigXmlname = ConfigXmlname_1;
	public static String DeviceXmlname = RecordXmlname_1;
	public static String FavoriteXmlname = FavoriteXmlname_1;
	public static String HistoryXmlname = PlaybacksXmlname_1;
	public static String LocalConfigXmlname = LocalConfigXmlname_1 ;
	public static String ServicePlaybackXml = ServicePlaybackXml_1;
	
	public static DvrSettingCore mDvrSettingCore ;

	public static final String STR_STATUS_READY = "Ready";
	
	public static String versionName = "0.0.0";
	

	/**
	 * Doubled slashes, here and in InitAppData's paths, resolve like single slashes in file paths.
	 */
	public static String ALBUM_PATH = "//sdcard//snapshot//";
	public static String ADDRESS = "";
	public static String PORT = "0";
	public static boolean ISNAT = false;
	public static String MaxChannel = "16";
	public static String USERID = "";
	public static String PASSWORD = "";
	public static String SHOWNAME = "";
	public static int ptzStep = 5;
	public static ArrayList<String> CurrentMaxChannels = new ArrayList<String>();
	public static int CurrentChannel = 0;
	
	public static String STR_URL = "";
	public static ArrayList<DeviceInfo> DeviceList = new ArrayList<DeviceInfo>();//设备列表
	public static ArrayList<BeasSearch> searchlist = new ArrayList<BeasSearch>();
	public static Context mContext;

	public static boolean IsRfreshDeviceList = false;
	public static int StreamParserType = HZXM;
	public static int MediaStreamType = 1;
	
	public static VodPlayInfo VODPlayInfo = new VodPlayInfo();

	
	
	/**
	 * Seven rows of four entries, allocated with every slot null.
	 */
	public static TStorageSnapItemInfo[][] m_StorageSnapItem = new TStorageSnapItemInfo[7][4];
	
	
	public static void InitAppData(Context c)
	{
		// For package a.b this gives //data//data//a.b//ConfigXml.xml.
		ConfigXmlname = "//data//data//"+c.getPackageName()+"//"+ConfigXmlname_1;
		DeviceXmlname = "//data//data//"+c.getPackageName()+"//"+RecordXmlname_1;
		HistoryXmlname = "//data//data//"+c.getPackageName()+"//"+PlaybacksXmlname_1;
		ServicePlaybackXml = "//data//data//"+c.getPackageName()+"//"+ServicePlaybackXml_1;
		DeviceList = new ArrayList<DeviceInfo>();
		UserDeviceList = new ArrayList<DeviceInfo>();
		ServerDeviceList = new ArrayList<DeviceInfo>();
		// The initial capacity of 4 does not cap the list size.
		PlayHistory = new ArrayList<DeviceInfo>(4);
		ServicePlay = new ArrayList<DeviceInfo>(4);
		// Replaces the empty list created above with whatever ReadRecord returns. DeviceList then
		// refers to that same object, so changes through either name are shared.
		UserDeviceList = (ArrayList<DeviceInfo>)ReadRecord.readRecord(DeviceXmlname);
		DeviceList = UserDeviceList;
		IsRfreshDeviceList = false;
		// If the package lookup fails, versionName keeps its previous value, which is 0.0.0 on the
		// first call.
		try {
			PackageInfo pinfo = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_CONFIGURATIONS); 
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}	
	}
	
	public static int getChannel = -1;
}
