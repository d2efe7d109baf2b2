/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.architecture.ArchitectureDomainManager), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.architecture;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.papyrus.infra.core.architecture.merged.MergedArchitectureContext;

/**
 * The architecture contexts that the installed architecture models define. Papyrus contributes
 * them as architecture model files; without Papyrus none is installed, so the list is empty and
 * there is no default context.
 */
public class ArchitectureDomainManager {
	private static final ArchitectureDomainManager INSTANCE = new ArchitectureDomainManager();

	private final List<MergedArchitectureContext> contexts = new ArrayList<MergedArchitectureContext>();

	public static ArchitectureDomainManager getInstance() {
		return INSTANCE;
	}

	public Collection<MergedArchitectureContext> getVisibleArchitectureContexts() {
		return new ArrayList<MergedArchitectureContext>(contexts);
	}

	/** The context with the id, or null. */
	public MergedArchitectureContext getArchitectureContextById(String id) {
		for (MergedArchitectureContext context : contexts) {
			if (context.getId().equals(id)) {
				return context;
			}
		}
		return null;
	}

	/** The id of the first installed context, or null when none is installed. */
	public String getDefaultArchitectureContextId() {
		return contexts.isEmpty() ? null : contexts.get(0).getId();
	}
}
