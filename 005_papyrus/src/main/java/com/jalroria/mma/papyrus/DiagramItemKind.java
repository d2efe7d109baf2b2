/*
 * Defines the Papyrus UML diagram kinds as ItemKind instances, each carrying a display name, an
 * implementation ID, a context flag and an optional default view-kind ID. SetupDiagramItemKinds
 * builds them through a factory that registers leaves with ItemKind, indexes each kind by
 * implementation ID, and records its name and default view-kind ID in shared static sets. Until
 * setup has run, the constants are null and the sets hold only the static-block entries, so it
 * must be called before any of them is read. Calling it again builds new instances and replaces
 * the map entries.
 */
package com.jalroria.mma.papyrus;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/*
 * Item kinds for the Papyrus UML diagrams
 */

class DiagramItemKind extends ItemKind {

	/**
	 * Order value passed to ItemKind for every diagram kind.
	 */
	private static final int diagramOrder = 9;
	private final boolean containsContext;
	private final String implementationId;
	private final String name;
	private final String defaultViewKindId;
	
	/**
	 * Union of the fixed IDs from the static block and each kind's default view-kind ID, filled in
	 * as kinds are built.
	 */
	private static Set<String> allDefaultViewKindIds = new HashSet<String>();
	
	static DiagramItemKind USE_CASE_DIAGRAM;
	static DiagramItemKind PACKAGE_DIAGRAM;
	static DiagramItemKind CLASS_DIAGRAM;
	static DiagramItemKind PROFILE_DIAGRAM;
	static DiagramItemKind COMPONENT_DIAGRAM;
	static DiagramItemKind DEPLOYMENT_DIAGRAM;
	static DiagramItemKind SEQUENCE_DIAGRAM;
	static DiagramItemKind COMMUNICATION_DIAGRAM;
	static DiagramItemKind ACTIVITY_DIAGRAM;
	static DiagramItemKind STATECHART_DIAGRAM;
	static DiagramItemKind STRUCTURE_DIAGRAM;
	static DiagramItemKind TIMING_DIAGRAM;
	static DiagramItemKind INTERACTION_OVERVIEW_DIAGRAM;

	
	static void SetupDiagramItemKinds() {
		
		
        // Factory arguments in order: stereotype name, display name, isLeaf, containsContext,
        // implementation ID, default view-kind ID.
        USE_CASE_DIAGRAM =  diagramItemKindFactory(
        	"useCaseDiagram", 
        	"Use Case Diagram",
        	false,
        	false,
		    "UseCase",
		    "org.eclipse.papyrus.uml.diagram.useCase");

		PACKAGE_DIAGRAM =  diagramItemKindFactory(
			"packageDiagram",
		    "Package Diagram",
		    false,
		    false,
		    "Package",
		    "org.eclipse.papyrus.uml.diagram.package");

		// The class, profile, component, deployment and composite structure kinds are created with
		// no default view-kind ID.
		CLASS_DIAGRAM =  diagramItemKindFactory(
				"classDiagram",
		        "Class Diagram",
		         false,
			    false,
				"PapyrusUMLClassDiagram",
				null);
		
		PROFILE_DIAGRAM =  diagramItemKindFactory(
				"profileDiagram",
				"Profile Diagram",
				false,
				false,
				"PapyrusUMLProfileDiagram",
				null);
		
		COMPONENT_DIAGRAM =  diagramItemKindFactory(
				"componentDiagram",
		    	"Component Diagram",
				false,
				false,
				"PapyrusUMLComponentDiagram",
				null);
	
		DEPLOYMENT_DIAGRAM =  diagramItemKindFactory(
				"deploymentDiagram",
		    	"Deployment Diagram",
		    	false,
		    	false,
		    	"PapyrusUMLDeploymentDiagram",
		    	null);
  
		SEQUENCE_DIAGRAM =  diagramItemKindFactory(
				"sequenceDiagram",
				"Sequence Diagram",
				true,
				true,
				"PapyrusUMLSequenceDiagram",
				"org.eclipse.papyrus.uml.diagram.sequence");
		
		COMMUNICATION_DIAGRAM = diagramItemKindFactory(
				"communicationDiagram",
				"Communication Diagram",
				true,
				true,
				"PapyrusUMLCommunicationDiagram",
				"org.eclipse.papyrus.uml.diagram.communication");
	
		ACTIVITY_DIAGRAM =  diagramItemKindFactory(
				"activityDiagram",
				"Activity Diagram",
				true,
				true,
				"PapyrusUMLActivityDiagram",
				"org.eclipse.papyrus.uml.diagram.activity");
    
		STATECHART_DIAGRAM =  diagramItemKindFactory(
				"statechartDiagram",
				"State Machine Diagram",
				true,
				true,
				"PapyrusUMLStateMachineDiagram",
				"org.eclipse.papyrus.uml.diagram.stateMachine");

		STRUCTURE_DIAGRAM =  diagramItemKindFactory(
				"structureDiagram",
				"Composite Structure Diagram",
				true,
				true,
				"CompositeStructure",
				null);
        
		// Timing is a leaf but, unlike the other leaf kinds, is created with containsContext
		// false.
		TIMING_DIAGRAM =  diagramItemKindFactory(
				"timingDiagram",
				"Timing Diagram",
				true,
				false,
				"PapyrusUMLTimingDiagram",				
				"org.eclipse.papyrus.uml.diagram.timing");

		INTERACTION_OVERVIEW_DIAGRAM =  diagramItemKindFactory(
				"interactionOverviewDiagram",
		        "Interaction Overview Diagram",
		        true,
		        true,
		        "PapyrusUMLInteractionOverviewDiagram",
		        "org.eclipse.papyrus.uml.diagram.interactionOverview");
	}
	

