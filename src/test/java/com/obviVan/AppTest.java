/*
 * Robolectric tests that drive the app's screens through their views: each test first writes its
 * inputs, the device file or the options, then checks what the activities show, save or start.
 * clean runs before every test so none sees another's devices or options. The tests rely on
 * HISTORY being the file the app reads and writes its device list to, since they write it directly
 * and read it back after the screens save.
 */
package com.obviVan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.obviVan.Device.DeviceInfo;
import com.obviVan.Device.ReadRecord;
import com.obviVan.Device.SaveRecord;
import com.obviVan.Settings.AcListSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Start, device list, add and edit, main menu, options, about. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	static final String HISTORY = "/data/data/com.obviVan/History.xml";

	@Before
	public void clean() {
		new File(HISTORY).delete();
		// Saving a fresh OptionInfo resets the options, so the password gate is off unless a test
		// turns it on.
		Option.Save(new OptionInfo(), RuntimeEnvironment.getApplication());
	}

	static void saveDevices(String... names) {
		ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
		for (String n : names)
			list.add(new DeviceInfo(list.size(), "127.0.0.1", "6000", n, "admin", "", "4", "0"));
		SaveRecord.saveRecordXml(HISTORY, list);
	}

	static List<String> names(List<DeviceInfo> list) {
		List<String> r = new ArrayList<String>();
		for (DeviceInfo d : list)
			r.add(d.ShowName);
		return r;
	}

	static String dialogMessage() {
		// Reads the last dialog shown, so it must be called right after the click that should
		// raise it.
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		return d.getMessage().toString();
	}

	@Test
	public void startShowsSavedDevicesAndPasswordGate() {
		saveDevices("Gate", "Yard");
		AcLogin login = Robolectric.buildActivity(AcLogin.class, new Intent().putExtra("isshow", true)).setup().get();
		ListView lv = (ListView) login.findViewById(R.id.lvDevice);
		assertEquals(2, lv.getAdapter().getCount());
		// With isshow set, the login shows the list and starts no other screen.
		assertNull(shadowOf(login).getNextStartedActivity());

		OptionInfo o = new OptionInfo();
		o.IsPassword = true;
		o.Password = "1234";
		Option.Save(o, login);
		// Without isshow and with the password option on, the login starts AcPassword first.
		login = Robolectric.buildActivity(AcLogin.class).setup().get();
		Intent gate = shadowOf(login).getNextStartedActivity();
		assertEquals(AcPassword.class.getName(), gate.getComponent().getClassName());
		AcPassword password = Robolectric.buildActivity(AcPassword.class, gate).setup().get();
		((EditText) password.findViewById(R.id.txtPassword)).setText("0000");
		password.findViewById(R.id.btnOK).performClick();
		assertEquals(login.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
		assertFalse(password.isFinishing());
		((EditText) password.findViewById(R.id.txtPassword)).setText("1234");
		password.findViewById(R.id.btnOK).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
		// A cancelled password screen ends the login as well.
		shadowOf(login).receiveResult(gate, Activity.RESULT_CANCELED, null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void deviceListEditAndDelete() {
		saveDevices("Gate", "Yard");
		AcLogin login = Robolectric.buildActivity(AcLogin.class, new Intent().putExtra("isshow", true)).setup().get();
		ListView lv = (ListView) login.findViewById(R.id.lvDevice);
		// Edit mode makes each row show its edit and delete buttons.
		login.findViewById(R.id.btnEdit).performClick();
		// Builds row 1, Yard, straight from the adapter, so its click listeners can be run without
		// laying out the ListView.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ibDelete).getVisibility());
		row.findViewById(R.id.ibEdit).performClick();
		Intent edit = shadowOf(login).getNextStartedActivity();
		AcDeviceInfo info = Robolectric.buildActivity(AcDeviceInfo.class, edit).setup().get();
		// The edit intent carries Param 1, so AcDeviceInfo opens on Yard.
		assertEquals("Yard", ((EditText) info.findViewById(R.id.descriptions)).getText().toString());

		// Deleting index 1 removes Yard and rewrites the file at once, so reading it back gives
		// only Gate.
		row.findViewById(R.id.ibDelete).performClick();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(List.of("Gate"), names(ReadRecord.readRecord(HISTORY)));
	}

	AcDeviceInfo fill(Intent intent, int mode, String name, String serial, String port, String channels) {
		AcDeviceInfo info = Robolectric.buildActivity(AcDeviceInfo.class, intent).setup().get();
		((Spinner) info.findViewById(R.id.spinner)).setSelection(mode);
		// Lets the spinner's selection callback, delivered through the main looper, run before the
		// fields are filled in.
		ShadowLooper.idleMainLooper();
		((EditText) info.findViewById(R.id.descriptions)).setText(name);
		((EditText) info.findViewById(R.id.txtSeries)).setText(serial);
		((EditText) info.findViewById(R.id.port)).setText(port);
		((EditText) info.findViewById(R.id.maxchannel)).setText(channels);
		// Back submits the form: a valid one is saved and finishes the screen, an invalid one
		// raises a dialog, as the test below checks.
		info.findViewById(R.id.back).performClick();
		return info;
	}

	@Test
	public void addAndEditDeviceWithChecks() {
		saveDevices("Gate");
		StreamData.InitAppData(RuntimeEnvironment.getApplication());
		Intent add = new Intent();
		// Each row: name, serial or address, port, channel count, and the name of the string
		// resource the error dialog must show; the last row repeats the saved name Gate.
		String[][] bad = { { "", "SN1", "6000", "4", "SettingTitleErro" }, { "Cam", "", "", "4", "series_not_empty" },
				{ "Cam", "1.2.3.4", "", "4", "SettingPortErro" }, { "Cam", "SN1", "6000", "", "SettingMaxChannelErro" },
				{ "Cam", "SN1", "6000", "33", "SettingMaxChannelErro1" }, { "Cam", "SN1", "6000", "0", "SettingMaxChannelErro2" },
				{ "Gate", "SN1", "6000", "4", "SettingExistErro" } };
		// Row 2 alone uses mode 1, where an empty port is refused; mode 0 accepts an empty port,
		// as the Cam device added below shows.
		int[] mode = { 0, 0, 1, 0, 0, 0, 0 };
		for (int i = 0; i < bad.length; i++) {
			AcDeviceInfo info = fill(add, mode[i], bad[i][0], bad[i][1], bad[i][2], bad[i][3]);
			int id = info.getResources().getIdentifier(bad[i][4], "string", "com.obviVan");
			// Compares the resource text with the dialog message, using the resource name as the
			// failure message.
			assertEquals(bad[i][4], info.getString(id), dialogMessage());
			assertFalse(info.isFinishing());
		}
		// Mode 0 with an empty port saves the device with isNAT set and Port "-1".
		AcDeviceInfo p2p = fill(add, 0, "Cam", "SN1", "", "8");
		assertTrue(p2p.isFinishing());
		AcDeviceInfo direct = fill(add, 1, "Door", "127.0.0.1", "6001", "4");
		assertTrue(direct.isFinishing());
		List<DeviceInfo> saved = ReadRecord.readRecord(HISTORY);
		// New devices are put in front: Door, added last, reads back first.
		assertEquals(List.of("Door", "Cam", "Gate"), names(saved));
		assertTrue(saved.get(1).isNAT);
		assertEquals("-1", saved.get(1).Port);
		assertFalse(saved.get(0).isNAT);
		assertEquals("6001", saved.get(0).Port);

		// Edits index 0, Door, and checks that changing the name leaves the saved port as it was.
		AcDeviceInfo edit = Robolectric.buildActivity(AcDeviceInfo.class, new Intent().putExtra("isAddByDevice", true)
				.putExtra("Param", 0).putExtra("ismodle", true)).setup().get();
		edit.findViewById(R.id.edit).performClick();
		((EditText) edit.findViewById(R.id.descriptions)).setText("Front door");
		edit.findViewById(R.id.back).performClick();
		assertEquals("Front door", ReadRecord.readRecord(HISTORY).get(0).ShowName);
		assertEquals("6001", ReadRecord.readRecord(HISTORY).get(0).Port);
	}

	@Test
	public void mainMenuOpensItsScreensAndShowsTheAd() {
		AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
		// Runs the main looper one second ahead so work AcMain posts with a delay is done before
		// the ad is checked.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertFalse(AcMain.IsHavPay);
		assertEquals(View.VISIBLE, ((AdView) main.findViewById(R.id.ad_main)).getVisibility());
		ListView lv = (ListView) main.findViewById(R.id.lv);
		// Expected screen per menu item; items 2 and 3 both open AcMediaList and differ only by
		// the isImage extra, true for item 2.
		Class<?>[] screens = { AcListSettings.class, VideoSearch.class, AcMediaList.class, AcMediaList.class, AcOption.class, About.class };
		assertEquals(6, lv.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			lv.performItemClick(null, i, 0);
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (i == 2 || i == 3)
				assertEquals(i == 2, started.getBooleanExtra("isImage", false));
		}
	}

	@Test
	public void optionsSaveAndReload() {
		AcOption option = Robolectric.buildActivity(AcOption.class).setup().get();
		option.findViewById(R.id.cbPassword).performClick();
		((EditText) option.findViewById(R.id.txtPassword1)).setText("12");
		((EditText) option.findViewById(R.id.txtPassword2)).setText("13");
		option.findViewById(R.id.btnSave).performClick();
		assertEquals(option.getString(R.string.password_consistence), ShadowToast.getTextOfLatestToast());
		// Mismatched passwords save nothing and keep the screen open.
		assertFalse(Option.Read(option).IsPassword);
		assertFalse(option.isFinishing()); // the edits stay to be mended

		option = Robolectric.buildActivity(AcOption.class).setup().get();
		option.findViewById(R.id.cbPassword).performClick();
		((EditText) option.findViewById(R.id.txtPassword1)).setText("12");
		((EditText) option.findViewById(R.id.txtPassword2)).setText("12");
		option.findViewById(R.id.cbAlarm).performClick();
		option.findViewById(R.id.rbRecycle).performClick();
		option.findViewById(R.id.cbPlay_style_smooth).performClick();
		option.findViewById(R.id.btnSave).performClick();
		OptionInfo saved = Option.Read(option);
		assertTrue(saved.IsPassword && saved.IsAlarm);
		assertEquals("12", saved.Password);
		assertEquals(OptionInfo.RECYCLE, saved.AlarmType);
		assertEquals(1, saved.play_style);
		// A fresh screen must show the saved choices again.
		option = Robolectric.buildActivity(AcOption.class).setup().get();
		assertTrue(((android.widget.CheckBox) option.findViewById(R.id.cbAlarm)).isChecked());
		assertTrue(((android.widget.RadioButton) option.findViewById(R.id.rbRecycle)).isChecked());
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void aboutShowsVersionAndLocalePage() {
		StreamData.InitAppData(RuntimeEnvironment.getApplication());
		About about = Robolectric.buildActivity(About.class).setup().get();
		assertEquals(about.getString(R.string.abouttitle) + " v1.0", ((TextView) about.findViewById(R.id.AboutTitleView)).getText().toString());
		// The zh-rTW locale set on this test selects the about_ch_TW.html page from the assets.
		assertEquals("file:///android_asset/about_ch_TW.html", shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
