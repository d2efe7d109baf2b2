package com.jalroria.mma.data.uml;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.DirectedRelationship;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * Contains utility methods for the metamodel that helps in navigating in the class model.
 */
public class ClassModel {

	/**
	 * Compared exactly (case-sensitive) with the name of the single stereotype in
	 * isVoidStereotyped.
	 */
	private static final String VOID_STEREOTYPE_NAME = "void";

	final MetaModel repository;

	private final ClassHierarchy lookup;

	public ClassModel(MetaModel modelRepository, ClassHierarchy lookup) {
		this.repository = modelRepository;
		this.lookup = lookup;
	}

	/**
	 * Gets the persistent UML label for a class.
	 *
	 * @param clazz the class to get the label for
	 * @return the label to display
	 */
	public static String getLabel(Class clazz) {
	    return com.jalroria.mma.data.modelaccess.ModelQueries.toDisplayString(ModelQueries.getMarkValue(clazz, UmlMarkRegistry.documentationProperty));
	}

	/**
	 * Gets the item kind of the given element from its single applied stereotype.
	 * 
	 * @param element the EModelElement to get the item kind from
	 * @return the item kind of the class, UNHANDLED_ITEM if the class does not have exactly one stereotype,
	 *         or null if the element is not a class
	 */
	public static ItemKind getItemKind(final EModelElement element) {
		// Only classes carry an item kind here; null and any other element type give null, not
		// UNHANDLED_ITEM.
		if (element == null || !(element instanceof Class)) {
			return null;
		}
		List stereotypes = ((Class) element).getAppliedStereotypes();
		// The kind is taken from exactly one stereotype, so a class with none, or with two or
		// more, counts as UNHANDLED_ITEM.
		if (stereotypes.size() == 0 || stereotypes.size() > 1) {
			return ItemKind.UNHANDLED_ITEM;
		}
		Stereotype stereotype = (Stereotype) stereotypes.get(0);
		return ItemKind.getItemKind(stereotype.getName());
	}

	/**
	 * Gets the single (non-multi item kind) mark property of a class for a specified mark type.
	 * 
	 * @param clazz the class to find the mark property in
	 * @param type the mark kind type to search for
	 */
	private Property findPropertyOfKind(final Class clazz, final MarkKind type) {
		// Searches only what collectSortedAttributes returns: multi-item marks are never found,
		// and the first match in mark order wins. Returns null when no attribute has the kind.
		for (Iterator i = collectSortedAttributes(clazz).iterator(); i.hasNext();) {
			Property attribute = (Property) i.next();
			if (PropertyUtils.getMarkKind(repository, attribute).equals(type)) {
				return attribute;
			}
		}
		return null;
	}

	/**
	 * Collects all the attributes of a class based on generalization relations and sorts them based on the order of the
	 * attributes.
	 * 
	 * @param clazz the class to collect the attributes from
	 * @return a list of attributes sorted based on their order
	 */
	List collectSortedAttributes(final Class clazz) {
		// Order is lost in the set and restored by the sort below. Name shadowing in
		// collectPropertiesVisited means the first property seen under a name wins.
		Set resultSet = new HashSet();

		if (clazz != null) {
			// Private attributes count only for this class; the recursion passes false for every
			// general. Replace generalizations are not followed.
			collectProperties(clazz, resultSet, PropertyRole.ATTRIBUTE_OR_PLAIN, true, true);
		}

		List resultList = new ArrayList(resultSet.size());
		for (Iterator i = resultSet.iterator(); i.hasNext();) {
			Property link = (Property) i.next();
			if (!MarkType.MULTI_ITEM.equals(PropertyUtils.getMarkKind(repository, link).getType())) {
				// If the property is created from a multi category in the metamodel
				// we should not present this association as an attribute of the class.
				resultList.add(link);
			}
		}
		// The order within ties depends on the set's iteration order, so it is not fixed between
		// runs.
		Collections.sort(resultList, new MarkOrderComparator(this));

		return resultList;
	}

