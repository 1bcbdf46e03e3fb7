package com.Player.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.Player.Source.TAlarmFrame;
import com.mp4.maker.MP4make;
import com.obviVan.StreamData;
import com.stream.AllStreamParser;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * One live view: connects to a device through AllStreamParser, plays a channel (H.264 decoded
 * with JCodec into the ImageView), its sound, talk-back, PTZ, snapshots, recording and alarms.
 * States: 0 idle, 4 connecting, 5 connected, 1 playing, 2 stopped, 3 connect failed, -9 the
 * connection broke, or the device's code (-1 wrong password, -2 unknown user, -12 invalid
 * device, -13 no such channel).
 */
public class PlayerCore {
	public static TAlarmFrame LastAlarmFrame = new TAlarmFrame();
	public int MediaStreamType = 1;
	public String myAdrress = "";
	public int myPort;
	private String user, password, identity = "";
	private int type, channel, maxChannel, pptState;
	private volatile int model;
	private volatile int state;
	private volatile boolean audio, ppt, snap, posting;
	private volatile AllStreamParser parser;
	private volatile Bitmap latest;
	private volatile MP4make mp4;
	private final Handler ui = new Handler(Looper.getMainLooper());

	public PlayerCore(Context context, int type) {
		this.type = type;
	}

	public void InitParam(String address, int port, String user, String password, int mediaStreamType) {
		myAdrress = address;
		myPort = port;
		this.user = user;
		this.password = password;
		MediaStreamType = mediaStreamType;
	}

	public void SetStreamParserType(int type) {
		this.type = type;
	}

	public void SetCompanyIdentity(String identity) {
		this.identity = identity;
	}

	/** The option's play style: 0 real time (the newest picture, late ones dropped), 1 smooth (every picture). */
	public void SetPlayModel(int model) {
		this.model = model;
	}

	/** Talk-back is always open to these devices: nothing to set. */
	public void SetPPtMode(boolean on) {
	}

	public synchronized void Play(final int channel, final ImageView view) {
		Stop();
		final AllStreamParser p = new AllStreamParser(type);
		p.SetCompanyIdentity(identity);
		parser = p;
		this.channel = channel;
		state = 4;
		new Thread() {
			public void run() {
				play(p, channel, view);
			}
		}.start();
	}

	private synchronized void setState(AllStreamParser p, int s) {
		if (parser == p)
			state = s;
	}

