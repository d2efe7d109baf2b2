/*
 * Keeps the license settings as string pairs loaded from licenseconfig.dat in the bundle
 * directory, serves them by key and writes them back on save. setValue changes only the in-memory
 * map and calls every registered listener with the key, so listeners see a change before anything
 * is written.
 */
package com.jalroria.mma.lm.flexnet.prefs;

import com.jalroria.mma.platform.PathUtil;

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
import java.util.Map.Entry;
import java.util.Set;

public class PreferenceStore {
	static final String fileName = "licenseconfig.dat";
	private Set listeners = new HashSet();

	/**
	 * Must be initialised before instance below, because the constructor reads it through load and
	 * static fields initialise in text order.
	 */
	static final String filePath = PathUtil.getBundlePath() + fileName;
	/**
	 * Null when the file could not be read; getString then returns an empty string, and setValue
	 * stores nothing but still notifies listeners.
	 */
	private Map values = null;

	private static PreferenceStore instance = new PreferenceStore();
	
	public static PreferenceStore getInstance() {
		return instance;
	}
	
	public PreferenceStore() {
		values = load(filePath);
	}
	
	public boolean save() {
		if (writeFile(filePath, values)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Never returns null: a missing map or a missing key yields an empty string.
	 */
	public String getString(String key) {
		if (values == null) {
			return "";
		} else {
			String value = (String) values.get(key);
			if (value == null) {
				value = "";
			}
			return value;
		}
	}
	
	public void setValue(String name, String value) {
		if (values != null) {
			values.put(name, value);
		}
		
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			LicenseChangeListener listener = (LicenseChangeListener) it.next();
			listener.onConfigChanged(name);
		}
		
	}
	
	public String getDefaultString(String host) {
		return "";
	}
	
	public void setDefault(String key, String value) {
		// Defaults are not stored; getDefaultString always returns an empty string.
	}

	public void setDefault(String key, boolean value) {
		
	}
	
	public void setDefault(String key, int value) {
		
	}
	
	public void addListener(LicenseChangeListener listener) {
		listeners.add(listener);
	}
	
	
	/**
	 * Each line is split on =, and only lines with exactly two parts are kept, trimmed. Example:
	 * host1 = srv gives host1 -> srv. a=b=c has three parts and is skipped, and a= is skipped
	 * because split drops the trailing empty part. Any IOException, including a missing file,
	 * returns null.
	 */
	private Map load(String filePath) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(filePath));
			String temp; 
			Map toReturn = new HashMap();
			while ((temp = reader.readLine()) != null) {
				String[] split = temp.split("=");
				if (split.length == 2) {
					toReturn.put(split[0].trim(), split[1].trim());
				}
			}
			reader.close();
			return toReturn;
		} catch (IOException e) {
			return null;
		}
	}
	
	
    /**
     * Replaces the file with one key=value line per entry, in map iteration order; any exception
     * makes it return false.
     */
    private boolean writeFile(String filePath, Map values) {
		try {
			BufferedWriter writer = new BufferedWriter(new PrintWriter(new FileWriter(filePath)));
			Set set = values.entrySet();
			Iterator it = set.iterator();		
			while (it.hasNext()) {
				Entry entry = (Entry) it.next();
				writer.write((String) entry.getKey() + "=" + (String) entry.getValue());
				writer.newLine();
			}
			writer.close();
			return true;
		} catch (Exception e) {
			return false;
		} 
    }
	
}
