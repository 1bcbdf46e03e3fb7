package com.Player.Source;

import java.io.Serializable;

/**
 * Record/snapshot settings of one channel, with the schedule as a 7 (days) x 4 (periods) grid.
 */
public class TStorageSnapInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int channelnum;
	public int snapmode;
	public int presnap;
	public int recordmode;
	public int prerecord;
	public int recordtime;
	public TStorageSnapItemInfo[][] m_StorageSnapItem = new TStorageSnapItemInfo[7][4];

	public TStorageSnapInfo() {
		for (int i = 0; i < 7; i++)
			for (int j = 0; j < 4; j++)
				m_StorageSnapItem[i][j] = new TStorageSnapItemInfo();
	}
}
