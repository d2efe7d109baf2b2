package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.Collections;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows the value of one property for one or several elements and lets the user enter a new
 * value as text. getValue answers the entered text after OK, and null after cancel.
 */
public class ValueDialog extends Dialog {
    private final Set elements;
    private final ItemKind kind;
    private final PropertyDefinition property;
    private final Object value;
    private Text text;
    private Object newValue;
    private boolean okPressed;

    public ValueDialog(Shell shell, EModelElement element, ItemKind kind, PropertyDefinition property, Object value) {
        this(shell, Collections.singleton(element), kind, property, value);
    }

    public ValueDialog(Shell shell, Set elements, ItemKind kind, PropertyDefinition property, Object value) {
        super(shell);
        setShellStyle(getShellStyle() | SWT.RESIZE);
        this.elements = elements;
        this.kind = kind;
        this.property = property;
        this.value = value;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Change " + property.getMarkKind().getLabel());
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        Label label = new Label(area, SWT.WRAP);
        label.setText(elements.size() == 1
                ? property.getMarkKind().getLabel() + " of " + kind.getLabel() + " "
                        + ModelElementAccess.getLabel(elements.iterator().next()) + ":"
                : property.getMarkKind().getLabel() + " of " + elements.size() + " selected elements:");
        text = new Text(area, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        text.setText(value == null ? "" : ModelElementAccess.toText(value));
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = convertHorizontalDLUsToPixels(300);
        data.heightHint = convertVerticalDLUsToPixels(50);
        text.setLayoutData(data);
        return area;
    }

    @Override
    protected void okPressed() {
        newValue = text.getText();
        okPressed = true;
        super.okPressed();
    }

    public Object getValue() {
        return newValue;
    }

    public boolean isOkPressed() {
        return okPressed;
    }

    /**
     * True, after telling the user why, when the property's mark is read-only in UML or cannot be
     * changed once set.
     */
    public static boolean isEditBlocked(PropertyDefinition property) {
        MarkKind mark = property.getMarkKind();
        if (mark.isReadOnly()) {
            MessageDialog.openInformation(null, "Read-only property", "The '" + mark.getLabel()
                    + "' property is read-only in UML and can therefore not be changed.");
            return true;
        }
        if (mark.isWriteOnce()) {
            MessageDialog.openInformation(null, "Change not supported", "The '" + mark.getLabel()
                    + "' property cannot be changed using MetaModelAgent.");
            return true;
        }
        return false;
    }
}
