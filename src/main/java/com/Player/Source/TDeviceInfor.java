package com.Player.Source;

import java.io.Serializable;

/**
 * A device as reported by the cloud account server or the LAN search.
 */
public class TDeviceInfor implements Serializable {
	private static final long serialVersionUID = 1L;
	public String DeviceName = "";
	public String DeviceSeries = "";
	public String DeviceRemoteIP = "";
	public String DeviceLocalIP = "";
	public int TcpPort;
	public String UserName = "";
	public String Password = "";
	public int MaxChannel = 16;
}
