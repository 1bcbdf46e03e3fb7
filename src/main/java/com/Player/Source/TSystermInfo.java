package com.Player.Source;

import java.io.Serializable;

/**
 * Device system information. NatStatus above 0 means the P2P link is up.
 */
public class TSystermInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String SoftWareVersion = "";
	public String BuildTime = "";
	public String StatusCode = "";
	public String SerialNo = "";
	public int NatStatus;
}
