/*
 * Table source that shows the selected elements as given, with parent, name and metaclass kind
 * columns only.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class PackageTable extends ElementSource {
	private final List marks = new ArrayList();

	public PackageTable(Set selectedElements) {
		elements = new ArrayList(selectedElements);
		marks.add(MarkKind.PARENT);
		marks.add(UmlMarkRegistry.nameProperty);
		marks.add(Metaclass.METACLASS_KIND);
	}

	@Override
	List getMarks() {
		return marks;
	}

	
	/**
	 * The rows are the selection copied at construction, so there is nothing to recompute.
	 */
	@Override
	void refreshElement(EModelElement oldElement) {
		// Nothing to do
	}
}
