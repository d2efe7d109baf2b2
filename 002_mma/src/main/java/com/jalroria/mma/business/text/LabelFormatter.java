package com.jalroria.mma.business.text;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.metamodel.ElementGroup;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Converts names and labels of model objects to text used in user messages.
 * Lists of names can optionally be placed on separate lines.
 */
public class LabelFormatter {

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
	protected static final String NULL = "null";
	protected static final String UNLOADED = "unloaded";

	private final boolean separateLines;

	/**
	 * Constructs LabelFormatter without any separation lines.
	 */
	public LabelFormatter() {
		this.separateLines = false;
	}

	/**
	 * Constructs LabelFormatter with optional separation lines.
	 */
	public LabelFormatter(boolean separateLines) {
		this.separateLines = separateLines;
	}

	/**
	 * Converts the name of a model element to be used in a user message.
	 */
	public String elementName(EModelElement me) {
		return ModelElementHelper.getDisplayName(me);
	}

	/**
	 * Converts the name of a classifier to be used in a user message.
	 */
	public String classifierName(Metaclass item) {
		return item.getName();
	}

	/**
	 * Converts the name of a package to be used in a user message.
	 */
	public String packageName(ElementGroup group) {
		return group.getName();
	}

	/**
	 * 
	 * @return number of names or categories to be print explicitly
	 */
	private int listLimit() {
		// The limit is inclusive: exactly five names are still listed one by one, and a sixth
		// switches the output to categories.
		return 5;
	}
	

	/**
	 * More than listLimit() names are reduced to their categories through
	 * ModelUtils.joinCategories. Otherwise the names are sorted by order, hidden items are
	 * skipped, and the rest are joined with the conjunction. An empty collection, or one where
	 * every item is hidden, gives "".
	 */
	public String joinNames(Collection names, String conjunction) {
		if (names.size() > listLimit()) {
			// return just the names of categories
			return ModelUtils.joinCategories(names, conjunction);
		} else {
			StringBuilder sb = new StringBuilder();
			String separator = "";
			// Sorted by kind order, then by name. The cast expects a List whose elements are all
			// Metaclass; any other element type fails with a ClassCastException inside the loop.
			for (Metaclass item : (List<Metaclass>) ModelUtils.sortedByKind(ModelUtils.sortedByName(names))) {
				if (!item.isPrivate()) {
					// The line break goes before every visible name except the first, so the text
					// never starts with a newline. For A, B, C with " or ", the result is "A\n or
					// B\n or C".
					if (separateLines && !"".equals(separator))
						sb.append("\n");
					sb.append(separator);
					sb.append(classifierName(item));
					// The separator is set only after a visible name is appended, so hidden items
					// never leave a doubled or leading conjunction.
					separator = conjunction;
				}
			}
			return sb.toString();
		}
	}


	public String propertyLabel(PropertyDefinition property) {
		return property.getMarkKind().getLabel();
	}

	/**
	 * Converts the name of the enumeration to be used in the user message.
	 */
	public String enumerationName(MemberGroup enumeration) {
		return enumeration.getName();
	}


	public String itemKindLabel(ItemKind ik) {
		return ik.getLabel();
	}
	

	public String markKindLabel(MarkKind pk) {
		return pk.getLabel();
	}
	
	
	public String plainText(String plainText) {
		return plainText;
	}

}
