/*
 * Menu action, labelled with a metaclass name and icon, that opens the property table view and
 * fills it with a given set of elements of that metaclass. The root passed along is the element
 * currently held by the owner's presenter.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.graphics.Device;

final class ShowPropertiesAction extends Action {
    private final Metaclass metaClass;
    private final Set elements;
    final RelatedMenuProvider owner;

    public ShowPropertiesAction(RelatedMenuProvider owner, final Device device, final Metaclass metaClass, final Set elements) {
        super(metaClass.getName());
        this.owner = owner;
        this.metaClass = metaClass;
        this.elements = elements;
        setImageDescriptor(ImageRegistry.descriptorFor(metaClass.getItemKind()));
    }

    public void run() {
        // The view is opened first, and showItems is then called through its static instance.
        PropertyTableView.open();
        final EModelElement root = owner.presenter.getElement();
        PropertyTableView.instance.showItems(root, elements, metaClass);
    }
}
