package standin;

import java.util.Calendar;

import com.Player.Source.TAlarmSetInfo;
import com.Player.Source.TDvrInfoSetting;
import com.Player.Source.TNetworkParmInfo;
import com.Player.Source.TSDCardStorageInfo;
import com.Player.Source.TStorageSnapInfo;
import com.Player.Source.TSystemTime;
import com.Player.Source.TSystermInfo;
import com.Player.Source.TWifiParmInfo;

/**
 * Stand-in for a DVR device's settings side (the device can't be had here): its factory values
 * for the settings whose plain new T*() would not describe a device (video settings of a channel,
 * alarm and schedule defaults, system info, clock, SD card, wired network), the Wi-Fi networks
 * around it, reboot (drops the session), restore defaults (forgets every setting) and clear SD
 * card (nothing used: remaining space = total).
 */
class Settings {
	/** The networks the device's radio sees: SSID, authentication, encryption, signal (dBm). */
	static final String[][] AIR = { { "HomeNet", "WPA2PSK", "AES", "-48" }, { "Office-5G", "WPA2PSK", "TKIP", "-67" },
			{ "Guest", "OPEN", "NONE", "-80" } };

	/** Puts the factory value of key into the device's settings unless it holds one. */
	static void seed(DeviceStandIn d, String key) {
		synchronized (d) {
			Object value = d.settings.containsKey(key) ? null : factory(d, key.split(":"));
			if (value != null)
				d.settings.put(key, value);
		}
	}

	static Object factory(DeviceStandIn d, String[] k) {
		if (k[0].equals("TDvrInfoSetting")) {
			TDvrInfoSetting s = new TDvrInfoSetting();
			s.ChanelId = Integer.parseInt(k[1]);
			s.ChannelName = "CH " + (s.ChanelId + 1);
			// sizes as the app lists them: QCIF QVGA CIF HD1 D1 720p 1080p; the main stream up to 1080p
			s.RSupportVideoSize = new byte[] { 0, 0, 1, 1, 1, 1, 1 };
			s.LSupportVideoSize = new byte[] { 1, 1, 1, 0, 0, 0, 0 };
			s.RSupportVideoQuality = s.LSupportVideoQuality = new byte[] { 1, 1, 1, 1, 1, 1 };
			s.RSupportVideoFPSMin[0] = s.LSupportVideoFPSMin[0] = 1;
			s.RSupportVideoFPSMax[0] = s.LSupportVideoFPSMax[0] = 25;
			s.RVideoSize = 5;
			s.LVideoSize = 3;
			s.RVideoQuality = 4;
			s.LVideoQuality = 3;
			s.RVideoFrameRate = 25;
			s.LVideoFrameRate = 12;
			s.RIframeGOP = 50;
			s.LIframeGOP = 24;
			s.RVideoBitRate = 768;
			s.LVideoBitRate = 192;
			s.RStreamType = 1;
			return s;
		}
		if (k[0].equals("TAlarmSetInfo")) {
			TAlarmSetInfo a = new TAlarmSetInfo();
			a.channelnum = d.channels;
			a.level = 3;
			return a;
		}
		if (k[0].equals("TStorageSnapInfo")) {
			TStorageSnapInfo s = new TStorageSnapInfo();
			s.channelnum = d.channels;
			s.recordmode = s.snapmode = 2;
			s.prerecord = 5;
			s.presnap = 1;
			s.recordtime = 30;
			for (int day = 0; day < 7; day++) {
				s.m_StorageSnapItem[day][0].endtime = "23:59:00";
				s.m_StorageSnapItem[day][0].bnormal = 1;
			}
			return s;
		}
		if (k[0].equals("TSystermInfo")) {
			TSystermInfo i = new TSystermInfo();
			i.SoftWareVersion = "V1.0 (stand-in)";
			i.BuildTime = "2014-06-01";
			i.StatusCode = "0";
			i.SerialNo = d.serial;
			i.NatStatus = d.serial.length() > 0 ? 1 : 0;
			return i;
		}
		if (k[0].equals("TSystemTime")) {
			Calendar c = Calendar.getInstance();
			TSystemTime t = new TSystemTime();
			t.year = c.get(Calendar.YEAR);
			t.month = c.get(Calendar.MONTH) + 1;
			t.day = c.get(Calendar.DAY_OF_MONTH);
			t.hour = c.get(Calendar.HOUR_OF_DAY);
			t.minute = c.get(Calendar.MINUTE);
			t.second = c.get(Calendar.SECOND);
			return t;
		}
		if (k[0].equals("TSDCardStorageInfo")) {
			TSDCardStorageInfo s = new TSDCardStorageInfo();
			s.space1 = 30436;
			s.remain_space1 = s.space1 - 12288;
			s.Record_Overwrite = 1;
			return s;
		}
		if (k[0].equals("TNetworkParmInfo")) {
			// the address it listens on
			TNetworkParmInfo n = new TNetworkParmInfo();
			n.hostIp = n.gate_way = n.dnsaddress = "127.0.0.1";
			n.sub_mask = "255.0.0.0";
			return n;
		}
		return null;
	}

	static Object[] wifiList() {
		TWifiParmInfo[] list = new TWifiParmInfo[AIR.length];
		for (int i = 0; i < AIR.length; i++) {
			list[i] = new TWifiParmInfo();
			list[i].SSID = AIR[i][0];
			list[i].Auth = AIR[i][1];
			list[i].EncryType = AIR[i][2];
			list[i].RSSI = AIR[i][3];
		}
		return DeviceStandIn.reply(1, list);
	}

	/** Answers, then drops the session as the restarting device does. */
	static Object[] reboot(DeviceStandIn.Session s) throws Exception {
		s.send(DeviceStandIn.reply(1, null));
		s.close();
		return null;
	}

	static Object[] defaults(DeviceStandIn d) {
		synchronized (d) {
			d.settings.clear();
		}
		return DeviceStandIn.reply(1, null);
	}

	static Object[] clearSd(DeviceStandIn d) throws Exception {
		seed(d, "TSDCardStorageInfo");
		TSDCardStorageInfo s = (TSDCardStorageInfo) d.setting("TSDCardStorageInfo");
		s.remain_space1 = s.space1;
		s.remain_space2 = s.space2;
		return DeviceStandIn.reply(1, null);
	}
}
