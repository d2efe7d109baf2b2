/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.clazz.CreateClassDiagramCommand), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.clazz;

/** The command that creates a class diagram; architecture models name it as the creation command of a diagram kind. */
public class CreateClassDiagramCommand {
}
