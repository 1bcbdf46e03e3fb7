/*
 * Wraps one lazily created AllStreamParser so a caller can log in to a server, poll the login
 * status, pull device entries one at a time and log out. Login must be called first; until then
 * GetNextDevice returns null and GetPlayerState returns 0.
 */
package com.Player.Core;

import android.util.Log;

import com.Player.Source.TDeviceInfor_SHJS;
import com.stream.AllStreamParser;

public class ShjsVodClient {

	private AllStreamParser StreamParser = null;
	public int Login(String address, int port, String user,
			String password, int mediaStreamType) {
		if (StreamParser == null) {
			StreamParser = new AllStreamParser(40);
		}
		if (StreamParser == null) {
			Log.d("\u83b7\u53d6\u8bbe\u7f6e11", "\u83b7\u53d6\u8bbe\u7f6e\u5931\u8d25!");
			return -1;
		} else {
			Log.d("TCP", "connecting......");
			// Login returns 1 as soon as Prepare has been called, so whether the connection
			// succeeded is seen later through GetPlayerState.
			StreamParser.Prepare(address, port, user,
					password, 0, 1);
		}
		return 1;
	}

	public TDeviceInfor_SHJS GetNextDevice() {
		if (StreamParser != null)
		{
			return StreamParser.GetNextDeviceJS();
		}
		return null;
	}

	public synchronized int GetPlayerState() {
		if (StreamParser != null)
			return StreamParser.GetLoginStatus();
		return 0;
	}

	public int Logout() {
		if (StreamParser == null) {
			StreamParser = new AllStreamParser(26);
		}
		if (StreamParser == null) {
			Log.d("\u83b7\u53d6\u8bbe\u7f6e11", "\u83b7\u53d6\u8bbe\u7f6e\u5931\u8d25!");
			return -1;
		} else {
			Log.d("FXKJCLINET", "FXKJCLINET Logout()......");
			// Logout creates a parser if none exists yet, then stops it and releases its idle
			// client, so it can be called before Login.
			StreamParser.Stop();
			StreamParser.ReleaseIdleClient();
		}
		return 1;
	}

}
