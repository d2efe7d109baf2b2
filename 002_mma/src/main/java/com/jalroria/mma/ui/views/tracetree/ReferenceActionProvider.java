/*
 * Supplies the References or Elements submenu for a trace tree node. getRelatedElements collects
 * the elements under the node through the panel. createAction turns each metaclass option into an
 * action, and a null option becomes the catch-all entry. The actions it creates keep this provider
 * and call back into its view and expandReferences when they run.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.relation.MultipleRelation;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Generates menu items for elements referenced by the selected element.
 */
class ReferenceActionProvider extends TraceNodeMenuSource {

	final TraceTreePanel view;
	/**
	 * True for the Elements variant and false for References; it picks the label, the catch-all
	 * action and the expansion mode passed to the panel.
	 */
	private final boolean elementsMode;

	ReferenceActionProvider(final TraceTreePanel view, final Display display, final TreeItem node,
		final boolean elementsMode) {
		super(display, node);
		this.view = view;
		this.elementsMode = elementsMode;
	}

	@Override
	public Set getRelatedElements() {
		// With no element selected in the panel there is nothing to list, so an empty immutable
		// set is returned.
		if (this.view.getElement() == null) {
			return Collections.emptySet();
		}
		return this.view.getExpandedElements(this.treeItem, this.elementsMode);
	}

	@Override
	public Action createAction(final Device device, final Metaclass option, final Set elements) {
		if (option == null) {
			if (this.elementsMode) {
				return new AllReferencedElementsAction(this, elements);
			}
			return new AllReferencesAction(this, elements);
		} else {
			return new RelationshipAction(this, device, option, elements);
		}
	}

	@Override
	public String getLabel() {
		if (this.elementsMode) {
			return "Elements";
		} else {
			return "References";
		}
	}

	@Override
	public ImageDescriptor imageDescriptor() {
		return null;
	}

	@Override
	public boolean hasSeparator() {
		return true;
	}

	/**
	 * Flattens a set: each MultipleRelation is replaced by its relations, and other elements pass
	 * through unchanged. The HashSet drops duplicates, so a relation reached twice appears once.
	 * Every entry must be an EModelElement, or the cast fails.
	 */
	public Set expandReferences(final Set elements) {
		final Set events = new HashSet();
		for (final Iterator i = elements.iterator(); i.hasNext();) {
			final EModelElement element = (EModelElement) i.next();
			if (element instanceof MultipleRelation) {
				final MultipleRelation view = (MultipleRelation) element;
				events.addAll(view.getRelations());
			} else {
				events.add(element);
			}
		}
		return events;
	}
}
