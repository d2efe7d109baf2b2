/*
 * Shows one relationship path as a two-column popup table placed next to the mouse pointer.
 * createDialogArea strips the relation items from the given list, leaving ElementNode rows, and
 * gives that list to a TableViewer. ElementLabelProvider draws the Element column and
 * ReferenceLabelProvider draws the Reference column; both read colors, owner and describeElement
 * from this dialog. TableResizeListener reaches the two columns through the package-visible
 * fields, which are assigned before the listener is added.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.List;
import java.util.ListIterator;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ColorScheme;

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

class PathDialog extends PopupDialog 
{
	/**
	 * Shared with the label providers for backgrounds and styled text.
	 */
	final ColorScheme colors;
	private final boolean outgoing; // true if outgoing relation
	/**
	 * Gives the label providers the panel's model access for resolving elements.
	 */
	final TraceTreePanel owner;
	ListPathTree pathTree;
	private List<TreeNodeData> items;

	/**
	 * Read by TableResizeListener on every resize of the table.
	 */
	TableViewerColumn referenceColumn;
	TableViewerColumn elementColumn;

//===========================================================================

	@Override
	protected boolean hasInfoArea() {
		return false;
	}

//===========================================================================

	public PathDialog(TraceTreePanel owner2, Shell shell, List<TreeNodeData> items2, ColorScheme colors2, boolean outgoing2) 
	{
		// Takes focus on open, persists neither size nor location, and shows no dialog menu or
		// persist actions.
		super(shell, 4, true, false, false, false, false, "Relationship Path - " +
		(outgoing2 ? "Outgoing" : "Incoming") , null);
		this.owner = owner2;
		this.items = items2;
		this.outgoing = outgoing2;
		this.colors = colors2;
	}

//===========================================================================

	@Override
	protected Color getBackground() {
		return colors.getBackground();
	}

//===========================================================================

	@Override
	protected void adjustBounds() 
	{
		super.adjustBounds();
		Display d = Display.getCurrent();
		// getCurrent returns null off the UI thread, so the default display is used to read the
		// cursor position.
		if(d == null) d = Display.getDefault();
		Point p = d.getCursorLocation();
		// Offsets the popup 20 pixels right of and 14 pixels below the pointer.
		getShell().setLocation(p.x + 20, p.y + 14);
	}

//===========================================================================

	@Override
	protected Control createDialogArea(Composite parent) 
	{
		//Create the parent composite for the dialog
		Composite dcomposite = (Composite) super.createDialogArea(parent);

		//Set layout management to use a grid
		GridLayout mainGridLayout = new GridLayout(1, true);

		//MargingBotom = 0, to align edges to window
		mainGridLayout.marginBottom = 0;
		mainGridLayout.marginTop = 0;
		mainGridLayout.marginLeft = 0;
		mainGridLayout.marginRight = 0;
		dcomposite.setLayout(mainGridLayout);

		//Set multiple backgrounds
		parent.setBackground(colors.getBackground());
		dcomposite.setBackground(colors.getBackground());

		//Create layout for parent composite, with horizontal fill
		GridData parentgridLayoutData = new GridData(SWT.FILL, SWT.TOP, true, true);
		dcomposite.setLayoutData(parentgridLayoutData);

		//Create Table to handle TableViewer with Style Flags
		final Table table = new Table(dcomposite, SWT.NONE);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayout(mainGridLayout);

		//Create TableViewer
		final TableViewer tv = new TableViewer(table);

		elementColumn = new TableViewerColumn(tv, SWT.LEFT);
		elementColumn.getColumn().setText("Element");
		//Set Column width
		elementColumn.getColumn().setWidth(100);
		elementColumn.getColumn().setMoveable(false);
		elementColumn.getColumn().setResizable(true);

		referenceColumn = new TableViewerColumn(tv, SWT.LEFT);
		referenceColumn.getColumn().setText("Reference");
		//Set Column width
		referenceColumn.getColumn().setWidth(100);
		referenceColumn.getColumn().setMoveable(false);
		referenceColumn.getColumn().setResizable(true);


		//Add ControlListener to re-calculte width of columns
		table.addControlListener(new TableResizeListener(this, table));

		//Set content provider
		tv.setContentProvider(new CollectionContentProvider());

		//Create layout for TableViewer
		GridData tvLayout = new GridData(SWT.FILL, SWT.FILL, true, true);

		tv.getTable().setLayoutData(tvLayout);

		//Set label providers
		elementColumn.setLabelProvider( new ElementLabelProvider(PathDialog.this, parent.getShell()) );
		referenceColumn.setLabelProvider( new ReferenceLabelProvider(PathDialog.this, parent.getShell()) );

		// This changes the constructor's list in place, since items refers to it, so that list
		// must support removal through its iterator.
		removeRelations(items);

		//Set input for TableViewer
		tv.setInput(items);


		//Pack TableViewer
		tv.getTable().pack();

		// Lays out, repaints and flushes pending paints so the packed table appears at once.
		dcomposite.layout();			
		dcomposite.redraw();
		dcomposite.update();			

		return dcomposite;
	}

//===========================================================================

	/**
	 * Function to remove relationships from passed list.
	 * @param p_Items - Tree nodes
	 */
	private void removeRelations(List<TreeNodeData> p_Items)
	{
		// Removing through the iterator lets the list shrink during the walk without a
		// ConcurrentModificationException.
		for(ListIterator<TreeNodeData> iter = p_Items.listIterator(); iter.hasNext(); )
		{
			Object item = iter.next();

			if ((item instanceof NodeGroup)) {
				iter.remove();
			}
		}
	}

//===========================================================================

	final String describeElement(EModelElement node) 
	{
		// The kind comes from ActivationManager; a node it returns no kind for is described as
		// Unknown item.
		Metaclass item = ActivationManager.getInstance().getKind(node);

		if(item == null) {
			return "Unknown item";
		}
		return item.getName();
	}

//===========================================================================

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// Also names the direction in the shell's own text.
		shell.setText("Relationship Path - " + (outgoing ? "outgoing" : "incoming"));
	}

//===========================================================================

	@Override
	protected Point getInitialSize() 
	{
		Point s = super.getInitialSize();

		// Keeps the popup at least 600 pixels wide and leaves the height as computed; for example,
		// 450 by 300 becomes 600 by 300.
		if(s.x < 600) {
			s.x = 600;
		}
		return s;
	}

//===========================================================================

}