	/**
	 * Collects all the operations of a class based on generalization relations.
	 * 
	 * @param clazz the class to collect the operations from
	 * @return a set of operations
	 */
	public static Set getAllOperations(final Class clazz) {
		Set tempSet = new HashSet();
		// operationSet is passed as the visited-classes set and tempSet receives the operations,
		// which is why tempSet is returned.
		Set operationSet = new HashSet();
		collectOperationsInto(clazz, operationSet, true, tempSet);
		return tempSet;
	}

	/**
	 * Collects all the inherited operations of a class into the specified set.
	 * 
	 * @param clazz the class to collect the operations of
	 * @param tempSet a temporary set of classes to prevent looping
	 * @param includePrivateOperations whether private operations should be included
	 * @param result the set of operations to add to
	 */
	private static void collectOperationsInto(Class clazz, final Set tempSet, final boolean includePrivateOperations, final Set result) {
		for (Iterator pos = clazz.getAllOperations().iterator(); pos.hasNext();) {
			Operation operation = (Operation) pos.next();
			// The first call passes true and the recursion passes false, so private operations are
			// kept only for the starting class.
			if (!includePrivateOperations && VisibilityKind.PRIVATE_LITERAL.equals(operation.getVisibility())) {
				continue;
			}
			result.add(operation);
		}
		// Marked before recursing, so a cycle or a shared ancestor is entered only once.
		tempSet.add(clazz);
		for (Iterator pos = clazz.getGenerals().iterator(); pos.hasNext();) {
			Classifier general = (Classifier) pos.next();
			if (!tempSet.contains(general)) {
				collectOperationsInto((Class) general, tempSet, false, result);
			}
		}
	}

	/**
	 * Checks whether the class is private.
	 * 
	 * @param clazz the class to check
	 * @return true if the class is private
	 */
	public static boolean isPrivate(Class clazz) {
		return VisibilityKind.PRIVATE_LITERAL.equals(clazz.getVisibility());
	}

	/**
	 * Collects references into the passed set.
	 * 
	 * @param classToGetPropertiesFrom the class to collect the references from
	 * @param result the set of references to add to
	 * @param roleToGet the role to filter on
	 * @param includePrivateProperties whether private references should be included
	 * @param skipReplaces whether replaced references should be skipped
	 */
	public void collectProperties(final Classifier classToGetPropertiesFrom, final Set result, final PropertyRole roleToGet, final boolean includePrivateProperties, final boolean skipReplaces) {
		collectPropertiesVisited(classToGetPropertiesFrom, result, roleToGet, includePrivateProperties, skipReplaces, new HashSet());
	}

