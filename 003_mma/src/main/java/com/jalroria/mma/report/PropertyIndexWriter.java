/*
 * Writes the property search index for one context element or for a whole model: a three-frame
 * search page, a list of searchable properties by category, one page per property listing its
 * distinct values with holder counts, and one page per property and value listing the elements
 * that hold it. buildPropertySearch drives every step: it writes the frameset and two placeholder
 * pages, then gathers property key → normalized value → holders from the sources and their related
 * elements. It then writes every value page, every property page and finally the names page. All
 * files go to the 'indexes' folder under outputDir, named with the fileBase prefix, and links
 * resolve because one name builder serves both the file writer and the page that links to it.
 */
package com.jalroria.mma.report;

import static com.jalroria.mma.util.HtmlUtils.escapeText;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.StereotypeUtil;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.readonly.NamedPair;
import com.jalroria.mma.html.HtmlBuffer;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.html.HtmlTags;
import com.jalroria.mma.html.IndexFileKind;
import com.jalroria.mma.html.WebOutputFiles;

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

class PropertyIndexWriter
{
	/**
	 * Replaces null values, empty strings and empty names or display texts, so all of them
	 * collapse into one row and one value page.
	 */
	private static final String emptyValueLabel = "<Empty Value>";
	private static final String propertyNamesFile = "property_names.html";
	
	private static final String searchClass = "search";
	private static final String occurrencesClass = "search_occurrences";
	private static final String valueClass = "value";
	private static final String resultClass = "result";

	private static final String propertySearchTitle = "Property Search";
	private static final String propertyValuesTitle = "Property Values";
	private static final String propertyHoldersTitle = "Property Value Holders";
	
	/**
	 * Wraps the caller's renderer in a HolderRenderer, so value and holder items get the ' within:
	 * ' suffix and links into the content path.
	 */
	private final ItemHtmlRenderer renderer;

	private final PageContext pageContext;

	private final String outputDir;

	private final String header;

	/**
	 * Prefix of every file written here except the two placeholder pages, so indexes for different
	 * contexts or models can share the indexes folder.
	 */
	private final String fileBase;

	private final HtmlTags htmlBuilder;

	/**
	 * Index for a single context element: the header is the element's label and file names start
	 * with its element id.
	 */
	PropertyIndexWriter(EModelElement context, ItemHtmlRenderer htmlRenderer, String outputDir, PageContext pageContext)
	{
		this.renderer = new HolderRenderer(this, htmlRenderer);
		this.outputDir = outputDir;
		this.header = htmlRenderer.labelText(context, 8);
		this.fileBase = HtmlPages.elementId(context);
		this.htmlBuilder = htmlRenderer.getHtmlHelper();
		this.pageContext = pageContext;
	}

	/**
	 * Index for several contexts: only the first element decides the header and the prefix,
	 * through the model that owns its kind. An empty collection makes next() throw
	 * NoSuchElementException.
	 */
	PropertyIndexWriter(Collection contexts, ItemHtmlRenderer htmlRenderer, String outputDir, PageContext pageContext)
	{
		this.renderer = new HolderRenderer(this, htmlRenderer);
		this.outputDir = outputDir;
		EModelElement sample = (EModelElement) contexts.iterator().next();
		MetaModel model = ActivationManager.getInstance().getKind(sample).getOwnerModel();
		this.header = htmlRenderer.getNamedName(model);
		this.fileBase = HtmlPages.modelKey(model);
		this.htmlBuilder = htmlRenderer.getHtmlHelper();
		this.pageContext = pageContext;
	}
	
	/**
	 * Returns the frameset file name, which is the page to open. Value pages come first, then
	 * property pages, then the names page, and each file is independent of the others. For
	 * example, if element A holds 'x' for property P and element B holds ['x', 'y'], valueHolders
	 * becomes P → {x → {A, B}, y → {B}}, which gives two value pages and one property page for P.
	 */
	String buildPropertySearch(Set sources)
	{
		String searchPage = writeSearchFrameset();
		// write other pages
		writeEmptyValues();
		writeEmptyPage("&lt;&lt; Select a property value", "emptyResult.html");
		Map valueHolders = collectValueHolders(sources);
		for (Iterator holdersIt = valueHolders.entrySet().iterator(); holdersIt.hasNext();)
		{
			Map.Entry entry = (Map.Entry) holdersIt.next();
			PropertyKey key = (PropertyKey) entry.getKey();
			Map values = (Map) entry.getValue();
			for (Iterator valueIt = values.entrySet().iterator(); valueIt.hasNext();)
			{
				Map.Entry entry2 = (Map.Entry) valueIt.next();
				writeValuePage(key, entry2.getKey(), (Set) entry2.getValue());
			}
		}
		
		// Both collectors register a key for every searchable property of every element before
		// they read its value, so this lookup finds a holder map for each property found here.
		Map propertyValues = collectPropertyValues(sources);
		for (Iterator itemsIt = propertyValues.entrySet().iterator(); itemsIt.hasNext();)
		{
			Map.Entry entry = (Map.Entry) itemsIt.next();
			writePropertyPage((PropertyKey) entry.getKey(), (Map) valueHolders.get(entry.getKey()));
		}
		
		writeNamesPage(propertyValues);
		
		return searchPage; 
	}

