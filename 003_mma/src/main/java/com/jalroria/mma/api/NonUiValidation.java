package com.jalroria.mma.api;

import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.rules.ActivationJob;
import com.jalroria.mma.business.rules.CheckerFactory;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.FeatureMarkKind;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.uml.MetaModelBuilder;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.common.ActivationKind;
import com.jalroria.mma.ui.common.LicenseCheck;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Class <code>NonUiValidation</code> implements the batch activation api for requesting the activation of a particular
 * model. The activation is invoked programatically through the methods provided by this class. The user is not prompted
 * for the selection of a metamodel.
 * <p>
 * If no metamodel is given the single library of the top-level element of the model is used as the metamodel.
 * <p>
 * The format of the results written to the supplied output stream is determined by the content format constant
 * specified. The error stream is used to output failure messages.
 *
 * @see BatchActivation
 * @see HeadlessValidation
 * @see UiActivation
 */
public final class NonUiValidation
{
  /**
   * Separator used for every row this class writes, unlike the commas of BatchActivation.
   */
  private static final String FIELD_SEPARATOR = ";"; //$NON-NLS-1$

  private static String KEY_MMA_VERSION = "MetaModelAgent version"; //$NON-NLS-1$
  private static String KEY_MODEL = "Model"; //$NON-NLS-1$
  private static String KEY_METAMODEL = "Metamodel"; //$NON-NLS-1$
  private static String KEY_TOTAL_NUMBER_OF_ELEMENTS = "Total number of elements"; //$NON-NLS-1$
  private static String KEY_VALIDATED_ELEMENTS = "Validated elements"; //$NON-NLS-1$
  private static String KEY_SUPPRESSED_ELEMENTS = "Suppressed elements"; //$NON-NLS-1$
  private static String KEY_ERRORS = "Errors"; //$NON-NLS-1$
  private static String KEY_WARNINGS = "Warnings"; //$NON-NLS-1$
  private static String KEY_INFORMATIONS = "Infos"; //$NON-NLS-1$
  /**
   * Package-visible so HeadlessValidation can read it. The presence of this key in the result
   * marks a failed run.
   */
  static String KEY_FAILURE = "Validation failure"; //$NON-NLS-1$

  /**
   * Constant for a format without the list of problems found
   */
  public static int FORMAT_CSV_SUMMARY = 1;
  /**
   * Constant for generating a format containing the headers followed by the problems found
   */
  public static int FORMAT_CSV = 2;
  /**
   * Constant for generating a format containing metadata followed by the problems found
   */
  public static int FORMAT_CSV_FULL = 3;


  /**
   * Constructor made private for preventing instantiation.
   */
  private NonUiValidation()
  {

  }


  /**
   * On failure the map holds only KEY_FAILURE, so callers test for that key rather than for an
   * empty map.
   */
  private static Map reportFailure(PrintStream errStream, String message)
  {
    errStream.println("Validation aborted: " + message); //$NON-NLS-1$

    Map result = new HashMap();
    result.put(KEY_FAILURE, message);
    return result;
  }


