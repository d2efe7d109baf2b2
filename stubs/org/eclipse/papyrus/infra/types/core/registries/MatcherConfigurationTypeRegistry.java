/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.types.core.registries.MatcherConfigurationTypeRegistry), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.types.core.registries;

import org.eclipse.gmf.runtime.emf.type.core.IElementMatcher;
import org.eclipse.papyrus.infra.types.AbstractMatcherConfiguration;

/**
 * Makes the matcher of a matcher configuration. Papyrus plug-ins contribute the matcher kinds;
 * a configuration that is itself a matcher is its own matcher, any other has none here.
 */
public class MatcherConfigurationTypeRegistry {
	private static final MatcherConfigurationTypeRegistry INSTANCE = new MatcherConfigurationTypeRegistry();

	public static MatcherConfigurationTypeRegistry getInstance() {
		return INSTANCE;
	}

	public IElementMatcher getMatcher(AbstractMatcherConfiguration configuration) {
		return configuration instanceof IElementMatcher ? (IElementMatcher) configuration : null;
	}
}
