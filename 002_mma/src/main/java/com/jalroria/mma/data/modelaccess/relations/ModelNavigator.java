package com.jalroria.mma.data.modelaccess.relations;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Strategy for navigating one kind of relation; it also supplies a category label and children for
 * display. ConnectorNavigator returns an empty child list, and answers source and target only for
 * ElementRelation values, null otherwise.
 */
public interface ModelNavigator {
  /**
   * Returns all relation ends that are connected to this end.
   *
   * @param model The model element.
   * @return The set of connected relation ends or an empty set.
   */
  Set getConnectedEnds(EModelElement model);

  /**
   * Returns all relation ends that are connected over type boundaries to this end.
   *
   * @param model The model element.
   * @return The set of connected relation ends or an empty set.
   */
  Set getAllConnectedEnds(EModelElement model);

  /**
   * Returns the source of the connection.
   *
   * @param model The model element.
   * @return The element.
   */
  EModelElement getSourceEnd(EModelElement model);

  /**
   * Returns the target of the connection.
   *
   * @param model The model element.
   * @return The element.
   */
  EModelElement getTargetEnd(EModelElement model);

  /**
   * Returns the model element that shall be used as the owner for a connector end.
   *
   * @param model The model element.
   * @return The owner, or the element itself.
   */
  EModelElement getConnectorEndOwner(EModelElement model);

  /**
   * Resolves the element to its underlying element.
   *
   * @param model The model element.
   * @return The resolved element.
   */
  EModelElement getUnderlyingElement(EModelElement model);

  /**
   * Returns the common label for the connector category.
   *
   * @return The categories label.
   */
  Object getLabel();

  /**
   * Returns the child elements of the category.
   *
   * @return The child elements.
   */
  List getChildElements();
}
