package standin;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.Player.Source.TSDCardStorageInfo;

/**
 * Stand-in for a DVR device, which can't be had here: a plain Java program that speaks
 * AllStreamParser's protocol (one Object[] a message over TCP) on 127.0.0.1. It checks the user
 * and password, keeps its settings (the com.Player.Source T* values, a new one of each class as
 * its default) and answers every GET and SET. Tests start it in-process; main() starts one for
 * the README's run: DeviceStandIn port serial user password channels.
 */
public class DeviceStandIn {
	/** The devices running in this process, for the cloud server and the LAN search. */
	public static final List<DeviceStandIn> RUNNING = new ArrayList<DeviceStandIn>();

	public final String serial, user, password;
	public final int channels;
	public int port;
	public final Map<String, Object> settings = new HashMap<String, Object>();
	public final Live live = new Live(this);
	private ServerSocket server;
	private final List<Session> sessions = new ArrayList<Session>();

	public DeviceStandIn(String serial, String user, String password, int channels) {
		this.serial = serial;
		this.user = user;
		this.password = password;
		this.channels = channels;
	}

	/** Listens on 127.0.0.1 at port (0: any free one). */
	public DeviceStandIn start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		this.port = server.getLocalPort();
		synchronized (RUNNING) {
			RUNNING.add(this);
		}
		new Thread() {
			public void run() {
				try {
					while (true)
						new Session(server.accept()).start();
				} catch (IOException e) {
				}
			}
		}.start();
		return this;
	}

	public void stop() {
		synchronized (RUNNING) {
			RUNNING.remove(this);
		}
		try {
			server.close();
		} catch (IOException e) {
		}
		for (Session s : new ArrayList<Session>(sessions))
			s.close();
	}

	/** Client connections open now. */
	public int sessionCount() {
		synchronized (sessions) {
			return sessions.size();
		}
	}

	static Object[] reply(int code, Object value) {
		return new Object[] { code, value };
	}

	/** The value kept under key ("TNetworkParmInfo", "TAlarmSetInfo:0:2", ...): its class's default until set. */
	synchronized Object setting(String key) throws Exception {
		Object value = settings.get(key);
		if (value == null) {
			value = Class.forName("com.Player.Source." + key.split(":")[0]).newInstance();
			settings.put(key, value);
		}
		return value;
	}

	/** Answers one request of a session; null sends nothing back. */
	Object[] handle(Session s, Object[] m) throws Exception {
		String cmd = (String) m[0];
		if (cmd.equals("LOGIN")) {
			if (!user.equals(m[1]))
				return reply(-2, null);
			if (!password.equals(m[2]))
				return reply(-1, null);
			s.loggedIn = true;
			return reply(1, channels);
		}
		if (!s.loggedIn)
			return reply(-16, null);
		if (Live.COMMANDS.contains(cmd))
			return live.handle(s, m);
		if (cmd.equals("GET")) {
			Settings.seed(this, (String) m[1]);
			return reply(1, setting((String) m[1]));
		}
		if (cmd.equals("SET")) {
			synchronized (this) {
				// channelnum comes as the channel a setting is for; the device reports its channel count there
				try {
					m[2].getClass().getField("channelnum").setInt(m[2], channels);
				} catch (NoSuchFieldException e) {
				}
				// the card's sizes are the card's own: only the overwrite choice is set
				if (m[2] instanceof TSDCardStorageInfo) {
					Settings.seed(this, (String) m[1]);
					((TSDCardStorageInfo) setting((String) m[1])).Record_Overwrite = ((TSDCardStorageInfo) m[2]).Record_Overwrite;
					return reply(1, null);
				}
				settings.put((String) m[1], m[2]);
			}
			return reply(1, null);
		}
		if (cmd.equals("WIFILIST")) return Settings.wifiList();
		if (cmd.equals("REBOOT")) return Settings.reboot(s);
		if (cmd.equals("DEFAULTS")) return Settings.defaults(this);
		if (cmd.equals("CLEARSD")) return Settings.clearSd(this);
		if (cmd.equals("SEARCH")) return Recordings.search(m);
		if (cmd.equals("PLAYFILE")) return Recordings.play(s, (String) m[1]);
		return reply(-3, null);
	}

	/** One client connection. */
	class Session extends Thread {
		final Socket socket;
		ObjectOutputStream out;
		boolean loggedIn;

		Session(Socket socket) {
			this.socket = socket;
		}

		synchronized void send(Object[] message) throws IOException {
			out.writeObject(message);
			out.reset();
			out.flush();
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		public void run() {
			synchronized (sessions) {
				sessions.add(this);
			}
			try {
				out = new ObjectOutputStream(socket.getOutputStream());
				out.flush();
				ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
				while (true) {
					Object[] r = handle(this, (Object[]) in.readObject());
					if (r != null)
						send(r);
				}
			} catch (Exception e) {
			} finally {
				close();
				synchronized (sessions) {
					sessions.remove(this);
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
		new DeviceStandIn(args[1], args[2], args[3], Integer.parseInt(args[4])).start(Integer.parseInt(args[0]));
	}
}
