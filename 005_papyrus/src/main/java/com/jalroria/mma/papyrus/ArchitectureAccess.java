/*
 * Looks up Papyrus architecture data for the open model set so that diagram item kinds can be
 * matched with the representation kinds of its architecture context. getDiagramId and getViewKinds
 * both fetch the current context ID first and resolve it through the ArchitectureDomainManager
 * singleton. They go on only when that context is a merged description language. getDiagramId maps
 * a view kind, or an item kind's display name, to a representation ID. getViewKinds collects the
 * custom view-kind names of one item kind, matching by implementation ID or by creation command
 * class.
 */
package com.jalroria.mma.papyrus;

import com.jalroria.mma.data.common.ItemKind;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.papyrus.infra.architecture.ArchitectureDomainManager;
import org.eclipse.papyrus.infra.core.architecture.ArchitectureDescription;
import org.eclipse.papyrus.infra.core.architecture.RepresentationKind;
import org.eclipse.papyrus.infra.core.architecture.merged.MergedArchitectureContext;
import org.eclipse.papyrus.infra.core.architecture.merged.MergedArchitectureDescriptionLanguage;
import org.eclipse.papyrus.infra.core.resource.ModelSet;
import org.eclipse.papyrus.infra.core.resource.sasheditor.DiModelUtils;
import org.eclipse.papyrus.infra.core.services.ServiceException;
import org.eclipse.papyrus.infra.core.utils.ServiceUtils;
import org.eclipse.papyrus.infra.gmfdiag.representation.PapyrusDiagram;
import org.eclipse.papyrus.infra.gmfdiag.representation.impl.PapyrusDiagramImpl;
import org.eclipse.papyrus.uml.diagram.activity.CreateActivityDiagramCommand;
import org.eclipse.papyrus.uml.diagram.clazz.CreateClassDiagramCommand;
import org.eclipse.papyrus.uml.diagram.communication.CreateCommunicationDiagramCommand;
import org.eclipse.papyrus.uml.diagram.component.CreateComponentDiagramCommand;
import org.eclipse.papyrus.uml.diagram.composite.CreateCompositeDiagramCommand;
import org.eclipse.papyrus.uml.diagram.deployment.CreateDeploymentDiagramCommand;
import org.eclipse.papyrus.uml.diagram.profile.CreateProfileDiagramCommand;
import org.eclipse.papyrus.uml.diagram.sequence.CreateSequenceDiagramCommand;
import org.eclipse.papyrus.uml.diagram.statemachine.CreateStateMachineDiagramCommand;
import org.eclipse.papyrus.uml.diagram.timing.custom.CreateTimingDiagramCommand;
import org.eclipse.papyrus.uml.diagram.usecase.CreateUseCaseDiagramCommand;

//Helper class for code needing access to manager classes in org.eclipse.papyrus.infra.architecture
class ArchitectureAccess {

	/**
	 * Returns the ID of the first PapyrusDiagramImpl representation kind whose name matches. With
	 * an empty viewKind it compares the item kind's display name, so CLASS_DIAGRAM looks for
	 * "Class Diagram"; otherwise it compares viewKind itself. Returns "" when there is no context,
	 * the context is not a description language, or nothing matches.
	 */
	static String getDiagramId(Diagram diagram, DiagramItemKind diagramItemKind, String viewKind) {

		String architectureContextId = getCurrentArchitectureContextId();
		if (architectureContextId != null) {
			ArchitectureDomainManager manager = ArchitectureDomainManager.getInstance();
			MergedArchitectureContext mergedArchitectureContext = manager.getArchitectureContextById(architectureContextId);
			if (mergedArchitectureContext instanceof MergedArchitectureDescriptionLanguage) {
				MergedArchitectureDescriptionLanguage mergedArchitectureDescriptionLanguage = (MergedArchitectureDescriptionLanguage) mergedArchitectureContext;
				
				for (RepresentationKind representationKind : mergedArchitectureDescriptionLanguage.getRepresentationKinds()) {
					// Only PapyrusDiagramImpl instances are compared, and iteration order decides
					// which ID wins when several names match.
					if (representationKind instanceof PapyrusDiagramImpl) {
						PapyrusDiagramImpl papyrusDiagramImpl = (PapyrusDiagramImpl) representationKind;
						String diagramName = papyrusDiagramImpl.getName();
						
		                // An empty viewKind means no viewpoint was chosen, so the kind is matched
		                // through its display name instead.
		                if ("".equals(viewKind) && diagramItemKind.getName().equals(diagramName) ) {
		                	return papyrusDiagramImpl.getId();
		                }
		                // A non-empty viewKind must equal the representation name exactly: a view
		                // kind "My View" returns the ID of the representation named "My View".
		                if (diagramName.equals(viewKind)) {
		                	return papyrusDiagramImpl.getId();
		                }
					}
				}
			}
		}
		return "";
	}

	
	//Return the architectureContextId of the current model set, or null if there is none
	private static String getCurrentArchitectureContextId() {
		try {

			ModelSet modelSet = ServiceUtils.getInstance().getModelSet(null);
			ArchitectureDescription architectureDescription = DiModelUtils.getArchitectureDescription(modelSet);
			if (architectureDescription == null) {
				return null;
			}
			return architectureDescription.getContextId();		
		}
		catch (ServiceException serviceException) {
			// A failed service lookup gives null, the same as a missing architecture description,
			// so callers skip the architecture lookup.
			return null;
		}
	}


