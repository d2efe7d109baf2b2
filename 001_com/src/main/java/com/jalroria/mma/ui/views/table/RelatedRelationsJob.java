/*
 * Matrix task showing the direct references of the selected elements, with a subtitle that counts
 * them. For example, four elements of concrete metaclass Port give "4 selected Port", and a null
 * metaclass gives "4 selected relations".
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.navigation.ReferenceCollector;
import com.jalroria.mma.ui.views.matrix.MatrixTaskBase;
import com.jalroria.mma.ui.views.matrix.DirectRelationMatrix;

import java.util.Set;

class RelatedRelationsJob extends MatrixTaskBase {

  public RelatedRelationsJob( final Set elements, final MetaClass element) {
    super( new DirectRelationMatrix( elements, ReferenceCollector.allReferences), element, elements.size() + " selected " + (element == null ? "relations" : element.getPublicConcreteMetaClass().getName()));
  }

}
