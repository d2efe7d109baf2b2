/*
 * Builds two requirements of exactly one candidate each over plain metaclasses, makes the
 * behaviours requirement a dependent of the features one, and shows both in a NestedGroupComposite
 * on a throwaway shell. It finds each check box by its data and drives clicks through the box's
 * own listeners. After each step it prints the selected set the composite fills, the data of every
 * event passed to the adapter, and the sorted names of the enabled boxes. A second group, whose
 * first requirement has a single candidate, checks the default selection.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.business.rules.ActivationTarget;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.StorageScope;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * Runs in the plug-in (NestedGroupCompositeTest starts it in Eclipse as an application of this test
 * fragment; the rows' icons come from the plug-in): the mandatory nested items group of two
 * requirements, the second depending on the first. Prints the selection and the enabled rows after
 * each click.
 */
public class NestedGroupRun implements IApplication {

	/**
	 * Shared owner of every metaclass made here.
	 */
	private static final MetaModel MODEL = new MetaModel("Model", "");

	private static Metaclass metaclass(String name, boolean isAbstract) {
		// Only the name and the abstract flag vary; every other constructor argument is fixed.
		return new Metaclass(MODEL, ItemKind.ITEM, name, "", false, false, false, isAbstract,
				false, false, "", false, false, false, StorageScope.DEFAULT);
	}

	/** A target of exactly one of the given candidates (as ModelHelper.listPossibleItems builds it for a new element), owned by a common part. */
	private static ActivationTarget exactlyOne(Metaclass owner, String part, Metaclass... candidates) {
		// The part is abstract and is not itself a row: the test's ROWS 4 counts only Port,
		// Property, State and Region.
		Metaclass partClass = metaclass(part, true);
		for (Metaclass candidate : candidates) {
			partClass.addGeneralization(candidate);
		}
		// The bounds passed here are all 1, matching the message's "Exactly 1".
		return new ActivationTarget(null, new ItemLink(owner, owner, partClass, RuleLevel.RULE, 1, 1, 1, false),
				"Exactly 1 " + part + " must be added", 1, 1);
	}

	/**
	 * Walks the composite depth first and maps each check box's data, the candidate metaclass, to
	 * the box, however deeply it is nested. Other controls are skipped, and a later box with the
	 * same data replaces an earlier one.
	 */
	private static void collectChecks(Composite composite, Map checks) {
		for (Control child : composite.getChildren()) {
			if (child instanceof Button && (child.getStyle() & SWT.CHECK) != 0) {
				checks.put(child.getData(), child);
			} else if (child instanceof Composite) {
				collectChecks((Composite) child, checks);
			}
		}
	}

	/**
	 * setSelection alone sends no event, so the Selection notification is fired by hand to run the
	 * group's listeners as a real click would.
	 */
	private static void click(Button check, boolean selected) {
		check.setSelection(selected);
		check.notifyListeners(SWT.Selection, null);
	}

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			Metaclass owner = metaclass("Component", false);
			Metaclass port = metaclass("Port", false);
			Metaclass property = metaclass("Property", false);
			Metaclass state = metaclass("State", false);
			Metaclass region = metaclass("Region", false);
			ActivationTarget features = exactlyOne(owner, "Feature", port, property);
			ActivationTarget behaviours = exactlyOne(owner, "Behaviour", state, region);
			// With behaviours depending on features, checking Port is expected to disable the
			// behaviours rows as well as Property.
			features.addDependent(behaviours);
			Set selected = new HashSet();
			List notified = new ArrayList();
			// The composite fills selected with the checked candidates; the adapter records the
			// data of each event it receives.
			NestedGroupComposite group = new NestedGroupComposite(shell, null,
					Arrays.asList(features, behaviours), selected, new HashSet(), new SelectionAdapter() {
						@Override
						public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
							notified.add(e.widget.getData());
						}
					});
			Map checks = new HashMap();
			collectChecks(group, checks);
			System.out.println("STANDALONE " + group.isStandalone() + " ROWS " + checks.size());
			// Port reaches the maximum of one: Property and the dependent State and Region rows
			// are disabled, leaving ENABLED [Port].
			click((Button) checks.get(port), true);
			print("CHECKED", selected, notified, checks);
			// Unchecking empties the selection and enables all four rows; the adapter has now been
			// told twice, once per click.
			click((Button) checks.get(port), false);
			print("UNCHECKED", selected, notified, checks);
			// a single candidate whose requirement has a dependent is not selected by default
			ActivationTarget single = exactlyOne(owner, "Single", metaclass("Port", false));
			ActivationTarget other = exactlyOne(owner, "Other", metaclass("State", false), metaclass("Region", false));
			single.addDependent(other);
			Set defaults = new HashSet();
			Map singleChecks = new HashMap();
			// This group is only built, never clicked; defaults holds whatever it selects on its
			// own, which the test expects to be empty although Single has one candidate.
			collectChecks(new NestedGroupComposite(shell, null, Arrays.asList(single, other), defaults, new HashSet(),
					new SelectionAdapter() {}), singleChecks);
			print("DEFAULT", defaults, new ArrayList(), singleChecks);
		} finally {
			// Disposing the shell also disposes both groups, even when a step throws.
			shell.dispose();
		}
		System.out.println("NESTED DONE");
		return IApplication.EXIT_OK;
	}

	private static void print(String step, Set selected, List notified, Map checks) {
		List enabled = new ArrayList();
		for (Object item : checks.keySet()) {
			if (((Button) checks.get(item)).getEnabled()) {
				// The keys print through toString, which gives the metaclass name seen in the
				// expected output.
				enabled.add(item.toString());
			}
		}
		// Natural-order sorting makes the line independent of HashMap order, e.g. [Port, Property,
		// Region, State].
		enabled.sort(null);
		System.out.println(step + " SELECTED " + selected + " NOTIFIED " + notified + " ENABLED " + enabled);
	}

	@Override
	public void stop() {
	}
}
