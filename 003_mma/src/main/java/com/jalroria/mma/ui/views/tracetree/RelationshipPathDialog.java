/*
 * Shows the paths from the given elements as a one-column tree in a tool popup beside the mouse
 * pointer. The dialog builds a FixedPathTree from the element list and picks the full or simple
 * content provider from the owning panel's expand mode. Rows are labelled through
 * TraceTreeLabelProvider, then the tree is fully expanded, the first leaf is selected and the row
 * count is written as the depth into the info area. The outgoing flag only changes the titles.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.List;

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
 * Popup dialog which shows the multi-level model item hierarchy.
 * 
 */
class RelationshipPathDialog extends PopupDialog {
	final TraceTreePanel treeView;
	/**
	 * Built in createDialogArea and shared with the label provider, which looks up group children
	 * in it; it stays null until the dialog area is created.
	 */
	FixedPathTree rootNodes;

	private final List elements;

	private final boolean outgoing;

	/**
	 * Turns on the PopupDialog info area, which createDialogArea fills with the depth text.
	 */
	protected boolean hasInfoArea() {
		return true;
	};

	public RelationshipPathDialog(final TraceTreePanel treeView, final Shell shell, final List elements, final boolean outgoing) {
		// The popup takes focus on open, keeps neither its size nor its location, and has no
		// dialog menu; its info text is null until the area is built.
		super(shell, SWT.TOOL, true, false, false, false, false, "Relationship Path - " + (outgoing ? "Outgoing" : "Incoming"), null);
		this.treeView = treeView;
		this.elements = elements;
		this.outgoing = outgoing;
	}

	@Override
	protected Color getBackground() {
		return Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
	}

	@Override
	protected void adjustBounds() {
		super.adjustBounds();

		Display display = Display.getCurrent();
		if (display == null) {
			// Display.getCurrent returns null off the UI thread, so the default display supplies
			// the pointer position in that case.
			display = Display.getDefault();
		}

		Point position = display.getCursorLocation();
		// Opens the shell offset from the pointer rather than under it; e.g. a pointer at (400,
		// 300) puts the top-left corner at (420, 314).
		getShell().setLocation(position.x + 20, position.y + 14);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite contents = (Composite) super.createDialogArea(parent);

		GridLayout gl = new GridLayout(1, true);
		gl.marginBottom = 2;
		gl.marginTop = 2;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		contents.setLayout(gl);
		parent.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		contents.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		contents.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, true));
		Tree tree = new Tree(contents, SWT.NONE);
		TreeViewer treeViewer = new TreeViewer(tree);

		TreeViewerColumn col = new TreeViewerColumn(treeViewer, SWT.LEFT);
		col.getColumn().setWidth(300);
		col.getColumn().setMoveable(false);
		col.getColumn().setResizable(true);

		// The starting width of 300 holds only until the first resize; the listener then stretches
		// the single column to the tree's client width.
		tree.addControlListener(new ColumnResizeListener(this, col, tree));

		// fill tree
		rootNodes = new FixedPathTree(elements);
		if (this.treeView.expandMode) {
			treeViewer.setContentProvider(new FullTreeContentProvider(rootNodes));
		} else {
			treeViewer.setContentProvider(new SimpleTreeContentProvider(rootNodes));
		}
		treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		col.setLabelProvider(new TraceTreeLabelProvider(this, parent.getShell(), rootNodes));
		treeViewer.setInput(rootNodes);
		// Everything is expanded before the leaf search and the row count, because both see only
		// items that exist as expanded tree items.
		treeViewer.expandAll();
		treeViewer.getTree().update();

		// select first leaf
		TreeItem startItem = treeViewer.getTree().getTopItem();
		TreeItem selItem = findFirstLeaf(startItem);
		if (selItem != null) {
			treeViewer.getTree().select(selItem);
		}

		// show number of rows as info text
		int visibleRows = treeViewer.getVisibleExpandedElements().length;
		if (this.treeView.expandMode) {
			// In expand mode the expanded-element count is halved with integer division, e.g. 9
			// elements report "Depth: 4".
			visibleRows = visibleRows / 2;
		}
		setInfoText("Depth: " + Integer.toString(visibleRows) + " ");

		treeViewer.getTree().pack();

		contents.layout();
		contents.redraw();
		contents.update();

		return contents;
	}

	/**
	 * Follows the first child at each level down to an item without children; a null start item
	 * returns null, so an empty tree leaves nothing selected.
	 */
	TreeItem findFirstLeaf(TreeItem item) {
		if (item == null) {
			return null;
		} else if (item.getItemCount() == 0) {
			return item;
		} else {
			TreeItem[] children = item.getItems();
			if (children.length != 0) {
				return findFirstLeaf(children[0]);
			} else {
				return null;
			}
		}
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Relationship Path - " + ((outgoing) ? "outgoing" : "incoming"));
	}

	@Override
	protected Point getInitialSize() {
		Point size = super.getInitialSize();
		// Keeps the popup at least 260 pixels wide when the computed size is narrower; the height
		// is left as computed.
		if (size.x < 260) {
			size.x = 260;
		}
		return size;
	}
}
