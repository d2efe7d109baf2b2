package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Matrix action adding all non-visible connections of the given element's submodel.
 *
 */
class InvisibleConnectionsAction extends BaseMatrixAction {

    private static final String TITLE = "Invisible Connections";

	/**
	 * Creates an action which provides matrix view content with all non-visible connections amongst
	 * the children of the given root.
	 * 
	 * @param element starting point for relation resolution.
	 */
	protected InvisibleConnectionsAction(EModelElement element, Shell shell) {
        super(element, shell, TITLE, Icons.INVISIBLE_RELATIONS.getImageDescriptor());
	}

    @Override
    public void run() {
		// A new model is built on each run; its constructor fills the content synchronously.
		super.openMatrix(new InvisibleConnectionsModel(element));
	}
}
