/*
 * Writes debug lines both to mmalog.txt in the user's home directory and to an in-memory string;
 * the first write opens the file, and after deactivate a later write reopens it.
 */
package com.jalroria.mma.ui.common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * A minimal implementation for the case that logging is wanted.
 * 
 */
public class DebugLog {
	static boolean isActivated = false;
	private static PrintWriter fileWriter = null;
	static String memoryWriter = null;
	
	public static void write(String line) {
			if (!isActivated) {
				activate();
			}
			fileWriter.println(line);
			memoryWriter += line + "\n";	
	}
	
	private static void activate() {
		File homeDir = new File(System.getProperty("user.home"));
		File mmaLogFile = new File(homeDir, "mmalog.txt");
		try {
			// FileWriter without an append flag truncates any existing file, so each activation
			// starts a fresh log.
			fileWriter = new PrintWriter(new FileWriter(mmaLogFile));	
		} catch (IOException e) {
			throw new RuntimeException("The file '"+mmaLogFile+"' could not be created.");
		}
		fileWriter.println("****Start of log****");
		isActivated = true;
		memoryWriter = "";
	}

	public static void deactivate() {
		fileWriter.close();
		isActivated = false;
	}
}
