/*
 * Builds the "Change to" submenu for a single selected item. Candidate kinds come from the
 * requirements of the item's owner, narrowed by collectTypedCandidates, plus association kinds
 * when the item is itself an association. Each candidate, in sortedByOrder order, gets a
 * ChangeToAction. A Guided Change entry follows, opening a wizard with the same list. A pair
 * selection or an empty candidate list leaves only an EmptyMenuAction.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.engine.model.ModelRelations;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.DialogUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;

/**
 * Configures Change to menu
 */
public class ChangeToMenu extends MenuManager {
	
	/**
	 * Adds an action for each kind the selected item can be changed to.
	 * @param objects the current selection
	 */
	public ChangeToMenu(IItemSelection objects) {
		super("Change to", null, null);			
		boolean enabled = false;
		if (objects.getTargetItem()==null) {
			EModelElement element = objects.getSourceItem();
			EModelElement owner = ModelElementAccess.ownerOf(element);
			EModelElement child = null;
			Set possible = ModelElementHelper.collectRequirements(owner, element, true);
			// The narrowed set replaces the first one, so only kinds passing the typed filter
			// remain, plus any association kinds added next.
			possible = ModelElementHelper.collectTypedCandidates(possible, element, true);
			if (UmlItemKinds.isAssociationKind(ModelElementAccess.kindOf(element)))
				possible.addAll(ModelRelations.findAssociationKinds(element));
			List sorted = MetamodelUtils.sortedByOrder(possible);	
			if (!sorted.isEmpty()) {
				for (Iterator iter = sorted.iterator(); iter.hasNext();) {
					MetaClass kind = (MetaClass)iter.next();
					add(new ChangeToAction(this, kind, element));
				}
				// The wizard receives the same sorted list that the direct entries were built
				// from.
				Action action = new OpenWizardAction(DialogUtils.getShell(), element, sorted);
				action.setText("Guided Change...");
				action.setToolTipText("");
				add(action);				
				enabled = true;
			}
		}
		if (!enabled)
			add(new EmptyMenuAction());
		
		
	}
}
