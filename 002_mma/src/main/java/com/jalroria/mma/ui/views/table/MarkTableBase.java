/*
 * Keeps, per metaclass, a map from mark label to MarkKind, and derives from it the ordered column
 * keys of a table. Subclasses fill the map through registerMarks, registerChildMarks, putMark or
 * recordMark, and fill the keys and pending rows through addElement and setElements. Lookups such
 * as collectMarkKinds and getMarks search every metaclass's map. sortKeys orders keys by the id of
 * the first mark kind found for each and puts keys without one after them in alphabetical order.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.common.SpecialMarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.metamodel.UnknownItemKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Collects the mark kinds of model items and orders their keys.
 * As an ElementSource it shows in 003's property table: one column per visible key.
 */
public abstract class MarkTableBase extends ElementSource {

	/**
	 * Object the table was built from; unlike label it is not final, so subclasses may replace it.
	 */
	protected Object source;
	protected final Object label;
	/**
	 * Maps each metaclass to its own label-to-MarkKind map; a later mark with the same label on
	 * the same metaclass replaces the earlier one.
	 */
	private final Map marksByElement= new HashMap();


	/**
	 * Column keys, which are mark labels; getOrderedKeys sorts them on each call and no order is
	 * cached.
	 */
	protected Set keys= new HashSet();
	/**
	 * Keys returned by getHiddenKeys; nothing in this class adds to it.
	 */
	protected Set hiddenKeys= new HashSet();

	/**
	 * Row elements, returned directly by getElements, so callers share this same list.
	 */
	protected List pendingElements= new ArrayList();

	MarkTableBase(final Object source, final Object label) {
		this.source= source;
		this.label= label;
	}

	abstract PropertyDefinition findMark(final String key);
	

	Object getSource() {
		return source;
	}

	Object getLabel() {
		return label;
	}

	boolean supportsOrdering() {
		return false;
	}

	List getElements() {
		return pendingElements;
	}

	final List getOrderedKeys() {
		return sortKeys(keys);
	}

	final Set getHiddenKeys() {
		return hiddenKeys;
	}

	/**
	 * List.remove drops only the first occurrence if the element was added twice.
	 */
	void removeElement(final EModelElement element) {
		pendingElements.remove(element);
	}

	abstract void addElement(final EModelElement r);

	abstract void setElements(final List elements);

	/**
	 * The visible keys in their order, each as the first mark kind stored under it.
	 */
	List getMarks() {
		final List marks= new ArrayList();
		final Iterator iter= getOrderedKeys().iterator();
		while (iter.hasNext()) {
			final Set kinds= collectMarkKinds((String)iter.next());
			if (!kinds.isEmpty()) marks.add(kinds.iterator().next());
		}
		return marks;
	}

	/**
	 * The table's refresh of an element: the element is added as the table adds an item.
	 */
	void refreshElement(final EModelElement element) {
		addElement(element);
	}


	/**
	 * Returns null both when the metaclass has no map and when its map has no mark with that
	 * label.
	 */
	MarkKind getMarkKind(final Metaclass element, final String markName) {
		final Map marks= (Map)marksByElement.get(element);
		if (marks == null) return null;
		return (MarkKind)marks.get(markName);
	}

	MarkKind getMarkKindOf(final EModelElement element, final String markName) {
		// Maps the model element to its metaclass wrapper first, so elements sharing a wrapper
		// share marks.
		final Metaclass wrapper= ModelElementHelper.getWrapperOrFallback(element);
		return getMarkKind(wrapper, markName);
	}

	/**
	 * Gathers the distinct MarkKinds stored under one label across all metaclasses; an empty
	 * result means no metaclass has it. Callers that take the first element get whichever one the
	 * HashSet yields.
	 */
	Set collectMarkKinds(final String markName) {
		final Set result= new HashSet();
		final Iterator iter= marksByElement.values().iterator();
		while (iter.hasNext()) {
			final Map marks= (Map)iter.next();
			final MarkKind markKind= (MarkKind)marks.get(markName);
			if (markKind != null) result.add(markKind);
		}
		return result;
	}

