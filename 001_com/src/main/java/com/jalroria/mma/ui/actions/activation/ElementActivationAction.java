/*
 * A checkable menu action that activates the context element with one metamodel. Its label is the
 * metamodel's display name with each "&" doubled, so JFace shows the character literally instead
 * of treating it as a mnemonic marker.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.ActivationDialogs;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

// element bli activerad
public class ElementActivationAction extends Action
{
	private final EModelElement context;

	private final EModelElement element;

	ElementActivationAction(EModelElement repository, EModelElement context)
	{
		super(ModelLabels.getDisplayName(repository).replaceAll("&", "&&"),
				AS_CHECK_BOX);
		this.element = repository;
		this.context = context;
	}

	public void run()
	{
		// An unresolved proxy is first loaded in the context element's editing domain, and the
		// loaded element is what gets activated.
		if (ModelElementAccess.isUnresolvedProxy(this.element))
		{
			EModelElement loaded = ToolAccessRegistry.getModelAccess().loadItem(
					ModelElementAccess.getEditingDomain(this.context), this.element);
			ActivationDialogs.activate(this.context, loaded);
		}
		else
		{
			ActivationDialogs.activate(this.context, this.element);
		}
	}
}
