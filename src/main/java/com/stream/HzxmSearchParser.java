package com.stream;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import com.Player.Source.TDeviceInfor;

/**
 * The LAN search: sends "SEARCH" by UDP to the address in the system property obvivan.search
 * (the broadcast address by default) and gathers the devices' answers, one TDeviceInfor each.
 */
public class HzxmSearchParser {
	public static final int SEARCH_PORT = 15011;
	private final List<TDeviceInfor> devices = new ArrayList<TDeviceInfor>();

	/** The number of devices that answered within half a second of the last answer; -1 on error. */
	public int GetDeviceFromServer() {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			socket.setSoTimeout(500);
			byte[] b = "SEARCH".getBytes();
			socket.send(new DatagramPacket(b, b.length, InetAddress.getByName(System.getProperty("obvivan.search", "255.255.255.255")), SEARCH_PORT));
			DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
			while (true) {
				socket.receive(p);
				devices.add((TDeviceInfor) new ObjectInputStream(new ByteArrayInputStream(p.getData(), 0, p.getLength())).readObject());
			}
		} catch (SocketTimeoutException e) {
			return devices.size();
		} catch (Exception e) {
			return -1;
		} finally {
			if (socket != null)
				socket.close();
		}
	}

	public TDeviceInfor GetNextDevice() {
		return devices.remove(0);
	}

	public void Cleanup() {
		devices.clear();
	}
}
