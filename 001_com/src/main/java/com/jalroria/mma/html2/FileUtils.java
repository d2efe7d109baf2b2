/*
 * Copies the files from an icons folder into an output tree and opens UTF-8 text writers.
 * copyIcons makes the content and content/images folders, then sorts each regular file to the
 * output root or to content/images by its name suffix. openUtf8Writer reports failure by returning
 * null instead of throwing.
 */
package com.jalroria.mma.html2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class FileUtils {
	public static boolean copyIcons(String subRootDir, String rootDir) {
		File contentDir = new File(subRootDir + File.separator + "content");
		// mkdir creates only the last folder level and its result is ignored, so subRootDir must
		// already exist for these folders to appear.
		contentDir.mkdir();
		File contentImagesDir = new File(subRootDir + File.separator + "content" + File.separator + "images");
		contentImagesDir.mkdir();
		File srcDir = new File(rootDir + File.separator + "icons");
		File[] fileList = srcDir.listFiles();
		boolean success = true;
		// listFiles runs before this check and gives null for a missing folder; the loop is only
		// reached after the folder is confirmed, so a missing icons folder returns true with
		// nothing copied.
		if (srcDir.exists() && srcDir.isDirectory() && srcDir.canRead()) {
			FileOutputStream fos = null;
			FileInputStream fis = null;
			for (File file : fileList) {
				String baseName = file.getName();
				File thefile = new File(srcDir, baseName);
				if (!thefile.isDirectory()) {
					// stylesheets, scripts and pages go to the root, everything else to content/images
					File newFile = null;
					// The suffix test has no dot, so a name like "style.scss" or "abccss" also
					// goes to the root.
					if (baseName.endsWith("css")) {
						newFile = new File(subRootDir, baseName);
					} else if (baseName.endsWith("js")) {
						newFile = new File(subRootDir, baseName);
					} else if (baseName.endsWith("html")) {
						newFile = new File(subRootDir, baseName);
					} else {
						newFile = new File(contentImagesDir, baseName);
					}
					try {
						fos = new FileOutputStream(newFile);
						fis = new FileInputStream(thefile);
						byte buff[] = new byte[4096];
						int i;
						while ((i = fis.read(buff)) != -1) {
							fos.write(buff, 0, i);
						}
					} catch (Exception e) {
						success = false;
						// The first failed copy stops the loop; files copied before it stay in
						// place and the method returns false.
						break;
					} finally {
						if (fis != null) {
							try {
								fis.close();
								// Nulling after close keeps a later iteration's finally from
								// closing a stream a second time.
								fis = null;
							} catch (IOException e) {
							}
						}
						if (fos != null) {
							try {
								fos.close();
								fos = null;
							} catch (IOException e) {
							}
						}
					}
				}
			}
		}
		return success;
	}

	/**
	 * FileNotFoundException and UnsupportedEncodingException are both IOExceptions, so any failure
	 * prints a trace and gives null, which callers must check.
	 */
	public static PrintWriter openUtf8Writer(String fileName) {
		try {
			return new PrintWriter(fileName, "UTF-8");
		} catch (IOException e) {
			new RuntimeException("The file '" + fileName + "' could not be created").printStackTrace();
			return null;
		}
	}

}
