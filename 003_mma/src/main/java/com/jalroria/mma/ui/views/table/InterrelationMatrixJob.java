/*
 * Matrix task wrapping an IndirectRelationMatrix, with four constructors told apart only by
 * parameter types and order. They cover a reference filter over the selection, a related-elements
 * filter for one metaclass, the selection towards a metaclass, and a metaclass towards the
 * selection. Each one sets a title and a subtitle that counts the selected elements.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.actions.RelatedElementsFilter;
import com.jalroria.mma.ui.views.matrix.IndirectRelationMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixDisplayMode;
import com.jalroria.mma.ui.views.matrix.MatrixTaskBase;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

class InterrelationMatrixJob extends MatrixTaskBase {
	/**
	 * The title is the filter's own name.
	 */
	public InterrelationMatrixJob(Set selectedElements, final ModelReferenceFilter relationType, IProgressMonitor monitor) {
		super(new IndirectRelationMatrix(selectedElements, relationType, monitor), relationType.getName(),
				selectedElements.size() + " selected elements");

	}

	/**
	 * Placing the monitor before the metaclass selects this form, which passes true to
	 * RelatedElementsFilter where the outgoing jobs pass false; the title is the public metaclass
	 * name plus " Interrelations".
	 */
	public InterrelationMatrixJob(Set selectedElements, IProgressMonitor monitor, final Metaclass target) {
		super(new IndirectRelationMatrix(selectedElements, new RelatedElementsFilter(target, true), monitor),
				target.getPublicMetaclassOrSelf().getName() + " Interrelations", selectedElements.size() + " selected elements");

	}

	/**
	 * The selection is the source and the metaclass the target, following flat references; the
	 * title is "Towards " plus the public metaclass name.
	 */
	public InterrelationMatrixJob(Set selectedElements, final Metaclass target, IProgressMonitor monitor) {
		super(new IndirectRelationMatrix(selectedElements, target, ModelReferenceFilter.allReferencesFlat, monitor),
				"Towards " + target.getPublicMetaclassOrSelf().getName(), selectedElements.size() + " selected elements");
	}

	
	/**
	 * Swapping the first two arguments of the previous form reverses the direction, so the
	 * metaclass becomes the source and the selection the target.
	 */
	public InterrelationMatrixJob(final Metaclass source, Set selectedElements, IProgressMonitor monitor) {
		super(new IndirectRelationMatrix(source, selectedElements, ModelReferenceFilter.allReferencesFlat, monitor),
				"From " + source.getPublicMetaclassOrSelf().getName(), selectedElements.size() + " selected elements");
	}


	/**
	 * Every form is displayed in normal mode.
	 */
	@Override
	public MatrixDisplayMode getDisplayMode() {
		return MatrixDisplayMode.NORMAL;
	}
}
