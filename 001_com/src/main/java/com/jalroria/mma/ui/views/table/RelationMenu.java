/*
 * Submenu whose entries ContextMenu fills from the root model of the selection's metaclass,
 * filtered by the given MetaClassFilter.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.common.ContextMenu;
import com.jalroria.mma.ui.common.MetaClassFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;

class RelationMenu extends MenuManager {

  final ElementContextMenu parentMenu;

  RelationMenu( final ElementContextMenu parentMenu, final String label,
      final ImageDescriptor icon, final MetaClassFilter table) {
    super( label, icon, null);
    this.parentMenu = parentMenu;
    // The scope comes from the first selected element's metaclass, so the parent menu's set must
    // be non-empty and that element must have a metaclass.
    final MetaClass metaClass = ActivationManager.getDefaultManager().metaClassOf( (EModelElement) parentMenu.elements.iterator().next());
    final MarkKindRegistry scope = metaClass.getRootModel();
    new ContextMenu( table).fill( scope, this);
  }

}
