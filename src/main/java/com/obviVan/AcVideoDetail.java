/*
 * Plays one recorded MP4 file from the recordings folder. It shows the file's name, last-modified
 * time and folder, and offers a confirmed delete that then moves on to another recording. onCreate
 * calls InitView, which reads the file list and the index extra, starts playback and binds the
 * views; SetInfo then fills the text from the same list and index. The delete handler edits that
 * shared list and index, and CheckEmpty hides the screen once the list is empty. Back, from the
 * button or the key, opens AcMediaList in video mode and finishes this activity.
 */
package com.obviVan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.RalroVio.LocalFile;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AcVideoDetail extends Activity {
	/**
	 * Paths of the MP4 files that InitView found; null when the folder could not be read, and in
	 * that case no view field is bound.
	 */
	private List<String> files;
	private RelativeLayout rlRecord, rlInfo;
	private Button btnBack, btnDelete;
	private VideoView vvRecord;
	private TextView tvInfo;
	/**
	 * Position in files of the recording being shown. It is read from the index extra, defaults to
	 * 0, and changes only in the delete handler.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_video_detail);

		InitView();
		// InitView returns before binding any view when the list is null, so SetInfo, which writes
		// tvInfo, must be skipped in that case.
		if (files != null)
			SetInfo(index);
	}

	public void InitView() {

		// The launching intent chooses which file to play; the value is 0 when the extra is
		// absent.
		index = getIntent().getIntExtra("index", 0);
		System.out.println("录像的路径" + Config.UserVideoDir);
		// Only files with the mp4 extension in this fixed folder are listed. A null result means
		// the read failed, and the method stops after a toast.
		files = LocalFile.GetMatchExtFiles("/sdcard/videorecord/", "mp4");
		if (files == null) {
			Toast.makeText(AcVideoDetail.this, "读取SD卡内容失败", Toast.LENGTH_SHORT).show();
			return;
		}

		MediaController mediaco = new MediaController(this);
		vvRecord = (VideoView) findViewById(R.id.vvRecord);
		vvRecord.setMediaController(mediaco);
		vvRecord.setVideoPath(files.get(index));
		vvRecord.requestFocus();
		vvRecord.start();
		// A synthetic ACTION_DOWN at the origin is passed straight to the VideoView's touch
		// handler, as if the user had tapped the video.
		vvRecord.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

		tvInfo = (TextView) findViewById(R.id.tvInfo);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new OnClick());

		rlInfo = (RelativeLayout) findViewById(R.id.rlInfo);
		rlRecord = (RelativeLayout) findViewById(R.id.rlRecord);

	}

	/**
	 * One shared handler serves both buttons and dispatches on view id. Back opens the list
	 * screen; delete asks for confirmation first.
	 */
	public class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btnBack:
				startActivity(new Intent(AcVideoDetail.this, AcMediaList.class).putExtra("isImage", false));
				finish();
				break;
			case R.id.btnDelete:
				deleteDialog();

				break;
			}
		}
	}

	/**
	 * Builds three lines for files[position]: name, last-modified time and parent folder. Calendar
	 * fields are not padded and MONTH is zero-based, so month index 2 prints as 3 and minute 7
	 * prints as 7, not 07.
	 */
	public void SetInfo(int position) {
		File file = new File(files.get(position));
		Date date = new Date(file.lastModified());
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		String time = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH) + " "
				+ cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);

		String path = file.getPath();
		System.out.println("得到文件的路徑~~~~~" + file.getPath());
		path.indexOf(Config.ReadyVideo);
		String strInfo = "";
		strInfo += getResources().getString(R.string.file_name) + "  " + file.getName() + "\n";
		strInfo += getResources().getString(R.string.file_time) + "  " + time + "\n";
		// The folder is everything before the last slash, so /sdcard/videorecord/a.mp4 gives
		// /sdcard/videorecord.
		strInfo += getResources().getString(R.string.file_fold) + "  " + path.substring(0, path.lastIndexOf("/"));
		tvInfo.setText(strInfo);
	}

	/**
	 * Returns true when no files are left, after showing a toast and hiding the delete button, the
	 * player area and the info area. The delete handler stops on true, because files.get would
	 * fail on an empty list.
	 */
	public boolean CheckEmpty() {
		boolean ret = false;

		if (files.size() == 0) {
			Toast.makeText(AcVideoDetail.this, R.string.none_files, Toast.LENGTH_SHORT).show();

			btnDelete.setVisibility(View.INVISIBLE);
			rlRecord.setVisibility(View.INVISIBLE);
			rlInfo.setVisibility(View.INVISIBLE);
			ret = true;
		}

		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key acts like btnBack. It returns true so the default back handling does not
		// also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(AcVideoDetail.this, AcMediaList.class).putExtra("isImage", false));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows a confirmation dialog; only the positive button deletes the file on disk and removes
	 * it from files.
	 */
	protected void deleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.delete_device));
		builder.setTitle(getResources().getString(R.string.Dia_title));

		builder.setPositiveButton(getResources().getString(R.string.Okao), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				File f = new File(files.get(index));
				// The boolean result of delete is not checked, so the list entry is removed
				// whatever the disk outcome.
				f.delete();
				files.remove(index);

				// Returns before any list access once the list is empty; CheckEmpty has already
				// hidden the UI.
				if (CheckEmpty())
					return;

				// After removal, index already names the following file; it wraps to the first
				// file when the deleted one was the last.
				if (index >= files.size())
					index = 0;

				// Plays the new current file and refreshes the info text, repeating for it the
				// steps InitView and onCreate take for the first file.
				vvRecord.setVideoPath(files.get(index));
				vvRecord.start();
				vvRecord.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

				SetInfo(index);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		builder.create().show(); // 让弹出框显示
	}

}
