/*
 * Wraps one FlexnetLicenseManager core behind static methods that check out licenses, report
 * status and list licensed editions. The private constructor runs once when the class loads. It
 * points the core at the license file or server list built from the preferences, and registers
 * with the PreferenceStore so that later edits to license-location keys reset the source. checkOut
 * first asks hasLicense, which also accepts an edition that compares above the requested one, and
 * only calls the core when neither is held. A successful check-out checks in other features and
 * records whether the edition is the evaluation one.
 */
package com.jalroria.mma.lm.flexnet.feature;

import com.jalroria.mma.lm.flexnet.impl.FlexnetException;
import com.jalroria.mma.lm.flexnet.manager.LicenseEdition;
import com.jalroria.mma.lm.flexnet.impl.FlexnetLicenseManager;
import com.jalroria.mma.lm.flexnet.impl.FlexnetListener;
import com.jalroria.mma.lm.flexnet.prefs.LicenseChangeListener;
import com.jalroria.mma.lm.flexnet.prefs.PreferenceKeys;
import com.jalroria.mma.lm.flexnet.prefs.PreferenceStore;
import com.jalroria.mma.ui.common.DialogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * LicenseManager singleton, the entry point of Flexnet client side licensing.  
 *
 */
public final class LicenseManager implements LicenseChangeListener {

	/**
	 * Created eagerly, so the core and the preference listener exist before any static method
	 * runs; every static method delegates to this instance.
	 */
	private static final LicenseManager instance = new LicenseManager();
	
    static String DOMAIN = "http://www.examplesoft.example/en/";
	
	private FlexnetLicenseManager core;
	/**
	 * Set only by a successful check-out in checkOutInternal: true when the checked-out feature
	 * maps to the evaluation edition, false for any other; unchanged when a license is already
	 * held or check-out fails.
	 */
	private boolean evaluation = false;
	/**
	 * FlexnetListener objects added through addListener; this class only ever adds to the list,
	 * and duplicates are kept. The whole list is passed to the core's checkInAll when the license
	 * source changes.
	 */
	private List listeners;
	
	private LicenseManager() {
		core = new FlexnetLicenseManager();
		listeners = new ArrayList();
		// The source is either the license file path (node-locked mode) or a server list such as
		// 27000@a&27001@c, as built by buildServerList.
		core.setLicenseSource(PreferenceKeys.buildServerList());
		// Registering here routes every PreferenceStore.setValue call to onConfigChanged.
		PreferenceStore.getInstance().addListener(this);
	}

