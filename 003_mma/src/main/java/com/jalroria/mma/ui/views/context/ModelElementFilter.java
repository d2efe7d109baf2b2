/*
 * Filter for one metaclass. An element matches when ActivationManager resolves its kind to that
 * metaclass or to one of its public metaclasses; the metaclass also serves as the filter's source,
 * label and icon.
 */
package com.jalroria.mma.ui.views.context;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ImageProvider;

public class ModelElementFilter
   extends AbstractItemFilter
{
   private final Set elementSet;
   private final Metaclass kind;

   public ModelElementFilter( Metaclass kind)
   {
      // The set is copied once here, so later changes to the kind's public metaclasses are not
      // seen; the kind must be non-null.
      this.elementSet = new HashSet();
      this.elementSet.addAll( kind.getPublicMetaclasses());
      this.elementSet.add( kind);
      this.kind = kind;
   }

   @Override
   public boolean matches( EModelElement element)
   {
      Metaclass type = ActivationManager.getInstance().getKind( element);
      return this.elementSet.contains( type);
   }

   @Override
   public String getLabel()
   {
      return this.kind.getName();
   }
   
   @Override
   public ImageDescriptor getImageDescriptor()
   {
      return ImageProvider.getElementImageDescriptor( Display.getCurrent(), kind);      
   }
   
   @Override
   public Object getSource()
   {
      return this.kind;
   }
}
