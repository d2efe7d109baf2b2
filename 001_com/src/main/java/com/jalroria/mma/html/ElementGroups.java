package com.jalroria.mma.html;

import com.jalroria.mma.report.SortOrder;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.SpecialItem;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.DialogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Utility facade for the grouping and preprocessing of a set of Model Elements.
 * 
 */
public class ElementGroups
{
	/** Item kinds that are left out of the visible element lists. */
	private static final Set excludedKinds = new HashSet();
	
	/**
	 * Diagrams, relations, unhandled items and plain items are kept out of every list built by
	 * visibleItems.
	 */
	static 
	{
		excludedKinds.addAll(ItemKind.getAllItemKinds(ItemKindCategory.DIAGRAM));
		excludedKinds.addAll(ItemKind.getAllItemKinds(ItemKindCategory.RELATION));
		excludedKinds.add(ItemKind.UNHANDLED_ITEM);
		excludedKinds.add(ItemKind.ITEM);
	}

	/** 
	 * Flattens the items grouped by their Metaclasses into a single List, 
	 * one Metaclass group after another. 
	 */
	static List flattenByMetaclass(Collection major) {
		// Diagrams are dropped during grouping, so the flat list can be shorter than the input.
		// Groups follow HashMap key order, while items within a group keep the input order.
		final Map grouped = groupByMetaclass(major);
		List keys = new ArrayList();
		keys.addAll(grouped.keySet());
		List flatList = Collections.synchronizedList(new ArrayList());
		Iterator metaClasses = keys.iterator();
		while (metaClasses.hasNext()) {
			final MetaClass metaClass = (MetaClass) metaClasses.next();
			List minorList = (List) grouped.get(metaClass);
			Iterator items = minorList.iterator();
			while (items.hasNext()) {
				flatList.add((EModelElement) items.next());
			}
		}
		return flatList; 
	}
	
