package com.jalroria.mma.data.uml.mapping;

import com.jalroria.mma.util.TextUtil;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.uml.ClassModel;
import com.jalroria.mma.data.uml.UmlClassHelper;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.modelaccess.StereotypeAccess;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.DirectedRelationship;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;

/**
 * Utilities for loading property marks while we're resolving property values.
 * The marks are sometimes generated on the fly from property definitions and
 * other model constructs corresponding to parts of the meta model definition.
 */
class PropertyMarks {

	/**
	 * Get the label of a property.
	 * 
	 * @param property
	 * 
	 * @return
	 */
	static String getPropertyLabel(Property property) {
		return ModelQueries.toDisplayString(ModelQueries.getMarkValue(property, UmlMarkRegistry.documentationProperty));
	}

	/**
	 * Gets the mark kind of a property.
	 * 
	 * @param group
	 *            the element group to which the property belongs
	 * 
	 * @param property
	 * @return
	 */
	static MarkKind getMarkKind(MetaModel group, Property property) {
		MarkKind result = resolveMarkKind(group, property);
		
		// Callers always get a mark kind; an unresolved property maps to UNKNOWN_MARK.
		if (result == null) {
			result = MarkKind.UNKNOWN_MARK;
		}
		
		return result;
	}
	
	/**
	 * Returns the effective mark kind of a property in a group. If the group
	 * does not know one, the mark kind is derived from the type of the paired
	 * property (named "stereotype/name"), or else from the property's own type.
	 * 
	 * @param group
	 * @param property
	 * @return
	 */
	private static MarkKind resolveMarkKind(MetaModel group, Property property) {
		ItemKind itemKind = null;
		// Only properties owned by a class carry an item kind; otherwise the group is searched
		// with a null kind.
		if (property.getOwner() instanceof org.eclipse.uml2.uml.Class) {
			itemKind = ClassModel.getItemKind(property.getOwner());
		}

		MarkKind result = group.findMarkKind(itemKind, getPropertyNameOrEmpty(property));

		if (result == null) {
			// Look for a pair of the given property and return its type in the
			// correct format.

			Property pair = findPairedProperty(property);
			// The paired property's type wins over the property's own type, but the cardinality
			// below always comes from the property itself.
			Object type = (pair == null) ? getPropertyType(property) : pair.getType();
			int upper = getUpperBoundCapped(property);

			if (type instanceof PrimitiveType) {
				// Primitive types are matched by name suffix, so "EString" and "String" both give
				// STRING.
				MarkType markType = toItemKind(((PrimitiveType) type).getName());

				// Marks are looked up by the property's full name, including any "stereotype/"
				// prefix.
				result = group.defineMarkKind(property.getName(), markType, upper, null);
			} else if (type instanceof Enumeration) {
				result = group.defineMarkKind(property.getName(), MarkType.STRING, upper, null);
			} else if (type instanceof org.eclipse.uml2.uml.Class) {
				// Composite classes become composite marks; other classes become item marks typed
				// by an EClass.
				if (UmlClassHelper.isCompositeClass((org.eclipse.uml2.uml.Class) type)) {
					result = group.defineMarkKind(property.getName(), MarkType.COMPOSITE, upper, null);
				} else {
					EClass eClass = null;

					// For a paired property, the generic "Classifier" EClass is used instead of
					// mapping the pair's type.
					if (pair != null) {
						// Resolve the paired property's type.
						EcoreUtil.resolveAll(pair.getType());

						// Find the Classifier EClass definition from the
						// registered EMF packages.
						eClass = findEClass("Classifier");
					} else {
						eClass = ClassModel.getItemKind((org.eclipse.uml2.uml.Class) type).getEClass();
					}

					result = group.defineMarkKind(property.getName(), MarkType.ITEM, upper, eClass);
				}
			} else {
				result = group.defineMarkKind(property.getName(), MarkType.UNDEFINED, upper, null);
			}
		}

		return result;
	}

	/**
	 * Retrieves the EClass definition with the given name from the registered
	 * EMF packages.
	 * 
	 * @param name
	 *            the name of the EClass to find
	 * @return the requested EClass, if it exists in a registered package;
	 *         otherwise, null
	 */
	private static EClass findEClass(String name) {
		// Registry entries that are unloaded descriptors rather than packages are skipped; the
		// first package in iteration order that defines the name wins.
		Iterator it = EPackage.Registry.INSTANCE.values().iterator();

		while (it.hasNext()) {
			Object registryEntry = it.next();

			if (registryEntry instanceof EPackage) {
				EPackage ePackage = (EPackage) registryEntry;

				EClassifier eClassifier = ePackage.getEClassifier(name);

				if (eClassifier != null && eClassifier instanceof EClass) {
					return (EClass) eClassifier;
				}
			}
		}

		return null;
	}

