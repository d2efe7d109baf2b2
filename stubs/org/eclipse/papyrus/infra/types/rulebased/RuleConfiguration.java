/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.types.rulebased.RuleConfiguration), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.types.rulebased;

/** One rule of a rule-based element type. */
public interface RuleConfiguration {
}
