/*
 * Narrows element picker entries to candidate new parents. An item matches when it is a model
 * element other than the excluded one and ModelHelper links it to at least one allowed metaclass.
 * The message names the metaclass when exactly one is allowed.
 */
package com.jalroria.mma.ui.actions2;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.dialogs.ElementFilter;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;

class NewParentValidator extends ElementFilter
{
	private final Collection parentTypes;
	private final EModelElement current;

	NewParentValidator(Collection parentTypes, EModelElement current)
	{
		this.parentTypes = parentTypes;
		this.current = current;
	}
	
	@Override
	public String getMessage()
	{
		if (parentTypes.size() == 1)
		{
			String parentMsg = ((Metaclass)parentTypes.iterator().next()).getName();
			return "Select a " + parentMsg;
		}

		//else
		return "Select a new parent";
	}

	@Override
	public boolean matchesItem(Object item)
	{
		// The != test compares identity, so only that very same object is excluded.
		if  ((item instanceof EModelElement) && (item != current))
		{
			for(Metaclass mc : (Collection<Metaclass>)parentTypes)
			{
				if (ModelHelper.isLinkedTo((EModelElement)item, mc))
					return true;
			}
			
			//else - element matches none of the parent types
			return false;
		}
		
		//else
		return false;
	}
}
