/*
 * Validates a model against a metamodel without any UI and reports through both a result map and
 * an optional ";"-separated writer. run resolves the metamodel from the model's libraries when
 * none is given, builds the registry, checks the license and creates the session activation. That
 * activation's profile then serves as the validator that picks the single root metaclass. After
 * the scan parses and the root is activated, FORMAT_CSV_FULL adds metadata rows and map entries,
 * and every format except FORMAT_CSV_SUMMARY writes the problem rows. Any failure returns a map
 * holding only KEY_FAILURE.
 */
package com.jalroria.mma.api;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.builder.MetaModelBuilder;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.activation.ActivationFactory;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.engine.session.Activation;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.LicenseCheck;
import com.jalroria.mma.ui.common.ActivationKind;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class NonUiValidation {
	/**
	 * Fields in this class's output are separated by semicolons, not the commas BatchActivation
	 * uses.
	 */
	private final static String FIELD_SEPARATOR=";";

	/**
	 * These keys name the map entries and also form the first column of each metadata row.
	 */
	public static String KEY_MMA_VERSION = "MetaModelAgent version";
	public static String KEY_MODEL = "Model";
	public static String KEY_METAMODEL = "Metamodel";
	public static String KEY_TOTAL_NUMBER_OF_ELEMENTS = "Total number of elements";
	public static String KEY_VALIDATED_ELEMENTS = "Validated elements";
	public static String KEY_SUPPRESSED_ELEMENTS = "Suppressed elements";
	public static String KEY_ERRORS = "Errors";
	public static String KEY_WARNINGS = "Warnings";
	public static String KEY_INFORMATIONS = "Infos";
	/**
	 * The only key in a failure map, and callers test for its presence to detect a failure.
	 */
	public static String KEY_FAILURE = "Validation failure";
	
	/**
	 * run compares the format with ==. Any other value behaves like FORMAT_CSV: no metadata is
	 * added and the problem rows are written.
	 */
	public static int FORMAT_CSV_SUMMARY = 1;
	public static int FORMAT_CSV = 2;
	public static int FORMAT_CSV_FULL = 3;
	
	
	/**
	 * Prints the prefixed reason to the monitor and wraps it in a new map under KEY_FAILURE.
	 */
	private static Map reportFailure(PrintStream stream, String message) {
		stream.println("Validation aborted: " + message);
		Map ret = new HashMap();
		ret.put(KEY_FAILURE, message);
		return ret;
	}
	
	public static Map run(
			EModelElement metaModel, 
			EModelElement model,
			int format,
			PrintWriter printer,
			PrintStream monitor)
	{
		ActivationManager activation = new ActivationManager(true);

		ItemKind metaClassKind = UmlItemKinds.MODEL;
		MarkKind metaHierarchyMarkKind = UmlMarkRegistry.nameProperty;

		// When no metamodel is passed, exactly one must be found among the model's libraries.
		if (metaModel == null) {
			Collection<EModelElement> metaModels = ModelLabels.getLibraries(model);
			
			switch (metaModels.size()) {
			case 0:
				return reportFailure(monitor, "No metamodel found.");
			case 1:
				metaModel = metaModels.iterator().next();
				break;
			default:
				return reportFailure(monitor, "Several metamodels found.");
			}
		}

		MarkKindRegistry registry = new MetaModelBuilder().build(metaModel, true);

		if (!LicenseCheck.checkLicense(
				ActivationKind.BATCH_VALIDATION,
				registry,
				model,
				false)) {
			return reportFailure(
					monitor,
					"No license available: "
					+ LicenseCheck.getLicenseStatusMessage(ActivationKind.BATCH_VALIDATION));
		}
		// The session activation is created before metaclass matching because its profile serves
		// as the validator below.
		Activation root = Activation.create(activation, registry, model, true);
		if (root == null) {
			return reportFailure(monitor, "No editing domain.");
		}
		MarkValidator activator = root.getProfile();
		
		// One compatible metaclass is used directly. Several must narrow to exactly one through
		// filterApplicable, and none or several remain a failure.
		Set matchingMetaClasses = activator.getCompatibleMetaClasses(model);
		MetaClass rootMetaClass = null;
		switch (matchingMetaClasses.size()) {
		case 0: // We leave the rootMetaClass to null
			break;
		case 1:
			rootMetaClass = (MetaClass)matchingMetaClasses.iterator().next();
			break;
		default:
			matchingMetaClasses = ModelElementHelper.filterApplicable(activator, model, matchingMetaClasses);
			switch (matchingMetaClasses.size()) {
			case 0:
				return reportFailure(monitor, "Ambiguous metamodel.");
			case 1:
				rootMetaClass = (MetaClass)matchingMetaClasses.iterator().next();
				break;
			default:
				return reportFailure(monitor, "Ambiguous metamodel.");
			}
		}
		if(rootMetaClass == null) 
		{
			return reportFailure(monitor, "No Metaclass found for the top-level element in the model.");
		}
		
		// The second-to-last argument grows with the model: a model of 200 elements gives 1000.
		com.jalroria.mma.engine.activation.Activation scan = 
			ActivationFactory.create(
				activator, 
				model,
				rootMetaClass, 
				1000, 
				5 * ModelElementAccess.countElements(model),
				null);

		scan.parse();
		// The root is activated after parsing and before any count or pending problem is read.
		activation.activate(root);
		
		// On success the map stays empty unless the format is FORMAT_CSV_FULL, so
		// HeadlessValidation treats an empty map as success.
		HashMap ret = new HashMap();
		
		// The metadata rows come first in the output, ahead of the problem header. Errors,
		// warnings and infos are counted per severity through estimateWork.
		if(format == FORMAT_CSV_FULL){
			addMetaData(ret, printer, KEY_MMA_VERSION, MetaModelAgentPlugin.getVersion());
			addMetaData(ret, printer, KEY_MODEL, ModelLabels.getElementLabel(model));
			addMetaData(ret, printer, KEY_METAMODEL, registry.getName());
			addMetaData(ret, printer, KEY_TOTAL_NUMBER_OF_ELEMENTS, scan.elementCount());
			addMetaData(ret, printer, KEY_VALIDATED_ELEMENTS, scan.processedCount());
			addMetaData(ret, printer, KEY_SUPPRESSED_ELEMENTS, scan.markCount());
			addMetaData(ret, printer, KEY_ERRORS, scan.estimateWork(Severity.RULE));
			addMetaData(ret, printer, KEY_WARNINGS, scan.estimateWork(Severity.RECOMMENDATION));
			addMetaData(ret, printer, KEY_INFORMATIONS, scan.estimateWork(Severity.INFO));
		}
		
		// A null printer skips the problem rows, and the map is still returned.
		if (printer != null && format != FORMAT_CSV_SUMMARY) {
			generateFile(printer, scan, activation, registry, model);
			printer.flush();
		}

		// The reported count comes from scan.estimateSteps(), not from the rows written, and goes
		// to the plugin console rather than to the monitor.
		MetaModelAgentPlugin.logToConsole("MetaModelAgent NonUI Validation: Validation ended successfully, "
						+ Integer.toString(scan.estimateSteps())
						+ " problems found");
		
		return ret;
	}
	
	/**
	 * Always stores the value in the map, but writes a key;value row only when a printer is
	 * present.
	 */
	private static void addMetaData(Map ret, PrintWriter printer, String key, String value){
		ret.put(key,value);
		if(printer != null) printer.println(HtmlUtils.quoteCsv(key) + FIELD_SEPARATOR + HtmlUtils.quoteCsv(value));
	}
	
	/**
	 * Example: the value 42 is stored and written as "42".
	 */
	private static void addMetaData(Map ret, PrintWriter printer, String key, int value){
		addMetaData(ret, printer, key, Integer.toString(value));
	}
	
	/**
	 * Generates the csv output with all pending problems
	 */
	private static Collection generateFile(
		PrintWriter printer,
		com.jalroria.mma.engine.activation.Activation scan,
		ActivationManager activation, MarkKindRegistry registry, 
		EModelElement model) {
		// The header is written even when no problem qualifies.
		Collection problems = activation.getAllPending();
		printer.println("Severity"+FIELD_SEPARATOR+"Item Name"+FIELD_SEPARATOR+"Full Qualified Item Name"+FIELD_SEPARATOR+"Problem Description"+FIELD_SEPARATOR+"Subject"+FIELD_SEPARATOR+"Full Qualified Subject Name" + FIELD_SEPARATOR + "Metaclass"+FIELD_SEPARATOR+"Uml Metaclass");
		Iterator iter = problems.iterator();
		while (iter.hasNext()) {
			Problem problem = (Problem) iter.next();
			// Problems with no element, or whose element maps through the manager to an activation
			// for a different model, are skipped.
			if (problem.getElement() == null || 
				!model.equals(activation.getActivationFor(problem.getElement()).getElement())) {
				continue;
			}
			
			String name = ModelLabels.getFallbackName(problem.getElement(), true);
			String qualified = ModelLabels.getFullPath(problem.getElement());
			String scopeName = problem.getScopeName();
			String meta = ModelElementAccess.getMetaClass(problem.getElement()).getLabel();
			String severity = problem.getCategory().getMessage();
			String message = problem.getDescription();
			String subject = problem.getMessage();
			// The qualified subject stays empty unless the related object is an EModelElement.
			String subjectQualified = "";
			
			//SUPPORT subject only for model elements
			if(problem.getRelatedObject() instanceof EModelElement)
			{
				subjectQualified = ModelLabels.getFullPath((EModelElement) problem.getRelatedObject());
			}
			
			// Each row ends with a trailing separator, giving one empty field after the last
			// value.
			printer.println(
					  HtmlUtils.quoteCsv(severity)
				+ FIELD_SEPARATOR+HtmlUtils.quoteCsv(name)
				+ FIELD_SEPARATOR+HtmlUtils.quoteCsv(qualified)
				+ FIELD_SEPARATOR+HtmlUtils.quoteCsv(subject)
				+ FIELD_SEPARATOR+HtmlUtils.quoteCsv(message)
				+ FIELD_SEPARATOR+HtmlUtils.quoteCsv(subjectQualified)
				+ FIELD_SEPARATOR+HtmlUtils.quoteCsv(scopeName)
				+ FIELD_SEPARATOR+HtmlUtils.quoteCsv(meta)
				+ FIELD_SEPARATOR);
		}
		// Returns the pending collection as received, including problems skipped above.
		return problems;
	}
}
