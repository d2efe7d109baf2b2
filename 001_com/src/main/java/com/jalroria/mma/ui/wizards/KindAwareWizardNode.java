/*
 * Wizard node that picks which wizard to open for the chosen element type, based on whether the
 * selection has a target item and on the type's item kind. Each getWizard call builds a new
 * wizard, and none is cached.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.rules.ModelHelper;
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

	@Override
	public IWizard getWizard()
	{
		MarkValidator helper = ModelElementHelper.findValueChecker( element);
		IWizard wizard; // 001's node opens 003's wizards (on the built kind) where 001's stand nowhere
		// With no target item, a model type that has model elements opens the new-model wizard,
		// and any other type opens a plain add wizard.
		if( selection.getTargetItem() == null)
		{
			if( UmlItemKinds.MODEL.equals( type.getItemKind()) &&
					(!type.getModelElements().isEmpty()))
			{
				wizard = new NewModelFromMetamodelWizard( element, GuidanceTextListener.builtKind( type));
			}
			else
			{
				wizard = new AddWizard( element, type, helper);
			}
		}
		else
		{
			// With a target item, association kinds get an add wizard seeded with the element and
			// its meta info, and other kinds are added from the selection.
			if( (UmlItemKinds.isAssociationKind( type.getItemKind())) )
			{
				com.jalroria.mma.business.rules.ElementContext initialContext = new com.jalroria.mma.business.rules.ElementContext( element, ModelHelper.findMetaInfo( element));
				wizard = new AddItemWizard( selection, GuidanceTextListener.builtKind( type), initialContext);
			}
			else
			{
				wizard = new AddItemFromSelectionWizard( selection, GuidanceTextListener.builtKind( type), ModelHelper.findMetaInfo( element));
			}
		}

		return wizard;
	}
}
