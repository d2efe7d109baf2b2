/*
 * Renders each picker tree cell with an icon and a name. Model elements are colored by whether the
 * filter accepts them, and a known metaclass is appended in its own style. Unloaded items get the
 * model icon and their plain name.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.ui.common.ColorCache;
import com.jalroria.mma.ui.common.ColorKind;
import com.jalroria.mma.ui.common.ImageProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Shell;

class ElementPickerLabelProvider extends StyledCellLabelProvider {
	private final Shell shell;
	private final ColorCache colorProvider;
	private final ElementFilter filter;

	public ElementPickerLabelProvider(final Shell shell, ElementFilter filter) {
		this.shell = shell;
		colorProvider = ColorCache.getInstance(shell.getDisplay());
		this.filter = filter;
	}

	public void update(ViewerCell cell) {
		Object element = cell.getElement();
		ColorKind colorKey;
		if (element instanceof EModelElement) {
			cell.setImage(ImageProvider.getModelImage(shell.getDisplay(), (EModelElement) element));
			Metaclass metaclass = ModelHelper.findElement((EModelElement) element);
			String name = ModelElementHelper.getDisplayName((EModelElement) element);
			// Elements the filter rejects are still shown rather than removed, drawn in the
			// invalid color.
			if (filter.matchesItem(element)) {
				colorKey = ColorKind.COLOR_NORMAL;
			} else {
				colorKey = ColorKind.COLOR_INVALID;
			}
			// Without a metaclass, the filter color is applied to the whole text through the
			// foreground, and the style ranges are cleared.
			if (metaclass == null) {
				cell.setText(name);
				cell.setStyleRanges(null);
				cell.setForeground(colorProvider.getKindColor(colorKey));
			} else {
				// For name "Order" and metaclass "Class", the text becomes "Order [Class]", with
				// the name styled in the filter color and the bracketed suffix in the metaclass
				// color.
				String s = new StringBuilder(" [").append(metaclass.getName()).append("]").toString();
				cell.setText(new StringBuilder(String.valueOf(name)).append(s).toString());
				StyleRange[] styleRanges = colorProvider.createStyleRanges(name, colorKey, s,
						ColorKind.COLOR_METACLASS);
				cell.setStyleRanges(styleRanges);
			}
		} else if (element instanceof UnloadedItem) {
			String name = ((UnloadedItem) element).getName();
			cell.setImage(ImageProvider.getItemImage(UmlItemKinds.MODEL));
			cell.setText(name);
			cell.setStyleRanges(null);
		}
		// Runs last so the text, image and ranges set above are applied; elements of any other
		// type get only this call.
		super.update(cell);
	}
}
