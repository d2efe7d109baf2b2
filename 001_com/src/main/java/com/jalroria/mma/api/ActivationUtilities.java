/*
 * Static helpers that expose ModelElementHelper: they report whether an element resolves to a
 * classifier, return that classifier's Ecore element, and forward a model-load notice with its
 * URI.
 */
package com.jalroria.mma.api;

import com.jalroria.mma.activation.ModelElementHelper;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EModelElement;

public class ActivationUtilities {
	public static boolean hasMetaClass(EModelElement element){
		if(ModelElementHelper.findClassifier(element) != null)
		{
			return true;
		}

		return false;
	}
	
	public static EModelElement getUmlMetaClass(EModelElement element){
		// Callers should check hasMetaClass first, because a null classifier makes this line throw
		// a NullPointerException.
		return ModelElementHelper.findClassifier(element).getEcoreElement();
	}
	
	public static void modelLoaded(EModelElement element, URI uri){
		ModelElementHelper.modelLoaded(element, uri);
	}
}
