package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

import com.jalroria.mma.business.modelrules.MarkValidator;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.MarkKinds;

/**
 * Specialization of the properties page for an association between two given elements. The source
 * and target ends are preset and hidden from the editor.
 *
 */
class AssociationPropertiesPage extends PropertiesWizardPage {

	/**
	 * Creates a new property page for editing association properties.
	 *
	 * @param shell
	 *            the wizard container that hosts this page.
	 * @param owner
	 *            unused; the source element serves as owner.
	 * @param source
	 *            the source end element of the association to edit.
	 * @param target
	 *            the target end element of the association to edit.
	 * @param metaModel
	 *            the meta class that describes the visible properties and the valid contents.
	 * @param context
	 *            a set of context-dependent class and property mappings.
	 * @param modelInfo
	 *            the model information accessor.
	 * @param showDisable
	 *            unused.
	 */
	AssociationPropertiesPage(Shell shell, EModelElement owner,
			EModelElement source, EModelElement target,
			Metaclass metaModel, ElementContext context,
			MarkValidator modelInfo, boolean showDisable) {
		// The source takes the owner's place. The null parent makes this a root page, and the
		// disable option is never shown, whatever showDisable says.
		super(shell, source, metaModel, context, null, modelInfo, null, false);
		// Overwrites any source end the superclass preset for packaged owned relations. The value
		// is the same, since the owner passed up is the source.
		modelState.put(MarkKinds.SOURCE_END, source);
		modelState.put(MarkKinds.TARGET_END, target);
		// Replaces the superclass description. metaModel must have a related item.
		setDescription(metaModel.getRelatedItem().getName() + " from '"
				+ ModelElementHelper.getDisplayName(source) + "' to '"
				+ ModelElementHelper.getDisplayName(target) + "'");
	}

	@Override
	protected Set getHiddenFeatures() {
		final Set set = new HashSet();
		set.add(MarkKinds.SOURCE_END);
		set.add(MarkKinds.TARGET_END);
		return set;
	}
}
