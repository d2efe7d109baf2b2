package com.jalroria.mma.lm.flexnet.prefs;

/**
 * A listener that should be notified of changes in the license
 * configuration.
 */
public interface LicenseChangeListener {

  /**
   * Called if a value in the store has changed.
   * 
   * @param key
   */
  void onConfigChanged(String key);
}
