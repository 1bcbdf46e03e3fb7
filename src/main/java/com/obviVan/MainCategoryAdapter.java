/*
 * Feeds the main menu six fixed entries, each pairing an icon with a label; both are taken by
 * position from two parallel arrays.
 */
package com.obviVan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MainCategoryAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Context context;
	public MainCategoryAdapter (Context context)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	/**
	 * Icons, parallel to stringList: entry i of each array belongs to the same row, so both arrays
	 * must keep the same length and order. The video icon appears twice.
	 */
	private int imageList[] = new int[] {
			R.drawable.main_settings_icon,
			R.drawable.main_category_video,
			R.drawable.main_category_image,
			R.drawable.main_category_video,
			R.drawable.main_category_option,
			R.drawable.main_category_about
	};
	private int stringList[] = new int[] {
			R.string.device_set,
			R.string.mainsearch,
			R.string.mainSavedphotos,
			R.string.localVideo,
			R.string.Option,
			R.string.mainAbout
	};
	
	public int getCount()
	{
		// The item count follows imageList alone, so a shorter stringList would throw in getView.
		return imageList.length;
	}
	public Object getItem(int position)
	{
		return null;
	}
	
	public long getItemId(int position)
	{
		return 0;
	}
	public View getView(int position,View convertView,ViewGroup parent)
	{
		// A new row is inflated on every call; convertView is never reused.
		View row = inflater.inflate(R.layout.main_category_list_item, null);
		
		TextView tv = (TextView) row.findViewById(R.id.tv);
		tv.setText(stringList[position]);
		
		ImageView img = (ImageView) row.findViewById(R.id.img);
		img.setImageResource(imageList[position]);
		
		return row;
	}
}
