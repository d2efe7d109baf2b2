/*
 * Trace tree menu entry labelled "Show in Trace Matrix View" that always reports having children.
 * Its children are the elements the panel collects under the tree item, and each option chosen
 * from it becomes a MatrixLinkAction that opens the matrix view.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.Icons;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

final class ShowInMatrixAction extends TraceNode {

	private final TraceTreePanel view;

	ShowInMatrixAction(final TraceTreePanel view, final Display display, final TreeItem node) {
		super(display, node);
		this.view = view;
	}

	@Override
	public Set getChildren() {
		return this.view.collectElements(this.node, false);
	}

	@Override
	public Action createAction(final Device device, final Metaclass option, final Set elements) {

		// Passes the display held by the node, not the device argument.
		return new MatrixLinkAction(this, display, option, elements);
	}

	@Override
	public String getLabel() {
		return "Show in Trace Matrix View";
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return Icons.traceMatrixViewIcon.getDescriptor();
	}

	@Override
	public boolean hasChildren() {
		return true;
	}
}
