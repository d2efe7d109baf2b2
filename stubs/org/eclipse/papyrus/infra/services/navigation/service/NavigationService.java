/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.services.navigation.service.NavigationService), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.services.navigation.service;

import org.eclipse.emf.ecore.EObject;

/** Reveals a model object in a navigation target (such as the model explorer). */
public interface NavigationService {

	void navigate(EObject element, String target);
}
