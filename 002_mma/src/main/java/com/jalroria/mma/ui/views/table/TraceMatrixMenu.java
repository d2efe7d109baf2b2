/*
 * Builds the "Show in Trace Matrix View" menu. A bidirectional link under the cursor yields a
 * single entry for it. Otherwise the menu offers outgoing relations and derived outgoing and
 * incoming relations. Selections of two or more elements also get derived interconnections with
 * filter presets and a custom selection. The submenus and callbacks keep this menu as owner and
 * read its selectedElements when they run.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.relations.ConnectionItems;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.actions.ShellMenuManager;
import com.jalroria.mma.ui.common.Icons;

import java.util.Set;

import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;

class TraceMatrixMenu extends ShellMenuManager {
	
	/**
	 * Read by the owned callbacks and tasks, for example DerivedInterconnectionTask, when they
	 * build a matrix.
	 */
	final Set selectedElements;

	public TraceMatrixMenu(final Shell shell, final Set selection, final Object selectedElement) {
		super(shell, "Show in Trace Matrix View", Icons.traceMatrixViewIcon.getImageDescriptor(), null);
		this.selectedElements= selection;

		// A bidirectional link under the cursor gets a single matrix entry for it. Anything else,
		// including a non-Metaclass or null, gets the full relation menus.
		if (selectedElement instanceof Metaclass && ConnectionItems.isBidirectionalLink((Metaclass)selectedElement)) {
			final SelectedElementMatrixAction action= new SelectedElementMatrixAction(shell, selection, (Metaclass)selectedElement);
			add(action);
		} else {

			// Handler for the per-metaclass entries of the outgoing-relations submenu; the
			// all-outgoing action is appended after a separator.
			final RelationMatrixAction relationMatrixAction= new RelationMatrixAction(this);
			final ElementMenuManager mgr= new ElementMenuManager(this, shell, "Outgoing Relations", Icons.outgoingIcon.getImageDescriptor(), relationMatrixAction);
			final Separator separator= new Separator();
			mgr.add(separator);
			final AllOutgoingRelationsAction action= new AllOutgoingRelationsAction(shell, selection);
			mgr.add(action);
			add(mgr);

			// The boolean flag is the only difference between the two derived-relation handlers:
			// true under the "Towards" label, false under "From".
			final ClassifierMatrixAction action0= new ClassifierMatrixAction(this, true);
			add(new ElementMenuManager(this, shell, "Derived Outgoing Relations Towards", Icons.nestedOutgoingRelationIcon.getImageDescriptor(), action0));

			final ClassifierMatrixAction action1= new ClassifierMatrixAction(this, false);
			add(new ElementMenuManager(this, shell, "Derived Incoming Relations From", Icons.nestedIncomingRelationIcon.getImageDescriptor(), action1));

			// Interconnections are offered only for a selection of two or more elements.
			if (selection.size() > 1) {
				final DerivedInterconnectionCallback callback= new DerivedInterconnectionCallback(this);
				final ElementMenuManager mgr1= new ElementMenuManager(this, shell, "Derived Interconnections", Icons.nestedOutgoingRelationIcon.getImageDescriptor(), callback);
				mgr1.add(new Separator());
				// Three fixed reference filters follow the per-metaclass entries and a separator:
				// all relations, directed associations and all flat references.
				final ElementKindMatrixAction action2= new ElementKindMatrixAction(shell, selection, ModelReferenceFilter.allRelations, Icons.relationAllIcon.getImageDescriptor());
				mgr1.add(action2);
				final ElementKindMatrixAction action4= new ElementKindMatrixAction(shell, selection, ModelReferenceFilter.directedAssociations, Icons.navigableAssociationIcon.getImageDescriptor());
				mgr1.add(action4);
				final ElementKindMatrixAction action5= new ElementKindMatrixAction(shell, selection, ModelReferenceFilter.allReferencesFlat, Icons.referenceAllIcon.getImageDescriptor());
				mgr1.add(action5);
				mgr1.add(new Separator());
				// Custom selection comes last, after a second separator, and asks the user for the
				// link metaclasses.
				final CustomSelectionAction action3= new CustomSelectionAction(this, shell, selection);
				mgr1.add(action3);
				add(mgr1);
			}
		}
	}

}
