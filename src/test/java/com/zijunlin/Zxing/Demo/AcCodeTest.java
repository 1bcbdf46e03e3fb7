/*
 * Runs the QR scan round trip: AcDeviceInfo's btnCode starts AcCode for a result, the test feeds
 * AcCode NV21 preview frames through Robolectric's ShadowCamera, and the result goes back into
 * AcDeviceInfo's fields. frame draws a real symbol with ZXing's QRCodeWriter, so AcCode's decoder
 * has to read it. scanFillsDeviceInfo runs three scans in order on one AcDeviceInfo, each checked
 * against the fields the previous one left.
 */
package com.zijunlin.Zxing.Demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obviVan.AcDeviceInfo;
import com.obviVan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;

/** AcDeviceInfo's btnCode -> AcCode reads a QR code from the (shadow) camera -> fields filled. */
@RunWith(RobolectricTestRunner.class)
public class AcCodeTest {
	private AcDeviceInfo info;

	@Test
	public void scanFillsDeviceInfo() throws Exception {
		info = Robolectric.buildActivity(AcDeviceInfo.class).setup().get();
		// Keyed fields separated by ";;" fill the serial, password, channel count and name.
		scan("uuid:ABC123;;pwd:secret;;chn:8;;devicename:Gate");
		assertFields("ABC123", "secret", "8", "Gate");
		// A code without keys replaces only the serial; the other fields keep the previous scan's
		// values.
		scan("XYZ789");
		assertFields("XYZ789", "secret", "8", "Gate");
		// A cancelled scan leaves every field as it was.
		scan(null);
		assertFields("XYZ789", "secret", "8", "Gate");
	}

	// Clicks btnCode, runs AcCode on the started intent, shows it code (or presses Back when null),
	// and hands AcCode's result back to AcDeviceInfo.
	private void scan(String code) throws Exception {
		info.findViewById(R.id.btnCode).performClick();
		IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(AcCode.class.getName(), started.intent.getComponent().getClassName());
		ActivityController<AcCode> c = Robolectric.buildActivity(AcCode.class, started.intent).setup();
		AcCode ac = c.get();
		// The test calls surfaceCreated itself so AcCode opens ac.camera and starts its preview.
		ac.surfaceCreated(((SurfaceView) ac.findViewById(R.id.svPreview)).getHolder());
		ShadowCamera cam = shadowOf(ac.camera);
		assertTrue(cam.isPreviewing());
		Camera.Size size = ac.camera.getParameters().getPreviewSize();
		// A blank frame of the preview's size holds no code, so AcCode keeps scanning.
		cam.invokePreviewCallback(frame("", size.width, size.height));
		assertFalse(ac.isFinishing());
		if (code == null)
			ac.onBackPressed();
		else
			cam.invokePreviewCallback(frame(code, size.width, size.height));
		assertTrue(ac.isFinishing());
		assertEquals(code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, shadowOf(ac).getResultCode());
		// Pausing must release the camera.
		c.pause();
		assertTrue(cam.isReleased());
		// Delivers AcCode's result to AcDeviceInfo as if returning from it, matched to the
		// original request intent.
		shadowOf(info).receiveResult(started.intent, shadowOf(ac).getResultCode(), shadowOf(ac).getResultIntent());
	}

	// An NV21 frame: white luminance with the code's QR symbol in the middle ("" gives a blank frame), grey chroma.
	private static byte[] frame(String code, int w, int h) throws Exception {
		// NV21 is a full-size luminance plane followed by half as many bytes of interleaved
		// chroma: 640x480 gives 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[w * h * 3 / 2];
		Arrays.fill(nv21, 0, w * h, (byte) 255);
		// 128 is neutral chroma, so the frame has no colour.
		Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
		// code is never null here: scan presses Back instead of building a frame for a null code.
		if (code.length() > 0) {
			BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++)
				for (int x = 0; x < 300; x++)
					if (m.get(x, y))
						nv21[(y + (h - 300) / 2) * w + x + (w - 300) / 2] = 0;
		}
		return nv21;
	}

	private void assertFields(String serial, String password, String channels, String name) {
		assertEquals(serial, ((EditText) info.findViewById(R.id.txtSeries)).getText().toString());
		assertEquals(password, ((EditText) info.findViewById(R.id.password)).getText().toString());
		assertEquals(channels, ((EditText) info.findViewById(R.id.maxchannel)).getText().toString());
		assertEquals(name, ((EditText) info.findViewById(R.id.descriptions)).getText().toString());
	}
}
