package com.obviVan.Device;

import java.io.Serializable;

import com.Player.Source.TDeviceInfor;

/**
 * One saved device: address or P2P serial, port, login and channel count. Ports and channel
 * numbers are kept as text, as the screens and the XML files hold them.
 */
public class DeviceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String Series = "";
	public String Port = "";
	public String ShowName = "";
	public String UserName = "";
	public String Password = "";
	public String MaxChannel = "16";
	public String CurrentC = "0";
	public boolean isNAT;
	public boolean isCustom;

	public DeviceInfo() {
	}

	public DeviceInfo(int id, String Series, String Port, String ShowName, String UserName,
			String Password, String MaxChannel, String CurrentC) {
		this.id = id;
		this.Series = Series;
		this.Port = Port;
		this.ShowName = ShowName;
		this.UserName = UserName;
		this.Password = Password;
		this.MaxChannel = MaxChannel;
		this.CurrentC = CurrentC;
	}

	/**
	 * A NAT device is reached by its serial with port "-1"; otherwise by its remote IP and TCP
	 * port.
	 */
	public static DeviceInfo GetDeviceInfo(TDeviceInfor t, boolean isNat) {
		DeviceInfo info = new DeviceInfo();
		info.isNAT = isNat;
		if (isNat) {
			info.Series = t.DeviceSeries;
			info.Port = "-1";
		} else {
			info.Series = t.DeviceRemoteIP;
			info.Port = String.valueOf(t.TcpPort);
		}
		info.ShowName = t.DeviceName;
		info.UserName = t.UserName;
		info.Password = t.Password;
		info.MaxChannel = String.valueOf(t.MaxChannel);
		return info;
	}

	public String getSe() {
		return Series;
	}

	public void setSe(String series) {
		Series = series;
	}

	public String getPt() {
		return Port;
	}

	public String getUn() {
		return UserName;
	}

	public void SetUn(String userName) {
		UserName = userName;
	}

	public String getPw() {
		return Password;
	}

	public String getSn() {
		return ShowName;
	}

	public void setSn(String showName) {
		ShowName = showName;
	}

	public String getMC() {
		return MaxChannel;
	}
}
