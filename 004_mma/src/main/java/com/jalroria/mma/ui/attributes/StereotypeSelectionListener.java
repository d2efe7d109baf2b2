/*
 * Handles the stereotype button. It reads the field's current value, options, context and
 * property, has the field build a StereotypeSelectionDialog, and when the dialog ends with OK and
 * a changed result it pushes the chosen elements back into the field and runs the update sequence.
 */
package com.jalroria.mma.ui.attributes;

import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.dialog.StereotypeSelectionDialog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;

/** Opens the stereotype selection dialog. */
class StereotypeSelectionListener implements SelectionListener {

    final StereotypeField f;

    /**
     * Default constructor.
     * 
     * @param f Associated field.
     */
    StereotypeSelectionListener( final StereotypeField f) {
        this.f = f;
    }

    public void widgetDefaultSelected(SelectionEvent event) {
        // not used
    }

    public void widgetSelected(SelectionEvent event) {

        // This is the field's name set; createDialog resolves these names against its candidates.
        Object value = f.getValue();

        EditorOptions info = f.options;
        AttributeContext context = f.context;
        PropertyDefinition property = f.getProperty();

        // Create the dialog
        final Shell shell = f.parent.getShell();
        final StereotypeSelectionDialog dialog = f.createDialog(shell, value, info, context, property);

        // Cancel, or a null result, leaves the field untouched.
        if (dialog.open() == Window.OK) {

            List result = dialog.getResult();
            if (result != null) {
                // Check if changed.
                if (!sameStereotypes(result, f.stereotypes)) {
                    // Reached only when the key comparison finds a difference, so choosing the
                    // same stereotypes again in another order triggers no notification.
                    f.setValue(result);
                    f.updateDisplay();
                    f.notifyChanged();
                    f.validateValue();
                    f.refreshState();
                }
            }
        }
    }

    /**
     * Builds the set of keyOf values for the returned elements and compares it with the field's
     * set. For example, elements keyed A and B equal a field set {B, A}.
     */
    private boolean sameStereotypes(List s, Set values) {
        Set keys = new HashSet();
        Iterator it = s.iterator();
        while (it.hasNext()) {
            EModelElement e = (EModelElement) it.next();
            keys.add(ModelElementAccess.keyOf(e));
        }
        return keys.equals(values);
    }
}
