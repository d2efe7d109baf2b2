package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.common.SpecialMarkKind;

public class ElementMark extends PropertyDefinition
{
	
	/**
	 * A special mark takes its description from the mark kind itself.
	 */
	public static void addMark(ModelItem element, ItemValue itemValue, SpecialMarkKind mark) {
		element.register(new ElementMark(element, itemValue, mark, 1, mark.getDescription()));
	}
	
	public static void addMark(ModelItem element, ItemValue itemValue, MarkKind kind, String description) {
		element.register(new ElementMark(element, itemValue, kind, 1, description));
	}
	
	public static void addUnboundedMark(ModelItem element, ItemValue itemValue, MarkKind kind, String description) {
		element.register(new ElementMark(element, itemValue, kind, 100000, description));
	}	

	/**
	 * The element is passed as both of the first two arguments, at INFO severity and labelled by
	 * its kind.
	 */
	private ElementMark(ModelItem element, ItemValue itemValue, MarkKind kind, int upperBound, String description) {
		super(element, element, itemValue, kind, Severity.INFO, kind.getLabel(), description, "@SOME", "", 1,
				1, false, false, null);
	}

	@Override
	public ElementGroup getPackage() {
		return null;
	}
}
