package standin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.obviVan.AcLive4Preview;
import com.obviVan.AcLogin;
import com.obviVan.R;
import com.obviVan.Device.DeviceInfo;
import com.obviVan.Device.SaveRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The README's run (not a test): starts the stand-in device on 127.0.0.1:6000 (serial SN0001,
 * admin / 123456, 4 channels) and the cloud stand-in with the account demo / demo that holds it,
 * saves the device in the device list, opens the launcher AcLogin under Robolectric and writes
 * what it shows to target/AcLogin.png, then taps the device and writes the live view that plays
 * its channel 0 to target/AcLive4Preview.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
	@Test
	public void run() throws Exception {
		new DeviceStandIn("SN0001", "admin", "123456", 4).start(6000);
		new Cloud().account("demo", "demo", "SN0001").start();
		ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
		list.add(new DeviceInfo(0, "127.0.0.1", "6000", "Stand-in DVR", "admin", "123456", "4", "0"));
		SaveRecord.saveRecordXml("/data/data/com.obviVan/History.xml", list);
		AcLogin login = Robolectric.buildActivity(AcLogin.class, new android.content.Intent().putExtra("isshow", true)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		screenshot(login.getWindow().getDecorView(), "target/AcLogin.png");
		ListView lv = (ListView) login.findViewById(R.id.lvDevice);
		lv.performItemClick(null, 0, 0);
		AcLive4Preview live = Robolectric.buildActivity(AcLive4Preview.class, shadowOf(login).getNextStartedActivity()).setup().get();
		for (int i = 0; i < 220 && (i < 20 || live.GetPlayerState(0) != 1); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		screenshot(live.getWindow().getDecorView(), "target/AcLive4Preview.png");
	}

	static void screenshot(View v, String file) throws Exception {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
