/*
 * Makes an Eclipse view part act as its own selection provider: the select methods wrap a non-null
 * object in a structured selection and send a change event straight to each registered listener.
 * getSelection does not report what was last selected. Listeners sit in a ListenerList, so adding
 * the same listener twice stores it once, and notification runs over a copied array.
 */
package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;

import java.util.Set;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.part.ViewPart;

public abstract class SelectionViewPart
    extends ViewPart
       implements ISelectionProvider {
  
  private final ListenerList listeners = new ListenerList();
  
  
  // interface: ISelectionProvider
  // -----------------------------------------------------------
  
    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns a new selection holding a placeholder string every time, whatever was selected or
     * set before.
     */
    public ISelection getSelection() {
        return new StructuredSelection("empty");
    }

    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Unlike the select methods, this does not drop a null selection; it passes it to the
     * listeners as it is.
     */
    public void setSelection(ISelection selection) {
        fireSelectionChanged(new SelectionChangedEvent(this, selection));
    }

    /**
     * selectSet and selectElements act the same: each publishes the set itself as the one selected
     * object, not its members.
     */
    public void selectElement(EModelElement element)        { selectObject(element); }
    public void selectSet(Set elementSet)                   { selectObject(elementSet); }
    public void selectElements(Set elementSet)              { selectObject(elementSet); }
    public void selectModel(MetaClass model)               { selectObject(model); }
    public void selectItem(Problem item)               { selectObject(item); }

    private void selectObject(final Object selectedObject) {
        if (selectedObject != null) {
            fireSelectionChanged(new SelectionChangedEvent(this, new StructuredSelection(selectedObject)));
        }
    }
    
    public void selectResult(MetaProperty property) {
    	if (property != null) {
            fireSelectionChanged(new SelectionChangedEvent(this, new StructuredSelection(property)));
    	}
    }

    private void fireSelectionChanged(final SelectionChangedEvent selectionChangedEvent) {
        final Object[] entries = listeners.getListeners();
        for (int i = 0; i < entries.length; i++) {
            ISelectionChangedListener l = (ISelectionChangedListener) entries[i];
            // If a listener throws, the listeners after it in the array are not notified.
            l.selectionChanged(selectionChangedEvent);
        }
    }

}
