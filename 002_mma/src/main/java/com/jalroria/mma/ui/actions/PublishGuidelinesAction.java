/*
 * Publishes a guidelines report for the metamodel of one selected model element. The constructor
 * enables the action only for a source selection without a target item whose element has a
 * metamodel; run loads that metamodel, checks the license against it, collects options through the
 * publish wizard and runs a GuidelinesReportJob under a progress dialog. Output goes to a
 * guidelines folder below the chosen target directory.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.uml.mapping.MetaModelLoader;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.plugin.path.BundlePathResolver;
import com.jalroria.mma.report.guidelines.GuidelinesReportJob;
import com.jalroria.mma.report.web.PublishOptions;
import com.jalroria.mma.util.ErrorCode;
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

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class PublishGuidelinesAction extends Action {
    /**
     * Appended to the target directory both for the job's output folder and for the page opened in
     * the browser, so the two stay in step.
     */
    private static final String guidelinesPath = new StringBuilder()
            .append(File.separator).append("guidelines").toString();
    private final EModelElement element;
    private final Shell parentShell;

    public PublishGuidelinesAction(Shell shell, IItemSelection selection) {
        super("Publish Guidelines...", Icons.publishIcon.getImageDescriptor());
        this.parentShell = shell;
        setToolTipText("");

        EModelElement modelElement = null;

        // Any target item, or an unhandled source item, disables the action; a selection carrying
        // both a source and a target item therefore never publishes.
        if (selection.getTargetItem() != null
                || ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(selection
                        .getSourceItem()))) {
            this.element = null;
        } else {
            modelElement = selection.getSourceItem();

            if (ModelElementAccess.hasMetaModel(modelElement, true)) {
                this.element = modelElement;
            } else {
                this.element = null;
            }
        }
        setEnabled(this.element != null);
    }

    @Override
    public void run() {
        if (this.element == null) {
            return;
        }

        MetaModelLoader loader = new MetaModelLoader();
        // A null result means no metamodel could be loaded for the element, and run ends without
        // any message.
        MetaModel metaModelRoot = loader.loadMetaModel(this.element, false);
        if (metaModelRoot == null) {
            return;
        }

        // Unlike documentation publishing, the license is checked once, against the loaded
        // metamodel root.
        if (!LicenseChecker.checkLicense(LicensedFeature.METAMODEL_REPORT,
                metaModelRoot, this.element, true)) {
            return;
        }

        // Same wizard as documentation publishing, created with true as second argument where the
        // documentation action passes false.
        WebPublishWizard wizard = new WebPublishWizard(this.element, true);
        wizard.init(PlatformUI.getWorkbench(), null);
        WizardDialog dlg = new PublishWizardDialog(this.parentShell, wizard);
        dlg.open();

        dlg.getReturnCode();
        PublishOptions options = wizard.getOptions();
        // Cancel or an empty target directory ends the run.
        if ((dlg.getReturnCode() != Window.OK) || ("".equals(options.targetDirectory))) {
            return;
        }

        // With target directory /tmp/out on a system using slash separators, the job writes to
        // /tmp/out/guidelines/ and the browser later opens file:/tmp/out/guidelines/index.html.
        GuidelinesReportJob task = new GuidelinesReportJob(wizard.getShell(),
                new StringBuilder().append(options.targetDirectory).append(guidelinesPath)
                        .append(File.separator).toString(), BundlePathResolver
                        .getBundleRootPath(), metaModelRoot, null, options);

        try {
            ProgressJobRunner monitor = new ProgressJobRunner();
            monitor.setJob(task);
            ProgressMonitorDialog pmd = new ProgressMonitorDialog(
                    this.parentShell);
            pmd.run(true, true, monitor);

            if (options.openInBrowser) {
                CommonUi.openInBrowser(new StringBuilder().append("file:")
                                .append(options.targetDirectory).append(guidelinesPath).append(File.separator)
                                .append("index.html").toString());
            }
        } catch (InvocationTargetException e) {
            // Job failures are reported with the guidelines publishing error code rather than as a
            // plain message.
            CommonUi.showErrorStatus(ErrorCode.PUBLISHING_GUIDELINES_FAILURE, e);
        } catch (InterruptedException e) {
            CommonUi.showError("Publish Guidelines", e.getMessage());
        }
    }
}
