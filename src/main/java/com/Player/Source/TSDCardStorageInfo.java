package com.Player.Source;

import java.io.Serializable;

/**
 * SD card sizes in MB and the overwrite mode (spinner index).
 */
public class TSDCardStorageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int space1;
	public int space2;
	public int remain_space1;
	public int remain_space2;
	public int Record_Overwrite;
}
