/*
 * Serializes a DeviceInfo list into one XML file under a Devices root, the form
 * ReadRecord.readRecord parses back; any exception is printed and not rethrown.
 */
package com.obviVan.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

import android.util.Xml;

/**
 * Writes a device list as XML: one Device element per entry, its fields as attributes (null
 * fields are left out).
 */
public class SaveRecord {
	public static void saveRecordXml(String path, ArrayList<DeviceInfo> list) {
		try {
			File file = new File(path);
			// getParentFile is null for a bare file name, so directories are made only when the
			// path has a parent.
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			// Opening the stream truncates an existing file, so each call rewrites the whole list.
			FileOutputStream out = new FileOutputStream(file);
			XmlSerializer xs = Xml.newSerializer();
			xs.setOutput(out, "UTF-8");
			xs.startDocument("UTF-8", true);
			xs.startTag(null, "Devices");
			for (DeviceInfo d : list) {
				xs.startTag(null, "Device");
				xs.attribute(null, "id", String.valueOf(d.id));
				put(xs, "Series", d.Series);
				put(xs, "Port", d.Port);
				put(xs, "ShowName", d.ShowName);
				put(xs, "UserName", d.UserName);
				put(xs, "Password", d.Password);
				put(xs, "MaxChannel", d.MaxChannel);
				put(xs, "CurrentC", d.CurrentC);
				xs.attribute(null, "isNAT", String.valueOf(d.isNAT));
				xs.attribute(null, "isCustom", String.valueOf(d.isCustom));
				xs.endTag(null, "Device");
			}
			xs.endTag(null, "Devices");
			xs.endDocument();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null values are skipped, so ReadRecord keeps the DeviceInfo default for that attribute.
	 */
	private static void put(XmlSerializer xs, String name, String value) throws Exception {
		if (value != null)
			xs.attribute(null, name, value);
	}
}
