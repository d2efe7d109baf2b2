package com.jalroria.mma.data.modelaccess.readonly;

import org.eclipse.emf.ecore.EModelElement;

/** a model element with a name
 * (for implementations of EModelElement that are not EObjects) */
public interface Named extends EModelElement {

	String getName();

}