	/**
	 * Excludes the documentation mark and any composite-typed mark and includes everything else.
	 * targetRelation is tested before the type, so it stays searchable even if its type were
	 * composite.
	 */
	private boolean isSearchable(MarkKind mark)
	{
        if (UmlMarkRegistry.documentationProperty.equals(mark))
        {
            return false;
        }

        if (UmlMarkRegistry.targetRelation.equals(mark))
        {
            return true;
        }

        if (MarkType.BOOLEAN.equals(mark.getType()))
        {
            return true;
        }

        if (MarkType.COMPOSITE.equals(mark.getType()))
        {
            return false;
        }

        return true;
    }

	/**
	 * Builds property key → set of distinct normalized values; the size of each set is the count
	 * shown on the names page. Because the set is created before the value is read, a property
	 * whose read throws still appears, with a count of 0.
	 */
	private Map collectPropertyValues(Set sources)
	{
		Map valuesByProperties = new HashMap(); 
		Set allSources = new HashSet();
		for (Iterator iter = sources.iterator(); iter.hasNext();)
		{
			EModelElement element = (EModelElement) iter.next();
			// allSources is a set, so an element reached from several sources is read once.
			allSources.addAll(ModelElementAccess.getRelatedElements(element, false));
			allSources.add(element);
		}
		for (Iterator iter = allSources.iterator(); iter.hasNext();)
		{
			EModelElement element = (EModelElement) iter.next();
			Metaclass metaclass = ModelHelper.findElement(element);
			if (metaclass != null)
			{
				for (Iterator propIt = metaclass.getProperties().iterator(); propIt.hasNext();)
				{
					PropertyDefinition property = (PropertyDefinition) propIt.next();
					MarkKind mark = property.getMarkKind();
					PropertyKey key = PropertyKey.of(mark);
					if (isSearchable(mark))
					{
						Set values = (Set) valuesByProperties.get(key);
						if (values == null)
						{
							values = new HashSet();
							valuesByProperties.put(key, values);
						}
						try
						{
							// put into map normalized values, i.e "" -> "<Empty Value>"
							Object value = ModelElementAccess.getMarkValue(element, mark);
							// A multi-valued property adds each member separately; an empty
							// collection adds nothing, but the key stays.
							if (value instanceof Collection)
							{
								for (Iterator colIt = ((Collection) value).iterator(); colIt.hasNext();)
								{
									values.add(normalizeValue(colIt.next()));
								}
							}
							else
							{
								values.add(normalizeValue(value));
							}
						}
						catch (Exception e)
						{
							// values that cannot be read are skipped
						}
					}
				}
			}
		}
		return valuesByProperties;
	}
	
	/**
	 * Turns null, '' and empty names or display texts into emptyValueLabel. NamedPair values
	 * become their name and value specifications become their display text, so equal texts from
	 * different objects merge; for example, two specifications that both display '5' share one
	 * entry. Other model elements stay as objects and remain separate entries.
	 */
	private Object normalizeValue(Object value)
	{
		if (value == null)
		{
			return emptyValueLabel;
		}

		if (value instanceof EModelElement)
		{
			if (value instanceof NamedPair)
			{
				String pairName = ((NamedPair) value).getName();
				if ("".equals(pairName))
				{
					return emptyValueLabel;
				}
				return pairName;
			}
			
			
			if (ModelElementAccess.isValueSpecification((EModelElement) value))
			{
				String sval = ModelElementAccess.toDisplayString((EModelElement) value);
				if ("".equals(sval))
				{
					sval = emptyValueLabel;
				}
				return sval;
			}
			
			return value;
		}
		else if ("".equals(value))
		{
			return emptyValueLabel;
		}
		
		return value;
	}

