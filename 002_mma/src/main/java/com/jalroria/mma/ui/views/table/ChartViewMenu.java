/*
 * Builds the "Show in Chart View" menu for a property-table selection. When content is requested
 * it adds a properties chart, a nested-elements chart, a related-elements bar chart submenu, a
 * comparison chart and a scatter-chart submenu. The bar chart submenu has one entry per accepted
 * relation metaclass plus one per registered filter. Without content the menu holds only an empty
 * placeholder action. The actions and callbacks keep a reference to this menu and read its
 * selectedElements and model fields when they run.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.relation.ActivationRelation;
import com.jalroria.mma.ui.actions.EmptyMenuAction;
import com.jalroria.mma.ui.actions.ShellMenuManager;
import com.jalroria.mma.ui.common.ActionMenuBuilder;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.navigation.AllRelationshipsFilter;
import com.jalroria.mma.ui.views.navigation.ElementFilter;
import com.jalroria.mma.ui.views.navigation.FilterRegistry;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;

class ChartViewMenu extends ShellMenuManager {

	/**
	 * Shared relation passed to every chart opened from this menu and its callbacks, tying those
	 * charts to the property table selection.
	 */
	static final ActivationRelation PROPERTY_TABLE_SELECTION= new ActivationRelation("Property Table Selection");

	/**
	 * Stored as given and read later by the owned actions and callbacks.
	 */
	final Set selectedElements;
	final Metaclass model;

	ChartViewMenu(final Shell shell, final Set selection, final Metaclass model, final boolean needContent) {
		super(shell, "Show in Chart View", Icons.barChartIcon.getImageDescriptor(), null);
		this.selectedElements= selection;
		this.model= model;
		if (needContent) {

			ChartLaunchAction action= new SingleElementChartAction(shell, selection);
			add(action);

			action= new ModelChartAction(this, shell, selection);
			add(action);


			final MenuManager mgr= new MenuManager("Related Elements Bar Chart", null, null);
			// Relation entries come from the meta package of the first selected element only;
			// RelationChartCallback.accepts decides which metaclasses get an entry.
			new ActionMenuBuilder(new RelationChartCallback(this)).addSubmenus(ActivationManager.getInstance().getKind((EModelElement)selection.iterator().next()).getMetaPackage(), mgr);
			mgr.add(new Separator());
			// One extra bar chart entry is added for each filter in FilterRegistry.FILTERS, after
			// a separator.
			final Iterator iter= FilterRegistry.FILTERS.iterator();
			while (iter.hasNext()) {
				action= new ChartTypeAction(this, shell, selection, (ElementFilter)iter.next());
				mgr.add(action);
			}
			add(mgr);

			action= new ComparisonChartAction(this, shell, selection);
			add(action);

			add(new Separator());

			// The scatter-chart submenu takes its label from RelatedScatterChart and ends with an
			// entry for the context-package AllRelationshipsFilter, not the navigation one
			// imported above.
			final MenuManager mgr2= new MenuManager(com.jalroria.mma.ui.views.chart.relations.RelatedScatterChart.title, null, null);
			new ActionMenuBuilder(new PieChartCallback(this)).addSubmenus(ActivationManager.getInstance().getKind((EModelElement)selection.iterator().next()).getMetaPackage(), mgr2);
			mgr2.add(new Separator());
			final PieChartTypeAction action2= new PieChartTypeAction(this,  shell, selection, new com.jalroria.mma.ui.views.context.AllRelationshipsFilter());
			mgr2.add(action2);
			add(mgr2);


		} else add(new EmptyMenuAction());
	}


}