	/** Groups a Collection of items, diagrams excluded, by their Metaclasses. */
	private static Map groupByMetaclass(final Collection items) {
		final Map groups = new HashMap();
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			final EModelElement modelElement = (EModelElement)iterator.next();
			if (ToolAccessRegistry.getDiagramAccess().isDiagram(modelElement)) {
				continue;
			}
			final MetaClass metaClass = 
				ActivationManager.getDefaultManager().metaClassOf(modelElement);
			List section = (List)groups.get(metaClass);
			// A new list is stored on the first item of a metaclass, and put() then stores the
			// same list again for later items.
			if (section == null) 
				section = new ArrayList();
			section.add(modelElement);
			groups.put(metaClass, section);
		}		
		return groups;
	}
	
	/**
	 * Returns the element itself, or if it will be a part of the markTable of the 
	 * owner, then owner is returned instead (the method is used for shortening of 
	 * a list of elements)
	 */
	static EModelElement resolveMarkedTarget(EModelElement target) {
		final MarkKind mark = ModelLabels.getMarkKind(target); 
		// An element without a mark kind does not appear in an owner's mark table, so it stays in
		// the list as itself.
		if (mark == null ) {
			return target;
		}
		// Passing false makes hasOtherMarks read the actual values rather than stopping at the
		// first extra property.
		if (hasOtherMarks(target, mark, false)) {
			return target;
		} else {
			try {
				final Object owner = ModelElementAccess.getMarkValue(target, mark);
				// The element is replaced by its owner only when the mark value is itself a model
				// element.
				if (owner instanceof EModelElement) {
					return (EModelElement)owner;
				} else {
					return target;
				}
			}
			catch (Exception e) {
				// Any failure while reading the mark value keeps the element itself.
				return target;
			}
		}
	}
	
	/**
	 * Returns true if the element has other marks than the named one and its
	 * controlling mark, or if its Metaclass is not known.
	 */
	public static boolean hasOtherMarks(EModelElement target, MarkKind mark, boolean first) {
		MetaClass targetMetaclass = ActivationManager.getDefaultManager().metaClassOf(target);
		// An unknown metaclass counts as having other marks, so resolveMarkedTarget keeps such an
		// element.
		if (targetMetaclass == null) {
			String s = "";
			try {
				Object value = ModelElementAccess.getMarkValue(target, UmlMarkRegistry.nameProperty);
				s = (String) value;	
			}
			catch (Exception e) {
			}
			return true;
		}
		final MarkKind control = 
			ModelElementAccess.getItemKind(target).getControllingMarkKind();
		final SortedSet markProperties = targetMetaclass.getAllProperties();
		Iterator markIterator = markProperties.iterator();
		while (markIterator.hasNext()) {
			MetaProperty property = (MetaProperty) markIterator.next();
			MarkKind propertyMarkKind = property.getMetaclass();
			if ( ! propertyMarkKind.equals(mark) 
					&& !propertyMarkKind.equals(control)) 
			{
				// With first set, declaring an extra property is enough, and its value is never
				// read.
				if (first) {
					return true;
				}
				Object owner = ModelElementAccess.getMarkValue(target, propertyMarkKind);
				// A null value, or one that renders as an empty string, does not count as a mark.
				if (owner !=null && ! "".equals(ModelElementAccess.toDisplayString(owner))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Tests if an item has an owner in the scope. */
	static boolean hasOwnerIn(final Collection scope, final EModelElement item) {
		final EModelElement owner = ModelElementAccess.getOwnerElement(item);
		for (final Iterator i = scope.iterator(); i.hasNext();) {
			final EModelElement member = (EModelElement) i.next();
			// isSameOrAncestor also matches an owner that is itself a member of the scope.
			if (ModelLabels.isSameOrAncestor(member, owner)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns a new set and leaves the input unchanged. Any item that has another item as its
	 * ancestor is removed; for example {P, P's class C, Q} gives {P, Q}. Every item is compared
	 * with every other, so the cost grows with n squared.
	 */
	static Set removeNested(final Set items) {
		final Set eliminated = new HashSet(items);
		Iterator itemIterator = items.iterator();
		while (itemIterator.hasNext()) {
			final EModelElement major = (EModelElement)itemIterator.next();
			Iterator i2 = items.iterator();
			while (i2.hasNext()) {
				final EModelElement minor = (EModelElement) i2.next();
				if (!major.equals(minor) && ModelLabels.isSameOrAncestor(major, minor)) {
					eliminated.remove(minor);
				}
			}
		}
		return eliminated;
	}

	/** Returns the target of a relation, or its owner. */
	static EModelElement resolveEnd(final EModelElement relation, final Boolean included) {
		// included is unboxed here, so it must not be null.
		if (included) {
			return (EModelElement) ModelElementAccess.getMarkValue(relation, UmlMarkRegistry.targetRelation); 
		} else {
			return ModelElementAccess.getOwnerElement(relation);
		}
	}
	
	/** Groups the items into sections by their public concrete Metaclasses. */
	static Map groupByConcreteType(Collection c) {
		final Map groups = new HashMap();
		Iterator i = c.iterator();
		while (i.hasNext()) {
			final EModelElement modelElement = (EModelElement)i.next();
			MetaClass type = ModelElementHelper.findClassifier(modelElement);
			// Elements without a classifier are grouped under the public concrete metaclass of
			// SpecialItem.UNKNOWN.
			if (type == null) {
				type = SpecialItem.UNKNOWN;
			}
			final MetaClass group = type.getPublicConcreteMetaClass();
			Set section = (Set)groups.get(group);
			if (section == null) {
				section = new HashSet();
				groups.put(group, section);
			}
			// Each section is a Set, so an element listed twice is kept once.
			section.add(modelElement);
		}
		return groups;
	}

	static void sortByOrder(List targets) {
		Collections.sort(targets, new ItemOrderComparator());
	}

	static void sortByName(List targets) {
		Collections.sort(targets, new NameComparator());
	}

	/**
	 * Goes through the set of Relations and removes any which does not have 
	 * target(s).
	 */
	static Set keepValidRelations(final Collection allRelations) {
		// Removals happen on this copy, so the caller's collection is left as it was. An empty
		// input returns an empty set.
		final Set processed = new HashSet(allRelations);
		if (!allRelations.isEmpty()) {
			final Set relationKinds = ItemKind.getAllItemKinds(ItemKindCategory.RELATION);
			Iterator relations = allRelations.iterator();
			while (relations.hasNext()) {
				final EModelElement relation = (EModelElement)relations.next();
				try {
					// A relation is kept only if its kind is a relation kind and both its source
					// and its target have values.
					if (!(relationKinds.contains(ModelElementAccess.getItemKind(relation))
							&& null != ModelElementAccess.getMarkValue(relation, UmlMarkRegistry.sourceRelation)
							&& null != ModelElementAccess.getMarkValue(relation, UmlMarkRegistry.targetRelation))) 
					{
						processed.remove(relation);
					}
				}
				catch (UndefinedPropertyException rex) {
					// When a property is undefined, the relation is logged and left out of the
					// result.
					DialogUtils.logMessage("Relation without target:" + ModelElementAccess.getItemKind(relation), "");
					processed.remove(relation);
				}
			}
		}
		return processed;
	}
	
	static List visibleItems(final ElementTracker iterator, final Collection allItems) {
		final List collection = new ArrayList();
		Iterator items = allItems.iterator();
		while (items.hasNext()) {
			final EModelElement item = (EModelElement)items.next();
			final ItemKind metaClass = ModelElementAccess.getItemKind(item);
			// Association kinds are excluded in addition to excludedKinds, and the tracker's
			// visibility check runs last.
			if (!excludedKinds.contains(metaClass)
					&& !UmlItemKinds.isAssociationKind(metaClass)
					&& iterator.isVisible(item)) 
			{
				collection.add(item);
			}
		}
		return collection;
	}

	/** Creates a sorted list of elements with the defined ordering. */
	static List sortedBy(Collection items, SortOrder mode) {
		// The sort works on a new list, so the passed collection keeps its order.
		List sorted = new ArrayList(items);
		// Sort Elements
		ElementNameComparator comparator = null;
		switch (mode) {
			case SORT_ORDER_NAME 				: comparator = new ElementNameComparator(); break;
			case SORT_ORDER_CATEGORY_METACLASS_NAME : comparator = new CategoryMetaclassComparator(); break;
			case SORT_ORDER_METACLASS_NAME 		: comparator = new MetaclassNameComparator(); break;
			case SORT_ORDER_CATEGORY_NAME 		: comparator = new CategoryComparator(); break;
		}
		Collections.sort(sorted, comparator);	
		return sorted;
	}



}
