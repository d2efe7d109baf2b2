/*
 * Stand-in for Papyrus (org.eclipse.papyrus.views.modelexplorer.ModelExplorerView), a host program that no
 * registry serves: the members this project calls, and those the model explorer needs to show a model.
 */
package org.eclipse.papyrus.views.modelexplorer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.papyrus.emf.facet.custom.metamodel.v0_2_0.internal.treeproxy.EObjectTreeElement;
import org.eclipse.papyrus.infra.core.resource.ModelSet;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;

/**
 * The model explorer page of one Papyrus editor: the UML elements of its model, each shown by an
 * EObjectTreeElement under its owner and labelled by its name (else its metaclass), with the workbench's label
 * decorations. The tree follows each change of the model.
 */
public class ModelExplorerView extends ViewPart {
	private final ModelSet modelSet;
	private CommonViewer viewer;

	public ModelExplorerView(ModelSet modelSet) {
		this.modelSet = modelSet;
	}

	public CommonViewer getCommonViewer() {
		return viewer;
	}

	@Override
	public void createPartControl(Composite parent) {
		viewer = new CommonViewer(ModelExplorerPageBookView.ID, parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ContentProvider());
		viewer.setLabelProvider(new DecoratingLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				EObject eObject = ((EObjectTreeElement) element).getEObject();
				String name = eObject instanceof NamedElement ? ((NamedElement) eObject).getName() : null;
				return name != null ? name : eObject.eClass().getName();
			}
		}, PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator()));
		viewer.setInput(modelSet.getModel(ModelSet.UML_MODEL_ID).getResource());
		final TransactionalEditingDomain domain = modelSet.getTransactionalEditingDomain();
		final ResourceSetListener listener = new ModelListener();
		domain.addResourceSetListener(listener);
		viewer.getControl().addDisposeListener(e -> domain.removeResourceSetListener(listener));
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/** Selects the element's node, expanding its owners. */
	void reveal(EObject element) {
		viewer.setSelection(new StructuredSelection(new TreeElement(element)), true);
	}

	/** A node of the tree: equal to any other node of the same element. */
	private static class TreeElement implements EObjectTreeElement {
		private final EObject eObject;

		TreeElement(EObject eObject) {
			this.eObject = eObject;
		}

		public EObject getEObject() {
			return eObject;
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof TreeElement && ((TreeElement) other).eObject == eObject;
		}

		@Override
		public int hashCode() {
			return eObject.hashCode();
		}
	}

	/** The UML elements of the resource at the top, the owned elements of each under it. */
	private static class ContentProvider implements ITreeContentProvider {

		public Object[] getElements(Object input) {
			return input instanceof Resource ? wrap(((Resource) input).getContents()) : new Object[0];
		}

		public Object[] getChildren(Object parent) {
			EObject eObject = ((EObjectTreeElement) parent).getEObject();
			return eObject instanceof Element ? wrap(((Element) eObject).getOwnedElements()) : new Object[0];
		}

		public Object getParent(Object element) {
			EObject container = ((EObjectTreeElement) element).getEObject().eContainer();
			return container instanceof Element ? new TreeElement(container) : null;
		}

		public boolean hasChildren(Object element) {
			return getChildren(element).length > 0;
		}

		private static Object[] wrap(List<? extends EObject> eObjects) {
			List<Object> nodes = new ArrayList<Object>();
			for (EObject eObject : eObjects) {
				if (eObject instanceof Element) {
					nodes.add(new TreeElement(eObject));
				}
			}
			return nodes.toArray();
		}
	}

	/** Refreshes the tree after each change of the model's objects. */
	private class ModelListener implements ResourceSetListener {

		public NotificationFilter getFilter() {
			return new NotificationFilter() {
				@Override
				public boolean matches(Notification notification) {
					return notification.getNotifier() instanceof EObject && !notification.isTouch();
				}
			};
		}

		public void resourceSetChanged(ResourceSetChangeEvent event) {
			Display display = viewer.getControl().getDisplay();
			if (Display.getCurrent() == display) {
				viewer.refresh();
			} else {
				display.asyncExec(() -> {
					if (!viewer.getControl().isDisposed()) {
						viewer.refresh();
					}
				});
			}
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
	}
}