	/**
	 * True if the core holds the exact feature and version. For features the core accepts as valid
	 * tools, it is also true if any edition whose compareTo against the feature's edition returns
	 * 1 is held for the same version.
	 */
	private boolean hasLicense(String feature, String version) {
		if (core.isLicensed(feature, version)) {
			return true;
		} else if (FlexnetLicenseManager.isValidTool(feature)) {
			for (LicenseEdition supersede : LicenseEdition.getAll()) {
				if (supersede.compareTo(LicenseEdition.fromFeature(feature)) == 1) {
					if (core.isLicensed(supersede.getFeatureName(), version)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns null when a license is already held or check-out succeeds; otherwise returns the
	 * core's error text, which is also shown in an error dialog when showMessage is true.
	 */
	private String checkOutInternal(String feature, String version, boolean showMessage) {
		String error = null;
		if (!hasLicense(feature, version)) {
			error = core.checkOut(feature, version);
			if (error != null) {
				if (showMessage) {
					DialogUtils.showError("License check failed", "Tried to check out a license for feature: '" + feature + "' and version: " + version + ".\n\n" +
							"Error message: " + error + "\n\n" +
							"Check your license configuration in the MetaModelAgent/License Management preference page."); //$NON-NLS-1$
				}
			} else {
				// Right after this feature succeeds, other features are handed back to the core
				// for check-in.
				core.checkInOthers(feature);
				// Evaluation mode follows the latest successful check-out; if fromFeature returns
				// null, equals yields false and evaluation is cleared.
				if(LicenseEdition.EVALUATION.equals(LicenseEdition.fromFeature(feature))) {
					evaluation = true;
				} else {
					evaluation  = false;
				}
					
			}			
		}	
		return error;
	}
	
	private String findError(String feature, String version) {
		return core.getStatusMessage(feature, version);
	}

	private void registerListener(FlexnetListener listener) {
		listeners.add(listener);
	}

	/**
	 * Check out a license for the given feature and version.
	 * @param feature the feature to check out
	 * @param version the version of the feature
	 * @param showMessage If true, a dialog will be shown if the check out fails.
	 * @return null if a license is available, otherwise the error message
	 */
	public static String checkOut(String feature, String version, boolean showMessage) {
		return instance.checkOutInternal(feature, version, showMessage);
	}
	
	/**
	 * Returns the core's days-remaining count for the feature and version.
	 */
	public static int getStatus(String feature, String version) {
		return instance.core.getDaysRemaining(feature, version);
	}

	public static String getError(String feature, String version) {
		return instance.findError(feature, version);
	}
	
	public static void addListener(FlexnetListener listener) {
		instance.registerListener(listener);
	}
	
	private String[] getFeatures() {
		return core.getFeatures();
	}

	/**
	 * Builds a new HashSet of the feature name strings the core reports that pass isValidTool.
	 */
	public static Set getValidFeatures(String version) {
		Set set = new HashSet();
		for (String feature : instance.getFeatures()) {
			if (FlexnetLicenseManager.isValidTool(feature)) {
				set.add(feature);
			}
		}
		return set;
	}
	
	/**
	 * Uses a prefix match, so any reported name that starts with the edition's feature name
	 * counts. A FlexnetException from the core yields false.
	 */
	public static boolean hasFeature(LicenseEdition feature) {
		try {			
			for (String toCheck : instance.getFeatures()) {
				if ( toCheck.startsWith(feature.getFeatureName()) ) {
					return true;
				}
			}
		} catch (FlexnetException fe) {
			return false;
		}
		return false;
	}
	
	public static String getServers() {
		return instance.getServersInternal();
	}
	
	private String getServersInternal() {
		return core.getDetailedStatus();
	}

	/**
	 * Reacts only to license-location keys, not the order flag. When setLicenseSource accepts the
	 * rebuilt string (returns true), all licenses are checked in and the listener list is passed
	 * along.
	 */
	@Override
	public void onConfigChanged(String alias) {
		if (PreferenceKeys.isKnownKey(alias)) {
			if (core.setLicenseSource(PreferenceKeys.buildServerList())) {
				core.checkInAll(listeners);
			}
		}
	}

	/**
	 * Maps each licensed feature name to its LicenseEdition and drops names that fromFeature maps
	 * to null; the set holds editions, not strings.
	 */
	public static Set getLicensedFeatures() {
		Set featureSet = new HashSet();
		for (String fname : instance.core.getLicensedFeatures()) {
			LicenseEdition f = LicenseEdition.fromFeature(fname);
			if (f != null) {
				featureSet.add(f);
			}
		}
		return featureSet;
	}
	
	public static String getLicenseFileName() {
		return instance.getLicenseFileNameInternal();
	}
	
	/**
	 * Returns the core's current check-out status text, which the preference page shows in its
	 * status line.
	 */
	private String getLicenseFileNameInternal() {
		return core.getCurrentCheckoutStatus();
	}

	public static boolean isLocal() {
		return instance.core.isServerSource();
	}

	public static boolean isEvaluation() {
		return instance.evaluation;
	}
	
	/**
	 * Keeps the candidate that LicenseEdition.compare ranks lowest, replacing it whenever
	 * compare(candidate, next) is positive. The first element is first compared with itself.
	 * Example: with editions A and B where compare(A, B) > 0, starting from A the loop switches to
	 * B. An empty set returns null.
	 */
	public static LicenseEdition getLowestFeature() {
		LicenseEdition result = null;
		Set set = getLicensedFeatures();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			LicenseEdition next = (LicenseEdition) it.next();
			if (result == null) {
				result = next;
			}
			int comp = LicenseEdition.compare(result, next);
			if (comp > 0) {
				result = next;
			}
		}
		return result;
	}
}
