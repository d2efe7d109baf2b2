/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.types.ElementTypeConfiguration), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.types;

/** The configuration of one element type. */
public interface ElementTypeConfiguration {

	IconEntry getIconEntry();
}
