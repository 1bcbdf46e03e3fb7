package com.RalroVio;

import android.os.Environment;

public class Utility {
	/**
	 * Joins the three parts with '_' and replaces every character that is not a letter, digit,
	 * '.', '_' or '-' by '_', so the result can be used as a folder name.
	 */
	public static String ToFileName(String server, String user, String pass) {
		return (server + "_" + user + "_" + pass).replaceAll("[^A-Za-z0-9._-]", "_");
	}

	public static boolean isSDCardAvaible() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
