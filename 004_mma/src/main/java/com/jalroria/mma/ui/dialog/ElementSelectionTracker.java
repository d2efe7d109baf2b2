/*
 * Shows an HTML summary of a model element in a dialog tray and follows the viewer's selection.
 * selectionChanged renders the last selected element, and the browser listener created in
 * createContents renders elements reached through links. The summary view exists only after
 * createContents has run, so showSummary does nothing before then. history and summaryBuilder are
 * shared with that browser listener, which pushes each previously shown location onto history.
 */
package com.jalroria.mma.ui.dialog;

import com.jalroria.mma.ui.views.summary.SummaryPageBuilder;
import com.jalroria.mma.ui.views.summary.SummaryBrowserView;

import java.util.List;
import java.util.Stack;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ElementSelectionTracker extends DialogTray implements ISelectionChangedListener {
    private final Object input;
    SummaryBrowserView summaryView;
    /**
     * Builds the page text for showSummary and also the status text that the browser listener
     * looks up.
     */
    SummaryPageBuilder summaryBuilder = new SummaryPageBuilder();
    public Stack history = new Stack<>();

    public ElementSelectionTracker(Object input) {
        this.input = input;
    }

    protected Control createContents(Composite parent) {
        // Layout data for the summary view: it fills the tray and asks for a width of 250 pixels.
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.widthHint = 250;
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginBottom = 0;
        gridLayout.marginRight = 0;
        composite.setLayout(gridLayout);
        composite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, true));
        this.summaryView = new SummaryBrowserView(composite, SWT.NONE, gridData, new SummaryBrowserListener(this));
        // The initial input is shown only when it is a model element.
        if (this.input instanceof EModelElement) {
            showSummary((EModelElement) this.input);
        }
        return composite;
    }

    public void showSummary(EModelElement eModelElement) {
        if (this.summaryView != null) {
            this.summaryView.setText(this.summaryBuilder.elementPage(eModelElement));
        }
    }

    @Override
    public void selectionChanged(SelectionChangedEvent selectionChangedEvent) {
        if (this.summaryView != null) {
            ISelection selection = selectionChangedEvent.getSelection();
            if (selection instanceof StructuredSelection) {
                List selected = ((StructuredSelection) selection).toList();
                // An empty selection is passed on to the page builder as null.
                if (selected.isEmpty()) {
                    showSummary(null);
                    return;
                }
                // With several elements selected, the last one in the list is summarized. If that
                // last element is not a model element, the current page stays as it is.
                Object last = selected.get(selected.size() - 1);
                if (last instanceof EModelElement) {
                    showSummary((EModelElement) last);
                }
            }
        }
    }
}
