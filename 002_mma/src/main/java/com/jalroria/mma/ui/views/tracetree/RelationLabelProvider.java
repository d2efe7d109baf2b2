package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ElementLabeler;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.ColorKind;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Shell;

/**
 * Labels the dialog's rows. Element rows show a name plus a bracketed type. A group with exactly
 * one child shows that child's relation owner.
 */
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
		if (element instanceof TraceNode2) {
			final TraceNode2 node = (TraceNode2) element;

			final EModelElement modelElement = node.getDisplayElement();
			// The icon comes from the underlying element, while the name comes from the display
			// element.
			cell.setImage(ImageProvider.getModelImage(this.shell.getDisplay(), this.dialog.view.getModelAccess()
				.resolveElement(modelElement)));
			final String name = ElementLabeler.labelOf(null, modelElement);
			final String relationTypeName = " ["
				+ relationTypeName(this.dialog.view.getModelAccess().resolveElement(modelElement)) + "]";
			cell.setText(name + relationTypeName);

			// The name is drawn in the foreground colour and the bracketed suffix in the
			// decoration colour.
			cell.setStyleRanges(this.palette.createStyleRanges(name, this.palette.getForeground(), relationTypeName,
				ColorKind.COLOR_METACLASS));

		} else if (element instanceof NodeGroup) {
			final NodeGroup group = (NodeGroup) element;
			final List nodes = this.treeModel.getChildren(group);
			// Only a group with exactly one child gets a text. Other groups, including those with
			// null children, get just an icon.
			if (nodes != null && nodes.size() == 1) {
				// Children of a group are cast to TraceNode2.
				final TraceNode2 node = (TraceNode2) nodes.get(0);
				final EModelElement relationElement = this.dialog.view.getModelAccess().resolveConnectorEnd(node.getModelElement());
				cell.setImage(ImageProvider.getModelImage(this.shell.getDisplay(), relationElement));
				final String name = ModelElementHelper.getDisplayName(relationElement);
				final Metaclass mc = com.jalroria.mma.business.modelrules.ModelElementHelper.getWrapper(relationElement);
				String s = "";
				if (mc == null) {
					s = " [Unkown relation]";
				} else {
					s = " [" + mc.getPublicMetaclassOrSelf().getName() + "]";
				}
				cell.setText(name + s);
				cell.setStyleRanges(this.palette.createStyleRanges(name, this.palette.getForeground(), s,
					ColorKind.COLOR_METACLASS));
			} else {
				cell.setImage(ImageProvider.getElementImageOrDefault(this.shell.getDisplay(), group.getElement()));
			}
		}

	}

	private String relationTypeName(final EModelElement element) {
		final Metaclass mc = ActivationManager.getInstance().getKind(element);
		// A missing metaclass yields "Unknown item" rather than failing.
		if (mc == null) {
			return "Unknown item";
		}
		return mc.getPublicMetaclassOrSelf().getName();
	}

	/**
	 * Used only to reach the view's model access.
	 */
	final TraceTreeDialog dialog;
}
