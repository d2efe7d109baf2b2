/*
 * Holds the marks of a metaclass that remain to be shown as property rows. It removes the parent,
 * name and documentation marks, plus every mark whose reference kind is RELATION.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkReferenceKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.Iterator;

class MarkListFilter extends MarkCollection {
	final PropertiesSection owner;
	MarkListFilter(PropertiesSection owner, Metaclass metaclass) {
		super(metaclass, owner.o.includeDiagrams);
		this.owner = owner;
		marks.remove(MarkKind.PARENT);
		marks.remove(UmlMarkRegistry.nameProperty);
		marks.remove(UmlMarkRegistry.documentationProperty);
		// Removal goes through the iterator so the collection can be changed while it is being
		// traversed.
		Iterator iterator = marks.iterator();
		while (iterator.hasNext()) {
			MarkKind element = (MarkKind)iterator.next();
			MarkReferenceKind kind = element.getReferenceKind();
			if (MarkReferenceKind.RELATION.equals(kind)) {
				iterator.remove();
			}
		}
	}
}
