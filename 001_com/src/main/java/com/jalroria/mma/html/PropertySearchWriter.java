/*
 * Generates a three-frame property search site for one element, or for the root model of a
 * collection of models. writeSearchPages writes the frameset and two placeholder pages, then one
 * page per (property, value) pair listing the elements that hold it, one page per property listing
 * its values with counts, and finally the property index grouped by category. Both collection
 * passes scan the same element set (the roots plus their related elements), keep only searchable
 * properties of each element's metaclass, and run every value through normalizeValue. Because of
 * this, value keys match across both maps and in the file names built by valueFileName. Pages go
 * to outputDir + "content" and are linked through the frame names "properties", "values" and
 * "result".
 */
package com.jalroria.mma.html;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.StereotypeUtil;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.elements.NamedReference;
import com.jalroria.mma.html2.FileUtils;
import com.jalroria.mma.html2.HtmlBuilder;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.html2.LineBuilder;
import com.jalroria.mma.html2.PageKind;
import com.jalroria.mma.util.HtmlUtils;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class PropertySearchWriter {
	private static final String VALUE_TAG = "value";

	/**
	 * Name of the right-hand frame; value and occurrence links target it so holder pages open
	 * there.
	 */
	private static final String RESULT_TAG = "result";

	/**
	 * Stored in place of null, empty strings and empty-named references or value specifications,
	 * so all of these group under one value key and share one holders page.
	 */
	private static final String EMPTY_VALUE = "<Empty Value>";

	private static final String PROPERTY_TITLE = "Property Search";

	private static final String PROPERTY_VALUES_TITLE = "Property Values";

	private static final String PROPERTY_VALUE_HOLDERS_TITLE = "Property Value Holders";

	/**
	 * Index page loaded into the "properties" frame; its real file name is filePrefix followed by
	 * this.
	 */
	private static final String PROPERTY_NAMES_FILE = "property_names.html";
	private static final String SEARCH_TAG = "search";
	private static final String SEARCH_OCCURRENCES_TAG = "search_occurrences";

	/**
	 * Element key of the single deliverable, or the kind key of the root model. It prefixes every
	 * generated file name except the shared emptyValues.html and emptyResult.html.
	 */
	private final String filePrefix;
	private final HtmlItemRenderer renderer;
	/**
	 * Shown as the subheader of the property index page.
	 */
	private final String title;
	private final HtmlBuilder htmlBuilder;

	private final ReportContext context;
	private final String outputDir;

	PropertySearchWriter(EModelElement deliverable, HtmlItemRenderer baseRenderer, String outputDir, ReportContext context) {
		// Every page is rendered through a WithinContextNamer built from this writer and the base
		// renderer, while htmlBuilder is taken directly from the base renderer.
		this.renderer = new WithinContextNamer(this, baseRenderer);
		this.outputDir = outputDir;
		title = baseRenderer.itemHtml(deliverable, true, false, false);
		filePrefix = HtmlUtil.elementKey(deliverable);
		htmlBuilder = baseRenderer.getHtmlBuilder();
		this.context = context;
	}

	/**
	 * Requires a non-empty collection whose first element has a metaclass; only that first model
	 * decides the title and the file prefix.
	 */
	PropertySearchWriter(Collection models, HtmlItemRenderer baseRenderer, String outputDir, ReportContext context) {
		this.renderer = new WithinContextNamer(this, baseRenderer);
		this.outputDir = outputDir;
		MarkKindRegistry rootModel = ActivationManager.getDefaultManager().metaClassOf(
				(EModelElement) models.iterator().next()).getRootModel();
		title = baseRenderer.quotedNameOrEmpty(rootModel);
		filePrefix = HtmlUtil.kindKey(rootModel);
		htmlBuilder = baseRenderer.getHtmlBuilder();

		this.context = context;
	}

	/**
	 * Writes the frameset first so its file name can be returned for the caller to link, then the
	 * placeholders, then the holder pages, the property pages, and last the index that links to
	 * them.
	 */
	String writeSearchPages(Set expandedRoots) {
		String listFileName = writeFrameset();

		writeEmptyValuesPage();
		writeEmptyPage("&lt;&lt; Select a property value", "emptyResult.html");

		// The result maps each descriptor to a map from normalized value to the set of elements
		// holding that value.
		Map valueHolders = collectValueHolders(expandedRoots);
		Iterator iterator = valueHolders.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry holdersEntry = (Map.Entry) iterator.next();
			Set holdersSet = ((Map) holdersEntry.getValue()).entrySet();
			MarkDescriptor descriptor = (MarkDescriptor) holdersEntry.getKey();
			Iterator holdersIterator = holdersSet.iterator();
			while (holdersIterator.hasNext()) {
				Map.Entry s = (Map.Entry) holdersIterator.next();
				writeValuePage(descriptor, s.getKey(), (Set) s.getValue());
			}
		}

		Map propertyValues = collectPropertyValues(expandedRoots);

		iterator = propertyValues.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry propertyEntry = (Map.Entry) iterator.next();
			MarkDescriptor descriptor = (MarkDescriptor) propertyEntry.getKey();
			// Both collection passes register a descriptor before reading any value, so every
			// descriptor here also exists in valueHolders. Its holders map may still be empty if
			// every read failed.
			Map propertyHolders = (Map) valueHolders.get(descriptor);
			writePropertyPage(descriptor, propertyHolders);
		}

		writePropertyIndexPage(propertyValues);

		return listFileName;
	}

	/**
	 * The order of checks matters. Documentation is always excluded, and the target relation is
	 * always included before its type is looked at. Composite types are excluded, and every other
	 * type, including boolean, is searchable.
	 */
	private boolean isSearchable(MarkKind mark) {
		if (UmlMarkRegistry.documentationProperty.equals(mark)) {
			return false;
		}

		if (UmlMarkRegistry.targetRelation.equals(mark)) {
			return true;
		}

		if (MarkType.BOOLEAN.equals(mark.getType())) {
			return true;
		}

		if (MarkType.COMPOSITE.equals(mark.getType())) {
			return false;
		}

		return true;
	}

	/**
	 * Returns descriptor to a set of normalized values. Collecting into a HashSet first means an
	 * element reachable from several roots is scanned only once.
	 */
	private Map collectPropertyValues(Set expandedRoots) {
		Map allValues = new HashMap();
		Set allElements = new HashSet();
		Iterator iterator = expandedRoots.iterator();
		while (iterator.hasNext()) {
			EModelElement deliverable = (EModelElement) iterator.next();
			Collection allRelatedElements = ModelElementAccess.getRelatedElements(deliverable, false);
			allElements.addAll(allRelatedElements);
			allElements.add(deliverable);
		}

		iterator = allElements.iterator();
		while (iterator.hasNext()) {
			EModelElement currentElement = (EModelElement) iterator.next();
			MetaClass metaClass = ModelElementHelper.findClassifier(currentElement);
			if (metaClass != null) {
				Iterator propertiesIterator = metaClass.getProperties().iterator();
				while (propertiesIterator.hasNext()) {
					MetaProperty metaProperty = (MetaProperty) propertiesIterator.next();
					MarkKind mark = metaProperty.getMetaclass();
					MarkDescriptor descriptor = MarkDescriptor.of(mark);
					if (!isSearchable(mark)) {
						continue;
					}

					// The descriptor is added before the value is read, so a property whose reads
					// all fail still appears in the index with zero values.
					if (!allValues.containsKey(descriptor)) {
						allValues.put(descriptor, new HashSet());
					}
					Set valueSet = (Set) allValues.get(descriptor);
					Object valuesObject = null;
					// Exceptions while reading or iterating a value are swallowed; values already
					// added from a partly read collection stay in the set.
					try {
						valuesObject = ModelElementAccess.getMarkValue(currentElement, mark);
						// A collection contributes each of its items separately, so an empty
						// collection adds nothing. A null single value adds EMPTY_VALUE.
						if (valuesObject instanceof Collection) {
							Collection propertyValues = (Collection) valuesObject;
							Iterator propertyValuesIterator = propertyValues.iterator();
							while (propertyValuesIterator.hasNext()) {
								valueSet.add(normalizeValue(propertyValuesIterator.next()));
							}
						} else {
							valueSet.add(normalizeValue(valuesObject));
						}

					} catch (Exception exception) {
						// ignore
					}
				}
			}
		}

		return allValues;
	}

	/**
	 * Named references turn into their name string and value specifications into their display
	 * string, so a reference named "Alpha" and the plain string "Alpha" become the same key. Any
	 * other element is kept as the element itself.
	 */
	private Object normalizeValue(Object value) {
		if (value == null) {
			return EMPTY_VALUE;
		}

		if (value instanceof EModelElement) {
			if (value instanceof NamedReference) {
				String referenceName = ((NamedReference) value).getName();
				if ("".equals(referenceName)) {
					return EMPTY_VALUE;
				}
				return referenceName;
			}
			if (ModelElementAccess.isValueSpecification((EModelElement) value)) {
				String name = ModelElementAccess.toDisplayString((EModelElement) value);
				if ("".equals(name)) {
					return EMPTY_VALUE;
				}
				return name;

			}
			return value;
		}

		// empty strings are shown as the empty-value marker
		if ("".equals(value)) {
			return EMPTY_VALUE;
		}

		return value;
	}

	/**
	 * Same element set and filtering as collectPropertyValues, but the result records which
	 * elements hold each value rather than just the values.
	 */
	private Map collectValueHolders(Set expandedRoots) {
		Map allValues = new HashMap();
		Set allElements = new HashSet();
		Iterator iterator = expandedRoots.iterator();
		while (iterator.hasNext()) {
			EModelElement deliverable = (EModelElement) iterator.next();
			Collection allRelatedElements = ModelElementAccess.getRelatedElements(deliverable, false);
			allElements.addAll(allRelatedElements);
			allElements.add(deliverable);
		}

		iterator = allElements.iterator();
		while (iterator.hasNext()) {
			EModelElement currentElement = (EModelElement) iterator.next();
			MetaClass metaClass = ModelElementHelper.findClassifier(currentElement);
			if (metaClass != null) {
				Iterator propertiesIterator = metaClass.getProperties().iterator();
				while (propertiesIterator.hasNext()) {
					MetaProperty metaProperty = (MetaProperty) propertiesIterator.next();
					MarkKind mark = metaProperty.getMetaclass();
					if (!isSearchable(mark)) {
						continue;
					}

					MarkDescriptor descriptor = MarkDescriptor.of(mark);
					
					// The holders map is created and registered before the read, matching how
					// collectPropertyValues registers descriptors.
					Map holders = null;
					if (allValues.containsKey(descriptor)) {
						holders = (Map) allValues.get(descriptor);
					} else {
						holders = new HashMap();
						allValues.put(descriptor, holders);
					}
					Object valuesObject = null;
					try {
						valuesObject = ModelElementAccess.getMarkValue(currentElement, mark);

						addValueHolder(holders, currentElement, valuesObject);
					} catch (Exception exception) {
						// ignore
					}
				}
			}
		}

		return allValues;
	}

	/**
	 * Adds currentElement to the set for each normalized value. Because the set is a HashSet, an
	 * element whose collection repeats a value, such as ["x", "x"], is recorded only once under
	 * "x".
	 */
	private void addValueHolder(Map holders, EModelElement currentElement, Object valuesObject) {
		if (valuesObject instanceof Collection) {
			Collection propertyValues = (Collection) valuesObject;
			Iterator propertyValuesIterator = propertyValues.iterator();
			while (propertyValuesIterator.hasNext()) {
				Object valueObject = normalizeValue(propertyValuesIterator.next());
				Set holderSet = (Set) holders.get(valueObject);
				if (holderSet == null) {
					holderSet = new HashSet();
					holders.put(valueObject, holderSet);
				}
				holderSet.add(currentElement);
			}

		} else {
			valuesObject = normalizeValue(valuesObject);
			Set holderSet = (Set) holders.get(valuesObject);
			if (holderSet == null) {
				holderSet = new HashSet();
				holders.put(valuesObject, holderSet);
			}
			holderSet.add(currentElement);
		}
	}

	/**
	 * The result must match the name used when the property page is written, so writePropertyIndex
	 * and writePropertyPage both call this method.
	 */
	private String propertyFileName(MarkDescriptor descriptor) {
		StringBuilder sb = new StringBuilder(filePrefix);
		sb.append(HtmlUtil.sanitizeName(descriptor.toString()));
		sb.append(".html");
		return sb.toString();
	}

	/**
	 * Builds the per-value file name: filePrefix + sanitized descriptor + "_" + a key of the value
	 * + ".html". Strings, enum text, booleans and numbers are hashed; elements use their element
	 * key. Values coming from normalizeValue are never null, since null has already become
	 * EMPTY_VALUE.
	 */
	private String valueFileName(MarkDescriptor descriptor, Object value) {
		String hashed;
		if (value == null) {
			hashed = "null";
		} else if (value instanceof EModelElement) {
			hashed = HtmlUtil.elementKey((EModelElement) value);
		} else if (value instanceof String) {
			if ("".equals(value)) {
				hashed = "";
			} else {
				hashed = HtmlUtil.hashName((String) value);
			}
		} else if (value instanceof Enum) {
			hashed = HtmlUtil.hashName(ModelElementAccess.toDisplayString(value));
		} else if (value instanceof Boolean) {
			hashed = HtmlUtil.hashName(((Boolean) value).toString());
		} else if (value instanceof Integer) {
			hashed = HtmlUtil.hashName(((Integer) value).toString());
		} else if (value instanceof Number) {
			hashed = HtmlUtil.hashName(value.toString());
		} else {
			hashed = HtmlUtil.hashName(String.valueOf(value));
		}

		StringBuilder sb = new StringBuilder(filePrefix);
		sb.append(HtmlUtil.sanitizeName(descriptor.toString()));
		sb.append("_");
		sb.append(hashed);
		sb.append(".html");
		return sb.toString();
	}

	private void writePropertyIndex(PrintWriter writer, Map allValues) {
		// Groups descriptors by category so each category gets its own heading and table.
		Map categoryMap = new HashMap();
		Iterator iterator = allValues.keySet().iterator();
		while (iterator.hasNext()) {
			MarkDescriptor descriptor = (MarkDescriptor) iterator.next();
			List descriptors = (List) categoryMap.get(descriptor.getCategory());
			if (descriptors == null) {
				descriptors = new ArrayList();
				categoryMap.put(descriptor.getCategory(), descriptors);
			}

			descriptors.add(descriptor);
		}

		List categories = new ArrayList(categoryMap.keySet());

		// the standard category is always listed first
		Collections.sort(categories);
		if (categories.remove("Standard")) {
			categories.add(0, "Standard");
		}

		// The heading's search icon links to the metaclass search page for the same prefix in the
		// "content" frame, which switches the search mode.
		String title = PageKind.METACLASS_SEARCH.getFileName(filePrefix);
		StringBuilder content = new StringBuilder();
		content.append(htmlBuilder.anchorWithTitle(null, title, "content", renderer.buildImageTag(null,
				renderer.getUiContext().searchImage, "Switch search mode"), ""));
		content.append("&nbsp;");
		content.append(PROPERTY_TITLE);
		String titleHtml = htmlBuilder.heading(1, null, content.toString());
		String subTitleHtml = htmlBuilder.paragraph("subheader", this.title);

		writer.println(renderer.headerHtml(titleHtml + subTitleHtml));

		writer.println(renderer.helpLink("../", "property", "Show help for Search facilities"));

		iterator = categories.iterator();
		while (iterator.hasNext()) {
			String category = (String) iterator.next();
			List descriptors = (List) categoryMap.get(category);
			// Descriptors within a category are ordered by PropertyComparator; categories
			// themselves are ordered alphabetically, with "Standard" first.
			Collections.sort(descriptors, new PropertyComparator(this));

			writer.println(htmlBuilder.heading(3, null, category));

			// Capacity is a rough estimate of 50 characters per row.
			LineBuilder lines = new LineBuilder(descriptors.size() * 50);
			Iterator descriptorIterator = descriptors.iterator();
			while (descriptorIterator.hasNext()) {
				MarkDescriptor descriptor = (MarkDescriptor) descriptorIterator.next();
				String propertyFileName = propertyFileName(descriptor);
				String target = "values";
				// Clicking a property loads its values page into the "values" frame. The script
				// resets the "result" frame to emptyResult.html so that holders of a previously
				// chosen value are not left showing.
				String script = "parent.result.location.href = 'emptyResult.html'";
				// The count is the number of distinct normalized values. For example, values {"a",
				// EMPTY_VALUE} show 2.
				String valuesCount = Integer.toString(((Set) allValues.get(descriptor)).size());
				String toolTip = "Show all " + valuesCount + " values of the " + descriptor.getLabel() + " property";
				String occurrencesCell = htmlBuilder.anchor("property", propertyFileName, target,
						valuesCount, htmlBuilder.span("occurrences", valuesCount), toolTip, script);

				String valueCell = htmlBuilder.anchor("property", propertyFileName, target, descriptor.getLabel(),
						descriptor.getLabel(), toolTip, script);
				lines.appendStringLine(htmlBuilder.tableRow(SEARCH_TAG, htmlBuilder.tableCell(SEARCH_OCCURRENCES_TAG,
						null, occurrencesCell) + htmlBuilder.tableCell(SEARCH_TAG, null, valueCell)));
			}

			writer.println(htmlBuilder.table(SEARCH_TAG, lines.toString()));
		}
	}

	private void writePropertyValues(PrintWriter writer, MarkDescriptor descriptor, Map holders) {
		List values = new ArrayList(holders.keySet());
		// Integer ordering is used only if every value is an Integer, so [3, 1] sorts numerically
		// while [1, 2, "x"] falls back to NameComparator2. An empty holders map leaves the flag
		// false.
		boolean onlyIntegers = false;
		Iterator iterator = values.iterator();
		while (iterator.hasNext()) {
			Object value = iterator.next();
			if (!(value instanceof Integer)) {
				onlyIntegers = false;
				break;
			} 
			onlyIntegers = true;
		}
		
		if (onlyIntegers) {
			Collections.sort(values, new IntegerComparator(this));
		} else {
			Collections.sort(values, new NameComparator2(this));
		}

		String titleHtml = htmlBuilder.heading(1, null, PROPERTY_VALUES_TITLE);
		StringBuilder content = new StringBuilder();
		content.append("Property: ");
		content.append(htmlBuilder.italic(HtmlUtils.escapeText(descriptor.getLabel())));
		String subTitleHtml = htmlBuilder.paragraph("subheader", content.toString());

		writer.println(renderer.headerHtml(titleHtml + subTitleHtml));

		LineBuilder lines = new LineBuilder(holders.size() * 50);
		Iterator itemIterator = values.iterator();
		while (itemIterator.hasNext()) {
			Object value = itemIterator.next();
			// The display text is escaped first, and then one leading space is kept visible as
			// &nbsp;.
			String itemHtml = leadingSpaceToNbsp(HtmlUtils.escapeText(ModelElementAccess.toDisplayString(value)));
			String fileName = valueFileName(descriptor, value);
			if (fileName != null) {
				int holdersSize = ((Set) holders.get(value)).size();
				String holdersTitle = "Show all " + holdersSize + " item(s) that holds this value";
				// Stereotype values link straight to their holders page in the "result" frame.
				// Other element values are rendered by the renderer, and non-element values become
				// a plain paragraph. In every case the count cell links to the holders page.
				if (value instanceof EModelElement) {
					EModelElement eModelElement = (EModelElement) value;
					if (StereotypeUtil.isStereotype(eModelElement)) {
						itemHtml = htmlBuilder.anchorWithTitle(VALUE_TAG, fileName, RESULT_TAG, itemHtml, "");
					} else {
						itemHtml = renderer.valueHtml(eModelElement, true);
					}
				} else {
					itemHtml = htmlBuilder.paragraph(VALUE_TAG, itemHtml);
				}

				String occurrences = htmlBuilder.span("occurrences", Integer.toString(holdersSize));
				String occurrencesCell = htmlBuilder.anchorWithTitle("property", fileName, RESULT_TAG, occurrences,
						holdersTitle);
				occurrencesCell = htmlBuilder.tableCell(SEARCH_OCCURRENCES_TAG, null, occurrencesCell);
				
				String itemCell = htmlBuilder.tableCell(SEARCH_TAG, null, itemHtml);
				lines.appendStringLine(htmlBuilder.tableRow(SEARCH_TAG, occurrencesCell + itemCell));
			}
		}

		writer.println(htmlBuilder.paragraph(null, ""));

		// No rows means the property had no values that could be read.
		if (lines.length() == 0) {
			writer.println(htmlBuilder.paragraph("empty", "No values"));
		} else {
			writer.println(htmlBuilder.table(SEARCH_TAG, lines.toString()));
		}
	}

	/**
	 * HTML collapses leading whitespace, so the first space is made non-breaking to keep a visible
	 * indent: " a" becomes "&nbsp;a".
	 */
	private String leadingSpaceToNbsp(String string) {
		if (string.isEmpty()) {
			return string;
		}
		
		if (string.charAt(0) == ' ') {
			return "&nbsp;" + string.substring(1);
		}
		
		return string;
	}

	/**
	 * The subtitle reads "Label = value". An element value shows its metaclass link plus its
	 * label, and any other value shows its escaped display text. The holder list itself comes from
	 * ValueHolderRenderer.
	 */
	private void writeValueHolders(PrintWriter writer, MarkDescriptor descriptor, Object value, Set holders) {
		String itemHtml;
		if (value instanceof EModelElement) {
			EModelElement eModelElement = (EModelElement) value;
			itemHtml = renderer.itemLink("space", eModelElement, ActivationManager.getDefaultManager()
					.metaClassOf(eModelElement))
					+ renderer.itemLabel(eModelElement, false, true);
		} else {
			itemHtml = HtmlUtils.escapeText(ModelElementAccess.toDisplayString(value));
		}

		String titleHtml = htmlBuilder.heading(1, null, PROPERTY_VALUE_HOLDERS_TITLE);
		StringBuilder subtitleContent = new StringBuilder();
		subtitleContent.append(descriptor.getLabel());
		subtitleContent.append(" = ");
		subtitleContent.append(htmlBuilder.italic(itemHtml));
		String subTitleHtml = htmlBuilder.paragraph("subheader", subtitleContent.toString());

		writer.println(renderer.headerHtml(titleHtml + subTitleHtml));

		ValueHolderRenderer valueHolderRenderer = new ValueHolderRenderer(this, renderer, context, holders);
		writer.println(valueHolderRenderer.render());
	}

	/**
	 * Written last, into the file that the frameset's "properties" frame loads: filePrefix +
	 * property_names.html under content.
	 */
	private void writePropertyIndexPage(Map allValues) {
		PrintWriter writer = FileUtils.openUtf8Writer(outputDir + "content" + File.separator + filePrefix
				+ PROPERTY_NAMES_FILE);

		if (writer != null) {
			writer.println(HtmlUtil.startDocument(".." + HtmlUtils.slash + "search.css", "Properties",
					null, null, renderer.getUiContext()));
			writePropertyIndex(writer, allValues);
			writer.println("</body>");
			writer.println("</html>");
			writer.close();
			writer = null;
		}
	}

	/**
	 * The path comes from propertyFileName, the same method the index links use, so each link
	 * resolves to this file.
	 */
	private void writePropertyPage(MarkDescriptor descriptor, Map values) {
		PrintWriter writer = FileUtils.openUtf8Writer(outputDir + "content" + File.separator
				+ propertyFileName(descriptor));

		if (writer != null) {
			String documentTitle = new StringBuilder("Property: ").append(descriptor.getLabel()).toString();

			writer.println(HtmlUtil.startDocument(".." + HtmlUtils.slash + "search.css", documentTitle,
					"", null, renderer.getUiContext()));
			writePropertyValues(writer, descriptor, values);
			writer.println("</body>");
			writer.println("</html>");
			writer.close();
			writer = null;
		}
	}

	/**
	 * The page title shows the property label and the value's display text. The path comes from
	 * valueFileName, which is also used for the links on the property page.
	 */
	private void writeValuePage(MarkDescriptor descriptor, Object value, Set holders) {
		PrintWriter writer = FileUtils.openUtf8Writer(outputDir + "content" + File.separator
				+ valueFileName(descriptor, value));

		if (writer != null) {
			StringBuilder buffer = new StringBuilder("Property '");
			buffer.append(descriptor.getLabel());
			buffer.append("' with value: ").append(ModelElementAccess.toDisplayString(value));
			
			writer.println(HtmlUtil.startDocument(".." + HtmlUtils.slash + "search.css",
					buffer.toString(), "", HtmlUtil.scriptPaths, renderer.getUiContext()));
			writeValueHolders(writer, descriptor, value, holders);
			writer.println("</body>");
			writer.println("</html>");
			writer.close();
			writer = null;
		}
	}

	/**
	 * Three columns at 20%, 40% and 40% hold the property index, the values of the chosen
	 * property, and the holders of the chosen value. The file name is returned even when the file
	 * could not be opened.
	 */
	private String writeFrameset() {
		LineBuilder lines = new LineBuilder(300);
		lines.appendStringLine("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Frameset//EN\" \"http://www.w3.org/TR/html4/frameset.dtd\">");
		lines.appendStringLine(HtmlUtil.htmlHead(null, PROPERTY_TITLE, null, null));
		lines.appendStringOrLine("<frameset cols=\"20%, 40%, 40%\" ", false);
		lines.appendStringLine(">");

		lines.appendStringLine(htmlBuilder.frame("properties", filePrefix + PROPERTY_NAMES_FILE, null,
				"auto"));
		lines.appendStringLine(htmlBuilder.frame("values", "emptyValues.html", null, "auto"));

		lines.appendStringLine(htmlBuilder.frame("result", "emptyResult.html", null, "yes"));
		lines.appendStringLine("</frameset>");
		lines.appendStringLine("</html>");
		String fileName = PageKind.PROPERTY_SEARCH.getFileName(filePrefix);
		PrintWriter writer = FileUtils.openUtf8Writer(outputDir + "content" + File.separator + fileName);
		if (writer != null) {
			writer.println(lines.toString());
			writer.close();
			writer = null;
		}

		return fileName;
	}

	/**
	 * Shared placeholder for the "values" frame; its name has no prefix, so all searches in the
	 * same output directory use the same file.
	 */
	private void writeEmptyValuesPage() {
		LineBuilder lines = new LineBuilder(300);

		lines.appendStringLine(HtmlUtil.startDocument(".." + HtmlUtils.slash + "documentation.css", "",
				null, null, renderer.getUiContext()));

		String subTitleHtml = renderer.getHtmlBuilder().paragraph("subheader", "&nbsp;");
		String titleHtml = htmlBuilder.heading(1, null, PROPERTY_VALUES_TITLE);
		lines.appendStringLine(renderer.headerHtml(titleHtml + subTitleHtml));
		lines.appendStringLine(htmlBuilder.paragraph("empty", "&lt;&lt; Select a property"));
		lines.appendStringLine("</body>");
		lines.appendStringLine("</html>");

		PrintWriter writer = FileUtils.openUtf8Writer(outputDir + "content" + File.separator
				+ "emptyValues.html");

		if (writer != null) {
			writer.println(lines.toString());
			writer.close();
			writer = null;
		}
	}

	/**
	 * Generic placeholder under the holders title; writeSearchPages uses it for emptyResult.html,
	 * the page the index script reloads into the "result" frame.
	 */
	private void writeEmptyPage(String description, String filename) {
		LineBuilder lines = new LineBuilder(300);

		lines.appendStringLine(HtmlUtil.startDocument(".." + HtmlUtils.slash + "documentation.css", "",
				null, null, renderer.getUiContext()));

		String subTitleHtml = renderer.getHtmlBuilder().paragraph("subheader", "&nbsp;");
		String titleHtml = htmlBuilder.heading(1, null, PROPERTY_VALUE_HOLDERS_TITLE);
		lines.appendStringLine(renderer.headerHtml(titleHtml + subTitleHtml));
		lines.appendStringLine(htmlBuilder.paragraph("empty", description));
		lines.appendStringLine("</body>");
		lines.appendStringLine("</html>");

		PrintWriter writer = FileUtils.openUtf8Writer(outputDir + "content" + File.separator + filename);

		if (writer != null) {
			writer.println(lines.toString());
			writer.close();
			writer = null;
		}
	}
}
