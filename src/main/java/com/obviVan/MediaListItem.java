/*
 * Describes one photo or video entry in a media list, with an optional bitmap and flags for
 * delete-mode display and selection.
 */
package com.obviVan;

import android.graphics.Bitmap;

public class MediaListItem {
	
    public Bitmap bmp = null;
    
	/** 
     * photo图片或者video缩略图的说明 
     */ 
	public String description;

	/** 
     * 地址 
     */ 
    public String fileName;
    
    /**
     * 是否显示删除按钮
     */
    public boolean isShowDelete = false;
    
    /**
     * 是否选中删除按钮
     */
    public boolean isSelected = false;
}
