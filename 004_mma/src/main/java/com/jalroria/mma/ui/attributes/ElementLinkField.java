/*
 * Shows a model element as an icon plus a clickable hyperlink in a two-column composite painted
 * with the owning AttributeField's background. Clicking the link hands control to an
 * ExplorerSelectionListener, which reads the owner's value list rather than the element passed
 * here. The EditorField methods recolor, hide and expose the link, so the owner can treat it like
 * any other sub-field.
 */
package com.jalroria.mma.ui.attributes;

import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.util.TextUtils;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/** A link to a specified element. */
class ElementLinkField implements EditorField {

    private final Label imageLabel;
    private final Link link;
    private final Composite container;
    final AttributeField owner;

    /**
     * Default constructor.
     * 
     * @param owner Associated attribute field.
     * @param parent Parent composite.
     * @param element Linked element.
     */
    ElementLinkField(AttributeField owner, Composite parent, EModelElement element) {

        this.owner = owner;

        // The parent is recolored as well, so the area around the new container matches the field
        // background.
        parent.setBackground(owner.background);
        container = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginTop = 2;
        layout.marginHeight = 2;
        layout.marginWidth = 0;
        container.setLayout(layout);
        container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        container.setBackground(owner.background);

        imageLabel = new Label(container, SWT.NONE);
        imageLabel.setImage(ImageProvider.forElement(imageLabel.getDisplay(), element));
        imageLabel.setBackground(owner.background);
        imageLabel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));

        link = new Link(container, SWT.NONE);
        link.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
        link.setBackground(owner.background);
        // With a null element the link gets no text and no listener, so there is nothing to click.
        if (element != null) {
            link.addSelectionListener(new ExplorerSelectionListener( this));
            // The display name is wrapped in an anchor tag so the Link widget renders it as a
            // clickable span, and TextUtils.toLinkText is applied to the whole markup.
            StringBuilder s = new StringBuilder("<a>");
            s.append(ModelQueries.getDisplayName(element));
            s.append("</a>");
            link.setText(TextUtils.toLinkText(s.toString()));
        }
    }

    public void setBackground(Color r) {

        container.setBackground(r);
        // The container is always recolored. If the link is already disposed, the child widgets
        // are left alone, because SWT throws when a disposed widget is touched.
        if (link.isDisposed())
            return;

        imageLabel.setBackground(r);
        link.setBackground(r);
    }

    public void setVisible(boolean visible) {
        imageLabel.setVisible(visible);
        link.setVisible(visible);
    }

    /**
     * Callers working through EditorField get the link widget, not the icon or the container.
     */
    public Control getControl() {
        return link;
    }
}
