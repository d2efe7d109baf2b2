/*
 * Lets the diagram decorator service put a StatusDecorator on diagram shapes and connections.
 * provides accepts an operation only when it is a CreateDecoratorsOperation whose target resolves,
 * through StatusDecorator.findElement, to a node or edge view backed by an EModelElement.
 * createDecorators then installs the decorator under the key "MMA". The add and remove provider
 * change listener overrides are empty, so no listener is kept.
 */
package com.jalroria.mma.ui.decorators;

import org.eclipse.gmf.runtime.common.core.service.AbstractProvider;
import org.eclipse.gmf.runtime.common.core.service.IOperation;
import org.eclipse.gmf.runtime.common.core.service.IProviderChangeListener;
import org.eclipse.gmf.runtime.diagram.ui.services.decorator.CreateDecoratorsOperation;
import org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecoratorProvider;
import org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecoratorTarget;

/**
 * This IDecoratorProvider, registered to provide decorations for MMA in
 * diagrams, installs decorators for shapes and connections.
 */
public class DiagramDecoratorProvider extends AbstractProvider implements
		IDecoratorProvider {

	/* (non-Javadoc)
	 * @see org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecoratorProvider#createDecorators(org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecoratorTarget)
	 */
	public void createDecorators(IDecoratorTarget target) {
		// A target whose view has no EModelElement gets no decorator, so a StatusDecorator is only
		// built where it can find its element.
		if (StatusDecorator.findElement(target) != null)
			target.installDecorator("MMA", new StatusDecorator(target));
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gmf.runtime.common.core.service.AbstractProvider#addProviderChangeListener(org.eclipse.gmf.runtime.common.core.service.IProviderChangeListener)
	 */
	@Override
	public void addProviderChangeListener(IProviderChangeListener listener) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gmf.runtime.common.core.service.IProvider#provides(org.eclipse.gmf.runtime.common.core.service.IOperation)
	 */
	public boolean provides(IOperation operation) {
		// Null is declined up front; the instanceof test below would also give false for it.
		if (operation == null) {
			return false;
		}
		if (operation instanceof CreateDecoratorsOperation) {
			IDecoratorTarget decoratorTarget = 
				((CreateDecoratorsOperation) operation).
					getDecoratorTarget();
			// This is the same test createDecorators uses, so the provider claims exactly the
			// targets it will decorate.
			if (StatusDecorator.findElement(decoratorTarget) != null) {
				return true;
			}
			return false;
		}
		// Any other operation type is not handled by this provider.
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gmf.runtime.common.core.service.AbstractProvider#removeProviderChangeListener(org.eclipse.gmf.runtime.common.core.service.IProviderChangeListener)
	 */
	@Override
	public void removeProviderChangeListener(IProviderChangeListener listener) {
	}

}
