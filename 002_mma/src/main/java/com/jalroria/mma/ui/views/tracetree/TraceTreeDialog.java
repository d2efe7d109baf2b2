/*
 * Popup showing the relationship path through a list of elements as a one-column tree, in the
 * outgoing or incoming direction. createDialogArea builds a ListPathTree from the list and picks a
 * content provider by the panel's expanded mode. It then expands everything, selects the first
 * leaf and writes the depth into the info area. The popup opens beside the mouse cursor and is at
 * least 260 pixels wide.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.List;

import com.jalroria.mma.ui.common.ColorScheme;

import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Shows the current path of the hierarchy
 */
class TraceTreeDialog extends PopupDialog {

	final TraceTreePanel view;
	/**
	 * Assigned in createDialogArea, so it stays null until the dialog contents exist.
	 */
	private ListPathTree treeModel;
	private final ColorScheme palette;
	private final List elements;
	private final boolean outgoing;

	@Override
	protected boolean hasInfoArea() {
		return true;
	}

	public TraceTreeDialog(final TraceTreePanel view, final Shell parentShell, final List elements,
		final boolean outgoing) {
		// A tool-style shell that takes focus on open; it persists neither size nor location and
		// shows no dialog menu or persist actions.
		super(parentShell, SWT.TOOL, true, false, false, false, false, "Relationship Path - "
			+ (outgoing ? "Outgoing" : "Incoming"), null);
		this.view = view;
		this.elements = elements;
		this.outgoing = outgoing;
		this.palette = ColorScheme.forControl(parentShell, true);
	}

	protected Color getBackground() {
		return palette.getBackground();
	}

	/**
	 * Places the popup next to the mouse cursor.
	 */
	@Override
	protected void adjustBounds() {
		super.adjustBounds();
		// Display.getCurrent is null off the UI thread, so the default display is used instead.
		Display d = Display.getCurrent();
		if (d == null) {
			d = Display.getDefault();
		}
		final Point loc = d.getCursorLocation();
		// Example: a cursor at (500, 300) puts the popup's top-left corner at (520, 314).
		this.getShell().setLocation(loc.x + 20, loc.y + 14);
	}

	protected Control createDialogArea(final Composite parent) {
		final Composite result = (Composite) super.createDialogArea(parent);
		final GridLayout layout = new GridLayout(1, true);
		layout.marginBottom = 2;
		layout.marginTop = 2;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		result.setLayout(layout);

		parent.setBackground(palette.getBackground());
		result.setBackground(palette.getBackground());
		result.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, true));

		final Tree tree = new Tree(result, SWT.NONE);
		final TreeViewer treeViewer = new TreeViewer(tree);
		final TreeViewerColumn column = new TreeViewerColumn(treeViewer, SWT.LEFT);
		// Starts at 300 pixels; ColumnWidthAdapter then sets the width to the tree's client width
		// on each resize.
		column.getColumn().setWidth(300);
		column.getColumn().setMoveable(false);
		column.getColumn().setResizable(true);
		tree.addControlListener(new ColumnWidthAdapter(this, column, tree));
		this.treeModel = new ListPathTree(this.elements, this.outgoing);
		if (this.view.expandedMode) {
			treeViewer.setContentProvider(new RelationContentProvider(this.treeModel));
		} else {
			treeViewer.setContentProvider(new TraceContentProvider(this.treeModel));
		}

		treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		column.setLabelProvider(new RelationLabelProvider(this, parent.getShell(), this.treeModel));
		treeViewer.setInput(this.treeModel);
		// Everything must be expanded first, because the leaf search walks the created tree items
		// and the depth counts the expanded elements.
		treeViewer.expandAll();
		treeViewer.getTree().update();

		// select the first leaf reached by following the first children
		final TreeItem firstLeaf = findFirstLeaf(treeViewer.getTree().getTopItem());
		if (firstLeaf != null) {
			treeViewer.getTree().select(firstLeaf);
		}

		// Example: six expanded elements in expanded mode give "Depth: 3", and because of integer
		// division seven also give 3.
		final Object elements[] = treeViewer.getVisibleExpandedElements();
		int n = elements.length;
		if (this.view.expandedMode) {
			n /= 2;
		}

		this.setInfoText("Depth: " + Integer.toString(n) + " ");

		treeViewer.getTree().pack();
		result.layout();
		result.redraw();
		result.update();
		return result;
	}

	/**
	 * Follows the first child down each level and returns the first item with no children. A null
	 * start gives null. Example: root, then A, then childless A1 returns A1.
	 */
	TreeItem findFirstLeaf(final TreeItem item) {
		if (item == null) {
			return null;
		}
		if (item.getItemCount() == 0) {
			return item;
		}
		final TreeItem[] items = item.getItems();
		if (items.length != 0) {
			return this.findFirstLeaf(items[0]);
		}
		return null;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Relationship Path - " + (this.outgoing ? "outgoing" : "incoming"));
	}

	@Override
	protected Point getInitialSize() {
		final Point p = super.getInitialSize();
		// Only the width is raised to the 260-pixel minimum; the computed height is kept.
		if (p.x < 260) {
			p.x = 260;
		}

		return p;
	}
}
