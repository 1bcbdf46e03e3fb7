package com.obviVan.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Player.Source.TAlarmSetInfo;
import com.Player.Source.TDvrInfoSetting;
import com.Player.Source.TStorageSnapInfo;
import com.Player.Source.TWifiParmInfo;
import com.obviVan.Device.DeviceInfo;
import com.obviVan.R;
import com.obviVan.StreamData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceStandIn;

/** Device settings, AcListSettings -> AcLocalSettings -> each screen, on a stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	DeviceStandIn device;
	/**
	 * The settings menu reached in setUp; every screen in these tests is opened from one of its
	 * rows.
	 */
	AcLocalSettings local;

	@Before
	public void setUp() throws Exception {
		// Four channels, matching the "4" passed in the DeviceInfo below; the port it listens on
		// is read back from device.port.
		device = new DeviceStandIn("SN042", "admin", "pw", 4).start(0);
		StreamData.DeviceList = new ArrayList<DeviceInfo>();
		StreamData.DeviceList.add(new DeviceInfo(0, "127.0.0.1", "" + device.port, "dvr", "admin", "pw", "4", "0"));
		// Robolectric records an activity start instead of launching it, so AcLocalSettings is
		// built by hand from the intent the row click queued.
		AcListSettings list = Robolectric.buildActivity(AcListSettings.class).setup().get();
		((ListView) list.findViewById(R.id.devlist)).performItemClick(null, 0, 0);
		Intent i = shadowOf(list).getNextStartedActivity();
		local = Robolectric.buildActivity(AcLocalSettings.class, i).setup().get();
	}

	@After
	public void tearDown() {
		device.stop();
		// mDvrSettingCore is static and outlives the activities, so it is stopped here along with
		// the device rather than carried into the next test.
		StreamData.mDvrSettingCore.Stop();
	}

	static void waitFor(BooleanSupplier c) throws Exception {
		for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// Checked once more after the loop so a condition met on the last round passes and a
		// timeout fails here instead of returning quietly.
		assertTrue(c.getAsBoolean());
	}

	/** Waits until no progress dialog shows: the screen's request has been answered. */
	static void settle() throws Exception {
		waitFor(() -> {
			Dialog dlg = ShadowDialog.getLatestDialog();
			// No dialog at all also counts as settled, since null is not a ProgressDialog.
			return !(dlg instanceof ProgressDialog && dlg.isShowing());
		});
	}

	static void toast(Activity a, int id) throws Exception {
		waitFor(() -> a.getString(id).equals(ShadowToast.getTextOfLatestToast()));
		// Clears the recorded toasts so the next toast call, even for the same string, needs a new
		// toast.
		ShadowToast.reset();
	}

	static <T extends Activity> T start(Activity from, Class<T> c) throws Exception {
		// peek leaves the intent queued for getNextStartedActivity below; the wait covers a start
		// that happens only after posted work has run.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails at once when the click opened a different screen than the caller expects.
		assertEquals(c.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, i).setup().get();
		settle();
		return a;
	}

	/** Opens a screen from its row in AcLocalSettings, waiting for its first answer from the device. */
	<T extends Activity> T open(int row, Class<T> c) throws Exception {
		local.findViewById(row).performClick();
		return start(local, c);
	}

	static void pick(Spinner s, int position) {
		// setSelection alone leaves the listener call to a later layout pass, so the listener is
		// also called directly, with a null view and the position as id, and the screen reacts
		// before pick returns.
		s.setSelection(position);
		if (s.getOnItemSelectedListener() != null)
			s.getOnItemSelectedListener().onItemSelected(s, null, position, position);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static CheckBox box(Activity a, int id) {
		return (CheckBox) a.findViewById(id);
	}

	/** Clicks v while the settings session is busy for a second, as with a slow device: the milliseconds the click took. */
	static long clickWhileBusy(View v) throws Exception {
		CountDownLatch held = new CountDownLatch(1);
		// Held as a plain Object only to lock its monitor; a click handler that synchronizes on
		// the same object would block for the rest of that second.
		Object core = StreamData.mDvrSettingCore;
		new Thread(() -> {
			synchronized (core) {
				// Counted down inside the lock, so await below returns only once the monitor is
				// already held.
				held.countDown();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}).start();
		held.await();
		long t = System.currentTimeMillis();
		v.performClick();
		// A result well under 1000 means the click did not wait for the lock; the callers accept
		// anything below 500.
		return System.currentTimeMillis() - t;
	}

	@Test
	public void ethernetShowsAndSavesThenReboots() throws Exception {
		AcEthernet a = open(R.id.llethernet, AcEthernet.class);
		assertEquals("127.0.0.1", text(a, R.id.edtIp));
		((EditText) a.findViewById(R.id.edtIp)).setText("10.1.2.3");
		a.findViewById(R.id.ehternetsure).performClick();
		// ProgressDialog extends AlertDialog, so the second check keeps the wait from stopping at
		// the progress dialog; only the confirmation dialog ends it.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast(a, R.string.ethernetSuccess);
		// Opening the screen again reads the address back from the device, so the saved edit must
		// have reached it.
		assertEquals("10.1.2.3", text(open(R.id.llethernet, AcEthernet.class), R.id.edtIp));
	}

	@Test
	public void wifiListsNetworksAndJoinsOne() throws Exception {
		AcSetWifi a = open(R.id.llwifi, AcSetWifi.class);
		a.findViewById(R.id.wifiSearchButtom).performClick();
		ListView lv = (ListView) a.findViewById(R.id.wifiSearchList);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		// Position 1 is the second listed network; choosing it copies its SSID into the editable
		// field.
		lv.performItemClick(null, 1, 1);
		assertEquals("Office-5G", text(a, R.id.wifiSSIDEd));
		((EditText) a.findViewById(R.id.wifiPasswordEd)).setText("secret");
		box(a, R.id.wifiOpenCb).setChecked(true);
		a.findViewById(R.id.wifisure).performClick();
		toast(a, R.string.ethernetSuccess);
		TWifiParmInfo w = (TWifiParmInfo) device.settings.get("TWifiParmInfo"); // the picked network's, not the last listed
		// Neither value is typed on the screen; both come with the scan entry picked at position
		// 1.
		assertEquals("WPA2PSK TKIP", w.Auth + " " + w.EncryType);
		AcSetWifi b = open(R.id.llwifi, AcSetWifi.class);
		assertEquals("Office-5G", text(b, R.id.wifiSSIDEd));
		assertEquals("secret", text(b, R.id.wifiPasswordEd));
		assertTrue(box(b, R.id.wifiOpenCb).isChecked());
	}

	@Test
	public void videoSettingsShowComputedBitratesAndSave() throws Exception {
		AcVideoSettings a = open(R.id.llvideosettings, AcVideoSettings.class);
		Spinner res = (Spinner) a.findViewById(R.id.spResolution), fps = (Spinner) a.findViewById(R.id.spFramerate),
				rate = (Spinner) a.findViewById(R.id.spRate);
		assertEquals("D1", res.getSelectedItem());
		assertEquals("25", fps.getSelectedItem());
		// D1 PAL at 25 fps, I-frame every 50: six steps around 752K, the nearest to the device's 768K selected
		assertEquals(6, rate.getCount());
		assertEquals("752K", rate.getSelectedItem());
		// Changing the main frame rate from 25 to 20 rebuilds the rate list, so the rate picked
		// below at position 4 is one of the 20 fps steps.
		pick(fps, 19);
		assertEquals("20", fps.getSelectedItem());
		pick((Spinner) a.findViewById(R.id.spFramerateC), 5); // the sub stream's rates are listed after the main one's
		pick(rate, 4);
		a.findViewById(R.id.videoSure).performClick();
		toast(a, R.string.ethernetSuccess);
		TDvrInfoSetting s = (TDvrInfoSetting) device.settings.get("TDvrInfoSetting:0");
		assertEquals(20, s.RVideoFrameRate);
		// The saved bitrate is the picked label's number without its "K", so the labels are the
		// values the device stores.
		assertEquals(Integer.parseInt(rate.getItemAtPosition(4).toString().replace("K", "")), s.RVideoBitRate);
		AcVideoSettings b = open(R.id.llvideosettings, AcVideoSettings.class);
		assertEquals("20", ((Spinner) b.findViewById(R.id.spFramerate)).getSelectedItem());
		// On reopening, the list is computed again for 20 fps and the saved bitrate has to land on
		// the same position 4.
		assertEquals(4, ((Spinner) b.findViewById(R.id.spRate)).getSelectedItemPosition());
	}

	@Test
	public void alarmEditorsShowAndSave() throws Exception {
		AcAlarmsettings menu = open(R.id.llalarmsettings, AcAlarmsettings.class);
		// motion detection (position 1) in the generic editor
		menu.findViewById(R.id.row1).performClick();
		AcAlarmsettingsItem item = start(menu, AcAlarmsettingsItem.class);
		// Before any change the level spinner sits at position 2 for the motion item.
		assertEquals(2, ((Spinner) item.findViewById(R.id.spAlamItemLevel)).getSelectedItemPosition());
		Spinner channel = (Spinner) item.findViewById(R.id.spAlamItemChannel);
		// A positive width means the channel row is laid out, unlike the video-loss item further
		// down, which hides it.
		assertTrue(channel.getWidth() > 0);
		TAlarmSetInfo ch3 = new TAlarmSetInfo(); // CH 3's alarm beeps, CH 1's does not
		ch3.BeepEnable = ch3.level = 1;
		device.settings.put("TAlarmSetInfo:2:1", ch3);
		pick(channel, 2); // CH 3: read from the device, then saved to it
		settle();
		box(item, R.id.cbEnable).setChecked(true);
		item.findViewById(R.id.alarmitemsure).performClick();
		toast(item, R.string.ethernetSuccess);
		// enable comes from the checkbox, while BeepEnable comes from CH 3's own record planted
		// above, which shows the screen read that channel before saving.
		assertEquals(1, ((TAlarmSetInfo) device.settings.get("TAlarmSetInfo:2:1")).enable);
		assertEquals(1, ((TAlarmSetInfo) device.settings.get("TAlarmSetInfo:2:1")).BeepEnable);
		// video loss (row3, position 3) hides the channel row: channel 0, whose values it shows
		menu.findViewById(R.id.row3).performClick();
		item = start(menu, AcAlarmsettingsItem.class);
		item.findViewById(R.id.alarmitemsure).performClick();
		toast(item, R.string.ethernetSuccess);
		assertTrue(device.settings.containsKey("TAlarmSetInfo:0:3") && !device.settings.containsKey("TAlarmSetInfo:4:3"));
		// alarm input (row7, position 4) and output (row8, position 5)
		int[] rows = { R.id.row7, R.id.row8 };
		String[] keys = { "TAlarmSetInfo:0:4", "TAlarmSetInfo:0:5" };
		for (int i = 0; i < 2; i++) {
			// AcAlarmOutput extends AcAlarmInput, so both share the controls and checks below.
			Class<? extends AcAlarmInput> c = i == 0 ? AcAlarmInput.class : AcAlarmOutput.class;
			menu.findViewById(rows[i]).performClick();
			AcAlarmInput io = start(menu, c);
			assertFalse(box(io, R.id.cbEnable).isChecked());
			box(io, R.id.cbEnable).setChecked(true);
			pick((Spinner) io.findViewById(R.id.spMode), 1);
			io.findViewById(R.id.btnSave).performClick();
			toast(io, R.string.ethernetSuccess);
			TAlarmSetInfo s = (TAlarmSetInfo) device.settings.get(keys[i]);
			// The input screen writes enable and AlarminNormalOpen, the output screen
			// AlarmOutEnable and AlarmOutSwitch; mode position 1 becomes the value 1 in either.
			assertEquals(1, i == 0 ? s.enable : s.AlarmOutEnable);
			assertEquals(1, i == 0 ? s.AlarminNormalOpen : s.AlarmOutSwitch);
			assertEquals(3, s.level);
			// Reopened from the menu, the screen must show the saved checkbox and mode again.
			menu.findViewById(rows[i]).performClick();
			io = start(menu, c);
			assertTrue(box(io, R.id.cbEnable).isChecked());
			assertEquals(1, ((Spinner) io.findViewById(R.id.spMode)).getSelectedItemPosition());
		}
		// e-mail
		menu.findViewById(R.id.row5).performClick();
		AcAlarmEmailSetting mail = start(menu, AcAlarmEmailSetting.class);
		((EditText) mail.findViewById(R.id.etServer)).setText("smtp.example.org");
		((EditText) mail.findViewById(R.id.etPort)).setText("465");
		box(mail, R.id.cbSsl).setChecked(true);
		mail.findViewById(R.id.btnSave).performClick();
		toast(mail, R.string.ethernetSuccess);
		// Reopening reads the e-mail settings back from the device, so server, port and SSL must
		// all have been saved.
		menu.findViewById(R.id.row5).performClick();
		mail = start(menu, AcAlarmEmailSetting.class);
		assertEquals("smtp.example.org", text(mail, R.id.etServer));
		assertEquals("465", text(mail, R.id.etPort));
		assertTrue(box(mail, R.id.cbSsl).isChecked());
		// snapshot schedule (row4) and record schedule (row6): slot 1 of Sunday, normal off, alarm on
		int[] schedRows = { R.id.row4, R.id.row6 };
		for (int i = 0; i < 2; i++) {
			// AcAlarmsettingsPicture extends AcAlarmsettingsVideo; the snapshot schedule runs
			// first, with i at 0.
			Class<? extends AcAlarmsettingsVideo> c = i == 0 ? AcAlarmsettingsPicture.class : AcAlarmsettingsVideo.class;
			menu.findViewById(schedRows[i]).performClick();
			AcAlarmsettingsVideo v = start(menu, c);
			// By default slot 1 runs to 23:59 with normal recording on.
			assertEquals("23:59", text(v, R.id.endOne));
			assertTrue(box(v, R.id.publicOne).isChecked());
			box(v, R.id.publicOne).setChecked(false);
			box(v, R.id.alarmOne).setChecked(true);
			((EditText) v.findViewById(R.id.minute)).setText(""); // a cleared record length keeps the last one
			v.findViewById(R.id.alarmVideosure).performClick();
			toast(v, R.string.ethernetSuccess);
			// The key's first number is 1 for the snapshot schedule and 0 for the record one, and
			// the second is the channel index.
			TStorageSnapInfo s = (TStorageSnapInfo) device.settings.get("TStorageSnapInfo:" + (1 - i) + ":0");
			assertEquals(0, s.m_StorageSnapItem[0][0].bnormal);
			assertEquals(1, s.m_StorageSnapItem[0][0].balarm);
			// The pre-times are not edited here, so these are the values the device already held:
			// presnap 1 for snapshots, prerecord 5 for recordings.
			assertEquals(i == 0 ? 1 : 5, i == 0 ? s.presnap : s.prerecord);
			assertEquals(30, s.recordtime);
			menu.findViewById(schedRows[i]).performClick();
			v = start(menu, c);
			assertTrue(box(v, R.id.alarmOne).isChecked());
			assertFalse(box(v, R.id.publicOne).isChecked());
			// CH 2 holds 12:00-13:00 in Sunday's slot 1: switching to it shows its own grid
			TStorageSnapInfo ch2 = new TStorageSnapInfo();
			ch2.m_StorageSnapItem[0][0].starttime = "12:00:00";
			ch2.m_StorageSnapItem[0][0].endtime = "13:00:00";
			ch2.prerecord = ch2.presnap = 1;
			device.settings.put("TStorageSnapInfo:" + (1 - i) + ":1", ch2);
			// Spinner position 1 is CH 2; switching asks the device for that channel's grid, which
			// settle then waits for.
			pick((Spinner) v.findViewById(R.id.spAlamVideoChannel), 1);
			settle();
			// Times are shown as hours and minutes, without the seconds stored on the device.
			assertEquals("12:00-13:00", text(v, R.id.startOne) + "-" + text(v, R.id.endOne));
			v.new TimeCallBack((TextView) v.findViewById(R.id.startOne)).onTimeSet(null, 13, 30); // past the slot's end
			// Runs what onTimeSet posted to the main thread before saving.
			shadowOf(Looper.getMainLooper()).idle();
			v.findViewById(R.id.alarmVideosure).performClick();
			toast(v, R.string.ethernetSuccess);
			s = (TStorageSnapInfo) device.settings.get("TStorageSnapInfo:" + (1 - i) + ":1");
			// CH 2's own modes and pre-times go back to it, not CH 1's
			assertEquals("0 0 1 1", s.snapmode + " " + s.recordmode + " " + s.presnap + " " + s.prerecord);
			// A start of 13:30 after the slot's 13:00 end moves the end to 13:30 as well, so the
			// slot starts and ends at the same time.
			assertEquals("13:30:00-13:30:00", s.m_StorageSnapItem[0][0].starttime + "-" + s.m_StorageSnapItem[0][0].endtime);
		}
		// the record schedule kept its own slot after the snapshot one was saved first
		assertEquals(5, ((TStorageSnapInfo) device.settings.get("TStorageSnapInfo:0:0")).prerecord);
	}

	@Test
	public void systemInfoDefaultsAndReboot() throws Exception {
		AcSystemSetting a = open(R.id.llsystemsettings, AcSystemSetting.class);
		assertEquals("SN042", text(a, R.id.systemNumber));
		assertEquals(a.getString(R.string.allSuccess), text(a, R.id.systemP2pStatus));
		// The map holds values before the restore, so the emptiness checked after it shows the
		// restore reached the device.
		assertFalse(device.settings.isEmpty());
		assertTrue(clickWhileBusy(a.findViewById(R.id.systemRestore)) < 500); // the screen does not wait for the device
		toast(a, R.string.restoreSuccess);
		assertTrue(device.settings.isEmpty());
		a = open(R.id.llsystemsettings, AcSystemSetting.class);
		assertTrue(clickWhileBusy(a.findViewById(R.id.systemReboot)) < 500); // the screen does not wait for the device
		toast(a, R.string.rootSuccess);
		// the reboot dropped the session: the next screen connects again
		assertEquals("SN042", text(open(R.id.llsystemsettings, AcSystemSetting.class), R.id.systemNumber));
	}

	@Test
	public void timeShowsAndSaves() throws Exception {
		AcTimeSet a = open(R.id.lltimesettings, AcTimeSet.class);
		java.util.Calendar c = java.util.Calendar.getInstance();
		// Only the year prefix is checked, since the full date shown depends on when the test
		// runs.
		assertTrue(text(a, R.id.TimesetSystemDate).startsWith(c.get(java.util.Calendar.YEAR) + "-"));
		// The month argument is zero-based as in Calendar, so 2 is March, shown back below as
		// "2020-3-15" with no zero padding.
		a.new DateCallBack().onDateSet(null, 2020, 2, 15);
		((Spinner) a.findViewById(R.id.spDateFormat)).setSelection(1);
		a.findViewById(R.id.timesure).performClick();
		toast(a, R.string.ethernetSuccess);
		AcTimeSet b = open(R.id.lltimesettings, AcTimeSet.class);
		assertEquals("2020-3-15", text(b, R.id.TimesetSystemDate));
		assertEquals(1, ((Spinner) b.findViewById(R.id.spDateFormat)).getSelectedItemPosition());
	}

	@Test
	public void storageShowsSavesAndClears() throws Exception {
		AcStorageManage a = open(R.id.storageManage, AcStorageManage.class);
		assertEquals("29.72GB", text(a, R.id.allTwo));
		assertEquals("17.72GB", text(a, R.id.STwo));
		// HddSpinner starts at position 1 and is saved at 0, so the reopened screen proves the
		// change was stored.
		assertEquals(1, ((Spinner) a.findViewById(R.id.HddSpinner)).getSelectedItemPosition());
		pick((Spinner) a.findViewById(R.id.HddSpinner), 0);
		a.findViewById(R.id.alarmstorageSure).performClick();
		toast(a, R.string.ethernetSuccess);
		a = open(R.id.storageManage, AcStorageManage.class);
		a.findViewById(R.id.formattingSD).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast(a, R.string.formattingSDSuccess);
		AcStorageManage b = open(R.id.storageManage, AcStorageManage.class);
		// After the format the second size equals the total, 29.72GB, up from 17.72GB.
		assertEquals("29.72GB", text(b, R.id.STwo));
		assertEquals(0, ((Spinner) b.findViewById(R.id.HddSpinner)).getSelectedItemPosition());
	}

	@Test
	public void eachScreenToastsWhenTheDeviceIsDown() throws Exception {
		// Stopped before any screen opens, so the screens below find no device behind the port.
		device.stop();
		// Each row gives the menu row to click, the screen it opens and the string of the toast
		// that screen must show.
		Object[][] screens = { { R.id.llethernet, AcEthernet.class, R.string.getDefault },
				{ R.id.llwifi, AcSetWifi.class, R.string.getDefault }, { R.id.llvideosettings, AcVideoSettings.class, R.string.noData },
				{ R.id.llsystemsettings, AcSystemSetting.class, R.string.getDefault },
				{ R.id.lltimesettings, AcTimeSet.class, R.string.noData }, { R.id.storageManage, AcStorageManage.class, R.string.getDefault },
				{ R.id.llalarmsettings, AcAlarmsettings.class, R.string.getDataFail } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity a = open((Integer) s[0], (Class<Activity>) s[1]);
			// The alarm menu is checked through its motion item; ShadowToast tracks toasts
			// app-wide and a only supplies the string, so the awaited toast may come from the item
			// screen this click starts.
			if (a instanceof AcAlarmsettings)
				a.findViewById(R.id.row1).performClick();
			toast(a, (Integer) s[2]);
		}
	}
}
