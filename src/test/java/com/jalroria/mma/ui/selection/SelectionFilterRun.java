package com.jalroria.mma.ui.selection;

import com.jalroria.mma.api.BatchValidationRun;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Runs in the plug-in (SelectionFilterTest starts it in Eclipse as an application of this test fragment): after
 * BatchValidationRun's model is activated, 002_mma's selection filter for the metaclass Block tells which elements
 * its tree dialog offers. Prints one line per element of the model, and the model itself.
 */
public class SelectionFilterRun extends BatchValidationRun {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		super.start(context);
		MarkValidator validator = manager.getElementInfo(model);
		Metaclass block = null;
		for (Object each : mmaMetamodel.getAllMetaclasses()) {
			if ("Block".equals(((Metaclass) each).getName())) {
				block = (Metaclass) each;
			}
		}
		ModelSelectionFilter filter = new ModelSelectionFilter(block, validator);
		System.out.println("SELECT " + filter.getMessage());
		for (Object element : model.getOwnedElements()) {
			System.out.println("OFFERED " + ((NamedElement) element).getName() + " " + filter.select(null, model, element));
		}
		System.out.println("OFFERED " + model.getName() + " " + filter.select(null, null, model));
		System.out.println("FILTERED");
		return IApplication.EXIT_OK;
	}
}
