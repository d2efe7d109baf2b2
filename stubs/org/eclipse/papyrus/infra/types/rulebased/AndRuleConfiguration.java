/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.types.rulebased.AndRuleConfiguration), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.types.rulebased;

import org.eclipse.emf.common.util.EList;

/** A rule that holds when all its composed rules hold. */
public interface AndRuleConfiguration extends RuleConfiguration {

	EList<RuleConfiguration> getComposedRules();
}
