/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.tools.utils.PackageUtil), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.tools.utils;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.UMLPackage;

/** Loads packages and applies profiles. */
public class PackageUtil {

	/** The first root package of the resource at the URI, loaded into the resource set; null if it cannot be loaded. */
	public static org.eclipse.uml2.uml.Package loadPackage(URI uri, ResourceSet resourceSet) {
		try {
			Resource resource = resourceSet.getResource(uri, true);
			return (org.eclipse.uml2.uml.Package) EcoreUtil.getObjectByType(resource.getContents(), UMLPackage.Literals.PACKAGE);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Applies the profile (and, if asked, its nested profiles) to the package, where it is defined
	 * and not yet applied. True if the profile is applied afterwards.
	 */
	public static boolean applyProfile(org.eclipse.uml2.uml.Package package_, Profile profile, boolean withSubProfiles) {
		if (profile.isDefined() && !package_.isProfileApplied(profile)) {
			package_.applyProfile(profile);
		}
		if (withSubProfiles) {
			for (org.eclipse.uml2.uml.Package nested : profile.getNestedPackages()) {
				if (nested instanceof Profile) {
					applyProfile(package_, (Profile) nested, true);
				}
			}
		}
		return package_.isProfileApplied(profile);
	}
}
