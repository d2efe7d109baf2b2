/*
 * Accepts a model element only when the kind ActivationManager reports for it is in a precomputed
 * set. That set holds every metaclass of the relevant owner models plus each one's public
 * metaclasses. One constructor derives the set from a single metaclass's owner model. The other
 * gathers from the owner model of each metaclass in a given set and labels the filter "Custom".
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class MetaclassFilter extends ModelReferenceFilter{

	private final Set relatedMetaclasses = new HashSet();

	//Constructors
	public MetaclassFilter(Metaclass activeMetamodel, boolean hideNonRequired) {
		// For a null metaclass, an empty string goes to the superclass and the related set stays
		// empty, so isAccepted rejects every element.
		super(activeMetamodel == null ? "" : activeMetamodel, hideNonRequired);
		if (activeMetamodel != null){
			Set metaClasses = activeMetamodel.getOwnerModel().getAllMetaclasses();
			for (Iterator iter = metaClasses.iterator(); iter.hasNext();) {
				Metaclass metaClass = (Metaclass) iter.next();
				relatedMetaclasses.addAll(metaClass.getPublicMetaclasses());
				relatedMetaclasses.add(metaClass);
			}
		}
	}

	public MetaclassFilter(Set metaClasses, boolean hideNonRequired) {
		super("Custom", hideNonRequired);
		// An empty input set likewise leaves nothing to accept. Metaclasses sharing one owner
		// model add the same members again, which the set absorbs.
		for (Iterator iter = metaClasses.iterator(); iter.hasNext();) {
			Metaclass metaClass = (Metaclass) iter.next();
			Set relatedValues = metaClass.getOwnerModel().getAllMetaclasses();
			for (Iterator iterator = relatedValues.iterator(); iterator.hasNext();) {
				Metaclass metaClassValue = (Metaclass) iterator.next();
				relatedMetaclasses.addAll(metaClassValue.getPublicMetaclasses());
				relatedMetaclasses.add(metaClassValue);
			}
		}
	}

	@Override
	protected boolean isAccepted(EModelElement modelElement) {

		if (relatedMetaclasses.contains(ActivationManager.getInstance().getKind(modelElement)))
			return true;

		return false;
	}
}
