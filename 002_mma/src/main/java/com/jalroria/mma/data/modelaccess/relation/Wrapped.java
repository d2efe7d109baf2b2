/*
 * Named element that exposes the model element it wraps.
 */
package com.jalroria.mma.data.modelaccess.relation;

import org.eclipse.emf.ecore.EModelElement;

public interface Wrapped extends Named {

	EModelElement getWrapped();

}
