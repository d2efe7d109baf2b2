/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.types.core.rules.invariantstereotype.InvariantStereotypeRuleConfiguration), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.types.core.rules.invariantstereotype;

import org.eclipse.papyrus.infra.types.rulebased.RuleConfiguration;

/** A rule that holds for UML elements with the stereotype of the qualified name applied. */
public interface InvariantStereotypeRuleConfiguration extends RuleConfiguration {

	String getStereotypeQualifiedName();
}
