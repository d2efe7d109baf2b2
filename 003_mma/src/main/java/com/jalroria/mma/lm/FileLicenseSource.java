package com.jalroria.mma.lm;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads license keys from a text file that contains one license key per line.
 */
final class FileLicenseSource extends LicenseSource2 {

	private final int maxLicenses;

	FileLicenseSource(final String location, final int maxLicenses) {

		super(location);
		this.maxLicenses = maxLicenses;
	}

	@Override
	public boolean isPersistent() {

		return false;
	}

	@Override
	public StoreResult store(final String value) {

		return StoreResult.MULTISTORE;
	}

	@Override
	protected List readLicenses() {

		List bag = new ArrayList(maxLicenses);

		try {

			// There is a file containing license keys.
			BufferedReader reader = new BufferedReader(new FileReader(
				location));
			String serial = "";
			while (bag.size() < maxLicenses && serial != null) {
				if (!"".equals(serial)) {
					bag.add(new LicenseKey(
						serial));
				}

				serial = reader.readLine();
			}
			reader.close();

		} catch (IOException e) {
		}

		return bag;
	}
}
