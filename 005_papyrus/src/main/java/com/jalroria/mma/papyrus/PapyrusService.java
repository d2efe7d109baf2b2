/*
 * Papyrus service that reports UML packages loaded in an editing domain to ActivationUtilities and
 * tracks which transactional editing domain the user is working in. The registry is expected to
 * call init before startService, because startService uses the domain stored by init. startService
 * registers a ModelResourceLoadedListener and reports every top-level Package already in a UML
 * resource. If at least one was found, it also hooks a selection listener on the active workbench
 * page. That listener updates the static current domain and notifies listeners registered through
 * the static add and remove methods. disposeService unhooks both listeners. The domain and
 * listener set are static, so all instances share them.
 */
package com.jalroria.mma.papyrus;

import com.jalroria.mma.api.ActivationUtilities;
import com.jalroria.mma.tooladapters.IUIAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.papyrus.editor.PapyrusMultiDiagramEditor;
import org.eclipse.papyrus.infra.core.services.IService;
import org.eclipse.papyrus.infra.core.services.ServiceException;
import org.eclipse.papyrus.infra.core.services.ServicesRegistry;
import org.eclipse.papyrus.infra.core.utils.ServiceUtils;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.resource.UMLResource;

public class PapyrusService implements IService {

	private TransactionalEditingDomain transactionalEditingDomain;

	/**
	 * Static, so it counts constructions across all instances; only the constructor changes it.
	 */
	static int noOfInstance = 0;
	ServicesRegistry servicesRegistry;

	public PapyrusService() {

		noOfInstance++;

		// Created here so the final field is set, but registered on a page only at the end of
		// startService.
		selectionListener = new ISelectionListener() {
			public void selectionChanged(IWorkbenchPart part, ISelection selection) {
				if (part instanceof PapyrusMultiDiagramEditor && selection instanceof IStructuredSelection) {
					PapyrusMultiDiagramEditor currentEditor = (PapyrusMultiDiagramEditor) part;
					// Comparing against the static currentEditingDomain means listeners fire only
					// when the selected editor's domain differs from the last one announced and is
					// transactional; reselecting in the same editor notifies nobody.
					if (!currentEditor.getEditingDomain().equals(currentEditingDomain) && currentEditor.getEditingDomain() instanceof TransactionalEditingDomain) {
						currentEditingDomain = currentEditor.getEditingDomain();
						for (IUIAccess.IEditingDomainListener editingDomainListener : editingDomainListeners) {
							editingDomainListener.editingDomainChanged(currentEditingDomain);
						}
					}
				}
			}
		};

	}

	public void init(ServicesRegistry servicesRegistry) throws ServiceException {
		log("Init");
		// Must run before startService, which dereferences transactionalEditingDomain without a
		// null check.
		transactionalEditingDomain = ServiceUtils.getInstance().getTransactionalEditingDomain(servicesRegistry);

		this.servicesRegistry = servicesRegistry;

	}

	public void startService() throws ServiceException {
		log("Start Service");
		resourceLoadedListener = new ModelResourceLoadedListener();
		transactionalEditingDomain.addResourceSetListener(resourceLoadedListener);
		ResourceSet resourceSet = transactionalEditingDomain.getResourceSet();
		Map<org.eclipse.uml2.uml.Package, URI> loadedModels = new HashMap<org.eclipse.uml2.uml.Package, URI>();
		// Iterates a copy of the resource list, so the loop does not walk the live list while the
		// modelLoaded callbacks below run.
		List<Resource> resources = new ArrayList<Resource>(resourceSet.getResources());
		for (Resource resource : resources) {
			if (resource instanceof UMLResource) {
				UMLResource umlResource = (UMLResource) resource;
				// Only the top-level contents of each UMLResource are checked; packages nested
				// inside them are not collected here. The map is keyed by package, so each package
				// is reported once.
				for (EObject eObject : umlResource.getContents()) {
					if (eObject instanceof org.eclipse.uml2.uml.Package) {
						loadedModels.put((org.eclipse.uml2.uml.Package) eObject, umlResource.getURI());
					}
				}
			}
		}
		// With no packages found, the selection listener is never registered and selectionPage
		// stays null, which disposeService relies on to skip removal.
		if (loadedModels.isEmpty()) {
			return;
		}
		for (Map.Entry<org.eclipse.uml2.uml.Package, URI> model : loadedModels.entrySet()) {
			log("resource loaded: " + model.getKey().getName());
			modelLoaded(model.getKey(), model.getValue());
		}

		// Assumes an active workbench window and page exist at start time.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.addSelectionListener(selectionListener);
		selectionPage = page;
	}

	public void disposeService() throws ServiceException {
		// The null checks let disposeService run after an early return from startService, or
		// twice, without touching unregistered listeners.
		if (selectionPage != null) {
			selectionPage.removeSelectionListener(selectionListener);
			selectionPage = null;
		}
		if (resourceLoadedListener != null) {
			transactionalEditingDomain.removeResourceSetListener(resourceLoadedListener);
			resourceLoadedListener = null;
		}
	}

	/**
	 * Profiles are never reported and Models always are. A package named "profile application" is
	 * reported only when it lacks an applied ProfileExternalization profile. Every other package
	 * is reported.
	 */
	static void modelLoaded(org.eclipse.uml2.uml.Package packageItem, URI uri) {
		// profiles loaded into the resource set are not reported
		if (packageItem instanceof Profile) {
			return;
		}

		if (packageItem instanceof Model) {
			ActivationUtilities.modelLoaded(packageItem, uri);
		}
		else if ("profile application".equals(packageItem.getName())) { //$NON-NLS-1$
			if (packageItem.getAppliedProfile(profileExternalizationQualifiedName) == null) {
				ActivationUtilities.modelLoaded(packageItem, uri);
			}
		}
		else {
			ActivationUtilities.modelLoaded(packageItem, uri);
		}
	}

	private final ISelectionListener selectionListener;
	private ModelResourceLoadedListener resourceLoadedListener;
	private IWorkbenchPage selectionPage;
	/**
	 * Last domain announced to listeners; static, so a selection in any instance's page updates it
	 * for all.
	 */
	private static EditingDomain currentEditingDomain;
	private final static String profileExternalizationQualifiedName = "ProfileExternalization";

	private static void log(String logText) {
	}

	public static void addEditingDomainListener(IUIAccess.IEditingDomainListener editingDomainListener) {
		editingDomainListeners.add(editingDomainListener);
	}

	public static void removeEditingDomainListener(IUIAccess.IEditingDomainListener editingDomainListener) {
		editingDomainListeners.remove(editingDomainListener);
	}

	/**
	 * A HashSet, so a listener added twice is stored once and notified once per change; removing
	 * it once detaches it completely.
	 */
	private static final Set<IUIAccess.IEditingDomainListener> editingDomainListeners = new HashSet<IUIAccess.IEditingDomainListener>();

}
