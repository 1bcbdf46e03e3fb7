/*
 * Holds one recorded file found by a record search: size, type, channel, name, start and end date
 * and time, two reserve bytes and a selection flag. Besides plain getters and setters, it formats
 * the size in megabytes and the times as zero-padded clock strings. It also computes the recording
 * length in seconds from the date and time fields, and can be copied with clone.
 */
package com.RalroVio;

import java.text.NumberFormat;
import java.util.GregorianCalendar;

public class FileInfoSearchRet implements Cloneable {
	private int fileSize;
	private int recType;
	private int channel;
	private int nParam1;
	private int nParam2;
	private String FileName;
	/**
	 * Date parts are stored separately, with months 1-based, since getDifferTimeBySec subtracts
	 * one before handing them to GregorianCalendar.
	 */
	private short end_year;
	private short end_month;
	private byte end_day;
	private short start_year;
	private short start_month;
	private byte start_day;
	private byte start_hour;
	private byte start_min;
	private byte start_sec;
	private byte end_hour;
	private byte end_min;
	private byte end_sec;
	/**
	 * Defaults to two bytes, matching the two reserve bytes SearchRecordSource.doSearchResponse
	 * decodes for each record.
	 */
	private byte []reserve;
	private int selected;
	

	public FileInfoSearchRet(){	
		reserve = new byte[2];
		selected = 0;
	}
	/**
	 * @return fileSize
	 */
	public int getFileSize() {
		return fileSize;
	}
	/**
	 * Formats the byte count as megabytes with exactly two fraction digits and a trailing " M ",
	 * using the default locale's separators.
	 */
	public String getFileMSize() {
		//设置数字的精确度，格式化方式    
		NumberFormat formater = null;    
		double fileOfM;
		formater = NumberFormat.getInstance();    
		formater.setMaximumFractionDigits(2);    
		formater.setMinimumFractionDigits(2);
		if(fileSize == 0)
		{
			return formater.format(0) + " M ";
		}
		else
			fileOfM = fileSize/1048576.0;
		return formater.format(fileOfM) + " M ";
	}
	/**
	 * @param fileSize 要设置的 fileSize
	 */
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	/**
	 * @return recType
	 */
	public int getRecType() {
		return recType;
	}
	/**
	 * @param recType 要设置的 recType
	 */
	public void setRecType(int recType) {
		this.recType = recType;
	}
	/**
	 * @return channel
	 */
	public int getChannel() {
		return channel;
	}
	/**
	 * @param channel 要设置的 channel
	 */
	public void setChannel(int channel) {
		this.channel = channel;
	}
	/**
	 * @return nParam1
	 */
	public int getnParam1() {
		return nParam1;
	}
	/**
	 * @param nParam1 要设置的 nParam1
	 */
	public void setnParam1(int nParam1) {
		this.nParam1 = nParam1;
	}
	/**
	 * @return nParam2
	 */
	public int getnParam2() {
		return nParam2;
	}
	/**
	 * @param nParam2 要设置的 nParam2
	 */
	public void setnParam2(int nParam2) {
		this.nParam2 = nParam2;
	}
	/**
	 * @return fileName
	 */
	public String getFileName() {
		return FileName;
	}
	/**
	 * @param fileName 要设置的 fileName
	 */
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	/**
	 * @return end_year
	 */
	public short getEnd_year() {
		return end_year;
	}
	/**
	 * @param end_year 要设置的 end_year
	 */
	public void setEnd_year(short end_year) {
		this.end_year = end_year;
	}
	/**
	 * @return end_month
	 */
	public short getEnd_month() {
		return end_month;
	}
	/**
	 * @param end_month 要设置的 end_month
	 */
	public void setEnd_month(short end_month) {
		this.end_month = end_month;
	}
	/**
	 * @return end_day
	 */
	public byte getEnd_day() {
		return end_day;
	}
	/**
	 * @param end_day 要设置的 end_day
	 */
	public void setEnd_day(byte end_day) {
		this.end_day = end_day;
	}
	/**
	 * @return start_year
	 */
	public short getStart_year() {
		return start_year;
	}
	/**
	 * @param start_year 要设置的 start_year
	 */
	public void setStart_year(short start_year) {
		this.start_year = start_year;
	}
	/**
	 * @return start_month
	 */
	public short getStart_month() {
		return start_month;
	}
	/**
	 * @param start_month 要设置的 start_month
	 */
	public void setStart_month(short start_month) {
		this.start_month = start_month;
	}
	/**
	 * @return start_day
	 */
	public byte getStart_day() {
		return start_day;
	}
	/**
	 * @param start_day 要设置的 start_day
	 */
	public void setStart_day(byte start_day) {
		this.start_day = start_day;
	}
	/**
	 * @return start_hour
	 */
	public byte getStart_hour() {
		return start_hour;
	}
	/**
	 * @param start_hour 要设置的 start_hour
	 */
	public void setStart_hour(byte start_hour) {
		this.start_hour = start_hour;
	}
	/**
	 * Truncates to a byte; setStart_min uses this overload when it carries into the hour.
	 */
	public void setStart_hour(int start_hour) {
		this.start_hour = (byte) start_hour;
	}
	/**
	 * @return start_min
	 */
	public byte getStart_min() {
		return start_min;
	}
	/**
	 * @param start_min 要设置的 start_min
	 */
	public void setStart_min(byte start_min) {
		this.start_min = start_min;
	}
	/**
	 * Unlike the byte overload, this adds the argument to the current minute and carries one hour
	 * when the sum reaches 60. For example, minute 50 plus 15 gives 65, so the hour goes up by one
	 * and the minute becomes 5. Only a single carry is done.
	 */
	public void setStart_min(int start_min) {
		// The parameter is reused to hold the byte-cast sum before the range check.
		start_min = (byte) (this.start_min+start_min);
		if (start_min >= 60) {
			setStart_hour(this.start_hour+1);
			this.start_min = (byte) (start_min - 60);
		}else {
			this.start_min = (byte) start_min;
		}
	}

