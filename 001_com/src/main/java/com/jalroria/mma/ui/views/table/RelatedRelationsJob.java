package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.navigation.ReferenceCollector;
import com.jalroria.mma.ui.views.matrix.BaseMatrixAgent;
import com.jalroria.mma.ui.views.matrix.SetMatrixAgent;

import java.util.Set;

class RelatedRelationsJob extends BaseMatrixAgent {

  public RelatedRelationsJob( final Set elements, final MetaClass element) {
    // Without a metaclass the label ends in "relations", e.g. "4 selected relations".
    super( new SetMatrixAgent( elements, ReferenceCollector.allReferences), element, elements.size() + " selected " + (element == null ? "relations" : element.getPublicConcreteMetaClass().getName()));
  }

}
