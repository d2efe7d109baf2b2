/*
 * Validates a model against a metamodel without any UI and writes each pending problem as a
 * comma-separated row. run first resolves the metamodel, looking it up from the model when none is
 * given. It then builds a mark-kind registry, passes a license check and settles on exactly one
 * metaclass for the model's root. Next it creates the session activation and a scan, parses, and
 * reads the pending problems back from the ActivationManager created at the start. Each failure
 * goes through abort, which returns the reason; success returns an empty string, so callers test
 * for a non-empty result.
 */
package com.jalroria.mma.api;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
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
import com.jalroria.mma.ui.common.LicenseCheck;
import com.jalroria.mma.ui.common.ActivationKind;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class BatchActivation {
  public static String run(
    EModelElement metaModel,
    EModelElement model,
    PrintWriter printer,
    PrintStream monitor) {
    ActivationManager activation = new ActivationManager(true);

    ItemKind metaClassKind = UmlItemKinds.MODEL;
    MarkKind metaHierarchyMarkKind = UmlMarkRegistry.nameProperty;

    // With no metamodel given, exactly one must be found from the model; zero or several end the
    // run.
    if (metaModel == null) {
      Collection metaModels = ModelElementAccess.findMetaModels(model);
      switch (metaModels.size()) {
      case 0:
        return abort(monitor, "No metamodel found.");
      case 1:
        metaModel = (EModelElement) metaModels.iterator().next();
        break;
      default:
        return abort(monitor, "Several metamodels found.");
      }
    }

    // The registry built here feeds the license check, the validator and the session activation,
    // so it must exist before any of them.
    MarkKindRegistry registry = new MetaModelBuilder().build(metaModel, true);

    if (!LicenseCheck.checkLicense(
      ActivationKind.BATCH_VALIDATION,
      registry,
      model,
      false)) {
      return abort(
        monitor,
        "No license available: "
          + LicenseCheck.getLicenseStatusMessage(ActivationKind.BATCH_VALIDATION));
    }

    MarkValidator activator =
      new MarkValidator(activation, registry, model, true);

    // One compatible metaclass is taken directly. Several are narrowed with filterApplicable and
    // must come down to exactly one, or the metamodel counts as ambiguous. None leaves
    // rootMetaClass null and ends in the abort below.
    Set matchingMetaClasses = activator.getCompatibleMetaClasses(model);
    MetaClass rootMetaClass = null;
    switch (matchingMetaClasses.size()) {
    case 0: // We leave the rootMetaClass to null
      break;
    case 1:
      rootMetaClass = (MetaClass) matchingMetaClasses.iterator().next();
      break;
    default:
      matchingMetaClasses =
        ModelElementHelper.filterApplicable(
          activator,
          model,
          matchingMetaClasses);
      switch (matchingMetaClasses.size()) {
      case 0:
        return abort(monitor, "Ambiguous metamodel.");
      case 1:
        rootMetaClass = (MetaClass) matchingMetaClasses.iterator().next();
        break;
      default:
        return abort(monitor, "Ambiguous metamodel.");
      }
    }
    if (rootMetaClass == null) {
      return abort(
        monitor,
        "No Metaclass found for the top-level element in the model.");
    }
    Activation root = Activation.create(activation, registry, model, true);
    // A null session activation is reported as a missing editing domain.
    if (root == null) {
      return abort(monitor, "No editing domain available.");
    }

    // The second-to-last argument grows with the model: a model of 200 elements gives 5 * 200 =
    // 1000.
    com.jalroria.mma.engine.activation.Activation scan =
      ActivationFactory.create(
        root.getProfile(),
        model,
        rootMetaClass,
        1000,
        5 * ModelElementAccess.countElements(model),
        null);

    // Pending problems are read from activation only after parse returns, so this call must come
    // before the report is written.
    scan.parse();

    printer.println("Validating:" + ModelLabels.getElementLabel(model));
    printer.println("Metamodel:" + registry.getName());
    printer.println(
      "Severity,Problem Description,Metaclass,Item Name,Qualified Item Name,Subject");
    Collection problems = activation.getAllPending();
    Iterator iter = problems.iterator();
    int written = 0;
    // Only problems whose element maps back through the manager to an activation for this same
    // model are written, and problems with no element are skipped. written counts rows written,
    // not all pending problems.
    while (iter.hasNext()) {
      Problem problem = (Problem) iter.next();
      if (problem.getElement() == null
        || !model.equals(
          activation
            .getActivationFor(problem.getElement())
            .getElement())) {
        continue;
      }

      String name = ModelLabels.getFallbackName(problem.getElement(), true);
      String qualified = ModelLabels.getFullPath(problem.getElement());
      String meta =
        ModelElementAccess.getMetaClass(problem.getElement()).getLabel();
      String severity = problem.getCategory().getMessage();
      String message = problem.getDescription();
      String subject = problem.getMessage();
      printer.println(
        csvField(severity)
          + ","
          + csvField(subject)
          + ","
          + csvField(meta)
          + ","
          + csvField(name)
          + ","
          + csvField(qualified)
          + ","
          + csvField(message));
      written++;
    }
    // The writer is flushed and closed here, so the caller cannot write to it after run returns.
    printer.flush();
    printer.close();

    monitor.println(
      "MetaModelAgent Validation ended successfully, "
        + Integer.toString(written)
        + " problems found");

    return "";
  }

  /**
   * Adds a prefix for the monitor but returns the message bare, so the returned text is exactly
   * the failure reason.
   */
  private static String abort(PrintStream stream, String message) {
    stream.println("Validation aborted: " + message);
    return message;
  }

  /**
   * Quotes the value as a CSV field if it holds a separator, quote or line break.
   */
  private static String csvField(String value) {
    // A null value is returned unchanged and prints as null once concatenated. Example: say "hi",
    // ok holds a comma and quotes, so it becomes "say ""hi"", ok".
    if (value == null
      || (value.indexOf(',') < 0
        && value.indexOf('"') < 0
        && value.indexOf('\n') < 0
        && value.indexOf('\r') < 0)) {
      return value;
    }
    return "\"" + value.replace("\"", "\"\"") + "\"";
  }

}
