package com.jalroria.mma.ui.attr;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.Named;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.data.modelaccess.readonly.NamedPair;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.dialogs.ElementFilter;
import com.jalroria.mma.ui.dialogs.ItemTypeFilter;
import com.jalroria.mma.ui.dialogs.ModelListFilter;
import com.jalroria.mma.util.TextFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

/**
 * Field which displays a reference to another model element, with a button to
 * clear the reference and a button to browse for another element.
 */
class ElementField extends AttributeEditor {

    /**
     * The {@link BrowseElementListener} currently attached to the browse button.
     */
    private BrowseElementListener browseListener = null;

    /**
     * Browse for an element
     */
    private final Button browseButton;

    /**
     * Clear the current selection of an element
     */
    private final Button clearButton;

    /**
     * Container for the control
     */
    final Composite container;

    /**
     * Container for the control and the image
     */
    private final Composite valueContainer;

    /**
     * Control showing the referenced element
     */
    private Control valueControl;

    /**
     * Text for the referenced element (no hyperlink)
     */
    private Text textField;

    /**
     * Current element referenced by the control
     */
    EModelElement currentElement;

    /**
     * @param parent The widget inside which the field is created
     * @param color The background color for the control.
     * @param host The current mark field host
     * @param context The current context for the mark field editor
     * @param listener Listener to warn when a change occurs on values
     */
    ElementField(final Composite parent, Color color, final MarkFieldEditor host,
                 final EditorContext context, final EditorValueListener listener) {
        super(parent, color, host, context, listener);

        // Container
        container = new Composite(parent, SWT.NONE);
        container.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        container.setBackground(color);
        final GridLayout gl = new GridLayout(3, false);
        // GridLayout adds marginWidth and marginHeight of 5 by default, so these net out as left
        // 0, right -1, top and bottom -1, drawing the row tight against its surroundings.
        gl.marginBottom = -6;
        gl.marginTop = -6;
        gl.marginLeft = -5;
        gl.marginRight = -6;
        container.setLayout(gl);

        // Value with image container
        valueContainer = new Composite(container, SWT.NONE);
        GridData gd1 = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd1.widthHint = 150;
        valueContainer.setLayoutData(gd1);
        final GridLayout gl1 = new GridLayout(2, false);
        // With the default margins of 5 this gives left 0, right -1, top and bottom 2.
        gl1.marginBottom = -3;
        gl1.marginTop = -3;
        gl1.marginLeft = -5;
        gl1.marginRight = -6;
        valueContainer.setLayout(gl1);

        // Value placeholder with image
        final Label imageLabel = new Label(valueContainer, SWT.NONE);
        // Initial placeholder icon; setValue disposes it along with the other children.
        imageLabel.setImage(ImageProvider.getItemImage(ItemKind.UNHANDLED_ITEM));
        // Value placeholder
        valueControl = new Link(valueContainer, SWT.NONE);
        gd1 = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd1.widthHint = 150;
        valueControl.setLayoutData(gd1);

        // A read-only field has no buttons, so every later use of browseButton or clearButton
        // checks for null first.
        if (this.host.getKind().isReadOnly()) {
            browseButton = null;
            clearButton = null;
        } else {
            // Clear the current Element selected
            clearButton = new Button(container, SWT.PUSH);
            clearButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
            clearButton.setImage(Icons.REMOVE.getImage());
            clearButton.setToolTipText("Remove the current element");
            clearButton.addSelectionListener(new ClearElementListener(this));
            clearButton.setBackground(color);
            // Select another element
            browseButton = new Button(container, SWT.PUSH);
            browseButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
            browseButton.setText("...");
            browseButton.setToolTipText("Select a valid element");
            browseButton.setBackground(color);
        }

        // Set the background
        setBackgroundFor(null);
    }

