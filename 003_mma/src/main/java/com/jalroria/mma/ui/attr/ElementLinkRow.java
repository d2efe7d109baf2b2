package com.jalroria.mma.ui.attr;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.ImageProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * Shows an element as a link (icon and name) in the multi value editor.
 */
class ElementLinkRow implements RowWidget {

	/**
	 * Creates an element link widget in the multi value table.
	 * @param parent The multi value field
	 * @param parentComposite Parent widget (container for link)
	 * @param item The element be shown in a link
	 */
	ElementLinkRow(MultiValueEditor parent, Composite parentComposite, EModelElement item) {
		this.parent = parent;
		// The container takes the field background so the icon and link blend with the field.
		parentComposite.setBackground(parent.background);
		iconLabel = new Label(parentComposite, SWT.NONE);
		iconLabel.setImage(ImageProvider.getModelImage(iconLabel.getDisplay() , item));
		iconLabel.setBackground(parent.background);
		link = new Link(parentComposite, SWT.NONE);
		link.setBackground(parent.background);
		// A null item still gets an icon label and an empty link, but no text and no navigation
		// listener.
		if (item != null) {
			link.addSelectionListener(new LinkSelectionListener(this));
			// Ampersands in the markup are escaped because the Link widget treats them specially.
			link.setText(HtmlUtils.escapeAmpersand("<a>" + ModelElementHelper.getDisplayName(item) + "</a>"));
		}
	}

	/**
	 * @param c The new background color
	 */
	@Override
	public void setBackground(Color c) {
		parent.parent.setBackground(parent.background);
		// A row can outlive its widgets, so the label and link are only touched while the link is
		// not disposed.
		if (!link.isDisposed()) {
			iconLabel.setBackground(parent.background);
			link.setBackground(parent.background);
		}
	}

	/**
	 * @param b <code>True</code> to show row, <code>false</code> to hide it
	 */
	@Override
	public void setVisible(boolean b) {
		iconLabel.setVisible(b);
		link.setVisible(b);
	}

	/**
	 * @return Returns the underlying control widget.
	 */
	@Override
	public Control getControl() {
		// The link stands for the row; the icon label is not returned.
		return link;
	}

	final MultiValueEditor parent;
    private final Label iconLabel;
	private final Link link;

}
