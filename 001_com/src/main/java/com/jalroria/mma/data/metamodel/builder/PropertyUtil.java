package com.jalroria.mma.data.metamodel.builder;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.uml.ClassModel;
import com.jalroria.mma.data.uml.PropertyInfo;
import com.jalroria.mma.data.uml.PropertyUtils;
import com.jalroria.mma.data.uml.UmlClassHelper;

import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;

/**
 * Written from its callers (MetaModelBuilder): the mark kind of a metamodel property, looked up in
 * 001's metamodel and defined there when missing, as 003's data.uml.PropertyUtils.getMarkKind does
 * for 003's MetaModel. The other property queries are PropertyUtils' own.
 */
class PropertyUtil {

	/** Never null: an unresolvable kind is MarkKind.UNKNOWN_MARK. */
	static MarkKind getMarkKind(MarkKindRegistry metaModel, Property attribute) {
		ItemKind ownerKind = null;
		if (attribute.getOwner() instanceof org.eclipse.uml2.uml.Class) {
			ownerKind = ClassModel.getItemKind((org.eclipse.uml2.uml.Class) attribute.getOwner());
		}
		MarkKind kind = metaModel.findMarkKind(ownerKind, attribute.getName() == null ? "" : attribute.getName());
		if (kind == null) {
			kind = metaModel.defineMarkKind(attribute.getName(), getMarkType(PropertyUtils.getPropertyType(attribute)),
					PropertyInfo.getUpperBound(attribute), getItemClass(PropertyUtils.getPropertyType(attribute)));
		}
		return kind == null ? MarkKind.UNKNOWN_MARK : kind;
	}

	private static MarkType getMarkType(Object type) {
		if (type instanceof PrimitiveType) {
			String name = ((PrimitiveType) type).getName();
			if (name.endsWith("String")) {
				return MarkType.STRING;
			} else if (name.endsWith("Boolean")) {
				return MarkType.BOOLEAN;
			} else if (name.endsWith("Integer")) {
				return MarkType.INTEGER;
			} else if (name.endsWith("UnlimitedNatural")) {
				return MarkType.UNLIMITED_NATURAL;
			}
			return MarkType.UNDEFINED;
		} else if (type instanceof Enumeration) {
			return MarkType.STRING;
		} else if (type instanceof org.eclipse.uml2.uml.Class) {
			return UmlClassHelper.isCompositeClass((org.eclipse.uml2.uml.Class) type) ? MarkType.COMPOSITE : MarkType.ITEM;
		}
		return MarkType.UNDEFINED;
	}

	/** The item class of an item-typed mark, else null. */
	private static org.eclipse.emf.ecore.EClass getItemClass(Object type) {
		if (type instanceof org.eclipse.uml2.uml.Class && !UmlClassHelper.isCompositeClass((org.eclipse.uml2.uml.Class) type)) {
			return ClassModel.getItemKind((org.eclipse.uml2.uml.Class) type).getEClass();
		}
		return null;
	}
}
