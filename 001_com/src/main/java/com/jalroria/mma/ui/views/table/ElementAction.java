package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.views.chart.common.ChartPanel;
import com.jalroria.mma.ui.views.chart.common.ChartView;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

/**
 * Base class of table actions that operate on the element selection. The
 * actions must be created only, if the selection is non-empty.
 */
abstract class ElementAction extends Action {

    /**
     * The currently selected elements to apply the action for.
     */
    protected final Set elements;

    /**
     * The shell of the property table.
     */
    protected final Shell shell;

    /**
     * The image may be null, and the tool tip is always empty.
     */
    protected ElementAction(final Shell shell, final Set elements, String label, ImageDescriptor image) {
        super();

        this.elements = elements;
        this.shell = shell;

        setImageDescriptor(image);
        setText(label);
        setToolTipText("");
    }

    /**
     * The chart view is activated before the panel is handed to ChartView.INSTANCE.
     */
    protected final void openChart(ChartPanel panel) {
        ChartView.register();
        ChartView.instance.showChart(panel, false);
    }

}
