package com.jalroria.mma.data.uml;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Contains utility methods for navigating in the package model.
 */
public class PackageContents {

	/**
	 * Profile name that an imported package's stereotype must come from for getImportedMmaPackages
	 * to accept it.
	 */
	public static final String PROFILE_NAME = "MMA";

	/**
	 * Gets the persistent UML label for a package.
	 * 
	 * @param pack the package to get the label for
	 * @return the label to display
	 */
	public static String getPackageLabel(Package pack) {
	    return ModelQueries.toDisplayString(ModelQueries.getMarkValue(pack, UmlMarkRegistry.documentationProperty));
	}

	/**
	 * Collects all classes of the package that have no keywords and an item kind.
	 * 
	 * @param pack the package structure to collect the classes from
	 * @return a set of all classes of the corresponding type
	 */
	public static Set getClasses(Package pack) {
		Set resultSet = new HashSet();
		for (Iterator ai = pack.getPackagedElements().iterator(); ai.hasNext();) {
			Element element = (Element) ai.next();
			// Elements with any keyword are skipped.
			if (element instanceof Class &&
					element.getKeywords().isEmpty()) {
				Class clazz = (Class) element;
				ItemKind itemKind = ClassModel.getItemKind(clazz);
				// getItemKind returns null only for non-classes, so every keyword-free class
				// passes here, including one whose kind is UNHANDLED_ITEM.
				if (itemKind != null) {
					resultSet.add(clazz);	
				}
			}
		}
		return resultSet;
	}

	/**
	 * Collects all interfaces determined by the package.
	 * 
	 * @param pack the package structure to collect the interfaces from
	 * @return a set of all interfaces of the corresponding type
	 */
	public static Set getInterfaces(Package pack) {
		Set resultSet = new HashSet();
		for (Iterator ai = pack.getPackagedElements().iterator(); ai.hasNext();) {
			Element element = (Element) ai.next();
			if (element instanceof Interface) {
				resultSet.add(element);
			}
		}
		return resultSet;
	}
	
	/**
	 * Collects all composite classes determined by the package.
	 * 
	 * @param pack the package structure to collect the classes from
	 * @return a set of all composite classes
	 */
	public static Set getEntityClasses(Package pack){
		Set resultSet = new HashSet();
		for (Iterator ai = pack.getPackagedElements().iterator(); ai.hasNext();) {
			Element element = (Element) ai.next();
			if (UmlClassHelper.isCompositeClass(element)) {
				resultSet.add((Class) element);
		    }
		}
		return resultSet;
	}
	
	/**
	 * Returns a set of all nested and imported packages of the specified package. 
	 * 
	 * @param pack the package to collect the packages from
	 * @return a set of all packages nested to or imported by the specified package 
	 */
	public static Set getNestedAndImportedPackages(Package pack) {
		// Nested packages are all included, while imported ones are filtered by profile and
		// stereotype. A package that is both nested and imported appears once.
		Set resultSet = new HashSet();
		// Nested packages
		resultSet.addAll(pack.getNestedPackages());
		// Imported packages
		resultSet.addAll(getImportedMmaPackages(pack));
		return resultSet;
	}

	/**
	 * Collects all enumerations determined by the package.
	 * 
	 * @param pack the package structure to collect the enumerations from
	 * @return a set of all enumerations
	 */
	public static Set getEnumerations(org.eclipse.uml2.uml.Package pack) {
		Set resultSet = new HashSet();
		for (Iterator ai = pack.getPackagedElements().iterator(); ai.hasNext();) {
			Element element = (Element) ai.next();
			if (element instanceof Enumeration) {
				resultSet.add(element);
			}
		}
		return resultSet;
	}

	private static Set getImportedMmaPackages(Package pack) {
	    List importedPackages =  pack.getImportedPackages();

      // Sized for the case where every import qualifies.
      Set result = new HashSet(importedPackages.size());
      for (Iterator it = importedPackages.iterator(); it.hasNext();) {
        Package importedPackage = (Package) it.next();

        for (Iterator it2 = importedPackage.getAppliedStereotypes().iterator(); it2.hasNext(); ) {
          Stereotype stereotype = (Stereotype) it2.next();

          // Both the profile name and the stereotype name must match. A stereotype of the right
          // name from another profile does not count.
          if (PROFILE_NAME.equals(stereotype.getProfile().getName())) {
            if (stereotype.getName().equals(Keyword.META_MODEL.getValue())
                || stereotype.getName().equals(Keyword.META_CLASS_PACKAGE.getValue())){
              result.add(importedPackage);
              // One matching stereotype is enough, so the remaining stereotypes of this package
              // are not checked.
              break;
            }
          }
        }
      }

      return result;
	}
}
