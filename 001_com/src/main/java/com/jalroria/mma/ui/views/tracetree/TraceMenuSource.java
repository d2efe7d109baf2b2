/*
 * Base class for the sources of a trace tree context menu. It keeps the clicked tree item and the
 * display. Subclasses supply the label, icon, related elements and whether a separator is wanted,
 * and create the action for each relation type.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

abstract class TraceMenuSource {
	
	protected final TreeItem item;

	protected final Display display;

	abstract String getLabel();

	abstract boolean hasSeparator();

	abstract ImageDescriptor getImageDescriptor();

	abstract Set getRelatedElements();

	abstract Action createAction(Device display, MetaClass type, Set elements);

	TraceMenuSource(Display display, TreeItem item) {
		this.item=item;
		this.display=display;
	}

}
