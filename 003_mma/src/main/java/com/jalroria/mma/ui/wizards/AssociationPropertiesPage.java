package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Wizard page for configuring the association end wizard page.
 */
class AssociationPropertiesPage extends ItemPropertiesPage
{
	/**
	 * Constructor for the class.
	 *
	 * @param shell
	 *            shell for the wizard
	 * @param parent
	 *            parent element
	 * @param source
	 *            source end
	 * @param target
	 *            target end
	 * @param end
	 *            end metaclass
	 * @param context
	 *            business rule execution context
	 * @param validator
	 *            model access for creating element
	 * @param omitWizard
	 *            omit wizard
	 */
	AssociationPropertiesPage(Shell shell, EModelElement parent, EModelElement source,
			EModelElement target, Metaclass end, ElementContext context,
			MarkValidator validator, boolean omitWizard)
	{
		// The source end is the owner, with no edited element and no parent page, so this is a
		// top-level creation page.
		super(shell, source, end, context, null, validator, null, omitWizard);
		// Source and target are fixed here, overriding any source mark set by the superclass. The
		// description replaces the path set there.
		itemAccess.setValue(UmlMarkRegistry.sourceRelation, source);
		itemAccess.setValue(UmlMarkRegistry.targetRelation, target);
		setDescription(end.getPublicMetaclassOrSelf().getName() + " from '" +
			ModelElementHelper.getDisplayName(source) + "' to '" +
			ModelElementHelper.getDisplayName(target) + "'");
	}

	/**
	 * Returns set of hidden mark keys for the property panel.
	 *
	 * @return set of hidden mark keys for the property panel.
	 */
	@Override
	protected Set getHiddenKeys()
	{
		// This set replaces the superclass's hidden keys; only the ends fixed by the constructor
		// are hidden.
		Set hiddenFeatures = new HashSet();
		hiddenFeatures.add(UmlMarkRegistry.sourceRelation);
		hiddenFeatures.add(UmlMarkRegistry.targetRelation);
		return hiddenFeatures;
	}
}
