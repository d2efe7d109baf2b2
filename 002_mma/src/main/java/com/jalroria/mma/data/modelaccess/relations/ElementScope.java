package com.jalroria.mma.data.modelaccess.relations;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.relation.ElementRelation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * The scope of the elements.
 * <p/>
 * The scope helps clients to decide upon membership of one element in the scope
 * of the associated root element.
 */
class ElementScope {
  /**
   * Maps the sub-elements of the selected elements to their owning selected element.
   */
  private final Map ownerByElement = new HashMap();

  /**
   * The own scope of the element, used to accept only elements of the scope.
   */
  private final Set selectedElements;

  /**
   * The root element of the scope.
   *
   * @see #getRootElement()
   */
  private final EModelElement rootElement;

  /**
   * The owner map is filled before the selection is stored, so each sub-element of a selected
   * element resolves to that element. If several selected elements share a sub-element, the last
   * one iterated wins. A null collection leaves the map empty and the selection null.
   */
  ElementScope(final EModelElement rootElement) {
    this.rootElement = rootElement;

    // Maintain a cache for elements and their owners
    final Set selectedElements = ModelElementAccess.collectReachable(rootElement, true);

    if (selectedElements != null) {
      for (Iterator i = selectedElements.iterator(); i.hasNext();) {
        final EModelElement owner = (EModelElement) i.next();

        for (Iterator j = TypeMarkWriter.collectRedefinedElements(owner).iterator(); j.hasNext();) {
          ownerByElement.put(j.next(), owner);
        }
      }
    }

    // The field refers to the same set collectReachable returned, so the additions below change
    // this field's contents too.
    this.selectedElements = selectedElements;

    if (selectedElements != null) {
      for (Iterator i = new HashSet(selectedElements).iterator(); i.hasNext();) {
        final EModelElement element = (EModelElement) i.next();

        // A relation also puts its inner element into the selection, so isIncluded accepts the
        // inner element directly.
        if (element instanceof ElementRelation) {
          selectedElements.add(((ElementRelation) element).getInner());
        } else {
          selectedElements.add(element);
        }
      }
    }
  }

  /**
   * Decides whether a client should take an element into account.
   *
   * @param element the element
   * @return true if the element is included in the associated selection.
   */
  boolean isIncluded(final EModelElement element) {
    // acceptsAll is checked first, so a scope answering true never touches the selection, which
    // may be null.
    if (acceptsAll()) {
      return true;
    }

    if (selectedElements.contains(element)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Whether the scope accepts every element.
   */
  boolean acceptsAll() {
    return false;
  }

  /**
   * Resolves the element into its cached owner.
   *
   * @param element The element to work with.
   * @return The owner or, if there is no owner, the element.
   */
  EModelElement resolveOwner(final EModelElement element) {
    // Unlike findOwner, which returns null for an element without a cached owner, this falls back
    // to the element itself.
    final EModelElement owner = (EModelElement) ownerByElement.get(element);

    if (owner == null) {
      return element;
    } else {
      return owner;
    }
  }

  /**
   * Returns the root element for which the scope was created.
   */
  EModelElement getRootElement() {
    return rootElement;
  }

  EModelElement findOwner(final EModelElement element) {
    return (EModelElement) ownerByElement.get(element);
  }
}
