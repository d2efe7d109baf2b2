package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.IItemSelection;

import org.eclipse.jface.wizard.IWizard;

class KindAwareWizardNode extends AbstractElementWizardNode
{

	final ItemAdditionPage parentNode;
	private final IItemSelection selection;

	KindAwareWizardNode( ItemAdditionPage parentNode, ElementChoicePage choicePage,
			IItemSelection selection)
	{
		super( choicePage);
		this.parentNode = parentNode;
		this.selection = selection;
	}

	/**
	 * Creates a new wizard on every call. Without a target item, a MODEL kind that has model
	 * elements gets CreateModelWizard and anything else gets AddWizard. With a target item,
	 * association kinds get the multi-page wizard and other kinds get AddItemWizard.
	 */
	@Override
	public IWizard getWizard()
	{
		MarkValidator helper = ModelElementHelper.findValueChecker( element);
		BaseWizard wizard;
		if( selection.getTargetItem() == null)
		{
			if( UmlItemKinds.MODEL.equals( type.getItemKind()) &&
					(!type.getModelElements().isEmpty()))
			{
				wizard = new CreateModelWizard( element, type);
			}
			else
			{
				wizard = new AddWizard( element, type, helper);
			}
		}
		else
		{
			if( (UmlItemKinds.isAssociationKind( type.getItemKind())) )
			{
				ElementContext initialContext = new ElementContext( element, helper);
				wizard = new MultiPageAddWizard( selection, type, initialContext);
			}
			else
			{
				wizard = new AddItemWizard( selection, type, helper);
			}
		}

		return wizard;
	}
}
