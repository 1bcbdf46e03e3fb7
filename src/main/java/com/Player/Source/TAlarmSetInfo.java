package com.Player.Source;

import java.io.Serializable;

/**
 * Alarm settings for one channel and alarm type; the flags are 0 or 1.
 */
public class TAlarmSetInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int channelnum;
	public int enable;
	public int level;
	public int MailEnable;
	public int RecordEnable;
	public int SnapEnable;
	public int AlarmOutEnable;
	public int AlarmOutLatch;
	public int AlarmOutSwitch;
	public int BeepEnable;
	public int FTPEnable;
	public int AlarminNormalOpen;
}