	// map values for each property into set of value holders
	private Map collectValueHolders(Set sources)
	{
		// Result: property key → (normalized value → set of holding elements). The traversal
		// repeats the one in collectPropertyValues, so both maps get the same property keys.
		Map valuesByItems = new HashMap();
		// find items hierarchy
		Set allSources = new HashSet();
		for (Iterator iter = sources.iterator(); iter.hasNext();)
		{
			EModelElement element = (EModelElement) iter.next();
			allSources.addAll(ModelElementAccess.getRelatedElements(element, false));
			allSources.add(element);
		}
		for (Iterator itemsIt = allSources.iterator(); itemsIt.hasNext();)
		{
			EModelElement element = (EModelElement) itemsIt.next();
			Metaclass metaclass = ModelHelper.findElement(element);
			if (metaclass == null)
			{
				continue;
			}
			for (Iterator propIt = metaclass.getProperties().iterator(); propIt.hasNext();)
			{
				PropertyDefinition property = (PropertyDefinition) propIt.next();
				MarkKind mark = property.getMarkKind();
				if (isSearchable(mark))
				{
					PropertyKey key = PropertyKey.of(mark);
					// The value map is registered before the read, so a property whose value can't
					// be read leaves an empty map and its property page shows 'No values'.
					Map values;
					if (valuesByItems.containsKey(key))
					{
						values = (Map) valuesByItems.get(key);
					}
					else
					{
						values = new HashMap();
						valuesByItems.put(key, values);
					}
					try
					{
						Object value = ModelElementAccess.getMarkValue(element, mark);
						addHolder(values, element, value);
					}
					catch (Exception e)
					{
						// values that cannot be read are skipped
					}
				}
			}
		}
		return valuesByItems;
	}
	
	/**
	 * Each collection member, or the single value, is normalized, and the holder is added to that
	 * value's set. Sets drop duplicates, so an element whose value is ['x', 'x'] is counted once
	 * under 'x'.
	 */
	private void addHolder(Map mapping, EModelElement holder, Object value)
	{
		if (value instanceof Collection)
		{
			for (Iterator it = ((Collection) value).iterator(); it.hasNext();)
			{
				Object mapKey = normalizeValue(it.next());
				Set mapValue = (Set) mapping.get(mapKey);
				if (mapValue == null)
				{
					mapValue = new HashSet();
					mapping.put(mapKey, mapValue);
				}
				mapValue.add(holder);
			}
		}
		else
		{
			Object mapKey = normalizeValue(value);
			Set mapValue = (Set) mapping.get(mapKey);
			if (mapValue == null)
			{
				mapValue = new HashSet();
				mapping.put(mapKey, mapValue);
			}
			mapValue.add(holder);
		}
	}

	/**
	 * Names a property's value page; the names page links to this name and writePropertyPage
	 * writes to it, so both must use this method.
	 */
	private String pageFileName(PropertyKey key)
	{
		return fileBase + "_" + HtmlPages.sanitizeName(key.toString()) + ".html";
	}

	/**
	 * Names a holder page from fileBase, the property key and a value part: the element id for
	 * model elements, '' for an empty string, 'null' for null, and a letter hash of the text for
	 * everything else. writeValuePage writes under this name and writePropertyValues links to it.
	 */
	private String valueFileName(PropertyKey key, Object value)
	{
		String key1;
		if (null == value)
		{
			key1 = "null";
		}
		else if (value instanceof EModelElement)
		{
			key1 = HtmlPages.elementId((EModelElement) value);
		}
		else if (value instanceof String)
		{
			if ("".equals(value))
			{
				key1 = "";
			}
			else
			{
				key1 = HtmlPages.hashToLetters((String) value);
			}
		}
		else if (value instanceof Enum)
		{
			key1 = HtmlPages.hashToLetters(ModelElementAccess.toDisplayString(value));
		}
		else if (value instanceof Boolean)
		{
			key1 = HtmlPages.hashToLetters(((Boolean) value).toString());
		}
		else if (value instanceof Integer)
		{
			key1 = HtmlPages.hashToLetters(((Integer) value).toString());
		}
		else if (value instanceof Number)
		{
			key1 = HtmlPages.hashToLetters(value.toString());
		}
		else
		{
			key1 = HtmlPages.hashToLetters(String.valueOf(value));
		}
		return fileBase + "_" + HtmlPages.sanitizeName(key.toString()) + "_" + key1 + ".html";
	}

