/*
 * Drives AcLogin under Robolectric against two running DeviceStandIn devices and a Cloud account
 * that owns both serials. Tests check that a cloud login fills StreamData with the account's
 * devices and opens AcLive4Preview, and that bad input or an unreachable cloud ends in a specific
 * toast. They also check that the HZXMNAT parser finds a serial's port, and that LAN search lists
 * both devices but will not add one already saved. setUp and tearDown give every test fresh
 * devices and a fresh cloud, so tests share only static StreamData fields and saved XML records.
 */
package com.obviVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.obviVan.Device.DeviceInfo;
import com.obviVan.Device.SaveRecord;
import com.stream.AllStreamParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Cloud;
import standin.DeviceStandIn;

/** Cloud login and LAN search from AcLogin, against the stand-in devices and cloud. */
@RunWith(RobolectricTestRunner.class)
public class CloudLoginTest {
	/**
	 * d1 and d2 differ in serial, password and the last constructor argument (4 and 8);
	 * p2pResolvesSerial reads d2's 8 back as MaxChannel.
	 */
	DeviceStandIn d1, d2;
	Cloud cloud;

	@Before
	public void setUp() throws Exception {
		// Tests never assume a fixed port: they read d1.port or d2.port after start.
		d1 = new DeviceStandIn("SN001", "admin", "123", 4).start(0);
		d2 = new DeviceStandIn("SN002", "admin", "456", 8).start(0);
		// The account alice/pw lists both serials, which is why a successful login leaves exactly
		// two entries in DeviceList.
		cloud = new Cloud().account("alice", "pw", "SN001", "SN002").start();
	}

	@After
	public void tearDown() {
		// loginErrors stops the cloud and searchListsRunningDevices stops both devices themselves,
		// so these calls also run on instances that are already stopped.
		d1.stop();
		d2.stop();
		cloud.stop();
	}

	/**
	 * Polls up to 200 times, 50 ms apart (about 10 s), idling the main looper each round so
	 * results posted to the UI thread get delivered. The final assert makes a timeout fail the
	 * test instead of falling through.
	 */
	static void waitFor(BooleanSupplier c) throws Exception {
		for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(c.getAsBoolean());
	}

	/**
	 * Returns right after the click without waiting; callers poll for the outcome with waitFor or
	 * toast.
	 */
	AcLogin login(String user, String password, boolean nat) {
		AcLogin a = Robolectric.buildActivity(AcLogin.class).setup().get();
		((EditText) a.findViewById(R.id.txtUserName)).setText(user);
		((EditText) a.findViewById(R.id.txtPassword)).setText(password);
		((CheckBox) a.findViewById(R.id.cbCross)).setChecked(nat);
		a.findViewById(R.id.btnLogin).performClick();
		return a;
	}

