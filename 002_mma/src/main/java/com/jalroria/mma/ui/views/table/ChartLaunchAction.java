/*
 * Base action for opening a chart from a table view: the constructor stores the selection, shell
 * and label and sets the icon and menu text, and subclasses pass a panel or chart to showPanel or
 * showChart.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.views.chart.relations.StatisticsChart;
import com.jalroria.mma.ui.views.chart.common.ChartView;
import com.jalroria.mma.ui.views.chart.bar.ChartStatisticsPanel;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

/**
 * Launches a chart from any table view.
 *
 */
abstract class ChartLaunchAction extends Action {

    protected final Set selection;
    protected final Shell shell;
    protected final String label;

    protected ChartLaunchAction(Shell shell, Set selection, String label, ImageDescriptor icon) {
        this.selection = selection;
        this.shell = shell;
        this.label = label;
        setImageDescriptor(icon);
        // The tooltip is left empty; the text goes through Dialogs.toMenuText.
        setText(Dialogs.toMenuText(label));
        setToolTipText("");
    }

    protected final void showPanel(ChartStatisticsPanel panel) {
        // ChartView.register() is called before ChartView.instance is read; both helpers pass
        // false as the second argument to showChart.
        ChartView.register();
        ChartView.instance.showChart(panel, false);
    }

    protected final void showChart(StatisticsChart chart) {
        ChartView.register();
        ChartView.instance.showChart(chart, false);
    }

}
