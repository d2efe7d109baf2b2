/*
 * Offers web documentation publishing for the selected model elements. The constructor keeps the
 * selected items of handled kinds, but discards everything and disables the action once one of
 * those items has no metaclass. run checks a model-report license for every kept element and opens
 * a WebPublishWizard for one of them. After OK with a non-empty output directory, it runs a
 * ModelLabelProvider in a progress dialog while model listeners are switched off. A summary dialog
 * follows, and optionally the index page opens in a browser.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.change.ModelListenerRegistry;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.html.KeyedWriterRegistry;
import com.jalroria.mma.publish.report.ModelLabelProvider;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Publishes the selected model elements as web documentation.
 */
public final class PublishDocumentationAction extends Action {
	
	/**
	 * Set of items  
	 */
	private final Set selectedElements = new HashSet();
	/**
	 * Report container for files  
	 */
	private KeyedWriterRegistry report;		

	/**
	 * Collects the publishable elements of the selection.
	 * @param objects the current selection
	 */
	public PublishDocumentationAction(IItemSelection objects) {
		super("Publish Documentation...", ImageRegistry.getDefault().publishIcon.getImageDescriptor());
		setToolTipText("");		
		for (Iterator iter = objects.getSelectedItems().iterator(); iter.hasNext(); ) {
			EModelElement metaClass = (EModelElement) iter.next();
			// Unhandled items are skipped without affecting the rest of the selection.
			if (ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.kindOf(metaClass)))
				continue;
			MetaClass meta = ActivationManager.getDefaultManager().metaClassOf(metaClass);
			// A handled item without a metaclass clears everything collected so far and ends the
			// loop. The action is then disabled instead of publishing part of the selection.
			if (meta==null) {
				selectedElements.clear();
				break;
			}
			selectedElements.add(metaClass);
		}
		setEnabled(!selectedElements.isEmpty());		
	}

	/**
	 * Launches report creation action
	 */	
  @Override
  public void run() {
  	if (selectedElements.isEmpty())
  		return;
  	long start;
  	long elapsed; 
		// Each element is checked against the root model of its value checker, and any refused
		// license stops the run before the wizard opens.
		for (Iterator iter = selectedElements.iterator(); iter.hasNext();) {
			EModelElement element = (EModelElement)iter.next();
			if (!LicenseCheck.checkLicense(ActivationKind.MODEL_REPORT, ModelElementHelper.findValueChecker(element).getRootModel(), element, true))
				return;
		}
		// The wizard is seeded with whichever element the HashSet yields first, since the set
		// keeps no order.
		EModelElement publishable = (EModelElement)selectedElements.iterator().next();
		WebPublishWizard wizard = new WebPublishWizard(publishable, false);
		wizard.init(PlatformUI.getWorkbench(), null);
		WizardDialog dialog = new WizardDialog(DialogUtils.getShell(), wizard);
		dialog.open();
		// A fresh registry for each run, so the duplicate count in the summary covers this run
		// only; the generator writes into it.
		report = new KeyedWriterRegistry();
		ReportOptions options = wizard.getOptions();
		// A return code other than OK means the wizard was cancelled.
		if (dialog.getReturnCode() != Window.OK)
			return;		
		if ("".equals(options.outputDir))
			return;
		try {
			start = System.currentTimeMillis();
			GeneratorRunnable monitorable = new GeneratorRunnable();
			ModelLabelProvider generator = new ModelLabelProvider(report, PathUtil.getBundlePath(), selectedElements, options);
			monitorable.setGenerator(generator);				
			ProgressMonitorDialog monitor = new ProgressMonitorDialog(DialogUtils.getShell());
			// Listeners are switched off only around the generation. The setActivated(true) after
			// the catch blocks also restores them when the run throws.
			ModelListenerRegistry.setActivated(false);
			monitor.run(true, true, monitorable);
			ModelListenerRegistry.setActivated(true);
			elapsed = System.currentTimeMillis()-start;
			showPublishSummary(generator, elapsed);
			if (options.openIndexPage) {
				String indexPage = "file:"+options.outputDir+File.separator+"index.html";
				DialogUtils.openInBrowser(indexPage);
			}
		} catch (InvocationTargetException e) {
			// Shows the exception raised inside the generator rather than its wrapper.
			DialogUtils.showError("Publish Model Report", String.valueOf(e.getTargetException()));
		} catch (InterruptedException e) {
			DialogUtils.showError("Publish Model Report", e.getMessage());
		}
		ModelListenerRegistry.setActivated(true);
	}   
    
  /**
	 * Shows published summary dialog.  
	 */	
	private void showPublishSummary(ModelLabelProvider generator, long elapsed) {
		String message;
		String addendum = "";
		// Seconds are truncated from milliseconds, and diagrams are reported apart from the rest.
		// For example, 15400 ms with 120 published items, 20 of them diagrams taking 5 seconds,
		// gives "100 elements and relations published in 10 seconds" and "20 diagrams published in
		// 5 seconds".
		int seconds = (int) (elapsed/1000);
		int overriden = report.duplicateCount();
		// Any duplicate pages in the report turn the message into a warning and append their
		// count.
		if (overriden==0)
			message = "Web publish finished successfully!\n\n";
		else {
			message = "Web publish finished with warnings!\n\n";
			addendum = "\n\nThere are "+overriden+" overriden pages, caused by conflicting element IDs.";
		}
		message = message+""+(generator.getPublishedCount()-generator.getDiagramCount())+" elements and relations published in "+(seconds-generator.getDiagramSeconds())+" seconds.";
		if (generator.getDiagramCount()>0)
			message = message + "\n"+generator.getDiagramCount()+" diagrams published in "+generator.getDiagramSeconds()+" seconds.";
		DialogUtils.showInfo( "Web publish", message+addendum);
  }

}