	/**
	 * Keyed by implementation ID, not display name: "PapyrusUMLClassDiagram" maps to
	 * CLASS_DIAGRAM.
	 */
	private static Map<String, DiagramItemKind> nameToItemKindMap = new HashMap<String, DiagramItemKind>();

	private static Set<String> allPredefinedDiagramNames = new HashSet<String>();
	
	static {

		// Added by hand so that ArchitectureAccess treats a representation with this name as
		// predefined rather than as a custom view kind.
		allPredefinedDiagramNames.add("Inner Class Diagram");
		
		// Fixed default view-kind IDs not tied to a single kind; the factory adds each kind's own
		// ID later.
		allDefaultViewKindIds.add("org.eclipse.papyrus.uml.diagram.component.root.package");
		allDefaultViewKindIds.add("org.eclipse.papyrus.uml.diagram.component.root.component");

		allDefaultViewKindIds.add("org.eclipse.papyrus.uml.diagram.compositeStructure.root.package");
		allDefaultViewKindIds.add("org.eclipse.papyrus.uml.diagram.compositeStructure.root.structuredClassifier");

		allDefaultViewKindIds.add("org.eclipse.papyrus.uml.diagram.innerClass");
		allDefaultViewKindIds.add("org.eclipse.papyrus.uml.diagram.class");

		
	}
	private DiagramItemKind(String stereotypeName, String name, String implamentationId, boolean containsContext, String defaultViewKindId) {
		// Every kind gets category DIAGRAM and order 9; the last argument is "papyrus_" plus the
		// stereotype name, as in "papyrus_sequenceDiagram".
		super(stereotypeName, ItemKindCategory.DIAGRAM, diagramOrder, null, null, null, "papyrus_" + stereotypeName);
		this.containsContext = containsContext;
		implementationId = implamentationId;
		this.name = name;
		
		// Each constructed kind adds its display name here, which is how ArchitectureAccess tells
		// predefined names from custom view kinds.
		allPredefinedDiagramNames.add(name);
		this.defaultViewKindId = defaultViewKindId;
		
	}
	
    private static DiagramItemKind diagramItemKindFactory(
    		String stereotypeName,
            String name,
            boolean isLeaf, 
            boolean containsContext, 
            String implementationId, 
            String defaultViewKindId) {

    	DiagramItemKind diagramKind = new DiagramItemKind(stereotypeName, name, implementationId, containsContext, defaultViewKindId);
    	// Only kinds built with isLeaf true are registered. In the setup these are the sequence,
    	// communication, activity, state machine, composite structure, timing and interaction
    	// overview kinds.
    	if (isLeaf) {
    		ItemKind.registerLeaf(diagramKind);
    	}
    	// A later kind with the same implementation ID would replace the earlier entry.
    	nameToItemKindMap.put(implementationId, diagramKind);
    	
    	allDefaultViewKindIds.add(defaultViewKindId);
    	return diagramKind;
    }

	String getImplementationId() {
		return implementationId;
	}
	
	String getDefaultViewKindId() {
		return defaultViewKindId;
	}

	static Set<String> getAllDefaultViewKinds() {
		// Returns the shared set itself, so changes made by a caller affect every later reader.
		return allDefaultViewKindIds;
	}

	boolean containsContext() {
		return containsContext;
	}

	String getName() {
		return name;
	}

	/**
	 * The argument is looked up as an implementation ID; unknown IDs, or any ID before setup, give
	 * null.
	 */
	static DiagramItemKind getDiagramItemKind(String name) {
		return nameToItemKindMap.get(name);
	}
	
	/**
	 * Returns the live set that the constructor fills; before setup it holds only "Inner Class
	 * Diagram".
	 */
	static Set<String> getAllPredefinedDiagramNames() {
		return allPredefinedDiagramNames;
	}
	
}
