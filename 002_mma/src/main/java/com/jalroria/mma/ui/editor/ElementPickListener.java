/*
 * Opens a dialog when the button is pressed so the user can pick a model element. A chosen element
 * goes through the editor's set, store, refresh, commit and notify steps. The dialog depends on
 * the filter given at construction. An InstanceSpecificationFilter with known instance kinds for
 * the mark kind gets a selection dialog over those instances. Every other case gets the general
 * element picker, restricted by the filter.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.ui.dialogs.ElementFilter;
import com.jalroria.mma.ui.selection.ElementSelectionDialog;
import com.jalroria.mma.ui.dialogs.ElementPickerDialog;
import com.jalroria.mma.ui.dialogs.InstanceSpecificationFilter;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;

class ElementPickListener implements SelectionListener {

  private final ElementFilter selector;
  final ElementValueEditor owner;

  public ElementPickListener(ElementValueEditor editor, ElementFilter filter) {
    owner = editor;
    selector = filter;
  }
  
  public void widgetDefaultSelected(SelectionEvent e) {
  }

  public void widgetSelected(SelectionEvent e) {
    Shell shell = owner.container.getShell();
    
    EModelElement element;
    EditorContext context = owner.context;
    // owner.item must already be set, because its mark kind decides which instance kinds are
    // offered.
    if (selector instanceof InstanceSpecificationFilter) {
      MarkKind markKind = owner.item.getMarkKind();     
      Set instances = context.getBusinessService().getInstanceKinds(markKind);
      // With no instance kinds for this mark kind, the listener falls back to the general picker,
      // still limited by the filter.
      if (instances.isEmpty()) {
        // let them select any element ...
        ElementPickerDialog dialog = ElementPickerDialog.showPicker(shell, new ElementContext(context.getEffectiveElement(), context.getBusinessModel()), owner.element, "Select an instance", selector);
        element = dialog.getFirstElement();          
      } else {
        ElementSelectionDialog dialog = new ElementSelectionDialog(owner.container.getShell(), "Select an element", "", instances, owner.element);
        element = dialog.getSingleElement();
      }
    } else {
      // let them select any element ...
      ElementPickerDialog dialog = ElementPickerDialog.showPicker(shell, new ElementContext(context.getEffectiveElement(), context.getBusinessModel()), owner.element, "Select an instance", selector);
      element = dialog.getFirstElement();
    }
    // A null result leaves the editor's value untouched and fires no event.
    if (element != null) {
      owner.setValueInternal(element);
      owner.storeValue();
      owner.refreshState();
      owner.commitValue();
      owner.fireChanged();
    }
  }

}
