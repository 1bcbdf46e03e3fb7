/*
 * Holds the option screen settings. The constructor sets the defaults that Option.Read also uses
 * when a key is absent.
 */
package com.obviVan;

public class OptionInfo {
	/**
	 * ONCE is the default for both AlarmType and play_style.
	 */
	public static final int ONCE = 1;
	public static final int RECYCLE = 2;
	public String Password;
	public boolean IsAuto;
	public boolean IsPassword;
	public boolean IsAlarm;
	public int AlarmType;
	public boolean IsAudio;
	public boolean IsScaleFitCenter;
	public int play_style;
	public boolean isMainEcode;
	public OptionInfo()
	{
		this.Password = "";
		this.IsAuto = true;
		this.IsPassword = false;
		this.IsAlarm = false;
		this.AlarmType = ONCE;
		this.IsAudio = false;
		this.IsScaleFitCenter = false;
		this.play_style = ONCE;
		this.isMainEcode = false;
	}
}
