package com.Player.Core;

import android.content.Context;

import com.Player.Source.TAlarmSetInfo;
import com.Player.Source.TDvrInfoSetting;
import com.Player.Source.TNetEMailInfo;
import com.Player.Source.TNetworkParmInfo;
import com.Player.Source.TSDCardStorageInfo;
import com.Player.Source.TStorageSnapInfo;
import com.Player.Source.TSystemTime;
import com.Player.Source.TSystermInfo;
import com.Player.Source.TWifiParmInfo;
import com.stream.AllStreamParser;

/**
 * The settings session with one device over AllStreamParser: each Get sends {"GET", key} and
 * returns the device's value (null on failure), each Set sends {"SET", key, value} and returns the
 * device's code (> 0 taken). Keys are the T* class name plus ":a:b" where a setting belongs to a
 * channel or position. The connection opens at the first request; a dropped one (after a reboot)
 * is opened again once.
 */
public class DvrSettingCore {
	private int type, port, channel;
	private String address, user, password;
	private AllStreamParser parser;
	private TWifiParmInfo[] wifiList;
	private int nextWifi;

	public DvrSettingCore(Context context, int type) {
		this.type = type;
	}

	public void InitParam(String address, int port, String user, String password, int channel) {
		this.address = address;
		this.port = port;
		this.user = user;
		this.password = password;
		this.channel = channel;
	}

	public synchronized void Stop() {
		if (parser != null)
			parser.Stop();
		parser = null;
	}

	private synchronized Object[] request(Object... message) {
		for (int i = 0; i < 2; i++) {
			if (parser == null) {
				AllStreamParser p = new AllStreamParser(type);
				if (p.Prepare(address, port, user, password, channel, type, "") <= 0) {
					p.Stop();
					return null;
				}
				parser = p;
			}
			Object[] r = parser.Request(message);
			if (r != null)
				return r;
			Stop();
		}
		return null;
	}

	private Object get(String key) {
		Object[] r = request("GET", key);
		return r != null && (Integer) r[0] > 0 ? r[1] : null;
	}

	private int set(String key, Object value) {
		return command("SET", key, value);
	}

	private int command(Object... message) {
		Object[] r = request(message);
		return r == null ? -1 : (Integer) r[0];
	}

	public TNetworkParmInfo GetNetworkParmInfo() {
		return (TNetworkParmInfo) get("TNetworkParmInfo");
	}

	public int SetNetworkParmInfo(TNetworkParmInfo info) {
		return set("TNetworkParmInfo", info);
	}

	public TWifiParmInfo GetDefaultWifi() {
		return (TWifiParmInfo) get("TWifiParmInfo");
	}

	public int SetDefaultWifi(TWifiParmInfo info) {
		return set("TWifiParmInfo", info);
	}

	/** Asks the device to scan: the number of networks found (then read by GetNextWifi), -1 on failure. */
	public int GetSearchWifiList() {
		Object[] r = request("WIFILIST");
		if (r == null || (Integer) r[0] <= 0)
			return -1;
		wifiList = (TWifiParmInfo[]) r[1];
		nextWifi = 0;
		return wifiList.length;
	}

	public TWifiParmInfo GetNextWifi() {
		return wifiList != null && nextWifi < wifiList.length ? wifiList[nextWifi++] : null;
	}

	/** The channel's settings as a one-element array (type: which groups, all kept together here). */
	public TDvrInfoSetting[] GetDvrSettingEx(int channel, int type) {
		TDvrInfoSetting s = (TDvrInfoSetting) get("TDvrInfoSetting:" + channel);
		return s == null ? null : new TDvrInfoSetting[] { s };
	}

	public int SetDvrSetting(TDvrInfoSetting info) {
		return set("TDvrInfoSetting:" + info.ChanelId, info);
	}

	/**
	 * The bitrates (K, comma-separated) offered for a picture size code (1 QCIF, 2 QVGA, 3 CIF, 4 HD1,
	 * 5 D1, 6 720p, 7 1080p, 8 960H, 9 Q960H, 10 QQ960H, 11 VGA), a frame rate, an I-frame interval
	 * and the video standard (porn 1: NTSC, 480 lines for the PAL 576); an unknown size counts as
	 * CIF. Six steps from a quarter to twice the rate H.264 needs for that picture: 0.07 bit a pixel
	 * for a P-frame, four times that for an I-frame; rounded to 16K.
	 */
	public String GetStreamValue(int size, int frameRate, int gop, int porn) {
		int[][] dims = { { 352, 288 }, { 176, 144 }, { 320, 240 }, { 352, 288 }, { 704, 288 }, { 704, 576 },
				{ 1280, 720 }, { 1920, 1080 }, { 960, 576 }, { 480, 288 }, { 240, 144 }, { 640, 480 } };
		int[] d = dims[size >= 0 && size < dims.length ? size : 0];
		int lines = porn == 1 && d[1] % 144 == 0 ? d[1] * 5 / 6 : d[1];
		int fps = Math.max(frameRate, 1), g = gop > 0 ? gop : fps;
		double bitsPerFrame = d[0] * lines * 0.07 * (1 + 3.0 / g);
		double base = bitsPerFrame * fps / 1000;
		double[] steps = { 0.25, 0.5, 0.75, 1, 1.5, 2 };
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < steps.length; i++)
			list.append(i > 0 ? "," : "").append(Math.max(16, Math.round(base * steps[i] / 16) * 16));
		return list.toString();
	}

	public TAlarmSetInfo GetAlarmSetInfo(int channel, int position) {
		return (TAlarmSetInfo) get("TAlarmSetInfo:" + channel + ":" + position);
	}

	public int SetAlarmSetInfo(int channel, int position, TAlarmSetInfo info) {
		return set("TAlarmSetInfo:" + channel + ":" + position, info);
	}

	public TNetEMailInfo GetNetEMailInfo() {
		return (TNetEMailInfo) get("TNetEMailInfo");
	}

	public int SetNetEMailInfo(TNetEMailInfo info) {
		return set("TNetEMailInfo", info);
	}

	/** Record schedules are kept under "TStorageSnapInfo:0:channel", snapshot schedules under ":1:channel". */
	public TStorageSnapInfo GetStorSnapInfo(int channel) {
		return (TStorageSnapInfo) get("TStorageSnapInfo:1:" + channel);
	}

	public int SetStorSnapInfo(int channel, TStorageSnapInfo info) {
		return set("TStorageSnapInfo:1:" + channel, info);
	}

	public TStorageSnapInfo GetStorRecordInfo(int channel) {
		return (TStorageSnapInfo) get("TStorageSnapInfo:0:" + channel);
	}

	public int SetStorRecordInfo(int channel, TStorageSnapInfo info) {
		return set("TStorageSnapInfo:0:" + channel, info);
	}

	public TSystermInfo GetSystermInfo() {
		return (TSystermInfo) get("TSystermInfo");
	}

	public int RebootDevice() {
		return command("REBOOT");
	}

	public int SetDefaultConfig() {
		return command("DEFAULTS");
	}

	public TSystemTime GetSystemTimeInfo() {
		return (TSystemTime) get("TSystemTime");
	}

	public int SetSystemTimeInfo(TSystemTime time) {
		return set("TSystemTime", time);
	}

	public TSDCardStorageInfo GetSDCardStorageInfo() {
		return (TSDCardStorageInfo) get("TSDCardStorageInfo");
	}

	public int SetSDCardStorageInfo(TSDCardStorageInfo info) {
		return set("TSDCardStorageInfo", info);
	}

	public int ClearAllSDCard() {
		return command("CLEARSD");
	}
}
