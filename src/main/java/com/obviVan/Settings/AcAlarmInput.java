/*
 * Edits one alarm entry of channel 0 through a checkbox and a two-item spinner. Its protected
 * fields are read only in onCreate and onClick, so a subclass constructor that sets them, as
 * AcAlarmOutput's does, retargets the whole screen.
 */
package com.obviVan.Settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Source.TAlarmSetInfo;
import com.obviVan.R;
import com.obviVan.StreamData;

/**
 * The alarm input (alarm position 4) of channel 0: on or off and how its contact rests. The other
 * fields come back as AcAlarmsettings sent them (extras named as the TAlarmSetInfo fields); saved
 * with SetAlarmSetInfo.
 */
public class AcAlarmInput extends Activity implements View.OnClickListener {
	protected int position = 4;
	protected String enableKey = "enable", modeKey = "AlarminNormalOpen", title = "Alarm input";
	protected String[] modes = { "Normally closed", "Normally open" };
	private CheckBox cbEnable;
	private Spinner spMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_io);
		((TextView) findViewById(R.id.tvTitle)).setText(title);
		cbEnable = (CheckBox) findViewById(R.id.cbEnable);
		cbEnable.setChecked(getIntent().getIntExtra(enableKey, 0) == 1);
		spMode = (Spinner) findViewById(R.id.spMode);
		spMode.setAdapter(new ArrayAdapter<String>(this, R.layout.myspinner, modes));
		// The spinner index is the stored value: 0 selects modes[0], 1 selects modes[1]; a missing
		// extra selects 0.
		spMode.setSelection(getIntent().getIntExtra(modeKey, 0));
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
			return;
		}
		final TAlarmSetInfo info = new TAlarmSetInfo();
		try {
			// Copies every public TAlarmSetInfo field from the int extra of the same name, 0 when
			// absent; a field that cannot take an int makes setInt throw, and that is rethrown as
			// a RuntimeException.
			for (java.lang.reflect.Field f : TAlarmSetInfo.class.getFields())
				f.setInt(info, getIntent().getIntExtra(f.getName(), 0));
			// These two writes must come after the copy loop, or the loop would overwrite the
			// edited values with the old extras.
			TAlarmSetInfo.class.getField(enableKey).setInt(info, cbEnable.isChecked() ? 1 : 0);
			TAlarmSetInfo.class.getField(modeKey).setInt(info, spMode.getSelectedItemPosition());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		new Thread() {
			public void run() {
				final int ret = StreamData.mDvrSettingCore.SetAlarmSetInfo(0, position, info);
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(AcAlarmInput.this, ret > 0 ? R.string.ethernetSuccess : R.string.ethernetFail, 300).show();
						if (ret > 0)
							finish();
					}
				});
			}
		}.start();
	}
}