	/**
	 * matches is the property → values map. Keys are grouped by category, categories are sorted
	 * alphabetically with 'UML standard' moved to the front, and each category's keys are sorted
	 * by label. For example, [Custom, UML standard, Alpha] becomes [UML standard, Alpha, Custom].
	 */
	private void writePropertyList(PrintWriter writer, Map matches)
	{
		Map groupByCategory = new HashMap();
		for (Iterator keysIt = matches.keySet().iterator(); keysIt.hasNext();)
		{
			PropertyKey key = (PropertyKey) keysIt.next();
			List list = (List) groupByCategory.get(key.getCategory());
			if (list == null)
			{
				list = new ArrayList();
				groupByCategory.put(key.getCategory(), list);
			}
			list.add(key);
		}
		List categories = new ArrayList(groupByCategory.keySet());
		Collections.sort(categories);
		if (categories.remove("UML standard"))
		{
			categories.add(0, "UML standard");
		}
		// Links to the metaclass search index with the same fileBase and opens it in the 'content'
		// frame.
		String outlineLink = htmlBuilder.makeLink(null, IndexFileKind.METACLASS_SEARCH.fileName(fileBase), "content", renderer.coloredCell(null, renderer.getView().switchIcon, "Switch search mode"), "");
		String headerText = htmlBuilder.makeHeading(1, null, outlineLink + "&nbsp;" + propertySearchTitle);
		headerText += htmlBuilder.makeParagraph("subheader", header);
		writer.println(renderer.renderHeaderPair(headerText));
		writer.println(renderer.helpLink(HtmlPages.HELP_PATH, "property", "Show help for Search facilities"));
		for (Iterator catIt = categories.iterator(); catIt.hasNext();)
		{
			String category = (String) catIt.next();
			// write out properties for the category
			List members = (List) groupByCategory.get(category);
			Collections.sort(members, new KeyLabelComparator());
			writer.println(htmlBuilder.makeHeading(3, null, category));
			HtmlBuffer categoryContent = new HtmlBuffer(members.size() * 50);
			for (Iterator memIt = members.iterator(); memIt.hasNext();)
			{
				PropertyKey key = (PropertyKey) memIt.next();
				String pageName = pageFileName(key);
				// Clicking a property resets the result frame to the placeholder, so holders from
				// a previously picked value don't stay visible beside the new value list.
				String clickHandler = "parent.result.location.href = 'emptyResult.html'";
				// The count is the number of distinct values of the property, not the number of
				// holders.
				String count = Integer.toString(((Set) matches.get(key)).size());
				String tooltip = "Show all " + count + " values of the " + key.getLabel() + " property"; 
				String link1 = htmlBuilder.makeFullLink("property", pageName, "values", count, htmlBuilder.makeSpan("occurrences", count), tooltip, clickHandler);
				String link2 = htmlBuilder.makeFullLink("property", pageName, "values", key.getLabel(), key.getLabel(), tooltip, clickHandler);
				categoryContent.appendStringLine(htmlBuilder.makeTableRow(searchClass, htmlBuilder.makeTableCell(occurrencesClass, null, link1) + htmlBuilder.makeTableCell(searchClass, null, link2)));
			}
			// create table
			writer.println(htmlBuilder.makeTable(searchClass, categoryContent.toString()));
		}
	}
	
