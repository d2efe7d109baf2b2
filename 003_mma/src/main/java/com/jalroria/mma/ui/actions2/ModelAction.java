package com.jalroria.mma.ui.actions2;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.ui.common.IconHolder;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

/**
 * Generic model change operation for a diagram element.
 */
public abstract class ModelAction
{
	/**
	 * Shell that owns every dialog the subclasses open.
	 */
	protected final Shell parentShell;

	//user-visible operation description
	private String message;

	/**
	 * Element the operation works on. It may be null, as DeleteSelectedAction passes none.
	 */
	protected final EModelElement element;

	//problem this operation resolves
	private final Problem selection;
	
	//icon of the operation
	private final IconHolder icon;

	/**
	 * Package-private, so only actions in this package can be created.
	 */
	ModelAction(Shell parentShell, Problem selection, IconHolder icon, String message, EModelElement element)
	{
		this.parentShell = parentShell;
		this.message = message;
		this.element = element;
		this.selection = selection;
		this.icon = icon;
	}
	
	public Problem getSelection()
	{
		return this.selection;
	}

	/** Returns message to be displayed to user.
	 */
	public String getMessage()
	{
		return this.message;
	}
	
	/** Sets new message to be displayed to user.
	 */
	public void setMessage(String message)
	{
		// Lets the label shown to the user change after construction.
		this.message = message;
	}

	/** Executes operation resolving the problem.
	 * 
	 * @return <code>true</code> when model has been changed
	 */
	abstract public boolean execute();
	
	public ImageDescriptor getImageDescriptor()
	{
		// An action without an icon yields a null descriptor.
		if (this.icon == null)
			return null;
		else
			return this.icon.getDescriptor();
	}
}
