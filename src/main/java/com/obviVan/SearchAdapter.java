/*
 * Adapts a copied array of recorded-file search results to list rows showing an icon, time range,
 * channel label and size. Rows reuse convertView and keep a ViewCache in the view tag, so
 * findViewById runs only once per child view. Alarm-type records get an alarm icon, and selected
 * records get grey text.
 */
package com.obviVan;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalroVio.FileInfoSearchRet;

public class SearchAdapter extends BaseAdapter{

	private FileInfoSearchRet[] recordVideoArray;
	private LayoutInflater inflater;
	
	/**
	 * Record types that getView treats as alarm recordings; every other type keeps the channel
	 * icon.
	 */
	private final int ALARMVOD = 2;
	private final int MOTIONVOD = 6;
	private final int IOALARMVOD = 7;
	
	public SearchAdapter(Activity c,FileInfoSearchRet[] recordVideo){
		// Only the array is cloned, so the result objects are shared with the caller; a null array
		// throws here.
		this.recordVideoArray = recordVideo.clone();
		inflater = LayoutInflater.from(c);
	}
	
	public int getCount() {
		return recordVideoArray.length;
	}

	public Object getItem(int position) {
		return recordVideoArray[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		View mView = convertView;
		ViewCache viewCache;
		
		if(mView==null)
		{
			mView = inflater.inflate(R.layout.search_item, null);
	        viewCache = new ViewCache(mView);
	        mView.setTag(viewCache);
		}else
			viewCache = (ViewCache) mView.getTag();
		
		ImageView img = viewCache.getImg();
        TextView range = viewCache.getRange();
        TextView count = viewCache.getCount();
        TextView size = viewCache.getSize();

        FileInfoSearchRet recordVideo = (FileInfoSearchRet)getItem(position);
		
		// The default icon is set first so that a recycled row that showed an alarm icon is reset.
		img.setImageResource(R.drawable.channel);
		if(recordVideo.getRecType()==ALARMVOD||recordVideo.getRecType()==MOTIONVOD||recordVideo.getRecType()==IOALARMVOD)
		{
			img.setImageResource(R.drawable.alarm_icon);
		}
		
		range.setText(recordVideo.getTime());
		// Channels are zero-based in the record and shown one-based with two digits below 10.
		// Channel 0 gives CH01, channel 8 gives CH09 and channel 9 gives CH10.
		int ChanelID = recordVideo.getChannel() + 1;
		if (ChanelID<10)
		{
			count.setText("CH0" + ChanelID);
		}else
		{
			count.setText("CH" + ChanelID);
		}
		size.setText(recordVideo.getFileMSize());
		
		// Both branches set all three colors, because a recycled row keeps the previous row's
		// colors.
		if(recordVideo.getSelected()==1)
		{
			int selectedColor = Color.rgb(89, 80, 80);
			range.setTextColor(selectedColor);
			count.setTextColor(selectedColor);
			size.setTextColor(selectedColor);
		}else
		{
			range.setTextColor(Color.WHITE);
			count.setTextColor(Color.WHITE);
			size.setTextColor(Color.WHITE);
		}
		
		return mView;
	}

	/**
	 * Caches the four child views of one row, looking each one up on its first request.
	 */
	class ViewCache {
		private View baseView;
		private ImageView img;
		private TextView range;
		private TextView count;
		private TextView size;
 
		ViewCache(View baseView) {
			this.baseView = baseView;
		}
 
		public ImageView getImg() {
			if (img == null) {
				img = (ImageView) baseView.findViewById(R.id.imgClock);
			}
			return img;
		}
		
		public TextView getRange() {
			if (range == null) {
				range = (TextView) baseView.findViewById(R.id.tvRange);
			}
			return range;
		}
		
		public TextView getCount() {
			if (count == null) {
				count = (TextView) baseView.findViewById(R.id.tvCount);
			}
			return count;
		}
		
		public TextView getSize() {
			if (size == null) {
				size = (TextView) baseView.findViewById(R.id.tvSize);
			}
			return size;
		}
	}
}
