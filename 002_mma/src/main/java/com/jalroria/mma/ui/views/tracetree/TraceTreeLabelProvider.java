/*
 * Label and tooltip provider for the trace tree's element nodes. update resolves each node's model
 * element to the owner of its connector end and labels it by kind. View-element relations show
 * their name and the inner element's image, other relations use the relation font, and plain
 * elements get their label and model image. getToolTipText loads list or path data into the shared
 * ViewerToolTip and returns a fixed string.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.modelaccess.ElementLabeler;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.relation.AbstractRelation;
import com.jalroria.mma.data.modelaccess.relation.DerivedRelation;
import com.jalroria.mma.data.modelaccess.relation.MultipleRelation;
import com.jalroria.mma.data.modelaccess.relation.ViewElementRelation;
import com.jalroria.mma.data.modelaccess.relations.ModelNavigator;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.navigation.TooltipLabelProvider;
import com.jalroria.mma.ui.views.navigation.ViewerToolTip;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Display;

/**
 * Label provider used in trace tree. The node icons are created here.
 */
class TraceTreeLabelProvider extends TooltipLabelProvider {
	
	private final ModelNavigator resolver;
	private final ViewerToolTip tooltipHandler;

	TraceTreeLabelProvider(final ModelNavigator connectorNavigator, final ViewerToolTip tooltipHandler) {
		this.resolver = connectorNavigator;
		this.tooltipHandler = tooltipHandler;
	}

	@Override
	public String getToolTipText(final Object elementData) {
		if (elementData instanceof ElementNode) {
			final ElementNode node = (ElementNode) elementData;
			final EModelElement modelElement = node.getModelElement();
			// A node with no model element clears the tooltip data, so data from a previous row is
			// not shown.
			if (modelElement == null) {
				this.tooltipHandler.clearData();
			} else if (modelElement instanceof DerivedRelation) {
				this.tooltipHandler.setListData(((DerivedRelation) modelElement).getElements(), true);
			} else if (modelElement instanceof MultipleRelation) {
				this.tooltipHandler.setListData(((MultipleRelation) modelElement).getElements(), true);
			} else {
				this.tooltipHandler.setPathData(null, this.resolver.getConnectorEndOwner(modelElement), true);
			}
		}
		// Every element gets the same text; what is shown comes from the data set on the tooltip
		// handler above.
		return "dummy";
	}

	@Override
	public void update(final ViewerCell cell) {

		final Object element = cell.getElement();
		if (element instanceof ElementNode) {
			final ElementNode node = (ElementNode) element;
			final EModelElement me = this.resolver.getConnectorEndOwner(node.getModelElement());

			if (me instanceof ViewElementRelation) {
				final ViewElementRelation viewRelation = (ViewElementRelation) me;

				cell.setText(ModelElementHelper.getDisplayName(viewRelation));
				final EModelElement inner = viewRelation.getInner();
				// A view relation with no inner element keeps its text but gets no image.
				if (inner != null) {
					cell.setImage(ImageProvider.getModelImage(Display.getCurrent(), inner));
				}
			} else if (me instanceof AbstractRelation) {
				final AbstractRelation derivedRelation = (AbstractRelation) me;
				// An unnamed relation is labelled by its owner wrapper's name in brackets, for
				// example "[Dependency]".
				if ("".equals(derivedRelation.getName())) {
					cell.setText("[" + com.jalroria.mma.business.modelrules.ModelElementHelper.getOwnerWrapper(derivedRelation).getName() + "]");
				} else {
					cell.setText(ModelElementHelper.getDisplayName(derivedRelation));
				}

				cell.setFont(Dialogs.FONT_RELATION);
			} else if (me != null) {
				cell.setText(ElementLabeler.labelOf(null, me));
				cell.setImage(ImageProvider.getModelImage(Display.getCurrent(), me));
			}
		}
	}
}
