/*
 * Counts, for the elements reached from a selection, how many instances each metaclass has and how
 * many of those instances have at least one error or warning. It then shows the result as one row
 * per metaclass in the property table view. The static initializer registers five of the row
 * kind's columns with MarkKindRegistry when the class loads. The Errors and Warnings columns are
 * not registered there, but MetaclassRow still answers them. run fills two maps keyed by metaclass
 * in step with each other, then turns each entry into a MetaclassRow.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.analysis.ModelAnalysis;
import com.jalroria.mma.business.services.ModelServices;
import com.jalroria.mma.business.validation.Problem;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.common.ValueType;
import com.jalroria.mma.data.metamodel.MarkGroup;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.metamodel.PseudoMetaclass;
import com.jalroria.mma.data.metamodel.SyntheticMetaclass;
import com.jalroria.mma.data.modelaccess.ModelTraversal;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

class InstantiatedMetaclassAction extends Action{

	private final Set selectedElements;
	private static String instantiatedMetaclassesText = "Instantiated Metaclasses";

    static com.jalroria.mma.data.common.PropertyMarkKind metamodelColumn =
		new com.jalroria.mma.data.common.PropertyMarkKind("Metamodel", ValueType.ITEM, -20, "The metamodel for which the model holding the item has been activated.");
    static com.jalroria.mma.data.common.PropertyMarkKind metaclassColumn =
		new com.jalroria.mma.data.common.PropertyMarkKind("Metaclass", ValueType.ITEM, -10, "The metaclass within the metamodel that this item corresponds to.");
    static com.jalroria.mma.data.common.PropertyMarkKind itemKindColumn =
		new com.jalroria.mma.data.common.PropertyMarkKind("Item Kind", ValueType.ITEM, -7, "The kind of UML element or diagram the metaclass represents.");
    static com.jalroria.mma.data.common.PropertyMarkKind categoryColumn =
		new com.jalroria.mma.data.common.PropertyMarkKind("Category", ValueType.ITEM, -6, "The category of elements the metaclass represents.");
	static com.jalroria.mma.data.common.PropertyMarkKind instancesColumn =
		new com.jalroria.mma.data.common.PropertyMarkKind("Instances", ValueType.INTEGER, -5, "The number of elements that are identified as being instances of the current metaclass within the selected scope.");
	static com.jalroria.mma.data.common.PropertyMarkKind errorsColumn =
		new com.jalroria.mma.data.common.PropertyMarkKind("Errors", ValueType.STRING, -4, "Error Percentage.");
	static com.jalroria.mma.data.common.PropertyMarkKind warningsColumn =
		new com.jalroria.mma.data.common.PropertyMarkKind("Warnings", ValueType.STRING, -4, "Warnings Percentage.");

    /** The metaclass rows kind served by this class.
     */
    static final Metaclass instantiatedMetaclassKind =
		new PseudoMetaclass(ItemKind.PSEUDO_ITEM, "Instantiated Metaclass", "Instantiated Metaclass", "Number of instances for each metaclass.", true);

	static {
		// The metamodel and metaclass columns pass a null group. The other three go into the
		// classification or metrics groups.
		MarkKindRegistry.register(instantiatedMetaclassKind, null, metamodelColumn);
		MarkKindRegistry.register(instantiatedMetaclassKind, null, metaclassColumn);
		MarkKindRegistry.register(instantiatedMetaclassKind, MarkGroup.CLASSIFICATION, itemKindColumn);
		MarkKindRegistry.register(instantiatedMetaclassKind, MarkGroup.CLASSIFICATION, categoryColumn);
		MarkKindRegistry.register(instantiatedMetaclassKind, MarkGroup.METRICS, instancesColumn);
	}

	/**
	 * Keeps the given set as passed. run iterates it later and also hands it to the table view as
	 * the shown selection.
	 */
	public InstantiatedMetaclassAction(Set elements) {
		super();
		setText(instantiatedMetaclassesText);
		this.selectedElements = elements;
	}

	@Override
	public void run() {

		// Maps each metaclass to the set of its instances. Because it is a set, an element reached
		// from two selected roots is counted once.
		Map classifiers = new HashMap();
		// Maps each metaclass to a map from Severity to the number of instances that have at least
		// one problem of that severity.
		Map problemReports = new HashMap();
		for (Iterator iter = selectedElements.iterator(); iter.hasNext();) {

			// The cast requires every selected object to be an EModelElement.
			EModelElement element = (EModelElement) iter.next();
			Set visibleElements = ModelTraversal.collectElements(element, false);

			for (Iterator iterator = visibleElements.iterator(); iterator.hasNext();){
				EModelElement oneElement = (EModelElement)iterator.next();
				Metaclass metaClass = ModelAnalysis.analyze(oneElement).getMetaclass();
				// Synthetic metaclasses and unhandled item kinds get no row. analyze must yield a
				// non-null metaclass, or getItemKind throws.
				if (metaClass instanceof SyntheticMetaclass || ItemKind.UNHANDLED_ITEM.equals(metaClass.getItemKind()))
					continue;
				Set instances = (Set) classifiers.get(metaClass);
				if (instances == null){
					instances = new HashSet();
					classifiers.put(metaClass, instances);
				}
				instances.add(oneElement);

				Map problems = (Map) problemReports.get(metaClass);
				if (problems == null){
					problems = new HashMap();
					problemReports.put(metaClass, problems);
				}
				// These are flags, not counts. An element with three errors adds only 1 to the
				// ERROR count.
				boolean hasErrors = false;
				boolean hasWarnings = false;
				for (Iterator ruleViolations = ModelServices.getInstance().getProblems(oneElement).iterator(); ruleViolations.hasNext();){
					Problem rule = (Problem)ruleViolations.next();
					Severity severity = rule.getSeverity();
					if (Severity.ERROR.equals(severity))
						hasErrors = true;
					if (Severity.WARNING.equals(severity))
						hasWarnings = true;
				}

				// Example: if two of three instances have errors and none has warnings, the map
				// ends as {ERROR=2}. MetaclassRow then shows the missing WARNING entry as 0,00%.
				if (hasErrors){
					Integer errorCount = (Integer)problems.get(Severity.ERROR);
					if (errorCount == null)
						problems.put(Severity.ERROR, 1);
					else
						problems.put(Severity.ERROR, errorCount + 1);
				}

				if (hasWarnings){
					Integer warningCount = (Integer)problems.get(Severity.WARNING);
					if (warningCount == null)
						problems.put(Severity.WARNING, 1);
					else
						problems.put(Severity.WARNING, warningCount + 1);
				}
			}
		}

		// A problem map exists for every key here, because both maps get an entry for a metaclass
		// in the same pass.
		Set rows = new HashSet();
		for (Iterator iter = classifiers.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			// The two empty strings fill the model name and activation text, and the row's count
			// is the size of the instance set.
			MetaclassRow row = new MetaclassRow(this,"", "",(Metaclass) entry.getKey(), ((Set)entry.getValue()).size(), (Map)problemReports.get(entry.getKey()));
			rows.add(row);
		}

		// Registers the view first, so its static instance is used only after registration.
		PropertyTableView.registerView();
		PropertyTableView.instance.showSelection(selectedElements, rows, instantiatedMetaclassesText);
	}
}
