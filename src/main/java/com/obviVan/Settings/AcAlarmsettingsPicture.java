package com.obviVan.Settings;

import android.os.Bundle;

import com.Player.Source.TStorageSnapInfo;
import com.obviVan.StreamData;

/**
 * The snapshot schedule of a channel: AcAlarmsettingsVideo's screen on GetStorSnapInfo /
 * SetStorSnapInfo. Its mode and "pre" fields stand here for snapmode and presnap: they are swapped
 * with recordmode and prerecord on the way in and back on the way out.
 */
public class AcAlarmsettingsPicture extends AcAlarmsettingsVideo {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle e = getIntent().getExtras();
		getIntent().putExtra("recordmode", e.getInt("snapmode")).putExtra("snapmode", e.getInt("recordmode"));
		getIntent().putExtra("prerecord", e.getInt("presnap")).putExtra("presnap", e.getInt("prerecord"));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected TStorageSnapInfo getSchedule(int channel) {
		return swap(StreamData.mDvrSettingCore.GetStorSnapInfo(channel));
	}

	@Override
	protected int setSchedule(int channel, TStorageSnapInfo info) {
		return StreamData.mDvrSettingCore.SetStorSnapInfo(channel, swap(info));
	}

	static TStorageSnapInfo swap(TStorageSnapInfo s) {
		if (s != null) {
			int mode = s.snapmode, pre = s.presnap;
			s.snapmode = s.recordmode;
			s.presnap = s.prerecord;
			s.recordmode = mode;
			s.prerecord = pre;
		}
		return s;
	}
}
