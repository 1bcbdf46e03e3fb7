package com.stream;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;

/**
 * The app's client of a device, and of the cloud server: Java objects over TCP, one Object[] a
 * message. A request is {command, arguments...}, its reply {code, value}; while a channel plays,
 * the device pushes {"V", h264 frame}, {"A", pcm}, {"ALARM", TAlarmFrame}.
 */
public class AllStreamParser {
	/** The cloud and P2P server; the system property obvivan.server points it elsewhere. */
	public static String ServerAddress(String host) {
		return System.getProperty("obvivan.server", host);
	}
	public static final String SERVER = "203.0.113.1";
	public static final int SERVER_PORT = 15010;

	public int StreamParserType;
	public String CompanyIdentity = "";
	public String Address;
	public int Port;
	public int MaxChannel;
	private Socket socket;
	private ObjectInputStream in;
	private ObjectOutputStream out;

	public AllStreamParser(int type) {
		StreamParserType = type;
	}

	public void SetCompanyIdentity(String identity) {
		CompanyIdentity = identity;
	}

	public void Connect(String host, int port) throws IOException {
		socket = new Socket();
		socket.connect(new InetSocketAddress(host, port), 3000);
		out = new ObjectOutputStream(socket.getOutputStream());
		out.flush();
		in = new ObjectInputStream(socket.getInputStream());
	}

	/**
	 * Connects (type 11: the address is a serial that the server resolves) and logs in: 1, or 0
	 * when the device can't be reached, -1 wrong password, -2 unknown user, -12 unknown serial.
	 */
	public int Prepare(String address, int port, String user, String password, int channel, int type, String imsi) {
		if (StreamParserType == 11) {
			AllStreamParser server = new AllStreamParser(4);
			Object[] r = null;
			try {
				server.Connect(ServerAddress(SERVER), SERVER_PORT);
				r = server.Request("RESOLVE", address);
			} catch (IOException e) {
			}
			server.Stop();
			if (r == null)
				return 0;
			if ((Integer) r[0] <= 0)
				return -12;
			address = (String) ((Object[]) r[1])[0];
			port = (Integer) ((Object[]) r[1])[1];
		}
		Address = address;
		Port = port;
		try {
			Connect(address, port);
		} catch (IOException e) {
			return 0;
		}
		Object[] r = Request("LOGIN", user, password);
		if (r == null)
			return 0;
		if ((Integer) r[0] > 0)
			MaxChannel = (Integer) r[1];
		return (Integer) r[0];
	}

	public synchronized void Send(Object... message) throws IOException {
		out.writeObject(message);
		out.reset();
		out.flush();
	}

	public Object[] Read() throws IOException, ClassNotFoundException {
		return (Object[]) in.readObject();
	}

	/** Sends a request and waits for its reply; null when the connection fails. */
	public synchronized Object[] Request(Object... message) {
		try {
			Send(message);
			return Read();
		} catch (Exception e) {
			return null;
		}
	}

	private List<TVideoFile> files;

	/**
	 * Asks the device for its recordings of a channel and type (3 all, 4 normal, 5 alarm) between
	 * start and end: their count, or -1 when the device can't be asked.
	 */
	@SuppressWarnings("unchecked")
	public int SearchVideoFile(Date_Time start, Date_Time end, int channel, int recordType) {
		Object[] r = Request("SEARCH", start, end, channel, recordType);
		if (r == null)
			return -1;
		files = (List<TVideoFile>) r[1];
		return (Integer) r[0];
	}

	/** The next file found by SearchVideoFile, then null. */
	public TVideoFile GetOneVideoFile() {
		return files == null || files.isEmpty() ? null : files.remove(0);
	}

	public void Stop() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
		}
	}

	public void Cleanup() {
		Stop();
	}
}
