/*
 * Front end for feature licensing. It keeps a license source string, a vendor description with the
 * custom host id registered, and a list of entries for feature/version pairs whose first checkout
 * succeeded. Callers set the source, then check features out and in by name and version; each
 * lookup is a linear search over the list. The report methods open a fresh LicenseSource from the
 * stored string, with '&' turned into ',', and combine its feature list with the state of the held
 * entries.
 */
package com.jalroria.mma.lm.flexnet.license;

import com.macrovision.flexlm.Feature;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.LicenseSource;

import com.jalroria.mma.lm.flexnet.manager.LicenseEdition;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class LicenseManager {
	/**
	 * Left null if registering the host id fails, and new entries then receive null.
	 */
	private EvalVendorInfo vendorInfo = null;
	private String licenseSource = "";
	/**
	 * Holds LicenseEntry objects; an entry is added only after its first checkout succeeds.
	 */
	private List entries = new ArrayList();

	public LicenseManager() {
		try {
			this.vendorInfo = new EvalVendorInfo();
			this.vendorInfo.registerVendorHostId(new EvalHostId());
		} catch (FlexlmException e) {
			e.printStackTrace();

			this.vendorInfo = null;
		}
	}

	private LicenseEntry findEntry(String featureName, String featureVersion) {
		for (Iterator iter = this.entries.iterator(); iter.hasNext();) {
			LicenseEntry entry = (LicenseEntry) iter.next();

			if ((entry.getFeatureName().equals(featureName)) && (entry.getFeatureVersion().equals(featureVersion))) {
				return entry;
			}
		}

		return null;
	}

	public boolean isCheckedOut(String featureName, String featureVersion) {
		LicenseEntry entry = findEntry(featureName, featureVersion);

		if ((entry != null) && (entry.isCheckedOut())) {
			return true;
		}

		return false;
	}

	public String getStatusMessage(String featureName, String featureVersion) {
		LicenseEntry entry = findEntry(featureName, featureVersion);

		if (entry == null) {
			return "No checkout attempted";
		}

		if (entry.isCheckedOut()) {
			// With one license and 30 days, this gives "License OK (1licenses, 30 days
			// remaining)".
			return "License OK (" + entry.getCount() + "licenses, " + entry.getDaysRemaining() + " days remaining)";
		}
		return entry.getErrorMessage();
	}

	public int getAvailableCount(String featureName, String featureVersion) {
		LicenseEntry entry = findEntry(featureName, featureVersion);

		if (entry == null) {
			return 0;
		}
		if (entry.isCheckedOut()) {
			return entry.getDaysRemaining();
		}

		return 0;
	}

	public boolean setLicenseSource(String path) {
		// Returns true only when the stored value changes.
		if (this.licenseSource.equals(path)) {
			return false;
		}

		this.licenseSource = path;

		return true;
	}

	public String checkOut(String featureName, String featureVersion) {
		LicenseEntry entry = findEntry(featureName, featureVersion);

		// A failed first checkout leaves no entry, so getStatusMessage then reports "No checkout
		// attempted" instead of the error.
		if (entry == null) {
			entry = new LicenseEntry(featureName, featureVersion, this.vendorInfo);
			String result = entry.checkOut(this.licenseSource, 1);

			if (result == null) {
				this.entries.add(entry);
			}
			return result;
		}

		return entry.checkOut(this.licenseSource, 1);
	}

	public String checkIn(String featureName, String featureVersion) {
		LicenseEntry entry = findEntry(featureName, featureVersion);

		if (entry != null) {
			return entry.checkIn();
		}

		return null;
	}

	/**
	 * Swaps in an empty list first, so all entries are forgotten, including ones not checked out.
	 * Each checked-in entry notifies every listener once, with a null feature. That status is
	 * always "No checkout attempted", because the new list is empty.
	 */
	public void checkInAll(List listeners) {
		List oldEntries = this.entries;
		this.entries = new ArrayList();

		for (Iterator iter = oldEntries.iterator(); iter.hasNext();) {
			LicenseEntry entry = (LicenseEntry) iter.next();

			if (entry.isCheckedOut()) {
				entry.checkIn();
				for (Iterator iterListeners = listeners.iterator(); iterListeners.hasNext();) {
					LicenseListener listener = (LicenseListener) iterListeners.next();

					listener.onLicenseStatus(null, null, getStatusMessage(null, null));
				}
			}
		}
	}

	public String[] getFeatureList2() {
		if ((this.licenseSource == null) || ("".equals(this.licenseSource))) {
			// Thrown when the source is unset; library failures are wrapped through the
			// FlexlmException constructor.
			throw new LicenseException(LicenseErrorCode.NO_LICENSE_SOURCE);
		}
		try {
			LicenseSource lsource = LicenseSource.createLicenseSource(this.licenseSource.replace('&', ','), this.vendorInfo, null);

			return lsource.getFeatureList();
		} catch (FlexlmException exc) {
			throw new LicenseException(exc);
		}
	}

	public String[] getCheckedOutFeatures() {
		// A set, so a feature checked out under several versions appears once.
		Set<String> list = new HashSet();

		for (Iterator iter = this.entries.iterator(); iter.hasNext();) {
			LicenseEntry entry = (LicenseEntry) iter.next();

			if (entry.isCheckedOut()) {
				list.add(entry.getFeatureName());
			}
		}

		return (String[]) list.<String>toArray(new String[0]);
	}

	/**
	 * Builds multi-line text: one line per feature in the source, then one line per checked-out
	 * entry, or a note that none is held. If the library throws, its message replaces the feature
	 * lines, but the checkout lines still follow. For example, "[NAME 2.0]: Permanent license".
	 */
	public String getLicenseReport() {
		String report = "";
		if (!"".equals(this.licenseSource)) {
			try {
				LicenseSource lsource = LicenseSource.createLicenseSource(this.licenseSource.replace('&', ','), this.vendorInfo, null);
				for (String featureName : lsource.getFeatureList()) {
					if (!isValidTool(featureName)) {
						report = report + "[" + featureName + "]: Invalid host tool\n";
					} else {

						Feature[] data = lsource.getFeatureDetails(featureName);
						if (null != data) {
							for (Feature feature : data) {
								// Only increment lines are listed; other feature lines are
								// skipped.
								if (!feature.isAnIncrement()) {
									continue;
								}
								String exp = feature.getExpirationDate();
								if ("permanent".equals(exp)) {
									exp = "Permanent license";
								}
								report = report + "[" + featureName + " " + feature.getVersion() + "]: " + exp + "\n";
							}
						} else {
							report = report + "[" + featureName + "]: Invalid authentication or expíred\n";
						}

					}
				}
			} catch (FlexlmException exc) {
				report = exc.getMessage() + "\n";
			}
			boolean found = false;
			for (Iterator itr = this.entries.iterator(); itr.hasNext();) {
				LicenseEntry entry = (LicenseEntry) itr.next();
				if (entry.isCheckedOut()) {
					found = true;
					report = report + "\nCurrent checkout license: [" + entry.getFeatureName() + " " + entry.getLicensedVersion() + "] " + describeStatus(entry);
				}

			}

			if (!found) {
				report = report + "\nNo checked out license";
			}

			return report;
		}
		report = "License preferences missing";
		return report;
	}

	/**
	 * Accepts the legacy edition's feature name, or any name containing the current tool name in
	 * upper case.
	 */
	public static boolean isValidTool(String featureName) {
		if (featureName.equals(LicenseEdition.LEGACY.getFeatureName())) {
			return true;
		}
		return featureName.contains(ToolAccessRegistry.getToolName().toUpperCase());
	}

	public String getCheckedOutStatus() {
		// Reports only the first checked-out entry in list order.
		for (Iterator itr = this.entries.iterator(); itr.hasNext();) {
			LicenseEntry entry = (LicenseEntry) itr.next();
			if (entry.isCheckedOut()) {
				return "[" + entry.getFeatureName() + " " + entry.getLicensedVersion() + "] " + describeStatus(entry);
			}

		}

		return "No checked out license";
	}

	/**
	 * Maps special day counts: -1 means not checked out, -3650000 means permanent and -10 means
	 * expired; any other number is shown as days left.
	 */
	private String describeStatus(LicenseEntry entry) {
		if (entry == null) {
			return "";
		}
		int daysRemaining = entry.getDaysRemaining();
		if (daysRemaining == -1) {
			return "The license is not check out";
		}

		if (daysRemaining == -3650000) {
			return "Permanent license";
		}
		if (daysRemaining == -10) {
			return "The license has expired";
		}
		return "Days left: " + entry.getDaysRemaining();
	}

	/**
	 * Checks in every held entry with a different feature name, whatever its version; the entries
	 * stay in the list.
	 */
	public void checkInOthers(String featureName) {
		for (Iterator iter = this.entries.iterator(); iter.hasNext();) {
			LicenseEntry entry = (LicenseEntry) iter.next();
			if ((entry.isCheckedOut()) && (!entry.getFeatureName().equals(featureName))) {
				entry.checkIn();
			}
		}
	}

	public boolean isRemoteSource() {
		if (this.licenseSource == null) {
			return false;
		}
		// A source containing '@' is treated as remote.
		return this.licenseSource.contains("@");
	}
}
