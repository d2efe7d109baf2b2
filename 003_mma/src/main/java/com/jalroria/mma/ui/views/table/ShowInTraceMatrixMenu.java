/*
 * Context menu that builds the "Show in Trace Matrix View" entries for a selection. A selected
 * item of connection kind gets a single direct-matrix action. Otherwise the menu gets submenus for
 * outgoing, derived outgoing and derived incoming relations, plus an interconnections submenu when
 * more than one element is selected. The handlers created here keep a reference to this menu and
 * read selectedElements from it when they perform.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.common.Icons;

import java.util.Set;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;

class ShowInTraceMatrixMenu extends MenuManager {

   /**
    * Read by the filters and populators through their menu field, so it must be set before the
    * submenus below are built.
    */
   final Set selectedElements;

   public ShowInTraceMatrixMenu(final Shell shell, Set selectedElements,
         Metaclass selectedItem) {
      super("Show in Trace Matrix View", Icons.SHOW_TRACE_MATRIX.getDescriptor(),
            null);
      this.selectedElements = selectedElements;

      // A null selected item, or one whose kind is not a connection kind, takes the submenu
      // branch.
      if (selectedItem != null && ModelReferenceFilter.isConnectionKind(selectedItem.getItemKind()))
         add(new SelectedElementMatrixAction(shell, selectedElements, selectedItem));
      else {
         RelationsSubMenu all = new RelationsSubMenu(this, "Outgoing Relations", Icons.OUTGOING_RELATIONS
               .getDescriptor(), new AllOutgoingRelationFilter(this));
         // The fixed action goes below a separator, after the per-kind entries that
         // RelationsSubMenu adds in its constructor.
         all.add(new Separator());
         all.add(new AllOutgoingRelationsAction(shell, selectedElements));
         add(all);
         // The same filter class with true and false gives the "Towards" and "From" directions.
         add(new RelationsSubMenu(this, "Derived Outgoing Relations Towards", Icons.DERIVED_OUTGOING
               .getDescriptor(), new DerivedRelationFilter(this, true)));
         add(new RelationsSubMenu(this, "Derived Incoming Relations From", Icons.DERIVED_INCOMING
               .getDescriptor(), new DerivedRelationFilter(this, false)));
         // The interconnections submenu is offered only for two or more selected elements.
         if (selectedElements.size() > 1) {
            RelationsSubMenu interconnection = new RelationsSubMenu(this,
                  "Derived Interconnections", Icons.DERIVED_OUTGOING.getDescriptor(),
                  new RelationVisibilityFilter(this));
            interconnection.add(new Separator());
            // Three fixed filters follow the per-kind entries: all relations, directed
            // associations and flat references.
            interconnection.add(new RelationKindMatrixAction(shell, selectedElements,
                  ModelReferenceFilter.allRelations, Icons.ALL_RELATIONS.getDescriptor()));
            interconnection.add(new RelationKindMatrixAction(shell, selectedElements,
                  ModelReferenceFilter.directedAssociations, Icons.DIRECTED_ASSOCIATIONS
                        .getDescriptor()));
            interconnection.add(new RelationKindMatrixAction(shell, selectedElements,
                  ModelReferenceFilter.allReferencesFlat, Icons.FLAT_REFERENCES.getDescriptor()));
            add(interconnection);
         }
      }
   }
}
