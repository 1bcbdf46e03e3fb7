package com.Player.Source;

import java.io.Serializable;

/**
 * Device clock, with its date format (1-3), date separator (1-3) and time format (1-2).
 */
public class TSystemTime implements Serializable {
	private static final long serialVersionUID = 1L;
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
	public int data_format = 1;
	public int date_separator = 1;
	public int time_format = 1;
}
