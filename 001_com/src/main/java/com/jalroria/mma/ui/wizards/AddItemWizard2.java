/*
 * Adds a new item of the given type between the selection's source and target items and shows it
 * on the diagram. addPages must run first, because performFinish uses the page it builds to create
 * the item and then turns each kind of failure into a dialog and a close-or-stay result.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.data.metamodel.ConstraintViolation;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.attribute.ElementBinding;
import com.jalroria.mma.ui.common.DialogUtils;

public class AddItemWizard2 extends AddWizard
{
	private final IItemSelection selection;
	private final MetaClass targetElement;
	private final MetaClass sourceElement;

	public AddItemWizard2( IItemSelection selection, MetaClass type, MetaClass target,
			MetaClass source, MarkValidator helper)
	{
		super( selection.getSourceItem(), type, helper);
		this.selection = selection;
		this.targetElement = target;
		this.sourceElement = source;
		setWindowTitle( "MetaModelAgent - " + ( "Add a new " + type.getName()));
	}

	@Override
	public boolean performFinish()
	{

		try
		{
			this.element = page.getModelAdapter().addItem( contextElement);
			selection.addToDiagram( this.element);
		}
		catch( ConstraintViolation ex)
		{
			DialogUtils.showError( validator.getRepository().getName(), ex, " The Add-wizard is aborted.");
			// Returning true closes the wizard after the error dialog, with finished still false.
			return true;
		}
		catch( ModelAccessException ex)
		{
			DialogUtils.showMessage( "Add-wizard can not finish", ex.getMessage());
			// Returning false keeps the wizard open so the user can change the input and try
			// again.
			return false;
		}
		catch( Exception ex)
		{
			DialogUtils.showFailure( ErrorCode.ADD_WIZARD_FAILURE, ex);
			return true;
		}

		// Set only after both the add and the diagram placement succeed, so isFinished can report
		// true only on this path.
		this.finished = true;

		return true;
	}

	@Override
	public void addPages()
	{
		final ElementBinding sourceBinding = new ElementBinding( selection.getSourceItem(), null, this.sourceElement);
		final ElementBinding targetBinding = new ElementBinding( selection.getTargetItem(), null, this.targetElement);

		page = new AssociationPropertiesPage( getShell(), null, type, sourceBinding, targetBinding, helper,
				validator, null);
		addPage( page);

	}

}
