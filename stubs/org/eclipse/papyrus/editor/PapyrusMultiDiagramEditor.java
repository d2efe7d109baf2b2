/*
 * Stand-in for Papyrus (org.eclipse.papyrus.editor.PapyrusMultiDiagramEditor), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.editor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.papyrus.infra.core.resource.ModelSet;
import org.eclipse.papyrus.infra.core.resource.ModelsReader;
import org.eclipse.papyrus.infra.core.sashwindows.di.service.IPageManager;
import org.eclipse.papyrus.infra.core.services.ExtensionServicesRegistry;
import org.eclipse.papyrus.infra.core.services.ServiceException;
import org.eclipse.papyrus.infra.core.services.ServicesRegistry;
import org.eclipse.papyrus.infra.services.navigation.service.NavigationService;
import org.eclipse.papyrus.infra.ui.editor.IMultiDiagramEditor;
import org.eclipse.papyrus.views.modelexplorer.ModelExplorerPageBookView;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * The Papyrus editor of one model (a .di, .uml or .notation file): it loads the model into the
 * model set of a new services registry, starts the registry's services, and saves the model set.
 * It shows the model's file name; the diagrams are its pages, which it only keeps track of. Its
 * selection (that of a diagram page) stays empty; its model's elements are revealed in the model explorer.
 */
public class PapyrusMultiDiagramEditor extends EditorPart implements IMultiDiagramEditor {
	private ServicesRegistry servicesRegistry;
	private ModelSet modelSet;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		site.setSelectionProvider(new ISelectionProvider() {
			public ISelection getSelection() {
				return StructuredSelection.EMPTY;
			}

			public void setSelection(ISelection selection) {
			}

			public void addSelectionChangedListener(ISelectionChangedListener listener) {
			}

			public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			}
		});
		if (!(input instanceof IFileEditorInput)) {
			throw new PartInitException("Not a model file: " + input.getName());
		}
		try {
			servicesRegistry = new ExtensionServicesRegistry("org.eclipse.papyrus.infra.core");
			modelSet = servicesRegistry.getService(ModelSet.class);
			new ModelsReader().readModel(modelSet);
			modelSet.loadModels(URI.createPlatformResourceURI(((IFileEditorInput) input).getFile().getFullPath().toString(), true));
			servicesRegistry.add(IPageManager.class, 1, new PageManager());
			// the model explorer is the one navigation target
			servicesRegistry.add(NavigationService.class, 1, (NavigationService) (element, target) -> ModelExplorerPageBookView.reveal(this, element));
			servicesRegistry.startRegistry();
		} catch (ServiceException e) {
			throw new PartInitException(e.getMessage());
		}
	}

	public ServicesRegistry getServicesRegistry() {
		return servicesRegistry;
	}

	public EditingDomain getEditingDomain() {
		return modelSet.getTransactionalEditingDomain();
	}

	/** The nested editor of the selected diagram page; this editor has none. */
	public IEditorPart getActiveEditor() {
		return null;
	}

	@Override
	public void createPartControl(Composite parent) {
		new Label(parent, SWT.NONE).setText(getEditorInput().getName());
	}

	@Override
	public void setFocus() {
	}

	@Override
	public boolean isDirty() {
		return ((BasicCommandStack) getEditingDomain().getCommandStack()).isSaveNeeded();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		try {
			modelSet.save(monitor);
			((BasicCommandStack) getEditingDomain().getCommandStack()).saveIsDone();
			firePropertyChange(PROP_DIRTY);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot save " + getEditorInput().getName(), e);
		}
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void dispose() {
		try {
			if (servicesRegistry != null) {
				servicesRegistry.disposeRegistry();
			}
		} catch (ServiceException e) {
		}
		super.dispose();
	}

	/** The diagrams of the model set are the pages; opened pages are remembered, the last one selected. */
	private class PageManager implements IPageManager {
		private final List<Object> open = new ArrayList<Object>();

		public List<Object> allPages() {
			List<Object> pages = new ArrayList<Object>();
			for (Resource resource : modelSet.getResources()) {
				for (EObject eObject : resource.getContents()) {
					if (eObject instanceof Diagram) {
						pages.add(eObject);
					}
				}
			}
			return pages;
		}

		public void openPage(Object page) {
			open.remove(page);
			open.add(page);
		}

		public void closePage(Object page) {
			open.remove(page);
		}

		public boolean isOpen(Object page) {
			return open.contains(page);
		}

		public void selectPage(Object page) {
			openPage(page);
		}
	}
}
