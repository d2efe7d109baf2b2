/*
 * Renders model items as HTML fragments for the guidance browser. Each linked item becomes an
 * anchor whose href is a key from toLinkKey. The key-object pairs are kept in static maps, so
 * BrowserLocationTracker and GuidanceView can turn a clicked or remembered key back into its
 * object through lookupObject. Kind labels and plain text are set in italics, and element names in
 * bold italics.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.describe.GuidelineLinkRenderer;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.IconCache;
import com.jalroria.mma.util.HtmlUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;

class GuidanceHtmlFormatter extends GuidelineLinkRenderer {

	/**
	 * These maps are static, so keys stay resolvable across formatter instances; nothing here
	 * removes entries.
	 */
	private static final Map idToObject = new HashMap();
	private static final Map objectToId = new HashMap();

	/**
	 * A running counter for keys of objects that are not model nodes; the first such key is "1".
	 */
	private static int idCounter = 0;

	GuidanceHtmlFormatter(IconCache iconCache) {
		super(iconCache, null);
	}

	@Override
	protected String guidelineLink(String link, String label, String toolTip) {
		// The link string is not a ModelNode, so it gets a numbered key that lookupObject maps
		// back to the string.
		final String key = toLinkKey(link);
		return "<A class=\"guideline_link\" href=" + key + ">" + HtmlUtils.escapeText(label) + "</A>";
	}

	@Override
	public String getClassifierName(Metaclass metaClassSpecification) {
		// Null yields the plain text "unknown" with no link.
		if (metaClassSpecification == null) {
			return "unknown";
		}
		String name;
		try {
			name = metaClassSpecification.getName();
		} catch (ModelException exception) {
			name = metaClassSpecification.getBareName();
		}
		// Plain items get only a link; other kinds are prefixed with their icon, using the kind's
		// label as alt text.
		if (ItemKind.ITEM.equals(metaClassSpecification.getItemKind())) {
			return nodeLink(name, metaClassSpecification);
		}
		final String label = metaClassSpecification.getItemKind().getLabel();
		final String path = context.iconUrlFor(metaClassSpecification);
		return imageTag(path, label) + nodeLink(name, metaClassSpecification);
	}

	@Override
	public String getNamedName(MetaModel dataModel) {
		if (dataModel == null) {
			return "unknown";
		}
		return nodeLink(dataModel.getName(), dataModel);
	}

	@Override
	protected String packageLabel(MetaPackage classPackage) {
		return nodeLink(classPackage.getName(), classPackage);
	}

	private String nodeLink(String text, ModelNode item) {
		final String key = toLinkKey(item);
		return "<A class=\"guideline_link\" href=" + key + ">" + escapeHtml(text) + "</A>";
	}

	@Override
	public String getElementLabel(EModelElement element) {
		// Elements with no active kind are marked unidentified and get an icon and name but no
		// link.
		if (ActivationManager.getInstance().getKind(element) == null) {
			return "unidentified " + imageTag(context.elementIconUrl(element), ModelElementAccess.getItemKind(element).getLabel()) + "<b><i>" + HtmlUtils.escapeText(ModelElementHelper.getDisplayName(element))
					+ "</i></b>";
		}
		return getClassifierName(ActivationManager.getInstance().getKind(element)) + " " + "<b><i>" + HtmlUtils.escapeText(ModelElementHelper.getDisplayName(element)) + "</i></b>";
	}

	@Override
	public String enumerationLabel(MemberGroup enumeration) {
		return nodeLink(enumeration.getName(), enumeration);
	}

	@Override
	public String itemKindLabel(ItemKind itemKind) {
		return "<I>" + super.itemKindLabel(itemKind) + "</I>";
	}

	@Override
	public String markKindLabel(MarkKind placementKind) {
		return "<I>" + super.markKindLabel(placementKind) + "</I>";
	}

	@Override
	public String labelOf(PropertyDefinition property) {
		return nodeLink(property.getMarkKind().getLabel(), property);
	}

	@Override
	public String plainText(String text) {
		return "<I>" + escapeHtml(text) + "</I>";
	}

	String imageTag(String path, String altText) {
		// A missing icon path yields an empty string instead of an image tag.
		if (path == null) {
			return "";
		}
		return "<IMG src=\"" + path + "\" alt=\"" + altText + "\">&nbsp;";
	}

	String escapeHtml(String text) {
		return HtmlUtils.escapeText(text);
	}

	// Model nodes get their model key, other objects a running number; both are remembered for lookup.
	static String toLinkKey(Object item) {
		// A cached key is reused, so the same object always maps to the same key.
		String key = (String) objectToId.get(item);
		if (key != null) {
			return key;
		}

		if (item instanceof ModelNode) {
			key = HtmlPages.modelKey((ModelNode) item);
		} else {
			// Example: the first two non-node objects get keys "1" and "2".
			idCounter++;
			key = Integer.toString(idCounter);
			idToObject.put(key, item);
			objectToId.put(item, key);
		}

		idToObject.put(key, item);
		objectToId.put(item, key);

		return key;
	}

	static Object lookupObject(final String id) {
		return idToObject.get(id);
	}

	@Override
	public String joinNames(Collection metaClasses, String separator) {
		// Zero or one metaclass is rendered inline, giving an empty string for none; two or more
		// become a bulleted list. Both forms are sorted by name.
		if (metaClasses.size() < 2) {
			final StringBuilder buffer = new StringBuilder();
			String separatorToApply = "";
			for (Iterator iterator = ModelUtils.sortedByName(metaClasses).iterator(); iterator.hasNext();) {
				Metaclass metaClass = (Metaclass) iterator.next();
				buffer.append(separatorToApply + getClassifierName(metaClass));
				separatorToApply = separator;
			}
			return buffer.toString();
		}
		StringBuilder buffer = new StringBuilder("<ul>");
		for (Iterator iterator = ModelUtils.sortedByName(metaClasses).iterator(); iterator.hasNext();) {
			Metaclass metaClass = (Metaclass) iterator.next();
			buffer.append("<li>" + getClassifierName(metaClass) + "</li>");
		}
		return buffer.toString() + "</ul>";
	}

	@Override
	public String headerBlock(final String headerText) {
		return "<h1 class=\"header\">" + headerText + "</h1>";
	}

	@Override
	public boolean isEnabled() {
		return false;
	}
}
