/*
 * Menu entry for one metaclass whose label and icon come from that metaclass; running it hands the
 * owner's selected elements and this metaclass to the owner's applyToElements.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.common.ImageProvider;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

class ElementAction extends Action {
    private final Metaclass element;
    private final ImageDescriptor imageDescriptor;
    private final Set elements;
    final SelectionActionBase owner;

    public ElementAction(SelectionActionBase menuManager, Set elements, Metaclass element, Shell shell) {
        super();

        this.owner = menuManager;
        setText(Dialogs.toMenuText(element.getName()));

        this.imageDescriptor = ImageProvider.getElementImageDescriptor(shell.getDisplay(), element);
        setImageDescriptor(this.imageDescriptor);

        this.element = element;
        this.elements = elements;
    }

    @Override
    public void run() {
        // The elements set is the owner's set, shared by every entry, so entries differ only in
        // the metaclass passed as filter.
        this.owner.applyToElements(this.elements, this.element);
    }
}
