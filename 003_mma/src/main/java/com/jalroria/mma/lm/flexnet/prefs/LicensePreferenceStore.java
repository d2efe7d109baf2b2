package com.jalroria.mma.lm.flexnet.prefs;

import com.jalroria.mma.platform.PluginPaths;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A provider of persistent preferences across application sessions, with
 * listener functionality so that changing agents can be notified.
 */
public class LicensePreferenceStore {

  private static final String LICENSE_CONFIG_FILE_NAME = "licenseconfig.dat";
  private Set listeners;

  /**
   * Must stay above INSTANCE: static fields initialize in order, and the constructor reads this
   * path.
   */
  private static final String CONFIG_FILE_PATH = PluginPaths.getPluginPath() + LICENSE_CONFIG_FILE_NAME;

  private Map properties;
  
  private static LicensePreferenceStore INSTANCE = new LicensePreferenceStore();

  public LicensePreferenceStore() {
    this.listeners = new HashSet();
    // properties is null when the file cannot be read. getValue then returns "" and setValue
    // stores nothing.
    properties = loadProperties(CONFIG_FILE_PATH);
  }

  public static LicensePreferenceStore getInstance() {
    return INSTANCE;
  }

  /**
   * The result is only whether the file write succeeded.
   */
  boolean saveToDisk() {

    // Write out the configuration data to a file
    boolean success = writeFile(CONFIG_FILE_PATH, properties);

    if (!success) {
      return false;
    }

    return true;
  }

  String getValue(String key) {

    // Protect against NPE if the config file is not readable
    if (properties == null) {
      return "";
    }

    String result = (String) properties.get(key);
    if (result == null) {
      result = "";
    }
    return result;
  }

  /**
   * Listeners are notified with the key even when properties is null and nothing was stored.
   */
  void setValue(String key, String value) {

    if (properties != null) {
      properties.put(key, value);
    }

    for (Iterator iter = listeners.iterator(); iter.hasNext();) {
      LicenseChangeListener l = (LicenseChangeListener) iter.next();
      l.onConfigChanged(key);
    }
  }

  /**
   * Returns "" for every key.
   */
  String getDefaultValue(String key) {
    return "";
  }

  void setDefaultValue(String key, String defaultValue) {
  }

  void setDefaultBoolean(String key, boolean defaultValue) {
  }

  void setDefaultInt(String key, int defaultValue) {
  }

  public void addListener(LicenseChangeListener l) {
    listeners.add(l);
  }

  // returns a map of key/value pairs read from the given file.
  private Map loadProperties(String filename) {
    BufferedReader in;
    try {
      in = new BufferedReader(new FileReader(filename));
      String line;
      Map result = new HashMap();

      while ((line = in.readLine()) != null) {
        String[] parts = line.split("=");
        if (parts.length == 2) {
          result.put(parts[0].trim(), parts[1].trim());
        }
      }

      in.close();
      return result;
    } catch (IOException e) {
      return null;
    }
  }

  // writes a map of key/value pairs to the given file in java properties style.
  private boolean writeFile(String filename, Map properties) {
    BufferedWriter out;

    try {
      out = new BufferedWriter(new PrintWriter(new FileWriter(filename)));
      for (Iterator iter = properties.entrySet().iterator(); iter.hasNext();) {
        Map.Entry entry = (Map.Entry) iter.next();

        // add to buffer
        out.write((String) entry.getKey() + "=" + (String) entry.getValue());
        out.newLine();
      }
      
      out.close();
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
