/*
 * Context-menu action that gives one property the same value on every selected element. run first
 * lets ValueDialog refuse editing, then opens the dialog pre-filled with the value all elements
 * share. On OK it writes the new value to every element in one call and resets the panel so the
 * table shows the result. Cancelling leaves the model untouched.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.dialogs.ValueDialog;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

    class BulkPropertyEditAction extends MatrixAction {
        private final PropertyDefinition reference;
        final ElementTablePanel table;

        BulkPropertyEditAction(ElementTablePanel elementTablePanel, Shell shell, PropertyDefinition reference, Set elements) {
            // The menu text is the mark kind's label, while getLabel returns the property name
            // that ActionLabelComparator sorts by.
            super(shell, elements, reference.getMarkKind().getLabel(), null);
            this.table = elementTablePanel;
            this.reference = reference;
        }

        public void run() {
            if (ValueDialog.isEditBlocked(reference)) {
                return;
            }
            final Metaclass containerMetaclass = reference.getMetaclass();
            // Either the shared value or null, so the dialog opens without a preset when the
            // elements disagree.
            final Object value = commonValue(elements, reference.getMarkKind());
            ValueDialog dialog = new ValueDialog(shell, elements, containerMetaclass.getItemKind(), reference, value);
            dialog.open();

            if (dialog.isOkPressed()) {
                Object newValue = dialog.getValue();
                ModelElementAccess.setMarkValues(elements, reference.getMarkKind(), newValue);
                table.reset(table.currentElement, table.elementSource);
            }
        }

        /**
         * Returns the first element's mark value when every other element holds an equal one, and
         * null otherwise. An empty set, a null first value or any exception while reading also
         * gives null. For example, values 5, 5, 5 give 5, and values 5, 7 give null.
         */
        private Object commonValue(Set elements, MarkKind mark) {
            boolean isFirst = true;
            Object common = null;
            try {
                for (Iterator iter = elements.iterator(); iter.hasNext();) {
                    final EModelElement element = (EModelElement) iter.next();
                    final Object current = ModelElementAccess.getMarkValue(element, mark);
                    if (isFirst) {
                        common = current;
                        isFirst = false;
                        continue;
                    }
                    else {
                        if (common == null) {
                            return null;
                        }
                        if (!common.equals(current)) {
                            return null;
                        }
                    }
                }
                return common;
            }
            catch (Exception ex) {
                return null;
            }
        }

        String getLabel() {
            return reference.getName();
        }
    }
