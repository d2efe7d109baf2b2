/*
 * Lets the user edit one property value as text. The static factory builds the dialog on the shell
 * from DialogUtils, with a description made from the kind's label. When the dialog area is built,
 * the documentation property gets the editor from CommonUi and every other kind gets a
 * TextEditorWidget, and both start with the current value. The edited text is copied back only in
 * okPressed, so getValue still returns the starting value when the dialog is cancelled.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.tooladapters.IUIAccess.ITextEditor;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.TextEditorWidget;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class EditPropertyDialog extends Dialog {

    private final String description;

    private String          value       = "";

    private ITextEditor editor;

    private final MarkKind  kind;

    public static EditPropertyDialog create( MarkKind kind, String currentValue ) {
        return new EditPropertyDialog( DialogUtils.getShell(), kind, currentValue );
    }

    private EditPropertyDialog( Shell shell, MarkKind kind, String currentValue ) {
        super( shell );
        this.description = "Edit the value of the " + kind.getLabel() + " property";
        this.value = currentValue;
        setShellStyle( 84080 );
        this.kind = kind;
    }

    @Override
    protected Control createDialogArea( Composite parent ) {
        getShell().setText( "Edit property" );
        Composite topLevel = (Composite) super.createDialogArea( parent );

        Label label = new Label( topLevel, SWT.NONE );
        label.setText( description );
        if ( UmlMarkRegistry.documentationProperty.equals( kind ) ) {
            editor = CommonUi.createTextEditor( topLevel, SWT.WRAP | SWT.MULTI
                    | SWT.BORDER );
        } else {
            editor = new TextEditorWidget( topLevel, false,
                                           SWT.WRAP | SWT.MULTI
                                                   | SWT.BORDER );
        }
        editor.setText( value );
        editor.setSize( 300, 400 );
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessVerticalSpace = true;
        data.verticalAlignment = GridData.FILL;

        // The layout data makes the editor fill the dialog area and grow with it in both
        // directions.
        editor.initiate( null, null, null, null, data );

        getShell().setImage( ImageRegistry.getInstance().dialogImage.getImage() );

        return topLevel;
    }

    /**
     * The dialog opens at no less than 300 by 150 dialog units, converted to pixels with the
     * dialog's font; a larger default size computed by the superclass wins.
     */
    protected Point getInitialSize() {
        Point pt = super.getInitialSize();
        return new Point( Math.max( convertHorizontalDLUsToPixels( 300 ), pt.x ), Math
                .max( convertVerticalDLUsToPixels( 150 ), pt.y ) );
    }

    /**
     * The text is read before super.okPressed, which closes the dialog and disposes its widgets.
     */
    public void okPressed() {
        value = editor.getText();
        super.okPressed();
    }

    public String getValue() {
        return value;
    }

}
