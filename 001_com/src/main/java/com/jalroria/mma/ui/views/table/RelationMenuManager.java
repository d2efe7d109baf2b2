/*
 * Builds a submenu by filling a ContextMenu, driven by the given filter, with the metaclasses of
 * the registry reached from the root model of the first selected element's metaclass.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.ui.common.ContextMenu;
import com.jalroria.mma.ui.common.MetaClassFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Menu manager offering the metaclasses of the selection's model to a filter.
 */
class RelationMenuManager extends MenuManager {

    final ChartViewMenu view;

    RelationMenuManager(ChartViewMenu view, final String label, final ImageDescriptor image,
            final MetaClassFilter filter) {
        super(label, image, null);

        // create popup menu
        this.view = view;
        // The selection must be non-empty, since iterator().next() throws on an empty set, and
        // only the first element decides which registry is offered.
        MarkKindRegistry registry = ActivationManager.getDefaultManager().metaClassOf(
                (EModelElement) view.selectedElements.iterator().next()).getRootModel();
        new ContextMenu(filter).fill(registry, this);

    }

}
