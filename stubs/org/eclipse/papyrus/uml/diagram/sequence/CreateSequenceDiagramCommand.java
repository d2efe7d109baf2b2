/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.sequence.CreateSequenceDiagramCommand), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.sequence;

/** The command that creates a sequence diagram; architecture models name it as the creation command of a diagram kind. */
public class CreateSequenceDiagramCommand {
}
