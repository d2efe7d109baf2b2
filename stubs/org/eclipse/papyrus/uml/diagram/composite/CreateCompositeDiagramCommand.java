/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.composite.CreateCompositeDiagramCommand), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.composite;

/** The command that creates a composite diagram; architecture models name it as the creation command of a diagram kind. */
public class CreateCompositeDiagramCommand {
}