	/**
	 * Collects references into the passed set while keeping track of the classes that we have already visited.
	 * 
	 * @param classToGetPropertiesFrom the class to collect the references from
	 * @param result the set of references to add to
	 * @param roleToGet the role to filter on
	 * @param includePrivateProperties whether private references should be included
	 * @param skipReplaces whether replaced references should be skipped
	 * @param tempSet a temporary set of classes to prevent looping
	 */
	private void collectPropertiesVisited(final Classifier classToGetPropertiesFrom, final Set result, final PropertyRole roleToGet, final boolean includePrivateProperties, final boolean skipReplaces, final Set tempSet) {
		// The visited check stops endless recursion on cyclic hierarchies and visits a shared
		// ancestor (diamond) only once.
		if (tempSet.contains(classToGetPropertiesFrom)) {
			return;
		}
		tempSet.add(classToGetPropertiesFrom);

		for (Iterator pos = classToGetPropertiesFrom.getAttributes().iterator(); pos.hasNext();) {
			final Property property = (Property) pos.next();
			// Recursive calls pass false, so only the starting classifier contributes private
			// properties.
			if (!includePrivateProperties && VisibilityKind.PRIVATE_LITERAL.equals(property.getVisibility())) {
				continue;
			}
			if (roleToGet.matches(PropertyInfo.getEndKind(property))) {
				// Adds the property unless one with the same name is already in the result
				boolean visible = true;
				// Own attributes are scanned before any general, so a property hides an inherited
				// one of the same name. Properties with a null name are never dropped by this
				// check. Within one class, a later attribute with an already used name is also
				// dropped.
				for (Iterator i = result.iterator(); i.hasNext();) {
					final Property presentProperty = (Property) i.next();
					if (property.getName() != null && property.getName().equals(presentProperty.getName())) {
						visible = false;
						break;
					}
				}
				if (visible) {
					result.add(property);
				}
			}
		}

		// Copied into a new list because interface realization targets are appended below.
		List generals = new ArrayList(getGeneralsOf(classToGetPropertiesFrom, skipReplaces));

		// We also have to iterate over all interface realizations of the class
		if (classToGetPropertiesFrom instanceof Class) {
			Class clazz = (Class) classToGetPropertiesFrom;
			for (Iterator it = clazz.getInterfaceRealizations().iterator(); it.hasNext();) {
				InterfaceRealization realization = (InterfaceRealization) it.next();
				for (Iterator pos = realization.getTargets().iterator(); pos.hasNext();) {
					Element element = (Element) pos.next();
					if (element instanceof Classifier) {
						generals.add((Classifier) element);
					}
				}
			}
		}

		// Iterates recursively over all inherited property ends:
		// first over generalizations and then over the interface realizations.
		for (Iterator pos = generals.iterator(); pos.hasNext();) {
			Classifier general = (Classifier) pos.next();
			// The same visited set is shared by every branch, so each ancestor contributes at most
			// once per top-level call.
			collectPropertiesVisited(general, result, roleToGet, false, skipReplaces, tempSet);
		}
	}

	/**
	 * Returns the general classes of a classifier, skipping optional generalizations.
	 * 
	 * @param classifier the classifier to get the general classes of
	 * @param skipReplaces whether replaced generalizations should be skipped
	 * @return a list of general classes
	 */
	private List getGeneralsOf(final Classifier classifier, final boolean skipReplaces) {
		List result = new ArrayList();
		for (Iterator pos = classifier.getGeneralizations().iterator(); pos.hasNext();) {
			final Generalization generalization = (Generalization) pos.next();
			// Optional generalizations are never followed. Replace generalizations are followed
			// only when skipReplaces is false. Generals that are not classes are dropped.
			if (!GeneralizationFlags.isOptional(generalization)) {
				if (!skipReplaces || !GeneralizationFlags.isReplace(generalization)) {
					final Classifier general = generalization.getGeneral();
					if (general instanceof Class) {
						result.add(lookup.getRootOrSelf((Class) general));
					}
				}
			}
		}
		return result;
	}

	/**
	 * Collects inherited "properties" (attributes, association ends and composites) into the passed set
	 * 
	 * @param classToGetPropertiesFrom the class to collect the properties from
	 * @param result the set of references to add to
	 * @param roleToGet the role to filter on
	 * @param includePrivateProperties whether private references should be included
	 */
	public void collectInheritedProperties(final Classifier classToGetPropertiesFrom, final Set result, final PropertyRole roleToGet, final boolean includePrivateProperties) {
		// Own attributes are added without the name check. Two of them with the same name are both
		// kept, and they still hide inherited ones of that name.
		for (Iterator pos = classToGetPropertiesFrom.getAttributes().iterator(); pos.hasNext();) {
			final Property property = (Property) pos.next();
			if (!includePrivateProperties && VisibilityKind.PRIVATE_LITERAL.equals(property.getVisibility())) {
				continue;
			}
			if (roleToGet.matches(PropertyInfo.getEndKind(property))) {
				result.add(property);
			}
		}

		// Direct generals come from getGenerals(), so this class's optional and replace
		// generalizations are followed. The filters of getGeneralsOf apply only from the next
		// level up. Each general gets a fresh visited set.
		for (Iterator pos = classToGetPropertiesFrom.getGenerals().iterator(); pos.hasNext();) {
			Classifier general = (Classifier) pos.next();
			collectProperties(general, result, roleToGet, false, true);
		}
	}
	
