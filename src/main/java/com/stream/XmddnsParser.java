package com.stream;

import java.io.IOException;

import com.Player.Source.TDeviceInfor;

/**
 * The cloud account client: asks the server (AllStreamParser.ServerAddress) for an account's
 * devices.
 */
public class XmddnsParser {
	private String host, user, password;
	private int port, next;
	private TDeviceInfor[] devices;

	public void Prepare(String host, int port, String user, String password) {
		this.host = AllStreamParser.ServerAddress(host);
		this.port = port;
		this.user = user;
		this.password = password;
	}

	/** The number of devices; -2 when the account is rejected, -1 when no server answers. */
	public int GetDeviceFromServer() {
		AllStreamParser server = new AllStreamParser(4);
		Object[] r = null;
		try {
			server.Connect(host, port);
			r = server.Request("ACCOUNT", user, password);
		} catch (IOException e) {
		}
		server.Stop();
		if (r == null)
			return -1;
		if ((Integer) r[0] > 0) {
			devices = (TDeviceInfor[]) r[1];
			next = 0;
		}
		return (Integer) r[0];
	}

	public TDeviceInfor GetNextDevice() {
		return devices[next++];
	}

	public void Cleanup() {
		devices = null;
	}
}
