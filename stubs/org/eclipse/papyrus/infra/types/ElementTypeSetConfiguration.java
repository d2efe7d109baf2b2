/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.types.ElementTypeSetConfiguration), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.types;

import java.util.List;

/** A set of element type configurations that an architecture context uses. */
public interface ElementTypeSetConfiguration {

	List<ElementTypeConfiguration> getElementTypeConfigurations();
}
