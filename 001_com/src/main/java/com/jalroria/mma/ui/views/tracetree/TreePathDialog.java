/*
 * Pop-up showing a relationship path, outgoing or incoming, as a one-column tree built from the
 * given element list through FixedPathTree. createDialogArea picks a full or simple content
 * provider from the panel's expandMode, expands everything, selects the leaf reached by following
 * first children, and writes the depth into the info area. TreeLabelProvider draws the cells, and
 * the shell opens beside the cursor.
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

class TreePathDialog extends PopupDialog {
	FixedPathTree rootNode;
	private final List elements;
	private final boolean outgoing;
	final TraceTreePanel treeView;

	@Override
	protected boolean hasInfoArea() {
		// The info area is needed for the depth text written in createDialogArea.
		return true;
	}

	/**
	 * The popup takes focus on open and persists neither size nor location, so adjustBounds places
	 * it anew each time.
	 */
	public TreePathDialog( final TraceTreePanel treeView, final Shell shell, final List elements, final boolean outgoing ) {
		super( shell, SWT.TOOL, true, false, false, false, false, "Relationship Path - "
				+ (outgoing ? "Outgoing" : "Incoming"), null );
		this.treeView = treeView;
		this.elements = elements;
		this.outgoing = outgoing;
	}

	@Override
	protected Color getBackground() {
		return Display.getCurrent().getSystemColor( SWT.COLOR_WHITE );
	}

	@Override
	protected void adjustBounds() {
		super.adjustBounds();
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		final Point point = display.getCursorLocation();
		// A cursor at (500, 300) puts the shell at (520, 314), clear of the pointer.
		getShell().setLocation( point.x + 20, point.y + 14 );
	}

	@Override
	protected Control createDialogArea( final Composite parent ) {
		final Composite composite = (Composite) super.createDialogArea( parent );
		final GridLayout layout = new GridLayout( 1, true );
		layout.marginBottom = 2;
		layout.marginTop = 2;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		composite.setLayout( layout );

		parent.setBackground( parent.getDisplay().getSystemColor( SWT.COLOR_WHITE ) );
		composite.setBackground( parent.getDisplay().getSystemColor( SWT.COLOR_WHITE ) );

		composite.setLayoutData( new GridData( SWT.LEFT, SWT.TOP, true, true ) );

		final Tree tree = new Tree( composite, SWT.NONE );
		final TreeViewer viewer = new TreeViewer( tree );
		final TreeViewerColumn column = new TreeViewerColumn( viewer, SWT.LEFT );
		column.getColumn().setWidth( 300 );
		column.getColumn().setMoveable( false );
		column.getColumn().setResizable( true );
		tree.addControlListener( new TreeColumnResizer( this, column, tree ) );

		rootNode = new FixedPathTree( elements );
		// The same flag later decides whether the depth count is halved.
		if (treeView.expandMode) {
			viewer.setContentProvider( new FullTreeContentProvider( rootNode ) );
		} else {
			viewer.setContentProvider( new SimpleTreeContentProvider( rootNode ) );
		}
		viewer.getTree().setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
		column.setLabelProvider( new TreeLabelProvider( this, parent.getShell(), rootNode ) );
		viewer.setInput( rootNode );
		// The tree is fully expanded first, so every level has items before the search for a leaf.
		viewer.expandAll();
		viewer.getTree().update();

		final TreeItem leaf = findLeafItem( viewer.getTree().getTopItem() );
		if (leaf != null) {
			viewer.getTree().select( leaf );
		}

		// In expandMode a count of 6 gives a depth of 3, and integer division drops any odd
		// remainder.
		int i = viewer.getVisibleExpandedElements().length;
		// with deepExpand every level is counted twice
		if (treeView.expandMode) {
			i = i / 2;
		}
		setInfoText( "Depth: " + Integer.toString( i ) + " " );

		viewer.getTree().pack();

		composite.layout();
		composite.redraw();
		composite.update();

		return composite;
	}

	// follows the first child of each item down to a leaf
	TreeItem findLeafItem( final TreeItem topItem ) {
		if (topItem == null) {
			return null;
		}

		// An item without children is the leaf; a null top item for an empty tree returns null, so
		// nothing is selected.
		if (topItem.getItemCount() == 0) {
			return topItem;
		}

		TreeItem[] items = topItem.getItems();
		if (items.length != 0) {
			return findLeafItem( items[0] );
		}

		return null;
	}

	@Override
	protected void configureShell( final Shell shell ) {
		super.configureShell( shell );
		shell.setText( "Relationship Path - " + (outgoing ? "outgoing" : "incoming") );
	}

	@Override
	protected Point getInitialSize() {
		final Point point = super.getInitialSize();
		// The width is raised to at least 260 pixels; the height keeps its computed value.
		if (point.x < 260) {
			point.x = 260;
		}
		return point;
	}
}
