/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.core.resource.ModelSet), a host program that no
 * registry serves: the members this project calls, and those the stand-in needs to load and save.
 */
package org.eclipse.papyrus.infra.core.resource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.emf.core.resources.GMFResource;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;

/**
 * The resource set of one Papyrus model: its models (UML, notation, DI) are files of one name with
 * their own extensions, loaded and saved together and edited in one transactional editing domain.
 */
public class ModelSet extends ResourceSetImpl {
	public static final String UML_MODEL_ID = "org.eclipse.papyrus.infra.core.resource.uml.UmlModel";
	public static final String NOTATION_MODEL_ID = "org.eclipse.papyrus.infra.core.resource.notation.NotationModel";
	public static final String DI_MODEL_ID = "org.eclipse.papyrus.infra.core.resource.sasheditor.DiModel";

	private final Map<String, AbstractBaseModel> models = new LinkedHashMap<String, AbstractBaseModel>();
	private TransactionalEditingDomain domain;

	public ModelSet() {
		Map<String, Object> factories = getResourceFactoryRegistry().getExtensionToFactoryMap();
		factories.put(UMLResource.FILE_EXTENSION, UMLResource.Factory.INSTANCE);
		factories.put("notation", new ResourceFactoryImpl() {
			@Override
			public Resource createResource(URI uri) {
				return new GMFResource(uri);
			}
		});
		factories.put("di", new XMIResourceFactoryImpl());
		getPackageRegistry().put(UMLPackage.eNS_URI, UMLPackage.eINSTANCE);
		getPackageRegistry().put(NotationPackage.eNS_URI, NotationPackage.eINSTANCE);
	}

	public TransactionalEditingDomain getTransactionalEditingDomain() {
		if (domain == null) {
			domain = TransactionalEditingDomainManager.createTransactionalEditingDomain(this);
		}
		return domain;
	}

	public void registerModel(AbstractBaseModel model) {
		model.setModelManager(this);
		models.put(model.getIdentifier(), model);
	}

	/** The model registered under the identifier, or null. */
	public AbstractBaseModel getModel(String identifier) {
		return models.get(identifier);
	}

	/** Creates the empty resources of all models beside the URI (e.g. m.di gives m.uml, m.notation). */
	public void createModels(URI uri) {
		for (AbstractBaseModel model : models.values()) {
			model.createModel(uri.trimFileExtension());
		}
	}

	/** Loads the existing resources of all models beside the URI. */
	public void loadModels(URI uri) {
		for (AbstractBaseModel model : models.values()) {
			model.loadModel(uri.trimFileExtension());
		}
	}

	/** Saves the resources of the models. */
	public void save(IProgressMonitor monitor) throws IOException {
		for (AbstractBaseModel model : new ArrayList<AbstractBaseModel>(models.values())) {
			if (model.getResource() != null) {
				model.getResource().save(null);
			}
		}
	}
}
