/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.component.CreateComponentDiagramCommand), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.component;

/** The command that creates a component diagram; architecture models name it as the creation command of a diagram kind. */
public class CreateComponentDiagramCommand {
}
