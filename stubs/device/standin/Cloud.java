/*
 * Requests are answered one message at a time by handle, which looks serials up in
 * DeviceStandIn.RUNNING under that list's lock, so only devices started in this process and not
 * yet stopped count as online. start must run before stop, since stop closes the two sockets start
 * opens.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.Player.Source.TDeviceInfor;

/**
 * Stand-in for the cloud account and P2P server and for the devices' LAN search answers, which
 * can't be had here. On 127.0.0.1 port AllStreamParser.SERVER_PORT (TCP, one Object[] a message):
 * ACCOUNT user password -> the account's running devices; RESOLVE serial -> {address, port};
 * ONLINE serials -> those running. On 127.0.0.1 port HzxmSearchParser.SEARCH_PORT (UDP) it
 * answers a search with one TDeviceInfor per running DeviceStandIn. main() starts one device,
 * the servers and an account that holds it: Cloud accountUser accountPassword port serial user
 * password channels.
 */
public class Cloud {
	/** user -> {password, serials...} */
	public final Map<String, String[]> accounts = new HashMap<String, String[]>();
	private ServerSocket server;
	private DatagramSocket search;

	public Cloud account(String user, String password, String... serials) {
		String[] entry = new String[serials.length + 1];
		entry[0] = password;
		System.arraycopy(serials, 0, entry, 1, serials.length);
		accounts.put(user, entry);
		return this;
	}

	static DeviceStandIn running(String serial) {
		synchronized (DeviceStandIn.RUNNING) {
			for (DeviceStandIn d : DeviceStandIn.RUNNING)
				if (d.serial.equals(serial))
					return d;
		}
		return null;
	}

	static TDeviceInfor info(DeviceStandIn d) {
		TDeviceInfor t = new TDeviceInfor();
		t.DeviceName = t.DeviceSeries = d.serial;
		t.DeviceRemoteIP = t.DeviceLocalIP = "127.0.0.1";
		t.TcpPort = d.port;
		t.UserName = d.user;
		t.Password = d.password;
		t.MaxChannel = d.channels;
		return t;
	}

	Object[] handle(Object[] m) {
		if (m[0].equals("ACCOUNT")) {
			String[] entry = accounts.get(m[1]);
			if (entry == null || !entry[0].equals(m[2]))
				return DeviceStandIn.reply(-2, null);
			List<TDeviceInfor> list = new ArrayList<TDeviceInfor>();
			for (int i = 1; i < entry.length; i++)
				if (running(entry[i]) != null)
					list.add(info(running(entry[i])));
			return DeviceStandIn.reply(list.size(), list.toArray(new TDeviceInfor[0]));
		}
		if (m[0].equals("RESOLVE")) {
			DeviceStandIn d = running((String) m[1]);
			return d == null ? DeviceStandIn.reply(-12, null) : DeviceStandIn.reply(1, new Object[] { "127.0.0.1", d.port });
		}
		if (m[0].equals("ONLINE")) {
			List<String> on = new ArrayList<String>();
			for (String s : (String[]) m[1])
				if (running(s) != null)
					on.add(s);
			return DeviceStandIn.reply(on.size(), on.toArray(new String[0]));
		}
		return DeviceStandIn.reply(-3, null);
	}

	public Cloud start() throws IOException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		server = new ServerSocket(com.stream.AllStreamParser.SERVER_PORT, 50, local);
		search = new DatagramSocket(com.stream.HzxmSearchParser.SEARCH_PORT, local);
		new Thread() {
			public void run() {
				try {
					while (true) {
						final Socket s = server.accept();
						new Thread() {
							public void run() {
								try {
									ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
									out.flush();
									ObjectInputStream in = new ObjectInputStream(s.getInputStream());
									while (true) {
										out.writeObject(handle((Object[]) in.readObject()));
										out.flush();
									}
								} catch (Exception e) {
								}
								try {
									s.close();
								} catch (IOException e) {
								}
							}
						}.start();
					}
				} catch (IOException e) {
				}
			}
		}.start();
		new Thread() {
			public void run() {
				try {
					while (true) {
						DatagramPacket p = new DatagramPacket(new byte[64], 64);
						search.receive(p);
						if (!new String(p.getData(), 0, p.getLength()).equals("SEARCH"))
							continue;
						for (DeviceStandIn d : new ArrayList<DeviceStandIn>(DeviceStandIn.RUNNING)) {
							ByteArrayOutputStream b = new ByteArrayOutputStream();
							ObjectOutputStream o = new ObjectOutputStream(b);
							TDeviceInfor t = info(d);
							// LAN search answers blank the password, while ACCOUNT answers from
							// info keep it.
							t.Password = "";
							o.writeObject(t);
							o.close();
							search.send(new DatagramPacket(b.toByteArray(), b.size(), p.getSocketAddress()));
						}
					}
				} catch (IOException e) {
				}
			}
		}.start();
		return this;
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
		search.close();
	}

	public static void main(String[] args) throws Exception {
		DeviceStandIn.main(new String[] { args[2], args[3], args[4], args[5], args[6] });
		new Cloud().account(args[0], args[1], args[3]).start();
	}
}
