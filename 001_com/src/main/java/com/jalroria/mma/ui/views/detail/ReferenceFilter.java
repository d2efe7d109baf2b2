/*
 * Element filter labelled All References that accepts properties and also any item whose kind
 * belongs to the relation category. It is shown with the reference icon.
 */
package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

class ReferenceFilter extends BaseElementFilter
{
	@Override
	public boolean accepts(EModelElement item)
	{
		// Example: a property kind passes the first test, a kind whose category is RELATION passes
		// the second, and any other kind is rejected.
		if (UmlItemKinds.isProperty(ModelElementAccess.getItemKind(item)))
			return true;
		else
			if (ItemKindCategory.RELATION.equals(ModelElementAccess.getItemKind(
					item).getCategory()))
				return true;
			else
				return false;
	}

	@Override
	public String getLabel()
	{
		return "All References";
	}

	@Override
	public ImageDescriptor getImageDescriptor()
	{
		return ImageRegistry.getInstance().referenceIcon.getImageDescriptor();
	}
}
