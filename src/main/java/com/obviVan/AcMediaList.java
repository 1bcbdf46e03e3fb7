/*
 * Lists local media files as rows showing a thumbnail, the file name and the last-modified time.
 * onResume rebuilds the shared items list from disk, and MediaAdapter draws that list. The Edit
 * toggle and the per-row delete buttons change the same list in place, then refresh through the
 * adapter. The adapter's notifyDataSetChanged also keeps the empty label in step with the list.
 */
package com.obviVan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.RalroVio.LocalFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The saved snapshots (extra "isImage" true) or the local recordings under /sdcard/videorecord/.
 * A tap opens AcSavedPhotos, or AcVideoDetail at that index (same order as it reads the folder);
 * Edit shows a delete button on each row that removes the file.
 */
public class AcMediaList extends Activity {
	/**
	 * The adapter, the edit toggle and the delete buttons all work on this one list; onResume
	 * clears it and fills it again.
	 */
	private List<MediaListItem> items = new ArrayList<MediaListItem>();
	private MediaAdapter adapter = new MediaAdapter();
	private boolean isImage, isEdit;
	private Button btnEdit;
	private TextView tvEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_media_list);
		// When the extra is missing, the default false shows the video list.
		isImage = getIntent().getBooleanExtra("isImage", false);
		((TextView) findViewById(R.id.tvTitle)).setText(isImage ? R.string.mainSavedphotos : R.string.localVideo);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (isImage) {
					startActivity(new Intent(AcMediaList.this, AcSavedPhotos.class));
				} else {
					// AcVideoDetail's Back starts a new video list, so this one closes
					startActivity(new Intent(AcMediaList.this, AcVideoDetail.class).putExtra("index", position));
					finish();
				}
			}
		});
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isEdit = !isEdit;
				btnEdit.setText(isEdit ? R.string.finish : R.string.edit);
				// Each row keeps its own flag, and getView reads it to show or hide that row's
				// delete button.
				for (MediaListItem item : items)
					item.isShowDelete = isEdit;
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** Reads the folder again each time, since AcSavedPhotos may have deleted pictures. */
	@Override
	protected void onResume() {
		super.onResume();
		// GetMatchExtFiles returns null for a missing folder, which leaves the list empty so the
		// empty label shows.
		List<String> files = isImage ? SDcardImageService.getImagesFromSD() : LocalFile.GetMatchExtFiles("/sdcard/videorecord/", "mp4");
		items.clear();
		if (files != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (String name : files) {
				MediaListItem item = new MediaListItem();
				item.fileName = name;
				item.description = format.format(new Date(new File(name).lastModified()));
				// Rows read in while editing keep their delete buttons.
				item.isShowDelete = isEdit;
				if (isImage) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Each side is decoded at a quarter of its size, so a 1280x720 picture becomes
					// a 320x180 thumbnail with a sixteenth of the pixels.
					opts.inSampleSize = 4;
					item.bmp = BitmapFactory.decodeFile(name, opts);
				}
				items.add(item);
			}
		}
		adapter.notifyDataSetChanged();
	}

	class MediaAdapter extends BaseAdapter {
		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			tvEmpty.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, since convertView is never reused.
			View view = LayoutInflater.from(AcMediaList.this).inflate(R.layout.media_list_item, null);
			final MediaListItem item = items.get(position);
			((ImageView) view.findViewById(R.id.ivThumb)).setImageBitmap(item.bmp);
			((TextView) view.findViewById(R.id.tvName)).setText(new File(item.fileName).getName());
			((TextView) view.findViewById(R.id.tvInfo)).setText(item.description);
			Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
			btnDelete.setVisibility(item.isShowDelete ? View.VISIBLE : View.GONE);
			btnDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The row leaves the list even when the file cannot be deleted. Later rows
					// move up one place but keep the sorted order of the folder.
					new File(item.fileName).delete();
					items.remove(item);
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}
}
