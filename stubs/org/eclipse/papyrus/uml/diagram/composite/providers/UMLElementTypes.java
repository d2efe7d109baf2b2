/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.composite.providers.UMLElementTypes), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.composite.providers;

import org.eclipse.papyrus.uml.diagram.common.part.UMLElementTypesBase;

/** The element types of this kind of diagram (see the base class). */
public class UMLElementTypes extends UMLElementTypesBase {
}