	private void play(final AllStreamParser p, int channel, final ImageView view) {
		int r = p.Prepare(myAdrress, myPort, user, password, channel, type, "");
		if (r <= 0) {
			setState(p, r == 0 ? 3 : r);
			return;
		}
		setState(p, 5);
		Object[] m = p.Request("PLAY", channel, MediaStreamType);
		if (m == null) {
			setState(p, -9);
			return;
		}
		maxChannel = (Integer) m[1];
		if ((Integer) m[0] != 1) {
			setState(p, (Integer) m[0]);
			return;
		}
		H264Decoder decoder = new H264Decoder();
		byte[][] buffer = new byte[3][352 * 288];
		AudioTrack track = null;
		try {
			while (true) {
				m = p.Read();
				if (m[0].equals("V")) {
					record((byte[]) m[1], true);
					show(p, decoder.decodeFrame(ByteBuffer.wrap((byte[]) m[1]), buffer), view);
				} else if (m[0].equals("A")) {
					byte[] pcm = (byte[]) m[1];
					record(pcm, false);
					if (audio) {
						if (track == null) {
							track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
									AudioFormat.ENCODING_PCM_16BIT, Math.max(pcm.length, AudioTrack.getMinBufferSize(8000,
											AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)), AudioTrack.MODE_STREAM);
							track.play();
						}
						track.write(pcm, 0, pcm.length);
					} else if (track != null) {
						track.release();
						track = null;
					}
				} else if (m[0].equals("ALARM")) {
					TAlarmFrame alarm = (TAlarmFrame) m[1];
					alarm.Address = myAdrress;
					alarm.Port = myPort;
					LastAlarmFrame = alarm;
				} else if (m[0].equals("TALK")) {
					pptState = (Integer) m[1];
					ppt = ppt && pptState == 1;
				}
			}
		} catch (Exception e) {
			setState(p, -9);
			if (ppt && parser == p) {
				ppt = false;
				pptState = 3;
			}
		}
		if (track != null)
			track.release();
	}

	/** Writes a frame into the running recording, which starts at a key frame (SPS first). */
	private void record(byte[] b, boolean video) {
		MP4make rec = mp4;
		if (rec != null && (rec.getMP4FrameSize() > 0 || video && (b[4] & 0x1f) == 7))
			try {
				if (video)
					rec.writevideoframe(b);
				else
					rec.writeaudioframe(b);
			} catch (IOException e) {
				// the recording ended meanwhile
			}
	}

	/** Shows a decoded picture (the UI thread takes the newest); saves it if a snapshot is due. */
	private void show(final AllStreamParser p, Picture pic, final ImageView view) throws IOException {
		latest = ToBitmap(pic);
		if (snap) {
			snap = false;
			new File(StreamData.ALBUM_PATH).mkdirs();
			FileOutputStream out = new FileOutputStream(StreamData.ALBUM_PATH + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".jpg");
			latest.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		if (model == 1 || !posting) {
			posting = true;
			final Bitmap b = latest;
			ui.post(new Runnable() {
				public void run() {
					posting = false;
					if (parser == p) {
						view.setImageBitmap(model == 1 ? b : latest);
						setState(p, 1);
					}
				}
			});
		}
	}

	/** A decoded JCodec picture (YUV 4:2:0, samples kept less 128) as an ARGB bitmap. */
	public static Bitmap ToBitmap(Picture p) {
		int w = p.getWidth(), h = p.getHeight(), cw = p.getPlaneWidth(1);
		byte[] y = p.getPlaneData(0), u = p.getPlaneData(1), v = p.getPlaneData(2);
		int[] argb = new int[w * h];
		for (int i = 0; i < h; i++)
			for (int j = 0; j < w; j++) {
				int l = y[i * w + j] + 128, cb = u[i / 2 * cw + j / 2], cr = v[i / 2 * cw + j / 2];
				argb[i * w + j] = 0xff000000 | clip(l + 1.402 * cr) << 16 | clip(l - 0.344 * cb - 0.714 * cr) << 8
						| clip(l + 1.772 * cb);
			}
		return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
	}

	private static int clip(double c) {
		return Math.max(0, Math.min(255, (int) c));
	}

	/** Sends a message in the play session; nothing happens while not connected. */
	private void send(AllStreamParser p, Object... message) {
		try {
			p.Send(message);
		} catch (Exception e) {
		}
	}

	public synchronized void Stop() {
		AllStreamParser p = parser;
		parser = null;
		ppt = false;
		if (p != null)
			p.Stop();
		state = 2;
	}

	public int GetPlayerState() {
		return state;
	}

	public int GetMaxChannel() {
		return maxChannel;
	}

	public void OpenAudio() {
		audio = true;
	}

	public void CloseAudio() {
		audio = false;
	}

	/** Records the microphone and sends it to the device until StopPPTAudio or the device refuses. */
	public void StartPPTAudio() {
		final AllStreamParser p = parser;
		ppt = true;
		pptState = 0;
		send(p, "TALK");
		new Thread() {
			public void run() {
				AudioRecord rec = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, Math.max(640, AudioRecord.getMinBufferSize(8000,
								AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
				rec.startRecording();
				byte[] b = new byte[640];
				while (ppt && parser == p) {
					int n = rec.read(b, 0, b.length);
					if (n > 0)
						send(p, "TALKDATA", Arrays.copyOf(b, n));
				}
				send(p, "TALKSTOP");
				rec.stop();
				rec.release();
			}
		}.start();
	}

	public void StopPPTAudio() {
		ppt = false;
		pptState = 0;
	}

	public boolean GetIsPPT() {
		return ppt;
	}

	/** 1 talking, 3 ended with the connection, -1 the device refused (another client talks), 0 otherwise. */
	public int GetPlayerPPTState() {
		return pptState;
	}

	public void SetPtzEx(int command, int speed) {
		send(parser, "PTZ", channel, command, speed);
	}

	public void SetSnapPicture(boolean on) {
		snap = on;
	}

	/** Starts a recording of the playing channel, or ends it into /sdcard/videorecord/<time>.mp4. */
	public void SetSnapVideo(boolean on) {
		if (on) {
			MP4make rec = new MP4make();
			rec.initAudioParam(10, 8000, 640);
			rec.initMP4Writer();
			mp4 = rec;
		} else if (mp4 != null) {
			MP4make rec = mp4;
			mp4 = null;
			new File("/sdcard/videorecord/").mkdirs();
			try {
				rec.WriteMP4("/sdcard/videorecord/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4");
			} catch (Throwable e) {
				// Streamtomp4 needs its native library; without it there is no MP4
			}
		}
	}

	public boolean GetIsSnapVideo() {
		return mp4 != null;
	}
}
