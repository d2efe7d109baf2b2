/*
 * Adapts the activation table's current selection to IItemSelection so that shared menus and
 * actions can work on it. The constructor captures the model elements of the selected
 * ActivationTracker rows once, so later selection changes do not affect an instance. The
 * diagram-related methods report no view, no diagram and no addition.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.tooladapters.IItemSelection;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;

/**
 * This ViewItemSelection implementation is used for selections in the activation table view.
 */
class ViewItemSelection implements IItemSelection {

    private final Set selectedItems;

    private final EModelElement primaryElement;

    ViewItemSelection(TableViewer tv) {
        IStructuredSelection selection = (IStructuredSelection) tv.getSelection();
        selectedItems = new HashSet();
        // Rows that are not ActivationTracker objects are skipped, and rows sharing one element
        // collapse into a single set entry.
        for (Iterator iterator = selection.toList().iterator(); iterator.hasNext();) {
            Object element = iterator.next();
            if (element instanceof ActivationTracker) {
                selectedItems.add(((ActivationTracker) element).getElement());
            }
        }
        // The first selected row becomes the source item; with an empty selection it is null.
        Object obj = selection.getFirstElement();
        if (obj instanceof ActivationTracker) {
            primaryElement = ((ActivationTracker) obj).getElement();
        }
        else {
            primaryElement = null;
        }
    }

    @Override
    public EModelElement getSourceItem() {
        return primaryElement;
    }

    @Override
    public EModelElement getTargetItem() {
        // target is the alternative to selected element in a two element selection:
        if (selectedItems.size() == 2) {
            Iterator iterator = selectedItems.iterator();
            EModelElement a = (EModelElement) iterator.next();
            EModelElement b = (EModelElement) iterator.next();
            if (primaryElement.equals(a)) {
                return b;
            }
            return a;
        }
        return null;
    }

    @Override
    public Set getSelectedItems() {
        return selectedItems;
    }

    @Override
    public View getView(EModelElement semanticElement) {
        return null;
    }

    @Override
    public boolean addToDiagram(EModelElement diagramElement) {
        return false;
    }

    @Override
    public EModelElement getDiagram() {
        return null;
    }
}
