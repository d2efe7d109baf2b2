/*
 * Shows a fixed label in a non-editable single-line text inside a multi-value editor's list. The
 * text is hooked to the owner through a FocusUpdater and a TextChangeListener, the same way other
 * editors hook their text fields.
 */
package com.jalroria.mma.ui.attribute;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

class ReadOnlyText implements ControlWrapper {

    protected final Text text;
    final MultiValueEditor owner;

    ReadOnlyText(final MultiValueEditor ownerArg, final Composite listComposite, final String label) {

        this.owner = ownerArg;
        text = new Text(listComposite, SWT.SINGLE);
        text.setEditable(false);
        text.addFocusListener(new FocusUpdater(ownerArg, ownerArg.modelContext.getSelected()));
        text.addModifyListener(new TextChangeListener(ownerArg));
        GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        layoutData.widthHint = 150;
        // Spans two columns of the list composite's grid.
        layoutData.horizontalSpan = 2;
        text.setLayoutData(layoutData);
        text.setText(label);
    }

    @Override
    public void setBackground(final Color backgroundColor) {
        // The owner's parent always gets the owner's own background, whatever colour is passed;
        // only the text takes the given colour.
        owner.parent.setBackground(this.owner.background);
        // Setting a colour on a disposed SWT widget throws, so the text is skipped once disposed.
        if (!text.isDisposed()) {
            text.setBackground(backgroundColor);
        }
    }

    @Override
    public void setVisible(final boolean b) {
        text.setVisible(b);
    }

    @Override
    public Control getControl() {
        return this.text;
    }

}
