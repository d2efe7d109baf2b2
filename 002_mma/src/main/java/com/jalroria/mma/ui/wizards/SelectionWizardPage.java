package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.ui.common.CheckboxItemSelector;
import com.jalroria.mma.ui.common.SelectionChangeListener;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;

/**
 * Written from its callers (TraceMatrixWizard, ReferenceTypesPage): a page of the trace matrix
 * wizard that offers a set of metaclasses as check boxes (004's CheckboxItemSelector in a scroll
 * pane); the pages are chained by setNextPage.
 */
public class SelectionWizardPage extends WizardPage implements SelectionChangeListener
{
    protected final TraceMatrixWizard wizard;
    protected SelectionWizardPage nextPage;
    private final Set choices = new HashSet();
    private final Set selected = new HashSet();
    private ScrolledComposite scrollPane;
    private CheckboxItemSelector selector;

    protected SelectionWizardPage(TraceMatrixWizard wizard, String title, String description)
    {
        super(title);
        this.wizard = wizard;
        setTitle(title);
        setDescription(description);
    }

    public SelectionWizardPage(TraceMatrixWizard wizard, Set choices, String title, String description)
    {
        this(wizard, title, description);
        retainSelection(choices);
    }

    public void setNextPage(SelectionWizardPage page)
    {
        nextPage = page;
    }

    public IWizardPage getNextPage()
    {
        return nextPage;
    }

    public Set getSelectedItems()
    {
        return new HashSet(selected);
    }

    /**
     * Offers the given choices; selected items that are no longer offered are dropped.
     */
    public void retainSelection(Set newChoices)
    {
        if (choices.equals(newChoices))
            return;
        choices.clear();
        choices.addAll(newChoices);
        selected.retainAll(choices);
        if (scrollPane != null && !scrollPane.isDisposed())
            fillScrollPane();
    }

    /**
     * A scroll pane holding a check box for each choice.
     */
    protected Composite buildScrollPane(Composite parent)
    {
        scrollPane = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
        scrollPane.setExpandHorizontal(true);
        scrollPane.setExpandVertical(true);
        fillScrollPane();
        return scrollPane;
    }

    private void fillScrollPane()
    {
        if (selector != null)
            selector.dispose();
        selector = new CheckboxItemSelector(scrollPane, SWT.NONE, choices, selected, this, null);
        scrollPane.setContent(selector);
        scrollPane.setMinSize(selector.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }

    public void onSelectionChanged(Set items)
    {
        selected.clear();
        selected.addAll(items);
        if (getContainer() != null)
            getContainer().updateButtons();
    }

    public void createControl(Composite parent)
    {
        setControl(buildScrollPane(parent));
    }
}
