/*
 * Supplies a JFace wizard node whose wizard adds an item to a diagram, built from the owning role
 * page's selection and role item plus the endpoints stored by setEndpoints. setEndpoints must run
 * before getWizard, or the new wizard gets null endpoints.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Point;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;

abstract class AbstractWizardNode
	implements IWizardNode
{
	AbstractWizardNode(RoleSelectionPage page)
	{
		owner = page;
	}
	
    /**
     * Sets the source and target element to which the created item should reference. 
     * @param source
     * @param target
     */
    public void setEndpoints(Metaclass source, Metaclass target)
    {
    	this.source = source;
    	this.target = target;
    }

	public void dispose()
	{
		//do nothing
	}

	public Point getExtent()
	{
		return null;
	}

	public IWizard getWizard()
	{
		// A fresh wizard is built on each call, with the validation context taken from the
		// selection's source item.
		MarkValidator context = ModelElementHelper.getElementContext(owner.selection.getSourceItem());
		return new AddToDiagramWizard(owner.selection, owner.roleItem, source, target, context);
	}

	public boolean isContentCreated()
	{
		return false;
	}
	
	final RoleSelectionPage owner;
	private Metaclass source;
	private Metaclass target;
}
