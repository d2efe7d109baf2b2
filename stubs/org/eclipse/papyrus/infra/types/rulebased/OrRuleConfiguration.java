/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.types.rulebased.OrRuleConfiguration), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.types.rulebased;

import org.eclipse.emf.common.util.EList;

/** A rule that holds when one of its composed rules holds. */
public interface OrRuleConfiguration extends RuleConfiguration {

	EList<RuleConfiguration> getComposedRules();
}
