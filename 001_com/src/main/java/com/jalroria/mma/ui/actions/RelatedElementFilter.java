package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.navigation.ReferenceCollector;
import com.jalroria.mma.engine.binding.ActivationManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Collector of related elements.
 */
public class RelatedElementFilter extends ReferenceCollector {

	/**
	 * Set of related to item element kinds  
	 */
	private final Set relatedKinds = new HashSet();

	/**
	 * Collects the kinds referencing the given meta class, including their ancestors.
	 * @param metaClass the meta class, may be <code>null</code>
	 * @param recursive if true recursive search into owned elements is done
	 */	
	public RelatedElementFilter(MetaClass metaClass, boolean recursive ) {
		// Nothing may run before the super call, so a null meta class is handled inline here.
		super(metaClass==null ? "" : metaClass.getPublicConcreteMetaClass().getName(), recursive);
		if (metaClass!=null) {
			// Each referencing kind is added with its private ancestors, so elements of those
			// ancestor kinds also count.
			Set relations = ActivationManager.getDefaultManager().findReferencing(metaClass.getEcoreElement());
			for (Iterator iter = relations.iterator(); iter.hasNext();) {
				MetaClass relation = (MetaClass)iter.next();
				relatedKinds.addAll(relation.getPrivateAncestors());
				relatedKinds.add(relation);
			}
		}		
	}

	@Override
	protected boolean isIncluded(EModelElement element) {
		// With a null meta class the set stays empty and no element is included.
		MetaClass kind = ActivationManager.getDefaultManager().metaClassOf(element);
		return relatedKinds.contains(kind);
	}

}
