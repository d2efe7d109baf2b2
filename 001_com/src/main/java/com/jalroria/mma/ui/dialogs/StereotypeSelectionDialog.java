/*
 * Offers stereotypes in a multi-select list sorted by ElementContentProvider. The message names
 * the mandatory stereotypes, each followed by its root profile's label. getSelectedStereotypes
 * returns the mandatory stereotypes followed by the ones the user picked.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * Dialog used to select one or more stereotypes.
 */
public class StereotypeSelectionDialog extends ListSelectionDialog {

	/**
	 * Mandatory stereotypes, placed at the front of every result.
	 */
	private final Collection appliedStereotypes;

	public StereotypeSelectionDialog(Shell parentShell, Collection stereotypes, Collection selection, Collection appliedStereotypes) {
		// buildMessage is static because it runs inside the super call, before any field is
		// assigned; appliedStereotypes must be non-null.
		super(parentShell, stereotypes, new ElementContentProvider(), new ModelLabelProvider(), buildMessage(appliedStereotypes));
		setBlockOnOpen(true);
		setTitle("Apply Stereotypes");
		this.appliedStereotypes = appliedStereotypes;
		// A null selection leaves nothing preselected.
		if (selection != null)
			setInitialElementSelections(new ArrayList(selection));
		super.setHelpAvailable(false);
	}

	@Override
	protected Control createDialogArea(Composite container) {
		getShell().setImage(ImageRegistry.getDefault().icon.getImage());
		return super.createDialogArea(container);
	}

	/**
	 * For example, a stereotype labelled "Entity" whose top owner is labelled "Domain" gives
	 * "Entity (Domain profile)".
	 */
	static String describeStereotype(EModelElement stereotype) {
		final EModelElement profile = findRootProfile(stereotype);
		return ModelLabels.getElementLabel(stereotype) + " (" + ModelLabels.getElementLabel(profile) + " profile)";
	}

	/**
	 * Climbs owners recursively and returns the first element that has no owner. An element with
	 * no owner is returned as itself.
	 */
	private static EModelElement findRootProfile(EModelElement element) {
		final EModelElement parent = ModelElementAccess.getOwningElement(element);
		if (parent == null)
			return element;
		return findRootProfile(parent);
	}

	private static String buildMessage(Collection appliedStereotypes) {
		// With no mandatory stereotypes, a short prompt is used; otherwise the header is followed
		// by one line per stereotype.
		if (appliedStereotypes.isEmpty()) return "Select Stereotype(s) to be applied";
		final StringBuilder result = new StringBuilder("Select additional Stereotype(s) to be applied, besides mandatory:");
		for (Iterator iterator = appliedStereotypes.iterator(); iterator.hasNext();) {
			final EModelElement stereotype = (EModelElement) iterator.next();
			result.append("\n" + describeStereotype(stereotype));
		}
		return result.toString();
	}

	/**
	 * Returns the selected stereotypes. Should be called after <code>open</code>. The result includes, besides the selected stereotypes, the mandatory ones.
	 *
	 * @return List
	 */
	public List getSelectedStereotypes() {
		// Starting from a copy of the mandatory stereotypes puts them first. Cancel or an empty
		// pick returns only them.
		final List result = new ArrayList(appliedStereotypes);
		final Object[] selection = getResult();
		if (selection == null || selection.length == 0)
			return result;
		for (int i = 0; i < getResult().length; i++) {
			result.add((EModelElement) selection[i]);
		}
		return result;
	}


}
