/*
 * Menu source for one tree item, labelled "Show in Trace Matrix View" with a separator above it.
 * Its related elements come from the panel's expanded elements under that item, and createAction
 * turns a metaclass with its element set into a LinkAction3 bound to this source.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

final class TraceMatrixAction extends TraceMenuSource {
	private final TraceTreePanel treeView;

	TraceMatrixAction( TraceTreePanel treeView, final Display display, final TreeItem item ) {
		super( display, item );
		this.treeView = treeView;
	}

	@Override
	public Set getRelatedElements() {
		return treeView.getExpandedElements( item, false );
	}

	@Override
	public Action createAction( final Device device, final MetaClass metaClass, final Set modelElements ) {
		// The device argument is ignored; the display stored by the superclass is passed instead.
		return new LinkAction3( this, display, metaClass, modelElements );
	}

	@Override
	public String getLabel() {
		return "Show in Trace Matrix View";
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return ImageRegistry.getDefault().traceMatrixImage.getImageDescriptor();
	}

	@Override
	public boolean hasSeparator() {
		return true;
	}
}
