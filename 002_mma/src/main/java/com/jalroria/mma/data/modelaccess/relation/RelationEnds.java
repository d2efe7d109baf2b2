/*
 * Named element with a source end and a target end.
 */
package com.jalroria.mma.data.modelaccess.relation;

import org.eclipse.emf.ecore.EModelElement;

public interface RelationEnds extends Named {

	EModelElement getSource();

	EModelElement getTarget();

}
