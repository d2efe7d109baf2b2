/*
 * Shows the value of a multi-valued mark as one row widget plus a "..." button. setValue throws
 * away the old row widget, picks a new one from the shape of the value and caches a list in
 * listValue; getValue returns that list, so the base class's storeValue and commitValue work on
 * the cached list, not on the widget. setEnabled only records the editable flag and changes the
 * button tooltip. When bindMark gets a different mark, it attaches a fresh ValueSelectionListener
 * to the button after the base class has loaded and refreshed the value.
 */
package com.jalroria.mma.ui.attr;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class MultiValueEditor extends AttributeEditor {

    /**
     * Outer composite
     */
    final Composite container;

    /**
     * Widget showing the current value
     */
    private RowWidget control;

    /**
     * The "..." button for selecting values.
     */
    private final Button button;

    /**
     * Current edit state.
     */
    boolean editable = false;

    /**
     * Current cached value.
     */
    List listValue;

    /**
     * Composite holding the value widget.
     */
    private final Composite innerPanel;

    /**
     * Listener that handles selection of the "..." button.
     */
    private ValueSelectionListener selectionListener = null;

    /**
     * Constructor: creates the field editor for a mark which has multiple
     * values.
     */
    MultiValueEditor(final Composite aComposite,
                     final Color background,
                     final MarkFieldEditor host,
                     final EditorContext aContext,
                     EditorValueListener anEditorListener) {
        // The base constructor only stores its arguments and calls no abstract methods, so it is
        // fine that this class's fields are still unset while it runs.
        super(aComposite, background, host, aContext, anEditorListener);

        container = new Composite(aComposite, SWT.NONE);
        container.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        container.setBackground(background);
        final GridLayout layout = new GridLayout(2, false);
        // Negative margins shrink the spacing GridLayout puts around the value panel and button,
        // so the row lines up with the other editors.
        layout.marginBottom = -6;
        layout.marginTop = -6;
        layout.marginLeft = -5;
        layout.marginRight = -6;
        container.setLayout(layout);

        innerPanel = new Composite(container, SWT.NONE);
        final GridData data1 = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // The width hint gives the value panel a preferred width of 150 pixels, and the panel then
        // grabs any extra horizontal space.
        data1.widthHint = 150;
        innerPanel.setLayoutData(data1);
        final GridLayout layout1 = new GridLayout(2, false);
        layout1.marginBottom = -3;
        layout1.marginTop = -3;
        layout1.marginLeft = -5;
        layout1.marginRight = -6;
        innerPanel.setLayout(layout1);
        // An empty placeholder row makes control non-null before setBackgroundFor runs below and
        // before the first setValue.
        control = new TextRow(this, innerPanel, "");

        button = new Button(container, SWT.PUSH);
        button.setLayoutData(new GridData(SWT.LEFT,
            SWT.CENTER, false, false));
        button.setText("...");
        button.setToolTipText("Select valid values");
        button.setBackground(background);

        setBackgroundFor(null);
    }

    /**
     * Supplies the widget used to show the value of a mark or element
     * attribute.
     */
    @Override
    public void setValue(final Object value) {
        // SWT keeps disposed children only until disposal; without this loop, each call would add
        // another row widget next to the old ones in the two-column panel.
        for (Control control : innerPanel.getChildren()) {
            control.dispose();
        }

        if (value instanceof List) {
            // For a composite mark type, the count passed is one less than the list size; for
            // example, a three-element list shows a count of 2.
            if (MarkType.COMPOSITE.equals(host.getKind().getType())) {
                control = new EntriesText(this, innerPanel, ((List) value).size() - 1);
                listValue = (List) value;
            } else {
                if (value instanceof List) {
                    // A one-element list gets a link row when the element is a model element of a
                    // handled kind, a text row for other model elements or strings, and a count of
                    // 1 otherwise.
                    if (((List) value).size() == 1) {
                        final Object item = ((List) value).get(0);
                        if (item instanceof EModelElement) {
                            ItemKind handle = ModelElementAccess.getItemKind((EModelElement) item);
                            if ((handle != null)
                                && !ItemKind.UNHANDLED_ITEM.equals(handle)) {
                                control =
                                    new ElementLinkRow(this, innerPanel,
                                        (EModelElement) item);
                            } else {
                                control =
                                    new TextRow(this,
                                        innerPanel,
                                        ModelElementAccess.toDisplayString(item));
                            }
                        } else if (item instanceof String) {
                            control = new TextRow(this, innerPanel, (String) item);
                        } else {
                            control =
                                new EntriesText(this, innerPanel, ((List) value).size());
                        }
                    } else {
                        // Empty lists and lists of two or more elements show their size; for
                        // example, an empty list shows 0.
                        control =
                            new EntriesText(this, innerPanel, ((List) value)
                                .size());
                    }
                    listValue = (List) value;
                } else {
                    control =
                        new TextRow(this,
                            innerPanel,
                            ModelElementAccess.toDisplayString(value));
                    listValue = new ArrayList();
                }
            }
        } else if (value instanceof Map) {
            // A map is shown as empty text and cached as an empty list, so getValue does not
            // return the map.
            control = new TextRow(this, innerPanel, "");
            listValue = new ArrayList();
        } else {
            // Every other value, null included, is shown through its display string and cached as
            // an empty list.
            control =
                new TextRow(this, innerPanel, ModelElementAccess.toDisplayString(value));
            listValue = new ArrayList();
        }

        // Newly created children are not placed until the composite is laid out again, so
        // layout(true) sizes the replacement widget.
        innerPanel.layout(true);
        innerPanel.redraw();
    }

    /**
     * Sets the edit state and updates the button tooltip.
     */
    @Override
    public void setEnabled(final boolean aFlag) {
        // The button stays enabled either way; only the flag and the tooltip text change.
        editable = aFlag;
        final String kindLabel = host.getKind().getLabel();

        if (editable) {
            button.setToolTipText("Edit " + kindLabel + " values");
        } else {
            button.setToolTipText(
                "View " + kindLabel + " values (not editable)");
        }
    }

    @Override
    public boolean isEnabled() {
        // Reports the button's SWT enabled state, not the editable flag set by setEnabled.
        return (button != null) ? button.isEnabled() : false;
    }

    /**
     * Sets the background color for the given level, or the default
     * background if the level is null.
     */
    @Override
    protected void setBackgroundFor(final RuleLevel aKind) {
        // A null level means resolveItemKind accepted the value, so the normal background is used.
        if (aKind == null) {
            control.setBackground(background);
        } else {
            control.setBackground(imageCache.getStatusColor(aKind));
        }
    }

    /**
     * Shows or hides the value widget and the button.
     */
    @Override
    protected void setControlVisible(final boolean aFlag) {
        // Called from the base setVisible, which swallows any exception thrown here.
        control.setVisible(aFlag);
        if (button != null) {
            button.setVisible(aFlag);
        }
    }

    /**
     * Disposes the outer composite.
     */
    @Override
    protected void dispose() {
        // Disposing the container also disposes the inner panel, the button and the current row
        // widget, because they are all its descendants.
        container.dispose();
        super.dispose();
    }

    /**
     * Returns the cached list value.
     */
    @Override
    public Object getValue() {
        return listValue;
    }

    /**
     * Sets the focus to the button.
     */
    @Override
    public void setFocus() {
        button.setFocus();
    }

    @Override
    public void bindMark(final PropertyDefinition markDef, final boolean noCommit) {
        // For a null or unchanged mark, the base class hides the editor or does nothing, so the
        // button listener is left as it is.
        if ((markDef == null) || markDef.equals(currentMark)) {
            super.bindMark(markDef, noCommit);
        } else {
            super.bindMark(markDef, noCommit);

            // The previous listener is removed before a new one is added, so the button never has
            // more than one ValueSelectionListener for this editor.
            if (button != null) {
                if (selectionListener != null) {
                    button.removeSelectionListener(selectionListener);
                }
                selectionListener = new ValueSelectionListener(this);
                button.addSelectionListener(selectionListener);
            }
        }
    }

    /**
     * Does nothing.
     */
    @Override
    public void relayout() {
    }

    /**
     * Returns the mark editor control.
     * @return an SWT <code>Control</code>
     */
    @Override
    protected Control getControl() {
        // Delegates to the current row widget, which setValue may have replaced since the last
        // call.
        return control.getControl();
    }
}