    /**
     * Set the value. Takes an element object or <code>null</code>; other values are ignored.
     * <p/>
     * When the value is an element object, there can be a hyperlinked name for
     * that element
     *
     * @see AttributeEditor#setValue(Object)
     */
    @Override
    public void setValue(final Object value) {
        // Any non-null value that is not an EModelElement leaves the field unchanged.
        if (value instanceof EModelElement) {

            // Clear children
            for (final Control child : valueContainer.getChildren()) {
                // Each call rebuilds the value controls from scratch.
                child.dispose();
            }

            // NamedPair is checked inside the EModelElement branch, so it is shown as plain,
            // non-editable text that spans both columns, with no icon and no link.
            if (value instanceof NamedPair) {

                // Text without hyperlink
                textField = new Text(valueContainer, SWT.NONE);
                final GridData gd = new GridData(GridData.FILL_HORIZONTAL);
                gd.horizontalSpan = 2;
                textField.setLayoutData(gd);
                textField.setText(ModelElementHelper.getDisplayName((EModelElement) value));
                textField.setBackground(background);
                textField.setEditable(false);
                valueControl = textField;
                // Save the current element
                currentElement = (NamedPair) value;

            } else {

                // Clean the text field
                textField = null;
                // Icon
                final Label item = new Label(valueContainer, SWT.NONE);
                item.setImage(ImageProvider.getModelImage(item.getDisplay(), (EModelElement) value));
                item.setBackground(background);

                // The link is only offered when the editor context has an element; otherwise the
                // name is shown as plain text.
                if (context.getElement() != null) {

                    // Hyperlink
                    final Link link = new Link(valueContainer, SWT.NONE);
                    link.setBackground(background);
                    link.addSelectionListener(new ShowInExplorerListener(this));
                    link.setText(TextFormatter.format(
                            "<a>" + ModelElementLabeler.label(null, (EModelElement) value) + "</a>"));
                    valueControl = link;

                } else {

                    // Text without hyperlink
                    final Text text = new Text(valueContainer, SWT.NONE);
                    text.setText(ModelElementHelper.getDisplayName((EModelElement) value));
                    text.setBackground(background);
                    valueControl = text;

                }

                // Save the current element
                currentElement = (EModelElement) value;

            }

            // Set layout data
            final GridData gd1 = new GridData(SWT.FILL, SWT.CENTER, true, false);
            // Every rebuilt value control gets a width hint of 130.
            gd1.widthHint = 130;
            valueControl.setLayoutData(gd1);

            // Set the background
            setBackgroundFor(null);

            // Set the remove button enabled
            if (clearButton != null) {
                clearButton.setEnabled(isClearable());
            }

            // Ensure container is laid out
            valueContainer.layout();
            // Packing resizes the container to the new controls.
            valueContainer.pack();
            valueContainer.redraw();

        } else if (value == null) {

            // Clear children
            for (final Control child : valueContainer.getChildren()) {
                child.dispose();
            }

            // Icon
            final Label label = new Label(valueContainer, SWT.NONE);
            // An empty label keeps the icon column, so the disabled empty link stays in the second
            // column.
            label.setBackground(background);

            // Hyperlink
            final Link link = new Link(valueContainer, SWT.NONE);
            link.setText("");
            link.setEnabled(false);
            link.setBackground(background);
            valueControl = link;
            valueControl.setToolTipText("");

            // Save the current element
            currentElement = (EModelElement) value;

            // Set layout data
            final GridData gd1 = new GridData(SWT.FILL, SWT.CENTER, true, false);
            valueControl.setLayoutData(gd1);

            // Set the background
            setBackgroundFor(null);

            // Set the remove button enabled
            if (clearButton != null) {
                // With no element there is nothing to clear.
                clearButton.setEnabled(false);
            }

            // Lays out the parent as well, since the container's contents changed size.
            valueContainer.getParent().layout();
            valueContainer.getParent().redraw();
        }
    }

    /**
     * @return true if the field value can be cleared
     */
    private boolean isClearable() {
        return isEnabled();
    }

