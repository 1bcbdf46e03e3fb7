package com.Player.Source;

import java.io.Serializable;

/**
 * A Wi-Fi network seen by a device, or its Wi-Fi settings; enable and Dhcpenable2 are 0 or 1.
 */
public class TWifiParmInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String SSID = "";
	public String Auth = "";
	public String EncryType = "";
	public String RSSI = "";
	public String Keys = "";
	public int KeyType;
	public String HostIp = "";
	public String Submask = "";
	public String GateWay = "";
	public int enable;
	public int Dhcpenable2;
}
