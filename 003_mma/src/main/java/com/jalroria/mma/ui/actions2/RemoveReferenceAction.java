/*
 * One-step fix that removes a single target from the owner's diagram without asking the user. The
 * target becomes the action's element through the superclass. execute wraps it in a singleton set
 * for the same removeFromDiagram call that RemoveFromDiagramAction uses, and always reports
 * success.
 */
package com.jalroria.mma.ui.actions2;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.Icons;

import java.util.Collections;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class RemoveReferenceAction extends ModelAction {

	private final EModelElement owner;

	RemoveReferenceAction(final Shell shell, final Problem problem, final EModelElement owner, final EModelElement target) {
		super(shell, problem, Icons.REMOVE, "Remove " + ModelHelper.describeElement(target) + " from " + ModelHelper.describeElement(owner), target);
		this.owner = owner;
	}

	@Override
	public boolean execute() {
		ModelElementAccess.removeFromDiagram(this.owner, Collections.singleton(this.element));
		return true;
	}
}
