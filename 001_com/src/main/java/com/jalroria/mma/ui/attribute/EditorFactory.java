/*
 * Chooses the composite used to edit an element's properties. An association element with exactly
 * two linked elements gets a PairEditor built from one binding per end. Every other element gets a
 * PropertySheet, including associations with any other number of links. Only the resulting
 * composite is returned.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;

public class EditorFactory {
  public static Composite create(final Composite parent,
      boolean lastVisible, int columnCount, final ElementContext markSource, Set owners, EModelElement element,
      MetaClass markKind, MarkValidator filter, RGB rgb, ItemProperties dataAccess, Set selected) {

    Composite composite;
    if (UmlItemKinds.isAssociationKind(ModelElementAccess
        .getItemKind(element))) {
      List<EModelElement> connections =
          ModelElementAccess.getLinkedElements(element);
      // Only a two-ended association is shown as a pair; with three linked elements, for example,
      // the code falls through to the general property sheet.
      if (connections.size() == 2) {
        ElementBinding associationEnd1 =
            createEndpoint(connections.get(0));
        ElementBinding associationEnd2 =
            createEndpoint(connections.get(1));
        PairEditor pairEditor =
            new PairEditor(parent, lastVisible, element, markKind, dataAccess,
                associationEnd1, associationEnd2, markSource, filter, rgb, selected);
        composite = pairEditor.getComposite();
      } else {
        composite =
            new PropertySheet(parent, lastVisible, columnCount, markSource, owners, element, markKind,
                filter, rgb, dataAccess, selected);
      }
    } else {
      composite =
          new PropertySheet(parent, lastVisible, columnCount, markSource, owners, element, markKind, filter, rgb, dataAccess, selected);
    }
    return composite;
  }

  /**
   * Builds a binding from the end element's owner, the element itself and its classifier as found
   * by ModelElementHelper.
   */
  private static ElementBinding createEndpoint(EModelElement element) {
    return new ElementBinding(ModelElementAccess.getOwnerElement(element),
        element, ModelElementHelper.findClassifier(element));
  }
}
