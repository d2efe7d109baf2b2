/*
 * Menu entry that shows a kind's name and icon and, when run, asks ElementChanger to change the
 * held element to that kind.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ElementChanger;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

/**
 * Class handles Change To kind of actions for one element. 
 */
class ChangeToAction extends Action {

	private final MetaClass kind;
	private final EModelElement element;
	
	final ChangeToMenu owner;
	
	/**
	 * Creates action of Change-to kind, by given parameters.
	 */	
	public ChangeToAction(ChangeToMenu owner, MetaClass kind, EModelElement element) {
		super();
		this.owner = owner;
		setText(kind.getName());
		// The icon descriptor is fetched for the display of DialogUtils' shell, so the constructor
		// needs that shell to be available.
		Display display =DialogUtils.getShell().getDisplay();
		setImageDescriptor(ImageRegistry.descriptorFor(display, kind));
		this.kind = kind;
		this.element = element;		
	}

	@Override
	public void run() {
		ElementChanger.change(element, kind);
	}

}
