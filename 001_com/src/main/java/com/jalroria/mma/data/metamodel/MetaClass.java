/*
 * Models one metaclass: its flags, its links in the generalization graph, and the properties,
 * references, parts and referrers attached to it. From these it derives views such as the public
 * concrete class, expanded descriptions and sorted property sets. Builders call the add methods
 * and inheritFrom, then validate, and after that readers use the getters. Several getters either
 * wrap their backing collection in a read-only view or cache a derived set on first call. Adds for
 * a collection must therefore come before its first read, or they either throw
 * UnsupportedOperationException or go unseen. A private class borrows the name and description of
 * a public concrete ancestor.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.emf.ecore.EModelElement;

public class MetaClass extends NamedElement2 implements NamedType,
		Comparable {

	/**
	 * Not final, because inheritFrom copies the item kind of a super class when the constructor
	 * was given null.
	 */
	private ItemKind itemKind;
	private final boolean abstractFlag;
	private final boolean isExternal;
	private final boolean privateFlag;
	private final boolean interfaceFlag;
	private final boolean isDefault;
	private final boolean isUnique;
	private final MetaPackage parent;
	private final boolean finalFlag;
	private final boolean qualifiedFlag;
	private final String qualifierName;
	private final boolean readOnlyFlag;

	private final Set superMetaClasses = new HashSet();
	private final Set subMetaClasses = new HashSet();
	private Set compositors = new HashSet();
	private Set aggregators = new HashSet();
	/**
	 * Filled by inheritFrom with the non-abstract super classes; the class itself is appended on
	 * the first getAncestorsAndSelf call unless it is abstract.
	 */
	private List ancestorsAndSelf = new ArrayList();
	private List ownedParts = new ArrayList();
	private List sharedParts = new ArrayList();
	private List properties = new ArrayList();
	/**
	 * The fields left null here are caches, built on the first call to their getter and never
	 * rebuilt.
	 */
	private List propertyKindList = null;
	private SortedSet attributes = null;
	private Set associations = null;
	private Set references = new HashSet();
	/**
	 * Maps each MarkKind to the set of MarkedProperty objects that refer to this class under that
	 * kind.
	 */
	private final Map referrersByKind = new HashMap();
	/**
	 * Keyed by the kind returned from property.getMetaclass(), and holds both properties and
	 * references, so getProperty finds either.
	 */
	private final Map propertiesByKind = new HashMap();
	private SortedSet allProperties = null;
	/**
	 * Records every kind registered so far, so a second property or reference of the same kind is
	 * rejected.
	 */
	private final Set propertyKindSet = new HashSet();
	private final Set inheritedMetaClasses = new HashSet();
	private MetaClass publicConcreteMetaClass;

	/**
	 * Each flag stays true until its getter has replaced the backing collection with a read-only
	 * wrapper.
	 */
	private boolean propertiesUnmodifiable = true;
	private boolean compositorsUnmodifiable = true;
	private boolean aggregatorsUnmodifiable = true;
	private boolean ancestorsUnmodifiable = true;
	private boolean ownedPartsUnmodifiable = true;
	private boolean sharedPartsUnmodifiable = true;
	private boolean referencesUnmodifiable = true;

	/**
	 * Set only when validate succeeds, and required before getCompositors or getAggregators will
	 * freeze their sets.
	 */
	private boolean validated = false;

	private Set modelElements = new HashSet();

	public static final String lineSeparator = System
			.getProperty("line.separator");

	/**
	 * One empty set shared by all instances, returned when no referrer exists for a kind.
	 */
	private static Set noReferrers = new HashSet();

	public static MarkKind metaclassKind = new MarkKind(MarkKind.STANDARD_CATEGORY, "metaclass",
			MarkType.STRING, null, Boolean.TRUE, 1);

	public MetaClass(MetaPackage parent, ItemKind itemKind, String name,
			String description, boolean abstractFlag, boolean privateFlag,
			boolean finalFlag, boolean isExternal, boolean interfaceFlag,
			boolean qualifiedFlag, String qualifierName, boolean isReadonly,
			boolean isDefault, boolean isUnique) {
		super(name, description);
		this.parent = parent;
		this.itemKind = itemKind;
		this.abstractFlag = abstractFlag;
		this.privateFlag = privateFlag;
		this.finalFlag = finalFlag;
		this.isExternal = isExternal;
		this.interfaceFlag = interfaceFlag;
		this.qualifiedFlag = qualifiedFlag;
		this.readOnlyFlag = isReadonly;
		this.isDefault = isDefault;
		this.isUnique = isUnique;
		this.qualifierName = qualifierName;
	}

	/**
	 * A private class reports the simple name of its public concrete class, and it falls back to
	 * its own name when none is found.
	 */
	@Override
	public String getName() {
		MetaClass publicConcrete = getPublicConcreteMetaClass();
		return publicConcrete != null ? publicConcrete.name : name;
	}

	public String getSimpleName() {
		return name;
	}

	/**
	 * Walks up the parent chain to the topmost package and casts it, so a root that is not a
	 * MarkKindRegistry throws ClassCastException.
	 */
	public MarkKindRegistry getRootModel() {
		MetaPackage parent = getParent();
		while (parent.getParent() != null) {
			parent = parent.getParent();
		}
		return (MarkKindRegistry) parent;
	}

	/**
	 * Uses the expanded description of the public concrete class, not this class's own text, so a
	 * private class shows its public class's description.
	 */
	@Override
	public String getDescription() {
		return getPublicConcreteMetaClass().getExpandedDescription();
	}

	public String getFullDescription() {
		if (this.equals(this.getPublicConcreteMetaClass())) {
			return getExpandedDescription();
		} else {
			return getExpandedDescription();
		}
	}

	/**
	 * Only the first occurrence of the SUPER keyword is expanded, and the text after it is copied
	 * unchanged. With text "Intro K tail", where K is the keyword, and two subclasses described
	 * "x" and "y", the result is "Intro " + sep + "x" + sep + "y" + sep + " tail". Subclass texts
	 * are expanded recursively in the same way.
	 */
	private String getExpandedDescription() {
		String thisDescription = super.getDescription();
		StringBuilder description = new StringBuilder();
		int indexOfSuper = thisDescription.indexOf(ReservedKeyword.SUPER
				.getValue());
		if (indexOfSuper >= 0) {
			String superDescription = thisDescription.substring(0,
					indexOfSuper);
			if (!superDescription.isEmpty()) {
				description.append(superDescription + lineSeparator);
			}
			// Subclasses come in HashSet iteration order, so their order in the text is not fixed.
			for (Iterator iter = subMetaClasses.iterator(); iter.hasNext();) {
				MetaClass subMetaClass = (MetaClass) iter.next();
				description.append(subMetaClass.getExpandedDescription()
						+ lineSeparator);
			}
			description.append(thisDescription.substring(indexOfSuper
					+ ReservedKeyword.SUPER.getValue().length()));
		} else {
			description = new StringBuilder(thisDescription);
		}

		return description.toString();
	}

	public boolean isAbstract() {
		return abstractFlag;
	}

	public boolean isPrivate() {
		return privateFlag;
	}

	public boolean isExternal() {
		return isExternal;
	}

	public boolean isUnique() {
		return isUnique;
	}

	public boolean isInterface() {
		return interfaceFlag;
	}

	public boolean isFinal() {
		return finalFlag;
	}

	public boolean isQualified() {
		return qualifiedFlag;
	}

	/**
	 * Returns false only for a qualified class whose qualifier name is null or empty; an
	 * unqualified class always counts as having one.
	 */
	public boolean hasQualifierName() {
		if (!qualifiedFlag
				|| (qualifierName != null && !"".equals(qualifierName))) {
			return true;
		}
		return false;
	}

	public String getQualifierName() {
		return qualifierName;
	}

	public boolean isReadOnly() {
		return readOnlyFlag;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public ItemKind getItemKind() {
		return itemKind;
	}

	/**
	 * Returns null when no property or reference of that kind was added.
	 */
	public MetaProperty getProperty(MarkKind kind) {
		return (MetaProperty) propertiesByKind.get(kind);
	}

	/**
	 * On the first call the field is replaced by a read-only view, so any later addOwnedPart
	 * throws UnsupportedOperationException. The same holds for getSharedParts and getProperties
	 * with their add methods.
	 */
	public List getOwnedParts() {
		if (ownedPartsUnmodifiable) {
			ownedParts = Collections.unmodifiableList(ownedParts);
		}
		ownedPartsUnmodifiable = false;
		return ownedParts;
	}

	/**
	 * Returns the field as it stands, which after getOwnedParts has run is the read-only view.
	 */
	public List getOwnedPartsMutable() {
		return ownedParts;
	}

	public List getSharedParts() {
		if (sharedPartsUnmodifiable) {
			sharedParts = Collections.unmodifiableList(sharedParts);
		}
		sharedPartsUnmodifiable = false;
		return sharedParts;
	}

	public List getSharedPartsMutable() {
		return sharedParts;
	}

	public List getProperties() {
		if (propertiesUnmodifiable) {
			properties = Collections.unmodifiableList(properties);
		}
		propertiesUnmodifiable = false;
		return properties;
	}

	/**
	 * A snapshot of the kinds known at the first call, in HashSet order; kinds registered later
	 * are not added.
	 */
	public List getPropertyKinds() {
		if (propertyKindList == null) {
			propertyKindList = Collections.unmodifiableList(new ArrayList(
					propertyKindSet));
		}
		return propertyKindList;
	}

	/**
	 * Collects the non-KEY entries of getAllProperties, both properties and references, whose
	 * value kind is not ANY. The result is cached at the first call.
	 */
	public Set getAssociations() {
		if (associations == null) {
			associations = new HashSet();
			for (Iterator iter = getAllProperties().iterator(); iter.hasNext();) {
				MetaProperty property = (MetaProperty) iter.next();
				if (!Severity.KEY.equals(property.getKind())) {
					if (!property.hasValueKind(ReservedKeyword.ANY)) {
						associations.add(property);
					}
				}
			}
			associations = Collections.unmodifiableSet(associations);
		}
		return associations;
	}

	@Override
	public MetaPackage getParent() {
		return parent;
	}

	/**
	 * A link to itself is silently ignored. This only records the super class; the ancestors list
	 * is filled by inheritFrom.
	 */
	public void addSuperMetaClass(MetaClass metaclass) {
		if (metaclass == null) {
			throw new ConstraintViolation(this,
					"Invalid metaclass inherited",
					"The metaclass has a generalization relationship to something that is not a metaclass");
		}
		if (!this.equals(metaclass)) {
			superMetaClasses.add(metaclass);
		}
	}

	public void addSubMetaClass(MetaClass metaclass) {
		if (metaclass == null) {
			throw new ConstraintViolation(this,
					"Invalid metaclass inherited",
					"The metaclass has a generalization relationship to something that is not a metaclass");
		}
		if (!this.equals(metaclass)) {
			subMetaClasses.add(metaclass);
		}
	}

	public void addOwnedPart(OrderedRelationship relation) {
		if (relation == null) {
			throw new ConstraintViolation(this,
					"Unavailable metaclass owned part",
					"The metaclass has a composite aggregation to some element that is not a metaclass or interface");
		}
		ownedParts.add(relation);
	}

	public void addSharedPart(OrderedRelationship relation) {
		if (relation == null) {
			throw new ConstraintViolation(this,
					"Unavailable metaclass shared part",
					"The metaclass has a shared aggregation to some element that is not a metaclass or interface");
		}
		sharedParts.add(relation);
	}

	public void addReferrer(MarkedProperty referringPropertyDescriptor) {
		if (referringPropertyDescriptor == null) {
			throw new ConstraintViolation(this,
					"Unavailable metaclass referrer",
					"The metaclass is referred from a property that is not available");
		}
		MarkKind kind = referringPropertyDescriptor.getMarkKind();
		if (referrersByKind.containsKey(kind)) {
			((Set) referrersByKind.get(kind))
					.add(referringPropertyDescriptor);
		} else {
			Set set = new HashSet();
			set.add(referringPropertyDescriptor);
			referrersByKind.put(kind, set);
		}
	}

	public Set getReferrers() {
		Set referrers = new HashSet();
		for (Iterator iter = referrersByKind.values().iterator(); iter
				.hasNext();) {
			Set rset = (Set) iter.next();
			referrers.addAll(rset);
		}
		return referrers;
	}

	/**
	 * Returns the live per-kind set, or the shared static empty set; callers must not add to
	 * either.
	 */
	public Set getReferrersByKind(MarkKind kind) {
		Set referrers = (Set) referrersByKind.get(kind);
		if (referrers == null) {
			return noReferrers;
		}
		return referrers;
	}

	/**
	 * If the property's kind is already registered by another property or reference,
	 * registerPropertyKind throws.
	 */
	public void addProperty(MetaProperty property) {
		if (property == null) {
			throw new ConstraintViolation(this,
					"Unavailable metaclass property specified",
					"The metaclass contains an anuvailable property");
		}
		properties.add(property);
		propertiesByKind.put(property.getMetaclass(), property);
		registerPropertyKind(property.getMetaclass());
	}

	/**
	 * The first call appends this class (unless it is abstract) and then freezes the list, so
	 * every inheritFrom call must come before it.
	 */
	public List getAncestorsAndSelf() {
		if (ancestorsUnmodifiable) {
			if (!abstractFlag) {
				ancestorsAndSelf.add(this);
			}
			ancestorsAndSelf = Collections.unmodifiableList(ancestorsAndSelf);
		}
		ancestorsUnmodifiable = false;
		return ancestorsAndSelf;
	}

	/**
	 * With true, callers get the shared read-only list; with false, they get a fresh list without
	 * external classes.
	 */
	public List getAncestorsFiltered(boolean includeExternal) {
		if (includeExternal) {
			return getAncestorsAndSelf();
		} else {
			List ancestorsFiltered = new ArrayList();
			for (Iterator iter = getAncestorsAndSelf().iterator(); iter
					.hasNext();) {
				MetaClass mc = (MetaClass) iter.next();
				if (!mc.isExternal()) {
					ancestorsFiltered.add(mc);
				}
			}
			return ancestorsFiltered;
		}
	}

	/**
	 * Includes this class only when it is non-abstract, since only then is it in the ancestors
	 * list.
	 */
	public Set getPrivateAncestors() {
		Set privates = new HashSet();
		for (Iterator iter = getAncestorsAndSelf().iterator(); iter.hasNext();) {
			MetaClass mc = (MetaClass) iter.next();
			if (mc.privateFlag) {
				privates.add(mc);
			}
		}
		return privates;
	}

	public Set getNonPrivateAncestors() {
		Set nonPrivates = new HashSet();
		for (Iterator iter = getAncestorsAndSelf().iterator(); iter.hasNext();) {
			MetaClass mc = (MetaClass) iter.next();
			if (!mc.privateFlag) {
				nonPrivates.add(mc);
			}
		}
		return nonPrivates;
	}

	/**
	 * Unlike the other wrapping getters, this one clears its flag inside the branch, with the same
	 * effect; addReference then throws.
	 */
	public Set getReferences() {
		if (referencesUnmodifiable) {
			references = Collections.unmodifiableSet(references);
			referencesUnmodifiable = false;
		}
		return references;
	}

	/**
	 * Merges properties and references into a TreeSet using MarkKindComparator, so entries the
	 * comparator ranks equal keep only the first one added. The set is cached, so later adds are
	 * not seen.
	 */
	public SortedSet getAllProperties() {
		if (allProperties == null) {
			allProperties = new TreeSet(new MarkKindComparator());
			allProperties.addAll(properties);
			allProperties.addAll(references);
			allProperties = Collections.unmodifiableSortedSet(allProperties);
		}
		return allProperties;
	}

	/**
	 * From the properties, keeps the KEY entries whose value kind is not ANY; from the references,
	 * it keeps every KEY entry whatever its value kind.
	 */
	public SortedSet getAttributes() {
		if (attributes == null) {
			attributes = new TreeSet(new MarkKindComparator());
			for (Iterator iter = properties.iterator(); iter.hasNext();) {
				MetaProperty property = (MetaProperty) iter.next();
				if (Severity.KEY.equals(property.getKind())) {
					if (!property.hasValueKind(ReservedKeyword.ANY)) {
						attributes.add(property);
					}
				}
			}
			for (Iterator iter = references.iterator(); iter.hasNext();) {
				MetaProperty reference = (MetaProperty) iter.next();
				if (Severity.KEY.equals(reference.getKind())) {
					attributes.add(reference);
				}
			}
			attributes = Collections.unmodifiableSortedSet(attributes);
		}
		return attributes;
	}

	public void addReference(MetaProperty property) {
		if (property == null) {
			throw new ConstraintViolation(this,
					"Unavailable metaclass reference",
					"The metaclass has a reference to an unavailable property");
		}
		references.add(property);
		propertiesByKind.put(property.getMetaclass(), property);
		registerPropertyKind(property.getMetaclass());
	}

	/**
	 * Copies the item kind from the super class only when this class has none. Calling it twice
	 * with the same class adds that class twice to the ancestors list.
	 */
	public void inheritFrom(MetaClass superMetaClass) {
		if (superMetaClass != null) {
			if (this.equals(superMetaClass)) {
				throw new ConstraintViolation(superMetaClass,
						"Circular generalization",
						"The metaclass participates in a circular generalization chain");
			}
			if (itemKind == null) {
				itemKind = superMetaClass.itemKind;
			}
			if (!superMetaClass.abstractFlag) {
				ancestorsAndSelf.add(superMetaClass);
			}
		}
	}

	/**
	 * A non-private class is its own answer, even when it is abstract. A private class searches
	 * its super classes depth first, in HashSet order, and caches the first match. A null result
	 * is not cached, so the search reruns on the next call.
	 */
	public MetaClass getPublicConcreteMetaClass() {
		if (publicConcreteMetaClass == null) {
			if (privateFlag) {
				for (Iterator iter = superMetaClasses.iterator(); iter
						.hasNext();) {
					MetaClass superMetaClass = (MetaClass) iter.next();
					publicConcreteMetaClass = superMetaClass
							.findPublicConcreteMetaClass();
					if (publicConcreteMetaClass != null) {
						break;
					}
				}
			} else {
				publicConcreteMetaClass = this;
			}
		}
		return publicConcreteMetaClass;
	}

	/**
	 * Skips any class that is private or abstract and recurses into its supers; it returns null
	 * when no branch reaches a public non-abstract class.
	 */
	private MetaClass findPublicConcreteMetaClass() {
		if (privateFlag || abstractFlag) {
			MetaClass pubicConcreteMetaClass = null;
			for (Iterator iter = superMetaClasses.iterator(); iter
					.hasNext();) {
				MetaClass superMetaClass = (MetaClass) iter.next();
				pubicConcreteMetaClass = superMetaClass
						.findPublicConcreteMetaClass();
				if (pubicConcreteMetaClass != null) {
					return pubicConcreteMetaClass;
				}
			}
			return null;
		}
		return this;
	}

	public Set getSuperMetaClasses() {
		return superMetaClasses;
	}

	/**
	 * Abstract classes are dropped. For example, concrete A, abstract B and concrete C give "A,
	 * C", while an input with no concrete class gives "<No metaclasses>".
	 */
	public static String joinConcreteNames(Collection metaClasses) {
		List concreteMetaClasses = new LinkedList();
		for (Iterator iter = metaClasses.iterator(); iter.hasNext();) {
			MetaClass element = (MetaClass) iter.next();
			if (!element.isAbstract()) {
				concreteMetaClasses.add(element);
			}
		}
		if (concreteMetaClasses.size() == 0) {
			return "<No metaclasses>";
		} else if (concreteMetaClasses.size() == 1) {
			return concreteMetaClasses.get(0).toString();
		} else {
			StringBuilder buf = new StringBuilder();
			String separator = "";
			for (Iterator iter = concreteMetaClasses.iterator(); iter
					.hasNext();) {
				MetaClass metaClass = (MetaClass) iter.next();
				if (!metaClass.isAbstract()) {
					buf.append(separator + metaClass.toString());
				}
				separator = ", ";
			}
			return buf.toString();
		}
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Fills a fresh ItemProperties with each own property's default value, keyed by its kind;
	 * references are not included. Calling getProperties here freezes the properties list.
	 */
	public ItemProperties createItemAccessor() {
		ItemProperties accessor = new ItemProperties(itemKind);
		List list = getProperties();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			MetaProperty property = (MetaProperty) iter.next();
			accessor.setValue(property.getMetaclass(), property
					.getDefaultValue(true));
		}
		return accessor;
	}

	public void addCompositor(MetaClass metaClass) {
		if (metaClass == null) {
			throw new ConstraintViolation(this,
					"Unavailable metaclass compositor",
					"The metaclass is composited by an element that is not a metaclass");
		}
		compositors.add(metaClass);
	}

	/**
	 * The flag is cleared even when the class is not yet validated, so a call before validate
	 * leaves the set modifiable from then on. getAggregators works the same way.
	 */
	public Set getCompositors() {
		if (validated && compositorsUnmodifiable) {
			compositors = Collections.unmodifiableSet(compositors);
		}
		compositorsUnmodifiable = false;
		return compositors;
	}

	public void addAggregator(MetaClass metaClass) {
		if (metaClass == null) {
			throw new ConstraintViolation(this,
					"Unavailable metaclass aggregator",
					"The metaclass is aggregated by an element that is not a metaclass");
		}
		aggregators.add(metaClass);
	}

	public Set getAggregators() {
		if (validated && aggregatorsUnmodifiable) {
			aggregators = Collections.unmodifiableSet(aggregators);
		}
		aggregatorsUnmodifiable = false;
		return aggregators;
	}

	/**
	 * Adds the lineage of metaClass to this class's set, then recurses into every ancestor other
	 * than itself. A shared ancestor may be visited more than once, and the set keeps each class
	 * once.
	 */
	void collectInheritedMetaClasses(MetaClass metaClass) {
		inheritedMetaClasses.addAll(metaClass.getAncestorsAndSelf());
		for (Iterator superMcIter = getAncestorsAndSelf().iterator(); superMcIter
				.hasNext();) {
			MetaClass superMetaClass = (MetaClass) superMcIter.next();
			if (!superMetaClass.equals(this)) {
				superMetaClass.collectInheritedMetaClasses(metaClass);
			}
		}
	}

	public Set getInheritedMetaClasses() {
		return inheritedMetaClasses;
	}

	/**
	 * An interface passes only if every other entry in its ancestors list is private. Any other
	 * class must have an item kind that is set and not UNHANDLED_ITEM, and it must resolve to a
	 * public concrete class.
	 */
	@Override
	public void validate() {
		if (isInterface()) {
			for (Iterator iter = getAncestorsAndSelf().iterator(); iter
					.hasNext();) {
				MetaClass superClass = (MetaClass) iter.next();
				if (!this.equals(superClass)) {
					if (!superClass.isPrivate()) {
						throw new ConstraintViolation(
								superClass,
								"Public metaclass invalidately realizes interface "
										+ getName(),
								"The public metaclass realizes an interface. Only private metaclasses are allowed to realize an interface");
					}
				}
			}
			validated = true;
		} else {
			if (itemKind == null) {
				throw new ConstraintViolation(this,
						"No item type specified",
						"There is no stereotype from the MMA profile applied on the class indicating which kind of UML-element or diagram it represents");
			} else if (ItemKind.UNHANDLED_ITEM.equals(itemKind)) {
				throw new ConstraintViolation(this,
						"Invalid item type specified",
						"There is no stereotype from the MMA profile or to many stereotypes applied on the metaclass. A metaclass must have exactly one stereotype from the MMA-profile applied that indicates which kind of UML-element or diagram it represents");
			} else if (getPublicConcreteMetaClass() == null) {
				throw new ConstraintViolation(
						this,
						"Missing public non-abstract metaclass",
						"This private metaclass must have a generalization relationship to a public non-abstract metaclass or realization relationship to an interface");
			} else {
				// When the item kind names a controlling kind, every non-external, non-abstract
				// class must define a property of that kind.
				MarkKind controllingKind = itemKind.getControllingMarkKind();
				if (controllingKind != null) {
					if (!isExternal() && !isAbstract()) {
						if (getProperty(controllingKind) == null) {
							throw new ConstraintViolation(this,
									"Missing mandatory property definition",
									"This metaclass does not have a "
											+ controllingKind.getLabel()
											+ " property definition");
						}
					}
				}
				validated = true;
			}
		}
	}

	/**
	 * Two different classes with the same simple name are ordered by their packages' names, so
	 * "Task" in package "a" sorts before "Task" in package "b". Otherwise the public concrete
	 * names are compared.
	 */
	public int compareNames(MetaClass other) {
		if (this.equals(other)) {
			return 0;
		}
		if (name.equals(other.name)) {
			NamedElement2 np1 = this.getParent();
			NamedElement2 np2 = other.getParent();
			return np1.getName().compareTo(np2.getName());
		}
		return getName().compareTo(other.getName());
	}

	/**
	 * Removes the class from the compositor set of each entry in the ancestors list. It writes to
	 * the fields directly, so it throws once getCompositors has frozen an ancestor's set.
	 */
	public void removeCompositor(MetaClass c) {
		for (Iterator iter = getAncestorsAndSelf().iterator(); iter.hasNext();) {
			MetaClass anc = (MetaClass) iter.next();
			anc.compositors.remove(c);
		}
	}

	public void removeAggregator(MetaClass a) {
		for (Iterator iter = getAncestorsAndSelf().iterator(); iter.hasNext();) {
			MetaClass anc = (MetaClass) iter.next();
			anc.aggregators.remove(a);
		}
	}

	/**
	 * For each kind, removes at most the first referrer found whose target is the given class.
	 */
	public void removeReferrersFrom(MetaClass c) {
		for (Iterator iter = referrersByKind.entrySet().iterator(); iter
				.hasNext();) {
			Map.Entry e = (Map.Entry) iter.next();
			MarkedProperty foundRef = null;
			for (Iterator iterator = ((Set) e.getValue()).iterator(); iterator
					.hasNext();) {
				MarkedProperty mpd = (MarkedProperty) iterator.next();
				if (c.equals(mpd.getTargetMetaclass())) {
					foundRef = mpd;
					break;
				}
			}
			if (foundRef != null) {
				((Set) e.getValue()).remove(foundRef);
			}
		}
	}

	/**
	 * Takes the target of every property and reference and adds that target's ancestors list. A
	 * target is included itself only when it is non-abstract.
	 */
	public Set getReferencedMetaClasses() {
		Set refs = new HashSet();
		for (Iterator iter = getAllProperties().iterator(); iter.hasNext();) {
			MetaProperty property = (MetaProperty) iter.next();
			MetaClass mc = property.getTargetMetaclass();
			if (mc != null) {
				refs.addAll(mc.getAncestorsAndSelf());
			}
		}
		for (Iterator iter = references.iterator(); iter.hasNext();) {
			MetaProperty property = (MetaProperty) iter.next();
			MetaClass mc = property.getTargetMetaclass();
			if (mc != null) {
				refs.addAll(mc.getAncestorsAndSelf());
			}
		}
		return refs;
	}

	/**
	 * Throws ConstraintViolation when a second property or reference uses a kind that is already
	 * registered.
	 */
	private void registerPropertyKind(MarkKind kind) {
		if (propertyKindSet.contains(kind)) {
			throw new ConstraintViolation(this,
					"Ambiguous property definitions",
					"There are several overlapping definitions of the "
							+ kind.getLabel() + " property");
		}
		propertyKindSet.add(kind);
	}

	public void addModelElement(EModelElement element) {
		modelElements.add(element);
	}

	public Set getModelElements() {
		return modelElements;
	}

	/**
	 * Applies only when the stereotypes property is of KEY kind and its rule ends with ANY. It
	 * returns the text before the first comma. A rule without a comma gives null.
	 */
	String getQualifiedPrefix() {
		MetaProperty property = getProperty(UmlMarkRegistry.stereotypesProperty);
		if (property != null && Severity.KEY.equals(property.getKind())) {
			String rule = property.getRule();
			if (rule.trim().endsWith(ReservedKeyword.ANY.getValue()) && rule.indexOf(",") >= 0) {
				int index = rule.indexOf(",");
				return rule.substring(0, index);
			}
		}
		return null;
	}

	/**
	 * Delegates to compareNames, so a TreeSet treats two distinct classes with equal names and
	 * equal package names as one element.
	 */
	@Override
	public int compareTo(Object o) {
		return compareNames((MetaClass) o);
	}
}
