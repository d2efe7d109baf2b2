/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.activity.CreateActivityDiagramCommand), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.activity;

/** The command that creates a activity diagram; architecture models name it as the creation command of a diagram kind. */
public class CreateActivityDiagramCommand {
}