	static Set<String> getViewKinds(ItemKind itemKind) {


		Set<String> viewKinds = new HashSet<String>();

		//We want to support the old way of creating diagrams without any viewpoints applied 
		//so add '' to the set.
		viewKinds.add("");	


		// Without a context ID the set holds only "" and itemKind is never cast.
		String architectureContextId = getCurrentArchitectureContextId();
		if (architectureContextId != null) {

			// Whenever a context exists, callers must pass a DiagramItemKind or this cast throws
			// ClassCastException.
			DiagramItemKind diagramItemKind = (DiagramItemKind) itemKind;

			ArchitectureDomainManager manager = ArchitectureDomainManager.getInstance();
			MergedArchitectureContext mergedArchitectureContext = manager.getArchitectureContextById(architectureContextId);
			
			if (mergedArchitectureContext instanceof MergedArchitectureDescriptionLanguage) {

				MergedArchitectureDescriptionLanguage mergedArchitectureDescriptionLanguage = (MergedArchitectureDescriptionLanguage) mergedArchitectureContext;
				for (RepresentationKind representationKind : mergedArchitectureDescriptionLanguage.getRepresentationKinds()) {
					if (representationKind instanceof PapyrusDiagram) {						
						String viewKind = getViewKind(diagramItemKind, (PapyrusDiagram) representationKind);
						// null means the representation is predefined or belongs to another item
						// kind; duplicate names collapse in the set.
						if (viewKind != null) {
							viewKinds.add(viewKind);
						}
					}
				}


			}

		}
		return viewKinds;
	}


	/**
	 * Returns the representation's name when it belongs to diagramItemKind and is not a predefined
	 * display name, otherwise null. For CLASS_DIAGRAM, a representation with implementation ID
	 * "PapyrusUMLClassDiagram" named "Class Diagram" gives null, while one named "My Classes"
	 * gives "My Classes".
	 */
	private static String getViewKind(DiagramItemKind diagramItemKind, PapyrusDiagram papyrusDiagram) {

		String implementationId = papyrusDiagram.getImplementationID();
		
		// The call is made on the item kind's ID, so a representation with a null implementation
		// ID just fails this test and goes to the command-class branch.
		if (diagramItemKind.getImplementationId().equals(implementationId)) {
			//implementation ID matches, so must be a item kind
			String diagramName = papyrusDiagram.getName();
			if (!DiagramItemKind.getAllPredefinedDiagramNames().contains(diagramName)) {
				//The diagramName is not a predefined diagramName, so it must be a view kind
				return diagramName;
			}
		}
		else {
			//Identify the diagramItemKind from the creation command class
			//and compare with the one we are looking for.
			if (diagramItemKind.equals(findDiagramKind(papyrusDiagram))) {
				String diagramName = papyrusDiagram.getName();
				if (!DiagramItemKind.getAllPredefinedDiagramNames().contains(diagramName)) {
					//The diagramName is not a predefined diagramName, so it must be a view kind
					return diagramName;
				}
			}
		}

		return null;

	}

	
	//Find the DiagramKind given the CreationCommandClass given
	private static DiagramItemKind findDiagramKind(PapyrusDiagram diagram) {
		
        // The creation command class comes back as an Object; anything that is not a Class yields
        // null.
        Object o = diagram.getCreationCommandClass();
        if (o instanceof Class<?>) {
          return findDiagramKindHlp((Class<?>) o);
        }
        return null;
	}
	
    /**
     * Maps a creation command class to its item kind by exact class equality, recursing to the
     * superclass until a match is found or the chain ends with null above Object. The package and
     * interaction overview kinds have no command here, so getViewKind can match them only by
     * implementation ID.
     */
    private static DiagramItemKind findDiagramKindHlp(Class<?> clazz) {
    	
        if (clazz == null) {
          return null;
        }

        if (clazz.equals(CreateCompositeDiagramCommand.class)) {
        	return  DiagramItemKind.STRUCTURE_DIAGRAM;
        } else if (clazz.equals(CreateClassDiagramCommand.class)) {
        	return  DiagramItemKind.CLASS_DIAGRAM;
        } else if (clazz.equals(CreateActivityDiagramCommand.class)) {
        	return  DiagramItemKind.ACTIVITY_DIAGRAM;
        } else if (clazz.equals(CreateUseCaseDiagramCommand.class)) {
        	return  DiagramItemKind.USE_CASE_DIAGRAM;
        } else if (clazz.equals(CreateStateMachineDiagramCommand.class)) {
        	return  DiagramItemKind.STATECHART_DIAGRAM;
        } else if (clazz.equals(CreateSequenceDiagramCommand.class)) {
        	return  DiagramItemKind.SEQUENCE_DIAGRAM;
        } else if (clazz.equals(CreateCommunicationDiagramCommand.class)) {
        	return  DiagramItemKind.COMMUNICATION_DIAGRAM;
        } else if (clazz.equals(CreateTimingDiagramCommand.class)) {
        	return  DiagramItemKind.TIMING_DIAGRAM;
        } else if (clazz.equals(CreateComponentDiagramCommand.class)) {
        	return  DiagramItemKind.COMPONENT_DIAGRAM;
        } else if (clazz.equals(CreateDeploymentDiagramCommand.class)) {
        	return  DiagramItemKind.DEPLOYMENT_DIAGRAM;
        } else if (clazz.equals(CreateProfileDiagramCommand.class)) {
        	return  DiagramItemKind.PROFILE_DIAGRAM;
        }
            
        //Walk up the class hierarchy for subclassed creation commands
        Class<?> superClass = clazz.getSuperclass();
        return findDiagramKindHlp(superClass);
    }

}
