/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.clazz.part.UMLVisualIDRegistry), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.clazz.part;

import org.eclipse.papyrus.uml.diagram.common.part.UMLVisualIDRegistryBase;

/** The visual ids of UML elements on this kind of diagram (see the base class). */
public class UMLVisualIDRegistry extends UMLVisualIDRegistryBase {
}