  /**
   * Starts the activation of the metamodel for the given model.
   * <p>
   * The root element represents the model being activated.
   * <p>
   * The metamodel is optional. If this parameter is specified it is expected to be the top-level element of the
   * metamodel. If no metamodel is given the single library of the rootElement is used as the metamodel.
   * <p>
   * If the validation cannot be started for some reason an error message is written to the error stream and the model is
   * left unprocessed. This message is also returned in the result map. The same happens if the given metamodel is missing
   * or cannot be identified.
   *
   * @param metaModel    the metamodel with respect to which the activation has to be performed, may be <code>null</code>
   * @param rootElement  the top-level element of the model to be validated
   * @param htmlFormat   the format to be produced
   * @param reportOutput the stream errors and other results of the batch validation are written to
   * @param errStream    the stream failure messages are written to
   * @return Map with KEY_FAILRE set if validation failed otherwise map containing the metadata of the full format
   */
  public static Map run(EModelElement metaModel, EModelElement rootElement, int htmlFormat, PrintWriter reportOutput, PrintStream errStream)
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
    // Here the candidate comes from the root's libraries, not from all its owned elements, and
    // exactly one is required.
    if(metaModel == null)
    {
      // If we have no metamodel defined we assume the top-level element to be a model having a single library
      // containing the metamodel.
      Collection ownedElements = ModelElementHelper.getLibraries(rootElement);
      switch(ownedElements.size())
      {
        case 0 :
          return reportFailure(errStream, "No metamodel found."); //$NON-NLS-1$
        case 1 :
          metaModelToUse = (EModelElement) ownedElements.iterator().next();
          break;
        default :
          return reportFailure(errStream, "Several metamodels found."); //$NON-NLS-1$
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
      return reportFailure(errStream, "No license available: " + LicenseCheck.getLicenseStatusMessage(ActivationKind.BATCH_VALIDATION)); //$NON-NLS-1$
    }

    // ==============================================================================================================
    // DERIVE THE FEATURE SUPPORT REGISTER FOR CHECKING THE RULES
    // ==============================================================================================================

    // Create the activation tracker
    ActivationTracker tracker = ActivationTracker.create(manager, mma_metamodel, rootElement, true);
    // The tracker is created before the kinds are looked up, so its handler drives both the lookup
    // and the job.
    if(tracker == null)
    {
      return reportFailure(errStream, "No editing domain."); //$NON-NLS-1$
    }

    MarkValidator handler = tracker.getHandler();

    // Identify the kind of element the metamodel is defined for
    Set topLevelKinds = handler.findApplicableKinds(rootElement);
    Metaclass topLevelKind = null;
    // If no metaclass applies, topLevelKind stays null and the run ends at the "No Metaclass
    // found" failure below.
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
        return reportFailure(errStream, "Ambiguous metamodel."); //$NON-NLS-1$
      }
      else if(subset.size() == 1)
      {
        // There is only one, so take this one
        topLevelKind = (Metaclass) subset.iterator().next();
      }
      else
      {
        // There are more than one, so we cannot exactly identify one metaclass for this
        return reportFailure(errStream, "Ambiguous metamodel."); //$NON-NLS-1$
      }
    }
    // Check if we have a defining metaclass or no
    if(topLevelKind == null)
    {
      return reportFailure(errStream, "No Metaclass found for the top-level element in the model."); //$NON-NLS-1$
    }

    // ==============================================================================================================
    // DERIVE THE METADATA
    // ==============================================================================================================

    // Run the validation
    int total_elements = 1000;
    // The tick budget is five per reference counted from the root. For example, 200 references
    // give 1000 ticks.
    int total_ticks = ModelElementAccess.countReferences(rootElement) * 5;
    ActivationJob job = CheckerFactory.create(handler, rootElement, topLevelKind, total_elements, total_ticks, null);
    job.run();
    // The tracker is registered with the manager once the job has run. The report below looks up
    // each problem's activation through the same manager.
    manager.activate(tracker);

    // The map stays empty unless FORMAT_CSV_FULL is requested, so other successful runs return an
    // empty map.
    Map metadata = new HashMap();
    // Only FORMAT_CSV_FULL writes metadata, one "key;value" row each, before the problem header.
    if(htmlFormat == FORMAT_CSV_FULL)
    {
      addMetaData(metadata, reportOutput, KEY_MMA_VERSION, MetaModelAgentPlugin.getVersion());
      addMetaData(metadata, reportOutput, KEY_MODEL, ModelElementHelper.getDisplayName(rootElement));
      addMetaData(metadata, reportOutput, KEY_METAMODEL, mma_metamodel.getName());
      // Counts go through the int overload and are stored as strings.
      addMetaData(metadata, reportOutput, KEY_TOTAL_NUMBER_OF_ELEMENTS, job.getItemCount());
      addMetaData(metadata, reportOutput, KEY_VALIDATED_ELEMENTS, job.getProcessedCount());
      addMetaData(metadata, reportOutput, KEY_SUPPRESSED_ELEMENTS, job.getCount());
      addMetaData(metadata, reportOutput, KEY_ERRORS, job.getIssueCount(RuleLevel.RULE));
      addMetaData(metadata, reportOutput, KEY_WARNINGS, job.getIssueCount(RuleLevel.RECOMMENDATION));
      addMetaData(metadata, reportOutput, KEY_INFORMATIONS, job.getIssueCount(RuleLevel.INFO));
    }

    // ==============================================================================================================
    // Write the errors found to the given output stream
    // ==============================================================================================================

    if(reportOutput != null && htmlFormat != FORMAT_CSV_SUMMARY )
    {
      // Skipped for FORMAT_CSV_SUMMARY and when no writer is given.
      generateFile(reportOutput, job, manager, mma_metamodel, rootElement);
      // Flushed but not closed, because the caller owns the writer.
      reportOutput.flush();
    }

    // ==============================================================================================================
    // Log the end of the validation

    MetaModelAgentPlugin.log("MetaModelAgent NonUI Validation: Validation ended successfully, " + Integer.toString(job.getTotalIssueCount()) + " problems found"); //$NON-NLS-1$ //$NON-NLS-2$
    // The logged total comes from the job, not from the rows written.
    return metadata;
  }
  /**
   * Stores the value in the map and, if a writer exists, writes key and value quoted with
   * quoteCsv.
   */
  private static void addMetaData(Map metadata, PrintWriter reportOutput, String key, String value)
  {
    metadata.put(key, value);
    if(reportOutput != null)
    {
      reportOutput.println(HtmlUtils.quoteCsv(key) + FIELD_SEPARATOR + HtmlUtils.quoteCsv(value));
    }
  }


  /**
   * Integer values are stored as decimal strings. For example, 42 becomes "42".
   */
  private static void addMetaData(Map metadata, PrintWriter reportOutput, String key, int value)
  {
    addMetaData(metadata, reportOutput, key, Integer.toString(value));
  }


  /**
   * Writes the header and one row per problem of this root. It returns every problem held by the
   * manager, including the skipped ones.
   */
  private static Collection generateFile(PrintWriter reportOutput, ActivationJob job, ActivationManager manager, MetaModel mma_metamodel, EModelElement rootElement)
  {
    Collection foundErrors = manager.getAllElements();

    // The column order here must match the row written below.
    String errorHeaders = "Severity;Item Name;Full Qualified Item Name;Problem Description;Subject;Full Qualified Subject Name;Metaclass;Uml Metaclass"; //$NON-NLS-1$

    reportOutput.println(errorHeaders);

    // Generate the list of errors to be printed out
    for(Iterator iter = foundErrors.iterator(); iter.hasNext();)
    {
      Problem item = (Problem) iter.next();
      // Only problems that have a model element and whose activation root is this root are
      // written.
      if(item.getModelElement() != null && rootElement.equals(manager.getActivationOf(item.getModelElement()).getElement()))
      {
        // Retrieve the item's description
        String itemFullName = ModelElementHelper.getDescription(item.getModelElement(), true);
        // Retrieve the item's qualified name
        String itemQualifiedName = ModelElementHelper.getQualifiedName(item.getModelElement());
        // Retrieve the metaclass name
        String itemName = item.getName();
        // Retrieve the UML metaclass label of the item
        String itemKind = ModelElementAccess.getItemKind(item.getModelElement()).getLabel();
        // Collect all the information
        String ruleSeverity = item.getKind().getMessage();
        String ruleSubject = item.getDetail();
        // Each row ends with a separator after its last column.
        String ruleMessage = item.getMessage();
        // Calculate the full name for the feature reference if applicable
        String ruleSubjectItemFull = ""; //$NON-NLS-1$
        // The subject's full name stays empty when the target is not a model element.
        if(item.getTarget() instanceof EModelElement)
        {
          // Recover the full qualified name of the feature item in the model
          ruleSubjectItemFull = ModelElementHelper.getQualifiedName((EModelElement) item.getTarget());
        }

        // Write current error description to the output stream
        reportOutput.println(HtmlUtils.quoteCsv(ruleSeverity) + FIELD_SEPARATOR + HtmlUtils.quoteCsv(itemFullName) + FIELD_SEPARATOR + HtmlUtils.quoteCsv(itemQualifiedName) + FIELD_SEPARATOR + HtmlUtils.quoteCsv(ruleMessage) + FIELD_SEPARATOR + HtmlUtils.quoteCsv(ruleSubject) + FIELD_SEPARATOR + HtmlUtils.quoteCsv(ruleSubjectItemFull) + FIELD_SEPARATOR + HtmlUtils.quoteCsv(itemName) + FIELD_SEPARATOR + HtmlUtils.quoteCsv(itemKind) + FIELD_SEPARATOR);
      }
    }
    return foundErrors;
  }
}
