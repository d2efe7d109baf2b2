/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.communication.CreateCommunicationDiagramCommand), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.communication;

/** The command that creates a communication diagram; architecture models name it as the creation command of a diagram kind. */
public class CreateCommunicationDiagramCommand {
}
