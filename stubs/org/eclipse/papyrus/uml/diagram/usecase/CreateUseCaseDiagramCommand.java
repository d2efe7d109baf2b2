/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.usecase.CreateUseCaseDiagramCommand), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.usecase;

/** The command that creates a use case diagram; architecture models name it as the creation command of a diagram kind. */
public class CreateUseCaseDiagramCommand {
}