	/**
	 * matches maps each value to its holders. Values are sorted numerically only if every value is
	 * an Integer: 10, 2, 3 sorts as 2, 3, 10. A single non-Integer, such as emptyValueLabel among
	 * numbers, switches the whole list to case-insensitive text order.
	 */
	private void writePropertyValues(PrintWriter writer, PropertyKey key, Map matches)
	{
		List values = new ArrayList(matches.keySet());
		// An empty value list leaves this false, so it falls through to text sorting.
		boolean areIntegers = false;
		for (Iterator vIt = values.iterator(); vIt.hasNext();)
		{
			areIntegers = vIt.next() instanceof Integer;
			if (!areIntegers)
			{
				break;
			}
		}
		if (areIntegers)
		{
			// sort by Integer
			Collections.sort(values, new IntegerComparator());
		}
		else
		{
			Collections.sort(values, new ValueTextComparator());
		}
		String headerText = htmlBuilder.makeHeading(1, null, propertyValuesTitle);
		headerText += htmlBuilder.makeParagraph("subheader", "Property: " + htmlBuilder.makeItalic(escapeText(key.getLabel())));
		writer.println(renderer.renderHeaderPair(headerText));
		// there is no table headers 
		HtmlBuffer categoryContent = new HtmlBuffer(matches.size() * 50);
		for (Iterator memIt = values.iterator(); memIt.hasNext();)
		{
			Object value = memIt.next();
			// A leading space is kept visible, since browsers would otherwise collapse it.
			String valueLabel = leadingSpaceToNbsp(escapeText(ModelElementAccess.toDisplayString(value)));
			String pageName = valueFileName(key, value);
			if (pageName != null)
			{
				String count = Integer.toString(((Set) matches.get(value)).size());
				String tooltip = "Show all " + count + " item(s) that holds this value";
				String link2;
				// Stereotype values get a text link to their holder page in the result frame.
				// Other model elements are rendered by the HolderRenderer, and plain values are
				// shown as text, reachable through the count link.
				if (value instanceof EModelElement)
				{
					EModelElement element = (EModelElement) value;
					if (StereotypeUtil.isStereotype(element))
					{
						link2 = htmlBuilder.makeLink(valueClass, pageName, resultClass, valueLabel, "");
					}
					else
					{
						link2 = renderer.renderValue(element, true);
					}
				}
				else
				{
					link2 = htmlBuilder.makeParagraph(valueClass, valueLabel);
				}
				String link1 = htmlBuilder.makeLink("property", pageName, resultClass, htmlBuilder.makeSpan("occurrences", count), tooltip);
				categoryContent.appendStringLine(htmlBuilder.makeTableRow(searchClass, htmlBuilder.makeTableCell(occurrencesClass, null, link1) + htmlBuilder.makeTableCell(searchClass, null, link2)));
			}
		}
		writer.println(htmlBuilder.makeParagraph(null, ""));
		if (categoryContent.length() == 0)
		{
			writer.println(htmlBuilder.makeParagraph("empty", "No values"));
		}
		else
		{
			// create table
			writer.println(htmlBuilder.makeTable(searchClass, categoryContent.toString()));
		}
	}
	
	/**
	 * Replaces only the first character, so '  a' becomes '&nbsp; a' and the remaining space still
	 * shows after the entity.
	 */
	private String leadingSpaceToNbsp(String text)
	{
		if (text.isEmpty())
		{
			return text;
		}
		
		if (text.charAt(0) == ' ')
		{
			return "&nbsp;" + text.substring(1);
		}	

		return text;
	}	

	/**
	 * The subheader reads 'label = value', with an icon and label for model-element values. The
	 * holder list comes from HolderResultPage, which does its writing when constructed.
	 */
	private void writeValueHolders(PrintWriter writer, PropertyKey key, Object value, Set holders)
	{
		String label;
		if (value instanceof EModelElement)
		{
			EModelElement element = (EModelElement) value;
			String elementIcon = renderer.renderItemLabel("space", element, ActivationManager.getInstance().getKind(element));
			label = elementIcon + renderer.renderLabel(element, false, true);
		}
		else
		{
			label = escapeText(ModelElementAccess.toDisplayString(value));
		}
		String headerText = htmlBuilder.makeHeading(1, null, propertyHoldersTitle);
		headerText += htmlBuilder.makeParagraph("subheader", key.getLabel() +  " = " + htmlBuilder.makeItalic(label));

		writer.println(renderer.renderHeaderPair(headerText));
		ElementItemsSection pageWriterSupport = new HolderResultPage(this, renderer, pageContext, holders);
		writer.println(pageWriterSupport.render());
	}
	
	/**
	 * The file name is fileBase directly followed by 'property_names.html', which matches the
	 * properties frame in writeSearchFrameset. When no writer is returned, nothing is written and
	 * no error is raised.
	 */
	private void writeNamesPage(Map propertyValues)
	{
		PrintWriter writer = WebOutputFiles.createUtf8Writer(outputDir + "indexes" + File.separator + fileBase + propertyNamesFile);
		if (null != writer)
		{
			String html = HtmlPages.buildPage("search.css", "Properties", null, null, renderer.getView());
			writer.println(html);
			writePropertyList(writer, propertyValues);
			writer.println("</body>");
			writer.println("</html>");
			writer.close();
			writer = null;
		}
	}

	private void writePropertyPage(PropertyKey key, Map values)
	{
		PrintWriter writer = WebOutputFiles.createUtf8Writer(outputDir + "indexes" + File.separator + pageFileName(key));
		if (null != writer)
		{
			String html = HtmlPages.buildPage("search.css", "Property: " + key.getLabel(), "", null, renderer.getView());
			writer.println(html);
			writePropertyValues(writer, key, values);
			writer.println("</body>");
			writer.println("</html>");
			writer.close();
			writer = null;
		}
	}
	
