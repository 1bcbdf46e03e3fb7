package com.Player.Source;

import java.io.Serializable;

/**
 * Wired network settings of a device; Dhcpenable0 is 1 when DHCP is on.
 */
public class TNetworkParmInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int Dhcpenable0;
	public String hostIp = "";
	public String sub_mask = "";
	public String gate_way = "";
	public String dnsaddress = "";
}
