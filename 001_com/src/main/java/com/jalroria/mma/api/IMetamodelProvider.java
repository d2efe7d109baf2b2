package com.jalroria.mma.api;

import org.eclipse.emf.ecore.EModelElement;

/**
 *Metamodel provider spi interface
 */
public interface IMetamodelProvider {
		
	/**
	 * This method should return a String representing the location or name of the metamodel for the specified element
	 */
	public String getMetaModel(EModelElement element);
	
	/**
	 * This method should return all the metamodels supported by this plugin
	 */
	public String[] getAllMetaModels();
}
