package com.Player.Core;

import android.content.Context;
import android.widget.ImageView;

import com.Player.Source.TAlarmFrame;

/** SKELETON: filled by the live-view work. */
public class PlayerCore {
	public static TAlarmFrame LastAlarmFrame = new TAlarmFrame();
	public int MediaStreamType = 1;
	public String myAdrress = "";
	public int myPort;

	public PlayerCore(Context context, int type) {
	}

	public void InitParam(String address, int port, String user, String password, int mediaStreamType) {
	}

	public void SetStreamParserType(int type) {
	}

	public void SetCompanyIdentity(String identity) {
	}

	public void SetPlayModel(int model) {
	}

	public void SetPPtMode(boolean on) {
	}

	public void Play(int channel, ImageView view) {
	}

	public void Stop() {
	}

	public int GetPlayerState() {
		return 2;
	}

	public int GetMaxChannel() {
		return 0;
	}

	public void OpenAudio() {
	}

	public void CloseAudio() {
	}

	public void StartPPTAudio() {
	}

	public void StopPPTAudio() {
	}

	public boolean GetIsPPT() {
		return false;
	}

	public int GetPlayerPPTState() {
		return 0;
	}

	public void SetPtzEx(int command, int speed) {
	}

	public void SetSnapPicture(boolean on) {
	}

	public void SetSnapVideo(boolean on) {
	}

	public boolean GetIsSnapVideo() {
		return false;
	}
}
