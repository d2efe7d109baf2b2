/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.statemachine.custom.helpers.Zone), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.statemachine.custom.helpers;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.gmf.runtime.notation.View;

/** The zones of the regions of a state machine: where each region lies in its state. */
public class Zone {
	public static final String ANNOTATION_SOURCE = "org.eclipse.papyrus.uml.diagram.statemachine.zone";

	/** Marks the region view as the first region, which fills its whole state (zone ""). */
	@SuppressWarnings("unchecked")
	public static void createRegionDefaultAnnotation(View regionView) {
		EAnnotation annotation = EcoreFactory.eINSTANCE.createEAnnotation();
		annotation.setSource(ANNOTATION_SOURCE);
		annotation.getDetails().put("zone", "");
		regionView.getEAnnotations().add(annotation);
	}
}
