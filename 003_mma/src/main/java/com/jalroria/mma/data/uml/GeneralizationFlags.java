package com.jalroria.mma.data.uml;

import java.util.Iterator;

import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Utility class for obtaining information about generalizations in the UML model. This class
 * deals with some specific generalizaton constructs, such as optional, abstract and replace.
 */
class GeneralizationFlags {

	/**
	 * Checks whether the generalization has the<<x>> stereotype.
	 * 
	 * @param g the generalization to check
   * @param stereotypeName the name of the stereotype to search for
	 * @return true if the generalization is of <<x>> stereotype. false otherwise
	 */
	private static boolean hasStereotype(final Generalization g, final String stereotypeName) {
	  // Stereotype names are matched exactly and case-sensitively.
	  for (Iterator it = g.getAppliedStereotypes().iterator(); it.hasNext();) {
      Stereotype stereotype = (Stereotype) it.next();
      if (stereotype.getName().equals(stereotypeName)) {
      	return true;
      }
    }
		return false;
	}

	/**
	 * Checks whether the generalization is an enhanced generalization with a certain keyword.
	 * @param g the generalization to check
	 * @param keywordName the name of the keyword to search for
	 * @return true if the generalization is a enhanced generalization with the given keyword.
	 */
	private static boolean hasKeyword(final Generalization g, final String keywordName) {
    // Keywords are plain strings, unlike stereotypes. Calling equals on keywordName tolerates null
    // entries in the keyword list.
    for (Iterator it = g.getKeywords().iterator(); it.hasNext();) {
      String keyword = (String) it.next();
      if (keywordName.equals(keyword)) {
      	return true;
      }
    }
		return false;
	}

	/**
	 * Checks whether the generalization has abstract stereotype
	 * 
	 * @param g the generalization to check
	 * @return true is the generalization is abstract 
	 */
	static boolean isAbstract(final Generalization g) {
		// Abstract and replace are stereotypes, while optional is a keyword. Each is checked
		// through the matching helper.
		return hasStereotype(g, "abstract");
	}
	
	/**
	 * Checks whether the generalization has replace stereotype
	 * 
	 * @param g the generalization to check
	 * @return true is the generalization is replace
	 */
	static boolean isReplace(final Generalization g) {
		return hasStereotype(g, "replace");
	}

	/**
	 * Checks whether the generalization is optional.
	 * 
	 * @param g the generalization to check
	 * @return true if the generalization is optional
	 */
	static boolean isOptional(final Generalization g) {
		// Checked as a keyword, not a stereotype, so a stereotype named "optional" does not count.
		return hasKeyword(g, "optional");
	}
}