	/**
	 * Get a mark type matching the string type name of a primitive type.
	 * 
	 * @param string
	 * @return the matching mark type, or <code>UNDEFINED</code> if none matches
	 */
	private static MarkType toItemKind(String string) {
		if (string.endsWith("String")) {
			return MarkType.STRING;
		} else if (string.endsWith("Boolean")) {
			return MarkType.BOOLEAN;
		} else if (string.endsWith("Integer")) {
			return MarkType.INTEGER;
		} else if (string.endsWith("UnlimitedNatural")) {
			return MarkType.UNLIMITED_NATURAL;
		} else {
			return MarkType.UNDEFINED;
		}
	}

	/**
	 * Find the property pair to a given property.
	 * 
	 * @param property
	 * @return
	 */
	private static Property findPairedProperty(Property property) {
		Property result = null;
		// Exactly one slash makes a pair: "st/name" splits into two parts, while "a/b/c" gives
		// three and "name" gives one, so neither of those is paired.
		String[] parts = property.getName().split("/");

		if (parts.length == 2) {
			String stereotype = parts[0];
			String name = parts[1];

			Element owner = property.getOwner();

			if (owner instanceof org.eclipse.uml2.uml.Class) {
				result = findNamedProperty((org.eclipse.uml2.uml.Class) owner, stereotype, name);
			}
		}

		return result;
	}

	/**
	 * Find a named property of a model class.
	 * 
	 * @param class_
	 * @param stereotype
	 * @param name
	 * @return
	 */
	private static Property findNamedProperty(org.eclipse.uml2.uml.Class class_, String stereotype, String name) {
		Property result = null;
		Set stereotypes = collectStereotypes(class_);

		result = StereotypeAccess.findInheritedProperty(ModelElementAccess.getEditingDomain(class_), stereotypes, stereotype, name);

		return result;
	}

	/**
	 * Collect the stereotype set defined by a class, its superclasses and, if
	 * the `modelClass' is abstract, its subclasses.
	 * 
	 * @param modelClass
	 * @return
	 */
	private static Set collectStereotypes(org.eclipse.uml2.uml.Class modelClass) {
		Set result = new HashSet();

		Set classes = collectSuperClasses(modelClass);

		// An abstract class also draws stereotypes from its subclasses, found through
		// generalizations that target it.
		if (modelClass.isAbstract()) {
			classes.addAll(collectSubClasses(modelClass));
		}

		// The class's own stereotypes attribute is read alongside those of its superclasses and
		// subclasses.
		classes.add(modelClass);

		for (Iterator searched = classes.iterator(); searched.hasNext();) {
			Iterator properties = ((org.eclipse.uml2.uml.Class) searched.next()).getOwnedAttributes().iterator();

			while (properties.hasNext()) {
				Property property = (Property) properties.next();

				if ("stereotypes".equals(property.getName())) {
					// The default text of every attribute named "stereotypes" is parsed as a list
					// and merged; duplicates collapse in the set.
					result.addAll(TextUtil.parseList(property.getDefault()));
				}
			}
		}

		return result;
	}

	/**
	 * Collect the superclasses of a model class recursively.
	 * 
	 * @param modelClass
	 * @return
	 */
	private static Set collectSuperClasses(org.eclipse.uml2.uml.Class modelClass) {
		Set result = new HashSet();

		for (Iterator it = modelClass.getSuperClasses().iterator(); it.hasNext();) {
			org.eclipse.uml2.uml.Class stereotyped = (org.eclipse.uml2.uml.Class) it.next();

			result.add(stereotyped);
			// Recursion follows the whole ancestry; the set keeps a class reached by two paths
			// only once.
			result.addAll(collectSuperClasses(stereotyped));
		}

		return result;
	}

