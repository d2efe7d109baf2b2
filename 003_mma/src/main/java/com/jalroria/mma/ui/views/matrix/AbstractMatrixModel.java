/*
 * Turns matrix nodes into a graph that traversal code can walk: outgoing and incoming sets come
 * from a MatrixNode's target and source sets, and connector ends and elements are resolved through
 * the HasElement and MatrixNode wrappers. The class is its own model access, so the RelationMatrix
 * base queries these same methods. Subclasses supply only combine, which findElement calls once it
 * has picked the model elements out of a container list.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.readonly.Endpoints;
import com.jalroria.mma.data.modelaccess.readonly.HasElement;
import com.jalroria.mma.data.modelaccess.readonly.HasKind;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Abstract MatrixModel.
 */
abstract class AbstractMatrixModel extends RelationMatrix implements Traversal {
  protected static final List emptyList = new ArrayList();
  /**
   * The object this matrix was built for; it is fixed at construction and shared with subclasses.
   */
  protected final Object target;

  /**
   * Returned unchanged by getName, so the matrix reports this label as its name.
   */
  private final String label;

  protected AbstractMatrixModel(Object target, String label) {
    // A constructor cannot pass this to super(), so null is passed and modelAccess is pointed at
    // this object on the next line.
    super(null);
    this.modelAccess = this;
    this.target = target;
    this.label = label;
  }

  /**
   * Non-MatrixNode elements get the shared immutable empty set rather than null, so callers can
   * iterate without a check.
   */
  @Override
  public Set getOutgoing(EModelElement element) {
    return element instanceof MatrixNode
        ? ((MatrixNode)element).getTargetSet()
        : Collections.EMPTY_SET;
  }

  @Override
  public Set getIncoming(EModelElement element) {
    return element instanceof MatrixNode
        ? ((MatrixNode)element).getSourceSet()
        : Collections.EMPTY_SET;
  }

  @Override
  public EModelElement getSource(EModelElement linkElement) {
    return linkElement instanceof Endpoints
        ? ((Endpoints)linkElement).getTarget()
        : null;
  }

  @Override
  public EModelElement getTarget(EModelElement linkElement) {
    return linkElement instanceof Endpoints
        ? ((Endpoints)linkElement).getSource()
        : null;
  }

  /**
   * A HasElement end resolves to the element it wraps, and a HasKind end resolves to itself. Any
   * other end gives null; an end that is both takes the HasElement branch because it is tested
   * first.
   */
  @Override
  public EModelElement resolveConnectorEnd(EModelElement connectorEnd) {
    if (connectorEnd instanceof HasElement) {
      return ((HasElement)connectorEnd).getElement();
    }
    if (connectorEnd instanceof HasKind) {
      return connectorEnd;
    }
    return null;
  }

  /**
   * Only MatrixNode wrappers are unwrapped to their element; anything else yields null.
   */
  @Override
  public EModelElement resolveElement(EModelElement modelElement) {
    if (modelElement instanceof MatrixNode) {
      return ((MatrixNode)modelElement).getElement();
    } else {
      return null;
    }
  }

  /**
   * Returns the nodes that are both targets of linkElement and sources of source. For example,
   * targets {A,B,C} and sources {B,C,D} give {B,C}.
   */
  @Override
  public Set getPaths(EModelElement linkElement, EModelElement source) {
    if (linkElement instanceof MatrixNode && source instanceof MatrixNode) {
      // The target set is copied so that retainAll below does not shrink the node's own set.
      Set outgoing = new HashSet(((MatrixNode)linkElement).getTargetSet()); 
      Set incoming = ((MatrixNode)source).getSourceSet();
      outgoing.retainAll(incoming);
      return outgoing;
    } 
    return Collections.EMPTY_SET;
  }

  /**
   * Reports ready at once; there is no loading step to wait for.
   */
  @Override
  public boolean isReady() {
    return true;
  }
  
  @Override
  public List getChildren() {
    return emptyList;
  }
  
  @Override
  public Object getName() {
    return label;
  }
  
  /**
   * Only a List container is handled; any other container, including null, gives null.
   */
  @Override
  public EModelElement findElement(List list, Object container) {
    // Entries that are not EModelElement are dropped before combine sees them, so combine gets
    // only model elements, possibly an empty list.
    if (container instanceof List) {
      List elements = new ArrayList();
      for (Iterator iter = ((List)container).iterator(); iter.hasNext();) {
        Object o = iter.next();
        if (o instanceof EModelElement) {
          elements.add((EModelElement)o);
        }
      }
      return combine(list, elements);
    }
    return null;
  }

  /**
   * Resolves an element from the given list and the model elements taken
   * from the container list.
   */
  protected abstract EModelElement combine(List list, List elements);
}
