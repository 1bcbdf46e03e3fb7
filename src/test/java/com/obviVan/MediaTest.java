/*
 * Records AcLive4Preview's view 0 from a running DeviceStandIn into an MP4, checks the file with
 * jcodec, then opens and deletes it through AcMediaList and AcVideoDetail. A second test writes
 * three JPEGs to StreamData.ALBUM_PATH, then zooms and deletes them through AcSavedPhotos,
 * checking the list after each resume. Both tests clear their folders first, because they use real
 * paths in the Robolectric file system and assert exact file counts.
 */
package com.obviVan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.obviVan.Device.DeviceInfo;

import org.jcodec.containers.mp4.MP4Util;
import org.jcodec.containers.mp4.boxes.MovieBox;
import org.jcodec.containers.mp4.boxes.TrakBox;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import standin.DeviceStandIn;

/** Record a live view into an MP4, then the local videos and the saved photos. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	static final String VIDEOS = "/sdcard/videorecord/";

	/**
	 * Allows up to 400 rounds of 50 ms, about 20 s, idling the main looper each round.
	 */
	static void waitFor(Check c) throws Exception {
		for (int i = 0; i < 400 && !c.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(c.getAsBoolean());
	}

	/**
	 * Unlike BooleanSupplier, the condition may throw checked exceptions, as recordedFrames does
	 * when reading the file.
	 */
	interface Check {
		boolean getAsBoolean() throws Exception;
	}

	/**
	 * mkdirs comes first so listFiles returns an array rather than null for a folder that did not
	 * exist.
	 */
	static void clear(String dir) {
		new File(dir).mkdirs();
		for (File f : new File(dir).listFiles())
			f.delete();
	}

	static ListView list(AcMediaList a) {
		return (ListView) a.findViewById(R.id.list);
	}

	static void clickDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Frames (coded slices) in MP4make's temp file of the running recording, 0 before it has one. */
	static int recordedFrames() throws Exception {
		// Only the first matching temp file is read.
		File[] temp = new File("/sdcard").listFiles((dir, n) -> n.startsWith("tempvideo"));
		byte[] b = temp.length == 0 ? new byte[0] : Files.readAllBytes(temp[0].toPath());
		int frames = 0;
		// Scans for the H.264 start code 00 00 01. A following byte whose low five bits are 1
		// (non-IDR slice) or 5 (IDR slice) counts as one frame, and the loop starts at 3 so it can
		// look back three bytes.
		for (int i = 3; i < b.length; i++)
			if (b[i - 3] == 0 && b[i - 2] == 0 && b[i - 1] == 1 && ((b[i] & 0x1f) == 1 || (b[i] & 0x1f) == 5))
				frames++;
		return frames;
	}

	@Test
	public void recordThenLocalVideos() throws Exception {
		clear(VIDEOS);
		// Leftover temp files are removed so frame counting and the check that recording removes
		// them see only this run.
		for (File f : new File("/sdcard").listFiles((dir, n) -> n.startsWith("temp")))
			f.delete();
		DeviceStandIn d = new DeviceStandIn("SN1", "admin", "123", 4).start(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Sets the parser and device list directly instead of logging in, then opens the view with
		// isAutoPlay.
		StreamData.StreamParserType = StreamData.HZXM;
		StreamData.DeviceList.clear();
		StreamData.DeviceList.add(new DeviceInfo(0, "127.0.0.1", "" + d.port, "Gate", "admin", "123", "4", "0"));
		AcLive4Preview live = Robolectric.buildActivity(AcLive4Preview.class, new Intent().putExtra("isAutoPlay", true)).setup().get();
		waitFor(() -> live.mPlayerCore[0].GetPlayerState() == 1);
		live.findViewById(R.id.live_record).performClick();
		assertTrue(live.mPlayerCore[0].GetIsSnapVideo());
		// 2 seconds of the channel (25 frames a second), counted in the stream: a loaded host may decode slower than real time
		waitFor(() -> recordedFrames() >= 50);
		live.findViewById(R.id.live_record).performClick();
		assertFalse(live.mPlayerCore[0].GetIsSnapVideo());
		// Stopping the recording must remove its temp files.
		assertEquals(0, new File("/sdcard").list((dir, n) -> n.startsWith("temp")).length);
		d.stop();
		File[] mp4 = new File(VIDEOS).listFiles();
		assertEquals(1, mp4.length);
		MovieBox movie = MP4Util.parseMovie(mp4[0]);
		TrakBox track = movie.getVideoTrack();
		assertEquals("avc1", track.getSampleEntries()[0].getFourcc());
		// the 50 frames counted, and the few that came before the stop
		double seconds = (double) track.getDuration() / movie.getTimescale();
		// 50 frames at 25 a second is 2 s; the 2.4 s bound allows up to 10 frames that came before
		// the stop.
		assertTrue(seconds >= 2 && seconds < 2.4);

		// a second file sorts first, so the recording is row 1 and AcVideoDetail's index 1
		new FileOutputStream(VIDEOS + "0.mp4").close();
		AcMediaList a = Robolectric.buildActivity(AcMediaList.class, new Intent().putExtra("isImage", false)).setup().get();
		assertEquals(2, list(a).getCount());
		list(a).performItemClick(null, 1, 1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(1, open.getIntExtra("index", -1));
		AcVideoDetail detail = Robolectric.buildActivity(AcVideoDetail.class, open).setup().get();
		assertTrue(((TextView) detail.findViewById(R.id.tvInfo)).getText().toString().contains(mp4[0].getName()));
		detail.findViewById(R.id.btnDelete).performClick();
		// The delete asks for confirmation, which clickDialog accepts.
		clickDialog();
		assertFalse(mp4[0].exists());

		// Without the isImage extra the list still shows the remaining 0.mp4, so the empty text
		// stays hidden.
		a = Robolectric.buildActivity(AcMediaList.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.tvEmpty).getVisibility());
		a.findViewById(R.id.btnEdit).performClick();
		// Edit mode shows a delete button on each row, which removes the file without a dialog.
		list(a).getAdapter().getView(0, null, list(a)).findViewById(R.id.btnDelete).performClick();
		assertEquals(0, new File(VIDEOS).list().length);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvEmpty).getVisibility());
		a.findViewById(R.id.btnBack).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the README run's mode
	public void savedPhotos() throws Exception {
		clear(StreamData.ALBUM_PATH);
		for (int i = 0; i < 3; i++) {
			FileOutputStream out = new FileOutputStream(StreamData.ALBUM_PATH + "snap" + i + ".jpg");
			// Each photo is a 64x48 JPEG at quality 90.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		ActivityController<AcMediaList> c = Robolectric.buildActivity(AcMediaList.class, new Intent().putExtra("isImage", true)).setup();
		AcMediaList a = c.get();
		assertEquals(3, list(a).getCount());
		// The list is taken from the service in the same order the photo screen uses, so indexes
		// match.
		List<String> shown = SDcardImageService.getImagesFromSD(); // the photo screen's order
		list(a).performItemClick(null, 0, 0);
		AcSavedPhotos photos = Robolectric.buildActivity(AcSavedPhotos.class, shadowOf(a).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ZoomControls zoom = (ZoomControls) photos.findViewById(R.id.zcScale);
		View zoomIn = zoom.getChildAt(1);
		zoomIn.performClick();
		// One zoom in must show the picture 144 pixels wide.
		assertEquals(144, ((BitmapDrawable) photos.findViewById(R.id.ImageView01).getBackground()).getBitmap().getWidth());
		zoomIn.performClick();
		// A second zoom in reaches the limit and disables the button.
		assertFalse(zoomIn.isEnabled());
		((Gallery) photos.findViewById(R.id.picturesTaken)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		photos.findViewById(R.id.btnDelete).performClick();
		clickDialog();
		// With the gallery on index 1, delete must remove that picture.
		assertFalse(new File(shown.get(1)).exists());
		// the first picture is shown now: a second delete removes it
		photos.findViewById(R.id.btnDelete).performClick();
		clickDialog();
		assertFalse(new File(shown.get(0)).exists());
		// Two of the three photos are deleted, so one file remains.
		assertEquals(1, new File(StreamData.ALBUM_PATH).list().length);

		// Pausing and resuming reloads the list from the folder.
		c.pause().resume();
		assertEquals(1, list(a).getCount());
		clear(StreamData.ALBUM_PATH);
		c.pause().resume();
		// Once the folder is empty, a resume must show the empty text.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvEmpty).getVisibility());
	}
}
