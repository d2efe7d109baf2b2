package com.jalroria.mma.ui.actions;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;

/**
 * Configures Problem View menu
 */
public class ProblemViewMenu extends MenuManager {
	
	/**
	 * Adds the problem view actions for the selected item.
	 * @param objects the current selection
	 */
	public ProblemViewMenu(IItemSelection objects) {
		super("Show in Problem View", ImageRegistry.getDefault().problemIcon.getImageDescriptor(), null);		
		boolean enabled = false;
		// Actions are offered only for a single item with a classifier, and only while the
		// activation manager reports pending items; otherwise just the placeholder entry appears.
		// All three actions are enabled when added.
		if (objects.getTargetItem()==null) {
			EModelElement element = objects.getSourceItem();
			if (ModelElementHelper.hasClassifier(element))
				if (!ActivationManager.getDefaultManager().getAllPending().isEmpty()) {			
					Action action = new ShowElementProblemsAction(this, element);				
					action.setText("Selected item");
					action.setEnabled(true);
					action.setToolTipText("");
					add(action);
					action = new ShowElementProblemsFocusAction(this, element);
					action.setText("Selected item and its children");
					action.setEnabled(true);
					action.setToolTipText("");
					add(action);					
					action = new ShowAllProblemsAction(null); // 002's built action takes ShowInProblemViewMenu (this menu's later copy); it keeps the owner unread
					action.setText("All problems");
					action.setEnabled(true);
					action.setToolTipText("");
					add(action);		
					enabled = true;
				}
		}
		if (!enabled)
			add(new EmptyMenuAction());
	}

}
