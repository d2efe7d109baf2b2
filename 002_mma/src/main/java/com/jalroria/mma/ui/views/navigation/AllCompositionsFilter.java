/*
 * Navigation filter labelled "All Compositions" that uses helpers inherited from ImageElement to
 * collect a focus element's outgoing composite properties and incoming composite association ends.
 * Each call fills a new set.
 */
package com.jalroria.mma.ui.views.navigation;

import com.jalroria.mma.ui.common.Icons;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class AllCompositionsFilter
extends ImageElement {

	public AllCompositionsFilter() {
		super(
				"All Compositions",
				Icons.navigableCompositionIcon.getImageDescriptor());
	}

	@Override
	public Set getOutgoing(final EModelElement focus) {
		Set result = new HashSet();
		super.addCompositeProperties(result, focus);
		return result;
	}

	@Override
	public Set getIncoming(final EModelElement focus) {
		Set result = new HashSet();
		super.addCompositeAssociationEnds(result, focus);
		return result;
	}
}
