/*
 * Builds the "Show in Chart View" submenu for a set of table elements that share a metaclass. With
 * charts false the submenu stays empty. Otherwise it always offers a properties chart. Classifier
 * and packager metaclasses also get nested, related, problems and relations charts. The actions
 * and handlers keep a reference back to this submenu and read its elements and metaclass when they
 * run.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.readonly.AllActivations;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.chart.relations.RelatedElementsChart;
import com.jalroria.mma.ui.views.context.AllRelationshipsFilter;
import com.jalroria.mma.ui.views.context.ElementFilter;
import com.jalroria.mma.ui.views.context.ViewFilters;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;

class ChartSubmenu extends MenuManager
{

	/**
	 * One shared instance is passed to every chart these actions and handlers create.
	 */
	static final AllActivations	PROPERTY_TABLE_SELECTION	= new AllActivations("Property Table Selection");

	/**
	 * The selected elements that every chart action and handler in this submenu works on.
	 */
	final Set					elements;

	/**
	 * The metaclass of the selection, read by the actions when they run.
	 */
	final Metaclass				metaclass;

	ChartSubmenu(Shell shell, Set set, Metaclass metaclass, boolean charts)
	{
		super("Show in Chart View", Icons.CHART_ICON.getImageDescriptor(), null);
		elements = set;
		this.metaclass = metaclass;

		if (charts)
		{
			add(new PropertiesChartAction(shell, set));

			ItemKindCategory category = metaclass.getItemKind().getCategory();

			// For any other category, only the properties chart is added.
			if (ItemKindCategory.CLASSIFIER.equals(category) || ItemKindCategory.PACKAGER.equals(category))
			{
				add(new NestedElementsChartAction(this, shell, set));

				// The ActionSubmenu constructor adds its metamodel entries first. The separator
				// and one RelatedChartAction for each filter in ViewFilters.FILTERS are then
				// appended below them.
				MenuManager menu = new ActionSubmenu(this, "Related Elements Bar Chart", null, new RelatedChartHandler(this));

				menu.add(new Separator());

				Iterator iter = ViewFilters.FILTERS.iterator();

				while (iter.hasNext())
				{
					menu.add(new RelatedChartAction(this, shell, set, (ElementFilter) iter.next()));
				}

				add(menu);
				add(new ProblemsChartAction(this, shell, set));

				add(new Separator());

				// A second ActionSubmenu is built with a relations handler. Below its metamodel
				// entries it gets a single action for all relationships.
				menu = new ActionSubmenu(this, RelatedElementsChart.TITLE, null, new RelationsChartHandler(this));

				menu.add(new Separator());
				menu.add(new RelationsChartAction(this, shell, set, new AllRelationshipsFilter()));

				add(menu);
			}
		}
	}
}
