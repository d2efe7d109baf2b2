/*
 * Shows a relationship path as a table in a tool-style popup placed beside the mouse cursor. The
 * path list passed in first loses its RelationGroup entries. Each remaining item then becomes a
 * row with two columns, labelled by TraceElementLabelProvider and RelationLabelProvider. The label
 * providers and PathTableResizeListener all receive the dialog itself, and reach its columns and
 * labelOf through it. The outgoing flag changes only the title text.
 */
package com.jalroria.mma.ui.views.tracetree;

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

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;

/**
 * Popup dialog that shows the elements of a relationship path in a table.
 * <p>
 *
 */
class PathPopupDialog extends PopupDialog {

	final TraceTreePanel owner;
	FixedPathTree pathTree;
	/**
	 * This is the caller's own list. createDialogArea removes group entries from it in place, so
	 * the caller sees that change too.
	 */
	private List items;
	private final boolean outgoing;
	/**
	 * These columns are package-visible so that PathTableResizeListener can set their widths. They
	 * stay null until createDialogArea has run.
	 */
	TableViewerColumn nameColumn;
	TableViewerColumn relationColumn;

	@Override
	protected boolean hasInfoArea() {
		return false;
	}

	public PathPopupDialog(final TraceTreePanel owner, final Shell parentShell, final List items,
			final boolean outgoing) {
		// Following PopupDialog's argument order, the popup uses a SWT.TOOL shell and takes focus
		// on open. It keeps no persisted size or location and shows no menu. It has a title but no
		// info text.
		super(parentShell, SWT.TOOL, true, false, false, false,
				false, "Relationship Path - " + (outgoing ? "Outgoing" : "Incoming"), null);
		this.owner = owner;
		this.items = items;
		this.outgoing = outgoing;
	}

	@Override
	protected Color getBackground() {
		return Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
	}

	@Override
	protected void adjustBounds() {
		// PopupDialog computes the bounds first, and only the location is replaced afterwards. For
		// example, a cursor at (300, 200) opens the shell at (320, 214), below and to the right of
		// the pointer.
		super.adjustBounds();
		Display display = Display.getCurrent();
		// Display.getCurrent returns null when called off the UI thread, so the default display is
		// used instead.
		if (display == null) {
			display = Display.getDefault();
		}
		final Point cloc = display.getCursorLocation();
		getShell().setLocation(cloc.x + 20, cloc.y + 14);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite left = (Composite) super.createDialogArea(parent);
		GridLayout gl = new GridLayout(1, true);
		gl.marginBottom = 0;
		gl.marginTop = 0;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		left.setLayout(gl);
		parent.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		left.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		left.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
		final Table table = new Table(left, SWT.NONE);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayout(gl);
		final TableViewer original = new TableViewer(table);
		/**
		 * show the elements
		 */
		nameColumn = new TableViewerColumn(original, SWT.LEFT);
		nameColumn.getColumn().setText("Element");
		nameColumn.getColumn().setWidth(100);
		nameColumn.getColumn().setMoveable(false);
		nameColumn.getColumn().setResizable(true);

		/**
		 * show the kind of relationship
		 */
		relationColumn = new TableViewerColumn(original, SWT.LEFT);
		relationColumn.getColumn().setText("Relation");
		relationColumn.getColumn().setWidth(100);
		relationColumn.getColumn().setMoveable(false);
		relationColumn.getColumn().setResizable(true);

		table.addControlListener(new PathTableResizeListener(this, table));

		original.setContentProvider(new CollectionContentProvider());
		original.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		nameColumn.setLabelProvider(new TraceElementLabelProvider(this, parent.getShell()));
		relationColumn.setLabelProvider(new RelationLabelProvider(this, parent.getShell()));
		// Groups must be removed before setInput, so that the table lists only the path's nodes.
		// For example, [A, group, B] becomes two rows, A and B.
		removeGroups(items);
		original.setInput(items);
		original.getTable().pack();
		left.layout();
		left.redraw();
		left.update();
		return left;
	}

	private void removeGroups(final List nodes) {
		// The list iterator allows entries to be removed during the walk. The list must therefore
		// support removal.
		final ListIterator li = nodes.listIterator();
		while (li.hasNext()) {
			final Object node = li.next();
			if (node instanceof RelationGroup) {
				li.remove();
			}
		}
	}

	/**
	 * Returns the element's public metaclass name, or its own metaclass name if it has none. If no
	 * kind is known for the element, it returns "Unknown item".
	 */
	final String labelOf(final EModelElement ele) {
		final Metaclass mc = ActivationManager.getInstance().getKind(ele);
		if (mc == null) {
			return "Unknown item";
		}
		return mc.getPublicMetaclassOrSelf().getName();
	}

	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Relationship Path - " + (outgoing ? "outgoing" : "incoming"));
	}

	@Override
	protected Point getInitialSize() {
		final Point initialSize = super.getInitialSize();
		// This only ever widens the popup. A computed width of 420 becomes 600, a width of 750 is
		// kept, and the height is left as computed.
		if (initialSize.x < 600) {
			initialSize.x = 600;
		}
		return initialSize;
	}
}
