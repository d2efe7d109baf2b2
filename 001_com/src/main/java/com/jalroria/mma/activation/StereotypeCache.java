package com.jalroria.mma.activation;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.StereotypeUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Caches stereotypes and stereotype properties of metaclasses.
 *
 */
public class StereotypeCache {

	// The lookup for elements without an editing domain
	private static final StereotypeLookup defaultLookup = new StereotypeLookup();

	// The lookups per editing domain
	private static final Map lookupByDomain = new HashMap();

	/**
	 * Keyed by metaclass only, not by editing domain. invalidate removes the metaclass entry.
	 */
	private static final Map propertyCache = new HashMap();

	public static Stereotype findStereotype(MetaClass metaClass, TransactionalEditingDomain editingDomain, String stereotypeName) {
		if (editingDomain == null) {
			// Elements without an editing domain share one default lookup.
			return defaultLookup.findStereotype(metaClass, editingDomain, stereotypeName);
		}
		else {
			StereotypeLookup transactionalLookup = (StereotypeLookup)lookupByDomain.get(editingDomain);
			// The lookup for each editing domain is created on first use.
			if (transactionalLookup == null) {
				transactionalLookup = new StereotypeLookup();
				lookupByDomain.put(editingDomain, transactionalLookup);
			}
			return transactionalLookup.findStereotype(metaClass, editingDomain, stereotypeName);
		}
	}


	/**
	 * Called when the metadata of an element no longer relevant
	 */
	public static void invalidate(MetaClass metaClass) {
		defaultLookup.invalidate(metaClass);
		propertyCache.remove(metaClass);

		// Lookups left empty by invalidation are removed. The default lookup is always kept.
		Iterator iter = lookupByDomain.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			((StereotypeLookup)entry.getValue()).invalidate(metaClass);
			if (((StereotypeLookup)entry.getValue()).isEmpty()) {
				iter.remove();
			}
		}
	}


	// Given a meta-class and a mark kind,
	// return the cached property of the meta-class
	public static Property getProperty(MetaClass metaClass, MarkKind markKind) {
		Map propertyMap = (Map)propertyCache.get(metaClass);
		if (propertyMap == null) {
			propertyMap = new HashMap();
			propertyCache.put(metaClass, propertyMap);
		}
		// containsKey is used so that a null result is cached too. A metaclass with no matching
		// property is not looked up again.
		if (propertyMap.containsKey(markKind)) {
			return (Property)propertyMap.get(markKind);
		}
		Property property = lookupProperty(metaClass, markKind);
		propertyMap.put(markKind, property);
		return property;
	}


	// Given a meta-class and a mark kind,
	// find the first matching property of the meta-class stereotypes
	public static Property lookupProperty(MetaClass metaClass, MarkKind markKind)
	{
	    Property property = null;

	    Collection stereotypes = ModelElementHelper.resolveStereotypes(metaClass);
		for (Iterator stereotypeIter = stereotypes.iterator(); stereotypeIter.hasNext();) {

			Stereotype stereotype = (Stereotype)stereotypeIter.next();

			property = StereotypeUtil.findProperty(stereotype, markKind);

			// The first stereotype in resolveStereotypes order that has the property wins. If none
			// has it, the result is null.
			if (property != null) {
				break;
			}
		}
		return property;
	}
}
