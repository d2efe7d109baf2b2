/*
 * Offers guideline publishing for a single selected item of a handled kind that passes
 * hasMmaStereotype; otherwise the action stays disabled. run builds a mark kind registry from that
 * element and checks a metamodel-report license. After OK from a WebPublishWizard with a non-empty
 * output directory, it runs a GuidelinesGenerator in a progress dialog, writing into a guidelines
 * folder under the chosen directory.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.builder.MetaModelBuilder;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.guideline.html.GuidelinesGenerator;
import com.jalroria.mma.html.ReportOptions;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.LicenseCheck;
import com.jalroria.mma.ui.common.ActivationKind;
import com.jalroria.mma.ui.common.GeneratorRunnable;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.wizards.WebPublishWizard;
import com.jalroria.mma.platform.PathUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Publishes the guidelines of the selected metamodel as web pages.
 */
public class PublishGuidelinesAction extends Action {
	
	/**
	 * Appended to the chosen output directory, so the pages and the index page opened afterwards
	 * both live in a guidelines subfolder there.
	 */
	private static final String guidelinesFolderSuffix = File.separator+"guidelines";

	private final EModelElement element;
	
	/**
	 * Enables the action only for a single publishable item.
	 * @param objects the current selection
	 */
	public PublishGuidelinesAction(IItemSelection objects) {
		super("Publish Guidelines...", ImageRegistry.getDefault().publishIcon.getImageDescriptor());
		setToolTipText("");
		// A pair selection, an unhandled kind or a missing stereotype leaves element null, which
		// both disables the action and makes run return at once.
		if ((objects.getTargetItem()==null)
				&& !ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.kindOf(objects.getSourceItem()))) {
			EModelElement be = objects.getSourceItem();
			if (ModelElementAccess.hasMmaStereotype(be, true)) {
				element = be;
				setEnabled(true);
			} else {
				element = null;
				setEnabled(false);
			}
		} else {
			element  = null;
			setEnabled(false);
		}
	}

	@Override
	public void run() {
		if (element==null)
			return;
		// A null registry from the builder ends the run silently, before the license check or any
		// dialog.
		MarkKindRegistry registry = new MetaModelBuilder().build(element, false);
		if (registry==null)
			return;
		if (!LicenseCheck.checkLicense(ActivationKind.METAMODEL_REPORT, registry, element, true))
			return;
		WebPublishWizard wizard = new WebPublishWizard(element, true);
		wizard.init(PlatformUI.getWorkbench(), null);
		WizardDialog dialog = new WizardDialog(DialogUtils.getShell(), wizard);
		dialog.open();
		int res = dialog.getReturnCode();
		ReportOptions options = wizard.getOptions();
		// A return code other than OK means the wizard was cancelled.
		if (dialog.getReturnCode() != Window.OK)
			return;
		if ("".equals(options.outputDir))
			return;
		// The target path ends with a separator, so it names the guidelines folder itself.
		GuidelinesGenerator generator = new GuidelinesGenerator(options.outputDir+guidelinesFolderSuffix+File.separator,  PathUtil.getBundlePath(), registry, null, options);
		try {
			GeneratorRunnable monitorable = new GeneratorRunnable();
			monitorable.setGenerator(generator);
			ProgressMonitorDialog monitor = new ProgressMonitorDialog(DialogUtils.getShell());
			// Runs forked and cancellable. A failure inside the generator arrives as an
			// InvocationTargetException and is reported with the guidelines error code.
			monitor.run(true, true, monitorable);
			if (options.openIndexPage) {
				String indexPage = "file:"+options.outputDir+guidelinesFolderSuffix+File.separator+"index.html";
				DialogUtils.openInBrowser(indexPage);
			}
		} catch (InvocationTargetException e) {
			DialogUtils.reportFailure(ErrorCode.PUBLISHING_GUIDELINES_FAILURE, e);
		} catch (InterruptedException e) {
			DialogUtils.showError("Publish Guidelines", e.getMessage());
		}
	}

}
