/*
 * Defines a closed set of keyword constants, each wrapping one fixed string; the private
 * constructor means only the constants below can exist, and each adds itself to instances. Lookup
 * by string through find and isKeyword searches only specialValues, which the static block at the
 * end fills once every constant is built. So only MANY, NONE, INSTANCE, ANY, SOME and OTHER can be
 * found by string, and every other constant, EMPTY included, is matched only by comparing its
 * getValue directly.
 */
package com.jalroria.mma.data.common;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Keyword {

	private final String value;

	private static final Set instances = new HashSet();

	/**
	 * Declared above the constants so that it already exists when the static block below adds to
	 * it, since static initializers run top to bottom.
	 */
	private static final Set specialValues = new HashSet();

	// Allowed values for constraints
	public static final Keyword EMPTY = new Keyword("@EMPTY");

	public static final Keyword MANY = new Keyword("@MANY");

	public static final Keyword NONE = new Keyword("@NONE");

	public static final Keyword ANY = new Keyword("@ANY");

	public static final Keyword SOME = new Keyword("@SOME");
	
	public static final Keyword INSTANCE = new Keyword("@INSTANCE");

	public static final Keyword OTHER = new Keyword("@OTHER");

	public static final Keyword SUPER = new Keyword("@SUPER");

	public static final Keyword PARENT_PREFIX = new Keyword("{PARENT.");

	public static final Keyword THIS_PREFIX = new Keyword("{THIS.");

	// Allowed values for the feature type
	public static final Keyword EXTERNAL = new Keyword("external");

	public static final Keyword PERMIT_ALL = new Keyword("permitAll");

	public static final Keyword SUPPRESS_ADD = new Keyword("suppressAdd");

	public static final Keyword SUPPRESS_CHANGE = new Keyword("suppressChange");

	public static final Keyword DEFAULT = new Keyword("default");

	public static final Keyword UNIQUE = new Keyword("unique");

	// Allowed values for the association
	public static final Keyword OWNS = new Keyword("owns");
	public static final Keyword STORE_IN_DIAGRAM_ROOT = new Keyword("storeInDiagramRoot");
	public static final Keyword STORE_IN_DIAGRAM_ROOT_OR_TARGET = new Keyword("storeInDiagramRootOrTarget");
	public static final Keyword STORE_IN_TARGET = new Keyword("storeInTarget");

	public static final Keyword META_MODEL = new Keyword("metaModel");

	/**
	 * Keyword to indicate the package for metaclass to create.
	 */
	public static final Keyword META_CLASS_PACKAGE = new Keyword("metaClassPackage");

	/**
	 * Special keyword to invert the constraint.
	 */
	public static final Keyword XOR = new Keyword("XOR");

	/**
	 * Special entities for constraints.
	 */
	public static final Keyword PARENT = new Keyword("PARENT");

	public static final Keyword SIBLINGS = new Keyword("SIBLINGS");

	private Keyword(String value) {
		this.value = value;
		instances.add(this);
	}

	public String getValue() {
		return value;
	}

	public static boolean isKeyword(Object candidate) {
		if (find(candidate) != null) {
			return true;
		} else {
			return false;
		}
	}

	public static Keyword find(Object string) {
		if (string instanceof String) {
			String candidate = (String) string;
			for (Iterator i = specialValues.iterator(); i.hasNext();) {
				Keyword next = (Keyword) i.next();
				if (next.value.equals(candidate)) {
					return next;
				}

			}

		}
		return null;
	}

	static {
		// Add the special values here
		specialValues.add(MANY);
		specialValues.add(NONE);
		specialValues.add(INSTANCE);
		specialValues.add(ANY);
		specialValues.add(SOME);
		specialValues.add(OTHER);

	}

}
