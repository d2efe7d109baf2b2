/*
 * Describes a kind of mark with its type, cardinality, access mode, optional EMF feature and
 * allowed literal strings. The seven-argument constructor registers each kind in the static set
 * and the by-name map, and the category-based constructor registers nothing. Every instance takes
 * a sequential id from a shared counter, and order uses that id to sort kinds by creation.
 * Item-kind mappings and enum literals are added after construction and extend markStringValues,
 * while the kind-to-EClass maps are static and shared by all kinds.
 */
package com.jalroria.mma.data.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Describes properties that can be set for items. These are not the structural
 * properties defined in the interpreted metamodel. Hence they are called marks.
 * 
 * This can be used for describing mark kinds also.
 */
public class MarkKind {

	public static final String STANDARD_CATEGORY = "UML standard";

	/**
	 * This set, the name map and counter are initialized before the constants below, since static
	 * initializers run in textual order and the constants' constructors use them.
	 */
	private static final Set predefinedMarkKinds = new HashSet();

	private static final Map stringToMarkKindMap = new HashMap();

	private final String category;

	private final String value;

	private static int counter = 0;

	private String label;
	private final MarkType type;
	private final int cardinality;
	private final AccessMode access;
	protected final EStructuralFeature eStructuralFeature;
	private final EClass itemType;
	private final int id;
	private final List markStringValues;
	private final MarkReferenceKind referenceKind;
	private List literalValues;

	private MarkKind affectedMarkKind; // Mark is actually not used for its
										// purpose but for another kind.
	public static final SimpleMarkKind CHILDREN = new SimpleMarkKind(
			"Nested item", MarkType.MULTI_ITEM);

	public static final SimpleMarkKind UNKNOWN_MARK = new SimpleMarkKind(
			"unknownProperty", MarkType.TEXT);

	public static final SimpleMarkKind REFERENCES = new SimpleMarkKind(
			"Visible item", MarkType.MULTI_ITEM);

	public static final SimpleMarkKind PARENT = new SimpleMarkKind("parent",
			MarkType.ITEM);

	public static final SimpleMarkKind PATH = new SimpleMarkKind("path",
			MarkType.ITEM);

	public static final SimpleMarkKind OWNER = new SimpleMarkKind("owner",
			MarkType.ITEM);

	/** internal global unique ID of the item, and its UML item kind (002's table columns) */
	public static final SimpleMarkKind GUID = new SimpleMarkKind("guid", MarkType.STRING);

	public static final SimpleMarkKind ITEM_KIND = new SimpleMarkKind("itemKind", MarkType.STRING);

	private static final Map kindMap = new HashMap();

	private static final Map eClassMap = new HashMap();

	private static final Set marksRepresentingITemKinds = new HashSet();

	static {
		// Here you can remove any of them if they do not apply
		predefinedMarkKinds.remove(UNKNOWN_MARK);
	}

	/**
	 * Adds the kind to predefinedMarkKinds and to stringToMarkKindMap by name; a later kind with
	 * the same name replaces the earlier one in the map, though both stay in the set. Boolean
	 * kinds start with the literal strings true and false.
	 */
	public MarkKind(String name, MarkType type, EClass itemType,
			MarkReferenceKind referenceKind, AccessMode access,
			int cardinality, EStructuralFeature eStructuralFeature) {
		this.category = STANDARD_CATEGORY;
		this.value = name;
		this.type = type;
		this.itemType = itemType;
		id = counter++;
		this.cardinality = cardinality;
		this.referenceKind = referenceKind;
		this.access = access;
		this.eStructuralFeature = eStructuralFeature;
		predefinedMarkKinds.add(this);
		stringToMarkKindMap.put(name, this);
		markStringValues = new ArrayList();
		if (MarkType.BOOLEAN.equals(type)) {
			markStringValues.add("true");
			markStringValues.add("false");
		}
	}

	/**
	 * Leaves referenceKind and eStructuralFeature null and registers nothing, so findMarkKind and
	 * getAllPredefinedMarkKinds never return these kinds; readOnly is unboxed, so a null Boolean
	 * throws NullPointerException.
	 */
	public MarkKind(String category, String name, MarkType type,
			EClass itemType, Boolean readOnly, int cardinality) {
		this.category = category;
		this.value = name;
		this.type = type;
		this.itemType = itemType;
		id = counter++;
		this.cardinality = cardinality;
		this.referenceKind = null;
		if (readOnly) {
			access = AccessMode.READ_ONLY;
		} else {
			access = AccessMode.READ_WRITE;
		}
		this.eStructuralFeature = null;
		markStringValues = new ArrayList();
		if (MarkType.BOOLEAN.equals(type)) {
			markStringValues.add("true");
			markStringValues.add("false");
		}
	}

