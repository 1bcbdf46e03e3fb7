package com.Player.Source;

import java.io.Serializable;

/**
 * A recorded file found on a device: name, size, type, channel, start and end times.
 */
public class TVideoFile implements Serializable {
	private static final long serialVersionUID = 1L;
	public String FileName = "";
	public int nFileSize;
	public int nFileType;
	public int Channel;
	public short syear;
	public short smonth;
	public byte sday;
	public byte shour;
	public byte sminute;
	public byte ssecond;
	public short eyear;
	public short emonth;
	public byte eday;
	public byte ehour;
	public byte eminute;
	public byte esecond;
}
