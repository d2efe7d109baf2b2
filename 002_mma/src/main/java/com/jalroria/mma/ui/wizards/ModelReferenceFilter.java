/*
 * Decides, for a model builder, which elements to bind by looking at the shared parts of the given
 * metaclass. shouldBindAll holds when any part has the PARENT state. shouldBind holds when a
 * SIBLINGS part has a leaf metaclass that the validator finds applicable to the element. Errors
 * reported by the builder become thrown ModelExceptions.
 */
package com.jalroria.mma.ui.wizards;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.BuilderCallback;

class ModelReferenceFilter
	implements BuilderCallback
{
	ModelReferenceFilter(MarkValidator matcher, Metaclass model)
	{
		this.model = model;
		this.matcher = matcher;
	}
	
	@Override
	public boolean shouldBindAll()
	{
		for (ItemLink end : (Collection<ItemLink>)model.getSharedParts())
		{
			if(Keyword.PARENT.equals(end.getState()))
				return true; // End has correct aggregation kind
		}

		return false;
	}

	@Override
	public boolean shouldBind(EModelElement metaClass)
	{
		for (ItemLink end : (Collection<ItemLink>)model.getSharedParts())
		{
			Metaclass included = end.getChild();
			if(Keyword.SIBLINGS.equals(end.getState()))
			{
				Metaclass matched = findMatchingElement(metaClass, included.getLeafMetaclasses());
				if(matched != null)
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the first metaclass in the collection for which the validator accepts the element,
	 * or null when none does or the collection is empty.
	 */
	private Metaclass findMatchingElement(EModelElement included, Collection features)
	{
		for (Metaclass feature : (Collection<Metaclass>)features)
		{
			if(matcher.isKindApplicable(included, feature))
				return feature;
		}
		
		return null;
	}

	@Override
	public void showError(String message)
	{
		throw new ModelException(model, message, "");
	}

	
	private final Metaclass model;
	private final MarkValidator matcher;
}
