/*
 * Pop-up listing a relationship path, outgoing or incoming, as a two-column table of elements and
 * relations. createDialogArea builds a white, margin-free table with an Element column and a
 * Relation column, removes RelationNode items from the given list, and shows the rest through
 * CollectionContentProvider with one label provider per column. The shell opens just below and to
 * the right of the cursor and is at least 600 pixels wide.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.List;
import java.util.ListIterator;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

class TablePathDialog extends PopupDialog {
	ListTraceTree rootNode;
	private List elements;
	private final boolean outgoing;
	final TraceTreePanel treeView;
	TableViewerColumn elementColumn;
	TableViewerColumn relationColumn;

	@Override
	protected boolean hasInfoArea() {
		// Returning false leaves out the info area, so no status line appears under the table.
		return false;
	}

	public TablePathDialog( final TraceTreePanel treeView, final Shell shell, final List elements, final boolean outgoing ) {
		// The popup takes focus on open and persists neither size nor location, so every opening
		// is positioned afresh by adjustBounds.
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
		// The offset runs after the default bounds, so it wins; a cursor at (500, 300) puts the
		// shell at (520, 314).
		getShell().setLocation( point.x + 20, point.y + 14 );
	}

	@Override
	protected Control createDialogArea( final Composite parent ) {
		final Composite composite = (Composite) super.createDialogArea( parent );
		final GridLayout layout = new GridLayout( 1, true );
		// Zero margins let the table sit flush against the popup edges.
		layout.marginBottom = 0;
		layout.marginTop = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		composite.setLayout( layout );

		parent.setBackground( parent.getDisplay().getSystemColor( SWT.COLOR_WHITE ) );
		composite.setBackground( parent.getDisplay().getSystemColor( SWT.COLOR_WHITE ) );

		composite.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, true ) );

		final Table table = new Table( composite, SWT.NONE );
		table.setHeaderVisible( true );
		table.setLinesVisible( true );
		table.setLayout( layout );

		final TableViewer viewer = new TableViewer( table );

		elementColumn = new TableViewerColumn( viewer, SWT.LEFT );
		elementColumn.getColumn().setText( "Element" );
		elementColumn.getColumn().setWidth( 100 );
		elementColumn.getColumn().setMoveable( false );
		elementColumn.getColumn().setResizable( true );

		relationColumn = new TableViewerColumn( viewer, SWT.LEFT );
		relationColumn.getColumn().setText( "Relation" );
		relationColumn.getColumn().setWidth( 100 );
		relationColumn.getColumn().setMoveable( false );
		relationColumn.getColumn().setResizable( true );

		// The resizer gets both the dialog and the table and reacts to the table's control events.
		table.addControlListener( new TableColumnResizer( this, table ) );

		viewer.setContentProvider( new CollectionContentProvider() );
		viewer.getTable().setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
		elementColumn.setLabelProvider( new TraceTreeLabelProvider( this, parent.getShell() ) );
		relationColumn.setLabelProvider( new ElementLabelProvider( this, parent.getShell() ) );
		// Relation nodes are removed from the caller's list in place before it becomes the input,
		// so the caller sees the change and the list must support removal.
		removeRelationNodes( elements );
		viewer.setInput( elements );
		viewer.getTable().pack();

		composite.layout();
		composite.redraw();
		composite.update();

		return composite;

	}

	private void removeRelationNodes( final List nodes ) {
		// Removing through the ListIterator avoids a ConcurrentModificationException while walking
		// the list.
		final ListIterator iterator = nodes.listIterator();
		while (iterator.hasNext()) {
			if (iterator.next() instanceof RelationNode) {
				iterator.remove();
			}
		}
	}

	/**
	 * Returns the public concrete metaclass name for the element, or "Unknown item" when the
	 * activation manager has no metaclass for it.
	 */
	final String describeType( EModelElement element ) {
		final ActivationManager manager = ActivationManager.getDefaultManager();
		final MetaClass metaClass = manager.metaClassOf( element );
		if (metaClass == null) {
			return "Unknown item";
		}
		return metaClass.getPublicConcreteMetaClass().getName();
	}

	@Override
	protected void configureShell( final Shell shell ) {
		super.configureShell( shell );
		shell.setText( "Relationship Path - " + (outgoing ? "outgoing" : "incoming") );
	}

	@Override
	protected Point getInitialSize() {
		final Point point = super.getInitialSize();
		// Only the width is raised; a computed 420x200 becomes 600x200, while a 700-pixel width is
		// kept.
		if (point.x < 600) {
			point.x = 600;
		}
		return point;
	}
}
