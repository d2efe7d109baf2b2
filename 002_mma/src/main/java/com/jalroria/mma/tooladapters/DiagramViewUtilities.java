package com.jalroria.mma.tooladapters;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ElementDefaults;
import com.jalroria.mma.data.modelaccess.relation.DiagramEdge;
import com.jalroria.mma.data.modelaccess.relation.DiagramLabel;
import com.jalroria.mma.data.modelaccess.relation.DiagramShape;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Diagram view factory.
 */
public class DiagramViewUtilities {
  /**
   * Diagram view factory.
   * 
   * @param view View
   * @param type Shape type
   * 
   * @return Shape or connection view instance
   */
  public static EModelElement factory(View view, ViewType type) {
    // Only views whose element is an EModelElement get a wrapper of the requested type. Items of
    // unhandled kind get null.
    if (view.getElement() instanceof EModelElement) {
      EModelElement element = (EModelElement) view.getElement();
      if (ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(element))) {
        // elements not handled by the model access get no view instance
        return null;
      }
      switch (type) {
      case SHAPE:
        return new DiagramShape(view.getDiagram(), element, view);
      case LABEL:
        return new DiagramLabel(view.getDiagram(), element, view);
      case EDGE:
        return new DiagramEdge(view.getDiagram(), element, view);
      // OTHER, and any type without its own case, produces a shape.
      default:
        return new DiagramShape(view.getDiagram(), element, view);
      }
    } else if (view instanceof Edge) {
      // An edge with no model element still gets an edge wrapper, bound to the default element.
      return new DiagramEdge(view.getDiagram(), ElementDefaults.getDefaultElement(), view);
    } else { // other views without a model element
      return null;
    }
  }
}
