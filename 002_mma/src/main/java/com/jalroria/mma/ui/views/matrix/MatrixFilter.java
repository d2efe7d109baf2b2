package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Written from its callers: which elements a connector matrix takes as its sources (rows) and as
 * its targets (columns); the port connector matrix of <code>ui.views.matrix.calc</code> asks it.
 */
public interface MatrixFilter {

	boolean isSourceElement(EModelElement element);

	boolean isTargetElement(EModelElement element);
}
