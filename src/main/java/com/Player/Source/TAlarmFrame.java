package com.Player.Source;

import java.io.Serializable;

/**
 * An alarm sent by a device. Address stays null until an alarm has arrived; readers set it back to null once shown.
 */
public class TAlarmFrame implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Address;
	public int Port;
	public int Channel;
	public byte nAlarmType;
	public byte minute;
	public byte second;
}
