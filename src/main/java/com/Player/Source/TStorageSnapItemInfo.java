package com.Player.Source;

import java.io.Serializable;

/**
 * One period of a record/snapshot schedule: times as "HH:mm:ss", flags 0 or 1.
 */
public class TStorageSnapItemInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String starttime = "00:00:00";
	public String endtime = "00:00:00";
	public int bnormal;
	public int bdetech;
	public int balarm;
}
