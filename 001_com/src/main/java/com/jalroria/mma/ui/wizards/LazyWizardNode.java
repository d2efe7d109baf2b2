/*
 * Wizard node that creates the new-model wizard on first request and keeps it for later calls. It
 * builds a meta model from the page's target element, checks the activation licence for it, and
 * hands a validator plus the page's container and file name to the wizard.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.builder.MetaModelBuilder;
import com.jalroria.mma.ui.common.LicenseCheck;
import com.jalroria.mma.ui.common.ActivationKind;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Point;

class LazyWizardNode implements IWizardNode
{
	final ModelFilePage context;

	LazyWizardNode( ModelFilePage context)
	{
		this.context = context;
	}

	public void dispose()
	{
	}

	public Point getExtent()
	{
		return null;
	}

	private AbstractModelWizard wizard;

	@Override
	public IWizard getWizard()
	{
		if( wizard == null)
		{
			MetaClass topElement = this.context.targetType;

			MetaModelBuilder builder = new MetaModelBuilder();
			MarkKindRegistry metaModel = builder.build( this.context.targetElement, false);
			Object profile = null;

			// Returning null here, or after a failed licence check, leaves the field unset, so the
			// next call builds and checks again.
			if( metaModel == null)
			{
				return null;
			}

			if( !LicenseCheck.checkLicense( ActivationKind.ACTIVATION, com.jalroria.mma.business.activation.ActivationManager.getInstance().getMetaObject(metaModel.getEcoreElement()), null, true)) return null;

			ActivationManager activationService;
			activationService = ActivationManager.getDefaultManager();
			MarkValidator helper = new MarkValidator( activationService, metaModel, null, false);

			// This local variable shadows the field, and the assignment below is what stores it.
			NewModelWizard2 wizard = new NewModelWizard2( this.context.targetElement, topElement, helper,
					this.context.container, this.context.fileText.getText());
			{

				this.wizard = wizard;
			}
		}
		return wizard;
	}

	public boolean isContentCreated()
	{
		// Reports false even after the wizard has been built.
		return false;
	}

}
