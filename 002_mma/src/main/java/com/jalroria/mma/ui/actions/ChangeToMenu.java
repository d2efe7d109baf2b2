/*
 * Builds the "Change to" submenu for one selected element. Alternative kinds are gathered from
 * elements related to the element's owner, and symmetric relations are added when the element is
 * of an association kind. Each resulting Metaclass becomes a ChangeToAction, followed by a
 * separator and a guided change entry over the same set. When the selection has a target item or
 * no alternatives are found, only an EmptyMenuAction is added, which MenuEventListener recognises
 * to disable the entry.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.business.modelrules.RelationFinder;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.Icons;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;

class ChangeToMenu extends ShellMenuManager {

	ChangeToMenu(Shell shell, IItemSelection selection) {
		super(shell, "Change to", Icons.changeAltIcon.getDescriptor(), null);

		boolean hasEntries = false;

		if (selection.getTargetItem() == null) {
			EModelElement selectedElement = selection.getSourceItem();
			// Alternatives are looked up from the owner's related elements, with the selected
			// element passed alongside, instead of from the selected element itself.
			EModelElement defaultElement = ModelElementAccess
					.getOwnerElement(selectedElement);

			Set relatedElementsSet = ModelElementHelper.collectAlternatives(
					ModelElementHelper.collectRelatedElements(defaultElement,
							selectedElement, true),
					selectedElement, true);

			if (UmlItemKinds.isAssociationKind(ModelElementAccess
					.getItemKind(selectedElement))) {
				Set symmetricRelations = RelationFinder
						.findSymmetricRelations(selectedElement);
				relatedElementsSet.addAll(symmetricRelations);
			}

			if (!relatedElementsSet.isEmpty()) {

				// Entries appear in the order sortItemsByOrder returns, while the guided change
				// action receives the unsorted set.
				List sortedList = ModelUtils
						.sortItemsByOrder(relatedElementsSet);

				Iterator iterator = sortedList.iterator();
				while (iterator.hasNext()) {
					Metaclass item = (Metaclass) iterator
							.next();
					ChangeToAction action = new ChangeToAction(this, item,
							selectedElement);
					add(action);
				}
				add(new Separator());
				GuidedChangeAction action = new GuidedChangeAction(shell,
						selectedElement, relatedElementsSet);
				add(action);
				hasEntries = true;

			}

		}

		// Check if menu is EMPTY
		if (hasEntries == false) {
			add(new EmptyMenuAction());
		}
	}

}
