/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.core.architecture.merged.MergedArchitectureDescriptionLanguage), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.core.architecture.merged;

import java.util.Collection;

import org.eclipse.papyrus.infra.core.architecture.RepresentationKind;
import org.eclipse.papyrus.infra.types.ElementTypeSetConfiguration;

/** An architecture description language: the representation kinds and element types it offers. */
public interface MergedArchitectureDescriptionLanguage extends MergedArchitectureContext {

	Collection<RepresentationKind> getRepresentationKinds();

	Collection<ElementTypeSetConfiguration> getElementTypes();
}
