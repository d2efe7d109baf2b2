/*
 * Draws the Reference column of the path dialog. For each ElementNode row it uses the node's model
 * element rather than its display element, and shows that element's icon, its label and, when a
 * metaclass wrapper exists, the metaclass name in brackets.
 */
package com.jalroria.mma.ui.views.tracetree;

import static com.jalroria.mma.ui.common.ColorKind.COLOR_METACLASS;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.ui.common.ImageProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Shell;

class ReferenceLabelProvider extends StyledCellLabelProvider 
{
	private Shell shell;
	final PathDialog dialog;

	ReferenceLabelProvider(PathDialog dialog, Shell shell) 
	{
		this.dialog = dialog;
		this.shell = shell;
	}

	public void update(ViewerCell cell) 
	{
		Object element = cell.getElement();

		if(element instanceof ElementNode) 
		{
			ElementNode value = (ElementNode)element;
			EModelElement elem = value.getModelElement();
			// The model element is used as it is, without the resolve step that the Element column
			// applies.
			cell.setImage( ImageProvider.getModelImage(shell.getDisplay(), elem) );

			String label = ModelElementLabeler.label(null, elem);
			
			Metaclass metamodelItem = ModelElementHelper.getWrapper(elem);
			// With no wrapper the suffix stays empty, so the cell shows only the label.
			String msg = "";
			
			if(metamodelItem != null)
			{
				msg = " [" + metamodelItem.getName() + "]";
			}
			
			cell.setText(label + msg);

			StyleRange[] ranges = dialog.colors.createStyleRanges(label, dialog.colors.getForeground(), msg, COLOR_METACLASS);
			cell.setStyleRanges(ranges);
		}
		super.update(cell);
	}
}
