/*
 * A named model element that exposes one underlying model element.
 */
package com.jalroria.mma.data.modelaccess.readonly;

import org.eclipse.emf.ecore.EModelElement;

public interface HasElement extends Named {

	EModelElement getElement();

}
