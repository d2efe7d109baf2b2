/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.core.architecture.merged.MergedArchitectureContext), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.core.architecture.merged;

/** An architecture context, merged from all the architecture models that contribute to it. */
public interface MergedArchitectureContext {

	String getId();
}
