/*
 * Handles the documentation editor's edit button. It seeds a DescriptionDialog with the current
 * text and, after OK, pushes the result into the editor. It then either refocuses the text control
 * or commits the change directly.
 */
package com.jalroria.mma.ui.attributes;

import com.jalroria.mma.ui.dialog.DescriptionDialog;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Opens the full documentation dialog and takes over its result.
 */
class DocumentationDialogListener implements SelectionListener
{

    final DocumentationEditor owner;
    private final AttributeContext context;

    DocumentationDialogListener(DocumentationEditor owner, AttributeContext context)
    {
        this.owner = owner;
        this.context = context;
    }

    public void widgetSelected(SelectionEvent selectionEvent)
    {
        String initialText;
        // The live text control may hold typing that has not been stored yet, so it is read first.
        // The cached documentationText is used when the editor is in rich-text mode.
        if(owner.hasTextControl())
        {
            initialText = owner.textControl.getText();
        } else
        {
            initialText = owner.documentationText;
        }
        DescriptionDialog descriptionDialog = DescriptionDialog.create(owner.parentComposite.getShell(), owner.editedItem, initialText);
        // Cancel leaves the editor untouched.
        if(descriptionDialog.open() == Window.OK)
        {
            owner.updateDisplay(descriptionDialog.getValue());
            // The display is refreshed even when the text did not change. Only the rich-text
            // branch below compares the old and new text, so an unchanged result fires no modify
            // or commit there.
            if(owner.hasTextControl())
            {
                // With a text control present, this listener commits nothing and only returns
                // focus to the control.
                owner.textControl.setFocus();
            } else
            if(!initialText.equals(descriptionDialog.getValue()))
            {
                // Without a text control the change has to be committed here
                (new ValueModifyListener(owner)).fireModified();
                (new ValueFocusListener(owner, context.getListeners())).commit(owner.editedItem);
            }
        }
    }

    public void widgetDefaultSelected(SelectionEvent selectionEvent)
    {
    }

}