	/**
	 * ShadowToast keeps the latest toast, so it is reset after each match; otherwise the next
	 * toast call in the same test could match the old text.
	 */
	void toast(AcLogin a, int id) throws Exception {
		waitFor(() -> a.getString(id).equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	@Test
	public void loginOpensLiveViewWithAccountDevices() throws Exception {
		// With nat true the parser must be HZXMNAT and devices are addressed by serial with port
		// "-1". With nat false it is HZXM, with the loopback address and d2's real port.
		for (boolean nat : new boolean[] { true, false }) {
			AcLogin a = login("alice", "pw", nat);
			waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(AcLive4Preview.class.getName(), started.getComponent().getClassName());
			assertEquals(nat ? StreamData.HZXMNAT : StreamData.HZXM, StreamData.StreamParserType);
			assertEquals(2, StreamData.DeviceList.size());
			// Index 1 is d2, so its password must be 456.
			DeviceInfo d = StreamData.DeviceList.get(1);
			assertEquals(nat ? "SN002" : "127.0.0.1", d.Series);
			assertEquals(nat ? "-1" : "" + d2.port, d.Port);
			assertEquals("456", d.Password);
			// the account's device plays: picked for view 0 from the list, by serial or by address
			ActivityController<AcLive4Preview> c = Robolectric.buildActivity(AcLive4Preview.class, started).setup();
			AcLive4Preview live = c.get();
			live.findViewById(R.id.settings).performClick();
			Intent pick = shadowOf(live).getNextStartedActivity();
			AcDeviceList list = Robolectric.buildActivity(AcDeviceList.class, pick).setup().get();
			// Position 1 is d2 again, so view 0 must end up playing d2 under either addressing.
			list.getListView().performItemClick(null, 1, 1);
			// Feeds the list's result code back to the live view with null data, as if it had
			// returned from startActivityForResult.
			shadowOf(live).receiveResult(pick, shadowOf(list).getResultCode(), null);
			waitFor(() -> live.mPlayerCore[0].GetPlayerState() == 1);
			assertEquals(nat ? "SN002" : "127.0.0.1", live.mPlayerCore[0].myAdrress);
			// Destroys this round's preview before the next round builds another.
			c.pause().stop().destroy();
		}
		// four views saved on an account device: each saved address matches both devices, the first four fill the views
		SaveRecord.saveRecordXml(StreamData.ServicePlaybackXml, new ArrayList<DeviceInfo>(Collections.nCopies(4, StreamData.DeviceList.get(1))));
		AcLogin a = login("alice", "pw", false);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		ActivityController<AcLive4Preview> c = Robolectric.buildActivity(AcLive4Preview.class, shadowOf(a).getNextStartedActivity()).setup();
		// View 3 takes the fourth saved entry, so its port must be d2's.
		assertEquals(d2.port, c.get().mPlayerCore[3].myPort);
		c.pause().stop().destroy();
	}

	@Test
	public void loginErrors() throws Exception {
		// A wrong password and an unknown user give the same usererro toast, while a user of one
		// space counts as empty and gives input_user.
		toast(login("alice", "wrong", true), R.string.usererro);
		toast(login("bob", "pw", true), R.string.usererro);
		toast(login(" ", "pw", true), R.string.input_user);
		cloud.stop();
		// With the cloud stopped, the same valid login must fail with loginfail.
		toast(login("alice", "pw", true), R.string.loginfail);
	}

	@Test
	public void p2pResolvesSerial() {
		AllStreamParser p = new AllStreamParser(StreamData.HZXMNAT);
		// Prepare returns 1 on success and fills Port and MaxChannel from the device that owns the
		// serial.
		assertEquals(1, p.Prepare("SN002", 0, "admin", "456", 0, 0, ""));
		assertEquals(d2.port, p.Port);
		assertEquals(8, p.MaxChannel);
		// Stops this parser before a second one tries a serial that no running device owns.
		p.Stop();
		assertEquals(-12, new AllStreamParser(StreamData.HZXMNAT).Prepare("SN404", 0, "admin", "456", 0, 0, ""));
	}

	@Test
	public void searchListsRunningDevices() throws Exception {
		AcLogin a = Robolectric.buildActivity(AcLogin.class).setup().get();
		// Marks SN001 as already saved, so its search row must have a disabled add button.
		StreamData.UserDeviceList.add(new DeviceInfo(0, "SN001", "-1", "SN001", "admin", "123", "4", "0"));
		a.findViewById(R.id.btnSearch).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(AcSearch_new.class.getName(), i.getComponent().getClassName());
		AcSearch_new s = Robolectric.buildActivity(AcSearch_new.class, i).setup().get();
		ListView list = (ListView) s.findViewById(R.id.list);
		// Both stay -1 if a device is not found, and getView(-1) then fails the test.
		int saved = -1, other = -1;
		for (int j = 0; j < StreamData.searchlist.size(); j++) {
			BeasSearch b = StreamData.searchlist.get(j);
			if (b.DeviceSeries.equals("SN001"))
				saved = j;
			if (b.DeviceSeries.equals("SN002"))
				other = j;
			// Every found device, not just the two expected, must report the loopback address.
			assertEquals("127.0.0.1", b.DeviceRemoteIP);
		}
		assertFalse(list.getAdapter().getView(saved, null, list).findViewById(R.id.btnAdd).isEnabled());
		list.getAdapter().getView(other, null, list).findViewById(R.id.btnAdd).performClick();
		Intent add = shadowOf(s).getNextStartedActivity();
		assertEquals(AcDeviceInfo.class.getName(), add.getComponent().getClassName());
		AcDeviceInfo info = Robolectric.buildActivity(AcDeviceInfo.class, add).setup().get();
		assertEquals("SN002", ((EditText) info.findViewById(R.id.txtSeries)).getText().toString());

		// With both devices stopped, a new search finds nothing and must show the not_search
		// toast.
		d1.stop();
		d2.stop();
		a.findViewById(R.id.btnSearch).performClick();
		toast(a, R.string.not_search);
	}
}
