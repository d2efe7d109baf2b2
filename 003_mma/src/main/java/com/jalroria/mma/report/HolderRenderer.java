/*
 * Renders items on the property search pages with the look of an existing renderer. Model elements
 * in the feature, behavior flow, behavior node and diagram categories get a ' within: ' suffix
 * that renders their semantic element, and every item links to its page under the content path.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.html.HtmlPublishHelper;
import com.jalroria.mma.ui.common.IconCache;

import org.eclipse.emf.ecore.EModelElement;

class HolderRenderer extends ItemHtmlRenderer
{
	
	HolderRenderer(PropertyIndexWriter owner, ReportContext context, IconCache icons, PublishOptions options)
	{
		super(context, icons, options);
		this.owner = owner;
	}
	
	/**
	 * Takes the formatter, view and options of the given renderer, so holder entries match the
	 * pages that renderer produces.
	 */
	HolderRenderer(PropertyIndexWriter owner, ItemHtmlRenderer renderer)
	{
		super(renderer.modelFormatter, renderer.getView(), renderer.options);
		this.owner = owner;
	}

	final PropertyIndexWriter owner;

	/**
	 * Relations, elements without a semantic element and any category not tested below get an
	 * empty suffix; the four tested categories all build the same suffix.
	 */
	@Override
	protected String itemSuffix(EModelElement context)
	{
		ItemKindCategory category = ModelElementAccess.getItemKind(context).getCategory();
		EModelElement semanticContext = ModelElementAccess.getSemanticElement(context);
		if (semanticContext == null || ItemKindCategory.RELATION.equals(category))
		{
			return "";
		}
		if (ItemKindCategory.FEATURE.equals(category))
		{
			return " within: " + renderItem(semanticContext, true, false, false, true, true);
		}
		if (ItemKindCategory.BEHAVIOR_FLOW.equals(category))
		{
			return " within: " + renderItem(semanticContext, true, false, false, true, true);
		}
		if (ItemKindCategory.BEHAVIOR_NODE.equals(category))
		{
			return " within: " + renderItem(semanticContext, true, false, false, true, true);
		}
		if (ItemKindCategory.DIAGRAM.equals(category))
		{
			return " within: " + renderItem(semanticContext, true, false, false, true, true);
		}
		return "";
	}

	@Override
	protected String itemLinkPath(EModelElement element)
	{
		return HtmlPages.CONTENT_PATH + HtmlPublishHelper.getHtmlFileName(element);
	}

}
