/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.timing.custom.CreateTimingDiagramCommand), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.timing.custom;

/** The command that creates a timing diagram; architecture models name it as the creation command of a diagram kind. */
public class CreateTimingDiagramCommand {
}
