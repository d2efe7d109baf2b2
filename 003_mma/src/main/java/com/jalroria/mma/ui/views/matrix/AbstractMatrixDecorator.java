/*
 * Base for matrix sources that wrap another ActivationSource: activation, title and validity are
 * forwarded to the wrapped source, while matrix, element count and display mode come from this
 * object's own fields. validateSelection always returns null, isSelectionBased is false and
 * rebuild does nothing.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

abstract class AbstractMatrixDecorator implements ActivationSource
{

	/**
	 * Left null here; a subclass must assign it before getMatrix or getElementCount is used, since
	 * getElementCount dereferences it.
	 */
	protected MatrixModel matrix;

	protected final ActivationSource delegate;

	private final MatrixDisplayMode mode;

	protected AbstractMatrixDecorator(ActivationSource delegate, MatrixDisplayMode mode)
	{
		this.delegate = delegate;
		this.mode = mode;
	}

	@Override
	public String validateSelection(EModelElement selection)
	{
		return null;
	}

	@Override
	public boolean isSelectionBased()
	{
		return false;
	}

	@Override
	public void rebuild()
	{
	}

	@Override
	public Object getActivation()
	{
		return delegate.getActivation();
	}

	@Override
	public Object getTitle()
	{
		return delegate.getTitle();
	}

	@Override
	public MatrixModel getMatrix()
	{
		return matrix;
	}

	@Override
	public int getElementCount()
	{
		return matrix.getDepth();
	}

	@Override
	public MatrixDisplayMode getDisplayMode()
	{
		return mode;
	}

	@Override
	public boolean isValid()
	{
		return delegate.isValid();
	}

}
