package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.dialogs.PropertyChangeDialog;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Action for changing the property value of a set of elements.
 */
class EditPropertyAction extends ElementAction {

    final ElementTablePanel view;

    private final MetaProperty property;

    EditPropertyAction(ElementTablePanel view, Shell shell, MetaProperty property, Set elements) {
        // The action text is the label of the property's mark kind.
        super(shell, elements, property.getMetaclass().getLabel(), null);
        this.view = view;
        this.property = property;
    }

    @Override
    public void run() {
        // For a blocked property the action does nothing.
        if (!PropertyChangeDialog.isChangeBlocked(property)) {
            final MetaClass metaClass = property.getParent();
            // A null value means the elements differ or could not be read, and that value is
            // offered to the dialog.
            final Object value = getCommonValue(elements, property.getMetaclass());
            // The first element in iteration order provides the dialog's context, so the set must
            // not be empty.
            final PropertyChangeDialog dialog = new PropertyChangeDialog(shell, (EModelElement) elements.iterator()
                    .next(), metaClass.getItemKind(), property, value);
            dialog.open();
            if (dialog.isConfirmed()) {
                final Object newValue = dialog.getValue();
                // The confirmed value is written to every element in one call before the table is
                // refreshed.
                ModelElementAccess.setMarkValues(elements, property.getMetaclass(), newValue);
                view.reset(view.currentElement, view.elementSource);
            }
        }
    }

    /**
     * Returns the value that all elements share for the property kind.
     * 
     * @param elements
     *        the elements to handle
     * @param propertyKind
     *        the kind of the property to read
     * @return the common value of the elements, or null if the values differ
     *         or cannot be read
     */
    private Object getCommonValue(Set elements, MarkKind propertyKind) {
        // The first value is the reference. A null first value with further elements, any
        // mismatch, or any exception gives null. For example, "a","a" gives "a" and "a","b" gives
        // null. An empty set gives null.
        try {
            Object value = null;
            boolean firstElement = true;
            for (final Iterator iter = elements.iterator(); iter.hasNext();) {
                final EModelElement element = (EModelElement) iter.next();
                final Object otherValue = ModelElementAccess.getMarkValue(element, propertyKind);
                if (firstElement) {
                    firstElement = false;
                    value = otherValue;
                }
                else if (value == null || !value.equals(otherValue)) {
                    return null;
                }
            }
            return value;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * This returns the property's name, not the action text set in the constructor.
     */
    String getLabel() {
        return property.getName();
    }
}
