package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.views.guidance.GuidanceHtmlBuilder;
import com.jalroria.mma.util.HtmlUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Link;

/**
 * One group of radio buttons that lists the candidate role metaclasses for a single association
 * end. The selected kind picks which EndPropertiesPage is used.
 */
class RolePanel {

	/** The <em>MM-item</em> that represents a corresponding element. */
	private final EModelElement relationElement;

	/** The <em>MM-item</em> that owns a corresponding element. */
	private final EModelElement roleOwner;

	/** The selected metaclass that defines a type of an end. */
	Metaclass selectedKind;
	/**
	 * Both hold the same metaclasses: wizardsByKind has one page per candidate kind.
	 */
	private final Set candidateKinds;
	private final Map wizardsByKind;


	final AssociationRolesWizard parentWizard;
	final GuidanceHtmlBuilder guidance;

	public RolePanel(AssociationRolesWizard parent, Composite parent2, EModelElement relationElement,
			EModelElement endRole, EModelElement endOwner, Metaclass relationKind, GuidanceHtmlBuilder g) {

		parentWizard = parent;
		// Stays null when there are no candidate kinds, and then selectedWizard returns null.
		selectedKind = null;
		this.relationElement = relationElement;
		// Must be assigned before createRoleWizards, because each page is given roleOwner.
		this.roleOwner = endOwner;
		guidance = g;

		// Order matters: candidates first, then one page per candidate, then the buttons that
		// select among them.
		candidateKinds = parent.findCandidateKinds(relationKind, relationElement);
		wizardsByKind = createRoleWizards(relationElement, candidateKinds);
		buildRoleGroup(parent2);
	}

    /**
     * Creates a complete set of {@link EndPropertiesPage} instances and
     * associate them with several <tt>metaclasses</tt>.
     *
     * @param modelElement
     *            the role element
     * @param metaclasses
     *            the kinds for which pages of role properties must be created
     *
     * @return a map of pages keyed by metaclasses
     */
    Map createRoleWizards(EModelElement modelElement,
            Set metaclasses) {

        Map result = new HashMap();

        for (Iterator i = metaclasses.iterator(); i.hasNext();) {
            Metaclass mc = (Metaclass) i.next();

            // Each candidate page gets its own ElementContext, so values entered for one kind stay
            // apart from the others.
            ElementContext access = new ElementContext(
            		parentWizard.itemAccess, null, parentWizard.modelAccess, null);

            EndPropertiesPage page = new EndPropertiesPage(mc, access,
                    modelElement, roleOwner, parentWizard.modelAccess, parentWizard);

            result.put(mc, page);
            // Every role page is attached to the same wizard as the roles page.
            page.setWizard(parentWizard.getWizard());
        }

        return result;
    }

    /**
     * @return the page to edit an end of an association
     */
    EndPropertiesPage selectedWizard() {
        // Returns null when no kind is selected or the kind has no page.
        return (EndPropertiesPage) wizardsByKind.get(selectedKind);
    }

	private void buildRoleGroup(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
        group.setText("Mandatory nested items to be added");

        GridData gridData = new GridData();
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = false;
        gridData.horizontalAlignment = SWT.FILL;
        gridData.verticalAlignment = SWT.FILL;
        group.setLayoutData(gridData);
        group.setLayout(new GridLayout(2, false));

        // This replaces the text set above. For example, an owner displayed as Order gives "Order
        // role".
        group.setText(ModelElementHelper.getDisplayName(roleOwner) + " role");

        Button firstButton = null;
		for (Iterator i = candidateKinds.iterator(); i.hasNext();) {
        	Metaclass roleKind = (Metaclass) i.next();

            Button button = new Button(group, SWT.RADIO);
            gridData = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
            gridData.widthHint = 15;
            button.setLayoutData(gridData);

            Link label = new Link(group, 4);
            label.setText(HtmlUtils.escapeAmpersand("<a>" + roleKind.getName() + "</a>"));

            gridData = new GridData();
            gridData.grabExcessHorizontalSpace = true;
            label.setLayoutData(gridData);

            label.setData(roleKind);

            // The first candidate is the default selection.
            if (firstButton == null) {
                firstButton = button;
                selectedKind = roleKind;
            }

            // prefer the kind whose aggregation property fits the relation element
            if (parentWizard.modelAccess.isMarkSatisfied(relationElement, roleKind
            		.getPropertyByKind(UmlMarkRegistry.aggregationProperty))) {
            	// The loop does not stop at the first match, so the last aggregated candidate
            	// wins. With candidates A, B and C where B and C fit, C is selected.
            	firstButton = button;
                selectedKind = roleKind;
            }

            button.addSelectionListener(new RoleButtonListener(this, roleKind));
            label.addSelectionListener(new RolePanelLinkListener(this, roleKind));
        }

		// Set selection after all listeners have been created
		if (firstButton != null) {
			// setSelection sends no selection event, so no guidance is shown here. selectedKind
			// was already set directly in the loop.
			firstButton.setSelection(true);
		}
	}
}
