/*
 * Names the subfolders of a published web site and creates them. copyResources makes the folders
 * under the output directory, then uses copyFiles to copy the top-level files of the template
 * folders into them. The path constants end in the platform separator, so a file name can be
 * appended directly. createUtf8Writer opens output files with a fixed UTF-8 encoding.
 */
package com.jalroria.mma.html;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Container for web output related informations.
 * 
 */
public class WebOutputFiles {

	public static final String		ICONS_DIR           = "icons";

	public static final String		JAVASCRIPTS_DIR     = "javascripts";
	
	public static final String		STYLESHEETS_DIR     = "stylesheets";

	public static final String		INDEXES_DIR         = "indexes";

	public static final String		CONTENT_DIR         = "content";

	public static final String		DIAGRAMS_DIR        = "diagrams";

	public static final String		HELP_DIR            = "help";

	public static final String		CONTENT_NAME        = "content";

	/**
	 * Each path form adds File.separator, so "diagrams" becomes "diagrams/" on Unix and a file
	 * name can be concatenated to it.
	 */
	public static final String		ICONS_PATH          = ICONS_DIR + File.separator;

	public static final String		JAVASCRIPTS_PATH    = JAVASCRIPTS_DIR + File.separator;
	
	public static final String		STYLESHEETS_PATH    = STYLESHEETS_DIR + File.separator;

	public static final String		DIAGRAMS_PATH       = DIAGRAMS_DIR + File.separator;
	
	
	

	/**
	 * Copies additional resources to the output directory.
	 * 
	 * @param outputDir
	 * @param resourceDir
	 * @return success
	 */
	public static boolean copyResources(String outputDir, String resourceDir) {
		File dir = new File(outputDir);

		// setup sub directories
		createSubdirectory(outputDir, CONTENT_DIR);
		createSubdirectory(outputDir, DIAGRAMS_DIR);
		createSubdirectory(outputDir, INDEXES_DIR + File.separator);
		File outDirHelp = createSubdirectory(outputDir, File.separator + HELP_DIR);
		File outDirIcons = createSubdirectory(outputDir, ICONS_DIR);
		File outDirJavascripts = createSubdirectory(outputDir, JAVASCRIPTS_DIR);
		File outDirStylesheets = createSubdirectory(outputDir, STYLESHEETS_DIR);

		// copy files to created sub directories (iterates only one level)
		String templateDirPath = resourceDir + File.separator;
		// Both the uml and the web icon folders go into one icons folder. A file in web with the
		// same name overwrites the copy from uml.
		copyFiles(new File(templateDirPath + ICONS_DIR + File.separator + "uml"), outDirIcons);
		copyFiles(new File(templateDirPath + ICONS_DIR + File.separator + "web"), outDirIcons);
		copyFiles(new File(templateDirPath + File.separator + STYLESHEETS_DIR), outDirStylesheets);
		copyFiles(new File(templateDirPath + File.separator + JAVASCRIPTS_DIR), outDirJavascripts);
		// Only the outcome of this last copy is returned to the caller.
		return copyFiles(new File(templateDirPath + File.separator + "html"), outDirHelp);
	}

	/**
	 * @param parentFolder
	 * @param folderName
	 * @return
	 */
	private static File createSubdirectory(String parentFolder, String folderName) {
		File dir = new File(parentFolder + File.separator + folderName);
		// mkdir creates only this last level and its result is ignored, so an existing folder is
		// fine. outputDir itself must already exist for the later copies to succeed.
		dir.mkdir();
		return dir;
	}

	/**
	 * Copies the files (not the subdirectories) of srcDir to desDir.
	 * 
	 * @param srcDir
	 * @param desDir
	 * @return
	 */
	protected static boolean copyFiles(File srcDir, File desDir) {
		File[] resources = srcDir.listFiles();
		if (!srcDir.exists() || !srcDir.isDirectory() || !srcDir.canRead()) {
			// A missing or unreadable source folder counts as success, so copyResources carries on
			// without error.
			return true;
		}

		FileOutputStream outStream = null;
		FileInputStream inStream = null;

		for (File resource : resources) {
			String resourceName = resource.getName();
			File srcResource = new File(srcDir, resourceName);
			if (srcResource.isDirectory()) {
				continue;
			}

			File desResource = new File(desDir, resourceName);
			try {
				outStream = new FileOutputStream(desResource);
				inStream = new FileInputStream(srcResource);
				byte[] buffer = new byte[4096];
				int bytes_read;
				while ((bytes_read = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, bytes_read);
				}
			} catch (Exception ex) {
				// The first file that fails stops the whole copy. Files copied before it stay in
				// place, and later files are not attempted. The finally block still closes both
				// streams.
				return false;
			} finally {
				if (inStream != null) {
					try {
						inStream.close();
						// Each stream is reset to null after closing, so a later iteration's
						// finally block does not close it a second time.
						inStream = null;
					} catch (IOException ex) {
					}
				}
				if (outStream != null) {
					try {
						outStream.close();
						outStream = null;
					} catch (IOException ex) {
					}
				}
			}
		}

		return true;
	}

	/**
	 * Returns a Writer using UTF-8 encoding, independent of the system
	 * default encoding.
	 * 
	 * @param fileName
	 * @return PrintWriter, or null if the file could not be created
	 */
	public static PrintWriter createUtf8Writer(String fileName) {

		PrintWriter pw = null;
		try {
			pw = new PrintWriter(fileName, "UTF-8");
		} catch (IOException e) {
			// The exception is only printed, never thrown. Callers receive null and must check for
			// it.
			RuntimeException ex = new RuntimeException("The file '" + fileName + "' could not be created");
			ex.printStackTrace();
		}
		return pw;
	}
}
