/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.core.resource.AbstractBaseModel), a host program
 * that no registry serves: the members this project calls, and those the model set needs.
 */
package org.eclipse.papyrus.infra.core.resource;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/** One model of a model set: the resource of one file extension beside the others. */
public class AbstractBaseModel {
	private final String identifier;
	private final String fileExtension;
	private ModelSet modelSet;
	private Resource resource;

	public AbstractBaseModel(String identifier, String fileExtension) {
		this.identifier = identifier;
		this.fileExtension = fileExtension;
	}

	public String getIdentifier() {
		return identifier;
	}

	public Resource getResource() {
		return resource;
	}

	void setModelManager(ModelSet modelSet) {
		this.modelSet = modelSet;
	}

	/** Creates the empty resource beside the given URI (any extension). */
	void createModel(URI uriWithoutExtension) {
		resource = modelSet.createResource(uriWithoutExtension.appendFileExtension(fileExtension));
	}

	/** Loads the resource beside the given URI, if its file exists. */
	void loadModel(URI uriWithoutExtension) {
		URI uri = uriWithoutExtension.appendFileExtension(fileExtension);
		if (modelSet.getURIConverter().exists(uri, null)) {
			resource = modelSet.getResource(uri, true);
		}
	}
}
