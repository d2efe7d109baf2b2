package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * Chooses the stereotypes to apply, beside the mandatory ones that are always applied. The
 * candidates are listed with the current ones selected.
 */
public class StereotypeSelectionDialog extends ListSelectionDialog {
	private final Collection mandatory;

	public StereotypeSelectionDialog(Shell parentShell, PropertyDefinition property, Collection candidates,
			Collection selection, Collection mandatory) {
		super(parentShell, candidates, new ElementContentProvider(), new ElementLabelProvider(), buildMessage(mandatory));
		setBlockOnOpen(true);
		setTitle("Apply Stereotypes");
		this.mandatory = mandatory;
		if (selection != null) {
			setInitialElementSelections(new ArrayList(selection));
		}
		setHelpAvailable(false);
	}

	/**
	 * The stereotype's name and its root profile's, as in "S (P profile)".
	 */
	static String describeStereotype(EModelElement stereotype) {
		EModelElement profile = stereotype;
		while (ModelElementAccess.getOwnerElement(profile) != null) {
			profile = ModelElementAccess.getOwnerElement(profile);
		}
		return ModelElementHelper.getDisplayName(stereotype) + " (" + ModelElementHelper.getDisplayName(profile) + " profile)";
	}

	private static String buildMessage(Collection mandatory) {
		if (mandatory.isEmpty()) {
			return "Select Stereotype(s) to be applied";
		}
		StringBuilder result = new StringBuilder("Select additional Stereotype(s) to be applied, besides mandatory:");
		for (Iterator iterator = mandatory.iterator(); iterator.hasNext();) {
			result.append("\n").append(describeStereotype((EModelElement) iterator.next()));
		}
		return result.toString();
	}

	/**
	 * The mandatory stereotypes, then the selected ones. Call after open; after Cancel only the
	 * mandatory ones.
	 */
	public List getSelectedItems() {
		List result = new ArrayList(mandatory);
		Object[] selection = getResult();
		if (selection != null) {
			for (int i = 0; i < selection.length; i++) {
				result.add(selection[i]);
			}
		}
		return result;
	}
}
