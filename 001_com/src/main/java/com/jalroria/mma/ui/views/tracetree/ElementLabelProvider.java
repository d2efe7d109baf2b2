/*
 * Styled label provider that draws a trace-tree node's relation element. The cell shows the
 * element's image and label and, when a classifier is found, the bracketed name of its public
 * concrete metaclass in the metaclass color. Colors come from the color manager of the shell's
 * display, and cells whose value is not a trace-tree node are left untouched.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.ui.common.ColorKind;
import com.jalroria.mma.ui.common.ColorManager;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Shell;

class ElementLabelProvider extends StyledCellLabelProvider {

    private Shell shell;
    private ColorManager colorProvider;
    final TracePathPanel owner;

    ElementLabelProvider(final TracePathPanel owner, final Shell shell) {
        this.owner = owner;
        this.shell = shell;
        colorProvider = ColorManager.forDisplay(shell.getDisplay());
    }

    public void update(ViewerCell cell) {
        final Object colOb = cell.getElement();
        if (colOb instanceof TraceTreeNode) {
            final TraceTreeNode pathItem = (TraceTreeNode) colOb;
            final EModelElement item = pathItem.getRelation();

            cell.setImage(ImageRegistry.getImage(shell.getDisplay(), item));
            final String name = ModelLabels.getElementLabel(item);
            final MetaClass resolvedClass = ModelElementHelper.findClassifier(item);
            String metaClassText = "";
            // With no classifier the suffix stays empty, so the whole text is drawn in the normal
            // color.
            if (resolvedClass == null) {
                metaClassText = "";
            } else {
                // Example: the label "Order" with a concrete metaclass named "Requirement" gives
                // "Order [Requirement]". The leading space belongs to the suffix, and name and
                // suffix are passed separately to getStyleRanges so that each part gets its own
                // color kind.
                metaClassText = " ["+resolvedClass.getPublicConcreteMetaClass().getName()+"]";
            }

            cell.setText(name+metaClassText);
            cell.setStyleRanges(colorProvider.getStyleRanges(name, ColorKind.COLOR_NORMAL,
                                                    metaClassText, ColorKind.COLOR_METACLASS));
        }
    }
}
