/*
 * Labels MetaClass elements in a viewer. The image comes from the registry by the element's item
 * kind and the text from its name; elements of any other type fail the cast.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

class ElementPickerLabelProvider implements ILabelProvider
{

	public void addListener(ILabelProviderListener listener)
	{}

	public void dispose()
	{}

	/**
	 * Returning false means no property change forces a relabel.
	 */
	public boolean isLabelProperty(Object element, String property)
	{
		return false;
	}

	public void removeListener(ILabelProviderListener listener)
	{}

	public Image getImage(Object element)
	{
		return ImageRegistry.getItemImage(((MetaClass)element).getItemKind());
	}

	public String getText(Object element)
	{
		return ((MetaClass)element).getName();
	}

}
