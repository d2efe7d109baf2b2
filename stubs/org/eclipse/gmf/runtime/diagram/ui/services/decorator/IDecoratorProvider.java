/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui, not served by any registry):
 * a provider of decorators for diagram parts. Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.services.decorator;

public interface IDecoratorProvider {

	void createDecorators(IDecoratorTarget target);
}
