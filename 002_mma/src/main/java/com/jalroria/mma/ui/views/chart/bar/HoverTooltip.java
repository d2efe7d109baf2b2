package com.jalroria.mma.ui.views.chart.bar;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.jalroria.mma.ui.common.ElementListPanel;
import com.jalroria.mma.ui.common.ItemToolTip;

/**
 * Tooltip that appears when hovering over the category axis labels.
 * 
 *
 */
public class HoverTooltip extends ItemToolTip {
    final BarHoverListener parent;

    /**
     * Construct a tooltip for the object hovered by the given listener.
     * @param parent the hover listener that holds the hovered object
     * @param control the control that the tooltip is attached to
     */
    protected HoverTooltip(BarHoverListener parent, Control control) {
        super(control, false);
        this.parent = parent;
    }

    /**
     * Reads the listener's hoveredObject when the content is filled, not when the tooltip is
     * constructed. A model element gets an element panel, a separator and a total row. Any other
     * object gets a bar row and a total row. The total is over all series in that bar.
     */
    @Override
    protected void fillContent(Composite container, int rowLimit) {
         if (parent.hoveredObject instanceof EModelElement) {
            // display the hovered model element
            new ElementListPanel(container, null, (EModelElement) parent.hoveredObject,
              true, this.foreground, this.background, rowLimit);

            renderer.addSeparator(container);

            // total over all series in the bars of this category
            Composite messageFrame = renderer.createPanel(container);
            renderer.addField(messageFrame, parent.chart.model.getCountLabel(),
              Integer.toString(parent.chart.model.getBarTotal(parent.hoveredObject)));
        } else {
            Composite messageFrame = renderer.createPanel(container);
            renderer.addField(messageFrame, parent.chart.model.getBarLabel(), parent.hoveredObject);
            renderer.addField(messageFrame, parent.chart.model.getCountLabel(),
              Integer.toString(parent.chart.model.getBarTotal(parent.hoveredObject)));
        }
    }
}
