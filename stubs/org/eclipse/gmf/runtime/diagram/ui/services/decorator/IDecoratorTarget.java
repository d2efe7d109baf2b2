/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.diagram.ui, not served by any registry):
 * the diagram part that decorators decorate; it adapts to its view. Called members only. */
package org.eclipse.gmf.runtime.diagram.ui.services.decorator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.graphics.Image;

public interface IDecoratorTarget extends IAdaptable {

	void installDecorator(Object key, IDecorator decorator);

	IDecoration addShapeDecoration(Image image, Direction direction, int margin, boolean isVolatile);

	IDecoration addConnectionDecoration(Image image, int percentageFromSource, boolean isVolatile);

	void removeDecoration(IDecoration decoration);

	/** Where on a shape a decoration goes. */
	enum Direction {
		CENTER
	}
}
