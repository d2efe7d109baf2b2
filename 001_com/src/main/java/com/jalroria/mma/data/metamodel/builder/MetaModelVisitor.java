package com.jalroria.mma.data.metamodel.builder;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.uml.ClassHierarchy;
import com.jalroria.mma.data.uml.ClassModel;
import com.jalroria.mma.data.uml.PropertyRole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Property;

/**
 * Written from its callers (MetaModelBuilder): 001's name for 003's data.uml.ClassModel, the walk
 * over a metamodel class's own and inherited attributes, parts and operations. The collectors are
 * ClassModel's; the two that sort or filter by mark kind read the kinds from 001's
 * MarkKindRegistry through PropertyUtil.getMarkKind, which defines a missing kind there.
 */
class MetaModelVisitor {

	private final MarkKindRegistry registry;
	private final ClassModel classModel;

	MetaModelVisitor(MarkKindRegistry registry, ClassHierarchy umlIndex) {
		this.registry = registry;
		this.classModel = new ClassModel(null, umlIndex);
	}

	/** The plain attributes (multi-item marks left out), sorted by the order of their mark kinds. */
	List getAttributes(Class clazz) {
		Set found = new HashSet();
		if (clazz != null) {
			classModel.collectProperties(clazz, found, PropertyRole.ATTRIBUTE_OR_PLAIN, true, true);
		}
		List result = new ArrayList();
		for (Iterator i = found.iterator(); i.hasNext();) {
			Property property = (Property) i.next();
			if (!MarkType.MULTI_ITEM.equals(PropertyUtil.getMarkKind(registry, property).getType())) {
				result.add(property);
			}
		}
		Collections.sort(result, new Comparator() {
			public int compare(Object o1, Object o2) {
				return MarkKind.order(PropertyUtil.getMarkKind(registry, (Property) o1), PropertyUtil.getMarkKind(registry, (Property) o2));
			}
		});
		return result;
	}

	List getCompositions(Class clazz) {
		return classModel.getCompositeTargets(clazz);
	}

	Set getOwningAssociations(Class clazz) {
		return classModel.getCompositeSources(clazz);
	}

	Set getSharingAssociations(Class clazz) {
		return classModel.getSharedSources(clazz);
	}

	List getAggregations(Class clazz) {
		return classModel.getSharedTargets(clazz);
	}

	/** The attributes created from multi categories (multi-item marks), which become references. */
	Set getBackReferences(MarkKindRegistry model, Class clazz) {
		Set result = new HashSet();
		classModel.collectInheritedProperties(clazz, result, PropertyRole.ATTRIBUTE_OR_PLAIN, true);
		for (Iterator i = result.iterator(); i.hasNext();) {
			if (!MarkType.MULTI_ITEM.equals(PropertyUtil.getMarkKind(model, (Property) i.next()).getType())) {
				i.remove();
			}
		}
		return result;
	}

	/** The composite-source properties of the class, own and inherited. */
	Set getParentReferences(MarkKindRegistry model, Class clazz) {
		return classModel.collectCompositeFromProperties(null, clazz);
	}
}
