/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.architecture.ArchitectureDescriptionUtils), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.architecture;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.papyrus.infra.core.resource.AbstractBaseModel;
import org.eclipse.papyrus.infra.core.resource.ModelSet;
import org.eclipse.papyrus.infra.core.resource.sasheditor.DiModelUtils;
import org.eclipse.emf.transaction.RecordingCommand;

/** Sets the architecture context and viewpoints of a model set. */
public class ArchitectureDescriptionUtils {
	private final ModelSet modelSet;

	public ArchitectureDescriptionUtils(ModelSet modelSet) {
		this.modelSet = modelSet;
	}

	/** A command that records the context and viewpoints in the model set's DI resource. */
	public Command createNewModel(final String contextId, final String[] viewpointIds) {
		return new RecordingCommand(modelSet.getTransactionalEditingDomain(), "Set architecture", "") {
			@Override
			protected void doExecute() {
				AbstractBaseModel di = modelSet.getModel(ModelSet.DI_MODEL_ID);
				if (di == null || di.getResource() == null) {
					return;
				}
				EAnnotation description = EcoreFactory.eINSTANCE.createEAnnotation();
				description.setSource(DiModelUtils.ARCHITECTURE_SOURCE);
				description.getDetails().put("contextId", contextId);
				description.getDetails().put("viewpointIds", String.join(",", viewpointIds));
				di.getResource().getContents().add(description);
			}
		};
	}
}
