package com.jalroria.mma.ui.common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Produces log messages to a file in the user's home directory.
 *
 */
public class DebugLog {

  /**
   * The file opens lazily on the first log call. deactivate clears this flag, so the next log
   * reopens it.
   */
  static boolean active = false;

  private static PrintWriter writer = null;

  static String logContent = null;

  /**
   * Writes a line to the log file and appends it to the collected log content.
   *
   * @param string the line to log
   */
  public static void log(String string) {
    if (!active) {
      activate();
    }
    writer.println(string);
    logContent += string + "\n";
  }

  private static void activate() {
    File userDir = new File(System.getProperty("user.home"));
    File logFile = new File(userDir, "mmalog.txt");
    try {
      // FileWriter without append truncates mmalog.txt, so each activation starts a fresh log.
      writer = new PrintWriter(new FileWriter(logFile));
    } catch (IOException e) {
      throw new RuntimeException("The file '" + logFile + "' could not be created.");
    }
    writer.println("****Start of log****");
    active = true;
    logContent = "";
  }

  /**
   * Deactivate logging.
   */
  public static void deactivate() {
    // Requires an earlier activation, otherwise writer is null and this throws
    // NullPointerException.
    writer.close();
    active = false;
  }

}