	/**
	 * Collect the subclasses of a model class recursively.
	 * 
	 * @param modelClass
	 * @return
	 */
	private static Set collectSubClasses(org.eclipse.uml2.uml.Class modelClass) {
		Set result = new HashSet();

		for (Iterator it = modelClass.getTargetDirectedRelationships().iterator(); it.hasNext();) {
			DirectedRelationship relationship = (DirectedRelationship) it.next();

			if (relationship instanceof Generalization) {
				// getSpecific is the subclass side of a generalization that names this class as
				// its general.
				Classifier subclass = ((Generalization) relationship).getSpecific();

				if (subclass instanceof org.eclipse.uml2.uml.Class) {
					org.eclipse.uml2.uml.Class stereotyped = (org.eclipse.uml2.uml.Class) subclass;

					result.add(stereotyped);
					result.addAll(collectSubClasses(stereotyped));
				}
			}
		}

		return result;
	}

	/**
	 * Get the metakind of a property.
	 * 
	 * @param property
	 * 
	 * @return
	 */
	static Severity getMetaKind(Property property) {
		return Severity.fromStereotype(property);
	}

	/**
	 * Get the name of a property, or the empty string if it is
	 * <code>null</code>.
	 * 
	 * @param property
	 * @return
	 */
	private static String getPropertyNameOrEmpty(Property property) {
		String result;

		if (property == null) {
			result = "";
		} else {
			result = property.getName();
		}

		return result;
	}

	/**
	 * Get the type of a property, or <code>null</code> if the property is
	 * <code>null</code>.
	 * 
	 * @param property
	 * @return
	 */
	static Object getPropertyType(Property property) {
		return (property == null) ? null : property.getType();
	}

	/**
	 * Get the upper bound of a property's cardinality.
	 * 
	 * @param property
	 * 
	 * @return
	 */
	private static int getUpperBound(Property property) {
		// Unlike getUpperBoundCapped, an unlimited bound stays negative here.
		return property.getUpper();
	}

	/**
	 * Get the default text of a property, or <code>null</code> if the property
	 * is <code>null</code>.
	 * 
	 * @param property
	 * @return
	 */
	static String getDefaultText(Property property) {
		return (property == null) ? null : property.getDefault();
	}

	/**
	 * Get the name of a property's default value, or <code>null</code> if it
	 * has no default value or the name is empty.
	 * 
	 * @param property
	 * @return
	 */
	static String getDefaultValueName(Property property) {
		if (property.getDefaultValue() == null) {
			return null;
		} else {
			String name = property.getDefaultValue().getName();

			// Guard against empty strings in default value name
			if ("".equals(name)) {
				return null;
			} else {
				return name;
			}
		}
	}

	/**
	 * Get the model class owning a property.
	 * 
	 * @param property
	 * @return
	 */
	static org.eclipse.uml2.uml.Class getTypeClass(Property property) {
		// The owner must be a UML class; any other owner fails this cast.
		return (org.eclipse.uml2.uml.Class) ModelQueries.getParentElement(property);
	}

	/**
	 * Gets the property at the other end of an association relationship.
	 * 
	 * @param property
	 * 
	 * @return the opposite property, or <code>null</code> if the `property' is
	 *         not an end of an association
	 */
	static Property getOppositeEnd(Property property) {
		Property result = null;

		Association association = property.getAssociation();

		if (association != null) {
			// All member ends are checked, whether owned by the association or by a class.
			Iterator ends = association.getMemberEnds().iterator();

			while (ends.hasNext()) {
				Property end = (Property) ends.next();

				// The first member end other than this property is taken; with more than two ends,
				// the rest are ignored.
				if (!end.equals(property)) {
					result = end;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Gets the lower bound of a property.
	 * 
	 * @param property
	 *            a property
	 * 
	 * @return its lower bound
	 */
	static int getLowerBound(Property property) {
		return property.getLower();
	}

	/**
	 * Gets the upper bound of a property, substituting a large number for a
	 * negative (unlimited) upper bound.
	 * 
	 * @param property
	 *            a property
	 * 
	 * @return its upper bound, or 100000 if it is unlimited
	 */
	static int getUpperBoundCapped(Property property) {
		// UML stores an unlimited upper bound ("*") as -1; that becomes 100000, while a bound of 5
		// stays 5.
		return property.getUpper() < 0 ? 100000 : property.getUpper();
	}

	/**
	 * Queries whether a property has unique values.
	 * 
	 * @param property
	 *            some property
	 * 
	 * @return true if it is, false if not
	 */
	static boolean isUniqueValued(Property property) {
		return property.isUnique();
	}

	/**
	 * Queries whether a property has ordered values.
	 * 
	 * @param property
	 *            some property
	 * 
	 * @return true if it is, false if not
	 */
	static boolean isOrderedValued(Property property) {
		return property.isOrdered();
	}
}
