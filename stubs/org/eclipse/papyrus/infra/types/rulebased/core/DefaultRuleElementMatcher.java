/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.types.rulebased.core.DefaultRuleElementMatcher), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.types.rulebased.core;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.IElementMatcher;
import org.eclipse.papyrus.infra.types.rulebased.AndRuleConfiguration;
import org.eclipse.papyrus.infra.types.rulebased.OrRuleConfiguration;
import org.eclipse.papyrus.infra.types.rulebased.RuleBasedTypeConfiguration;
import org.eclipse.papyrus.infra.types.rulebased.RuleConfiguration;
import org.eclipse.papyrus.uml.types.core.rules.invariantstereotype.InvariantStereotypeRuleConfiguration;
import org.eclipse.uml2.uml.Element;

/** Matches the objects that the rule of a rule-based element type holds for. */
public class DefaultRuleElementMatcher implements IElementMatcher {
	private final RuleBasedTypeConfiguration configuration;

	public DefaultRuleElementMatcher(RuleBasedTypeConfiguration configuration) {
		this.configuration = configuration;
	}

	public boolean matches(EObject eObject) {
		return holds(configuration.getRuleConfiguration(), eObject);
	}

	private static boolean holds(RuleConfiguration rule, EObject eObject) {
		if (rule instanceof AndRuleConfiguration) {
			for (RuleConfiguration composed : ((AndRuleConfiguration) rule).getComposedRules()) {
				if (!holds(composed, eObject)) {
					return false;
				}
			}
			return true;
		}
		if (rule instanceof OrRuleConfiguration) {
			for (RuleConfiguration composed : ((OrRuleConfiguration) rule).getComposedRules()) {
				if (holds(composed, eObject)) {
					return true;
				}
			}
			return false;
		}
		if (rule instanceof InvariantStereotypeRuleConfiguration) {
			String name = ((InvariantStereotypeRuleConfiguration) rule).getStereotypeQualifiedName();
			return eObject instanceof Element && ((Element) eObject).getAppliedStereotype(name) != null;
		}
		// A null rule, or a rule of any other kind, never holds in this stub; Papyrus evaluates
		// its other rule kinds, such as the Not rule, instead of rejecting them.
		return false;
	}
}
