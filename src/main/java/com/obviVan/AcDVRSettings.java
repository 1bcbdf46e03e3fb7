/*
 * Wraps a TDvrInfoSetting record for one DVR channel. The getters and setters read and write its
 * fields directly, and SummitSettings sends the whole record to the device through
 * DvrSettingCore.SetDvrSetting. The two-argument constructor also turns the record's support flag
 * arrays into lists of supported option numbers and their display strings, for record (R) and live
 * (L) quality and size, plus frame rate choices 1 to 25. Alarm state lives in AlarmONorOFF and
 * SupportAlarm, each using 1 for on or supported.
 */
package com.obviVan;

import android.content.Context;

import com.Player.Core.DvrSettingCore;
import com.Player.Source.TDvrInfoSetting;

public class AcDVRSettings 
{
	private TDvrInfoSetting info;
	private Context context;
	
	/**
	 * info stays null here, so every accessor below throws NullPointerException unless the object
	 * is built with a TDvrInfoSetting.
	 */
	public AcDVRSettings(Context context)
	{
		this.context = context;
	}
	
	public AcDVRSettings(TDvrInfoSetting info,Context context)
	{
		this.info = info;
		this.context = context;
		
		// InitStrings must run before the quality strings are built, because it replaces the
		// inline quality labels with the localized resource arrays; the size labels keep their
		// inline values.
		InitStrings();
		this.RVideoQualityValues = GetValues(info.RSupportVideoQuality);
		this.RVideoQualityStrings = GetStrings(RVideoQualityAll,RVideoQualityValues);
		this.RVideoSizeValues = GetValues(info.RSupportVideoSize);
		this.RVideoSizeStrings = GetStrings(RVideoSizeAll,RVideoSizeValues);
		// Fills the choices 1 through 25, with index i holding i + 1.
		for(int i=0;i<this.RVideoFrameRateValues.length;i++){
			this.RVideoFrameRateValues[i] = i+1;
		}
		
		this.LVideoQualityValues = GetValues(info.LSupportVideoQuality);
		this.LVideoQualityStrings = GetStrings(LVideoQualityAll,LVideoQualityValues);
		this.LVideoSizeValues = GetValues(info.LSupportVideoSize);
		this.LVideoSizeStrings = GetStrings(LVideoSizeAll,LVideoSizeValues);
		for(int i=0;i<this.LVideoFrameRateValues.length;i++){
			this.LVideoFrameRateValues[i] = i+1;
		}
		System.out.println("完成");
	}
	
	/**
	 * Each alarm type uses a fixed index into both arrays: 0 loss, 1 hide, 2 move, 3 HDD full, 4
	 * HDD loss, 5 IO. A Set call only edits the local record; nothing reaches the device before
	 * SummitSettings.
	 */
	public boolean IsSupportLossAlarm(){
		return info.SupportAlarm[0] == 1;
	}	
	public void SetLossAlarm(boolean isOn){
		info.AlarmONorOFF[0] = (isOn?(byte)1:(byte)0);
	}	
	public boolean GetLossAlarm(){
		return info.AlarmONorOFF[0] == 1;
	}	
	
	public boolean IsSupportHideAlarm(){
		return info.SupportAlarm[1] == 1;
	}	
	public void SetHideAlarm(boolean isOn){
		info.AlarmONorOFF[1] = (isOn?(byte)1:(byte)0);
	}	
	public boolean GetHideAlarm(){
		return info.AlarmONorOFF[1] == 1;
	}	
	
	public boolean IsSupportMoveAlarm(){
		return info.SupportAlarm[2] == 1;
	}	
	public void SetMoveAlarm(boolean isOn){
		info.AlarmONorOFF[2] = (isOn?(byte)1:(byte)0);
	}	
	public boolean GetMoveAlarm(){
		return info.AlarmONorOFF[2] == 1;
	}	
	
	public boolean IsSupportHDDFullAlarm(){
		return info.SupportAlarm[3] == 1;
	}	
	public void SetHDDFullAlarm(boolean isOn){
		info.AlarmONorOFF[3] = (isOn?(byte)1:(byte)0);
	}	
	public boolean GetHDDFullAlarm(){
		return info.AlarmONorOFF[3] == 1;
	}	
	
	public boolean IsSupportHDDLossAlarm(){
		return info.SupportAlarm[4] == 1;
	}	
	public void SetHDDLossAlarm(boolean isOn){
		info.AlarmONorOFF[4] = (isOn?(byte)1:(byte)0);
	}	
	public boolean GetHDDLossAlarm(){
		return info.AlarmONorOFF[4] == 1;
	}	
	
	public boolean IsSupportIOAlarm(){
		return info.SupportAlarm[5] == 1;
	}	
	public void SetIOAlarm(boolean isOn){
		info.AlarmONorOFF[5] = (isOn?(byte)1:(byte)0);
	}	
	public boolean GetIOAlarm(){
		return info.AlarmONorOFF[5] == 1;
	}	
	
