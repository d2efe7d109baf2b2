package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.report.PublishOptions;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for generating the publish options.
 */
public class PublishWizard extends Wizard implements INewWizard
{
	/**
	 * The single page in this wizard.
	 */
	private PublishWizardPage publishPage;

	/**
	 * Selected model element.
	 */
	private final EModelElement modelElement;

	/**
	 * True if guidelines are published.
	 */
	private final boolean guidelines;


	/**
	 * Set of options for this page. Static for persisting between runs.
	 */
	static private PublishOptions options = new PublishOptions();

	/**
	 * Creates wizard with given element and type specification.
	 *
	 * @param element
	 *            selected model element
	 * @param publishGuidelines
	 *            true if guidelines are to be published
	 */
	public PublishWizard(EModelElement element, boolean publishGuidelines)
	{
		super();
		modelElement = element;
		guidelines = publishGuidelines;
		setWindowTitle("MetaModelAgent - Web publish");
	}

	/**
	 * Add the applicable pages.
	 */
	public void addPages()
	{
		// Guidelines use PublishWizardPage. Otherwise PublishOptionsPage is used, held in the same
		// field.
		if (guidelines)
		{
			String target = ModelElementHelper.getDisplayName(modelElement);
			String title = "Publish guidelines for " + target;
			publishPage = new PublishWizardPage(getShell(), title, modelElement, options);
		}
		else
		{
			String targetTypeName;
			targetTypeName = "the selection";
			String title = "Publish documentation for " + targetTypeName;
			publishPage = new PublishOptionsPage(getShell(), title, modelElement, options);
		}
		addPage(publishPage);
	}

	/**
	 * Stores the options of the page when user presses "Finish" button.
	 */
	public boolean performFinish()
	{
		// The static options start the next wizard run with these values. A cancelled run leaves
		// the previous options in place.
		options = publishPage.collectOptions();
		return true;
	}

	/**
	 * Returns options that were applied in this wizard run.
	 *
	 * @return options that were applied in this wizard run.
	 */
	public PublishOptions getOptions()
	{
		// After a cancelled run, this returns the options from the last finished run or the
		// initial defaults.
		return options;
	}

	/**
	 * Implementation of IWorkbenchWizard method.
	 * The selection is determined by other means.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
	}


}
