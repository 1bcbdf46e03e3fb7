/*
 * On a worker thread it logs in to the device on the file's channel, sends PLAYFILE with the file
 * name, then decodes each pushed video packet and posts the bitmap to the ImageView. The loop runs
 * until the activity is finishing or a read throws, and the finally block closes the connection
 * either way.
 */
package com.obviVan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Core.PlayerCore;
import com.RalroVio.FileInfoSearchRet;
import com.stream.AllStreamParser;

import java.nio.ByteBuffer;

import org.jcodec.codecs.h264.H264Decoder;

/**
 * Plays the recording chosen in VideoSearch (StreamData.VODPlayInfo) from its device: asks for
 * the file and shows the H.264 frames the device pushes, with the file's time; back stops.
 */
public class VodPreview extends Activity implements View.OnClickListener {
	private ImageView ivVod;
	private AllStreamParser parser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_preview);
		ivVod = (ImageView) findViewById(R.id.ivVod);
		findViewById(R.id.btnVodBack).setOnClickListener(this);
		final VodPlayInfo info = StreamData.VODPlayInfo;
		final FileInfoSearchRet file = info.getFileInfoSearchRet();
		((TextView) findViewById(R.id.tvVodTime)).setText(file.getStart_year() + "-" + file.getStart_month() + "-"
				+ file.getStart_day() + " " + file.getTime());
		if (info.getPort() < 0 || !info.getAddress().contains(".")) {
			parser = new AllStreamParser(StreamData.HZXMNAT);
			parser.SetCompanyIdentity(getPackageName());
		} else
			parser = new AllStreamParser(StreamData.HZXM);
		new Thread() {
			public void run() {
				try {
					// A result of 0 or less means no connection or a refused login: nothing is
					// played, and finally still calls Stop.
					if (parser.Prepare(info.getAddress(), info.getPort(), info.getUsername(), info.getPassword(),
							file.getChannel(), 1, "") <= 0)
						return;
					parser.Send("PLAYFILE", file.getFileName());
					H264Decoder decoder = new H264Decoder();
					// Three output planes for the decoder, each 1920*1088 bytes.
					byte[][] buffer = new byte[3][1920 * 1088];
					while (!isFinishing()) {
						Object[] packet = parser.Read();
						if (!"V".equals(packet[0]))
							continue;
						final Bitmap b = PlayerCore.ToBitmap(decoder.decodeFrame(ByteBuffer.wrap((byte[]) packet[1]), buffer));
						runOnUiThread(new Runnable() {
							public void run() {
								ivVod.setImageBitmap(b);
							}
						});
					}
				} catch (Exception e) {
				} finally {
					parser.Stop();
				}
			}
		}.start();
	}

	public void onClick(View v) {
		// Closing the socket makes the worker's blocked Read throw, which ends its loop.
		parser.Stop();
		finish();
	}
}
