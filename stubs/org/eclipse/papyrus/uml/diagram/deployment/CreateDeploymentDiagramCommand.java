/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.deployment.CreateDeploymentDiagramCommand), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.deployment;

/** The command that creates a deployment diagram; architecture models name it as the creation command of a diagram kind. */
public class CreateDeploymentDiagramCommand {
}
