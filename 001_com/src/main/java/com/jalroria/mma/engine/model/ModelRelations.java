package com.jalroria.mma.engine.model;

import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Written from its caller (001's AddMenu): the kinds that can relate two selected elements, on 001's engine
 * (an older copy of 003's business.rules.AssociationPairs). Each method returns a new modifiable set.
 */
public class ModelRelations {

	/** The named association kinds that both elements can take part in; none for a diagram. */
	public static Set findRelationKinds(EModelElement first, EModelElement second) {
		Set kinds = new HashSet();
		if (ToolAccessRegistry.getDiagramAccess().isDiagram(first) || ToolAccessRegistry.getDiagramAccess().isDiagram(second))
			return kinds;
		kinds.addAll(collectAssociationKinds(first));
		kinds.retainAll(collectAssociationKinds(second));
		for (Iterator i = kinds.iterator(); i.hasNext();) {
			if (!((MetaClass) i.next()).hasQualifierName())
				i.remove();
		}
		return kinds;
	}

	/**
	 * The named creatable kinds under the source whose target mark accepts the target's class (or, for a target
	 * without a class, one of the classes its profile allows); a target mark looser than RULE accepts any target.
	 */
	public static Set findReferenceKinds(EModelElement source, EModelElement target) {
		Set kinds = new HashSet();
		Collection targetKinds;
		MetaClass targetKind = ActivationManager.getDefaultManager().metaClassOf(target);
		if (targetKind != null) {
			targetKinds = Collections.singleton(targetKind);
		} else {
			MarkValidator profile = ActivationManager.getDefaultManager().findProfileUp(target);
			targetKinds = profile == null ? Collections.EMPTY_SET : profile.getCompatibleMetaClasses(target);
		}
		Set candidates = ModelElementHelper.collectConcreteClassifiers(ModelElementHelper.collectRequirements(source, null, true));
		for (Iterator i = candidates.iterator(); i.hasNext();) {
			MetaClass candidate = (MetaClass) i.next();
			MetaProperty targetMark = candidate.getProperty(UmlMarkRegistry.targetRelation);
			if (targetMark == null || !candidate.hasQualifierName())
				continue;
			if (Severity.RULE.isHigherThan(targetMark.getSeverity())) {
				kinds.add(candidate);
				continue;
			}
			for (Iterator t = targetKinds.iterator(); t.hasNext();) {
				if (MetamodelUtils.isAllowedOwner(targetMark, (MetaClass) t.next(), true)) {
					kinds.add(candidate);
					break;
				}
			}
		}
		return kinds;
	}

	/** Behaviour flows between two behaviour nodes: none are collected yet, as in 002's and 003's copies of this query. */
	public static Set findPropertyKinds(EModelElement source, EModelElement target) {
		return new HashSet();
	}

	/** The non-private association kinds typed by the association marks of the element's owned parts. */
	private static Set collectAssociationKinds(EModelElement element) {
		Set kinds = new HashSet();
		MetaClass elementKind = ModelElementHelper.findClassifier(element);
		if (elementKind == null)
			return kinds;
		for (Iterator i = MetamodelUtils.collectAssociatedItems(elementKind).iterator(); i.hasNext();) {
			MetaProperty associationMark = ((MetaClass) i.next()).getProperty(UmlMarkRegistry.associationRelation);
			if (associationMark != null && associationMark.getTypeElement() instanceof MetaClass)
				kinds.addAll(((MetaClass) associationMark.getTypeElement()).getNonPrivateAncestors());
		}
		return kinds;
	}
}
