package com.zalberio.midev.dp.tab;

import com.zalberio.midev.util.FileUtilities;

import java.io.File;

/**
 * Utilities for seamless tabs.
 *
 * SDK internal use only. Clients should use IDataSourceTable instead.
 *
 */
public final class SeamlessUtil {

	/**
	 * Get the actual file from a tab string and file directory.
	 * 
	 * @param dir the directory holding the file
	 * @param string the string holding the tab name, it may or may not includes extension name (.tab)
	 * @return a File object represents corresponding file
	 */
	public static File getFile(File dir, String string) {
		// The check ignores case, so "roads.TAB" is kept as is and "roads" becomes "roads.tab".
		if (!string.toLowerCase().endsWith(".tab")) {
			string = string + ".tab";
		}
		File file = new File(dir, string);
		file = FileUtilities.getActualFile(file);
		// If nothing is found under dir, the bare name is resolved on its own instead.
		if (file == null) {
			file = FileUtilities.getRequiredActualFile(new File(string));
		}
		return file;
	}
}
