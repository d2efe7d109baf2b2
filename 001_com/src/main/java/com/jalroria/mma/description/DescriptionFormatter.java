/*
 * Supplies name and label text for constraint descriptions. joinNames quotes each concrete
 * metaclass and joins the names with a separator, optionally putting a newline before each
 * separator. maxElements caps how many names are joined. passThrough lets a subclass transform
 * free text such as values and expressions.
 */
package com.jalroria.mma.description;

import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.ConstraintViolation;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

public class DescriptionFormatter {

	protected static final String PROBLEM = "problem";
	protected static final String ERROR = "error";
	protected static final String WARNING = "warning";
	protected static final String INFO = "info";
	protected static final String GUIDELINE_LINK = "guideline_link";
	protected static final String ITEM_LINK = "item_link";
	protected static final String EXTERNAL_LINK = "external_link";
	protected static final String ITEM = "item";
	protected static final String GUIDELINE = "guideline";
	protected static final String SPACE = "space";
	
	/**
	 * When true, joinNames writes a newline before each separator after the first name.
	 */
	private final boolean newlineSeparated;

	public DescriptionFormatter() {
		newlineSeparated = false;
	}
	
	public DescriptionFormatter(boolean newlineSeparated) {
		this.newlineSeparated = newlineSeparated;
	}

	public String elementLabel(EModelElement metaElem) {
		return ModelElementHelper.getDisplayName(metaElem);
	}

	/**
	 * If getName throws ConstraintViolation, the unquoted simple name is used instead.
	 */
	public String quotedName(MetaClass metaElem) {
		try {
			return "'" + metaElem
					.getName() + "'";
		} catch (ConstraintViolation e) {
			return metaElem.getSimpleName();
		}
	}

	public String quotedNameOrEmpty(MarkKindRegistry metaRef) {
		try {
			return "'" + metaRef
					.getName() + "'";
		} catch (ConstraintViolation e) {
			return "";
		}
	}

	protected int maxElements() {
		return 100;
	}

	/**
	 * The size cap counts abstract entries too, so more than maxElements entries give just
	 * "element" even if few are concrete. Abstract entries are skipped without setting the
	 * separator. Example: [abstract A, B, C] with " or " gives "'B' or 'C'", or "'B'\n or 'C'"
	 * when newline-separated.
	 */
	public String joinNames(Collection metaElems, String sep) {
		if (metaElems.size() > maxElements() )
			return "element";
		StringBuilder str = new StringBuilder();
		
		String currentSep = "";
		for (MetaClass metaElem : (Collection<MetaClass>) metaElems) {
			if (metaElem.isAbstract())
				continue;
			if (newlineSeparated && !"".equals(currentSep)) {
				str.append("\n");
			}
			str.append(currentSep);
			str.append(quotedName(metaElem));
			currentSep = sep;
		}
		return str.toString();
	}

	public String kindLabel(MetaProperty mark) {
		return mark.getMetaclass().getLabel();
	}

	public String enumerationName(GroupItem enu) {
		return enu.getName();
	}
	
	public String itemKindLabel(ItemKind itemKind) {
		return itemKind.getLabel();
	}

	public String markKindLabel(MarkKind markedKind) {
		return markedKind.getLabel();
	}

	/**
	 * Override this method to perform something on the input parameter text.
	 */
	public String passThrough(String text) {
		return text;
	}
}
