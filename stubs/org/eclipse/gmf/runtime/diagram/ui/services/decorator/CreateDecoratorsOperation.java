/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui, not served by any registry):
 * the operation that asks decorator providers to decorate a target. Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.services.decorator;

import org.eclipse.gmf.runtime.common.core.service.IOperation;

public class CreateDecoratorsOperation implements IOperation {

	private final IDecoratorTarget decoratorTarget;

	public CreateDecoratorsOperation(IDecoratorTarget decoratorTarget) {
		this.decoratorTarget = decoratorTarget;
	}

	public IDecoratorTarget getDecoratorTarget() {
		return decoratorTarget;
	}
}
