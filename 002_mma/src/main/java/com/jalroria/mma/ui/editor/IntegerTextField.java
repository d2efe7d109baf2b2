/*
 * A text field editor that only accepts edits that leave its content parseable as an int. It
 * reuses the parent's text creation and attaches an IntegerVerifyListener to the returned widget.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.ui.common.ColorScheme;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

class IntegerTextField extends TextFieldEditor {

    IntegerTextField(Composite base, ColorScheme theme, AttributeEditorPanel owner,
                     EditorContext context, EditorHost metaModelPanel) {
        super(base, theme, owner, context, metaModelPanel);
    }

    @Override
    protected Text createText(Composite base) {
        Text text = super.createText(base);
        text.addVerifyListener(new IntegerVerifyListener(this));
        return text;
    }

}
