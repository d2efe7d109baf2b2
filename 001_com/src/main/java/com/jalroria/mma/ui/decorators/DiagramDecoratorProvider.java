/*
 * Hooks the problem decorator into the diagram decoration service. The provides method claims only
 * decorator-creation requests whose target resolves, through ElementDecorator.findElement, to a
 * node or edge view backed by an EModelElement. The createDecorators method then installs one
 * ElementDecorator on such a target. Because both methods use the same lookup, a target gets a
 * decorator exactly when it was claimed. Provider change listeners are accepted and ignored.
 */
package com.jalroria.mma.ui.decorators;

import org.eclipse.gmf.runtime.common.core.service.AbstractProvider;
import org.eclipse.gmf.runtime.common.core.service.IOperation;
import org.eclipse.gmf.runtime.common.core.service.IProviderChangeListener;
import org.eclipse.gmf.runtime.diagram.ui.services.decorator.CreateDecoratorsOperation;
import org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecoratorProvider;
import org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecoratorTarget;

/**
 * Provides additional information decorations to elements.
 */
public class DiagramDecoratorProvider extends AbstractProvider implements IDecoratorProvider {

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecoratorProvider#
     * createDecorators(org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecoratorTarget)
     */
    public void createDecorators(IDecoratorTarget decoratorTarget) {

        // Repeats the lookup made in provides, so a decorator is installed only where a node or
        // edge view with a model element is found.
        if (ElementDecorator.findElement(decoratorTarget) != null) {
            // The decorator keeps only the target and looks up the element again when it is
            // activated.
            decoratorTarget.installDecorator("MMA", new ElementDecorator(decoratorTarget));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gmf.runtime.common.core.service.IProvider#addProviderChangeListener(
     * org.eclipse.gmf.runtime.common.core.service.IProviderChangeListener)
     */
    public void addProviderChangeListener(IProviderChangeListener listener) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gmf.runtime.common.core.service.IProvider#provides(org.eclipse.gmf.runtime.common.core.service.IOperation)
     */
    public boolean provides(IOperation operation) {
        // A null operation is declined instead of causing a failure.
        if (operation == null) {
            return false;
        }
        // Operation types other than decorator creation are never provided for.
        if (operation instanceof CreateDecoratorsOperation) {
            IDecoratorTarget dt = ((CreateDecoratorsOperation) operation).getDecoratorTarget();
            if (ElementDecorator.findElement(dt) != null) {
                return true;
            }
            return false;
        }
        else {
            return false;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gmf.runtime.common.core.service.IProvider#removeProviderChangeListener(
     * org.eclipse.gmf.runtime.common.core.service.IProviderChangeListener)
     */
    public void removeProviderChangeListener(IProviderChangeListener listener) {
    }
}
