/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.types.AbstractMatcherConfiguration), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.types;

/** The configuration of the matcher that tells whether an object is of an element type. */
public interface AbstractMatcherConfiguration {
}
