/* Stand-in for IBM Rational Software Architect (RSA), not served by any registry:
 * the Project Explorer content for UML model files (.uml, .emx). Expanding a model file opens
 * the model in the modeler; its elements and diagrams are shown as ModelServerElement objects.
 * The explorer follows every change of the modeler's models: after each transaction it is refreshed. */
package com.ibm.xtools.uml.navigator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.ibm.xtools.modeler.ui.UMLModeler;
import com.ibm.xtools.uml.navigator.factory.UMLNavigatorWrapperFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Namespace;

public class UMLNavigatorContentProvider implements ITreeContentProvider, ResourceSetListener {

	private static final Object[] NONE = new Object[0];

	private Viewer viewer;

	public Object[] getElements(Object input) {
		return getChildren(input);
	}

	public Object[] getChildren(Object parent) {
		if (parent instanceof IFile) {
			try {
				IFile file = (IFile) parent;
				return new Object[] { wrap(UMLModeler.openModelResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true))) };
			} catch (IOException e) {
				return NONE;
			}
		}
		Object element = parent instanceof ModelServerElement ? ((ModelServerElement) parent).getElement() : null;
		if (element instanceof Element) {
			List<Object> children = new ArrayList<Object>();
			if (element instanceof Namespace) {
				for (EObject diagram : UMLModeler.getUMLDiagramHelper().getDiagrams((Namespace) element)) {
					children.add(UMLNavigatorWrapperFactory.getInstance().getDiagramViewerElement(diagram, true));
				}
			}
			for (Element child : ((Element) element).getOwnedElements()) {
				children.add(wrap(child));
			}
			return children.toArray();
		}
		return NONE;
	}

	public Object getParent(Object child) {
		Object element = child instanceof ModelServerElement ? ((ModelServerElement) child).getElement() : null;
		if (!(element instanceof EObject)) {
			return null;
		}
		EObject container = ((EObject) element).eContainer();
		while (container != null && !(container instanceof Element)) {
			container = container.eContainer();
		}
		if (container != null) {
			return wrap(container);
		}
		Resource resource = ((EObject) element).eResource();
		if (resource != null && resource.getURI().isPlatformResource()) {
			return ResourcesPlugin.getWorkspace().getRoot().getFile(new org.eclipse.core.runtime.Path(resource.getURI().toPlatformString(true)));
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		return element instanceof IFile || getChildren(element).length > 0;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = viewer;
		UMLModeler.getEditingDomain().addResourceSetListener(this);
	}

	public void dispose() {
		UMLModeler.getEditingDomain().removeResourceSetListener(this);
	}

	public void resourceSetChanged(ResourceSetChangeEvent event) {
		final Viewer shown = viewer;
		if (shown != null && !shown.getControl().isDisposed()) {
			shown.getControl().getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (!shown.getControl().isDisposed()) {
						shown.refresh();
					}
				}
			});
		}
	}

	public NotificationFilter getFilter() {
		return NotificationFilter.NOT_TOUCH;
	}

	public Command transactionAboutToCommit(ResourceSetChangeEvent event) {
		return null;
	}

	public boolean isAggregatePrecommitListener() {
		return false;
	}

	public boolean isPrecommitOnly() {
		return false;
	}

	public boolean isPostcommitOnly() {
		return true;
	}

	private static ModelServerElement wrap(EObject element) {
		return UMLNavigatorWrapperFactory.getInstance().getViewerElement(element, true);
	}
}
