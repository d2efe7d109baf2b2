/*
 * Validates the metamodel built from a packager element and reports the outcome. run() builds a
 * MetaModel from the element, runs a ModelChecker on it and sorts the reported problems. With
 * problems, each one is written to the console, followed by size and identification lines, and a
 * warning dialog gives the count and points to the console. Without problems, a dialog says so and
 * the size and identification lines are still written.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.business.relations.ModelChecker;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.uml.MetaModelBuilder;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

final class ValidateMetamodelAction extends Action {

    private final EModelElement element;

    ValidateMetamodelAction(EModelElement element) {
        this.element = element;

        // Enablement is fixed at construction: only elements whose item kind belongs to the
        // PACKAGER category can be validated, and others see a disabled entry.
        ItemKind elementKind = ModelElementAccess.getItemKind(element);
        ItemKindCategory itemCategory = elementKind.getCategory();
        setEnabled(ItemKindCategory.PACKAGER.equals(itemCategory));
        setText("Validate Metamodel (Beta stage)");
        setToolTipText("Checks for problems in a metamodel.");
    }

    @Override
    public void run() {
        MetaModel metaModel = new MetaModelBuilder().getMetaModel(element, false);
        ModelChecker checker = new ModelChecker(metaModel);
        checker.validate();
        // Problems are copied into a new list before sorting, so the checker's own collection
        // keeps its order; the later String cast means they sort in natural string order.
        List problems = new ArrayList(checker.getProblems());
        Collections.sort(problems);
        if (!problems.isEmpty()) {

            // Header line with the count; for example, 3 problems give "Metamodel validation
            // result, 3 potential problems found in" followed by the quoted metamodel name.
            MetaModelAgentPlugin.writeToConsole("Metamodel validation result, " + problems.size()
                    + " potential problems found in '" + metaModel.getName() + "':");
            for (Iterator i = problems.iterator(); i.hasNext();) {
                String problem = (String) i.next();
                MetaModelAgentPlugin.writeToConsole(problem);
            }

            // The size and identification lines appear in both branches: here after the problem
            // list, and in the no-problem branch after the dialog call.
            MetaModelAgentPlugin.writeToConsole("Metamodel size: " + checker.getElementCount());
            MetaModelAgentPlugin.writeToConsole("Metamodel identification: " + ModelUtils.computeLicenseKey(metaModel));

            StringBuilder message = new StringBuilder();
            message.append(problems.size());
            message.append(" potential problems found in '");
            message.append(metaModel.getName());
            message.append("', see Console View for details.");
            message.append("\n\n");
            message
                    .append("IMPORTANT: This metamodel validation function is in a beta stage. The presentation of the validation result is rudimentary and the validation precision is not 100%. There might be incorrect problems reported or problems missing as well as duplicates.");
            message.append("\n\n");
            message
                    .append("To further investigate a problem that involves two metaclasses, select the two "
                            + "metaclasses in the Explorer View or in in the Diagram Editor and select 'MetaModelAgent->Activate->Compare "
                            + "Metaclasses' from the context menu.");
            CommonUi.showWarning("Metamodel validation (Beta stage)", message.toString());
        } else {
            StringBuilder message = new StringBuilder();
            message.append("No problems found in '");
            message.append(metaModel.getName());
            message.append("'");
            CommonUi.showWarning("Metamodel validation (Beta stage)", message.toString());

            MetaModelAgentPlugin.writeToConsole("Metamodel size: " + checker.getElementCount());
            MetaModelAgentPlugin.writeToConsole("Metamodel identification: " + ModelUtils.computeLicenseKey(metaModel));
        }
    }
}
