package com.Player.Source;

import java.io.Serializable;

/**
 * A date and time as the device protocol carries it.
 */
public class Date_Time implements Serializable {
	private static final long serialVersionUID = 1L;
	public short year;
	public short month;
	public byte day;
	public byte hour;
	public byte minute;
	public byte second;
}
