/*
 * Publishes a web documentation report for the selected model elements. The constructor fixes
 * which elements take part and enables the action only if any remain; run then checks the license
 * per element, asks for options through the publish wizard, runs a ModelReportJob under a progress
 * dialog and reports counts and timings. Automater is switched off while the job runs and switched
 * on again afterwards, whether the job succeeds or fails.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.automation.Automater;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.plugin.path.BundlePathResolver;
import com.jalroria.mma.report.web.ModelReportJob;
import com.jalroria.mma.report.web.PublishOptions;
import com.jalroria.mma.report.web.PublishTracker;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.LicenseChecker;
import com.jalroria.mma.ui.common.LicensedFeature;
import com.jalroria.mma.ui.common.ProgressJobRunner;
import com.jalroria.mma.ui.wizards.PublishWizardDialog;
import com.jalroria.mma.ui.wizards.WebPublishWizard;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public final class PublishDocumentationAction extends Action {
    private final Set selectedElements = new HashSet();
    private final Shell parentShell;
    /**
     * Created anew in each run before the wizard result is checked; showPublishSummary reads its
     * overridden page count, so it must only be called after run has set it.
     */
    private PublishTracker publisher;

    public PublishDocumentationAction(Shell shell, IItemSelection selection) {
        super("Publish Documentation...", Icons.publishIcon.getImageDescriptor());
        this.parentShell = shell;
        setToolTipText("");

        Iterator iter = selection.getSelectedItems().iterator();
        while (iter.hasNext()) {
            EModelElement modelElement = (EModelElement) iter.next();
            // Unhandled items and diagrams are skipped quietly rather than disabling the action.
            if (ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(modelElement))
                || ItemKindCategory.DIAGRAM
                   .equals(ModelElementAccess.getItemKind(modelElement).getCategory())) {
                continue;
            }
            // a single element without meta class disables the action
            if (ActivationManager.getInstance().getKind(modelElement) == null) {
                // Clearing drops elements collected earlier and the break keeps later ones out, so
                // the position of such an element in the iteration does not matter.
                this.selectedElements.clear();
                break;
            }
            this.selectedElements.add(modelElement);
        }

        setEnabled(!this.selectedElements.isEmpty());
    }

    @Override
    public void run() {
        if (this.selectedElements.isEmpty()) {
            return;
        }
        Iterator elementItr = this.selectedElements.iterator();
        while (elementItr.hasNext()) {
            EModelElement modelElement = (EModelElement) elementItr.next();
            // A failed license check for any element cancels the whole publish before the wizard
            // opens.
            if (!LicenseChecker.checkLicense(LicensedFeature.MODEL_REPORT,
                                ModelElementHelper.getElementContext(modelElement).getGroup(), modelElement,
                                true)) {
                return;
            }
        }

        // The wizard is seeded with whichever element the hash set yields first; all selected
        // elements are still passed to the job.
        WebPublishWizard wizard = new WebPublishWizard(
                                    (EModelElement) this.selectedElements.iterator().next(), false);
        wizard.init(PlatformUI.getWorkbench(), null);
        WizardDialog dlg = new PublishWizardDialog(this.parentShell, wizard);
        dlg.open();

        this.publisher = new PublishTracker();
        PublishOptions options = wizard.getOptions();
        // Cancel or an empty target directory ends the run.
        if ((dlg.getReturnCode() != Window.OK) || ("".equals(options.targetDirectory))) {
            return;
        }
        try {
            // Timing starts after the wizard closes, so only the job run is measured.
            long t1 = System.currentTimeMillis();
            ProgressJobRunner monitor = new ProgressJobRunner();
            ModelReportJob publishJob = new ModelReportJob(this.parentShell, this.publisher,
                                        BundlePathResolver.getBundleRootPath(), this.selectedElements, options);
            monitor.setJob(publishJob);
            ProgressMonitorDialog pmd = new ProgressMonitorDialog(this.parentShell);
            // Switched off for the job; if pmd.run throws one of the caught exceptions, the next
            // call is skipped and the call after the catch blocks switches it back on.
            Automater.setActive(false);
            // Runs the job forked and cancelable; failures inside the job arrive as
            // InvocationTargetException.
            pmd.run(true, true, monitor);
            Automater.setActive(true);
            long t2 = System.currentTimeMillis();
            showPublishSummary(publishJob, t2 - t1);
            if (options.openInBrowser) {
                CommonUi.openInBrowser(new StringBuilder().append("file:").append(options.targetDirectory)
                               .append(File.separator).append("index.html").toString());
            }
        } catch (InvocationTargetException e) {
            // Prefers the wrapped cause and its message, falling back to toString when the message
            // is null.
            Throwable cause = (e.getCause() != null) ? e.getCause() : e;
            CommonUi.showError("Publish Model Report",
                               (cause.getMessage() != null) ? cause.getMessage() : cause.toString());
        } catch (InterruptedException e) {
            CommonUi.showError("Publish Model Report", e.getMessage());
        }
        Automater.setActive(true);
    }

    /**
     * Element counts and seconds exclude diagrams, which get their own line. For example, 12,300
     * ms gives timeSec 12; with 120 published items of which 20 are diagrams taking 5 seconds, it
     * reads 100 elements and relations in 7 seconds, then 20 diagrams in 5 seconds.
     */
    private void showPublishSummary(ModelReportJob task, long ms) {
        String summary = "";
        // Integer division truncates, so 999 ms shows as 0 seconds.
        int timeSec = (int) (ms / 1000L);
        String overridden = "";
        int nOverridden = this.publisher.getOverriddenPageCount();
        if (nOverridden == 0) {
            summary = new StringBuilder().append(summary).append("Web publish finished successfully!\n\n").toString();
        } else {
            summary = new StringBuilder().append(summary).append("Web publish finished with warnings!\n\n").toString();
            overridden = new StringBuilder().append("\n\nThere are ").append(nOverridden)
                                 .append(" overridden pages, caused by conflicting element IDs. See console view for details.")
                                 .toString();
            this.publisher.reportOverriddenPages();
        }
        summary = new StringBuilder().append(summary).append(task.getPublishedCount() - task.getDiagramCount())
                       .append(" elements and relations published in ")
                       .append(timeSec - task.getDiagramSeconds()).append(" seconds.").toString();
        if (task.getDiagramCount() > 0) {
            summary = new StringBuilder().append(summary).append("\n").append(task.getDiagramCount())
                           .append(" diagrams published in ").append(task.getDiagramSeconds()).append(" seconds.")
                           .toString();
        }
        CommonUi.showWarning("Web publish",
                              new StringBuilder().append(summary).append(overridden).toString());
    }
}
