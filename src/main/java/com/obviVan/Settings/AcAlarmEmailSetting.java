/*
 * Fills the e-mail form from the intent extras in onCreate and, on Save, builds a fresh
 * TNetEMailInfo from the form plus the extras it does not show, then sends it on a worker thread.
 * The extras are read again at save time, so they must still hold what the caller sent.
 */
package com.obviVan.Settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.Player.Source.TNetEMailInfo;
import com.obviVan.R;
import com.obviVan.StreamData;

/**
 * The device's alarm e-mail settings, as AcAlarmsettings sent them (extras named as the
 * TNetEMailInfo fields): server, port, login, sender, first receiver, SSL; the others go back
 * unchanged. Saved with SetNetEMailInfo.
 */
public class AcAlarmEmailSetting extends Activity implements View.OnClickListener {
	private CheckBox cbEnable, cbSsl;
	private EditText etServer, etPort, etUser, etPassword, etSender, etReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_email);
		Bundle e = getIntent().getExtras();
		cbEnable = (CheckBox) findViewById(R.id.cbEnable);
		cbSsl = (CheckBox) findViewById(R.id.cbSsl);
		etServer = (EditText) findViewById(R.id.etServer);
		etPort = (EditText) findViewById(R.id.etPort);
		etUser = (EditText) findViewById(R.id.etUser);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etSender = (EditText) findViewById(R.id.etSender);
		etReceiver = (EditText) findViewById(R.id.etReceiver);
		// enable and use_ssl arrive as ints: only 1 ticks the box, and saving writes back 1 or 0.
		cbEnable.setChecked(e.getInt("enable") == 1);
		cbSsl.setChecked(e.getInt("use_ssl") == 1);
		etServer.setText(e.getString("mailservername"));
		// getInt gives 0 for a missing port extra, so the field then shows "0".
		etPort.setText(String.valueOf(e.getInt("port")));
		etUser.setText(e.getString("username"));
		etPassword.setText(e.getString("password"));
		etSender.setText(e.getString("sendermail"));
		etReceiver.setText(e.getString("receivermail"));
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
			return;
		}
		Bundle e = getIntent().getExtras();
		final TNetEMailInfo info = new TNetEMailInfo();
		info.enable = cbEnable.isChecked() ? 1 : 0;
		info.use_ssl = cbSsl.isChecked() ? 1 : 0;
		info.anonymity = e.getInt("anonymity");
		info.mailservername = etServer.getText().toString().trim();
		// An empty port saves as 0; other text goes through Integer.parseInt.
		info.port = etPort.getText().length() > 0 ? Integer.parseInt(etPort.getText().toString()) : 0;
		info.username = etUser.getText().toString().trim();
		// Unlike the other text fields the password is not trimmed, so leading and trailing spaces
		// are sent as typed.
		info.password = etPassword.getText().toString();
		info.sendermail = etSender.getText().toString().trim();
		info.receivermail = etReceiver.getText().toString().trim();
		info.receivermail_1 = e.getString("receivermail_1");
		info.receivermail_2 = e.getString("receivermail_2");
		info.receivermail_3 = e.getString("receivermail_3");
		info.receivermail_4 = e.getString("receivermail_4");
		info.tittle = e.getString("tittle");
		info.schedule_time1 = e.getString("schedule_time1");
		info.schedule_time2 = e.getString("schedule_time2");
		// SetNetEMailInfo runs off the UI thread; its result comes back through runOnUiThread for
		// the toast and finish.
		new Thread() {
			public void run() {
				final int ret = StreamData.mDvrSettingCore.SetNetEMailInfo(info);
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(AcAlarmEmailSetting.this, ret > 0 ? R.string.ethernetSuccess : R.string.ethernetFail, 300).show();
						// Only a positive return counts as saved and closes the screen; zero or
						// negative keeps the form for another try.
						if (ret > 0)
							finish();
					}
				});
			}
		}.start();
	}
}
