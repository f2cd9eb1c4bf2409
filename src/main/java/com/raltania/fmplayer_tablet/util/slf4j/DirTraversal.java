/*
 * Builds a File for a name inside a folder, creating any missing parent folders first; the file
 * itself is not created.
 */
package com.raltania.fmplayer_tablet.util.slf4j;

import java.io.File;

public class DirTraversal {

	/** The file fileName in dirPath, creating the folder when it is missing. */
	public static File getFilePath(String dirPath, String fileName) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, fileName);
	}
}
