/*
 * Edits a single model-element reference as a text field with delete, edit and browse buttons in a
 * four-column row. setValue remembers the element, or the sole element of a one-item list, and
 * shows its formatted label. getValue hands back either that element or the raw typed text,
 * depending on whether the text still equals the label. When the property changes, setFeature
 * rebuilds the browse listener around a filter from createChooser, rebuilds the edit listener, and
 * decides which of text, browse and edit are usable. For a fixed property no buttons exist, so
 * every button access is guarded against null.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.NamedType;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.dialogs.ElementSelectionFilter;
import com.jalroria.mma.ui.dialogs.InstanceSpecificationFilter;
import com.jalroria.mma.ui.dialogs.ElementFilter;

import java.util.ArrayList;
import java.util.Collection;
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
import org.eclipse.swt.widgets.Text;

class BrowsableTextEditor extends AttributeEditor {

    final Text text;
    final Composite composite;
    /**
     * Element last accepted by setValue; getValue compares the text against its label. It becomes
     * null for a null value, an empty list, or a list that is longer than one item or holds a
     * non-element. A value of any other type, such as a String, leaves it unchanged.
     */
    EModelElement currentElement;
    /**
     * Both listeners are kept so setFeature can remove the old one before adding its replacement;
     * otherwise each feature change would stack another handler on the same button.
     */
    private ChooseElementListener browseListener = null;
    private EditButtonListener editListener = null;
    /**
     * All three buttons are null when the property is fixed.
     */
    private final Button browseButton;
    private final Button editButton;
    private final Button deleteButton;

    BrowsableTextEditor(final Composite parent, final Color backgroundColor, final EditorState propertyWrapperArg,
            final EditContext envArg, final EditorListener listener) {
        super(parent, backgroundColor, propertyWrapperArg, envArg, listener);
        this.composite = new Composite(parent, SWT.NONE);
        this.composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        this.composite.setBackground(backgroundColor);
        // The four columns hold the text and up to three buttons. The negative margins shrink the
        // composite's default insets, so the row sits close to the neighbouring controls.
        GridLayout layout = new GridLayout(4, false);
        layout.marginBottom = -6;
        layout.marginTop = -6;
        layout.marginLeft = -5;
        layout.marginRight = -6;
        this.composite.setLayout(layout);

        text = new Text(composite, SWT.SINGLE | SWT.BORDER);
        text.setEditable(true);
        text.addFocusListener(new FocusUpdater(this, envArg.getSelected()));
        text.addModifyListener(new TextChangeListener(this));
        text.setBackground(colorProvider.getDefaultBackground());
        GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // Preferred width of 150 pixels; the text still grows with the column because of FILL and
        // grabExcessHorizontalSpace.
        gridData.widthHint = 150;
        text.setLayoutData(gridData);

        // A fixed property gets no buttons at all, which leaves the text as the only control.
        if (wrapper.getProperty().isFixed()) {
            browseButton = null;
            deleteButton = null;
            editButton = null;
        } else {
            deleteButton = new Button(composite, SWT.PUSH);
            deleteButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
            deleteButton.setImage(ImageRegistry.getDefault().deleteImage.getImage());
            deleteButton.setToolTipText("Delete the current value");
            // Only the delete button is wired here; the edit and browse listeners depend on the
            // feature and are attached in setFeature.
            deleteButton.addSelectionListener(new ClearSelectionListener(this));
            deleteButton.setBackground(backgroundColor);

            editButton = new Button(composite, SWT.PUSH);
            editButton.setImage(ImageRegistry.getDefault().editImage.getImage());
            editButton.setToolTipText("Open text editor");
            editButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
            editButton.setBackground(backgroundColor);

            browseButton = new Button(composite, SWT.PUSH);
            browseButton.setText("...");
            browseButton.setToolTipText("Select a valid value");
            browseButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
            browseButton.setBackground(backgroundColor);
        }

    }

    @Override
    public void setValue(final Object propertyValue1) {
        Object propertyValue = propertyValue1;
        if (propertyValue instanceof EModelElement) {
            currentElement = (EModelElement) propertyValue;
        } else if (propertyValue instanceof List<?>) {
            List<?> listValue = (List<?>) propertyValue;
            if (listValue.isEmpty()) {
                currentElement = null;
            } else if ((listValue.size() != 1) || !(listValue.get(0) instanceof EModelElement)) {
                currentElement = null;
            } else {
                currentElement = (EModelElement) listValue.get(0);
            }
        } else if (propertyValue == null) {
            currentElement = null;
        }
        // The text is formatted from the value as passed in, not from currentElement.
        String textValue = ModelElementAccess.formatValue(propertyValue, wrapper.getProperty().getMetaclass());
        text.setText(textValue);

    }

    @Override
    protected Object computeValue(final MetaProperty feature, final boolean checkDefault) {
        Object value = super.computeValue(feature, checkDefault);
        // This applies only when there is no element in context and defaults are requested. A
        // result of null or an empty collection is then replaced through resolveSlotValue; a
        // non-empty list is kept as is.
        if ((modelContext.getElement() == null) && checkDefault && ((value == null) || ((value instanceof Collection<?>) && ((Collection<?>) value).isEmpty()))) {
            value = ModelElementHelper.resolveSlotValue(feature, this.modelContext.getDataAccess(), value);
        }
        return value;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        if (this.browseButton != null) {
            browseButton.setEnabled(enabled);
        }
        if (this.deleteButton != null) {
            deleteButton.setEnabled(enabled);
        }
        if (this.editButton != null) {
            // Edit is enabled only while the text is editable, so an instance-valued property that
            // locked the text in setFeature keeps edit off.
            editButton.setEnabled(enabled && text.getEditable());
        }
        text.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        // Reports the browse button's state, so a fixed property always reads as disabled even
        // though its text may be enabled.
        if (this.browseButton != null) {
            return browseButton.isEnabled();
        }
        return false;
    }

    @Override
    protected void setStatusColor(final Severity severity) {
        // The status colour replaces the whole text background, including the default set in the
        // constructor.
        text.setBackground(colorProvider.getStatusColor(severity));
    }

    @Override
    protected void setControlVisible(final boolean visible) {
        text.setVisible(visible);
        if (browseButton != null) {
            browseButton.setVisible(visible);
        }
        if (editButton != null) {
            editButton.setVisible(visible);
        }
        if (deleteButton != null) {
            deleteButton.setVisible(visible);
        }
    }

    @Override
    protected void dispose() {
        // Disposing the composite also disposes the text and buttons, because SWT disposes child
        // widgets with their parent.
        composite.dispose();
        super.dispose();
    }

    // Returns the typed text once it no longer matches the selected element's label.
    @Override
    public Object getValue() {

        String newText = text.getText();
        if (currentElement == null) {
            // With no element and an empty text the result is null (currentElement is null here);
            // any other text, e.g. "abc", is returned as the String "abc".
            if ("".equals(newText)) {
                return currentElement;
            }
            return newText;
        }
        String currentValue = ModelElementAccess.formatValue(currentElement, wrapper.getProperty().getMetaclass());
        // Example: if the element's label is "Foo", the text "Foo" returns the element, while
        // "Foo2" returns the String "Foo2".
        if (!currentValue.equals(newText)) {
            return newText;
        }
        return currentElement;
    }

    @Override
    public void setFocus() {
        text.setFocus();
    }

    @Override
    public void setFeature(final MetaProperty newFeature, final boolean updateWithDefault) {
        // Without buttons (read-only) only the superclass call runs.
        if (this.browseButton == null || this.editButton == null) {
            super.setFeature(newFeature, updateWithDefault);
            return;
        }
        // A null or unchanged feature keeps the listeners and enablement from the previous call.
        if (newFeature == null || newFeature.equals(feature)) {
            super.setFeature(newFeature, updateWithDefault);
            return;
        }
        // The chooser is built from the new feature before the old browse listener is swapped out.
        ElementFilter chooser = createChooser(newFeature);
        if (browseListener != null) {
            browseButton.removeSelectionListener(browseListener);
        }
        browseListener = new ChooseElementListener(this, chooser);
        if (browseButton != null) {
            browseButton.addSelectionListener(browseListener);
        }

        if (editListener != null) {
            editButton.removeSelectionListener(editListener);
        }
        editListener = new EditButtonListener(this, newFeature);
        if (editButton != null) {
            editButton.addSelectionListener(editListener);
        }
        // For an INSTANCE-kind property, if no classifier is found for the linked metaclass, the
        // text is locked and only browse works. If a classifier is found, typing and the edit
        // dialog are allowed and browse is turned off.
        if ((newFeature != null) && newFeature.hasValueKind(ReservedKeyword.INSTANCE)) {
            if (ModelElementHelper.findClassifier(this.modelContext.getMarkSource().getLinked(wrapper.getProperty().getMetaclass())) == null) {
                text.setEditable(false);
                browseButton.setEnabled(true);
                editButton.setEnabled(false);
            } else {
                text.setEditable(true);
                browseButton.setEnabled(false);
                editButton.setEnabled(true);
            }
        } else {
            text.setEditable(true);
            browseButton.setEnabled(true);
            editButton.setEnabled(true);
        }

        super.setFeature(newFeature, updateWithDefault);
    }

    /**
     * Picks the selection filter for the browse dialog. A restricted wrapper that allows instance
     * specifications gets an InstanceSpecificationFilter; any other restricted wrapper gets an
     * ElementSelectionFilter over its allowed classes. An unrestricted property whose type is a
     * MetaClass is filtered by that class and its ancestors, and any other type falls back to
     * InstanceSpecificationFilter.
     */
    protected ElementFilter createChooser(final MetaProperty newFeature) {
        NamedType range = newFeature.getTypeElement();
        // targetMark and markFilter come from the context element and the property's metaclass,
        // and are computed even for branches that do not use markFilter.
        EModelElement targetMark = ModelLabels.resolveMarkTarget(this.modelContext.getElement(), wrapper.getProperty().getMetaclass(), this.modelContext.getDataAccess());
        com.jalroria.mma.data.modelaccess.ElementFilter markFilter = com.jalroria.mma.data.modelaccess.ElementFilter.forElement(this.modelContext.getElement(), wrapper.getProperty().getMetaclass());
        ElementFilter chooser2;
        if (this.wrapper.isRestricted()) {
            if (wrapper.allowsInstanceSpecifications()) {
                chooser2 = new InstanceSpecificationFilter(targetMark);
            } else {
                // The allowed-class set is copied into a list, so the order follows the set's
                // iteration order.
                Set<MetaClass> classes = wrapper.getAllowedClasses();
                chooser2 = new ElementSelectionFilter(new ArrayList<MetaClass>(classes), modelContext.getFilter(), newFeature, targetMark,
                        markFilter);
            }
        } else if (range instanceof MetaClass) {
            List<MetaClass> ancestors = ((MetaClass) range).getAncestorsAndSelf();
            chooser2 = new ElementSelectionFilter(new ArrayList<MetaClass>(ancestors), this.modelContext.getFilter(), newFeature, targetMark,
                    markFilter);
        } else {
            chooser2 = new InstanceSpecificationFilter(targetMark);
        }
        return chooser2;
    }

    /**
     * Clearing is a no-op here, so the text and currentElement survive a clear.
     */
    @Override
    public void clear() {
    };

    @Override
    protected Control getControl() {
        // Only the text is returned, not the composite that holds the buttons.
        return text;
    }

}
