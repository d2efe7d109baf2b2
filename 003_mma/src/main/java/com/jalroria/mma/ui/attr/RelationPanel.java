package com.jalroria.mma.ui.attr;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.util.TextFormatter;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * Panel for editing a relation: the relation itself and its two ends, where each
 * end and its marks can be edited.
 */
public class RelationPanel {

    /**
     * The panel representing the "main" element.
     */
    private MetaModelPropertyPanel mainField;

    /**
     * The panel representing the left end of the relation.
     */
    private MetaModelPropertyPanel leftField;

    /**
     * The panel representing the right end of the relation.
     */
    private MetaModelPropertyPanel rightField;

    /**
     * Context passed on to the property panels.
     */
    private final ElementContext projectContext;

    /**
     * Rule validator.
     */
    private final MarkValidator repository;

    /**
     * Set passed on to every property panel.
     */
    final Set excludedItems;

    /**
     * The background color of this panel. It is either the inherited background
     * from the parent, or the assigned custom background.
     */
    private final Color background;

    /**
     * If non-null, the background color was assigned specifically for this panel,
     * and must be disposed when no longer needed.
     */
    private final Color ownedColor;

    /**
     * Create a panel for a relation.
     * @param parent the widget inside which the panel is created
     * @param readOnly whether the panel is to be created in read-only mode
     * @param item the "main" element of the relation
     * @param metaModelItem the definition of the "main" element
     * @param itemProperties the mark values for the main element
     * @param leftEndPair a pair consisting of the definition and the editor values for the left end of the relation
     * @param rightEndPair a pair consisting of the definition and the editor values for the right end of the relation
     * @param projectContext the context passed on to the property panels
     * @param repository the rule validator
     * @param backgroundRGB the background color to be used or <code>null</code> if the default background should be used
     * @param excludedItems set passed on to every property panel
     */
    public RelationPanel(final Composite parent, final boolean readOnly,
                         final EModelElement item, final Metaclass metaModelItem, final ItemProperties itemProperties,
                         final ElementPair leftEndPair, final ElementPair rightEndPair,
                         final ElementContext projectContext, final MarkValidator repository,
                         final RGB backgroundRGB, final Set excludedItems) {
        // With no RGB the parent's own color is reused; it belongs to the parent, so ownedColor
        // stays null and dispose() leaves it alone.
        if (backgroundRGB == null) {
            background = parent.getBackground();
            ownedColor = null;
        }
        else {
            // A color created from the given RGB belongs to this panel and is released in
            // dispose().
            background = new Color(parent.getDisplay(), backgroundRGB);
            ownedColor = background;
        }
        this.projectContext = projectContext;
        this.repository = repository;
        this.excludedItems = excludedItems;

        // The main panel gets a fresh empty set, while the two end panels share the set holding
        // the two relation keywords built below.
        final Set pending = new HashSet();
        mainField = new MetaModelPropertyPanel(parent, readOnly, 2, this.projectContext, pending,
                item, metaModelItem, this.repository, backgroundRGB, itemProperties, this.excludedItems);
        if (CommonUi.hasVerticalGrab(mainField)) {
            mainField.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        } else {
            mainField.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false));
        }
        // Stores this panel on the composite so code that only holds the composite returned by
        // getMainComposite() can reach the RelationPanel.
        mainField.setData(this);
        mainField.setBackground(background);

        // Container for the two ends
        final Composite child = new Composite(parent, SWT.NONE);
        // Two equal-width columns: the first row holds the two side headers, the second row the
        // two end panels.
        final GridLayout layout = new GridLayout(2, true);
        child.setLayout(layout);
        child.setBackground(background);
        // Provisional layout data based on the main panel only; it is replaced once the end panels
        // exist.
        if (CommonUi.hasVerticalGrab(mainField)) {
            child.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        } else {
            child.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false));
        }

        final Set keywords = new HashSet();
        keywords.add(UmlMarkRegistry.typeRelation);
        keywords.add(UmlMarkRegistry.oppositeRelation);

        // Left
        addSideHeader(child, leftEndPair.element, rightEndPair.valueDescriptor);
        // Right
        addSideHeader(child, rightEndPair.element, leftEndPair.valueDescriptor);

        // Create the fields for the right and the left end
        rightField = createField(child, backgroundRGB, readOnly, rightEndPair, leftEndPair.element, keywords);
        // The end panels take keywords as their set of property names, unlike the main panel.
        leftField = createField(child, backgroundRGB, readOnly, leftEndPair, rightEndPair.element, keywords);
        // The container grows vertically if either end panel wants vertical space, replacing the
        // setting chosen above from the main panel alone.
        if (CommonUi.hasVerticalGrab(leftField) || CommonUi.hasVerticalGrab(rightField)) {
            child.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        } else {
            child.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false));
        }

        // Each end refers to the element at the other end
        leftEndPair.accessor.setValue(UmlMarkRegistry.typeRelation, rightEndPair.element);
        // Runs after both end panels are built, so each end's type relation points to the element
        // at the opposite end.
        rightEndPair.accessor.setValue(UmlMarkRegistry.typeRelation, leftEndPair.element);
    }

    /**
     * Get the main composite of the panel.
     * @return the main composite of the panel
     */
    public Composite getMainComposite() {
        return mainField;
    }

    /**
     * Create an editor panel for one of the ends of the relation.
     * @param composite the widget inside which the panel is created
     * @param backgroundRGB the background color to be used or <code>null</code> if the default background should be used
     * @param readOnly whether all fields are to be created in read-only mode
     * @param endPair a pair consisting of the definition and the editor values for the end in question
     * @param otherElement the element at the other end of the relation
     * @param availablePropertyNames the set passed on to the editor panel
     * @return the newly created field
     */
    private MetaModelPropertyPanel createField(final Composite composite, final RGB backgroundRGB, final boolean readOnly,
                                               final ElementPair endPair, final EModelElement otherElement,
                                               final Set availablePropertyNames) {

        // Check whether a default value for the name property is present - in that case don't set it
        final String initialValue = ModelElementHelper.getDisplayName(otherElement);
        // Default end name is the other element's display name with a lower-case first letter,
        // e.g. "Customer" becomes "customer"; an empty name stays empty, which also avoids
        // charAt(0) on an empty string.
        final String defaultValue = initialValue.isEmpty() ? initialValue
                : Character.toLowerCase(initialValue.charAt(0)) + initialValue.substring(1);
        PropertyDefinition nameProperty = null;
        if (endPair.valueDescriptor != null) {
            nameProperty = endPair.valueDescriptor.getPropertyByKind(UmlMarkRegistry.nameProperty);
        }
        // The default is written only when there is no name property, or when its resolved value
        // is not a String or is an empty String; a non-empty name is kept.
        if (nameProperty == null) {
            endPair.accessor.setValue(UmlMarkRegistry.nameProperty, defaultValue);
        } else {
            final Object propertyValue = nameProperty.resolveValue(true);
            if (!(propertyValue instanceof String) || "".equals((String) propertyValue)) {
                endPair.accessor.setValue(UmlMarkRegistry.nameProperty, defaultValue);
            }
        }

        final MetaModelPropertyPanel metaModelField = new MetaModelPropertyPanel(composite, readOnly, 1, projectContext,
                availablePropertyNames, endPair.baseElement, endPair.valueDescriptor, repository, backgroundRGB, endPair.accessor, excludedItems);
        if (CommonUi.hasVerticalGrab(metaModelField)) {
            metaModelField.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        } else {
            metaModelField.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false));
        }

        return metaModelField;
    }

    /**
     * Add a header bar showing the icon and name of an element, an optional role link
     * and a separator line. The method is called for each of the two ends.
     * @param parent the widget inside which the header is created
     * @param element the element to display
     * @param role the role to link to (can be <code>null</code>)
     */
    private void addSideHeader(final Composite parent, final EModelElement element, final Metaclass role) {

        // One font per header, disposed with the header.
        final Font font = CommonUi.createFont(parent.getDisplay(), SWT.NORMAL, SWT.BOLD);
        final Composite bar = new Composite(parent, SWT.NONE);
        // Three columns: icon, title and the optional role link.
        final GridLayout gl = new GridLayout(3, false);
        gl.marginBottom = 0;
        gl.marginWidth = 0;
        gl.marginTop = 0;
        gl.marginHeight = 0;
        gl.verticalSpacing = 2;
        bar.setLayout(gl);
        bar.setLayoutData(new GridData(GridData.FILL, SWT.TOP, false, false));
        bar.setBackground(background);

        final Metaclass metaModelElement = ModelHelper.findElement(element);
        // Falls back to the model image when no metaclass is found for the element.
        final Image image = metaModelElement == null
                ? ImageProvider.getModelImage(parent.getDisplay(), element)
                : ImageProvider.getElementImageOrDefault(parent.getDisplay(), metaModelElement);

        final Label icon = new Label(bar, SWT.NONE);
        icon.setImage(image);
        icon.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        icon.setBackground(background);

        final Label title = new Label(bar, SWT.NONE);
        title.setText(ModelElementHelper.getDisplayName(element));
        title.setFont(font);
        title.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        title.setBackground(background);

        if (role != null) {
            addRoleLink(bar, role);
        }

        // Add a separator line
        final Label hl = new Label(bar, SWT.SEPARATOR | SWT.HORIZONTAL);
        // Spans all three columns, so the separator always sits on its own row below the icon and
        // title, with or without a role link.
        final GridData gd = new GridData(GridData.FILL, SWT.TOP, true, false, 3, 1);
        gd.minimumWidth = 150;
        gd.heightHint = 3;
        hl.setLayoutData(gd);
        bar.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                font.dispose();
            }
        });
    }

    /**
     * Add a clickable link to the provided role.
     * @param bar the composite in which the link is created
     * @param role the role for which a link should be provided
     */
    private void addRoleLink(final Composite bar, final Metaclass role) {
        final Link ll = new Link(bar, SWT.SINGLE);
        ll.setText(TextFormatter.format(
                " (Role: <a>" + role.getName() + "</a>)"));
        final GridData gd1 = new GridData();
        gd1.grabExcessHorizontalSpace = false;
        ll.setBackground(background);
        ll.setLayoutData(gd1);
        // The role is kept on the widget as well as in the listener.
        ll.setData(role);
        ll.addSelectionListener(new ListenerNotifier(this, role));
    }

    /**
     * Set the focus on the main panel, else on the left end, else on the right end.
     */
    public void refreshFields() {
        // focusFirstEnabled reports whether focus was placed; the search stops at the first panel
        // that took it.
        if (mainField.focusFirstEnabled()) {
            return;
        }
        if (leftField.focusFirstEnabled()) {
            return;
        }
        rightField.focusFirstEnabled();
    }

    /**
     * Clean up resources associated with this panel.
     */
    public void dispose() {
        // Only a color created in the constructor is disposed; an inherited parent color is not.
        if (ownedColor != null) {
            ownedColor.dispose();
        }
    }
}
