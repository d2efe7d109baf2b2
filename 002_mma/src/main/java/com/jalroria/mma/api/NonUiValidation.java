package com.jalroria.mma.api;

import com.jalroria.mma.business.activation.Activation;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.modelrules.ValidationResult;
import com.jalroria.mma.business.modelrules.MarkValidator;
import com.jalroria.mma.business.problems.ElementRenderer;
import com.jalroria.mma.data.uml.mapping.MetaModelLoader;
import com.jalroria.mma.data.metamodel.ElementGroup;
import com.jalroria.mma.data.metamodel.ModelItem;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.common.ServiceRegistry;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.MarkKinds;
import com.jalroria.mma.data.modelaccess.ElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.util.TextUtil;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.common.LicenseChecker;
import com.jalroria.mma.ui.common.LicensedFeature;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * A non-GUI validation service that scans through a model and gives an overall view of the model with respect to the metamodel reported by the elements.
 * 
 */
@SuppressWarnings("restriction")
public final class NonUiValidation {

	
	/**
	 * Fields are separated by semicolons, and every value passes through TextUtil.escape first.
	 */
	private static final String FIELD_SEPARATOR= ";"; //$NON-NLS-1$
	
	/**
	 * These names are both the keys of the returned map and the first field of the metadata rows.
	 */
	private static String KEY_MMA_VERSION = "MetaModelAgent version";
	  private static String KEY_MODEL = "Model";
	  private static String KEY_METAMODEL = "Metamodel";
	  private static String KEY_TOTAL_NUMBER_OF_ELEMENTS = "Total number of elements";
	  private static String KEY_VALIDATED_ELEMENTS = "Validated elements";
	  private static String KEY_SUPPRESSED_ELEMENTS = "Suppressed elements";
	  private static String KEY_ERRORS = "Errors";
	  private static String KEY_WARNINGS = "Warnings";
	  private static String KEY_INFORMATIONS = "Infos";
	/**
	 * Package-visible so HeadlessValidation can look it up. Its presence in the returned map marks
	 * a failed run.
	 */
	static String KEY_FAILURE = "Validation failure"; 

	private NonUiValidation() {
		// no action
	}

	/**
	 * The reporting format.
	 */
	public static int FORMAT_CSV_SUMMARY = 1;
	/**
	 * Summary writes only metadata rows, CSV writes only problem rows, and full writes both.
	 */
	public static int FORMAT_CSV = 2;
	public static int FORMAT_CSV_FULL = 3;

	/**
	 * Reports a problem that prevents the creation of the result.
	 * 
	 * @param stream
	 *            stream to report on
	 * @param failure
	 *            failure message
	 * @return a map containing the key {@link #KEY_FAILURE} and a failure message as the one value
	 */
	private static Map reportFailure(PrintStream stream, String failure) {
		// A failure map holds only this one key, with no metrics.
		stream.println("Validation aborted: " + failure);
		Map result = new HashMap();
		result.put(KEY_FAILURE, failure);
		return result;
	}

	/**
	 * Validation run method.
	 * 
	 * @param metamodel
	 *            the Metamodel of the model top level element (<code>null</code> for auto-lookup)
	 * @param model
	 *            the model's top-level element
	 * @param format
	 *            output format: one of the <code>FORMAT_</code> constants
	 * @param out
	 *            the writer receiving the CSV output, may be <code>null</code>
	 * @param stream
	 *            that receives the status messages
	 * @return the verification data: metrics and reports.
	 */

