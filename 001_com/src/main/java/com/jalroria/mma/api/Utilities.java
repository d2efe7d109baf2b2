/*
 * Fixes documentation on a UML model through ModelElementAccess and returns the changed objects
 * that are UML Elements, in their original order.
 */
package com.jalroria.mma.api;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.uml2.uml.Element;

public class Utilities {
	public static List fixDocumentation(Element model, Boolean embedText){
		List changed = ModelElementAccess.fixDocumentation(model,embedText);
		List elements = new ArrayList();
		for (Iterator i = changed.iterator(); i.hasNext();) {
			Object element = i.next();
			// Changed objects that are not UML Elements are dropped from the result.
			if(element instanceof Element)
			{
				elements.add(element);
			}
		}
		return elements;
	}
}
