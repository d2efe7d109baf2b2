/*
 * Edits a property whose value is picked from a list of strings. A read-only text shows the value
 * and a "..." button opens the choice dialog. The choices array is built from the allowed values
 * at construction and rebuilt in setFeature, from either the wrapper's allowed values or
 * MarkValidator.listValues, and always passed through sortedStrings. getValue turns the shown text
 * back into a value by looking up a property by that name. Status colours are painted over the
 * whole text composite and its children rather than on the text alone.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

class ChoiceEditor extends AttributeEditor {

    final Composite composite;
    private final Button browseButton;
    Text text;
    private ChoiceDialogListener chooserListener = null;
    private final Composite textComposite;
    /**
     * Sorted display strings shown by the dialog; ChoiceDialogListener reads this array directly.
     */
    String[] choices;

    ChoiceEditor(final Composite parent, final Color backgroundColor, final EditorState propertyWrapperArg,
            final EditContext envArg, final EditorListener listener) {
        super(parent, backgroundColor, propertyWrapperArg, envArg, listener);
        List<?> choices2 = propertyWrapperArg.getAllowedValues();
        this.choices = sortedStrings(choices2);
        this.composite = new Composite(parent, SWT.NONE);
        this.composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        this.composite.setBackground(backgroundColor);
        GridLayout layout = new GridLayout(3, false);
        layout.marginBottom = -6;
        layout.marginTop = -6;
        layout.marginLeft = -5;
        layout.marginRight = -6;
        this.composite.setLayout(layout);
        // The text sits in its own two-column composite so setStatusColor can colour that whole
        // area, not just the text widget.
        textComposite = new Composite(composite, SWT.NONE);
        GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        layoutData.widthHint = 150;
        textComposite.setLayoutData(layoutData);
        GridLayout layout2 = new GridLayout(2, false);
        layout2.marginBottom = -3;
        layout2.marginTop = -3;
        layout2.marginLeft = -5;
        layout2.marginRight = -6;
        textComposite.setLayout(layout2);

        text = new Text(textComposite, SWT.NONE);
        GridData textLayout = new GridData(SWT.FILL, SWT.CENTER, true, false);
        textLayout.widthHint = 150;
        text.setLayoutData(textLayout);
        // The text cannot be typed into; a value arrives only through the dialog or setValue.
        text.setEditable(false);
        text.addModifyListener(new TextChangeListener(this));
        // A fixed property gets no browse button, so setFocus does nothing and isEnabled returns
        // false.
        if (wrapper.getProperty().isFixed()) {
            browseButton = null;
        } else {
            browseButton = new Button(composite, SWT.PUSH);
            browseButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
            browseButton.setText("...");
            browseButton.setBackground(backgroundColor);
        }
        // Passing null paints the text area with the editor's own background.
        setStatusColor(null);
    }

    @Override
    public void setValue(final Object propertyValue) {
        String textValue = ModelElementAccess.formatValue(propertyValue, wrapper.getProperty().getMetaclass());
        text.setText(textValue);
        // The default background set here is immediately repainted by setStatusColor(null), so the
        // text ends up in the editor's background colour.
        text.setBackground(colorProvider.getDefaultBackground());
        setStatusColor(null);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        if (this.browseButton != null) {
            browseButton.setEnabled(enabled);
        }
        text.setEnabled(true);
    }

    @Override
    public boolean isEnabled() {
        if (this.browseButton != null) {
            return browseButton.isEnabled();
        }
        return false;
    }

    @Override
    protected void setStatusColor(final Severity severity) {
        Color color;
        // A null severity means no status, which falls back to the editor background instead of
        // the provider's default.
        if (severity == null) {
            color = this.background;
        } else {
            color = colorProvider.getStatusColor(severity);
        }
        paintRecursive(textComposite, color);
    }

    /**
     * Sets the colour on the control and then, depth-first, on every nested child.
     */
    private void paintRecursive(final Control control, final Color color) {
        control.setBackground(color);
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                paintRecursive(child, color);
            }
        }
    }

    @Override
    protected void setControlVisible(final boolean visible) {
        text.setVisible(visible);
        if (browseButton != null) {
            browseButton.setVisible(visible);
        }
    }

    @Override
    protected void dispose() {
        composite.dispose();
        super.dispose();
    }

    @Override
    public Object getValue() {

        String s = text.getText();
        // The shown text is looked up by name in the mark source for the property's metaclass, so
        // the value depends on the label matching a name exactly.
        return ModelElementHelper.findPropertyByName(this.modelContext.getMarkSource(), wrapper.getProperty().getMetaclass(), s);
    }

    @Override
    public void setFocus() {
        // Focus goes to the button because the text is not editable; a fixed property has nothing
        // to focus.
        if (browseButton != null) {
            browseButton.setFocus();
        }
    }

    @Override
    public void setFeature(final MetaProperty newFeature, final boolean updateWithDefault) {
        // A null or unchanged feature keeps the current choices and listener.
        if (newFeature == null || newFeature.equals(feature)) {
            super.setFeature(newFeature, updateWithDefault);
            return;
        }

        // Here the superclass call runs before the choices are rebuilt, so they are computed after
        // it has taken the new feature.
        super.setFeature(newFeature, updateWithDefault);

        if (this.wrapper.isRestricted()) {
            this.choices = sortedStrings(this.wrapper.getAllowedValues());
        } else {
            List<?> validValues = MarkValidator.listValues(this.modelContext.getMarkSource(), newFeature);
            this.choices = sortedStrings(validValues);
        }
        // When there is no element in context and defaults are requested, the filter's default
        // value is shown, then the state is updated and the value stored.
        if ((modelContext.getElement() == null) && updateWithDefault) {
            setValue(this.modelContext.getFilter().resolveMarkValue(newFeature, this.modelContext.getMarkSource()));
            updateState();
            storeValue();
        }
        if (this.browseButton != null) {
            // The old listener is removed first so only one dialog opens per click.
            if (chooserListener != null) {
                browseButton.removeSelectionListener(chooserListener);
            }
            this.chooserListener = new ChoiceDialogListener(this);
            browseButton.addSelectionListener(chooserListener);
        }

    }

    /**
     * Strings are kept as they are, and other entries are converted with toDisplayString. The list
     * is sorted with KindNameComparator, and duplicates are kept. An empty input gives an empty
     * array.
     */
    private String[] sortedStrings(final List<?> validValues) {
        List<String> columns = new ArrayList<String>(validValues.size());
        for (Object entry : validValues) {
            if (entry instanceof String) {
                columns.add((String) entry);
            } else {
                String textValue = ModelElementAccess.toDisplayString(entry);
                columns.add(textValue);
            }
        }
        Collections.sort(columns, new KindNameComparator(this));
        return columns.toArray(new String[0]);
    }

    @Override
    protected Control getControl() {
        return text;
    }

}
