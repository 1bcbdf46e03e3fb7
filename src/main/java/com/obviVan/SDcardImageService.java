package com.obviVan;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SDcardImageService {
	/**
	 * Paths of the .jpg and .png files in StreamData.ALBUM_PATH (empty when the folder is missing).
	 */
	public static List<String> getImagesFromSD() {
		List<String> images = new ArrayList<String>();
		File[] all = new File(StreamData.ALBUM_PATH).listFiles();
		if (all == null)
			return images;
		for (File f : all) {
			String name = f.getName().toLowerCase();
			if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".png")))
				images.add(f.getPath());
		}
		return images;
	}
}
