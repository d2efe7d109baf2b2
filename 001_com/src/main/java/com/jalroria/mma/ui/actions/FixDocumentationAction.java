/*
 * Offers a utility that adds missing annotated-element references to comments that serve as
 * element documentation, for two specific tool names only. run picks an explanation text by tool
 * name, asks whether to do a dry run or a real run, and hands the element to
 * ModelElementAccess.fixDocumentation with a flag that is true only for a real run. The returned
 * elements are logged one by one and then counted in a summary message, so a dry run reports what
 * would change without changing it.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/** 
 * Fix documentation including marking of the comment that
 * represents the documentation for all matching
 * elements in the selection.
 */
final class FixDocumentationAction extends Action {

    /**
     * The element whose documentation comments are checked and fixed, passed straight to
     * fixDocumentation.
     */
    private final EModelElement element;

    FixDocumentationAction(EModelElement element) {
        this.element = element;
        setText("Fix documentation references...");
        setToolTipText("Adds the annotated element reference to all comments "
            + "representing documentation.");
    }

    @Override
    public void run() {
        String message = null;

        // The first check uses getToolName, the second uses getRawToolName; for any other tool,
        // message stays null and run does nothing at all.
        if ("RSA".equals(ToolAccessRegistry.getToolName())) {
            message = "MetaModelAgent prior to v4.1.3 did not set the 'annotated "
                + "element' reference properly for UML Comments "
                + "representing element documentation.\n\n"
                + "This utility adds missing 'annotated element' references for all UML Comments "
                + "representing documentation added using older versions of MetaModelAgent.\n\n"
                + "Fixing this issue is needed if you want to achieve RSA-compliancy "
                + "on .emx-file level.\n\n"
                + "Please contact support@vendor.example if more information is needed "
                + "about this utility function.";
        }
        else if ("Papyrus_2".equals(ToolAccessRegistry.getRawToolName())) {
            message = "MetaModelAgent prior to v4.1.3 did not set the 'annotated element' "
                + "reference propertly for added UML Comments representing element documentation.\n\n"
                + "This utility adds missing 'annotated element' references for the first UML Comment "
                + "in all elements if there are no other UML comments with the "
                + "reference set. If there are a UML comment with the reference set, "
                + "that comment is moved to the first position in the list of comments.\n\n"
                + "Fixing this issue is needed to ensure correct beavior when using "
                + "MetaModelAgent with the 'Documentation property representation' "
                + "preference setting in the more strict 'First applied comment' mode.\n\n"
                + "Please contact support@vendor.example if more information is needed "
                + "about this utility function.";
        }

        if (message != null) {
            // The answers map to indexes 0 for "Dry run", 1 for "Run" and 2 for "Cancel"; -1 is
            // also treated as cancelling below.
            int result = DialogUtils.askChoice(2, "Documentation Fix", message,
                new String[] { "Dry run", "Run", "Cancel" });

            // Cancelling?
            if (result == 2 || result == -1) {
                return;
            }

            // Passing result == 1 makes only "Run" apply changes, so "Dry run" (0) passes false
            // and only collects the elements that need fixing.
            List fixedElements = ModelElementAccess.fixDocumentation(element, result == 1);

            // A null list means the fix failed, which is different from an empty list, where
            // nothing needed fixing.
            if (fixedElements == null) {
                DialogUtils.showMessage("Documentation Fix", "Documentation fix failed.");
                return;
            }

            if (!fixedElements.isEmpty()) {
                String pre;
                String post;
                // The wording follows the chosen mode; for example a dry run finding 3 elements
                // ends as "Documentation for 3 elements need to be fixed."
                if (result == 1) {
                    pre = "Documentation fixed for";
                    post = "elements fixed.";
                }
                else {
                    pre = "Documentation need to be fixed for";
                    post = "elements need to be fixed.";
                }

                Iterator iter = fixedElements.iterator();
                while (iter.hasNext()) {
                    EModelElement emodel = (EModelElement) iter.next();

                    // Each affected element is written to the debug log with its full path, so the
                    // summary dialog can refer to the console for details.
                    MetaModelAgentPlugin.logDebug(pre + ": " + ModelLabels.getFullPath(emodel));
                }

                DialogUtils.showMessage("Documentation Fix", "Documentation for "
                    + fixedElements.size() + " " + post + "\n\nSee details in "
                    + "MetaModelAgent Console View.");
            }
            else {
                DialogUtils.showMessage("Documentation Fix", "No elements need to be fixed.");
                return;
            }
        }
    }
}