	/**
	 * This page is the only one here that loads HtmlPages.SCRIPT_FILES. Its title uses the display
	 * text of the value.
	 */
	private void writeValuePage(PropertyKey key, Object value, Set holders)
	{
		PrintWriter writer = WebOutputFiles.createUtf8Writer(outputDir + "indexes" + File.separator + valueFileName(key, value));
		if (null != writer)
		{
			String html = HtmlPages.buildPage("search.css", "Property '" + key.getLabel() + "' with value: " + ModelElementAccess.toDisplayString(value), "", HtmlPages.SCRIPT_FILES, renderer.getView());
			writer.println(html);
			writeValueHolders(writer, key, value, holders);
			writer.println("</body>");
			writer.println("</html>");
			writer.close();
			writer = null;
		}
	}
	

	/**
	 * Three columns of 20/40/40 percent. The 'values' and 'result' frame names are the link
	 * targets used by the list pages, so renaming a frame means changing those targets too. The
	 * file name is returned even when no writer could be created.
	 */
	private String writeSearchFrameset()
	{
		HtmlBuffer source = new HtmlBuffer(300);
		source.appendStringLine(HtmlPages.DOCTYPE_FRAMESET);
		source.appendStringLine(HtmlPages.buildHead(null, propertySearchTitle, null, null));
		source.appendStringOrLine("<frameset cols=\"20%, 40%, 40%\" ", false);
		source.appendStringLine(">");
		source.appendStringLine(htmlBuilder.makeFrame("properties", fileBase + propertyNamesFile, null, "auto"));
		source.appendStringLine(htmlBuilder.makeFrame("values", "emptyValues.html", null, "auto"));
		source.appendStringLine(htmlBuilder.makeFrame(resultClass, "emptyResult.html", null, "yes"));
		source.appendStringLine("</frameset>");
		source.appendStringLine("</html>");
		String fileName = IndexFileKind.PROPERTY_SEARCH.fileName(fileBase);
		PrintWriter pw = WebOutputFiles.createUtf8Writer(outputDir + "indexes" + File.separator + fileName);
		if (null != pw)
		{
			pw.println(source.toString());
			pw.close();
			pw = null;
		}
		return fileName;
	}
	
	/**
	 * Placeholder shown in the values frame until a property is picked; its name is fixed rather
	 * than prefixed by fileBase.
	 */
	private void writeEmptyValues()
	{
		HtmlBuffer source = new HtmlBuffer(300);
		String html = HtmlPages.buildPage("documentation.css", "", null, null, renderer.getView());
		source.appendStringLine(html);
		String headerText = renderer.getHtmlHelper().makeParagraph("subheader", "&nbsp;");
		headerText = htmlBuilder.makeHeading(1, null, propertyValuesTitle) + headerText;
		source.appendStringLine(renderer.renderHeaderPair(headerText));
		source.appendStringLine(htmlBuilder.makeParagraph("empty", "&lt;&lt; Select a property" ));
		source.appendStringLine("</body>");
		source.appendStringLine("</html>");
		PrintWriter pw = WebOutputFiles.createUtf8Writer(outputDir + "indexes" + File.separator + "emptyValues.html");
		if (null != pw)
		{
			pw.println(source.toString());
			pw.close();
			pw = null;
		}
	}

	/**
	 * Placeholder for the result frame, headed with the holders title. buildPropertySearch writes
	 * it as emptyResult.html, which the frameset loads first and each property link reloads.
	 */
	private void writeEmptyPage(String message, String fileName)
	{
		HtmlBuffer source = new HtmlBuffer(300);
		String html = HtmlPages.buildPage("documentation.css", "", null, null, renderer.getView());
		source.appendStringLine(html);
		String headerText = renderer.getHtmlHelper().makeParagraph("subheader", "&nbsp;");
		headerText = htmlBuilder.makeHeading(1, null, propertyHoldersTitle) + headerText;
		source.appendStringLine(renderer.renderHeaderPair(headerText));
		source.appendStringLine(htmlBuilder.makeParagraph("empty", message));
		source.appendStringLine("</body>");
		source.appendStringLine("</html>");
		PrintWriter pw = WebOutputFiles.createUtf8Writer(outputDir + "indexes" + File.separator + fileName);
		if (null != pw)
		{
			pw.println(source.toString());
			pw.close();
			pw = null;
		}
	}

}
