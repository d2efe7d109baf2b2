/*
 * Collects the model elements shown in a relation matrix and builds that matrix from them on
 * demand. Subclasses fill the shared elements set, usually through addElementsOf. That method
 * gathers each related element and filters connector ends and properties before adding them.
 * getMatrix then builds a DirectRelationMatrix over the set and reuses it until the set changes.
 */
package com.jalroria.mma.ui.views.matrix.activation;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.traversal.ElementRelations;
import com.jalroria.mma.ui.preferences.RealTimeSupportSettings;
import com.jalroria.mma.ui.views.context.MatrixViewContent;
import com.jalroria.mma.ui.views.matrix.DirectRelationMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixDisplayMode;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public abstract class AbstractActivationSource implements ActivationSource {

  /**
   * Filled by subclasses. A null set reads as zero elements, and it must be non-null before
   * addElementsOf runs.
   */
  protected Set elements = null;

  private Set cachedElements = null;

  /**
   * Cached matrix, rebuilt when the element set changes
   */
  protected MatrixModel matrix = null;
  
  @Override
  public MatrixDisplayMode getDisplayMode() {
    return MatrixDisplayMode.NORMAL;
  }

  @Override
  public int getElementCount() {
    return (elements == null) ? 0 : elements.size();
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public boolean isSelectionBased() {
    return false;
  }

  @Override
  public MatrixModel getMatrix() {
    // A new matrix is built when none was built yet or when the stored set is not equal to the
    // current one; otherwise the cached matrix is returned.
    if ((cachedElements == null) || (!cachedElements.equals(elements))) {
      // Need to set up matrix -- also registers we saw this change
      MatrixViewContent ff = new MatrixViewContent(getActivation(), null, 
          elements);
      matrix = new DirectRelationMatrix(elements, ff);
      // Stores the set reference itself, so the next call compares it with whatever elements holds
      // at that time.
      cachedElements = elements;
    }
    return matrix;
  }

  /**
   * Adds the elements related to the given element to the matrix.
   * 
   */
  protected final void addElementsOf(final EModelElement model) {
    Set to = ElementRelations.getRelated(model);
    for (Iterator iter = to.iterator(); iter.hasNext();) {
      EModelElement element = (EModelElement) iter.next();
      addElement(element);
    }
  }

  private void addElement(final EModelElement ue) {
    // With real-time support on, a connector end is kept only when it is compatible as a source. A
    // property is kept only when its navigable mark is true. Every other kind is added as it is.
    if (RealTimeSupportSettings.isRealTimeSupportEnabled()
        && UmlItemKinds.CONNECTOR_END.equals(ModelElementAccess.getItemKind(ue))) {
      // Connector ends are only added when compatible
      if (TypeMarkWriter.isCompatibleAsSource(ue)) {
        elements.add(ue);
      }
    }
    else if (UmlItemKinds.isProperty(ModelElementAccess.getItemKind(ue))) {
      if (ModelElementAccess.getBooleanMark(ue, UmlMarkRegistry.navigableProperty)) {
        elements.add(ue);
      }
    }
    else {
      elements.add(ue);
    }
  }
}
