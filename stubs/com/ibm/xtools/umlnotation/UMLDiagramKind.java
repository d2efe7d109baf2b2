/* Stand-in for IBM Rational Software Architect (RSA), not served by any registry:
 * the kinds of UML diagram; a diagram's notation type is the literal of its kind. */
package com.ibm.xtools.umlnotation;

public enum UMLDiagramKind {
	ACTIVITY_LITERAL("Activity"), CLASS_LITERAL("Class"), COMMUNICATION_LITERAL("Communication"),
	COMPONENT_LITERAL("Component"), DEPLOYMENT_LITERAL("Deployment"), SEQUENCE_LITERAL("Sequence"),
	STATECHART_LITERAL("Statechart"), STRUCTURE_LITERAL("Structure"), USECASE_LITERAL("UseCase"),
	OBJECT_LITERAL("Object"), INTERACTION_OVERVIEW_LITERAL("InteractionOverview"), TIMING_LITERAL("Timing"),
	FREEFORM_LITERAL("Freeform");

	private final String literal;

	UMLDiagramKind(String literal) {
		this.literal = literal;
	}

	public String getLiteral() {
		return literal;
	}

	/** The kind whose literal is the given diagram type, or null. */
	public static UMLDiagramKind get(String literal) {
		for (UMLDiagramKind kind : values()) {
			if (kind.literal.equals(literal)) {
				return kind;
			}
		}
		return null;
	}
}
