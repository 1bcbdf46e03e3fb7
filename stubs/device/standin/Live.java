package standin;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import com.Player.Source.TAlarmFrame;

/**
 * Stand-in for a DVR's live side (part of DeviceStandIn): each channel is a generated picture
 * (a horizontal ramp and bands seen through the camera's pan/tilt, the channel number, a square
 * that moves over time) encoded with JCodec's H.264 encoder at 25 frames a second (352x288 for
 * the main stream, 176x144 for the sub stream), plus an 8 kHz tone as audio. PTZ direction
 * commands turn the camera until command 0, zoom changes the bands' height and iris the
 * brightness; a turn reports a motion alarm. Talk-back takes one client at a time and counts
 * its bytes.
 */
public class Live {
	static final List<String> COMMANDS = Arrays.asList("PLAY", "PTZ", "TALK", "TALKDATA", "TALKSTOP");
	/** 3x5 digits, one bit a pixel, top row in the high bits. */
	static final int[] FONT = { 0x7b6f, 0x2c97, 0x73e7, 0x73cf, 0x5bc9, 0x79cf, 0x79ef, 0x7249, 0x7bef, 0x7bcf };

	final DeviceStandIn device;
	/** What the device received: the pan/tilt where the last turn stopped, zoom, iris, every PTZ command, talk-back bytes. */
	public int panX, panY, zoom, iris, talkBytes;
	public final List<Integer> ptzCommands = Collections.synchronizedList(new ArrayList<Integer>());
	private int dx, dy, speed;
	private long since;
	private DeviceStandIn.Session talker;

	Live(DeviceStandIn device) {
		this.device = device;
	}

	synchronized Object[] handle(DeviceStandIn.Session s, Object[] m) throws Exception {
		String cmd = (String) m[0];
		if (cmd.equals("PLAY")) {
			final int channel = (Integer) m[1];
			if (channel >= device.channels)
				return DeviceStandIn.reply(-13, device.channels);
			s.send(DeviceStandIn.reply(1, device.channels));
			stream(s, channel, (Integer) m[2] == 0 ? 352 : 176);
		} else if (cmd.equals("PTZ")) {
			ptz(s, (Integer) m[1], (Integer) m[2], (Integer) m[3]);
		} else if (cmd.equals("TALK")) {
			boolean busy = talker != null && talker != s && !talker.socket.isClosed();
			if (!busy)
				talker = s;
			s.send(new Object[] { "TALK", busy ? -1 : 1 });
		} else if (cmd.equals("TALKDATA") && talker == s) {
			talkBytes += ((byte[]) m[1]).length;
		} else if (cmd.equals("TALKSTOP") && talker == s) {
			talker = null;
		}
		return null;
	}

	/** Where the camera looks now: the last stop plus the running turn. */
	synchronized int[] pan() {
		long f = (System.currentTimeMillis() - since) / 40 * speed;
		return new int[] { (int) (panX + dx * f), (int) (panY + dy * f) };
	}

	/** 9 up, 10 down, 11 left, 12 right, 21..24 left-up, left-down, right-up, right-down, 0 stop; 5/6 zoom, 7/8 focus, 13/14 iris. */
	void ptz(DeviceStandIn.Session s, int channel, int cmd, int speed) throws Exception {
		ptzCommands.add(cmd);
		int[] p = pan();
		panX = p[0];
		panY = p[1];
		since = System.currentTimeMillis();
		this.speed = speed;
		dx = cmd >= 9 && cmd <= 12 ? new int[] { 0, 0, -1, 1 }[cmd - 9] : cmd >= 21 && cmd <= 24 ? (cmd < 23 ? -1 : 1) : 0;
		dy = cmd >= 9 && cmd <= 12 ? new int[] { -1, 1, 0, 0 }[cmd - 9] : cmd >= 21 && cmd <= 24 ? (cmd % 2 == 1 ? -1 : 1) : 0;
		zoom += cmd == 6 ? 1 : cmd == 5 ? -1 : 0;
		iris += cmd == 13 ? 8 : cmd == 14 ? -8 : 0;
		if (dx != 0 || dy != 0) {
			TAlarmFrame alarm = new TAlarmFrame();
			Calendar c = Calendar.getInstance();
			alarm.nAlarmType = 2;
			alarm.Channel = channel;
			alarm.minute = (byte) c.get(Calendar.MINUTE);
			alarm.second = (byte) c.get(Calendar.SECOND);
			s.send(new Object[] { "ALARM", alarm });
			Recordings.MOVED.add(new long[] { channel, c.getTimeInMillis() });
		}
	}

	/** Pushes video and audio frames in real time until the connection closes. */
	void stream(final DeviceStandIn.Session s, final int channel, final int w) {
		new Thread() {
			public void run() {
				int h = w * 9 / 11;
				H264Encoder encoder = H264Encoder.createH264Encoder();
				Picture pic = Picture.create(w, h, ColorSpace.YUV420J);
				ByteBuffer buf = ByteBuffer.allocate(w * h * 3);
				long start = System.currentTimeMillis();
				try {
					for (int n = 0;; n++) {
						draw(pic, channel, n);
						buf.clear();
						ByteBuffer out = encoder.encodeFrame(pic, buf).getData();
						byte[] frame = new byte[out.remaining()];
						out.get(frame);
						s.send(new Object[] { "V", frame });
						byte[] pcm = new byte[640];
						for (int i = 0; i < 320; i++) {
							int v = (int) (3000 * Math.sin(2 * Math.PI * (400 + 100 * channel) * (n * 320 + i) / 8000));
							pcm[2 * i] = (byte) v;
							pcm[2 * i + 1] = (byte) (v >> 8);
						}
						s.send(new Object[] { "A", pcm });
						Thread.sleep(Math.max(0, start + (n + 1) * 40 - System.currentTimeMillis()));
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	void draw(Picture pic, int channel, int n) {
		int w = pic.getWidth(), h = pic.getHeight(), band = Math.max(4, 16 + 2 * zoom);
		int[] p = pan();
		String num = String.valueOf(channel + 1);
		byte[] luma = pic.getPlaneData(0);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int v = 40 + Math.floorMod(x + p[0], 160) + (Math.floorDiv(y + p[1], band) & 1) * 30;
				if (y >= h - 24 && y < h - 8 && Math.floorMod(x - 2 * n, w) < 16)
					v = 235;
				int c = (x - 8) / 16, cx = (x - 8) % 16 / 4, cy = (y - 8) / 4;
				if (x >= 8 && y >= 8 && c < num.length() && cx < 3 && cy < 5
						&& (FONT[num.charAt(c) - '0'] >> (14 - cy * 3 - cx) & 1) == 1)
					v = 235;
				luma[y * w + x] = (byte) (Math.max(16, Math.min(235, v + iris)) - 128);
			}
	}
}
