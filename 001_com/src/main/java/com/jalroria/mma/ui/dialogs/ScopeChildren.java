/*
 * Computes the sorted top-level entries for a context element and scope. For all models it gathers
 * the open models, except those named uml or ecore, plus each unloaded library whose file name
 * matches none already gathered. For referenced models it takes the root of the context element.
 * For any other scope it takes the element of that element's activation, or the root if there is
 * none. A set removes duplicates before the result is sorted with NameComparator.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.engine.binding.Activation;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.tooladapters.UnloadedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class ScopeChildren
{

	private Object[] children;

	public ScopeChildren(ElementContext context, ElementScope scope)
	{
		Set children = new HashSet();
		EModelElement element = context.getElement();
		Activation activation;
		String s;
		switch (scope)
		{
			case ALL_MODELS_SCOPE:
				for (EModelElement rootsElement : (Set<EModelElement>)ModelLabels.getOpenModels(context))
				{
					s = ModelElementAccess.toDisplayString(ModelElementAccess.getMarkValue(
							rootsElement, UmlMarkRegistry.nameProperty));
					// Models whose name mark displays as uml or ecore are left out.
					if (!"uml".equals(s) && !"ecore".equals(s))
					{
						children.add(rootsElement);
					}
				}
				for (UnloadedItem unloaded : (Set<UnloadedItem>)ToolAccessRegistry.getModelAccess()
						.getUnloadedLibraries(false))
				{
					// an unloaded library is only added if no listed model has the same file name
					boolean found = false;
					// Libraries added earlier in this loop are checked as well, by their file name.
					for (Object element2 : children)
					{
						String name;
						if (element2 instanceof EModelElement)
						{
							name = ModelLabels.getElementLabel((EModelElement)element2);
							"UMLPrimitiveTypes".equals(name);
						}
						// Both sides are compared by file name: the model file name mark for
						// models and the file name for libraries.
						if (readName(element2).equals(unloaded.getFileName()))
						{
							found = true;
							break;
						}
					}
					if (!found)
					{
						children.add(unloaded);
					}
				}
				break;
			case REFERENCED_MODELS_SCOPE:
				children.add(ModelElementDialog.resolveRoot(element));
				break;
			default:
				activation = ActivationManager.getDefaultManager().getActivationFor(element);
				// An element with no activation falls back to its root, as in the
				// referenced-models case.
				if (activation == null)
				{
					children.add(ModelElementDialog.resolveRoot(element));
				}
				else
				{
					children.add(activation.getElement());
				}
				break;
		}
		List result = new ArrayList(children);
		Collections.sort(result, new NameComparator(this));
		this.children = result.toArray();
	}

	/**
	 * Returns the file name used to spot duplicates; a missing mark, or any exception while
	 * reading it, gives an empty string.
	 */
	private String readName(Object element)
	{
		String s;
		if (element instanceof EModelElement)
		{
			try
			{
				s = (String)ModelElementAccess.getMarkValue((EModelElement)element,
						UmlMarkRegistry.modelFileNameProperty);
				return (s == null) ? "" : s;
			}
			catch (Exception ex)
			{
				return "";
			}
		}
		if (element instanceof UnloadedItem)
		{
			return ((UnloadedItem)element).getFileName();
		}
		return "";
	}

	/**
	 * Gives the display label of a model element or the name of an unloaded library, and an empty
	 * string for anything else.
	 */
	final String getName(Object element)
	{
		if (element instanceof EModelElement)
		{
			return ModelLabels.getElementLabel((EModelElement)element);
		}
		if (element instanceof UnloadedItem)
		{
			return ((UnloadedItem)element).getName();
		}
		return "";
	}

	public Object[] getChildren()
	{
		return children;
	}
}
