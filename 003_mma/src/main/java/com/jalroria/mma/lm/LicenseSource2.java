package com.jalroria.mma.lm;

import com.jalroria.mma.platform.PluginPaths;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Source of license keys: either a single stored license key or a file
 * with a list of license keys.
 */
abstract class LicenseSource2 {

	private static final String LICENSES_FILE_NAME =
		"licenses.dat";

	static final String LICENSE_FILE_NAME = "license.dat";

	private static final String licensesPath = PluginPaths.getPluginPath()
	+ "/" + LICENSES_FILE_NAME;

	static final String licensePath = PluginPaths.getPluginPath() + "/"
	+ LICENSE_FILE_NAME;

	private static final int MAX_LICENSES = 100;

	private static LicenseSource2 instance = null;
	/** Path of the file this source reads its license keys from. */
	protected final String location;

	/**
	 * Indicates whether this source holds a single license key that can be
	 * stored.
	 *
	 * @return true if a new license key can be stored in this source.
	 */
	public abstract boolean isPersistent();

	/** Stores a license key in this source.
	 *
	 * @param value
	 * 	the license key in plain text
	 * @return the outcome of storing the key
	 */
	public abstract StoreResult store(String value);

	LicenseSource2(String location) {

		this.location = location;
	}

	public static LicenseSource2 getInstance() {

		if (instance == null) {
			if ((new File(licensesPath)).exists()) {
				instance = new FileLicenseSource(licensesPath, MAX_LICENSES);
			} else {
				instance = new StoredLicenseSource(licensePath);
			}
		}

		return instance;
	}

	/** Where the implementation can read and store values.
	 *
	 * @return the location.
	 */
	public final String getLocation() {
		return location;
	}

	final LicenseKey findValid() {

		List list = readLicenses();
		LicenseKey bestKey = null;
		KeyStatus bestStatus = null;
		for (Iterator i = list.iterator(); i.hasNext();) {

			LicenseKey key = (LicenseKey) i.next();
			KeyStatus keyStatus = key.validate();
			if (bestKey == null || bestStatus.compareTo(keyStatus) < 0) {
				bestStatus = keyStatus;
				bestKey = key;
			}
		}

		return bestKey;

	}

	// reads the license keys held by this source
	protected abstract List readLicenses();
}
