package com.jalroria.mma.lm.flexnet.manager;

import com.jalroria.mma.lm.flexnet.license.LicenseException;
import com.jalroria.mma.lm.flexnet.license.LicenseListener;
import com.jalroria.mma.lm.flexnet.prefs.LicenseChangeListener;
import com.jalroria.mma.lm.flexnet.prefs.LicensePreferenceStore;
import com.jalroria.mma.lm.flexnet.prefs.LicenseSettings;
import com.jalroria.mma.ui.common.CommonUi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Process-wide facade over the license client. The static methods all delegate to one eagerly
 * created instance, which also follows changes in the preference store.
 */
public final class LicenseManager implements LicenseChangeListener {

	private static final LicenseManager instance = new LicenseManager();

	static String homeUrl = "http://www.vendor.example/en/";

	private com.jalroria.mma.lm.flexnet.license.LicenseManager client;
	private List listeners;
	/**
	 * Set only by a fresh successful check-out; it stays false until one happens.
	 */
	private boolean evaluationMode = false;

	/**
	 * The source is set from the saved settings before registering, so the client starts with the
	 * current configuration. Later edits arrive through onConfigChanged.
	 */
	private LicenseManager() {
		client = new com.jalroria.mma.lm.flexnet.license.LicenseManager();
		listeners = new ArrayList();
		client.setLicenseSource(LicenseSettings.getLicenseSource());
		LicensePreferenceStore.getInstance().addListener(LicenseManager.this);
	}

	/**
	 * A feature counts as licensed if it is checked out itself, or, for a valid tool feature, if
	 * an edition comparing above it (compareTo == 1) is checked out for the same version.
	 */
	private boolean hasLicense(String feature, String version) {
		if (client.isCheckedOut(feature, version)) {
			return true;
		}

		if (com.jalroria.mma.lm.flexnet.license.LicenseManager.isValidTool(feature)) {
			for (LicenseEdition edition : LicenseEdition.getAll()) {
				if (edition.compareTo(LicenseEdition.fromFeature(feature)) == 1) {
					if (client.isCheckedOut(edition.getFeatureName(), version)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Returns null when the license is already held or the check-out succeeds, otherwise the
	 * client's message. Only a fresh check-out calls checkInOthers and sets evaluation mode from
	 * the feature's edition. An already-held license leaves the flag as it was.
	 */
	private String checkOut(String feature, String version, boolean showError) {
		if (hasLicense(feature, version)) {
			return null;
		}

		String message = client.checkOut(feature, version);

		if (message != null) {
			if (showError) {
				CommonUi.showError("License check failed","Tried to check out a license for feature: '" + feature+ "' and version: " + version + ".\n\n"
								+ "Error message: " + message+ "\n\n"					
								+ "Check your license configuration in "+ "the MetaModelAgent/License Management preference page.");
			}
		} else {

			client.checkInOthers(feature);
			if (LicenseEdition.EVALUATION.equals(LicenseEdition.fromFeature(feature))) {
				this.evaluationMode = true;
			} else {
				this.evaluationMode = false;
			}
		}

		return message;
	}

	private String getCheckOutError(String feature, String version) {
		return client.getStatusMessage(feature, version);
	}

	private void addListener(LicenseListener l) {
		listeners.add(l);
	}

	/**
	 * Try to check out the license specified by the feature name and version.
	 * 
	 * @param feature the feature name
	 * @param version the version
	 * @param showDialogOnError show an error dialog if the check-out is
	 *        unsuccessful
	 * 
	 * @return null if this plugin has the requested license available, or an
	 *         error message if it does not, or if any other error occurs
	 */
	public static String checkOutLicense(String feature, String version, boolean showDialogOnError) {		
		return instance.checkOut(feature, version, showDialogOnError);
	}

	/**
	 * @param feature
	 * @param version
	 * @return the number of check-outs available for the given feature-version
	 *         pair
	 */
	public static int getFeatureCount(String feature, String version) {
		return instance.client.getAvailableCount(feature, version);
	}

	/**
	 * @return the status message for the given feature and version
	 */
	public static String getError(String feature, String version) {
		return instance.getCheckOutError(feature, version);
	}

	/**
	 * Register the LicenseListener as a callback for the license checkout.
	 */
	public static void registerListener(LicenseListener l) {
		instance.addListener(l);
	}

	private String[] getFeatures() {
		return client.getFeatureList2();
	}

	/**
	 * @return the set of valid feature names under the current license
	 *         configuration
	 */
	public static Set getValidFeatures(String prefix) {
		Set features = new HashSet();
		for (String feat : instance.getFeatures()) {
			if (com.jalroria.mma.lm.flexnet.license.LicenseManager.isValidTool(feat)) {
				features.add(feat);
			}
		}

		return features;
	}

	/**
	 * @param version
	 * @return true if any available feature belongs to the given edition
	 */
	public static boolean hasFeatureOf(LicenseEdition version) {
		try {
			for (String feat : instance.getFeatures()) {
				if (feat.startsWith(version.getFeatureName())) {
					return true;
				}
			}
		} catch (LicenseException e) {
			return false;
		}

		return false;
	}

	public static String getStatusReport() {
		return instance.buildStatusReport();
	}

	private String buildStatusReport() {
		return client.getLicenseReport();
	}

	@Override
	public void onConfigChanged(String key) {
		// Only flexnet keys matter here. Listeners are given to checkInAll only when
		// setLicenseSource returns true.
		if (LicenseSettings.isFlexnetKey(key)) {
			// check the license again

			if (client.setLicenseSource(LicenseSettings.getLicenseSource())) {
				client.checkInAll(listeners);
			}
		}
	}

	/**
	 * @return the set of checked-out available license editions
	 */
	public static Set getEditions() {
		Set result = new HashSet();
		for (String feature : instance.client.getCheckedOutFeatures()) {
			// Features that map to no edition (null) are left out of the result.
			LicenseEdition edition = LicenseEdition.fromFeature(feature);
			if (edition != null) {
				result.add(edition);
			}
		}

		return result;
	}

	public static String getLicenseStatus() {
		return instance.readLicenseStatus();		
	}

	private String readLicenseStatus() {
		return client.getCheckedOutStatus();
	}

	public static boolean isLicenseValid() {		
		return (instance.client.isRemoteSource());
	}

	/**
	 * @return true if the current license is just for evaluation.
	 */
	public static boolean isEvaluation() {
		return (instance.evaluationMode);
	}

	/**
	 * @return the lowest edition that we're licensed to run.
	 */
	public static LicenseEdition getLowestEdition() {
		LicenseEdition minimum = null;

		for (LicenseEdition current : (Set<LicenseEdition>) getEditions()) {
			// The first edition seeds the minimum. A compare result above 0 means the minimum so
			// far ranks above current.
			if (minimum == null) {
				minimum = current;
			}
			if (LicenseEdition.compare(minimum, current) > 0) {
				minimum = current;
			}
		}
		return minimum;
	}
}