	/**
	 * For standard kinds, flips the case of the first character and inserts a space before each
	 * uppercase letter that follows a non-uppercase one; e.g. "itemKind" gives "Item Kind" and
	 * "Nested item" gives "nested item". Other categories only turn underscores into spaces. An
	 * empty standard value throws in substring.
	 */
	private String createLabel(String value) {
		if (isStandard()) {
			String result = "";
			String firstChar = value.substring(0, 1);
			if (firstChar.equals(firstChar.toUpperCase())) {
				result = firstChar.toLowerCase();
			} else {
				result = firstChar.toUpperCase();
			}
			int length = value.length();
			for (int i = 1; i < length; i++) {
				char character = value.charAt(i);
				if (Character.isUpperCase(character)) {
					if (!Character.isUpperCase(value.charAt(i - 1))) {
						result += " ";
					}
				}
				result += value.charAt(i);
			}
			return result;
		} else {
			return value.replace("_", " ");
		}
	}

	public String getLabel() {
		if (label == null) {
			label = createLabel(value);
		}
		return label;
	}

	/**
	 * Singular wording only when cardinality is exactly 1; any other value, 0 included, gives the
	 * plural.
	 */
	public String getValueLabel() {
		// Good for the most cases
		if (cardinality == 1) {
			return "property value";
		}
		return "property values";
	}

	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * @return the referenceKind
	 */
	public MarkReferenceKind getReferenceKind() {
		return referenceKind;
	}

	public String getName() {
		return value;
	}

	public int getCardinality() {
		return cardinality;
	}

	public boolean isStandard() {
		return category.equals(STANDARD_CATEGORY);
	}

	public MarkType getType() {
		return type;
	}

	public EClass getItemType() {
		return itemType;
	}

	/**
	 * True only for READ_ONLY access; WRITE_ONCE, READ_WRITE and a null access all give false
	 * whether or not a structural feature is set.
	 */
	public boolean isReadOnly() {
		if (AccessMode.READ_ONLY.equals(access)) {
			return true;
		}

		if (eStructuralFeature != null) {
			// If the mark is structure feature, the write may include adding
			// the value to the list.
			return false;
		} else {
			return false;
		}
	}

	public boolean isWriteOnce() {
		return AccessMode.WRITE_ONCE.equals(access);
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns -1, 0 or 1 from the creation ids, so kinds sort in construction order; e.g. ids 3
	 * and 7 give -1.
	 */
	public static int order(MarkKind left, MarkKind right) {
		if (left.id < right.id) {
			return -1;
		} else if (left.id == right.id) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Standard kinds show the bare name; others get their category and a slash in front, e.g.
	 * category "Custom" with name "size" gives "Custom/size".
	 */
	public String getCompleteName() {
		return (STANDARD_CATEGORY.equals(category) ? "" : (category + "/"))
				+ getName();
	}

	public String getCompleteLabel() {
		return (STANDARD_CATEGORY.equals(category) ? "" : (category + "/"))
				+ getLabel();
	}

	public static Set getAllPredefinedMarkKinds() {
		return predefinedMarkKinds;
	}

	/**
	 * The two maps are static and shared by all kinds, so a repeated kind string or EClass
	 * overwrites the earlier entry, while the string is still appended to this kind's literal
	 * list.
	 */
	public void addItemKindMapping(String kindString, EClass eClass) {
		kindMap.put(kindString, eClass);
		eClassMap.put(eClass, kindString);
		markStringValues.add(kindString);
		marksRepresentingITemKinds.add(this);
	}

	public static String getKind(EClass eClass) {
		return (String) eClassMap.get(eClass);
	}

	public static EClass getEClass(String kind) {
		return (EClass) kindMap.get(kind);
	}

	public static boolean isMarkRepresentingItemKind(MarkKind markKind) {
		return marksRepresentingITemKinds.contains(markKind);
	}

	public List getAllLiteralStrings() {
		return markStringValues;
	}

	public List getAllLiterals() {
		return literalValues;
	}

	/**
	 * Returns the first Enumerator set by setMarkValues whose name equals markValue exactly, or
	 * null when no literals were set or none matches.
	 */
	public Object findLiteral(String markValue) {
		if (literalValues == null) {
			return null;
		}
		for (Iterator i = literalValues.iterator(); i.hasNext();) {
			Object literal = i.next();
			if (literal instanceof Enumerator) {
				if (((Enumerator) literal).getName().equals(markValue)) {
					return literal;
				}
			}
		}
		return null;
	}

	/**
	 * Replaces the literal list on each call but appends names to markStringValues, so repeated
	 * calls accumulate strings; any element that is not an Enumerator throws ClassCastException.
	 */
	public void setMarkValues(List values) {
		literalValues = new ArrayList();

		for (Iterator i = values.iterator(); i.hasNext();) {
			Enumerator value = (Enumerator) i.next();
			markStringValues.add(value.getName());
			literalValues.add(value);
		}
	}


	public void setAffectedMarkKind(MarkKind markKind) {
		this.affectedMarkKind = markKind;
	}

	public MarkKind getAffectedMarkKind() {
		return affectedMarkKind;
	}

	/**
	 * Finds only kinds made by the seven-argument constructor; unknown names give null.
	 */
	public static MarkKind findMarkKind(String markKindValue) {
		return (MarkKind) stringToMarkKindMap.get(markKindValue);
	}

}
