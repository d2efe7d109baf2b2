/*
 * Styled label provider for the relationship path popup. An element row shows the underlying
 * element's icon and label, followed by its metaclass name in brackets in the decoration color. A
 * group row with exactly one child shows instead the relation that owns that child's connector
 * end; any other group gets only the group element's icon. Model access goes through the dialog's
 * panel, and children are looked up in the ListPathTree shared with the content provider.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.metamodel.ModelItem;
import com.jalroria.mma.data.modelaccess.ElementLabeler;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.IconProvider;
import com.jalroria.mma.ui.common.StyleConstants;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Shell;

class RelationLabelProvider extends StyledCellLabelProvider {

	private final ListPathTree treeModel;
	private Shell shell;
	private ColorScheme palette;

	RelationLabelProvider(final TraceTreeDialog dialog, final Shell shell, final ListPathTree listPathTree) {
		super();
		this.dialog = dialog;
		this.shell = shell;
		this.treeModel = listPathTree;
		this.palette = ColorScheme.forControl(shell, true);
	}

	@Override
	public void update(final ViewerCell cell) {
		final Object element = cell.getElement();
		if (element instanceof ElementNode) {
			final ElementNode node = (ElementNode) element;

			final EModelElement modelElement = node.getDisplayElement();
			cell.setImage(IconProvider.getElementImage(this.shell.getDisplay(), this.dialog.view.getModelAccess()
				.getUnderlyingElement(modelElement)));
			final String name = ElementLabeler.labelOf(null, modelElement);
			// Example: an element labelled Pump whose metaclass is named Block is shown as "Pump
			// [Block]", and only " [Block]" takes the decoration color.
			final String relationTypeName = " ["
				+ relationTypeName(this.dialog.view.getModelAccess().getUnderlyingElement(modelElement)) + "]";
			cell.setText(name + relationTypeName);

			cell.setStyleRanges(this.palette.createStyleRanges(name, this.palette.getForeground(), relationTypeName,
				StyleConstants.COLOR_DECORATIONS));

		} else if (element instanceof NodeGroup) {
			final NodeGroup group = (NodeGroup) element;
			final List nodes = this.treeModel.getChildren(group);
			// Only a single-child group is labelled after its relation; with null or several
			// children, only the image is set.
			if (nodes != null && nodes.size() == 1) {
				// Children of a group are cast to ElementNode.
				final ElementNode node = (ElementNode) nodes.get(0);
				// The child's connector end is resolved to the relation element that owns it, and
				// that element supplies the icon, the name and the type shown.
				final EModelElement relationElement = this.dialog.view.getModelAccess().getConnectorEndOwner(node.getModelElement());
				cell.setImage(IconProvider.getElementImage(this.shell.getDisplay(), relationElement));
				final String name = ModelElementHelper.getDisplayName(relationElement);
				final ModelItem mc = com.jalroria.mma.business.modelrules.ModelRules.getWrapper(relationElement);
				String s = "";
				// A relation with no model-rules wrapper gets a fixed bracketed marker instead of
				// a metaclass name.
				if (mc == null) {
					s = " [Unkown relation]";
				} else {
					s = " [" + mc.getMetaClass().getName() + "]";
				}
				cell.setText(name + s);
				cell.setStyleRanges(this.palette.createStyleRanges(name, this.palette.getForeground(), s,
					StyleConstants.COLOR_DECORATIONS));
			} else {
				cell.setImage(IconProvider.getElementImageOrDefault(this.shell.getDisplay(), group.getElement()));
			}
		}

	}

	/**
	 * Resolves the metaclass through the activation manager, and a missing one yields a fallback
	 * text.
	 */
	private String relationTypeName(final EModelElement element) {
		final ModelItem mc = ActivationManager.getInstance().getMetaClassOf(element);
		if (mc == null) {
			return "Unknown item";
		}
		return mc.getMetaClass().getName();
	}

	final TraceTreeDialog dialog;
}
