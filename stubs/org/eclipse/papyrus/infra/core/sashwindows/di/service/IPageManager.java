/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.core.sashwindows.di.service.IPageManager), a
 * host program that no registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.core.sashwindows.di.service;

import java.util.List;

/** The pages (diagrams) of a Papyrus editor: all of them, and which are open and selected. */
public interface IPageManager {

	List<Object> allPages();

	void openPage(Object page);

	void closePage(Object page);

	boolean isOpen(Object page);

	void selectPage(Object page);
}
