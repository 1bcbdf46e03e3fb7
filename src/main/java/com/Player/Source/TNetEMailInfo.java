/*
 * A plain serializable holder for a device's alarm e-mail settings. Every string field starts as
 * "" rather than null.
 */
package com.Player.Source;

import java.io.Serializable;

/**
 * Alarm e-mail settings of a device; enable, anonymity and use_ssl are 0 or 1.
 */
public class TNetEMailInfo implements Serializable {
	/**
	 * Fixed at 1, so an earlier serialized copy still reads back into this class as long as the
	 * fields keep their names and types.
	 */
	private static final long serialVersionUID = 1L;
	public int enable;
	public String mailservername = "";
	public int port;
	public int use_ssl;
	public int anonymity;
	public String username = "";
	public String password = "";
	public String sendermail = "";
	public String receivermail = "";
	public String receivermail_1 = "";
	public String receivermail_2 = "";
	public String receivermail_3 = "";
	public String receivermail_4 = "";
	public String tittle = "";
	public String schedule_time1 = "";
	public String schedule_time2 = "";
}
