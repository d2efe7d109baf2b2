/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.services.openelement.service.OpenElementService), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.services.openelement.service;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.papyrus.infra.core.services.ServiceException;
import org.eclipse.ui.PartInitException;

/** Opens the editor (diagram) that shows a model object or view, and selects it there. */
public interface OpenElementService {

	void openElement(EObject element) throws PartInitException, ServiceException;
}