    /**
     * @see AttributeEditor#setEnabled(boolean)
     */
    @Override
    public void setEnabled(final boolean value) {
        if (browseButton != null) {
            browseButton.setEnabled(value);
        }
        valueControl.setEnabled(true);
    }

    /**
     * @see AttributeEditor#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        // Reports the browse button's state; a read-only field has no browse button and reports
        // false.
        if (browseButton != null) {
            return browseButton.isEnabled();
        }
        return false;
    }

    /**
     * @see AttributeEditor#setBackgroundFor(RuleLevel)
     */
    @Override
    protected void setBackgroundFor(final RuleLevel rl) {
        if (rl == null) {
            // A null rule level means the base background; any other level takes its color from
            // colorProvider.
            paintBackground(valueContainer, background);
        } else {
            paintBackground(valueContainer, imageCache.getStatusColor(rl));
        }
    }

    /**
     * Paint the background of a control and of all its children
     *
     * @param control the control to paint
     * @param color the background color
     */
    private void paintBackground(final Control control, final Color color) {
        // Recursive, so nested composites and their children get the same color.
        control.setBackground(color);
        if (control instanceof Composite) {
            for (final Control child : ((Composite) control).getChildren()) {
                paintBackground(child, color);
            }
        }
    }

    /**
     * @see AttributeEditor#setControlVisible(boolean)
     */
    @Override
    protected void setControlVisible(final boolean value) {
        valueControl.setVisible(value);
        if (browseButton != null) {
            browseButton.setVisible(value);
        }
    }

    /**
     * @see AttributeEditor#dispose()
     */
    @Override
    protected void dispose() {
        container.dispose();
        super.dispose();
    }

    /**
     * @see AttributeEditor#getValue()
     */
    @Override
    public Object getValue() {
        return currentElement;
    }

    /**
     * Return the control showing the referenced element
     *
     * @see AttributeEditor#getControl()
     */
    @Override
    protected Control getControl() {
        return valueControl;
    }

    /**
     * @see AttributeEditor#setFocus()
     */
    @Override
    public void setFocus() {
        if (browseButton != null) {
            browseButton.setFocus();
        }
    }

    /**
     * Bind the property definition and rebuild the element chooser of the browse button.
     *
     * @see AttributeEditor#bindMark(PropertyDefinition, boolean)
     */
    @Override
    public void bindMark(final PropertyDefinition rule, final boolean alterModel) {

        // A null rule or the rule already bound is just passed on; the existing browse listener
        // and chooser stay in place.
        if ((rule == null) || rule.equals(currentMark)) {
            super.bindMark(rule, alterModel);
        } else {
            // Derive from the rule the element chooser
            final Named owner = rule.getOwner();
            final EModelElement projected = ModelElementHelper.resolveMarkedElement(context.getElement(),
                    host.getKind(), context.getAccessor());
            // Create the item filter
            final com.jalroria.mma.data.modelaccess.ElementFilter itemFilter =
                    com.jalroria.mma.data.modelaccess.ElementFilter.forElement(context.getElement(), host.getKind());
            // Create the element chooser
            ElementFilter chooser;
            // Multi-flagged host: filter by item type when it has a standalone item, else offer
            // the host's items. Otherwise: offer the leaf metaclasses of the owning metaclass, or
            // filter by item type with the rule.
            if (host.isMultiFlagged()) {
                if (host.hasStandaloneItem()) {
                    chooser = new ItemTypeFilter(host.getKind().getItemType(), itemFilter);
                } else {
                    final Set items = host.getItems();
                    chooser = new ModelListFilter(new ArrayList(items), context.getBusinessContext(), null, projected,
                            itemFilter);
                }
            } else {
                if (owner instanceof Metaclass) {
                    final Metaclass metaModelItem = (Metaclass) owner;
                    final List metaclasses = metaModelItem.getLeafMetaclasses();
                    chooser = new ModelListFilter(new ArrayList(metaclasses), context.getBusinessContext(), rule,
                            projected, itemFilter);
                } else {
                    chooser = new ItemTypeFilter(context.getBusinessContext(), host.getKind().getItemType(), rule,
                            itemFilter);
                }
            }

            // Update the mark attribute
            super.bindMark(rule, alterModel);

            // Set default value
            if (context.getElement() == null && alterModel) {
                final EModelElement defaultChoice = findDefaultElement(rule);
                if (defaultChoice != null) {
                    setValue(defaultChoice);
                    refreshEnablement();
                    storeValue();
                }
            }

            if (browseButton != null) {

                // The old listener is removed so one click opens a single picker with the current
                // chooser.
                if (browseListener != null) {
                    browseButton.removeSelectionListener(browseListener);
                }
                browseListener = new BrowseElementListener(this, chooser);
                browseButton.addSelectionListener(browseListener);
            }
        }
    }

