package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.services.ModelServices;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.navigation.ElementFilter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Accepts elements whose metaclass belongs to the metamodel of the given metaclasses, or is
 * related to one of those metaclasses.
 */
public class MetaclassFilter extends ElementFilter{

	private final Set relatedMetaclasses = new HashSet();

	//Constructors
	public MetaclassFilter(Metaclass activeMetamodel, boolean hideNonRequired) {
		// With a null metamodel the set stays empty, so no element is accepted.
		super(activeMetamodel == null ? "" : activeMetamodel, hideNonRequired);
		if (activeMetamodel != null){
			Set metaClasses = ModelServices.getInstance().getMetaclasses(activeMetamodel.getMetamodelKey());
			for (Iterator iter = metaClasses.iterator(); iter.hasNext();) {
				Metaclass metaClass = (Metaclass) iter.next();
				relatedMetaclasses.addAll(metaClass.getRelatedMetaclasses());
				relatedMetaclasses.add(metaClass);
			}
		}
	}

	/**
	 * Each given metaclass pulls in its whole metamodel, not just itself. Repeated metamodel keys
	 * only re-add entries to the set.
	 */
	public MetaclassFilter(Set metaClasses, boolean hideNonRequired) {
		super("Custom", hideNonRequired);
		for (Iterator iter = metaClasses.iterator(); iter.hasNext();) {
			Metaclass metaClass = (Metaclass) iter.next();
			Set relatedValues = ModelServices.getInstance().getMetaclasses(metaClass.getMetamodelKey());
			for (Iterator iterator = relatedValues.iterator(); iterator.hasNext();) {
				Metaclass metaClassValue = (Metaclass) iterator.next();
				relatedMetaclasses.addAll(metaClassValue.getRelatedMetaclasses());
				relatedMetaclasses.add(metaClassValue);
			}
		}
	}

	@Override
	protected boolean accepts(EModelElement modelElement) {

		// An element whose metaclass is not in the set is rejected.
		if (relatedMetaclasses.contains(ModelServices.getInstance().getMetaclass(modelElement)))
			return true;

		return false;
	}
}
