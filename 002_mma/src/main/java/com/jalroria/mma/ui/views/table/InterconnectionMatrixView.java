/*
 * Fixed matrix source of indirect connections among a selection, always shown in normal display
 * mode. Its constructors differ in how the connections are limited: by a reference filter, by one
 * link metaclass or a set of them, or by all flat references towards or from a given metaclass.
 * The title reflects the limit and the subtitle counts the selection.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.actions.MetaclassFilter;
import com.jalroria.mma.ui.views.matrix.MatrixDisplayMode;
import com.jalroria.mma.ui.views.matrix.calc.IndirectMatrix;
import com.jalroria.mma.ui.views.matrix.sources.FixedSource;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

class InterconnectionMatrixView extends FixedSource {

	public InterconnectionMatrixView(final Set selectedElements, final ModelReferenceFilter relationScope, final IProgressMonitor monitor) {
		super(new IndirectMatrix(selectedElements, relationScope, monitor), relationScope.getName(), selectedElements.size() + " selected elements");
	}

	public InterconnectionMatrixView(final Set selectedElements, final IProgressMonitor monitor, final Metaclass filteredMetaclass) {
		// The title appends " Interconnections" to the metaclass name; a metaclass named Flow
		// gives "Flow Interconnections".
		super(new IndirectMatrix(selectedElements, new MetaclassFilter(filteredMetaclass, true), monitor), filteredMetaclass.getName() + " Interconnections", selectedElements.size() + " selected elements");
	}

	public InterconnectionMatrixView(final Set selectedElements, final IProgressMonitor monitor, final Set filteredMetaclasses) {
		// Used for the dialog's custom choice; the title is the fixed text "Custom
		// Interconnections" whatever was picked.
		super(new IndirectMatrix(selectedElements, new MetaclassFilter(filteredMetaclasses, true), monitor), "Custom Interconnections", selectedElements.size() + " selected elements");
	}
	
	/**
	 * This constructor and the next differ only in argument order. A Metaclass second marks an
	 * incoming edge titled "Towards" plus its name; a Metaclass first marks an outgoing edge
	 * titled "From" plus its name.
	 */
	public InterconnectionMatrixView(final Set selectedElements, final Metaclass inEdge, final IProgressMonitor monitor) {
		super(new IndirectMatrix(selectedElements, inEdge, ModelReferenceFilter.allReferencesFlat, monitor), "Towards " + inEdge.getName(), selectedElements.size() + " selected elements");
	}

	public InterconnectionMatrixView(final Metaclass outEdge, final Set selectedElements, final IProgressMonitor monitor) {
		super(new IndirectMatrix(outEdge, selectedElements, ModelReferenceFilter.allReferencesFlat, monitor), "From " + outEdge.getName(), selectedElements.size() + " selected elements");
	}

	@Override
	public MatrixDisplayMode getDisplayMode() {
		return MatrixDisplayMode.NORMAL;
	}

}
