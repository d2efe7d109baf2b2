/*
 * Element filter labelled All Properties that accepts items whose item kind counts as a property.
 * It is shown with the attribute icon.
 */
package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

class PropertyFilter extends BaseElementFilter
{
	@Override
	public boolean accepts(EModelElement item)
	{
		// Only the item kind decides; no other data of the item is inspected.
		if (UmlItemKinds.isProperty(ModelElementAccess.getItemKind(item)))
			return true;
		else
			return false;
	}

	@Override
	public String getLabel()
	{
		return "All Properties";
	}

	@Override
	public ImageDescriptor getImageDescriptor()
	{
		return ImageRegistry.descriptorFor(UmlItemKinds.ATTRIBUTE);
	}
}
