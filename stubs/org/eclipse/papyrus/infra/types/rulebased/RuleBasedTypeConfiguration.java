/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.types.rulebased.RuleBasedTypeConfiguration), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.types.rulebased;

import org.eclipse.papyrus.infra.types.ElementTypeConfiguration;

/** An element type whose objects are those its rule holds for. */
public interface RuleBasedTypeConfiguration extends ElementTypeConfiguration {

	RuleConfiguration getRuleConfiguration();
}
