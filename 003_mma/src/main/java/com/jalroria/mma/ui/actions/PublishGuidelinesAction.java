/*
 * Publishes guideline pages for the metamodel of one stereotyped source element. The constructor
 * decides once whether the action applies and stores either the element or null. run builds the
 * metamodel, checks the METAMODEL_REPORT license and shows PublishWizard in its guidelines mode.
 * It then runs a GuidelinesGenerator in a progress dialog, writing into a guidelines subfolder of
 * the chosen output folder.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.uml.MetaModelBuilder;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.platform.PluginPaths;
import com.jalroria.mma.describe.GuidelinesGenerator;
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

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

/** Action for publishing guidelines. */
public class PublishGuidelinesAction extends Action
{
    //========================================================================
    // Constants
    //========================================================================

    /** Subfolder for guidelines. */
    private static final String guidelinesFolder = File.separator + "guidelines";

    /** The element to publish guidelines for. */
    private final EModelElement element;

    //========================================================================
    // Public methods
    //========================================================================

    /**
     * Creates a new action.
     * 
     * @param target The current target.
     */
    public PublishGuidelinesAction(IItemSelection target)
    {
        super("Publish Guidelines...",
                Icons.PUBLISH.getImageDescriptor());

        setToolTipText("");

        // select the source item if it can be published
        if (target.getTargetItem() != null
                || ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(target.getSourceItem())))
        {
            // A selection with a target item, or an unhandled source item, disables the action and
            // leaves element null.
            element = null;
            setEnabled(false);
        }
        else
        {
            EModelElement sourceItem = target.getSourceItem();
            // Only source items for which hasMmaStereotype returns true are kept; any other item
            // also leaves the action disabled.
            if (ModelElementAccess.hasMmaStereotype(sourceItem, true))
            {
                element = sourceItem;
                setEnabled(true);
            }
            else
            {
                element = null;
                setEnabled(false);
            }
        }
    }

    /**
     * @see Action#run()
     */
    @Override
    public void run()
    {
        // A null element means the constructor disabled the action.
        if (element == null) return;

        MetaModelBuilder builder = new MetaModelBuilder();
        final MetaModel metaModel = builder.getMetaModel(element, false);
        // When no metamodel can be built for the element there is nothing to publish, and run
        // returns without a message.
        if (metaModel == null) return;
        // The license is checked against the built metamodel before the wizard is shown.
        if (!LicenseCheck.checkLicense(ActivationKind.METAMODEL_REPORT,
                metaModel, element, true)) return;

        // run wizard
        PublishWizard wizard = new PublishWizard(element, true);
        wizard.init(PlatformUI.getWorkbench(), null);

        WizardDialog dialog = new NoHelpWizardDialog(CommonUi.getActiveShell2(), wizard);
        dialog.open();
        dialog.getReturnCode();
        PublishOptions options = wizard.getOptions();

        // run the generator
        if (dialog.getReturnCode() == Dialog.OK && !"".equals(options.footer))
        {
            // Output goes under options.footer: footer /out gives the folder /out/guidelines/
            // where / is the separator, and index.html is opened from there when showIndex is set.
            GuidelinesGenerator generator = new GuidelinesGenerator(options.footer
                                                    + guidelinesFolder + File.separator,
                                                PluginPaths.getPluginPath(),
                                                metaModel, null, options);
            try
            {
                WebPublishingTask task = new WebPublishingTask();
                task.addTask(generator);
                // Forked and cancelable, so the generator runs off the UI thread while the dialog
                // shows progress.
                new ProgressMonitorDialog(CommonUi.getActiveShell2()).run(true, true, task);

                if (options.showIndex) CommonUi.openInBrowser("file:" + options.footer
                        + guidelinesFolder + File.separator + "index.html");
            }
            catch (InvocationTargetException ex)
            {
                // Failures inside the generator arrive wrapped and are reported with the
                // guidelines publishing error code.
                CommonUi.showErrorStatus(ErrorCode.PUBLISHING_GUIDELINES_FAILURE, ex);
            }
            catch (InterruptedException ex)
            {
                // An interrupted run shows only the exception message.
                CommonUi.showError("Publish Guidelines", ex.getMessage());
            }
        }
    }
}