	public static Map run(
			EModelElement metamodel,
			EModelElement model,
			int format,
			PrintWriter out,
			PrintStream stream) {

		ActivationManager manager = new ActivationManager(true);
		ItemKind kindForModel = UmlItemKinds.MODEL; // dummy, not used
		ServiceRegistry sr = MarkKinds.DEFAULT_REGISTRY; // dummy, not used

		Activation activation;
		EModelElement actualMetaModel;

		// As in BatchActivation, exactly one metamodel must be found when none is given.
		if (metamodel == null) {
			Collection metaModels = ModelElementHelper.getMetaModels(model);
			switch (metaModels.size()) {
			case 0:
				return reportFailure(stream, "No metamodel found.");
			case 1:
				actualMetaModel = (EModelElement) metaModels.iterator().next();
				break;
			default:
				return reportFailure(stream, "Several metamodels found.");
			}
		} else {
			actualMetaModel = metamodel;
		}

		MetaModelLoader ml = new MetaModelLoader();
		ElementGroup wrapperType = ml.load(actualMetaModel,
				true);

		// The license is checked against the loaded element group, so loading must come first.
		if (!LicenseChecker.isLicensed(LicensedFeature.BATCH_VALIDATION,
				wrapperType, model, false)) {
			return reportFailure(stream, "No license available: "
					+ LicenseChecker.getLicenseMessage(LicensedFeature.BATCH_VALIDATION));
		}

		// Unlike BatchActivation, the metaclass lookup uses the activation's own validator, so the
		// activation is created first.
		activation = Activation.create(manager, wrapperType, model, true);

		Map statuses = new HashMap();

		if (activation != null) {
			MarkValidator mv = activation.getValidator();

			Set possib = mv.findMetaClasses(model);
			ModelItem metaElem = null;

			// Exactly one metaclass is required. Several candidates are narrowed by compatibility,
			// and zero or more than one remaining is ambiguous.
			if (possib.size() == 1) {
				metaElem = (ModelItem) possib.iterator().next();
			} else if (possib.size() > 1) {
				Set metaClasses = com.jalroria.mma.business.modelrules.ModelElementHelper
						.filterByCompatible(mv, model, possib);
				if (metaClasses.size() == 0) {
					return reportFailure(stream, "Ambiguous metamodel.");
				} else if (metaClasses.size() == 1) {
					metaElem = (ModelItem) metaClasses.iterator().next();
				} else if (metaClasses.size() > 1) {
					return reportFailure(stream, "Ambiguous metamodel.");
				}
			}

			if (metaElem == null) {
				return reportFailure(
						stream,
						"No Metaclass found for the top-level element in the model.");
			}

			// The last two limits are 1000 and five times the element count. For example, 300
			// elements give 1000 and 1500.
			ValidationResult result = com.jalroria.mma.business.modelrules.ActivationFactory
					.createValidation(mv, model, metaElem, 1000, ElementAccess.getElementCount(model) * 5, null);

			result.run();
			// The activation is released before the report is written. Counts come from result and
			// the problem rows from the manager.
			manager.release(activation);

			// With no writer, no metadata is collected, so the returned map is empty and not even
			// the metrics are included.
			if (out != null) {
				if (format == FORMAT_CSV_FULL || format == FORMAT_CSV_SUMMARY) {
		            addMetaData(statuses, out, KEY_MMA_VERSION, MetaModelAgentPlugin.getVersion());
		            addMetaData(statuses, out, KEY_MODEL, ModelElementHelper.getDisplayName(model));
		            addMetaData(statuses, out, KEY_METAMODEL, wrapperType.getName());
		            addMetaData(statuses, out, KEY_TOTAL_NUMBER_OF_ELEMENTS, result.getTotalElementCount());
		            addMetaData(statuses, out, KEY_VALIDATED_ELEMENTS, result.getValidatedElementCount());
		            addMetaData(statuses, out, KEY_SUPPRESSED_ELEMENTS, result.getSuppressedElementCount());
		            addMetaData(statuses, out, KEY_ERRORS, result.getProblemCount(Severity.ERROR));
		            addMetaData(statuses, out, KEY_WARNINGS, result.getProblemCount(Severity.WARNING));
		            addMetaData(statuses, out, KEY_INFORMATIONS, result.getProblemCount(Severity.INFO));
				}

				if (out != null && format != FORMAT_CSV_SUMMARY) {
					generateFile(out, result, manager,
							wrapperType, model);
				}
				// Success is logged to the plug-in log, not to the status stream.
				out.flush();
				MetaModelAgentPlugin
						.log("MetaModelAgent Non UI Validation: Validation ended successfully, "
								+ Integer.toString(result.getTotalProblemCount()) + " problems found");
			}
		} else {
			return reportFailure(stream, "No editing domain.");
		}
		// A map returned here never contains KEY_FAILURE.
		return statuses;
	}

