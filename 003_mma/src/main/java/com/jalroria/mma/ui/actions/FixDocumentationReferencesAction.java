package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Action for fixing the missing and incorrect references between the UML comment containers
 * representing the element documentation and the annotated elements.
 * <p/>
 * This action is needed if the model contains element documentation created using MetaModelAgent
 * prior to version v4.1.3.
 * 
 */
final class FixDocumentationReferencesAction extends Action
{
    //========================================================================
    // Private attributes
    //========================================================================

    /** The element to fix - its reifications. */
    private final EModelElement element;

    //========================================================================
    // Public methods
    //========================================================================
    
    /**
     * Creates the action.
     * @param element Element which reifications are fixed. 
     */
    FixDocumentationReferencesAction(EModelElement element)
    {
        this.element = element;
        setText("Fix documentation references...");
        setToolTipText("Adds the annotated element reference to all comments representing documentation.");
        
    }

    /**
     * Executes the action.
     */
    @Override
    public void run()
    {
        //
        // Select description text based on current tool
        //
        String description = null;
        // Only these two tools get a description. For any other tool, description stays null and
        // the action does nothing.
        if ("RSA".equals(ToolAccessRegistry.getToolName()))
        {
            description = "MetaModelAgent prior to v4.1.3 did not set the 'annotated element' reference properly for UML Comments " +
                "representing element documentation.\n\n" +
                "This utility adds missing 'annotated element' references for all UML Comments " +
                "representing documentation added using older versions of MetaModelAgent.\n\n" +
                "Fixing this issue is needed if you want to achieve RSA-compliancy on .emx-file level.\n\n" +
                "Please contact support@vendor.example if more information is needed about this utility function.";
        }
        else if ("Papyrus_2".equals(ToolAccessRegistry.getRawToolName()))
        {
            description = "MetaModelAgent prior to v4.1.3 did not set the 'annotated element' reference propertly for added UML Comments " +
                "representing element documentation.\n\n" +
                "This utility adds missing 'annotated element' references for the first UML Comment in all elements " +
                "if there are no other UML comments with the reference set. If there are a UML comment with the reference set, " +
                "that comment is moved to the first position in the list of comments.\n\n" +
                "Fixing this issue is needed to ensure correct beavior when using MetaModelAgent with the 'Documentation property " +
                "representation' preference setting in the more strict 'First applied comment' mode.\n\n" +
                "Please contact support@vendor.example if more information is needed about this utility function.";
        }
        
        // The dialog offers Dry run, Run and Cancel, which return 0, 1 and 2. Closing the dialog
        // returns -1.
        if (description != null)
        {
            // Ask if the fix should be executed and if it should be a dry run (a way to see what needs to be updated)
            int response = CommonUi.showOptionsDialog(MessageDialog.INFORMATION, "Documentation Fix",
                description, new String[] {"Dry run", "Run", "Cancel"});

            // Do nothing for Cancel pressed or dialog closed
            if (response == 2 || response == -1)
            {
                // Cancel and a closed dialog both end the action without touching the model.
                return;
            }

            // Fix (or just check) documentation
            List fixed = ModelElementAccess.fixDocumentation(element, (response == 1));
            // Changes are applied only for Run (1). Dry run (0) only lists what would change. A
            // null result means the fix failed, and an empty list means nothing needed fixing.
            if (fixed == null)
            {
                CommonUi.showWarning("Documentation Fix", "Documentation fix failed.");
            }
            else if (fixed.isEmpty())
            {
                CommonUi.showWarning("Documentation Fix", "No elements need to be fixed.");
            }
            else
            {
                // Show info messages about the fixed or to-be-fixed elements
                String message = "Documentation need to be fixed for";
                String warning = "elements need to be fixed.";
                // The wording switches from "need to be fixed" to "fixed" only when changes were
                // actually applied.
                if (response == 1)
                {
                    message = "Documentation fixed for";
                    warning = "elements fixed.";
                }
                // Each affected element is logged to the console by qualified name. The dialog
                // below shows only the count.
                for (Object obj : fixed)
                {
                    EModelElement modelElement = (EModelElement) obj;
                    MetaModelAgentPlugin.logToConsole(message + ": " + ModelElementHelper.getQualifiedName(modelElement));
                }

                // Show warning about the fixed or to-be-fixed elements
                CommonUi.showWarning("Documentation Fix", "Documentation for " + fixed.size() + " " + warning + "\n\n"
                    + "See details in MetaModelAgent Console View.");
            }
        }
    }
}
