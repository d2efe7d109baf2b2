/*
 * Model element that also exposes a display name.
 */
package com.jalroria.mma.data.modelaccess.relation;

import org.eclipse.emf.ecore.EModelElement;

public interface Named extends EModelElement {

	String getName();
}
