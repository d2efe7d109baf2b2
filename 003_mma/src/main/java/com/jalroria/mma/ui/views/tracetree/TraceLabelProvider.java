package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PredefinedItem;
import com.jalroria.mma.data.modelaccess.EmptyModelElement;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.ui.common.ColorCache;
import com.jalroria.mma.ui.common.ColorKind;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.context.ElementToolTipSupport;
import com.jalroria.mma.ui.views.context.ItemPanels;

/**
 * This label provider is responsible for returning tool-tip texts, label-texts,
 * labels and styles for the tree. It uses the elements from a
 * {@link TraceTree} as the means for identifying nodes and the content of the
 * items.
 *
 */
class TraceLabelProvider extends StyledCellLabelProvider {

	private final EModelElement contextElement;
	private final ElementToolTipSupport view;
	private final Traversal modelAccess;
	private TraceTree tree;
	private final ColorCache colors = ColorCache.getDefault();
	private Image missingImage;

	/**
	 * The constructor take over the tree-reference and uses that to determine
	 * how to interpret the contents of the navigable item and the criticality
	 * of the item when it is a relation-group.
	 *
	 * @param contextElement
	 *            -- the context element that remains anchrod as the rood of the
	 *            tree. If the root is nested in an intermediate node, all
	 *            elements will still use the top context element as the root
	 *            for naming.
	 * @param tree
	 *            -- the tree whose items are being handled.
	 * @param modelAccess
	 *            -- the ModelAccess instance to query for additional data.
	 * @param panel
	 *            -- the panel to use when generating tool-tips dynamically.
	 */
	public TraceLabelProvider(final EModelElement contextElement, final TraceTree tree,
			final Traversal modelAccess, final ElementToolTipSupport panel) {
		this.contextElement = contextElement;
		view = panel;
		this.tree = tree;
		this.modelAccess = modelAccess;
	}

	/**
	 * This method implements the tool-tip for the specified node. The content
	 * is shown through the panel.
	 *
	 * @param arg0
	 *            -- the node to get the toop-tip text for.
	 * @return -- a placeholder tool-tip text.
	 */
	public String getToolTipText(final Object arg0) {

		// The returned text is a placeholder; the real tool-tip content is pushed into the panel
		// as a side effect.
		if (arg0 instanceof TraceNode) {
			final EModelElement tn = ((TraceNode) arg0).getElement();
			if (tn == null || tn instanceof EmptyModelElement) {
				view.showText("Unavailable element");
			} else if (tn instanceof EModelElement) {
				view.showElement(null, tn, true);
			}
		} else if (arg0 instanceof RelationGroup) {
			final Metaclass kind = ((RelationGroup) arg0).getKind();
			// UNKNOWN is the kind getGroupedChildren assigns when the relation's kind cannot be
			// resolved.
			if (PredefinedItem.UNKNOWN.equals(kind)) {
				view.showText("The relationship is not compliant with the current metamodel");
			} else {
				view.showGuidance(kind);
			}
		} else {
			view.clear();
		}
		return "dummy";
	}

	@Override
	public void dispose() {
		if (missingImage != null) {
			missingImage.dispose();
			missingImage = null;
		}
		super.dispose();
	}

	/**
	 * The update method takes care of setting the styles of the item.
	 *
	 * @param cell
	 *            -- the cell-element used to display the trace item.
	 */
	public void update(final ViewerCell cell) {
		final Object element = cell.getElement();
		/** check if we are handling a relation-group or a node. */
		if (element instanceof TraceNode) {
			final TraceNode item = (TraceNode) element;
			final EModelElement me = item.getElement();

			// check if this is a real element
			if (me == null || me instanceof EmptyModelElement) {
				cell.setText("[Non-existing element]");
				if (missingImage == null) {
					missingImage = Icons.MISSING_ELEMENT.createImage();
				}
				cell.setImage(missingImage);
				// Missing elements are shown in italic, red text with a dedicated icon.
				cell.setFont(ItemPanels.ITALIC_FONT); // italic
				cell.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
			} else {
				// get the image and the label text
				final String text = ModelElementLabeler.label(contextElement, me);

				// The icon is taken from the resolved element, not from the raw reference.
				cell.setImage(ImageProvider.getModelImage(Display.getCurrent(),
						modelAccess.resolveElement(me)));

				/** check our current status. */
				if (tree.isCircular(item)) {
					cell.setText(text + " (circular)");
					// The red range starts right after the label, and 11 is the length of "
					// (circular)".
					final StyleRange red = new StyleRange(text.length(), 11, Display.getCurrent()
							.getSystemColor(SWT.COLOR_RED), null);
					cell.setStyleRanges(new StyleRange[] { red });
				} else if (ModelElementAccess.isUnresolvedProxy(me)) {
					/** label text */
					cell.setText(text);
					cell.setFont(ItemPanels.ITALIC_FONT);
				} else {
					/** label text */
					cell.setText(text);
				}
			}
		} else if (element instanceof RelationGroup) {
			final Metaclass kind = ((RelationGroup) element).getKind();
			cell.setImage(ImageProvider.getElementImageOrDefault(Display.getCurrent(), kind));
			if (PredefinedItem.UNKNOWN.equals(kind)) {
				cell.setText("[Unknown kind of relation]");
				cell.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
				// Returning here keeps UNKNOWN groups red and skips the metaclass colour below.
				return;
			} else {
				if (kind instanceof PredefinedItem) {
					cell.setText("[" + kind.getName() + "]");
					cell.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));
					return;
				} else {
					cell.setText("[" + kind.getName() + "]");
				}
			}
			// Known kinds end up with the metaclass colour.
			cell.setForeground(colors.getKindColor(ColorKind.COLOR_METACLASS));
		}
		super.update(cell);
	}
}
