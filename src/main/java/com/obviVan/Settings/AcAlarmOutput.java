package com.obviVan.Settings;

/** The alarm output (alarm position 5) of channel 0: AcAlarmInput's screen on the output's enable and switch. */
public class AcAlarmOutput extends AcAlarmInput {
	public AcAlarmOutput() {
		position = 5;
		enableKey = "AlarmOutEnable";
		modeKey = "AlarmOutSwitch";
		title = "Alarm output";
		modes = new String[] { "Normally open", "Normally closed" };
	}
}
