/*
 * Vetoes any keystroke or paste whose resulting text would not parse as a Java int.
 */
package com.jalroria.mma.ui.editor;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

class IntegerVerifyListener implements VerifyListener {

    final IntegerTextField field;

    IntegerVerifyListener(IntegerTextField field) {
        this.field = field;
    }

    public void verifyText(VerifyEvent event) {
        Text textField = (Text) event.getSource();
        String textContent = textField.getText();
        String textToInsert = event.text;
        int startText = event.start;
        int endText = event.end;
        // Builds the text as it would be after the edit. With "12", start 1, end 1 and "a" typed,
        // the result "1a2" fails and is blocked; "-5" passes, but an empty field, a lone "-" or a
        // value past the int range fail.
        StringBuilder destination = new StringBuilder();
        destination.append(textContent.substring(0, startText));
        destination.append(textToInsert);
        destination.append(textContent.substring(endText));
        boolean acceptable = true;
        try {
            Integer.parseInt(destination.toString());
        } catch (NumberFormatException e1) {
            acceptable = false;
        }
        if (!acceptable) {
            event.doit = false;
        }
    }

}