	/**
	 * Adds the metadata to the given <code>Map</code>. If the given {@link PrintWriter out} is not <code>null</code>, the data is also written to the output stream as a CSV formatted entry.
	 * 
	 * @param values
	 *            the map containing the metadata
	 * @param out
	 *            the output stream the metadata is written to as CSV formatted entries
	 * @param name
	 *            the name of the metadata
	 * @param value
	 *            the value of the metadata
	 */
	private static void addMetaData(Map values, PrintWriter out, String name,
			String value) {
		// The map always receives the value. The CSV row, the two escaped fields joined by ";", is
		// written only when out is set.
		values.put(name, value);
		// add the data to CSV output stream
		if (out != null) {
			out.println(TextUtil.escape(name) + FIELD_SEPARATOR
					+ TextUtil.escape(value));
		}
	}

	/**
	 * Adds the metadata to the given <code>Map</code>. If the given {@link PrintWriter out} is not <code>null</code>, the data is also written to the output stream as a CSV formatted entry.
	 * 
	 * @param values
	 *            the map containing the metadata
	 * @param out
	 *            the output stream the metadata is written to as CSV formatted entries
	 * @param name
	 *            the name of the metadata
	 * @param value
	 *            the value of the metadata
	 */
	private static void addMetaData(Map values, PrintWriter out, String name,
			int value) {
		// Counts are stored as decimal strings, so every map value is a String, which
		// HeadlessValidation relies on when it casts.
		addMetaData(values, out, name, Integer.toString(value));
	}

	/**
	 * Writes the problems found for the model to the out print writer.
	 * 
	 * @param out
	 *            the output writer
	 * @param result
	 *            the validation result
	 * @param manager
	 *            the activation manager
	 * @param metaWrapper
	 *            the element group of the metamodel
	 * @param model
	 *            the model reference
	 * 
	 * @return all problems known to the manager
	 */
	private static Collection generateFile(PrintWriter out,
			ValidationResult result, ActivationManager manager,
			ElementGroup metaWrapper, EModelElement model) {

		// Each row carries the header's eight fields, followed by a trailing separator.
		Collection allElements = manager.getAllElements();
		out
				.println("Severity"
						+ FIELD_SEPARATOR	
						+ "Item Name"
						+ FIELD_SEPARATOR	
						+ "Full Qualified Item Name"
						+ FIELD_SEPARATOR	
						+ "Problem Description"
						+ FIELD_SEPARATOR		
						+ "Subject" 
						+ FIELD_SEPARATOR		
						+ "Full Qualified Subject Name"
						+ FIELD_SEPARATOR					
						+ "Metaclass"	
						+ FIELD_SEPARATOR					
						+ "Uml Metaclass");

		Iterator<ElementRenderer> it = allElements.iterator();
		while (it.hasNext()) {
			ElementRenderer el = it.next();
			if (el.getElement() != null) {
				if(model.equals(manager.getActivationOf(el.getElement()).getTopLevelElement())) {
					String label = ModelElementHelper.getDescriptiveLabel(el.getElement(), true);
					String qualifiedItemName = com.jalroria.mma.data.modelaccess.ModelElementHelper
							.getQualifiedName(el.getElement());
					String metaPath = el.getMetaClassName();
					String className = ElementAccess.getItemKind(el.getElement()).getLabel();
					String severityText = el.getSeverity().getMessage();
					String problemDescription = el.getSubjectName();
					String message = el.getMessage();
					String subjectQualifiedName = ""; 
					// Subjects that are not model elements leave the qualified-subject-name field
					// empty.
					if(el.getSubject() instanceof EModelElement) {
						subjectQualifiedName = ModelElementHelper.getQualifiedName((EModelElement) el.getSubject());
					}
			
					out.println(
							TextUtil.escape(severityText)
							+ FIELD_SEPARATOR 					
							+ TextUtil.escape(label) 
							+ FIELD_SEPARATOR
							+ TextUtil.escape(qualifiedItemName)
							+ FIELD_SEPARATOR
							+ TextUtil.escape(message)
							+ FIELD_SEPARATOR
							+ TextUtil.escape(problemDescription)
							+ FIELD_SEPARATOR
							+ TextUtil.escape(subjectQualifiedName)
							+ FIELD_SEPARATOR		
							+ TextUtil.escape(metaPath)
							+ FIELD_SEPARATOR							
							+ TextUtil.escape(className) 
							+ FIELD_SEPARATOR);
				}
			}
		}
		return allElements;
	}


}
