/*
 * Plain holder for one device or resource entry handed out by ShjsVodClient.GetNextDevice.
 */
package com.Player.Source;

public final class TDeviceInfor_SHJS {
	public int endtop_id;
	public int nc_id;
	public int res_type;	
	public int res_id;
	public int auth;
	public int res_vendor;	
	public String res_name;
}
