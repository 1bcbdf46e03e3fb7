/*
 * Holds static storage paths. InitUserDir points the video folder at a subfolder of the fixed
 * base, named through Utility.ToFileName from the server code, user name and password.
 */
package com.obviVan;

import com.RalroVio.Utility;

public class Config {
	private final static String VIDEO_DIR = "/sdcard/HB/Video/";
	public static String UserVideoDir = VIDEO_DIR;
	public static String UserImageDir = "";
	public static String ReadyVideo = "sdcard/videorecord";
	public static void InitUserDir(String ServerCode,String UserName,String Password)
	{
		UserVideoDir = VIDEO_DIR + Utility.ToFileName(ServerCode, UserName, Password)+"/";
		System.out.println("存放录像的位置~~~"+UserVideoDir);
	}
}
