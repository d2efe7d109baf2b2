/*
 * Backs the trace tree's tooltip column. Requesting a tooltip for a TraceNode pushes the node's
 * parent relation into the detail view, and update draws that relation as the cell label. The
 * shared Traversal turns the parent relation into its connector end before it is shown or drawn.
 * The exception is derived and multiple relations in the detail view, whose member lists are shown
 * as they are.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.data.modelaccess.readonly.DerivedRelation;
import com.jalroria.mma.data.modelaccess.readonly.ImplicitRelation;
import com.jalroria.mma.data.modelaccess.readonly.MultipleRelation;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.context.BaseToolTipLabelProvider;
import com.jalroria.mma.ui.views.context.ElementToolTipSupport;
import com.jalroria.mma.ui.views.context.ItemPanels;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * Tooltip provider and supplier of the detail view.
 */
class TraceTreeToolTipProvider extends BaseToolTipLabelProvider {

    /** Element resolver. */
    private final Traversal resolver;

    /** Detail view to set. */
    private final ElementToolTipSupport detailView;

    /**
     * Creates an instance.
     * 
     * @param resolver
     *            resolver to reuse.
     * @param detailView
     *            control of the detail view.
     */
    TraceTreeToolTipProvider(Traversal resolver, ElementToolTipSupport detailView) {
	this.resolver = resolver;
	this.detailView = detailView;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Redirect the tooltip to the detail view.
     */
    @Override
    public String getToolTipText(Object element) {
	if (element instanceof TraceNode) {
	    TraceNode node = (TraceNode) element;
	    EModelElement parent = node.getParentElement();
	    // A node without a parent relation empties the detail view instead of leaving the previous
	    // entry shown.
	    if (parent == null) {
		this.detailView.clear();
	    } else if (parent instanceof DerivedRelation) {
		this.detailView.showList(((DerivedRelation) parent).getMembers(), true);
	    } else if (parent instanceof MultipleRelation) {
		this.detailView.showList(((MultipleRelation) parent).getMembers(), true);
	    } else {
		EModelElement parentElement = this.resolver.resolveConnectorEnd(parent);
		this.detailView.showElement(null, parentElement, true);
	    }

	}
	// The returned string is the same for every element; the information about a node goes to the
	// detail view, not into this text.
	return "dummy";
    }

    /**
     * {@inheritDoc}
     * <p>
     * Show the label of the parent relation.
     */
    @Override
    public void update(ViewerCell cell) {
	Object element = cell.getElement();
	if (element instanceof TraceNode) {
	    TraceNode node = (TraceNode) element;
	    EModelElement parent = this.resolver.resolveConnectorEnd(node.getParentElement());
	    // Implicit relations are tested before the generic non-null case and drawn apart: italic,
	    // dark grey and without an icon, with "[Implicit reference]" when the name is empty. A
	    // null resolved parent leaves the cell as it was.
	    if (parent instanceof ImplicitRelation) {
		if ("".equals(((ImplicitRelation) parent).getName())) {
		    cell.setText("[Implicit reference]");
		} else {
		    cell.setText(ModelElementHelper.getDisplayName(parent));
		}
		cell.setFont(ItemPanels.ITALIC_FONT);
		cell.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));
		cell.setImage(null);
	    } else if (parent != null) {
		cell.setText(ModelElementLabeler.label(null, parent));
		// Font and colour are reset to their defaults so that italic grey styling set for an
		// implicit relation does not carry over when the cell is reused for another element.
		cell.setFont(null);
		cell.setForeground(null);
		cell.setImage(ImageProvider.getModelImage(Display.getCurrent(), parent));
	    }
	}
    }

}