	/**
	 * Registers marks for each leaf metaclass of the given one rather than for the given one
	 * itself. Unknown kinds get the unknown mark; others get every MarkKind in their referrer
	 * list, keyed by label. Maps are created on first use.
	 */
	protected void registerChildMarks(final Metaclass element) {
		final Iterator iter= element.getLeafMetaclasses().iterator();
		while (iter.hasNext()) {
			final Metaclass child= (Metaclass)iter.next();
			Map marks= (Map)marksByElement.get(child);
			if (marks == null) {
				marks= new HashMap();
				marksByElement.put(child, marks);
			}
			// The continue skips the referrer list, so an unknown kind gets only the unknown mark
			// added here.
			if (child instanceof UnknownItemKind) {
				marks.put(MarkKind.UNKNOWN_MARK.getLabel(), MarkKind.UNKNOWN_MARK);
				continue;
			}
			final Iterator iter1= child.getReferrerList().iterator();
			while (iter1.hasNext()) {
				final MarkKind markKind= (MarkKind)iter1.next();				
				marks.put(markKind.getLabel(), markKind);				
			}		
		}
	}

	/**
	 * Same registration as registerChildMarks, but for the metaclass itself.
	 */
	protected void registerMarks(final Metaclass element) {
		Map marks= (Map)marksByElement.get(element);
		if (marks == null) {
			marks= new HashMap();
			marksByElement.put(element, marks);
		}
		if (!(element instanceof UnknownItemKind)) {
			final Iterator iter1= element.getReferrerList().iterator();
			while (iter1.hasNext()) {
				final MarkKind markKind= (MarkKind)iter1.next();				
				marks.put(markKind.getLabel(), markKind);				
			}		
		} else {
			marks.put(MarkKind.UNKNOWN_MARK.getLabel(), MarkKind.UNKNOWN_MARK);
		} 
	}

	protected void putMark(final Metaclass element, final MarkKind mark) {
		Map marks= (Map)marksByElement.get(element);
		if (marks == null) {
			marks= new HashMap();
			marksByElement.put(element, marks);
		}
		marks.put(mark.getLabel(), mark);
	}

	/**
	 * Stores the mark and adds its label to the given key set, which need not be the keys field.
	 */
	protected void recordMark(final Set keys, final Metaclass rec, final MarkKind prop) {
		putMark(rec, prop);
		keys.add(prop.getLabel());
	}
	
	/**
	 * A key whose first mark kind is special or standard takes that kind's id; the others take
	 * 1000, 1001 and so on in alphabetical order. With no known marks, keys {"b", "a"} get a=1000
	 * and b=1001. The copied list is then sorted by IndexComparator over these ids.
	 */
	protected List sortKeys(final Set keys) {
		final List list= new ArrayList(keys);
		
		final Map ids= new HashMap();
		final List homelessMarks= new ArrayList();
		
		final Iterator iter= keys.iterator();
		while (iter.hasNext()) {
			final String key= (String)iter.next();
			final Set marks= collectMarkKinds(key);
			if (!marks.isEmpty()) {
				final MarkKind first= (MarkKind)marks.iterator().next();
				// A special mark kind takes its id even when it is not standard.
				if (first instanceof SpecialMarkKind) {
					ids.put(key, first.getId());
				} else if (first.isStandard()) {
					ids.put(key, first.getId());
				} else {
					homelessMarks.add(key);
				}
			} else {
				homelessMarks.add(key);
			}
		}
		Collections.sort(homelessMarks);
		// keys without a known id are placed after the known ones, alphabetically
		int counter= 1000;
		final Iterator iter2= homelessMarks.iterator();
		while (iter2.hasNext()) {
			final String key= (String)iter2.next();
			ids.put(key, counter);
			counter++;
		}
		IndexComparator comparator= new IndexComparator(this, ids);
		Collections.sort(list, comparator);
		return list;

	}


	/**
	 * True when every leaf metaclass defining the mark has a literal definition with handle
	 * RuleLevel.KEY, and all these definitions share one default value, null counting as a value.
	 * Leaves without the mark are ignored, so no such leaves gives true. Defaults "x","x" agree;
	 * "x",null do not.
	 */
	protected boolean allChildrenAgree(final Metaclass substance, final MarkKind markKind) {
		String commonDefault= null;
		boolean first= true;
		final Iterator iter= substance.getLeafMetaclasses().iterator();
		while (iter.hasNext()) {
			final Metaclass child= (Metaclass)iter.next();
			final PropertyDefinition mark= child.getPropertyByKind(markKind);
			if (mark != null) {
				if (!mark.isLiteral() || !RuleLevel.KEY.equals(mark.getHandle())) return false;
				final String currentDefault= mark.getDefaultValue();
				// The first definition found sets the default the others are compared with.
				if (first) {
					first= false;
					commonDefault= currentDefault;
				} else if (commonDefault == null) {
					if (currentDefault != null) return false;
				} else {
					if (!commonDefault.equals(currentDefault)) return false;
				}
			}
		}
		return true;
	}

	/**
	 * Live key set of the mark map; later registrations show through it.
	 */
	protected Set getMarkedElements() {
		return marksByElement.keySet();
	}
	

}
