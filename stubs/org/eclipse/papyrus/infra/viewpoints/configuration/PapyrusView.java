/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.viewpoints.configuration.PapyrusView), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.viewpoints.configuration;

/** A view (diagram kind) of a Papyrus 2.0 viewpoint configuration. */
public interface PapyrusView {

	String getName();
}