	/**
	 * Collects the composite target attributes of the given class together with all composite target properties inherited from all super classes.
	 *
	 * @param clazz the class to collect the properties from
	 * @return set of attributes (properties)
	 */
	public List getCompositeTargets(final Class clazz){
		Set result = new HashSet();
		// A null class gives an empty list.
		if (clazz != null) {
			collectProperties(clazz, result, PropertyRole.COMPOSITE_TO, true, true);
		}

		return toSortedList(result);
	}

	/**
	 * Collects the shared source properties of the given class together with all shared source properties inherited from all super classes.
	 *
	 * @param clazz the class to collect the properties from
	 * @return set of attributes (properties)
	 */
	public Set getSharedSources(final Class clazz){
		Set result = new HashSet();
		// Unlike the target collectors, this follows replace generalizations (skipReplaces false).
		// There is no null guard, so clazz must not be null.
		collectProperties(clazz, result, PropertyRole.SHARED_FROM, true, false);

		return result;
	}

	/**
	 * Collects the composite source properties of the given class together with all composite source properties inherited from all super classes.
	 *
	 * @param clazz the class to collect the properties from
	 * @return set of attributes (properties)
	 */
	public Set getCompositeSources(final Class clazz){
		Set result = new HashSet();
		// Follows replace generalizations like getSharedSources, and clazz must not be null.
		collectProperties(clazz, result, PropertyRole.COMPOSITE_FROM, true, false);
		return result;
	}

	/**
	 * Collects the shared target properties of a class together with all shared target properties inherited from all super classes.
	 * 
	 * @param clazz the class to collect the properties from
	 * @return a list of attributes (properties)
	 */
	public List getSharedTargets(final Class clazz){
		Set result = new HashSet();
		// There is no null guard here, unlike getCompositeTargets.
		collectProperties(clazz, result, PropertyRole.SHARED_TO, true, true);
		return toSortedList(result);
	}
	
	/**
	 * Returns a sorted list with the given properties.
	 * 
	 * @param result the set of properties
	 * @return a list of the properties sorted by association index and item kind
	 */
	private static List toSortedList(final Set result){
		List resultList = new ArrayList(result);
		// Lower association index first. Equal indexes are ordered by the item kind of each
		// property's type.
		Collections.sort(resultList, new PropertyComparator());
		return resultList;
	}
	
	/**
	 * Gets the item kind of the class the specified attribute is of.
	 *
	 * @param attribute the attribute to get the item kind of
	 * @return the item kind of the attribute
	 */
	static ItemKind getItemKindOf(final Property attribute) {
		Classifier type = PropertyInfo.getTypeClassifier(attribute);
		// A type that is not a class, or no type at all, gives UNHANDLED_ITEM.
		if (type instanceof Class) {
			return getItemKind(type);
		}
		return ItemKind.UNHANDLED_ITEM;
	}

	/**
	 * Collects the attribute properties of a class that are created from multi categories.
	 * 
	 * @param mm the metamodel that contains the class
	 * @param c the class to collect the properties from
	 * @return the properties of the class
	 */
	Set collectSingleProperties(final MetaModel mm, final Class c) {
		Set result = new HashSet();
		boolean includePrivate = true;
		collectInheritedProperties(c, result, PropertyRole.ATTRIBUTE_OR_PLAIN, includePrivate);

		// keeping only the properties of the multi item mark type
		Iterator iterator = result.iterator();
		while (iterator.hasNext()) {
			Property property = (Property) iterator.next();
			// Keeps the complement of collectSortedAttributes' filter: only multi-item marks stay.
			// Removal goes through the iterator so the set can change during the iteration.
			if (!MarkType.MULTI_ITEM.equals(PropertyUtils.getMarkKind(mm, property).getType())) {
				iterator.remove();
			}
		}

		return result;
	}

	/**
	 * Collects properties of type composite source for a class.
	 * 
	 * @param mm the metamodel that contains the class
	 * @param c the class to collect the properties from
	 * @return the properties of the class
	 */
	public Set collectCompositeFromProperties(final MetaModel mm, final Class c) {
		Set result = new HashSet();
		boolean includePrivate = true;
		collectInheritedProperties(c, result, PropertyRole.COMPOSITE_FROM, includePrivate);

		return result;
	}

