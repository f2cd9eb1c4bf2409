/*
 * Compresses one file into a zip with a single entry, copying through an 8 KB buffer. If anything
 * fails before the zip is complete, the target zip is removed.
 */
package com.raltania.fmplayer_tablet.util.slf4j;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	/** Writes the file srcFilePath into a new zip file zipFilePath, as one entry under its own name. */
	public static void zip(String srcFilePath, String zipFilePath) throws Exception {
		File src = new File(srcFilePath);
		File zip = new File(zipFilePath);
		// Both streams close on every path, and closing the ZipOutputStream writes the central
		// directory that makes the zip readable.
		try (InputStream in = new FileInputStream(src);
			 ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry(src.getName()));
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at end of file and never 0 with a non-empty buffer, so the > 0 test
			// ends the loop only at the end.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.closeEntry();
		} catch (Exception e) {
			// no half-written zip is left for the upload job to send
			zip.delete();
			// The catch runs after try-with-resources has closed both streams, so the file can be
			// deleted; rethrowing still hands the original exception to the caller.
			throw e;
		}
	}
}
