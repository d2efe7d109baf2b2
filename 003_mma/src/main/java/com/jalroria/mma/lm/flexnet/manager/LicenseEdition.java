package com.jalroria.mma.lm.flexnet.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The editions a licence feature can grant. Each edition has a feature name, and the licence features
 * for a host tool start with it (e.g. MMA_STANDARD_RSA). The editions are ranked in the order they
 * are declared: a higher edition allows all that a lower one does.
 */
public final class LicenseEdition implements Comparable<LicenseEdition> {

	private static final List<LicenseEdition> ALL = new ArrayList<LicenseEdition>();

	public static final LicenseEdition FREE = new LicenseEdition("FREE");
	public static final LicenseEdition BASIC = new LicenseEdition("BASIC");
	public static final LicenseEdition CUSTOM = new LicenseEdition("CUSTOM");
	public static final LicenseEdition STANDARD = new LicenseEdition("STANDARD");
	public static final LicenseEdition EVALUATION = new LicenseEdition("EVALUATION");
	public static final LicenseEdition ENTERPRISE = new LicenseEdition("ENTERPRISE");
	public static final LicenseEdition LEGACY = new LicenseEdition("LEGACY");

	static {
		// rank order, lowest first
		Collections.addAll(ALL, FREE, BASIC, CUSTOM, STANDARD, EVALUATION, ENTERPRISE, LEGACY);
		FREE.parent = BASIC;
		BASIC.parent = STANDARD;
		STANDARD.parent = ENTERPRISE;
	}

	private final String key;
	private LicenseEdition parent = null;

	private LicenseEdition(String key) {
		this.key = key;
	}

	/**
	 * @return the edition's key, e.g. STANDARD
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the edition's name as shown to the user and sent with a licence request, e.g. STANDARD
	 */
	public String getLabel() {
		return key;
	}

	/**
	 * @return the page where this edition is requested, or null: the sources name no such page
	 */
	public String getUrl() {
		return null;
	}

	/**
	 * @return the name that starts each licence feature of this edition, e.g. MMA_STANDARD
	 */
	public String getFeatureName() {
		return "MMA_" + key;
	}

	/**
	 * @return the next higher edition that also allows what this one allows, or null
	 */
	public LicenseEdition getParent() {
		return parent;
	}

	public static List<LicenseEdition> getAll() {
		return Collections.unmodifiableList(ALL);
	}

	/**
	 * @return the edition whose feature name starts the given licence feature, or null if none does
	 */
	public static LicenseEdition fromFeature(String feature) {
		LicenseEdition found = null;
		for (LicenseEdition edition : ALL) {
			// the longest matching feature name wins
			if (feature != null && feature.startsWith(edition.getFeatureName())
					&& (found == null || edition.getFeatureName().length() > found.getFeatureName().length())) {
				found = edition;
			}
		}
		return found;
	}

	/**
	 * @return the edition of a licence key as found among the valid features
	 */
	public static LicenseEdition editionOf(String licenseKey) {
		return fromFeature(licenseKey);
	}

	/**
	 * @return the licence feature of a custom metamodel with the given key
	 */
	public static String featureOf(String customKey) {
		return CUSTOM.getFeatureName() + "_" + customKey;
	}

	/**
	 * @return 1, 0 or -1 as this edition ranks above, with or below the other; every edition ranks
	 *         above none (null)
	 */
	public int compareTo(LicenseEdition other) {
		if (other == null) {
			return 1;
		}
		return Integer.signum(ALL.indexOf(this) - ALL.indexOf(other));
	}

	public static int compare(LicenseEdition first, LicenseEdition second) {
		return first.compareTo(second);
	}

	public String toString() {
		return key;
	}
}
