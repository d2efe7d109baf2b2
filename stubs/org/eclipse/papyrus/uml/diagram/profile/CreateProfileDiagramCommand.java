/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.profile.CreateProfileDiagramCommand), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.profile;

/** The command that creates a profile diagram; architecture models name it as the creation command of a diagram kind. */
public class CreateProfileDiagramCommand {
}
