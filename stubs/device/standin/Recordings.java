package standin;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;

/**
 * Stand-in for a DVR's recordings, which can't be had here: each channel records all day, one
 * normal file an hour up to now, and a one-minute alarm file where its picture moved (MOVED, which
 * the live picture fills; before this device started, its history: minute 30 of every third
 * hour, shifted by channel). SEARCH lists the files of a channel and type that overlap the range;
 * PLAYFILE streams a file as H.264 frames, 5 a second, whose 17 bars are the bits of the second
 * of the day the frame shows.
 */
public class Recordings {
	/** File types (SearchAdapter shows 6 as an alarm); search types: 3 all, 4 normal, 5 alarm. */
	static final int NORMAL = 1, MOTION = 6;
	static final int BYTES_PER_SECOND = 48000;
	static final long STARTED = System.currentTimeMillis();
	/** Where a channel's picture moved: {channel, time in ms}; the live picture adds to it. */
	public static final List<long[]> MOVED = Collections.synchronizedList(new ArrayList<long[]>());

	static long time(Date_Time t) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(t.year, t.month - 1, t.day, t.hour, t.minute, t.second);
		return c.getTimeInMillis();
	}

	/** {"SEARCH", Date_Time start, Date_Time end, channel, record type} -> {count, files}. */
	static Object[] search(Object[] m) {
		long start = time((Date_Time) m[1]), end = time((Date_Time) m[2]), now = System.currentTimeMillis();
		int channel = (Integer) m[3], type = (Integer) m[4];
		List<TVideoFile> list = new ArrayList<TVideoFile>();
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(start);
		day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 0, 0, 0);
		for (; day.getTimeInMillis() <= end; day.add(Calendar.DATE, 1))
			for (int h = 0; h < 24; h++) {
				long t = day.getTimeInMillis() + h * 3600000L;
				if (type != 5)
					add(list, channel, NORMAL, t, Math.min(t + 3599000, now), start, end, now);
				if (type != 4 && (h + channel) % 3 == 0 && t + 1860000 <= STARTED)
					add(list, channel, MOTION, t + 1800000, t + 1860000, start, end, now);
			}
		synchronized (MOVED) {
			for (long[] moved : MOVED)
				if (type != 4 && moved[0] == channel)
					add(list, channel, MOTION, moved[1], Math.min(moved[1] + 60000, now), start, end, now);
		}
		return DeviceStandIn.reply(list.size(), list);
	}

	/** Adds the file of channel and type from from to to, when it was recorded and overlaps start..end. */
	static void add(List<TVideoFile> list, int channel, int type, long from, long to, long start, long end, long now) {
		if (from > now || from > end || to < start)
			return;
		TVideoFile f = new TVideoFile();
		Calendar s = Calendar.getInstance(), e = Calendar.getInstance();
		s.setTimeInMillis(from);
		e.setTimeInMillis(to);
		f.FileName = String.format("CH%02d_%tY%<tm%<td_%<tH%<tM%<tS_%tH%<tM%<tS_%d.h264", channel + 1, s, e, type);
		f.nFileSize = (int) ((to - from) / 1000 * BYTES_PER_SECOND);
		f.nFileType = type;
		f.Channel = channel;
		f.syear = (short) s.get(Calendar.YEAR);
		f.smonth = (short) (s.get(Calendar.MONTH) + 1);
		f.sday = (byte) s.get(Calendar.DATE);
		f.shour = (byte) s.get(Calendar.HOUR_OF_DAY);
		f.sminute = (byte) s.get(Calendar.MINUTE);
		f.ssecond = (byte) s.get(Calendar.SECOND);
		f.eyear = (short) e.get(Calendar.YEAR);
		f.emonth = (short) (e.get(Calendar.MONTH) + 1);
		f.eday = (byte) e.get(Calendar.DATE);
		f.ehour = (byte) e.get(Calendar.HOUR_OF_DAY);
		f.eminute = (byte) e.get(Calendar.MINUTE);
		f.esecond = (byte) e.get(Calendar.SECOND);
		list.add(f);
	}

	/** {"PLAYFILE", name}: pushes the file's frames {"V", h264} until its end or the client leaves. */
	static Object[] play(DeviceStandIn.Session s, String name) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		long from = format.parse(name.substring(5, 20)).getTime();
		long to = format.parse(name.substring(5, 14) + name.substring(21, 27)).getTime();
		H264Encoder encoder = H264Encoder.createH264Encoder();
		Picture p = Picture.create(176, 144, ColorSpace.YUV420J);
		Calendar c = Calendar.getInstance();
		for (long t = from; t <= to; t += 200) {
			c.setTimeInMillis(t);
			int second = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
			for (int i = 0; i < 176 * 144; i++)
				p.getPlaneData(0)[i] = (byte) ((second >> (i % 176 / 10) & 1) == 1 ? 100 : -100);
			ByteBuffer frame = encoder.encodeFrame(p, ByteBuffer.allocate(176 * 144 * 3)).getData();
			byte[] b = new byte[frame.remaining()];
			frame.get(b);
			s.send(new Object[] { "V", b });
			Thread.sleep(200);
		}
		return null;
	}
}
