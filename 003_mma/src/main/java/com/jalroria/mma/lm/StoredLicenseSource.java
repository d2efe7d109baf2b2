/*
 * Keeps one license key in a file. store writes the key to the main license path and, if that
 * throws, to a file of the same name under the plugin's state location. readLicenses reads the
 * first line of the main file, or of the fallback when that yields nothing, and so returns zero or
 * one key. The source reports itself as persistent.
 */
package com.jalroria.mma.lm;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

final class StoredLicenseSource extends LicenseSource2 {

  StoredLicenseSource(final String location) {

    super(location);
  }

  @Override
  public boolean isPersistent() {

    return true;
  }

  @Override
  public StoreResult store(final String value) {

    try {

      PrintWriter writer = new PrintWriter(new FileWriter(licensePath));
      writer.write(value);
      writer.close();

      return StoreResult.STORED_IN_MAIN;

    } catch (Exception e) {
      // Any exception from the main write leads here, not only an IOException; from the fallback,
      // only IllegalStateException and IOException become STORE_FAILED, and other exceptions
      // propagate.
      try {

        PrintWriter writer = new PrintWriter(new FileWriter(fallbackPath()));
        writer.write(value);
        writer.close();

        return StoreResult.STORED_IN_FALLBACK;

      } catch (IllegalStateException e1) {
        return StoreResult.STORE_FAILED;
      } catch (IOException e1) {
        return StoreResult.STORE_FAILED;
      }
    }
  }

  @Override
  protected List readLicenses() {

    List result = new ArrayList(1);

    String key = readFirstLine(licensePath);

    // A null covers a missing or unreadable main file and also an empty one, because readLine
    // returns null at end of file; in either case the fallback is tried.
    if (key == null) {

      // Try to read the key from the fall back location.
      key = readFirstLine(fallbackPath());
    }

    if (key != null) {
      result.add(new LicenseKey(key));
    }

    return result;
  }

  private static String fallbackPath() {

    return MetaModelAgentPlugin.getDefault().getStateLocation().toOSString() + "/"
        + LICENSE_FILE_NAME;
  }

  /**
   * @param fileName the file to read
   * @return null if no success.
   */
  private static String readFirstLine(final String fileName) {

    String result = null;

    try {

      BufferedReader reader = new BufferedReader(new FileReader(fileName));
      result = reader.readLine();
      reader.close();

    } catch (IOException e) {
    }

    return result;
  }
}