	public void SetChannelId(int chanelId){
		info.ChanelId = chanelId;
	}
	public int GetChannelId(){
		return info.ChanelId;
	}
	
	public void SetChannelName(String channelName){
		info.ChannelName = channelName;
	}
	public String GetChannelName(){
		return info.ChannelName;
	}
	  
	public void SetRVideoQuality(int rVideoQuality){
		info.RVideoQuality = rVideoQuality;
	}
	public int GetRVideoQuality(){
		return info.RVideoQuality;
	}
	
	public void SetRVideoSize(int rVideoSize){
		info.RVideoSize = rVideoSize;
	}
	public int GetRVideoSize(){
		return  info.RVideoSize;
	}
	
	public void SetRVideoFrameRate(int rVideoFrameRate){
		info.RVideoFrameRate = rVideoFrameRate;
	}
	public int GetRVideoFrameRate(){
		return  info.RVideoFrameRate;
	}
	
	public void SetLVideoQuality(int lVideoQuality){
		info.LVideoQuality = lVideoQuality;
	}
	public int GetLVideoQuality(){
		return  info.LVideoQuality;
	}
	
	public void SetLVideoSize(int lVideoSize){
		info.LVideoSize = lVideoSize;
	}
	public int GetLVideoSize(){
		return  info.LVideoSize;
	}
	public void SetLVideoFrameRate(int lVideoFrameRate){
		info.LVideoFrameRate = lVideoFrameRate;
	}
	public int GetLVideoFrameRate(){
		return info.LVideoFrameRate;
	}
	/**
	 * Returns the record's own array, so writing into it changes the settings directly;
	 * SetAlarmONorOFF instead replaces the array reference.
	 */
	public byte[] GetAlarmONorOFF(){
		return info.AlarmONorOFF;
	}
	public void SetAlarmONorOFF(byte[] alarm){
		info.AlarmONorOFF = alarm;
	}
////////////////////////////////////////////////////////////////////
	private String[] RVideoQualityAll = {"1差", "2较差", "3中",	"4较好", "5次好", "6最好"};
	private String[] RVideoSizeAll = {"QCIF", "QVGA", "CIF","HD1","D1","720P","1080P"}; 
	
	public byte[] RVideoQualityValues;
	public String[] RVideoQualityStrings;
	public byte[] RVideoSizeValues;
	public String[] RVideoSizeStrings;
	
	/**
	 * Always 25 entries, filled only by the two-argument constructor; with the other constructor
	 * all stay zero.
	 */
	public int[] RVideoFrameRateValues = new int[25];
////////////////////////////////////////////////////////////////////
	private String[] LVideoQualityAll = {"1差", "2较差", "3中",	"4较好", "5次好", "6最好"};
	private String[] LVideoSizeAll = {"QCIF", "QVGA", "CIF","HD1","D1","720P","1080P"}; 
	
	/**
	 * Replaced by the constructor's GetValues result; with the one-argument constructor it stays
	 * six zeros.
	 */
	public byte[] LVideoQualityValues = new byte[6];
	public String[] LVideoQualityStrings;
	public byte[] LVideoSizeValues;
	public String[] LVideoSizeStrings;
	
	public int[] LVideoFrameRateValues = new int[25];
////////////////////////////////////////////////////////////////////	
	
	 private // 获得支持的值
	 byte[] GetValues(byte[] support){
		 // The first pass counts flags equal to 1 so the result has the exact size; the second
		 // pass stores each flagged index plus one. For example, support {1, 0, 1, 1} gives {1, 3,
		 // 4}, and any flag other than 1 counts as unsupported.
		 int count = 0;
		 for (int i = 0; i < support.length; i++) {
			 if (support[i] == 1)
				 count++;
		 }	
		 byte[] target = new byte[count];		
		 int k = 0;
		 for (int i = 0; i < support.length; i++) {
			 if (support[i] == 1)
				 target[k++] = (byte) (i + 1);
		 }
		 return target;
	 }
	
	// 初始化绑定数据
	private String[] GetStrings(String[] all, byte[] values){
		// Maps each 1-based value v to all[v - 1]: values {1, 3} with the size labels give
		// {"QCIF", "CIF"}. A value above all.length throws ArrayIndexOutOfBoundsException.
		String[] list = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			list[i] = all[(values[i] - 1)];
		}
		return list;
	}
	
	public boolean SummitSettings(DvrSettingCore mSettingCore,int StreamParseType, String address, String port, String usrId, String password){
		// The password itself is never printed; asterisks stand in its place.
		System.out.println("提交目标: 地址：" + address + "  端口:" + port + "  用户名:" + usrId + "  密码:" + "******");		
		PrintlnInfo();
		int result = mSettingCore.SetDvrSetting(info);
		// A result of zero or above counts as success; a negative result gives false.
		return result >= 0;
	}
	
	private void InitStrings(){
		this.RVideoQualityAll = context.getResources().getStringArray(R.array.strings_record_quality);
		this.LVideoQualityAll = context.getResources().getStringArray(R.array.strings_live_quality);
	}
	
	public void PrintlnInfo(){
	}
	
}
