/*
 * Exercises AcLive4Preview end to end against a single 4-channel DeviceStandIn that is saved under
 * the name Gate with a channel count of 12. open saves that record, taps it in AcLogin's list and
 * builds the live view from the started intent. Assertions read the decoded picture's pixels, the
 * status bar, the latest AlertDialog and counters the device exposes through device.live. The
 * controller field holds the current live view so stopDevice can tear it down after every test.
 * waitUntil idles the main looper between sleeps so background results reach the UI.
 */
package com.obviVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Core.PlayerCore;
import com.obviVan.Device.DeviceInfo;
import com.obviVan.Device.ReadRecord;
import com.obviVan.Device.SaveRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.DeviceStandIn;

/** Live view from AcLogin on a stand-in device with 4 channels. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
	/**
	 * Started fresh before each test, so no test sees another's connections or counters.
	 */
	private DeviceStandIn device;
	/**
	 * Set by start and torn down in stopDevice; it stays null when a test fails before opening a
	 * view.
	 */
	private ActivityController<AcLive4Preview> controller;

	@Before
	public void startDevice() throws Exception {
		device = new DeviceStandIn("SN1", "admin", "pw", 4).start(0);
	}

	@After
	public void stopDevice() {
		device.stop();
		if (controller != null)
			controller.pause().stop().destroy();
	}

	@Test
	public void tapPlaysStopsSwitchesChannelsAndPlayLastTimeRestores() throws Exception {
		final AcLive4Preview live = open("pw");
		// Pixel samples tell channel pictures apart: channel 1 is bright at (13,9) and dark at
		// (9,9), while channel 2 is bright at (9,9).
		waitUntil(() -> status(live).equals(live.getString(R.string.play)) && luma(live, 0, 13, 9) > 150); // "1"
		assertTrue(luma(live, 0, 9, 9) < 120);
		// Decoded frames are 176 pixels wide; snapshotSavesTheViewsPictureAsJpeg expects 176x144.
		assertEquals(176, bitmap(live, 0).getWidth());
		live.findViewById(R.id.pause).performClick();
		waitUntil(() -> status(live).equals(live.getString(R.string.stop)));
		live.findViewById(R.id.play).performClick();
		waitUntil(() -> playing(live, 0));
		live.findViewById(R.id.changeChannelbtn).performClick(); // 12 saved: two groups
		// After switching groups the first channel button reads 9, so the second group starts at
		// channel 9.
		assertEquals("9", ((Button) live.findViewById(R.id.ch1)).getText().toString());
		touch(live.findViewById(R.id.ch5), MotionEvent.ACTION_UP); // channel 13: the device has 4
		waitUntil(() -> dialogSays(R.string.Maxchannel));
		// Once the device refuses channel 13, the saved channel count in DeviceList drops from 12
		// to the device's 4.
		assertEquals("4", StreamData.DeviceList.get(0).MaxChannel);
		live.findViewById(R.id.changeChannelbtn).performClick(); // one group now: stays on 1..8
		assertEquals("1", ((Button) live.findViewById(R.id.ch1)).getText().toString());
		touch(live.findViewById(R.id.ch2), MotionEvent.ACTION_UP);
		// The same pixel at (9,9) now bright means view 0 shows channel 2.
		waitUntil(() -> playing(live, 0) && luma(live, 0, 9, 9) > 150); // "2"

		// Back saves the views to the history record and starts AcLogin; the four history entries
		// are restored by Play last time, which must show channel 2 again.
		live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(4, ReadRecord.readRecord(StreamData.HistoryXmlname).size());
		AcLogin login = Robolectric.buildActivity(AcLogin.class, shadowOf(live).getNextStartedActivity()).setup().get();
		login.findViewById(R.id.btn_Playlasttime).performClick();
		final AcLive4Preview again = start(shadowOf(login).getNextStartedActivity());
		waitUntil(() -> playing(again, 0) && luma(again, 0, 9, 9) > 150);
	}

	@Test
	public void wrongPasswordAndStoppedDeviceShowTheirErrors() throws Exception {
		final AcLive4Preview live = open("bad");
		// A wrong saved password ends in the passworderro dialog.
		waitUntil(() -> dialogSays(R.string.passworderro));
		device.stop();
		live.findViewById(R.id.play).performClick();
		// With the device stopped, play must fail with connectserverfail in the status bar rather
		// than a dialog.
		waitUntil(() -> status(live).equals(live.getString(R.string.connectserverfail)));
	}

	@Test
	public void deviceListPickPlaysInTheSelectedView() throws Exception {
		final AcLive4Preview live = open("pw");
		// Storage is set as mounted before the record button is used, because recording writes to
		// external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		waitUntil(() -> playing(live, 0));
		live.findViewById(R.id.live_record).performClick(); // view 0 records
		pick(live, 1);
		// Picking a device for view 1 updates the shared StreamData.ADDRESS and shows the device's
		// saved name.
		assertEquals("127.0.0.1", StreamData.ADDRESS);
		assertEquals("Gate", ((TextView) live.findViewById(R.id.tvwAddressShow)).getText().toString());
		waitUntil(() -> playing(live, 1) && bitmap(live, 1).getWidth() == 176);
		// view 1 records and is paused: its recording ends, view 0's goes on
		live.findViewById(R.id.live_record).performClick();
		live.findViewById(R.id.pause).performClick();
		assertFalse(live.mPlayerCore[1].GetIsSnapVideo());
		assertTrue(live.mPlayerCore[0].GetIsSnapVideo());
		// Touching view 0 selects it, so the next record click stops view 0's recording.
		touch(live.mImageView[0], MotionEvent.ACTION_DOWN);
		live.findViewById(R.id.live_record).performClick();
		assertFalse(live.mPlayerCore[0].GetIsSnapVideo());
	}

	@Test
	public void ptzRightTurnsThePictureZoomReachesTheDeviceAndTheTurnRaisesAnAlarm() throws Exception {
		// Alarm options are saved before the view opens, so the live view starts with alarms on.
		OptionInfo option = new OptionInfo();
		option.IsAlarm = true;
		option.AlarmType = OptionInfo.RECYCLE;
		Option.Save(option, RuntimeEnvironment.getApplication());
		// Gives every MediaPlayer data source a media info of 1000 and 0, so the alarm sound can
		// be prepared and played under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		final AcLive4Preview live = open("pw");
		waitUntil(() -> playing(live, 0));
		final Bitmap before = bitmap(live, 0);
		for (int i = 0; i < 3; i++) // double tap: one view; one more tap: the 8-direction pad
			touch(live.mImageView[0], MotionEvent.ACTION_DOWN);
		// Three touches on view 0 must leave the eight-direction pad visible.
		assertEquals(View.VISIBLE, live.findViewById(R.id.eight_Direction).getVisibility());
		touch(live.findViewById(R.id.eight_right), MotionEvent.ACTION_DOWN);
		touch(live.findViewById(R.id.eight_right), MotionEvent.ACTION_UP);
		// A press and release on the right arrow must send exactly two PTZ commands, 12 then 0, in
		// that order.
		waitUntil(() -> device.live.ptzCommands.equals(Arrays.asList(12, 0)));
		final int pan = device.live.panX;
		assertTrue(pan > 0 && device.live.panY == 0);
		// the scene moved left by the pan: new(x) = old(x + pan)
		waitUntil(() -> diff(before, bitmap(live, 0), pan) < 6 && diff(before, bitmap(live, 0), 0) > 15);

		View zoomIn = live.findViewById(R.id.imgbtnzoomIn); // PTZ page, short tap
		touch(zoomIn, MotionEvent.ACTION_DOWN);
		touch(zoomIn, MotionEvent.ACTION_UP);
		// A short tap on zoom in must raise the device's zoom to exactly 1.
		waitUntil(() -> device.live.zoom == 1);

		// The turn raises an alarm, whose sound must play on loop while the alarm button shows the
		// alarm_hight drawable.
		waitUntil(() -> live.mediaPlayerAlarm != null && live.mediaPlayerAlarm.isPlaying());
		assertTrue(live.mediaPlayerAlarm.isLooping());
		assertEquals(R.drawable.alarm_hight, shadowOf(live.findViewById(R.id.alarm).getBackground()).getCreatedFromResId());
		live.findViewById(R.id.alarm).performClick();
		// Clicking the alarm button stops the sound and opens a dialog naming channel CH01 and a
		// motion detection alarm.
		assertFalse(live.mediaPlayerAlarm.isPlaying());
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message, message.contains("CH01") && message.contains(live.getString(R.string.alarm_motion_detect)));
		// After the alarm is shown, the last alarm frame no longer holds an address.
		assertNull(PlayerCore.LastAlarmFrame.Address);
	}

	@Test
	public void selectedViewPlaysTheDevicesSound() throws Exception {
		OptionInfo option = new OptionInfo();
		option.IsAudio = true;
		Option.Save(option, RuntimeEnvironment.getApplication());
		// Counts every audio byte written to any AudioTrack, across all views.
		final AtomicInteger heard = new AtomicInteger();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> heard.addAndGet(data.length));
		AcLive4Preview live = open("pw");
		// More than 6400 bytes heard shows the selected view 0 plays the device's sound.
		waitUntil(() -> heard.get() > 6400);
		touch(live.mImageView[1], MotionEvent.ACTION_DOWN); // view 1 selected: view 0 falls silent
		int n = heard.get();
		Thread.sleep(500);
		// After selecting view 1, at most 640 more bytes may arrive in 500 ms, which allows for
		// audio already queued.
		assertTrue(heard.get() <= n + 640);
	}

	@Test
	public void talkBackSendsTheMicrophoneAndOnlyOneTalksAtATime() throws Exception {
		// The fake microphone fills each read completely every 20 ms, so talk back has a steady
		// stream of data without real hardware.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
				return size;
			}
		});
		final AcLive4Preview live = open("pw");
		waitUntil(() -> playing(live, 0));
		// another phone talks first: the device refuses this one
		final PlayerCore other = new PlayerCore(live, StreamData.HZXM);
		// A second PlayerCore connects to the same device on channel 1 and starts talking before
		// the live view tries to.
		other.InitParam("127.0.0.1", device.port, "admin", "pw", 1);
		other.Play(0, new ImageView(live));
		waitUntil(() -> other.GetPlayerState() == 1);
		other.StartPPTAudio();
		waitUntil(() -> other.GetPlayerPPTState() == 1);
		live.findViewById(R.id.btnaudioppt).performClick();
		waitUntil(() -> dialogSays(R.string.SystemBusy));
		assertFalse(live.mPlayerCore[0].GetIsPPT());
		other.StopPPTAudio();
		// The pause gives the device time to release the other talker before this one starts.
		Thread.sleep(300);

		final int before = device.live.talkBytes;
		live.findViewById(R.id.btnaudioppt).performClick();
		// Talk back must reach the device: its talkBytes counter must grow by more than 1280 bytes
		// beyond the baseline.
		waitUntil(() -> live.mPlayerCore[0].GetPlayerPPTState() == 1 && device.live.talkBytes > before + 1280);
		pick(live, 1);
		waitUntil(() -> playing(live, 1));
		live.findViewById(R.id.btnaudioppt).performClick();
		// With view 0 still talking, pressing talk for view 1 must show ppthaveopen, so only one
		// view talks at a time.
		assertTrue(dialogSays(R.string.ppthaveopen));
	}

	@Test
	public void snapshotSavesTheViewsPictureAsJpeg() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Existing photos are recorded first so the new snapshot can be found by difference.
		final List<String> before = SDcardImageService.getImagesFromSD();
		final AcLive4Preview live = open("pw");
		waitUntil(() -> playing(live, 0));
		live.findViewById(R.id.snap).performClick();
		final List<String> shots = new ArrayList<String>();
		waitUntil(() -> {
			shots.clear();
			shots.addAll(SDcardImageService.getImagesFromSD());
			shots.removeAll(before);
			// A length over 1000 bytes means the JPEG has been written, not just created.
			return shots.size() == 1 && new File(shots.get(0)).length() > 1000; // written
		});
		Bitmap shot = BitmapFactory.decodeFile(shots.get(0));
		assertEquals(176, shot.getWidth());
		assertEquals(144, shot.getHeight());
	}

	/** Saves the device, taps it in AcLogin's list and opens the live view it starts. */
	private AcLive4Preview open(String password) {
		// Resets StreamData from the application before the device record is saved.
		StreamData.InitAppData(RuntimeEnvironment.getApplication());
		ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
		// Saves a channel count of 12 against the device's 4 channels, which the channel-group and
		// Maxchannel checks rely on.
		list.add(new DeviceInfo(0, "127.0.0.1", "" + device.port, "Gate", "admin", password, "12", "0"));
		SaveRecord.saveRecordXml(StreamData.DeviceXmlname, list);
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		ListView lv = (ListView) login.findViewById(R.id.lvDevice);
		// Clicks with a real row view from the adapter rather than null.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		return start(shadowOf(login).getNextStartedActivity());
	}

	private AcLive4Preview start(Intent intent) {
		// Replaces the controller that stopDevice destroys.
		controller = Robolectric.buildActivity(AcLive4Preview.class, intent).setup();
		return controller.get();
	}

	/** Selects a view, opens AcDeviceList from the settings button and picks the device. */
	private void pick(AcLive4Preview live, int view) {
		touch(live.mImageView[view], MotionEvent.ACTION_DOWN);
		live.findViewById(R.id.settings).performClick();
		// The settings button starts AcDeviceList for a result, which is fed back to the live view
		// below.
		IntentForResult started = shadowOf(live).getNextStartedActivityForResult();
		AcDeviceList list = Robolectric.buildActivity(AcDeviceList.class, started.intent).setup().get();
		ListView lv = list.getListView();
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		// Picking a row must finish the list before its result code is read.
		assertTrue(list.isFinishing());
		shadowOf(live).receiveResult(started.intent, shadowOf(list).getResultCode(), null);
	}

	private static void touch(View v, int action) {
		// Events are at (0,0) with time 0; the views react to the action, not the position.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	private static boolean playing(AcLive4Preview live, int view) {
		// Player state 1 is the state these tests treat as playing.
		return live.mPlayerCore[view].GetPlayerState() == 1;
	}

	private static Bitmap bitmap(AcLive4Preview live, int view) {
		return ((BitmapDrawable) live.mImageView[view].getDrawable()).getBitmap();
	}

	private static int luma(AcLive4Preview live, int view, int x, int y) {
		// Masking keeps the low byte of the ARGB pixel, the blue component, which the tests read
		// as brightness.
		return bitmap(live, view).getPixel(x, y) & 0xff;
	}

	/** Mean difference of a's pixels shifted by dx against b's, in the middle of the picture. */
	private static int diff(Bitmap a, Bitmap b, int dx) {
		int sum = 0;
		for (int y = 40; y < 100; y++)
			for (int x = 40; x < 120; x++)
				sum += Math.abs((a.getPixel(x + dx, y) & 0xff) - (b.getPixel(x, y) & 0xff));
		return sum / (60 * 80);
	}

	private static String status(AcLive4Preview live) {
		return ((TextView) live.findViewById(R.id.statusbar)).getText().toString();
	}

	private static boolean dialogSays(int id) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog must exist and its message must equal the string exactly.
		return d != null && shadowOf(d).getMessage().toString().equals(RuntimeEnvironment.getApplication().getString(id));
	}

	/**
	 * Allows up to 300 rounds of 50 ms, about 15 s.
	 */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}
}
