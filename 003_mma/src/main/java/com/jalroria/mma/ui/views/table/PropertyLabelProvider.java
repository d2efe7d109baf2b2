/*
 * Renders one column of the element table. Each instance is bound to an index into the panel's
 * marks list. For each cell it reads the element's value for that mark through ModelHelper and
 * sets the cell's text, icon, background and font from it. Hovering a cell goes through
 * getToolTipText, which sends the raw value to the panel's viewerSupport as an element, list,
 * documentation, guidance, URL or text. A mark that does not apply to the element shows N/A in
 * italics on the not-applicable color, and any other exception during update leaves the cell with
 * empty text.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.TextValue;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
import com.jalroria.mma.ui.common.ColorKind;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.context.BaseToolTipLabelProvider;
import com.jalroria.mma.ui.views.context.ItemPanels;
import com.jalroria.mma.util.HtmlUtils;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * Label provider for the element table.
 * This one renders one mark on each column.
 */
class PropertyLabelProvider extends BaseToolTipLabelProvider {
	/**
	 * columnIndex picks the mark from tableContext.marks on every update and tooltip request, so
	 * it must stay a valid index into that list while the column exists.
	 */
	public PropertyLabelProvider(final ElementTablePanel tableContext, final int columnIndex) {
		this.tableContext = tableContext;
		this.columnIndex = columnIndex;
	}

	
	final ElementTablePanel tableContext;
	
	
    @Override
	public String getToolTipText(final Object element) { // the tooltip request is used to show the hovered value in the viewer support
    	// The hovered element is cast as it is, while update first passes it through
    	// ModelElementHelper.unwrapElement.
    	final EModelElement modelElement = (EModelElement)element;
    	final MarkKind property = (MarkKind)tableContext.marks.get(columnIndex);
    	
		try {
	    	final Object value = ModelHelper.getRawValue(modelElement, property);			
	    	
			if(value instanceof EModelElement) {
				tableContext.viewerSupport.showElement(null, (EModelElement) value, true);
			}
			else if(value instanceof Collection<?>) {
				// a single element in a collection is shown on its own
				if(((Collection<?>) value).size()==1 && ((Collection<?>) value).iterator().next() instanceof EModelElement) {
					final EModelElement singleValue = (EModelElement)((Collection<?>) value).iterator().next();
					tableContext.viewerSupport.showElement(null, singleValue, true);
				}
				else tableContext.viewerSupport.showList((Collection<?>)value, true);
			}
			else if (UmlMarkRegistry.nameProperty.equals(property)) {
				tableContext.viewerSupport.showElement(null, modelElement, true);		
			}
			else if (UmlMarkRegistry.documentationProperty.equals(property)) {
				tableContext.viewerSupport.showDocumentation(modelElement);		
			}
			else if(value instanceof TextValue) {
        		tableContext.viewerSupport.clear();
			}
			else if(value instanceof ModelNode) {
				tableContext.viewerSupport.showGuidance((ModelNode)value);
			}
			else if(value instanceof String && HtmlUtils.isUrl((String)value)) {
				tableContext.viewerSupport.showUrl((String) value);
			}
			else if(value instanceof String) {
				tableContext.viewerSupport.showText((String) value);
			}
			else {
				tableContext.viewerSupport.clear();
			}
		}
		catch(final UndefinedPropertyException e) {
			// Reached when the mark is undefined for this element; the panel explains this in
			// plain text instead of showing a value.
			tableContext.viewerSupport.showPlainText(property.getLabel() + " is not an applicable property for the selection.");
		}
		
		return "dummy";
    }

	
    @Override
	public void update(final ViewerCell cell) {
    	final EModelElement item = ModelElementHelper.unwrapElement((EModelElement)cell.getElement());
    	
    	try {
			final MarkKind property = (MarkKind)tableContext.marks.get(columnIndex);

			// fetch the appropriate value from following the property of the element
			final Object value;
			// The path is not read from the model but built from the element's chain of semantic
			// elements.
			if(MarkKind.PATH.equals(property)) {
				value = pathOf(item);
			}
			else {
				try {
					value = ModelHelper.getRawValue(item, property);
				}
				catch(final UndefinedPropertyException e) {
					cell.setBackground(tableContext.resources.getKindColor(ColorKind.COLOR_NOT_APPLICABLE));
					cell.setText("N/A");
					cell.setFont(ItemPanels.ITALIC_FONT);
					// Returning here skips the color and font steps below, so N/A cells keep the
					// italic font and the not-applicable background.
					return;	// nothing more to do for this property
				}
			}

    		// handle simple text labels
			if (value instanceof List<?>) {
				final List<?> list = (List<?>)value;
				// A one-entry list shows its formatted entry unless that formats to an empty
				// string, in which case it falls back to the count, as in Entries: 1; lists with 0
				// or 2 and more entries always show the count.
				if(list.size()==1) {
					final String markText = ModelElementAccess.formatValue(list.get(0), property);
					cell.setText("".equals(markText) ? ("Entries: " + ((List<?>)value).size()) : markText);
				}
				else cell.setText("Entries: " + ((List<?>)value).size());
			} 
			else if (value instanceof Metaclass) {
				// A metaclass is labelled with the name of whatever getPublicMetaclassOrSelf
				// returns, not necessarily its own name.
				cell.setText(((Metaclass)value).getPublicMetaclassOrSelf().getName());
			}
			else if(value instanceof MetaModel) {
				cell.setText(((MetaModel)value).getName());
			}
			else {
				// All other values are formatted for the mark and then flattened to one line and
				// shortened by truncateText.
				cell.setText(truncateText(ModelElementAccess.formatValue(value, property)));
			} 				

			// fill in icons
			if ("Name".equals(property.getLabel())) {
				// The Name column is matched by label text, not by mark identity, and shows the
				// row element's own image rather than the value's.
				cell.setImage(ImageProvider.getModelImage(tableContext.viewer.getControl().getDisplay(), item));
			}
			else if (value instanceof Metaclass) { // metaclasses get no icon
			} 
			else if (value instanceof EModelElement) {
				final EModelElement itemValue = (EModelElement) value;
				final ItemKind modelItem = ModelElementAccess.getItemKind(itemValue);
				if(!UmlItemKinds.ENUMERATION_LITERAL.equals(modelItem)) // enumeration literals get no icon
					cell.setImage(ImageProvider.getModelImage(tableContext.viewer.getControl().getDisplay(), itemValue));
			} 
			else if (value instanceof List<?>) {
				final List<?> list = (List<?>)value;
				// As with the text, only a one-entry list gets an icon, and only when that entry
				// is a model element.
				if(list.size()==1 && list.get(0) instanceof EModelElement) {
					final EModelElement itemValue = (EModelElement) list.get(0);
					final ItemKind modelItem = ModelElementAccess.getItemKind(itemValue);
					if(!UmlItemKinds.ENUMERATION_LITERAL.equals(modelItem)) // enumeration literals get no icon
						cell.setImage(ImageProvider.getModelImage(tableContext.viewer.getControl().getDisplay(), itemValue));
				}
			}
			
			// color code the cells by the mark value
			cell.setBackground(tableContext.resources.getStatusColor(ModelHelper.getMarkValue(item, property)));
					
			// empty or multi-entry lists and unresolved proxies are shown in italic
			final Object rawValue = ModelHelper.getRawValue(item, property);
			// The font follows the same list rule as the text: a one-entry list whose entry
			// formats to empty text is italic, just like empty and multi-entry lists.
			if(rawValue instanceof List<?>) {
				final List<?> list = (List<?>) rawValue;
				if(list.size()==1) {
					if("".equals(ModelElementAccess.formatValue(list.get(0), property))) {
						cell.setFont(ItemPanels.ITALIC_FONT);
					}
					else cell.setFont(ItemPanels.DEFAULT_FONT);
				}
				else cell.setFont(ItemPanels.ITALIC_FONT);
			} 
			else if(rawValue instanceof EModelElement) {
				if(ModelElementAccess.isUnresolvedProxy((EModelElement)rawValue)) {
					cell.setFont(ItemPanels.ITALIC_FONT);
				}
				else cell.setFont(ItemPanels.DEFAULT_FONT);				
			}
			else {
				cell.setFont(ItemPanels.DEFAULT_FONT);
			}
		}
		catch(final Exception e) {
			// A failure here blanks only the text; any image, background or font already set
			// earlier in this call stays on the cell.
			e.printStackTrace();
			cell.setText("");	// sanitize the cell
		}
    }
	
	
	// replaces line breaks by spaces and cuts the text after 1000 characters
	private String truncateText(final String text) {
		// Line feeds become spaces and carriage returns are dropped, so a \r\n pair yields one
		// space. The loop stops after the character at index 1000, i.e. after 1001 characters.
		// "..." is added only when the text is longer than that: a 1500-character text keeps its
		// first 1001 characters plus "...", while a text of exactly 1001 characters gets no
		// ellipsis.
		final StringBuilder result = new StringBuilder();
		for(int index = 0; index<text.length(); ++index) {
			final char current = text.charAt(index);
			if(current=='\n') result.append(" ");
			else if(current!='\r') result.append(current);
			if(index==1000) {
				if(text.length()>1001) {
					result.append("...");
				}
				break;
			}
		}
		
		return result.toString();
	}
	
    
    // produces the path of the element's parents, separated by "::"
    private String pathOf(final EModelElement item) {    	
    	// The recursion starts from the semantic element of the row, not from the row element
    	// itself.
    	return buildPath(ModelElementAccess.getSemanticElement(item));
    }
    
    
    private String buildPath(final EModelElement item) {
    	// Recursion ends at null or at the panel's currentElement, which is itself left out, so
    	// paths are relative to currentElement. For a chain currentElement, A, B, C, the result is
    	// A::B::C.
    	if(item==null || item.equals(tableContext.currentElement)) return "";
    	else {
    		final String parentPath = buildPath(ModelElementAccess.getSemanticElement(item));
    		// An empty parent path means this is the outermost name, so no leading :: is added.
    		return parentPath.isEmpty() ? ModelElementHelper.getDisplayName(item) : parentPath + "::" + ModelElementHelper.getDisplayName(item);
    	}
    }

	
	final private int columnIndex;
}
