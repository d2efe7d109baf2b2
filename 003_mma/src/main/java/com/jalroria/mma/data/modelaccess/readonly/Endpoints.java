/*
 * Exposes the source and target elements of a named relation.
 */
package com.jalroria.mma.data.modelaccess.readonly;

import org.eclipse.emf.ecore.EModelElement;

public interface Endpoints extends Named {

	EModelElement getSource();

	EModelElement getTarget();

}
