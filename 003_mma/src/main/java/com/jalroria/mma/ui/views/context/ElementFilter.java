package com.jalroria.mma.ui.views.context;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Selects model elements for a context view and describes itself to the UI.
 */
public interface ElementFilter
{
   boolean matches( EModelElement element);
   /**
    * @return the element related to the given element, or <code>null</code>
    */
   EModelElement getRelatedElement( EModelElement element);
   String getLabel();
   Object getSource();
   ImageDescriptor getImageDescriptor();
}
