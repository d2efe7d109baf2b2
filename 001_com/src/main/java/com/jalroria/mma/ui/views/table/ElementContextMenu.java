/*
 * Builds the matrix submenu for a set of selected elements, adding a direct matrix entry for
 * connection types, outgoing and derived relation submenus, and an interrelations entry. Each
 * RelationMenu reads the elements field back from this menu while it is being built.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.Set;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;

/** Submenu showing the selected elements in the trace matrix view */
class ElementContextMenu extends MenuManager {

  final Set elements;

  public ElementContextMenu( final Shell shell, final Set elements, final MetaClass elementType) {
    super( "Show in Trace Matrix View", ImageRegistry.getDefault().traceMatrixImage.getImageDescriptor(), null);
    // This assignment must come before the RelationMenu entries below, because their constructors
    // read parentMenu.elements.
    this.elements = elements;
    // Only a non-null type whose item kind is a connection gets this entry;
    // SelectedElementsMatrixAction dereferences the type in its constructor.
    if( elementType != null && ModelReferenceFilter.isConnectionKind( elementType.getItemKind())) {
      add( new SelectedElementsMatrixAction( shell, elements, elementType));
    }
    add( new RelationMenu( this, "Outgoing Relations", ImageRegistry.getDefault().outgoingRelationsImage.getImageDescriptor(), new RelationMatrixFilter( this)));
    add( new AllOutgoingRelationsAction( shell, elements));
    add( new Separator());
    // The two derived submenus differ only in label, icon and the boolean passed to
    // ClassifierMatrixFilter.
    add( new RelationMenu( this, "Derived Outgoing Relations Towards", ImageRegistry.getDefault().derivedOutgoingImage.getImageDescriptor(), new ClassifierMatrixFilter( this, true)));
    add( new RelationMenu( this, "Derived Incoming Relations From", ImageRegistry.getDefault().derivedIncomingImage.getImageDescriptor(), new ClassifierMatrixFilter( this, false)));
    // This entry is shown only when two or more elements are selected.
    if( elements.size() > 1) {
      add( new DerivedInterrelationsAction( shell, elements));
    }
  }

}
