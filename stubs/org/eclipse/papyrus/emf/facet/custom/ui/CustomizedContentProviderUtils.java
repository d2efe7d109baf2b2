/*
 * Stand-in for Papyrus (org.eclipse.papyrus.emf.facet.custom.ui.CustomizedContentProviderUtils), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.emf.facet.custom.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.papyrus.emf.facet.custom.metamodel.v0_2_0.internal.treeproxy.EObjectTreeElement;

/** Helpers for selections made in the model explorer tree. */
public class CustomizedContentProviderUtils {

	/** The selection with each tree node replaced by the model object it shows. */
	public static ISelection resolveSelection(ISelection selection) {
		if (!(selection instanceof IStructuredSelection)) {
			return selection;
		}
		List<Object> resolved = new ArrayList<Object>();
		for (Object object : ((IStructuredSelection) selection).toList()) {
			resolved.add(object instanceof EObjectTreeElement ? ((EObjectTreeElement) object).getEObject() : object);
		}
		return new StructuredSelection(resolved);
	}
}
