/*
 * Reads a device's system clock and its date and time display formats over a settings connection,
 * lets the user edit them, and writes them back. onCreate reuses or creates the shared
 * StreamData.mDvrSettingCore connection. A background thread then fetches a TSystemTime and posts
 * message 1 or 2 to handler, which fills the buttons, StartTime and spinners on the UI thread. The
 * picker callbacks update StartTime and the button text. Confirming copies StartTime and the
 * spinner positions into systemTime on another thread and posts message 3 or 4.
 */
package com.obviVan.Settings;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.Player.Core.DvrSettingCore;
import com.Player.Source.Date_Time;
import com.Player.Source.TSystemTime;
import com.obviVan.Device.DeviceInfo;
import com.obviVan.R;
import com.obviVan.StreamData;

/**
 * 系统时间的同步
 */
public class AcTimeSet extends Activity implements View.OnClickListener {
	private Button sure, cancel, date, time;
	private Spinner spDateFormat, spDateBe, spTimeFormat;
	private DeviceInfo info;
	private ProgressDialog progressDialog;
	/**
	 * Holds the values the user has chosen; message 1 seeds it from the device, and the confirm
	 * thread copies it into systemTime.
	 */
	public Date_Time StartTime = new Date_Time();
	/**
	 * Device record shared by three threads: the load thread fills it, the handler reads it, and
	 * the confirm thread changes it and sends it back.
	 */
	private TSystemTime systemTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_timeset);
		info = (DeviceInfo) getIntent().getSerializableExtra("info");
		// The connection lives in StreamData, so another screen's connection is reused; it is
		// built and initialised here only when none exists.
		if (StreamData.mDvrSettingCore == null) {
			int myport = Integer.valueOf(info.getPt());
			// A port and a dotted address select connection type HZXM, otherwise type HZXMNAT
			if (myport > 0 && info.getSe().contains(".")) {
				StreamData.mDvrSettingCore = new DvrSettingCore(this, StreamData.HZXM);
			} else {
				StreamData.mDvrSettingCore = new DvrSettingCore(this, StreamData.HZXMNAT);
			}
			StreamData.mDvrSettingCore.InitParam(info.getSe(), myport,
					info.getUn(), info.getPw(), 0);
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(R.string.wait_list);
		initComponent();
		progressDialog.show();
		// The device call runs off the UI thread, and its outcome reaches the main thread only
		// through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				if (StreamData.mDvrSettingCore != null) {
					systemTime = StreamData.mDvrSettingCore.GetSystemTimeInfo();
					if (systemTime != null) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}

	/*
	 * 初始化界面视图
	 */
	public void initComponent() {
		sure = (Button) findViewById(R.id.timesure);
		cancel = (Button) findViewById(R.id.timeBack);
		date = (Button) findViewById(R.id.TimesetSystemDate);
		time = (Button) findViewById(R.id.TimesetSystemTime);
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
		date.setOnClickListener(this);
		time.setOnClickListener(this);
		spDateFormat = (Spinner) findViewById(R.id.spDateFormat);
		spDateBe = (Spinner) findViewById(R.id.spDateBe);
		spTimeFormat = (Spinner) findViewById(R.id.spTimeFormat);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timesure:
			progressDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					systemTime.year = StartTime.year;
					systemTime.month = StartTime.month;
					systemTime.day = StartTime.day;
					systemTime.hour = StartTime.hour;
					systemTime.minute = StartTime.minute;
					systemTime.second = StartTime.second;
					// Spinner positions start at zero but device codes start at one, so position 0
					// is sent as code 1; message 1 in the handler reverses this mapping.
					systemTime.data_format = spDateFormat
							.getSelectedItemPosition() + 1;
					systemTime.date_separator = spDateBe
							.getSelectedItemPosition() + 1;
					systemTime.time_format = spTimeFormat
							.getSelectedItemPosition() + 1;

					System.out.println(spDateFormat.getSelectedItemPosition()
							+ ":" + spDateBe.getSelectedItemPosition() + ":"
							+ spTimeFormat.getSelectedItemPosition());

					int ret = StreamData.mDvrSettingCore
							.SetSystemTimeInfo(systemTime);

					// A positive return counts as success (message 3, which closes the screen);
					// zero or a negative value posts failure (message 4).
					if (ret > 0) {
						handler.sendEmptyMessage(3);
					} else {
						handler.sendEmptyMessage(4);
					}
				}
			}).start();
			break;
		case R.id.timeBack:
			finish();
			break;
		case R.id.TimesetSystemDate:
			ShowDateDialog();
			break;
		case R.id.TimesetSystemTime:
			ShowTimeDialog();
			break;
		}
	}

	/*
	 * 显示时间对话框
	 */
	public void ShowTimeDialog() {
		// Expects text of the form "H:M:S", as set by TimeCallBack or message 1; only the first
		// two fields are parsed, as hour and minute.
		String timeText = time.getText().toString();
		String[] times = timeText.split(":");
		new TimePickerDialog(this, new TimeCallBack(),
				Integer.valueOf(times[0]), Integer.valueOf(times[1]), true).show();
	}

	/*
	 * 显示日期对话框
	 */
	public void ShowDateDialog() {
		String dateText = date.getText().toString();
		// Expects "Y-M-D". The picker's months start at zero, so a text month of 3 opens the
		// picker at index 2.
		String[] dates = dateText.split("-");
		new DatePickerDialog(this,
				new DateCallBack(), Integer.valueOf(dates[0]), Integer
						.valueOf(dates[1]) - 1, Integer.valueOf(dates[2])).show();
	}

	public class DateCallBack implements DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			System.out.println(year + ";;" + monthOfYear + "::" + dayOfMonth);
			// monthOfYear starts at zero, so 1 is added before it is shown and stored: index 2
			// becomes month 3.
			String dateText = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			StartTime.year = (short) year;
			StartTime.month = (short) (monthOfYear + 1);
			StartTime.day = (byte) dayOfMonth;
			date.setText(dateText);
		}
	}

	public class TimeCallBack implements TimePickerDialog.OnTimeSetListener {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			StartTime.hour = (byte) hourOfDay;
			StartTime.minute = (byte) minute;
			// The picker has no seconds field, so seconds are reset to zero.
			StartTime.second = 00;
			// Pads each part below 10 with a zero: hour 7 and minute 5 give "07:05:00", while 14
			// and 30 give "14:30:00".
			if (hourOfDay > 9) {
				if (minute > 9)
					time.setText(hourOfDay + ":" + minute + ":00");
				else
					time.setText(hourOfDay + ":0" + minute + ":00");
			} else {
				if (minute > 9)
					time.setText("0" + hourOfDay + ":" + minute + ":00");
				else
					time.setText("0" + hourOfDay + ":0" + minute + ":00");
			}
		}
	}

	/*
	 * 处理线程发送过来的消息
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every message ends a wait, so the progress dialog is closed before the message type
			// is examined.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				// This text is not padded, so hour 9, minute 5, second 0 shows "9:5:0";
				// ShowTimeDialog still parses it, because it splits on ":".
				String dateText = systemTime.year + "-" + systemTime.month + "-"
						+ systemTime.day;
				String timeText = systemTime.hour + ":" + systemTime.minute + ":"
						+ systemTime.second;
				System.out.println(dateText + ":" + timeText);
				StartTime.year = (short) systemTime.year;
				StartTime.month = (short) systemTime.month;
				StartTime.day = (byte) systemTime.day;
				StartTime.hour = (byte) systemTime.hour;
				StartTime.minute = (byte) systemTime.minute;
				StartTime.second = (byte) systemTime.second;
				date.setText(dateText);
				time.setText(timeText);
				// Device codes 1 to 3 select positions 0 to 2, and any other code leaves the
				// spinner as it was; time_format maps only codes 1 and 2.
				if (systemTime.data_format == 1) {
					spDateFormat.setSelection(0);
				} else if (systemTime.data_format == 2) {
					spDateFormat.setSelection(1);
				} else if (systemTime.data_format == 3) {
					spDateFormat.setSelection(2);
				}
				if (systemTime.date_separator == 1) {
					spDateBe.setSelection(0);
				} else if (systemTime.date_separator == 2) {
					spDateBe.setSelection(1);
				} else if (systemTime.date_separator == 3) {
					spDateBe.setSelection(2);
				}
				if (systemTime.time_format == 1) {
					spTimeFormat.setSelection(0);
				} else if (systemTime.time_format == 2) {
					spTimeFormat.setSelection(1);
				}
				break;
			case 2:
				// Without the device's time there is nothing to edit, so the screen closes.
				Toast.makeText(AcTimeSet.this, R.string.noData, 300).show();
				finish();
				break;
			case 3:
				Toast.makeText(AcTimeSet.this, R.string.ethernetSuccess, 300)
						.show();
				finish();
				break;
			// On failure the screen stays open, so the user can change the values and confirm
			// again.
			case 4:
				Toast.makeText(AcTimeSet.this, R.string.ethernetFail, 300)
						.show();
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
}
