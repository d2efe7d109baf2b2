/*
 * Draws cells for a TablePathDialog. Each element node shows its relation image, its qualified
 * name and a bracketed metaclass description, with the name and the suffix styled in different
 * colours. Cells for other objects are left untouched.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.ui.common.ColorKind;
import com.jalroria.mma.ui.common.ColorManager;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Shell;

class TraceTreeLabelProvider extends StyledCellLabelProvider {

	final TablePathDialog dialog;

	private Shell shell;
	private ColorManager colorStyler;

	TraceTreeLabelProvider(TablePathDialog dialog, Shell shell) {
		this.dialog=dialog;
		this.shell=shell;
		colorStyler=ColorManager.forDisplay(shell.getDisplay());
	}

	public void update(ViewerCell cell) {
		Object obj=cell.getElement();
		if (obj instanceof TraceTreeNode) {
			TraceTreeNode node=(TraceTreeNode)obj;
			EModelElement element=node.getElement();
			cell.setImage(ImageRegistry.getRelationImage(shell.getDisplay(),dialog.treeView.getModelAccess().getMetaClass(element)));
			String str=ModelLabels.getQualifiedName(null,element);
			// The metaclass is looked up through the dialog's tree view. A name N whose metaclass
			// is described as D gives the text "N [D]", and the style ranges split at the same
			// boundary.
			String suffix=" ["+dialog.describeType(dialog.treeView.getModelAccess().getMetaClass(element))+"]";
			cell.setText(str+suffix);
			cell.setStyleRanges(colorStyler.createStyleRanges(str,ColorKind.COLOR_NORMAL,suffix,ColorKind.COLOR_METACLASS));
		}
	}
}
