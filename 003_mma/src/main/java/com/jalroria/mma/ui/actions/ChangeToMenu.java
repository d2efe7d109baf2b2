/*
 * Builds the "Change to" submenu for a single selected element. It gathers the metaclasses the
 * element may be changed to and lists them sorted by name, one ChangeToElementAction each. The
 * list ends with a separator and a guided change action over the same sorted list. A selection
 * that has a target item, or one with no candidate kinds, gets only a placeholder entry.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.rules.AssociationPairs;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;

/**
 * Menu for the "Change to" actions.
 */
class ChangeToMenu extends MenuManager {

	/**
	 * Creates the "change to" menu for one potential secondary model elements.
	 * 
	 * @param selection
	 *            The Set of the ChangeToAction instances and the current model
	 *            element.
	 */
	ChangeToMenu(final IItemSelection selection) {
		super("Change to", Icons.CHANGE_TO.getImageDescriptor(), null);

		boolean usages = false;

		if (selection.getTargetItem() == null) {

			// target
			EModelElement target = selection.getSourceItem();
			// Candidates are collected from the semantic element behind the selection, while the
			// selected element itself is passed along for target filtering.
			EModelElement semantic = ModelElementAccess.getSemanticElement(target);

			EModelElement behavior = null;

			// kinds
             Set kinds = ModelHelper.collectTargets(ModelHelper.collectCandidates(semantic, target, true), target, true);

			// Association elements may also change into related peer kinds.
			if (UmlItemKinds.isAssociationKind(ModelElementAccess.getItemKind(target))) {
				// add related peers
				kinds.addAll(AssociationPairs.findRelatedPeers(target));
			}

			// kinds
			List possibleKinds = ModelUtils.sortedByName(kinds);

			if (!possibleKinds.isEmpty()) {
				usages = true;

				for (Iterator kindIt = possibleKinds.iterator(); kindIt
						.hasNext();) {
					Metaclass kind = (Metaclass) kindIt.next();

					add(new ChangeToElementAction(this, kind,
							target));
				}

				add(new Separator());

				add(new GuidedChangeAction(CommonUi.getActiveShell2(), target,
						possibleKinds));
			}
		}

		// Reached with no entries for selections that have a target item and for an empty kind
		// list.
		if (!usages) {
			add(new EmptyMenuAction());
		}
	}

}