	/**
	 * Gets the name of the icon to display for a class, extended by the resolved name of the mark value
	 * of its item kind if there is one.
	 * 
	 * @param mm the metamodel the class is in
	 * @param clazz the class to get the icon for
	 * @return the name of the icon
	 */
	public String getIconNameWithMark(final MetaModel mm, final Class clazz) {
		ItemKind itemKind = ClassModel.getItemKind(clazz);
		MarkKind markKind = UmlMarkRegistry.propertyForItemKind(itemKind);
		// Item kinds without a mark kind use the plain icon name.
		if (markKind == null) {
			return itemKind.getIconName();
		}

		String enumeratorName = ModelElementHelper.resolveEnumName(itemKind, this.getMarkValue(mm, clazz, markKind));
		if (enumeratorName == null) {
			return itemKind.getIconName();
		}

		// For example, an icon name "entity" and an enumerator "Abstract" give "entity_Abstract".
		return itemKind.getIconName() + "_" + enumeratorName;
	}

	/**
	 * Gets the default value of the mark property of a class for the specified mark type.
	 * 
	 * @param mm the metamodel the element is in
	 * @param item the item to get the value of
	 * @param markKind the mark kind to search for
	 * @return the value of the mark property, or an empty string if there is none
	 */
	private String getMarkValue(final MetaModel mm, final Class item, final MarkKind markKind) {
		Property p = this.findPropertyOfKind(item, markKind);
		if (p != null) {
			return PropertyUtils.getDefaultValueString(p);
		}
		// The empty string is what getIconNameWithMark passes on when the class has no attribute
		// of that mark kind.
		return "";
	}

	/**
	 * Checks if the class is of void stereotype.
	 *
	 * @param element the element to check
	 * @return true if the class is of void stereotype
	 */
	public static boolean isVoidStereotyped(EModelElement element){
		if (element == null || !(element instanceof Class)){
			return false;
		}
		List stereotypes = ((Class) element).getAppliedStereotypes();
		// The void stereotype must be the only one applied; a class with void plus another
		// stereotype gives false.
		if (stereotypes.size() == 1) {
			Stereotype stereotype = (Stereotype) stereotypes.get(0);
			return stereotype.getName().equals(VOID_STEREOTYPE_NAME);
		}
		return false;
	}

	public static Set getDependencyModels(Class modelClass) {
		// Only classes of the MODEL item kind have dependency models. Any other class gets the
		// immutable empty set, which callers must not modify.
		if (UmlItemKinds.MODEL.equals(getItemKind(modelClass))) {
			Set result = new HashSet();
			for (Iterator it = modelClass.getSourceDirectedRelationships().iterator(); it.hasNext();) {
				DirectedRelationship directed = (DirectedRelationship) it.next();
				// Only Dependency relationships count, and among their targets only UML models.
				if (directed instanceof Dependency) {
					for (Iterator it2 = directed.getTargets().iterator(); it2.hasNext();) {
						Element element = (Element) it2.next();
						if (element instanceof org.eclipse.uml2.uml.Model) {
							result.add((Model) element);
						}
					}
				}
			}
			return result;
		}
		return Collections.emptySet();
	}
	
	/**
	 * Collects the optional generals reachable through non-optional generalizations. The search
	 * stops at each optional general and does not look above it.
	 */
	static Set getOptionalGeneralClasses(Class clazz) {
		Set result = new HashSet();
		for (Iterator it = clazz.getGeneralizations().iterator(); it.hasNext();) {
			Generalization generalization = (Generalization) it.next();
			Classifier general = generalization.getGeneral();
			if (general instanceof Class) {
				Class generalClass = (Class) general;
				if (GeneralizationFlags.isOptional(generalization)) {
					result.add((Class) general);
				} else {
					// There is no visited set, so this terminates only if the chain of
					// non-optional generalizations has no cycle.
					result.addAll(getOptionalGeneralClasses(generalClass));
				}
			}
		}
		return result;
	}
}
