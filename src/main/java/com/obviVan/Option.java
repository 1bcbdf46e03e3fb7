/*
 * Saves OptionInfo to the private "Option" SharedPreferences and reads it back key by key. Save
 * and Read must use identical key strings, including the mixed case of Play_style and isMainEcode.
 */
package com.obviVan;

import android.content.Context;
import android.content.SharedPreferences;

//选项界面保存的参数和读取
public class Option {
	public static void Save(OptionInfo optioninfo,Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("Option", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("Password",optioninfo.Password);
		editor.putBoolean("IsPassword",optioninfo.IsPassword);
		editor.putBoolean("IsAuto",optioninfo.IsAuto);
		editor.putBoolean("IsAlarm",optioninfo.IsAlarm);
		editor.putInt("AlarmType",optioninfo.AlarmType);
		editor.putBoolean("IsAudio",optioninfo.IsAudio);
		editor.putBoolean("IsScaleFitCenter",optioninfo.IsScaleFitCenter);
		editor.putInt("Play_style", optioninfo.play_style);
		editor.putBoolean("isMainEcode", optioninfo.isMainEcode);
		// commit writes synchronously, and its success flag is not used.
		editor.commit();
		
	}
	
	/**
	 * The defaults for missing keys match OptionInfo's constructor, so a first read gives the
	 * values of a new OptionInfo: IsAuto true, AlarmType and play_style ONCE, the other flags
	 * false, and an empty password.
	 */
	public static OptionInfo Read(Context context)
	{
		OptionInfo optioninfo = new OptionInfo();
		SharedPreferences sp = context.getSharedPreferences("Option", Context.MODE_PRIVATE);
		optioninfo.Password= sp.getString("Password","");
		optioninfo.IsAuto = sp.getBoolean("IsAuto",true);
		optioninfo.IsPassword = sp.getBoolean("IsPassword",false);
		optioninfo.IsAlarm = sp.getBoolean("IsAlarm",false);
		optioninfo.AlarmType = sp.getInt("AlarmType",OptionInfo.ONCE);
		optioninfo.IsAudio = sp.getBoolean("IsAudio", false);
		optioninfo.IsScaleFitCenter = sp.getBoolean("IsScaleFitCenter", false);
		optioninfo.isMainEcode = sp.getBoolean("isMainEcode", false);
		optioninfo.play_style = sp.getInt("Play_style",OptionInfo.ONCE);
		return optioninfo;
	}
	
}
