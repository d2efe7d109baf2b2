/*
 * Draws the Element column of the path dialog. For each ElementNode row it shows the icon of the
 * resolved display element, its label and a bracketed kind name from the dialog, styled with the
 * dialog's colors.
 */
package com.jalroria.mma.ui.views.tracetree;

import static com.jalroria.mma.ui.common.ColorKind.COLOR_METACLASS;

import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.ui.common.ImageProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Shell;

class ElementLabelProvider extends StyledCellLabelProvider
{
	private Shell shell;
	final PathDialog dialog;

	ElementLabelProvider(PathDialog dialog, Shell shell) 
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
			EModelElement elem = value.getDisplayElement();
			cell.setImage( ImageProvider.getModelImage(shell.getDisplay(), 
					dialog.owner.getModelAccess().resolveElement(elem)) );

			String label = ModelElementLabeler.label(null, elem);
			// The element is resolved through the owner panel's model access before its kind is
			// described, just as it is for the icon.
			String msg = " [" + dialog.describeElement( dialog.owner.getModelAccess().resolveElement(elem)) + "]";
			cell.setText(label + msg);

			// Style ranges are built from the label and suffix strings, so the cell text must be
			// exactly label followed by msg.
			StyleRange[] ranges = dialog.colors.createStyleRanges(label, dialog.colors.getForeground(), msg, COLOR_METACLASS);
			cell.setStyleRanges(ranges);
		}
		super.update(cell);
	}
}
