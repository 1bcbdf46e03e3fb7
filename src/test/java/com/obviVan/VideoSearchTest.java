/*
 * Checks recording search end to end: AcMain's menu starts VideoSearch, searches by date, time
 * range, type and channel run against a DeviceStandIn, and a tapped row plays in VodPreview, whose
 * picture encodes the second of day as bars. search clears the result list before clicking so its
 * wait ends on the new result. waitFor polls the main looper with real sleeps because the answers
 * come from other threads. The test builds its own device, which tearDown stops.
 */
package com.obviVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.RalroVio.FileInfoSearchRet;
import com.obviVan.Device.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceStandIn;

/** AcMain "search" -> VideoSearch lists a stand-in device's recordings; a tap plays one in VodPreview. */
@RunWith(RobolectricTestRunner.class)
public class VideoSearchTest {
	DeviceStandIn device;

	@After
	public void tearDown() {
		device.stop();
	}

	static void waitFor(BooleanSupplier c) throws Exception {
		// Up to 200 rounds of 50 ms, about 10 seconds; idle runs only work already due, unlike the
		// idleFor used in the settings tests.
		for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(c.getAsBoolean());
	}

	/** Searches with type position and channel; the rows found. */
	static ListView search(VideoSearch v, int type, int channel) throws Exception {
		((Spinner) v.findViewById(R.id.spVideoType)).setSelection(type);
		((Spinner) v.findViewById(R.id.spChannel)).setSelection(channel);
		// Lets the spinner selections take effect before the search reads them.
		shadowOf(Looper.getMainLooper()).idle();
		// Only toasts raised by this search remain, so a caller can read the latest one
		// afterwards.
		ShadowToast.reset();
		ListView rows = (ListView) v.findViewById(R.id.lvResult);
		// A null adapter marks the previous result as stale, so the wait below ends only on this
		// search's list.
		rows.setAdapter(null);
		v.findViewById(R.id.btnSearch).performClick();
		waitFor(() -> rows.getAdapter() != null);
		assertEquals("" + rows.getAdapter().getCount(), ((TextView) v.findViewById(R.id.tvCount)).getText());
		return rows;
	}

	@Test
	public void searchListsRecordingsAndPlaysOne() throws Exception {
		device = new DeviceStandIn("SN1", "admin", "123", 4).start(0);
		AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
		StreamData.DeviceList.clear();
		StreamData.DeviceList.add(new DeviceInfo(0, "127.0.0.1", "" + device.port, "dvr", "admin", "123", "4", "0"));
		ListView menu = (ListView) main.findViewById(R.id.lv);
		// Position 1 of AcMain's menu starts VideoSearch, built by hand below from the queued
		// intent.
		menu.performItemClick(null, 1, 1);
		Intent i = shadowOf(main).getNextStartedActivity();
		VideoSearch v = Robolectric.buildActivity(VideoSearch.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// an end before the start
		v.new TimeCallBack((Button) v.findViewById(R.id.btnStart)).onTimeSet(null, 23, 59);
		// A start of 23:59 lies after the end time, so the search stops at a toast instead of
		// running.
		v.findViewById(R.id.btnSearch).performClick();
		assertEquals(v.getString(R.string.error_time), ShadowToast.getTextOfLatestToast());
		// Start back at 00:00 for the searches below.
		v.new TimeCallBack((Button) v.findViewById(R.id.btnStart)).onTimeSet(null, 0, 0);

		// today from 00:00, normal files of channel 1: one an hour up to now
		ListView rows = search(v, 1, 0);
		// One file an hour from 00:00 to the current hour: at 14:xx that gives 15 rows.
		assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1, rows.getAdapter().getCount());
		FileInfoSearchRet first = (FileInfoSearchRet) rows.getAdapter().getItem(0);
		assertEquals("00:00:00", first.getStartTime());
		assertEquals(0, first.getChannel());

		// yesterday's alarm files of channel 2: minute 30 of every third hour
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		// Calendar.MONTH is zero-based, the same as the month argument onDateSet takes, so it is
		// passed unchanged.
		v.new DateCallBack().onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		// End at 23:59 so the search covers all of yesterday.
		v.new TimeCallBack((Button) v.findViewById(R.id.btnEnd)).onTimeSet(null, 23, 59);
		rows = search(v, 2, 1);
		// Hours 2, 5, 8, 11, 14, 17, 20 and 23 give eight files, 02:30 the first.
		assertEquals(8, rows.getAdapter().getCount());
		first = (FileInfoSearchRet) rows.getAdapter().getItem(0);
		assertEquals("02:30:00 - 02:31:00", first.getTime());
		assertEquals(6, first.getRecType());
		assertEquals(60 * 48000, first.getFileSize());

		// a tap plays it: the bars of the picture give the second of the day shown
		rows.performItemClick(null, 0, 0);
		VodPreview p = Robolectric.buildActivity(VodPreview.class, shadowOf(v).getNextStartedActivity()).setup().get();
		assertTrue(((TextView) p.findViewById(R.id.tvVodTime)).getText().toString().endsWith("02:30:00 - 02:31:00"));
		ImageView iv = (ImageView) p.findViewById(R.id.ivVod);
		waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		int second = 0;
		// 17 bars of 10 pixels, each read at its centre x = bit*10+5 on row 72; the low byte of
		// the ARGB pixel is blue, a value above 128 sets that bit, and bar 0 is the least
		// significant. 17 bits reach 131071, enough for the 86399 seconds of a day.
		for (int bit = 0; bit < 17; bit++)
			if ((b.getPixel(bit * 10 + 5, 72) & 0xff) > 128)
				second |= 1 << bit;
		// 02:30:00 is second 9000 and 02:31:00 second 9060; any frame shown within the file
		// passes.
		assertTrue(second >= 2 * 3600 + 30 * 60 && second <= 2 * 3600 + 31 * 60);
		p.findViewById(R.id.btnVodBack).performClick();
		assertTrue(p.isFinishing());

		// tomorrow has nothing
		day.add(Calendar.DATE, 2);
		v.new DateCallBack().onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		rows = search(v, 0, 0);
		assertEquals(0, rows.getAdapter().getCount());
		// An empty result also raises the error_video toast.
		assertEquals(v.getString(R.string.error_video), ShadowToast.getTextOfLatestToast());
		waitFor(() -> device.sessionCount() == 0); // the search's connection is closed
	}
}
