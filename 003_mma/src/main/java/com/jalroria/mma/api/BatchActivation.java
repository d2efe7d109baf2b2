package com.jalroria.mma.api;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.rules.ActivationJob;
import com.jalroria.mma.business.rules.CheckerFactory;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.FeatureMarkKind;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.uml.MetaModelBuilder;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.common.ActivationKind;
import com.jalroria.mma.ui.common.LicenseCheck;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Class <code>BatchActivation</code> implements the batch activation api for requesting the
 * activation of a particular model. The activation is invoked programatically through the methods
 * provided by this class. The user is not prompted for the selection of a metamodel.
 * <p>
 * If no metamodel is given the single owned element of the top-level element of the model is used
 * as the metamodel.
 * <p>
 * All results are generated as comma separated values and written to the given stream.
 *
 * @see UiActivation
 * @see NonUiValidation
 * @see HeadlessValidation
 */
public final class BatchActivation
{
  /**
   * Constructor made private for preventing instantiation.
   */
  private BatchActivation()
  {

  }


  /**
   * Starts the activation of the metamodel with respect to the given model.
   * <p>
   * The root element represents the model being activated. It is assumed that this is the top-level
   * element of the model.
   * <p>
   * The metamodel is optional. If no metamodel is given the single owned element of the root element
   * is used as the metamodel.
   * <p>
   * If the validation cannot be started for some reason an error message is written to the given
   * error stream and the model is left unprocessed. This message is also returned at the end of the
   * validation run. The same happens if the given metamodel is missing or cannot be identified.
   *
   * @param metaModel   the metamodel with respect to which the activation has to be performed, may
   *                    be <code>null</code>
   * @param rootElement the top-level element of the model to be validated
   * @param outStream   the stream errors and other results of the batch validation are written to
   * @param errStream   the stream messages about the process (end messsage, error messages) are
   *                    written to
   * @return error message (if something goes wrong) or an empty string in the case of success
   */
  public static String run(final EModelElement metaModel, final EModelElement rootElement,
                           final PrintWriter outStream, final PrintStream errStream)
  {
    // Prepare the reference maintaining activation system
    ActivationManager manager = new ActivationManager(true);

    // Some item properties
    ItemKind modelKind = UmlItemKinds.MODEL;
    FeatureMarkKind qualifiedName = UmlMarkRegistry.nameProperty;

    // ==============================================================================================================
    // DETERMINE AND VALIDATE THE METAMODEL TO BE USED
    // ==============================================================================================================

    // Identify the metamodel to be used for this validation step
    EModelElement metaModelToUse;
    // Without an explicit metamodel the root must own exactly one element. Zero or several abort
    // the run before the license check and before any validation.
    if(metaModel == null)
    {
      // If we have no metamodel defined we assume the top-level element to be a model having a single child containing
      // the metamodel.
      Set ownedElements = ModelElementAccess.getOwnedElements(rootElement);
      switch(ownedElements.size())
      {
        case 0 :
          return abortValidation(errStream, "No metamodel found."); //$NON-NLS-1$
        case 1 :
          // The single owned element is taken as the metamodel root.
          metaModelToUse = (EModelElement) ownedElements.iterator().next();
          break;
        default :
          return abortValidation(errStream, "Several metamodels found."); //$NON-NLS-1$
      }
    }
    else
    {
      // Use the give metamodel for all calculations
      metaModelToUse = metaModel;
    }

    // Retrieve our model structure from out internal model
    MetaModel mma_metamodel = new MetaModelBuilder().getMetaModel(metaModelToUse, true);

    // Check if there is a valid license installed
    if(LicenseCheck.checkLicense(ActivationKind.BATCH_VALIDATION, mma_metamodel, rootElement, false) == false)
    {
      // A license failure returns the status message as the error. No rows are written to
      // outStream.
      return abortValidation(errStream, "No license available: " + LicenseCheck.getLicenseStatusMessage(ActivationKind.BATCH_VALIDATION)); //$NON-NLS-1$
    }

    // ==============================================================================================================
    // DERIVE THE FEATURE SUPPORT REGISTER FOR CHECKING THE RULES
    // ==============================================================================================================

    // Prepare the handler used to find the metaclasses of the model elements
    MarkValidator handler = new MarkValidator(manager, mma_metamodel, rootElement, true);
    // Identify the kind of element the metamodel is defined for
    Set topLevelKinds = handler.findApplicableKinds(rootElement);
    Metaclass topLevelKind = null;
    // If no metaclass applies, topLevelKind stays null and the run ends at the "No Metaclass
    // found" abort below.
    if(topLevelKinds.size() == 1)
    {
      // We have exactly one
      topLevelKind = (Metaclass) topLevelKinds.iterator().next();
    }
    else if(topLevelKinds.size() > 1)
    {
      // There is more than one metaclass related to this element so follow the model hierarchy
      Set subset = ModelHelper.filterByParent(handler, rootElement, topLevelKinds);
      // Filtering by parent must leave exactly one candidate. None and several both report
      // "Ambiguous metamodel."
      if(subset.size() == 0)
      {
        // There is not even one left, so there is no metaclass for this element
        return abortValidation(errStream, "Ambiguous metamodel."); //$NON-NLS-1$
      }
      else if(subset.size() == 1)
      {
        // There is only one, so take this one
        topLevelKind = (Metaclass) subset.iterator().next();
      }
      else
      {
        // There are more than one, so we cannot exactly identify on metaclass for this
        return abortValidation(errStream, "Ambiguous metamodel."); //$NON-NLS-1$
      }
    }
    // Check if we have a defining metaclass or no
    if(topLevelKind == null)
    {
      return abortValidation(errStream, "No Metaclass found for the top-level element in the model."); //$NON-NLS-1$
    }

    // ==============================================================================================================
    // Prepare the activation manager to run and hold the results
    // ==============================================================================================================

    // Create the activation tracker
    ActivationTracker tracker = ActivationTracker.create(manager, mma_metamodel, rootElement, true);
    // A null tracker is reported as a missing editing domain.
    if(tracker == null)
    {
      return abortValidation(errStream, "No editing domain available."); //$NON-NLS-1$
    }

    // Run the validation
    int total_elements = 1000;
    // The tick budget is five per reference counted from the root. For example, 200 references
    // give 1000 ticks. total_elements stays fixed at 1000.
    int total_ticks = ModelElementAccess.countReferences(rootElement) * 5;
    ActivationJob job = CheckerFactory.create(tracker.getHandler(), rootElement, topLevelKind, total_elements, total_ticks, null);
    // The results are read from the manager once the job has run and the tracker is registered
    // with it, as NonUiValidation does.
    job.run();
    manager.activate(tracker);

    // ==============================================================================================================
    // Write the errors found to the given output stream
    // ==============================================================================================================

    // Print a title line onto the output stream
    outStream.println("Validating:" + ModelElementHelper.getDisplayName(rootElement)); //$NON-NLS-1$
    outStream.println("Metamodel:" + mma_metamodel.getName()); //$NON-NLS-1$

    // Print the column of all the results
    outStream.println("Severity,Problem Description,Metaclass,Item Name,Qualified Item Name,Subject"); //$NON-NLS-1$

    // Print all of the found errors iteratively
    Collection foundErrors = manager.getAllElements();
    int written = 0;
    for(Iterator iter = foundErrors.iterator(); iter.hasNext();)
    {
      Problem item = (Problem) iter.next();
      // Only problems that have a model element and whose activation root is this root are
      // printed. Problems of other activations held by the same manager are skipped.
      if(item.getModelElement() != null && rootElement.equals(manager.getActivationOf(item.getModelElement()).getElement()))
      {
        // Print the message for this error
        String itemName = ModelElementHelper.getDescription(item.getModelElement(), true);
        // Retrieve the item's qualified name
        String itemFullName = ModelElementHelper.getQualifiedName(item.getModelElement());

        // Print the active item kind
        ItemKind itemKind = ModelElementAccess.getItemKind(item.getModelElement());
        String itemKindLabel = itemKind.getLabel();

        // The type of the problem
        String problemType = item.getKind().getMessage();
        // The columns are written as severity, message, kind label, description, qualified name
        // and detail, matching the header printed above.
        String ruleSubject = item.getDetail();
        String problemMessage = item.getMessage();

        // Write current error description to the output stream
        outStream.println(csvField(problemType) + "," + csvField(problemMessage) + "," + csvField(itemKindLabel) + "," + csvField(itemName) + "," + csvField(itemFullName) + "," + csvField(ruleSubject)); //$NON-NLS-1$
        written++;
      }
    }
    outStream.flush();
    // The caller's writer is closed after a successful run. The abort paths return without closing
    // it.
    outStream.close();

    // The count is the number of problems written above.
    errStream.println("MetaModelAgent Validation ended successfully, " + Integer.toString(written) + " problems found"); //$NON-NLS-1$ //$NON-NLS-2$
    // An empty result means success. Every abort returns its own non-empty message.
    return ""; //$NON-NLS-1$
  }


  /**
   * Prints the given message to the error stream as description of the problem which occurred.
   *
   * @param errStream the stream to print the message to
   * @param message   the message to be written to the stream
   * @return the string given as message for using directly as a return value
   */
  private static String abortValidation(PrintStream errStream, String message)
  {
    // The text goes to errStream with a prefix and back to the caller without it.
    errStream.println("Validation aborted: " + message); //$NON-NLS-1$
    return message;
  }


  /**
   * Quotes the given value as a CSV field if it contains a separator, quote or line break.
   *
   * @param value the value to be written as a single CSV field
   * @return the value itself or its quoted form
   */
  private static String csvField(String value)
  {
    if(value == null || (value.indexOf(',') < 0 && value.indexOf('"') < 0 && value.indexOf('\n') < 0 && value.indexOf('\r') < 0))
    {
      return value;
    }
    return "\"" + value.replaceAll("\"", "\"\"") + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
  }
}
