/*
 * Builds a group of radio buttons, one for each role type compatible with the selected nesting
 * type, and keeps one properties wizard per type so the host page can fetch the one for the chosen
 * role. The constructor finds the roles, creates the wizards, then lays out the buttons, and the
 * layout step also decides which type starts selected.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.views.guidance.GuidanceHtmlBuilder;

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

class NestedItemsSection
{
	/**
	 * Null until buildLayout picks a type, and stays null if no compatible roles were found.
	 */
	MetaClass selected;
	final GuidanceHtmlBuilder guidance;
	private final Set nestedItems;
	/**
	 * Maps each role MetaClass to its EditPropertiesWizard, keyed by the same objects held in
	 * nestedItems.
	 */
	private final Map panels;
	private final EModelElement context;
	private final EModelElement owner;
	final RolePairPage host;

	public NestedItemsSection( RolePairPage host, Composite panel, EModelElement contextElement,
			EModelElement initialNestedContext, EModelElement nestingElement, final MetaClass selectedNesting,
			GuidanceHtmlBuilder guidance)
	{
		this.host = host;
		this.selected = null;
		this.context = contextElement;
		this.owner = nestingElement;
		this.guidance = guidance;

		// The role set must be ready before createPanels and buildLayout, because both walk it.
		this.nestedItems = host.findCompatibleRoles( selectedNesting, contextElement);
		this.panels = createPanels( contextElement, this.nestedItems);
		buildLayout( panel);
	}

	Map createPanels( EModelElement initialNestedContext, Set nestedItems2)
	{
		Map panels = new HashMap();
		for( Iterator i = nestedItems2.iterator(); i.hasNext();)
		{
			final MetaClass type = (MetaClass) i.next();

			EditPropertiesWizard page = new EditPropertiesWizard( type, new ElementContext( host.model, null, host.validator, null),
					initialNestedContext, owner, host.validator, host);

			panels.put( type, page);
			// Each properties wizard is attached to the same wizard as the host page.
			page.setWizard( host.getWizard());
		}
		return panels;
	}

	EditPropertiesWizard getSelectedPanel()
	{
		// Returns null while no role is selected, since no panel is stored under a null key.
		return (EditPropertiesWizard) panels.get( this.selected);
	}

	private void buildLayout( Composite panel)
	{
		final Group selectionGroup = new Group( panel, SWT.NONE);
		selectionGroup.setText( "Mandatory nested items to be added");
		{
			final GridData zonePanelData = new GridData();
			zonePanelData.grabExcessHorizontalSpace = true;
			zonePanelData.grabExcessVerticalSpace = false;
			zonePanelData.horizontalAlignment = GridData.FILL;
			zonePanelData.verticalAlignment = GridData.FILL;
			selectionGroup.setLayoutData( zonePanelData);
		}
		selectionGroup.setLayout( new GridLayout( 2, false));

		// This replaces the heading set above, so the group ends up titled with the owner's label
		// followed by " role".
		selectionGroup.setText( ModelLabels.getElementLabel( owner) + " role");
		Button firstSelector = null;
		for( final Iterator i = this.nestedItems.iterator(); i.hasNext();)
		{
			final MetaClass type = (MetaClass) i.next();

			// The two-column grid puts each role on one row, with a radio button beside a link
			// label.
			final Button button = new Button( selectionGroup, SWT.RADIO);
			final GridData buttonData = new GridData( SWT.BEGINNING, SWT.TOP, false, false);
			buttonData.widthHint = 15;

			button.setLayoutData( buttonData);
			final Link titleLabel = new Link( selectionGroup, SWT.SINGLE);
			final String link = "<a>" + type.getName() + "</a>";
			titleLabel.setText( HtmlUtils.escapeAmpersand( link));

			final GridData labelData = new GridData();
			labelData.grabExcessHorizontalSpace = true;
			titleLabel.setLayoutData( labelData);
			titleLabel.setData( type);

			// The first role visited becomes the default choice.
			if( firstSelector == null)
			{
				firstSelector = button;
				this.selected = type;
			}

			// a role already marked on the context element wins over the first one
			if( host.validator.checkElementMark( context, type.getProperty( UmlMarkRegistry.aggregationProperty)))
			{
				// When several roles are marked, the last one visited is kept.
				firstSelector = button;
				this.selected = type;
			}

			button.addSelectionListener( new TopElementSelectionAdapter( this, type));

			titleLabel.addSelectionListener( new SetTextOnSelect( this, type));

		}
		// Only the final choice is checked, and this is skipped when there are no roles.
		if( firstSelector != null)
		{
			firstSelector.setSelection( true);
		}
	}

}
