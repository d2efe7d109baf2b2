/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.types.SpecializationTypeConfiguration), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.types;

/** An element type that specializes others, matched by its optional matcher configuration. */
public interface SpecializationTypeConfiguration extends ElementTypeConfiguration {

	AbstractMatcherConfiguration getMatcherConfiguration();
}
