/*
 * Supplies the names and labels that ConstraintDescriber puts into sentences, with plain defaults
 * that subclasses can override. Most methods return the object's own name or label unchanged.
 * joinNames sorts classifiers by name, leaves out private ones and, in multi-line mode, breaks
 * lines between names. The protected tag constants are available to subclasses.
 */
package com.jalroria.mma.business.description;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Formats the names and labels used in descriptions; may be overridden to customize the format.
 */
public class LabelFormatter {

	protected static final String problemTag = "problem";
	protected static final String errorTag = "error";
	protected static final String warningTag = "warning";
	protected static final String infoTag = "info";
	protected static final String guidelineLinkTag = "guideline_link";
	protected static final String itemLinkTag = "item_link";
	protected static final String externalLinkTag = "external_link";
	protected static final String itemTag = "item";
	protected static final String guidelineTag = "guideline";
	protected static final String spaceTag = "space";
	protected static final String nullTag = "null";
	protected static final String unloadedTag = "unloaded";
	/**
	 * When true, joinNames puts a line break before each name after the first. The no-argument
	 * constructor sets it to false.
	 */
	private final boolean multiLine;

	public LabelFormatter() {
		this.multiLine = false;
	}

	public LabelFormatter(final boolean multiLine) {
		this.multiLine = multiLine;
	}

	public String getElementLabel(EModelElement model) {
		return ModelElementHelper.getDisplayName(model);
	}

	public String getClassifierName(Metaclass classifier) {
		return classifier.getName();
	}

	public String getNamedName(MetaModel named) {
		return named.getName();
	}

	private int maxListSize() {
		return 100;
	}

	/**
	 * Joins the names of the non-private classifiers, sorted by name; too large collections are
	 * shown as "element".
	 */
	public String joinNames(Collection classifiers, final String separator) {
		// Collections of more than 100 entries are not listed; for example, 150 classifiers give
		// "element". The size check runs before private classifiers are filtered out, so they
		// count toward the limit.
		if (classifiers.size() <= maxListSize()) {
			StringBuilder joined = new StringBuilder();
			String join = "";
			// join stays empty until the first non-private name is written, so no separator or
			// line break comes before it. For example, A and B with " or " in multi-line mode give
			// "A\n or B".
			for (Object obj : ModelUtils.sortedByName(classifiers)) {
				final Metaclass classifier = (Metaclass) obj;
				if (!classifier.isPrivate()) {
					if (multiLine && !"".equals(join)) joined.append("\n");
					joined.append(join);
					joined.append(getClassifierName(classifier));
					join = separator;
				}
			}
			return joined.toString();
		}
		else
			return "element";
	}

	public String labelOf(PropertyDefinition classifier) {
		return classifier.getMarkKind().getLabel();
	}

	public String enumerationLabel(MemberGroup group) {
		return group.getName();
	}

	public String itemKindLabel(ItemKind classifier) {
		return classifier.getLabel();
	}

	public String markKindLabel(MarkKind classifier) {
		return classifier.getLabel();
	}

	/**
	 * Returns the text unchanged; a subclass can override it to escape the text or add markup.
	 */
	public String plainText(final String text) {
		return text;
	}
}
