/*
 * Holds one device search result: its serial, remote IP, account name and whether it has already
 * been added. Getters and setters wrap the public fields.
 */
package com.obviVan;

public class BeasSearch {
	public String DeviceSeries;// 设备序列号
	/**
	 * When true, SearchDeviceAdapter shows this row's add button disabled.
	 */
	public boolean isAdd;// 是否有添加
	public String UserName;// 帐号
	public String DeviceRemoteIP;// ip

	public BeasSearch() {
		super();
	}



	public String getDeviceSeries() {
		return DeviceSeries;
	}

	public void setDeviceSeries(String deviceSeries) {
		DeviceSeries = deviceSeries;
	}

	public boolean isAdd() {
		return isAdd;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getDeviceRemoteIP() {
		return DeviceRemoteIP;
	}

	public void setDeviceRemoteIP(String deviceRemoteIP) {
		DeviceRemoteIP = deviceRemoteIP;
	}

}
