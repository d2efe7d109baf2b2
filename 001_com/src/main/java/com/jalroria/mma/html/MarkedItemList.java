/*
 * Holds the ordered mark kinds a metaclass's report table shows, plus optional label overrides.
 * The constructor collects marks from the metaclass and its ancestors, optionally filters them,
 * sorts them with MarkKindComparator and pins a few marks to the front; subclasses then adjust
 * items and labels.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MarkedItemList implements MarkProvider {
	
	protected final List items;
	/**
	 * Per-mark label overrides that getValueText prefers over the mark's own label.
	 */
	protected final Map labels;
	
	MarkedItemList(MetaClass metaClass, boolean filter) {
		items = new ArrayList();
		labels = new HashMap();
		
		Set kinds = collectItems(metaClass, filter);
		items.addAll(kinds);
		Collections.sort(items, new MarkKindComparator(this));
		
		// Each moveToFront inserts at index 0, so the last call takes the first slot: a relation's
		// list ends as name, source, target, then the sorted rest.
		if (ItemKindCategory.RELATION.equals(metaClass.getItemKind().getCategory())) {
			moveToFront(items, UmlMarkRegistry.targetRelation);
			moveToFront(items, UmlMarkRegistry.sourceRelation);
		}
		moveToFront(items, UmlMarkRegistry.nameProperty);
	}
	
	private void moveToFront(final List items, MarkKind kind) {
		if (items.contains(kind)) {
			items.remove(kind);
			items.add(0, kind);
		}
	}

	@Override
	public List getMarks() {
		return items;
	}

	@Override
	public String getValueText(MarkKind kind) {
		String label = (String) labels.get(kind);
		if (label == null) {
			return kind.getLabel();
		}
		return label;
	}

	// Collects the mark kinds of the properties of the metaclass and its ancestors.
	// When filtering, marks whose properties are all fixed and share one feature are left out.
	private Set collectItems(MetaClass metaClass, boolean filter) {
		Map marksMap = new HashMap();
		// Properties are grouped under what getMetaclass returns, which both the filter and the
		// unfiltered result use as the mark key.
		Set inheritedClasses = metaClass.getPrivateAncestors();
		inheritedClasses.add(metaClass);
		for (Iterator clazzIter = inheritedClasses.iterator(); clazzIter.hasNext();) {
			MetaClass clazz = (MetaClass) clazzIter.next();
			List properties = clazz.getProperties();
			for (Iterator propIter = properties.iterator(); propIter.hasNext();) {
				MetaProperty prop = (MetaProperty) propIter.next();
				Set propertySet = (Set) marksMap.get(prop.getMetaclass());
				if (propertySet == null) {
					propertySet = new HashSet();
					marksMap.put(prop.getMetaclass(), propertySet);
				}
				propertySet.add(prop);
			}
		}
		
		// A mark is kept when it is the name property, when any of its properties is not a fixed
		// key, or when its fixed key properties do not all share one rule and type element; a mark
		// with one fixed key property, or two with equal rule and type, is dropped.
		if (filter) {
			Set result = new HashSet();
			for (Iterator markIter = marksMap.entrySet().iterator(); markIter.hasNext();) {
				Map.Entry entry = (Map.Entry) markIter.next();
				MarkKind mark = (MarkKind) entry.getKey();
				if (UmlMarkRegistry.nameProperty.equals(mark)) {
					result.add(mark);
					continue;
				}
				Set properties = (Set) entry.getValue();
				MetaProperty example = null;
				for (Iterator propIter = properties.iterator(); propIter.hasNext();) {
					MetaProperty mp = (MetaProperty) propIter.next();
					if (Severity.KEY.equals(mp.getSeverity()) && mp.isFixed()) {
						if (example == null) {
							if (properties.size() == 1) {
								break;		// only one value
							}
						} else if (!sameFeature(example, mp)) {
							result.add(mark);		// two different featured property
							break;
						}
						example = mp;
					} else {
						result.add(mark);			// not a fixed key value
						break;
					}
				}
			}
			return result;
		} else {
			return marksMap.keySet();
		}
	}

	/**
	 * Any exception while comparing, such as a null rule, counts as a different feature, so the
	 * mark is kept.
	 */
	private boolean sameFeature(MetaProperty example, MetaProperty mp) {
		try {
			if (mp.getRule().equals(example.getRule())
					&& mp.getTypeElement().equals(example.getTypeElement())) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

}
