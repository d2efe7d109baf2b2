/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.statemachine.CreateStateMachineDiagramCommand), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.statemachine;

/** The command that creates a state machine diagram; architecture models name it as the creation command of a diagram kind. */
public class CreateStateMachineDiagramCommand {
}
