package com.Player.Source;

import java.io.Serializable;

/**
 * Video settings of one channel: R* the main (record) stream, L* the sub (live) stream. Support flags are 1 per supported quality (6) or size (7); the FPS bounds are read at element 0. SupportAlarm/AlarmONorOFF slots: 0 loss, 1 hide, 2 move, 3 disk full, 4 disk loss, 5 IO.
 */
public class TDvrInfoSetting implements Serializable {
	private static final long serialVersionUID = 1L;
	public int ChanelId;
	public String ChannelName = "";
	public byte[] SupportAlarm = new byte[6];
	public byte[] AlarmONorOFF = new byte[6];
	public byte[] RSupportVideoQuality = new byte[6];
	public byte[] RSupportVideoSize = new byte[7];
	public int[] RSupportVideoFPSMin = new int[1];
	public int[] RSupportVideoFPSMax = new int[1];
	public int RVideoQuality;
	public int RVideoSize;
	public int RVideoFrameRate;
	public int RBitrateType;
	public int RVideoBitRate;
	public int RIframeGOP;
	public int RVideoporn;
	public int RStreamType;
	public byte[] LSupportVideoQuality = new byte[6];
	public byte[] LSupportVideoSize = new byte[7];
	public int[] LSupportVideoFPSMin = new int[1];
	public int[] LSupportVideoFPSMax = new int[1];
	public int LVideoQuality;
	public int LVideoSize;
	public int LVideoFrameRate;
	public int LBitrateType;
	public int LVideoBitRate;
	public int LIframeGOP;
	public int LVideoporn;
	public int LStreamType;
}
