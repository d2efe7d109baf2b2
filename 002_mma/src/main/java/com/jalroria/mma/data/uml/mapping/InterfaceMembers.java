package com.jalroria.mma.data.uml.mapping;

import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.uml.PropertyInfo;
import com.jalroria.mma.data.uml.PropertyRole;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * Utilities for loading interface members.
 */
class InterfaceMembers {

	/**
	 * Gets the label of an interface.
	 * @param iface
	 * @return
	 */
	static String getInterfaceLabel(Interface iface) {
		return ModelQueries.toDisplayString(ModelQueries.getMarkValue(iface, UmlMarkRegistry.documentationProperty));
	}
	
	/**
	 * Tells whether an interface has the special operation one.
	 * @param iface
	 * @return
	 */
	static boolean hasOperationOne(Interface iface) {
		// Private operations owned by the interface itself are accepted; inherited private ones
		// are not.
		Operation one = findOperation(iface, Keyword.SUPPRESS_ADD.getValue(), true);
		
		return one != null? true : false;
	}
	
	/**
	 * Get the label of the special operation one in an interface.
	 * @param iface
	 * @return
	 */
	static String getOperationOneLabel(Interface iface) {
		Operation one = findOperation(iface, Keyword.SUPPRESS_ADD.getValue(), true);
		
		return one == null? null : ModelQueries.toDisplayString(ModelQueries.getMarkValue(one, UmlMarkRegistry.documentationProperty));
	}
	
	/**
	 * Tells whether an interface has the special operation two.
	 * @param iface
	 * @return
	 */
	static boolean hasOperationTwo(Interface iface) {
		Operation two = findOperation(iface, Keyword.SUPPRESS_CHANGE.getValue(), true);
		
		return two != null? true : false;
	}
	
	/**
	 * Find an operation by name recursively in inheritance hierarchy. If both
	 * super and sub-interface have same named member the sub-interface's is
	 * returned and the other ignored.
	 * 
	 * @param iface
	 * @param name
	 * @param includePrivate
	 *            whether a private operation owned by `iface' is accepted
	 * @return the operation
	 */
	private static Operation findOperation(Interface iface, String name, boolean includePrivate) {
		// Null parameter name and type lists make this match by name only, so overloads are not
		// told apart.
		Operation result = iface.getOwnedOperation(name, null, null);
		
		// A private match is rejected only when it is inherited; the search then continues with
		// the generals.
		if (result == null || !includePrivate && VisibilityKind.PRIVATE_LITERAL.equals(result.getVisibility())) {
			result = null;
			
			Iterator supers = iface.getGenerals().iterator();
			
			while (supers.hasNext()) {
				// Every general of an interface is assumed to be an Interface; any other kind
				// fails this cast.
				Interface super_ = (Interface) supers.next();
		
				// The search is depth-first in declared order: the first general whose hierarchy
				// has a match wins.
				result = findOperation(super_, name, false);
				if (result != null) {
					break;
				}
			}
		}

		return result;
	}
	
	/**
	 * Get the composite properties of an interface.
	 * 
	 * @param iface
	 * @return a set of properties, possibly empty if the interface has no such
	 *         properties
	 */
	static Set getCompositeProperties(Interface iface) {
		Set result = new HashSet();
		
		collectPropertiesByKind(iface, result, PropertyRole.COMPOSITE_FROM, true);
		
		return result;
	}
	
	/**
	 * Get the shared properties of an interface.
	 * 
	 * @param iface
	 * @return a set of properties, possibly empty if the interface has no such
	 *         properties
	 */
	static Set getSharedProperties(Interface iface) {
		Set result = new HashSet();
		
		collectPropertiesByKind(iface, result, PropertyRole.SHARED_FROM, true);
		
		return result;
	}
	
	/**
	 * Collect the properties of a `kind' from a classifier and its
	 * superclassifiers, skipping properties whose names are already collected.
	 * 
	 * @param classifier
	 * @param result
	 * @param kind
	 * @param includePrivate
	 *            whether private properties of `classifier' are collected
	 */
	private static void collectPropertiesByKind(Classifier classifier,
			Set result, PropertyRole kind, boolean includePrivate) {
		
		Iterator properties = classifier.getAttributes().iterator(); 
		
		while (properties.hasNext()) {
			Property property = (Property) properties.next();
			
			if (!includePrivate && VisibilityKind.PRIVATE_LITERAL.equals(property.getVisibility())) {
				continue;
			} else if (kind.matches(PropertyInfo.getEndKind(property))) {
				// The result is a set of properties, but uniqueness is judged by name, so a
				// sub-classifier's attribute hides a same-named inherited one.
				Iterator test = result.iterator(); 
				boolean duplicate = false;
				
				while (test.hasNext()) {
					Property present = (Property) test.next();
					
					if (property.getName().equals(present.getName())) {
						duplicate = true;
						break;
					}
				}
				
				if (!duplicate) {
					result.add(property);
				}
			}
		}
		
		Iterator superclassifiers = classifier.getGenerals().iterator(); 
		
		while (superclassifiers.hasNext()) {
			Classifier general = (Classifier) superclassifiers.next();

			// Private attributes are taken only from the starting classifier, never from its
			// generals.
			collectPropertiesByKind(general, result, kind, false);
		}
	}
}
