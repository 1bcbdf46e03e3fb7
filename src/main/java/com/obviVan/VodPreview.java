package com.obviVan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalroVio.FileInfoSearchRet;
import com.stream.AllStreamParser;

import java.nio.ByteBuffer;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.Picture;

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
			parser = new AllStreamParser(11);
			parser.SetCompanyIdentity(getPackageName());
		} else
			parser = new AllStreamParser(4);
		new Thread() {
			public void run() {
				try {
					if (parser.Prepare(info.getAddress(), info.getPort(), info.getUsername(), info.getPassword(),
							file.getChannel(), 1, "") <= 0)
						return;
					parser.Send("PLAYFILE", file.getFileName());
					H264Decoder decoder = new H264Decoder();
					byte[][] buffer = new byte[3][1920 * 1088];
					while (!isFinishing()) {
						Object[] m = parser.Read();
						if (!"V".equals(m[0]))
							continue;
						final Bitmap b = toBitmap(decoder.decodeFrame(ByteBuffer.wrap((byte[]) m[1]), buffer));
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

	/** A decoded JCodec picture (YUV 4:2:0, samples kept less 128) as an ARGB bitmap. */
	public static Bitmap toBitmap(Picture p) {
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
		return c < 0 ? 0 : c > 255 ? 255 : (int) c;
	}

	public void onClick(View v) {
		parser.Stop();
		finish();
	}
}