	/**
	 * @return start_sec
	 */
	public byte getStart_sec() {
		return start_sec;
	}
	/**
	 * @param start_sec 要设置的 start_sec
	 */
	public void setStart_sec(byte start_sec) {
		this.start_sec = start_sec;
	}
	/**
	 * @return end_hour
	 */
	public byte getEnd_hour() {
		return end_hour;
	}
	/**
	 * @param end_hour 要设置的 end_hour
	 */
	public void setEnd_hour(byte end_hour) {
		this.end_hour = end_hour;
	}
	/**
	 * @return end_min
	 */
	public byte getEnd_min() {
		return end_min;
	}
	/**
	 * @param end_min 要设置的 end_min
	 */
	public void setEnd_min(byte end_min) {
		this.end_min = end_min;
	}
	/**
	 * @return end_sec
	 */
	public byte getEnd_sec() {
		return end_sec;
	}
	/**
	 * @param end_sec 要设置的 end_sec
	 */
	public void setEnd_sec(byte end_sec) {
		this.end_sec = end_sec;
	}
	/**
	 * @return reserve
	 */
	public byte[] getReserve() {
		return reserve;
	}
	/**
	 * @param reserve 要设置的 reserve
	 */
	public void setReserve(byte[] reserve) {
		this.reserve = reserve;
	}
	
	public String getTime()
	{
		return this.getStartTime() + " - " + this.getEndTime();
	}
	public String getStartTime()
	{
		// Each field below 10 gets a leading zero, so hour 9, minute 5 and second 0 give
		// "09:05:00".
		String start_hours = String.valueOf(start_hour);
		String start_mins = String.valueOf(start_min);
		String start_secs = String.valueOf(start_sec);
		
		if (start_hour<10) {
			start_hours = "0" + start_hours;
		}
		if (start_min<10) {
			start_mins = "0" + start_mins;
		}
		if (start_sec<10) {
			start_secs = "0" + start_secs;
		}
		
		return start_hours + ":" +start_mins + ":" + start_secs;
	}
	
	/**
	 * Pads each field the same way as getStartTime.
	 */
	public String getEndTime()
	{
		String end_hours = String.valueOf(end_hour);
		String end_mins = String.valueOf(end_min);
		String end_secs = String.valueOf(end_sec);
		if (end_hour<10) {
			end_hours = "0" + end_hours;
		}
		if (end_min<10) {
			end_mins = "0" + end_mins;
		}
		if (end_sec<10) {
			end_secs = "0" + end_secs;
		}
		return  end_hours + ":" + end_mins + ":" + end_secs;
	}
	
	public int getDifferTimeBySec()
	{
		// Whole days between the two dates come from the millisecond difference divided by
		// 86400000 and rounded, so a day shortened or lengthened by a daylight-saving shift still
		// counts as one.
		int Diffday = (int) Math.round((new GregorianCalendar(end_year, end_month - 1, end_day).getTimeInMillis()
				- new GregorianCalendar(start_year, start_month - 1, start_day).getTimeInMillis()) / 86400000.0);
		// Hour, minute and second differences may be negative and are offset by the day term.
		// Start day 2 at 23:50:00 and end day 3 at 00:10:00 give 86400 - 23*3600 - 40*60 = 1200
		// seconds.
		int Diffhour = end_hour - start_hour;
		int Diffmin = end_min - start_min;
		int Diffsec = end_sec - start_sec;
		return Diffday*24*60*60 + Diffhour*60*60 + Diffmin*60 + Diffsec;
	}
	/**
	 * Object.clone copies field by field, so the copy shares the same reserve array. The catch
	 * branch cannot run because the class implements Cloneable.
	 */
	@Override
	public Object clone() {
		FileInfoSearchRet o = null;
		try {
			o = (FileInfoSearchRet)super.clone();
		}
		catch (CloneNotSupportedException e){
			e.printStackTrace();
		}
		return o;
	}
	public int getSelected() {
		return selected;
	}
	public void setSelected(int selected) {
		this.selected = selected;
	}
}
