/*
 * A modal, resizable dialog for editing one property's value as text, labelled with the property's
 * mark kind. createDialogArea chooses the editor by kind and fills it with the starting value.
 * okPressed copies the edited text back, so the caller reads getValue once the dialog has
 * returned. After a cancel, getValue still gives the value that was passed in.
 */
package com.jalroria.mma.ui.dialog;

import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.tooladapters.IUIAccess;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.TextEditorWidget;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.dialogs.HelpTrayDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DescriptionDialog extends HelpTrayDialog {
    private final String labelText;
    private final MarkKind kind;
    private IUIAccess.ITextEditor editor;
    /**
     * Holds the starting text until OK is pressed, then the edited text.
     */
    private String value = "";

    public static DescriptionDialog create(Shell shell, PropertyDefinition property, String value) {
        return new DescriptionDialog(shell, property, value);
    }

    private DescriptionDialog(Shell shell, PropertyDefinition property, String value) {
        super(shell, property);
        this.kind = property.getMarkKind();
        this.labelText = "Edit " + this.kind.getLabel() + " property value";
        this.value = value;
        setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.ON_TOP | SWT.APPLICATION_MODAL);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        parent.getShell().setText("Edit PropertyDefinition Value");
        Composite area = (Composite) super.createDialogArea(parent);
        new Label(area, SWT.NONE).setText(this.labelText);
        // The documentation property gets the shared text editor. Every other kind gets a
        // TextEditorWidget, which is set to code mode when the kind's mark type is CODE.
        if (UmlMarkRegistry.documentationProperty.equals(this.kind)) {
            this.editor = CommonUi.createTextEditor(area, SWT.WRAP | SWT.MULTI | SWT.BORDER);
        } else {
            this.editor = new TextEditorWidget(area, MarkType.CODE.equals(this.kind.getType()), SWT.WRAP | SWT.MULTI | SWT.BORDER);
        }
        this.editor.setText(this.value);
        this.editor.setSize(300, 400);
        GridData gridData = new GridData();
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalAlignment = SWT.FILL;
        gridData.grabExcessVerticalSpace = true;
        gridData.verticalAlignment = SWT.FILL;
        // Only layout data is passed, so the editor fills the area and grows with it when the
        // dialog is resized.
        this.editor.initiate(null, null, null, null, gridData);
        getShell().setImage(Icons.dialogIcon.getImage());
        return area;
    }

    @Override
    protected Point getInitialSize() {
        Point initialSize = super.getInitialSize();
        // Each side is at least 300 by 150 dialog units. For example, a default width smaller than
        // 300 units is raised to 300 units.
        return new Point(Math.max(convertHorizontalDLUsToPixels(300), initialSize.x), Math.max(convertVerticalDLUsToPixels(150), initialSize.y));
    }

    @Override
    public void okPressed() {
        // Copies the text before the inherited OK handling runs.
        this.value = this.editor.getText();
        super.okPressed();
    }

    public String getValue() {
        return this.value;
    }
}
