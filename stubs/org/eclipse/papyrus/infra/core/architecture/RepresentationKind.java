/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.core.architecture.RepresentationKind), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.core.architecture;

/** A kind of representation (e.g. a diagram kind) that an architecture context offers. */
public interface RepresentationKind {

	String getId();

	String getName();
}
