/* Stand-in for IBM Rational Software Architect (RSA), not served by any registry:
 * the UML modeler's entry point. It opens, creates, saves and lists UML model resources with
 * EMF and UML2, all in the one transactional editing domain of the modeler, which the Project
 * Explorer shares: a workspace file is one resource, by its platform URI, and the changes that a
 * command makes to a workspace model are saved to its file once the command has run. Called members only. */
package com.ibm.xtools.modeler.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.ibm.xtools.uml.ui.diagram.IUMLDiagramHelper;
import com.ibm.xtools.umlnotation.UMLNotation;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.CommonPlugin;
import org.eclipse.emf.common.command.CommandStackListener;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;

public final class UMLModeler {

	private static TransactionalEditingDomain editingDomain;
	/** The model resources opened or created through the modeler, in that order. */
	private static final Set<Resource> openModels = new LinkedHashSet<Resource>();
	private static final UMLUIHelper uiHelper = new UMLUIHelper();
	private static final IUMLDiagramHelper diagramHelper = new UMLDiagramHelper();

	private UMLModeler() {
	}

	public static synchronized TransactionalEditingDomain getEditingDomain() {
		if (editingDomain == null) {
			ResourceSet resourceSet = new ResourceSetImpl();
			resourceSet.getPackageRegistry().put(UMLPackage.eNS_URI, UMLPackage.eINSTANCE);
			resourceSet.getPackageRegistry().put(NotationPackage.eNS_URI, NotationPackage.eINSTANCE);
			resourceSet.getPackageRegistry().put(UMLNotation.NS_URI, UMLNotation.PACKAGE);
			for (String extension : new String[] { UMLResource.FILE_EXTENSION, "emx", "epx" }) {
				resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(extension, UMLResource.Factory.INSTANCE);
			}
			editingDomain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain(resourceSet);
			// as a command run on the modeler's stack (or undone, or redone) ends, the workspace models it changed are saved
			editingDomain.getCommandStack().addCommandStackListener(new CommandStackListener() {
				public void commandStackChanged(EventObject event) {
					saveWorkspaceModels();
				}
			});
		}
		return editingDomain;
	}

	/** Opens (loads, if it is not loaded yet) the model file and returns its root package. */
	public static Package openModelResource(URI uri) throws IOException {
		Resource resource = load(uri);
		synchronized (UMLModeler.class) {
			openModels.add(resource);
		}
		return root(resource, uri);
	}

	public static Profile openProfile(URI uri) throws IOException {
		Package root = root(load(uri), uri);
		if (!(root instanceof Profile)) {
			throw new IOException("Not a profile: " + uri);
		}
		return (Profile) root;
	}

	/** The root packages of the open models, in the order they were opened. */
	public static synchronized List<Package> getOpenModelRoots() {
		List<Package> roots = new ArrayList<Package>();
		for (Resource resource : openModels) {
			if (resource.getResourceSet() != null && resource.isLoaded()) {
				for (EObject object : resource.getContents()) {
					if (object instanceof Package) {
						roots.add((Package) object);
						break;
					}
				}
			}
		}
		return roots;
	}

	/** Creates a model file whose root is of the given UML type, named after the file; a workspace file by its platform URI. */
	public static Element createModelResource(Class<? extends Package> kind, String absoluteFilePath) {
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(absoluteFilePath));
		final URI uri = file != null ? URI.createPlatformResourceURI(file.getFullPath().toString(), true) : URI.createFileURI(absoluteFilePath);
		final EClass eClass = (EClass) UMLPackage.eINSTANCE.getEClassifier(kind.getSimpleName());
		final Package[] root = new Package[1];
		exclusive(new Runnable() {
			public void run() {
				Resource resource = getEditingDomain().getResourceSet().createResource(uri);
				root[0] = (Package) UMLFactory.eINSTANCE.create(eClass);
				root[0].setName(URI.decode(uri.trimFileExtension().lastSegment()));
				resource.getContents().add(root[0]);
				resource.setTrackingModification(true);
				synchronized (UMLModeler.class) {
					openModels.add(resource);
				}
			}
		});
		return root[0];
	}

	public static void saveModelResource(Package root) throws IOException {
		root.eResource().save(null);
	}

	public static LogicalResource getLogicalResource(EModelElement element) {
		return new LogicalResource(element.eResource());
	}

	public static UMLUIHelper getUMLUIHelper() {
		return uiHelper;
	}

	public static IUMLDiagramHelper getUMLDiagramHelper() {
		return diagramHelper;
	}

	/** Loads the resource in a transaction, so that the domain's listeners hear that it loaded. */
	private static Resource load(final URI uri) throws IOException {
		final ResourceSet resourceSet = getEditingDomain().getResourceSet();
		final Resource[] resource = new Resource[1];
		final IOException[] failure = new IOException[1];
		exclusive(new Runnable() {
			public void run() {
				Resource found = resourceSet.getResource(uri, false);
				resource[0] = found != null ? found : resourceSet.createResource(uri);
				if (resource[0] == null) {
					failure[0] = new IOException("No resource factory for " + uri);
				} else if (!resource[0].isLoaded()) {
					try {
						resource[0].setTrackingModification(true);
						resource[0].load(resourceSet.getLoadOptions());
					} catch (IOException e) {
						resourceSet.getResources().remove(resource[0]);
						failure[0] = e;
					} catch (RuntimeException e) {
						resourceSet.getResources().remove(resource[0]);
						failure[0] = new IOException(e.getMessage(), e);
					}
				}
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		return resource[0];
	}

	private static Package root(Resource resource, URI uri) throws IOException {
		for (EObject object : resource.getContents()) {
			if (object instanceof Package) {
				return (Package) object;
			}
		}
		throw new IOException("No UML model in " + uri);
	}

	private static void exclusive(Runnable runnable) {
		try {
			getEditingDomain().runExclusive(runnable);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
	}

	/** Saves each workspace model that has changed since it was loaded or saved. */
	private static void saveWorkspaceModels() {
		for (Resource resource : new ArrayList<Resource>(getEditingDomain().getResourceSet().getResources())) {
			if (resource.isModified() && resource.getURI().isPlatformResource()) {
				try {
					resource.save(null);
				} catch (Exception e) {
					CommonPlugin.INSTANCE.log(e);
				}
			}
		}
	}

	/** The file (resource) that holds a model element. */
	public static final class LogicalResource {
		private final Resource rootResource;

		LogicalResource(Resource rootResource) {
			this.rootResource = rootResource;
		}

		public Resource getRootResource() {
			return rootResource;
		}
	}
}
