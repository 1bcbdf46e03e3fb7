package com.RalroVio;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalFile {
	/**
	 * Paths of the files in dir whose names end with "." + ext, sorted by path; null when dir
	 * cannot be listed (missing or not a folder).
	 */
	public static List<String> GetMatchExtFiles(String dir, String ext) {
		File[] all = new File(dir).listFiles();
		if (all == null)
			return null;
		List<String> files = new ArrayList<String>();
		for (File f : all) {
			if (f.isFile() && f.getName().endsWith("." + ext))
				files.add(f.getPath());
		}
		String[] sorted = files.toArray(new String[files.size()]);
		Arrays.sort(sorted);
		return new ArrayList<String>(Arrays.asList(sorted));
	}
}
