/*
 * Element relation tied to a notation view, whose identity uses the view instead of the wrapped
 * element, together with both ends.
 */
package com.jalroria.mma.data.modelaccess.relation;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.View;

public class ViewElementRelation extends ElementRelation implements ViewHolder {

	private final View view;

	public ViewElementRelation(EModelElement wrapped, View view,
			EModelElement source, EModelElement target) {
		super(wrapped, source, target);
		this.view = view;
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	protected Object getKey() {
		return view;
	}
}
