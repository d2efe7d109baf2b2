/*
 * Validates the metamodel built from a packager element. It writes the sorted problems to the
 * console and shows a summary in a message box. The constructor decides enablement once, from the
 * element's item kind, while run rebuilds the metamodel on every invocation.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.data.relation.ModelValidator;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.metamodel.builder.MetaModelBuilder;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

final class ValidateMetamodelAction extends Action
{
	private final EModelElement element;

	ValidateMetamodelAction(EModelElement aEcoreElement)
	{
		element = aEcoreElement;
		ItemKindCategory kindCategory = ModelElementAccess.getItemKind(element).getCategory();
		// Only packager-kind elements enable the action; for any other kind it stays visible but
		// disabled.
		setEnabled(ItemKindCategory.PACKAGER.equals(kindCategory));
		setText("Validate Metamodel (Beta stage)");
		setToolTipText("Checks for problems in a metamodel.");
	}

	@Override
	public void run()
	{
		MarkKindRegistry metaModel = new MetaModelBuilder()
				.build(element, false);
		ModelValidator validator = new ModelValidator(metaModel);
		validator.validate();
		// Problems are copied into a new list before sorting, so sorting touches only this copy,
		// and the alphabetical order keeps console output stable between runs.
		List<String> problems = new ArrayList<String>(validator.getProblems());
		Collections.sort(problems);
		// When there are problems, each one goes to the console after a header line with the count
		// and metamodel name, and the dialog only summarizes and points to the console. With no
		// problems, only the dialog and the two trailing console lines appear.
		if (!problems.isEmpty())
		{
			MetaModelAgentPlugin.logToConsole("Metamodel validation result, " + problems.size()
					+ " potential problems found in '" + metaModel.getName() + "':");
			for (String string : problems) {
				MetaModelAgentPlugin.logToConsole(string);
			}
			MetaModelAgentPlugin.logToConsole("Metamodel size: " + validator.getProblemCount());
			MetaModelAgentPlugin.logToConsole("Metamodel identification: "
					+ MetamodelUtils.computeLicenseKey(metaModel));
			DialogUtils.showMessageBox("Metamodel validation (Beta stage)", problems
					.size()
					+ " potential problems found in '"
					+ metaModel.getName()
					+ "', see Console View for details.\n\n"
					+ "IMPORTANT: This metamodel validation function is in a beta stage. The presentation of the validation result is rudimentary and the validation precision is not 100%. There might be incorrect problems reported or problems missing as well as duplicates.\n\n"
					+ "To further investigate a problem that involves two metaclasses, select the two metaclasses in the Explorer View or in in the Diagram Editor and select 'MetaModelAgent->Activate->Compare Metaclasses' from the context menu.");
		}
		else
		{
			DialogUtils.showMessageBox("Metamodel validation (Beta stage)", "No problems found in '" + metaModel.getName() + "'");
			MetaModelAgentPlugin.logToConsole("Metamodel size: " + validator.getProblemCount());
			MetaModelAgentPlugin.logToConsole("Metamodel identification: "
					+ MetamodelUtils.computeLicenseKey(metaModel));
		}
	}
}