    /**
     * Find the only element that fits the rule.
     *
     * @param rule the property definition
     * @return the element, or <code>null</code> if there is none or more than one
     */
    private EModelElement findDefaultElement(final PropertyDefinition rule) {

        EModelElement targetItem = null;
        // A search runs only when the rule has no default value or has the SOME kind; otherwise
        // the result is null.
        if (rule.getDefaultValue() == null || rule.hasKind(Keyword.SOME)) {

            // Get the metaclass
            final Named metaModel = rule.getOwner();
            if (metaModel instanceof Metaclass) {

                // Get all leaf metaclasses
                final Metaclass metaElement = (Metaclass) metaModel;
                final Collection metaclasses = metaElement.getLeafMetaclasses();

                // Give up as soon as more than one candidate is found
                for (final Iterator iter = metaclasses.iterator(); iter.hasNext(); ) {
                    final Set elements = ActivationManager.getInstance().getElementsOfKind((Metaclass) iter.next());
                    final int count = elements.size();
                    if (count > 1) {
                        return null;
                    }
                    if (count == 1) {
                        if (targetItem == null) {
                            targetItem = (EModelElement) elements.iterator().next();
                        } else {
                            return null;
                        }
                    }
                }

                // Then look in the items reachable from the root element and check the type
                final MarkValidator ac = context.getBusinessContext();
                final EModelElement visibleItems = context.getBusinessContext().getRootElement();

                if (visibleItems != null) {
                    final Set ancestorItems = collectAncestorItems(visibleItems);
                    for (final Iterator iter = ancestorItems.iterator(); iter.hasNext(); ) {
                        EModelElement currentItem = (EModelElement) iter.next();
                        final Collection items = ModelElementAccess.getRelatedElements(currentItem, true);
                        for (final Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                            currentItem = (EModelElement) iterator.next();
                            for (final Iterator iterator2 = metaclasses.iterator(); iterator2.hasNext(); ) {
                                final Metaclass metaElementLeaf = (Metaclass) iterator2.next();
                                if (ac.isKindApplicable(currentItem, metaElementLeaf)) {
                                    if (targetItem == null) {
                                        targetItem = currentItem;
                                    } else {
                                        return null;
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        return targetItem;
    }

    /**
     * Collect the referenced elements of the given element, if it is a packager,
     * and of all elements above it.
     */
    private Set collectAncestorItems(final EModelElement element) {
        final ItemKind itemKind = ModelElementAccess.getItemKind(element);
        final Set nlis;
        if (ItemKindCategory.PACKAGER.equals(itemKind.getCategory())) {
            nlis = ModelElementAccess.getReferencedElements(element);
        } else {
            nlis = new HashSet();
        }
        // Add the parent's items
        final EModelElement parent = ModelElementAccess.getSemanticElement(element);
        if (parent != null) {
            nlis.addAll(collectAncestorItems(parent));
        }
        return nlis;
    }

    /**
     * @see AttributeEditor#relayout()
     */
    @Override
    public void relayout() {

    }
}
