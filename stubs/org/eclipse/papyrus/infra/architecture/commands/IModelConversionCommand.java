/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.architecture.commands.IModelConversionCommand), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.architecture.commands;

import org.eclipse.papyrus.infra.core.resource.ModelSet;

/** Converts a model when it is switched to another architecture context. */
public interface IModelConversionCommand {

	void convertModel(ModelSet modelSet);
}
