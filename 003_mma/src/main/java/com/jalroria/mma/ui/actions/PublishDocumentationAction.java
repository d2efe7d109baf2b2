/*
 * Publishes web documentation for a selection of model elements. The constructor filters the
 * selection once into selectedItems and enables the action only if something remains. run checks a
 * license for each element and shows PublishWizard. It then runs a DocumentationGenerator in a
 * progress dialog with automation switched off. run stores a fresh OutputTracker in publishReport
 * before the generator writes to it, and showPublishResult reads that tracker afterwards, so it
 * must only be called after that assignment.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.automation.Automater;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.platform.PluginPaths;
import com.jalroria.mma.report.DocumentationGenerator;
import com.jalroria.mma.report.OutputTracker;
import com.jalroria.mma.report.PublishOptions;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.ActivationKind;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.LicenseCheck;
import com.jalroria.mma.ui.common.WebPublishingTask;
import com.jalroria.mma.ui.wizards.NoHelpWizardDialog;
import com.jalroria.mma.ui.wizards.PublishWizard;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Action for publishing documentation.
 * 
 */
public final class PublishDocumentationAction extends Action
{
    //========================================================================
    // Private attributes
    //========================================================================
    /** The elements to publish documentation for. */
    private final Set selectedItems = new HashSet();

    /** The report stored. */
    private OutputTracker publishReport;

    //========================================================================
    // Public methods
    //========================================================================

    /**
     * Creates a new action.
     * 
     * @param target The current target.
     */
    public PublishDocumentationAction(IItemSelection target)
    {
        super("Publish Documentation...",
              Icons.PUBLISH.getImageDescriptor());

        setToolTipText("");

        // select all elements that have a kind
        for (Iterator iter = target.getSelectedItems().iterator(); iter.hasNext();)
        {
            // Every selected item is cast to EModelElement, so the selection must hold only model
            // elements.
            EModelElement element = (EModelElement) iter.next();

            // ignore invalid selections
            if (ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(element))
                    || ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(element)
                            .getCategory()))
            {
                // Unhandled items and diagrams are skipped, and the loop goes on with the rest of
                // the selection.
                continue;
            }
            else if (ActivationManager.getInstance().getKind(element) == null)
            {
                // One element without an activated kind empties the whole set and stops the loop,
                // which disables the action instead of just dropping that element.
                selectedItems.clear();
                break;
            }
            selectedItems.add(element);
        }

        // Enabled only when at least one element survived the filter.
        setEnabled(!selectedItems.isEmpty());
    }

    /**
     * @see Action#run()
     */
    @Override
    public void run()
    {
        // Nothing to publish when the constructor left the set empty.
        if (selectedItems.isEmpty()) return;

        // check validity
        for (Iterator iter = selectedItems.iterator(); iter.hasNext();)
        {
            EModelElement element = (EModelElement) iter.next();

            // Every selected element must pass the MODEL_REPORT license check against its own data
            // model; the first failure returns before the wizard opens.
            if (!LicenseCheck.checkLicense(ActivationKind.MODEL_REPORT,
                    ModelHelper.findMetaInfo(element).getDataModel(),
                    element,
                    true)) return;
        }

        // run the wizard
        PublishWizard wizard = new PublishWizard((EModelElement) selectedItems.iterator().next(),
                                                 false);
        // The wizard was given whichever element the HashSet yields first; its order is not
        // defined, so with several elements any one of them may be used.
        wizard.init(PlatformUI.getWorkbench(), null);

        WizardDialog dialog = new NoHelpWizardDialog(CommonUi.getActiveShell2(), wizard);
        dialog.open();

        // A new tracker for each run, so duplicate counts from an earlier publish do not leak into
        // this result.
        publishReport = new OutputTracker();
        PublishOptions options = wizard.getOptions();

        // run the generator
        if (dialog.getReturnCode() == Dialog.OK && !"".equals(options.footer))
        {
            // Reached only after OK with a non-empty options.footer, which serves as the output
            // folder: footer /tmp/doc leads to file:/tmp/doc/index.html below.
            try
            {
                // The measured time starts before the task is built and includes the whole
                // progress dialog run.
                long startTime = System.currentTimeMillis();
                WebPublishingTask task = new WebPublishingTask();
                DocumentationGenerator generator = new DocumentationGenerator(publishReport,
                        PluginPaths.getPluginPath(),
                        selectedItems, options);
                task.addTask(generator);
                ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(CommonUi.getActiveShell2());
                // Automation stays off while the generator runs in the forked, cancelable progress
                // dialog.
                Automater.setEnabled(false);
                progressDialog.run(true, true, task);
                Automater.setEnabled(true);
                long endTime = System.currentTimeMillis();

                showPublishResult(generator,
                        endTime - startTime);
                if (options.showIndex) CommonUi.openInBrowser("file:" + options.footer + File.separator
                        + "index.html");
            }
            catch (InvocationTargetException ex)
            {
                // Errors thrown by the task arrive wrapped, so the wrapped exception's string form
                // is shown.
                CommonUi.showError("Publish Model Report",
                        String.valueOf(ex.getTargetException()));
            }
            catch (InterruptedException ex)
            {
                CommonUi.showError("Publish Model Report",
                        ex.getMessage());
            }
            // Also reached after both catch blocks, so automation is switched back on even when
            // the run failed or was interrupted.
            Automater.setEnabled(true);
        }
    }

    /**
     * Build and show the result report of web publish.
     * 
     * @param generator Generator used to publish.
     * @param timeMillis Time taken for the publish.
     */
    private void showPublishResult(DocumentationGenerator generator, long timeMillis)
    {
        String message = "";
        // Integer division truncates: 12,345 ms becomes 12 seconds.
        int seconds = (int) (timeMillis / 1000);
        String messageWarnings = "";
        int duplicates = publishReport.countDuplicates();
        // The duplicate count from publishReport chooses between the success and the warning
        // headline.
        if (duplicates == 0)
        {
            message = message + "Web publish finished successfully!\n\n";
        }
        else
        {
            message = message + "Web publish finished with warnings!\n\n";
            messageWarnings = "\n\n"
                    + "There are " + duplicates
                    + " overriden pages, caused by conflicting element IDs.";
        }
        // The first figure is elementCount minus referenceCount, and the time is total seconds
        // minus missingCount; e.g. 50 elements, 5 references, 12 s and 4 missing give "45 elements
        // and relations published in 8 seconds".
        message = message + (generator.getElementCount() - generator.getReferenceCount())
                    + " elements and relations published in " + (seconds - generator.getMissingCount())
                    + " seconds.";
        // The diagram line appears only when referenceCount is positive and uses missingCount as
        // its seconds, e.g. "5 diagrams published in 4 seconds".
        if (generator.getReferenceCount() > 0)
        {
            message = message + "\n" + generator.getReferenceCount()
                        + " diagrams published in " + generator.getMissingCount() + " seconds.";
        }

        // Both outcomes go through the warning dialog, with any duplicate note appended at the
        // end.
        CommonUi.showWarning("Web publish", message
                + messageWarnings);
    }
}
