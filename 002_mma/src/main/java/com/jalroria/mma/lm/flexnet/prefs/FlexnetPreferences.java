package com.jalroria.mma.lm.flexnet.prefs;

/**
 * Utility class for the Flexnet preferences. Provides constants for the used preference keys
 * and a method to build up the server list.
 * 
 */
public final class FlexnetPreferences {
  /**
   * ORDER_KEY is read only by isOrderEnabled; isFlexnetKey below does not match it.
   */
  static final String ORDER_KEY = "com.jalroria.mma.flexnet.order";
  static final String LOCAL_KEY = "com.jalroria.mma.flexnet.local";
  static final String FILE_KEY = "com.jalroria.mma.flexnet.file";
  static final String HOST1_KEY = "com.jalroria.mma.flexnet.host1";
  static final String PORT1_KEY = "com.jalroria.mma.flexnet.port1";
  static final String HOST2_KEY = "com.jalroria.mma.flexnet.host2";
  static final String PORT2_KEY = "com.jalroria.mma.flexnet.port2";
  static final String HOST3_KEY = "com.jalroria.mma.flexnet.host3";
  static final String PORT3_KEY = "com.jalroria.mma.flexnet.port3";
  
  static final boolean FLAG_OFF = false;
  static final boolean FLAG_ON = true;
  
  private FlexnetPreferences() {
    // do nothing here
  }
  
  /**
   * Returns true if the given key is one of the Flexnet keys from this class.
   * 
   * @param key Preferences key
   * 
   * @return True if the key is used in this preferences class.
   */
  public static boolean isFlexnetKey(String key) {
    // A null key throws NullPointerException. ORDER_KEY is not in this list, so it returns false.
    if(key.equals(LOCAL_KEY) || key.equals(FILE_KEY) ||
       key.equals(HOST1_KEY) || key.equals(PORT1_KEY) ||
       key.equals(HOST2_KEY) || key.equals(PORT2_KEY) || 
       key.equals(HOST3_KEY) || key.equals(PORT3_KEY)) {
      return true;
    }
    return false;
  }
  
  /**
   * Returns true if local mode is enabled in preferences.
   * 
   * @return True if local mode is enabled.
   */
  static boolean isLocalMode() {
    LicensePreferenceStore prefs = LicensePreferenceStore.getInstance();
    String valueStr = prefs.getValue(LOCAL_KEY);
    // Only a value equal to "true", ignoring case, counts as enabled. A missing key counts as off.
    if(valueStr != null && Boolean.parseBoolean(valueStr)) {
      // local mode enabled
      return true;
    }
    return false;
  }
  
  /**
   * Returns true if the manual order of the server list is enabled.
   * 
   * @return True if ordered server list is enabled.
   */
  public static boolean isOrderEnabled() {
    LicensePreferenceStore prefs = LicensePreferenceStore.getInstance();
    String valueStr = prefs.getValue(ORDER_KEY);
    if(valueStr != null && Boolean.parseBoolean(valueStr)) {
      // order enabled
      return true;
    }
    return false;
  }
  
  /**
   * Returns the Flexnet server list from the preferences.
   * 
   * @return Server list string or local filename
   */
  public static String buildServerList() {
    LicensePreferenceStore prefs = LicensePreferenceStore.getInstance();
    
    // In local mode the file value is returned as stored, and the host and port keys are ignored.
    if(isLocalMode()) {
      // local mode enabled
      return prefs.getValue(FILE_KEY);
    } else {
      // server list mode enabled
      String serverList = "";
      
      // server 1
      String hostname = prefs.getValue(HOST1_KEY);
      if(hostname != null && hostname.length() > 0) {
        // we have a host name at least
        String port = prefs.getValue(PORT1_KEY);
        // Each entry has the form port@host. For example, port1 "27000" and host1 "srv1" give
        // "27000@srv1".
        serverList += port + "@" + hostname;
      }
      
      // server 2
      hostname = prefs.getValue(HOST2_KEY);
      if(hostname != null && hostname.length() > 0) {
        // we have a host name at least
        String port = prefs.getValue(PORT2_KEY);
        // "&" goes only between entries, so a blank host leaves no empty slot. For example, host1
        // blank and host2 "b" with port2 "2" give "2@b".
        String appender = serverList.equals("") ? "" : "&";
        serverList += appender + port + "@" + hostname;
      }
      
      // server 3
      hostname = prefs.getValue(HOST3_KEY);
      if(hostname != null && hostname.length() > 0) {
        // we have a host name at least
        String port = prefs.getValue(PORT3_KEY);
        String appender = serverList.equals("") ? "" : "&";
        serverList += appender + port + "@" + hostname;
      }
      
      // Empty string when none of the three hosts is set.
      return serverList;
    }
  }
}
