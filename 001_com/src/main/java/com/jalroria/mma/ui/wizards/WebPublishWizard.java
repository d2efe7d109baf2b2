package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.html.ReportOptions;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for web publication from model elements (diagrams and models).
 */
public class WebPublishWizard extends Wizard implements INewWizard {

    /**
     * The wizard page.
     */
    private WebPublishPage page;
    /**
     * The model element to document.
     */
    private final EModelElement element;
    /**
     * The report preferences.
     */
    private static ReportOptions options = new ReportOptions();
    /**
     * True to publish guidelines, false to publish documentation.
     */
    private final boolean isDocumentation;

    /**
     * Construct wizard.
     * 
     * @param element2 the model element to document.
     * @param isDocumentation true to publish guidelines, false to publish documentation
     */
    public WebPublishWizard(EModelElement element2, boolean isDocumentation) {

        this.element = element2;
        this.isDocumentation = isDocumentation;
        setWindowTitle("MetaModelAgent - Web publish");
    }

    /**
     * Add wizard pages.
     */
    public void addPages() {
        // True opens the plain guidelines page. False opens the page with the full publish
        // options.
        if (isDocumentation) {
            final String labelText = "Publish guidelines for "
                    + ModelLabels.getElementLabel(element);
            page = new WebPublishPage(getShell(), labelText, element, options);
        } else {
            page = new PublishOptionsPage(getShell(), "Publish documentation for the selection", element, options);
        }
        addPage(page);
    }

    /**
     * Retrieve options from page. {@inheritDoc}
     */
    public boolean performFinish() {
        // Options are saved only when the wizard finishes; cancel keeps the previous options.
        options = page.collectPreferences();
        return true;
    }

    /**
     * Get the last used options.
     * 
     * @return the options.
     */
    public ReportOptions getOptions() {
        return options;
    }

    /**
     * {@inheritDoc}
     */
    public void init(IWorkbench fWorkbench, IStructuredSelection currentSelection) {
        // intentionally left empty
    }
}
