package com.jalroria.mma.api;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.Activation;
import com.jalroria.mma.business.problems.ElementRenderer;
import com.jalroria.mma.business.modelrules.MarkValidator;
import com.jalroria.mma.business.modelrules.ValidationResult;
import com.jalroria.mma.data.metamodel.ElementGroup;
import com.jalroria.mma.data.metamodel.ModelItem;
import com.jalroria.mma.data.uml.mapping.MetaModelLoader;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ServiceRegistry;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.MarkKinds;
import com.jalroria.mma.data.modelaccess.ElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.LicenseChecker;
import com.jalroria.mma.ui.common.LicensedFeature;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * A non-GUI validation service.
 * 
 */
@SuppressWarnings("restriction")
public final class BatchActivation {

	private BatchActivation() {
		// no action
	}

	/**
	 * Validation run method.
	 * 
	 * @param metamodel
	 *            the Metamodel of the model top level element (<code>null</code> for auto-lookup)
	 * @param model
	 *            the model's top-level element
	 * @param out
	 *            output from the validator
	 * @param stream
	 *            that receives the status messages
	 * @return a message for the cause of the validation failure, or <code>""</code> if validation is performed without failure. The return value is intended for the caller.
	 */

	public static String run(
			EModelElement metamodel,
			EModelElement model,
			PrintWriter out,
			PrintStream stream) {

		// The manager is created for this run. The report below reads its problems, filtered to
		// this model's top-level element.
		ActivationManager manager = new ActivationManager(true);
		ItemKind kindForModel = UmlItemKinds.MODEL; // dummy, not used
		ServiceRegistry sr = MarkKinds.DEFAULT_REGISTRY; // dummy, not used
		Activation activation;
		EModelElement actualMetaModel;

		// Without an explicit metamodel, exactly one must be found for the model. Zero or several
		// abort with a message rather than picking one.
		if (metamodel == null) {
			Collection metaModels = ElementAccess.findMetaModels(model);
			switch (metaModels.size()) {
			case 0:
				return abort(stream, "No metamodel found.");
			case 1:
				actualMetaModel = (EModelElement) metaModels.iterator().next();
				break;
			default:
				return abort(stream, "Several metamodels found.");
			}
		} else {
			actualMetaModel = metamodel;
		}

		MetaModelLoader ml = new MetaModelLoader();
		// The metamodel is loaded before the license check because the check needs the resulting
		// element group.
		ElementGroup wrapperType = ml.load(actualMetaModel,
				true);

		if (!LicenseChecker.isLicensed(LicensedFeature.BATCH_VALIDATION,
				wrapperType, model, false)) {
			return abort(stream, "No license available: "
					+ LicenseChecker
							.getLicenseMessage(LicensedFeature.BATCH_VALIDATION));
		}

		MarkValidator validator = new MarkValidator(manager, wrapperType, model,
				true);

		// The top-level element must resolve to exactly one metaclass. Several candidates are
		// narrowed by compatibility, and the run aborts as ambiguous if none or more than one
		// remain.
		Set possib = validator.findMetaClasses(model);
		ModelItem metaElem = null;
		if (possib.size() == 1) {
			metaElem = (ModelItem) possib.iterator().next();
		} else if (possib.size() > 1) {
			Set metaClasses = com.jalroria.mma.business.modelrules.ModelElementHelper
					.filterByCompatible(validator, model, possib);
			if (metaClasses.size() == 0) {
				return abort(stream, "Ambiguous metamodel.");
			} else if (metaClasses.size() == 1) {
				metaElem = (ModelItem) metaClasses.iterator().next();
			} else if (metaClasses.size() > 1) {
				return abort(stream, "Ambiguous metamodel.");
			}
		}

		// Still null here only when there was no candidate metaclass at all.
		if (metaElem == null) {
			return abort(stream,
					"No Metaclass found for the top-level element in the model.");
		}
		activation = Activation.create(manager, wrapperType, model,
				true);
		if (activation == null) {
			return abort(stream, "No editing domain available.");
		}
		MarkValidator mv = activation.getValidator();

		// The last two limits are 1000 and five times the model's element count. For example, a
		// model of 200 elements passes 1000 and 1000.
		ValidationResult result = com.jalroria.mma.business.modelrules.ActivationFactory
				.createValidation(mv, model, metaElem, 1000, ElementAccess.getElementCount(model) * 5, null);
		result.run();

		out.println("Validating:"
				+ com.jalroria.mma.data.modelaccess.ModelElementHelper
						.getDisplayName(model));
		out.println("Metamodel:" + wrapperType.getName());

		// print the column labels
		out.println("Severity,Problem Description,Metaclass,Item Name,Qualified Item Name,Subject");

		Collection allElements = manager.getAllElements();

		Iterator it = allElements.iterator();
		// Problems with no element, or whose element belongs to another top-level element, are
		// left out of the report.
		while (it.hasNext()) {
			ElementRenderer el = (ElementRenderer) it.next();
			if (el.getElement() != null) {
				if (model.equals(manager.getActivationOf(el.getElement()).getTopLevelElement())) {
					String label = ModelElementHelper.getDescriptiveLabel(
							el.getElement(), true);

					String qualifiedItemName = com.jalroria.mma.data.modelaccess.ModelElementHelper
							.getQualifiedName(el.getElement());

					String className = ElementAccess
							.getItemKind(el.getElement()).getLabel();

					String severityText = el.getSeverity().getMessage();

					String subjectName = el.getSubjectName();
					String message = el.getMessage();
					out.println(csvField(severityText) + "," + csvField(message) + "," + csvField(className)
							+ "," + csvField(label) + "," + csvField(qualifiedItemName) + ","
							+ csvField(subjectName));
				}
			}
		}
		// The writer is closed here, so the caller must not write to it after run returns.
		out.flush();
		out.close();
		// The count printed is every problem the manager holds, including any skipped above for
		// other top-level elements.
		stream.println("MetaModelAgent Validation ended successfully, "
				+ Integer.toString(allElements.size()) + " problems found");
		return "";
	}

	/**
	 * The method reports the failure message to the log stream and returns the failure message.
	 * 
	 * @param stream
	 *            stream to report on
	 * @param failure
	 *            failure message
	 * @return the failure string
	 */
	private static String abort(PrintStream stream, String failure) {
		// Every abort path logs to the status stream and returns the same non-empty text, which
		// callers treat as failure.
		stream.println("Validation aborted: " + failure);
		return failure;
	}

	/**
	 * Quotes the value as a CSV field if it holds a separator, quote or line break.
	 */
	private static String csvField(String value) {
		if (value == null || (value.indexOf(',') < 0 && value.indexOf('"') < 0
				&& value.indexOf('\n') < 0 && value.indexOf('\r') < 0)) {
			return value;
		}
		return "\"" + value.replace("\"", "\"\"") + "\"";
	}

}
