/*
 * Draws each cell of the trace tree and fills its tooltip. ElementNode cells show the display
 * element's label and icon. They mark null or non-existing elements in red, add a red circular tag
 * for nodes the model reports as visited, use the highlight font for unresolved proxies and add a
 * blue duplicate tag for DuplicateNode elements. A CollapsedTree's current element is underlined.
 * NodeGroup cells show the relation's metaclass name in brackets, colored by its kind. Tooltip
 * content goes to the ViewerToolTip reporter.
 */
package com.jalroria.mma.ui.views.tracetree;

import static com.jalroria.mma.ui.common.ColorKind.COLOR_METACLASS;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.metamodel.UnknownItem;
import com.jalroria.mma.data.metamodel.UnknownItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.EmptyModelElement;
import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.navigation.ViewerToolTip;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class TraceCellLabelProvider extends StyledCellLabelProvider 
{
	private final ColorScheme colors;
	/**
	 * Receives the tooltip content chosen in getToolTipText.
	 */
	private final ViewerToolTip reporter;
	/**
	 * Resolves display elements before their icon is looked up.
	 */
	private final Traversal accessor;

	private TraceTreeModel tree;
	/**
	 * Passed to the labeler so labels are formed relative to this element.
	 */
	private final EModelElement context;

//===========================================================================

	public TraceCellLabelProvider(Shell shell,
			EModelElement context, TraceTreeModel tree,
			Traversal modelAccess, ViewerToolTip reporter) 
	{
		this.context = context;
		this.reporter = reporter;
		this.tree = tree;
		this.accessor = modelAccess;
		colors = ColorScheme.forControl(shell, true);
	}

//===========================================================================

	// The superclass requires a string to be returned, so we do that; the actual
	// tooltip content is passed to the reporter.

	@Override
	public String getToolTipText(Object element) 
	{

		// Each branch sets the reporter data for one row type, and other rows clear it so no
		// earlier content is shown.
		if(element instanceof ElementNode)
		{
			EModelElement node = ((ElementNode)element).getDisplayElement();
			
			if(node == null)
			{
				reporter.setTextData("Unavailable element");
			}
			else if(node instanceof EmptyModelElement)
			{
				reporter.setTextData("Unavailable element");
			}
			else if(node instanceof EModelElement)
			{
				reporter.setPathData( null, node, true);
			}
		}
		else if(element instanceof NodeGroup)
		{
			Metaclass item = ((NodeGroup) element).getElement();
			
			if(item instanceof UnknownItemKind)
			{
				reporter.setTextData("The relationship is not compliant with the current metamodel");
			}
			else
			{
				reporter.setGuidanceData(item);
			}
		}
		else
		{
			reporter.clearData();
		}

		return "dummy";
	}

	//===========================================================================

	public void update(ViewerCell cell) 
	{
		Object element = cell.getElement();

		if(element instanceof ElementNode) 
		{
			ElementNode node = (ElementNode)element;
			EModelElement direlement = node.getDisplayElement();

			// The red and highlighted variants below are checked before any label is computed,
			// since neither has an element to label.
			if(direlement == null)
			{
				cell.setText("null");
				cell.setImage( Icons.nullItemIcon.getImage() );
				cell.setFont( Dialogs.highlightFont );
				cell.setForeground( Display.getCurrent().getSystemColor(SWT.COLOR_RED) );
			}
			else if(direlement instanceof EmptyModelElement)
			{
				cell.setText("[Non-existing element]");
				cell.setImage( Icons.nullItemIcon.getImage() );
				cell.setFont( Dialogs.highlightFont );
				cell.setForeground( Display.getCurrent().getSystemColor(SWT.COLOR_RED) );
			}
			else
			{
				String label = ModelElementLabeler.label(context, direlement);
				cell.setImage(ImageProvider.getModelImage(Display.getCurrent(), accessor.resolveElement(direlement)));

				// The visited check comes first, so a node that is both visited and unresolved or
				// a duplicate is shown as circular.
				if(tree.isVisited(node)) 
				{
					cell.setText(label + " (circular)");

					StyleRange sr1 = createUnderlineStyle(label);

					// The suffix " (circular)" is 11 characters and starts right after the label;
					// for example, Foo gives the text "Foo (circular)" with characters 0 to 3
					// underlined and 3 to 14 in red.
					StyleRange sr2 = new StyleRange(label.length(), 11, Display.getCurrent().getSystemColor(SWT.COLOR_RED), null);
					cell.setStyleRanges(new StyleRange[] {sr1, sr2});
				} 
				else if(ModelElementAccess.isUnresolvedProxy(direlement))
				{
					cell.setText(label);
					cell.setFont( Dialogs.highlightFont );
				} 
				else if(direlement instanceof DuplicateNode)
				{
					cell.setText(label + " (duplicate)");
					StyleRange sr1 = createUnderlineStyle(label);

					// The suffix " (duplicate)" is 12 characters, colored blue from the end of the
					// label.
					StyleRange sr2 = new StyleRange(label.length(), 12, Display.getCurrent().getSystemColor(SWT.COLOR_BLUE), null);
					cell.setStyleRanges(new StyleRange[] {sr1, sr2});					
				}
				else 
				{
					cell.setText(label);

					// The instanceof test guards the cast, so only collapsed trees underline their
					// current element.
					if(tree instanceof CollapsedTree && ((CollapsedTree) tree).getCurrentElement().equals( direlement ) )
					{
						StyleRange sr1 = createUnderlineStyle(label);
						cell.setStyleRanges(new StyleRange[] {sr1});
					}
				}
			}
		}
		else if(element instanceof NodeGroup) 
		{
			Metaclass item = ((NodeGroup) element).getElement();
			cell.setImage( ImageProvider.getElementImageOrDefault(Display.getCurrent(), item) );

			// These early returns keep the red or gray color from being replaced by the metaclass
			// color at the end.
			if(item instanceof UnknownItemKind) 
			{
				cell.setText("[Unknown kind of relation]");
				cell.setForeground( Display.getCurrent().getSystemColor(SWT.COLOR_RED) );
				return;
			}
			if(item instanceof UnknownItem) 
			{
				cell.setText( "[" + item.getName() + "]" );
				cell.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));
				return;
			} 
			else 
			{
				cell.setText("[" + item.getName() + "]");
			}
			cell.setForeground(colors.getInfoColor( COLOR_METACLASS ));
		}
		super.update(cell);
	}

	//===========================================================================

	private StyleRange createUnderlineStyle(String label) {
		StyleRange sr1 = new StyleRange();
		sr1.start = 0;
		sr1.length = label.length();
		sr1.underline = true;
		return sr1;
	}

	//===========================================================================

}
