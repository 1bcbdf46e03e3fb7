package com.obviVan.Device;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

/**
 * Reads a device list written by SaveRecord. A missing, empty or broken file gives the entries
 * read before the problem (an empty list for a missing or empty file).
 */
public class ReadRecord {
	public static ArrayList<DeviceInfo> readRecord(String path) {
		ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
		File file = new File(path);
		if (!file.exists())
			return list;
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				XmlPullParser p = Xml.newPullParser();
				p.setInput(in, "UTF-8");
				for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
					if (e != XmlPullParser.START_TAG || !"Device".equals(p.getName()))
						continue;
					DeviceInfo d = new DeviceInfo();
					d.id = Integer.parseInt(get(p, "id", "0"));
					d.Series = get(p, "Series", d.Series);
					d.Port = get(p, "Port", d.Port);
					d.ShowName = get(p, "ShowName", d.ShowName);
					d.UserName = get(p, "UserName", d.UserName);
					d.Password = get(p, "Password", d.Password);
					d.MaxChannel = get(p, "MaxChannel", d.MaxChannel);
					d.CurrentC = get(p, "CurrentC", d.CurrentC);
					d.isNAT = Boolean.parseBoolean(get(p, "isNAT", "false"));
					d.isCustom = Boolean.parseBoolean(get(p, "isCustom", "false"));
					list.add(d);
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** The playback history file has the same format as the device file. */
	public static ArrayList<DeviceInfo> readHistoryRecord(String path) {
		return readRecord(path);
	}

	private static String get(XmlPullParser p, String name, String def) {
		String v = p.getAttributeValue(null, name);
		return v == null ? def : v;
	}
}
