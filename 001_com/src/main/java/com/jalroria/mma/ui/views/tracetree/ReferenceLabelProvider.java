/*
 * Label and tooltip provider for the relation column of the trace tree. For each trace-tree node
 * it resolves the node's relation to its connector through the finder, then shows that connector's
 * label and image. Implicit relations are drawn in dark-gray italics, with a fixed placeholder
 * text when their name is empty. getToolTipText fills the shared tooltip as a side effect: derived
 * and multiple relations list their member elements, other relations show the resolved connector's
 * path, and a missing relation clears it.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.navigation.ConnectorFinder;
import com.jalroria.mma.data.modelaccess.elements.DerivedRelation;
import com.jalroria.mma.data.modelaccess.elements.ImplicitRelation;
import com.jalroria.mma.data.modelaccess.elements.MultipleRelation;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.detail.DetailRenderer;
import com.jalroria.mma.ui.views.detail.ItemDetailToolTip;
import com.jalroria.mma.ui.views.detail.ToolTipLabelProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

class ReferenceLabelProvider extends ToolTipLabelProvider {

    private final ConnectorFinder modelAccess;
    private final ItemDetailToolTip toolTip;

    ReferenceLabelProvider(final ConnectorFinder modelAccess, final ItemDetailToolTip toolTip) {
        this.modelAccess = modelAccess;
        this.toolTip = toolTip;
    }

    public String getToolTipText(final Object element) {
        if (element instanceof TraceTreeNode) {
            final EModelElement relation = ((TraceTreeNode)element).getRelation();
            if (relation == null) {
                toolTip.clear();
            } else if (relation instanceof DerivedRelation) {
                toolTip.setList(((DerivedRelation)relation).getElements(), true);
            } else
            if (relation instanceof MultipleRelation) {
                toolTip.setList(((MultipleRelation)relation).getElements(), true);
            } else {
                // The raw relation is resolved to its connector before its path is shown, the same
                // resolution that update uses for the cell text.
                toolTip.setPath(null, modelAccess.resolveConnector(relation), true);
            }
        }
        return "dummy";  // otherwise tooltip is not displayed
    }

    public void update(ViewerCell cell) {
        final Object colOb = cell.getElement();
        if (colOb instanceof TraceTreeNode) {
            final TraceTreeNode pathItem = (TraceTreeNode)colOb;
            final EModelElement element = modelAccess.resolveConnector(pathItem.getRelation());

            if (element instanceof ImplicitRelation) {
                // An implicit relation with an empty name has no label worth showing, so a fixed
                // bracketed text stands in for it.
                if ( "".equals(((ImplicitRelation) element).getName())) {
                    cell.setText("[Implicit reference]");
                } else {
                    cell.setText(ModelLabels.getElementLabel(element));
                }
                cell.setFont(DetailRenderer.italicFont);
                cell.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));
            } else {
                cell.setText(ModelLabels.getElementLabel(element));
                // The image is looked up only for a resolved element, so a null connector gets no
                // image.
                if (element!=null)
                    cell.setImage(ImageRegistry.getImage(Display.getCurrent(), element));
            }
        }
    }
}
