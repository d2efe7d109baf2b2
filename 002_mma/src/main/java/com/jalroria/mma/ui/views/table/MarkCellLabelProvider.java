/*
 * Renders and explains one mark column of a model-element table. update fills each cell's text,
 * icon, background and font from the mark that markAccessor resolves for markName. getToolTipText
 * pushes the matching tooltip content (path, list, documentation, guidance, URL or text) into the
 * shared ViewerToolTip. Rows where the mark does not apply get a blank cell and an explanatory
 * tooltip. Both methods classify the mark value by runtime type, so the order of their instanceof
 * checks decides which branch wins.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.metamodel.UnknownItem;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
import com.jalroria.mma.data.modelaccess.TextValue;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.context.BaseToolTipLabelProvider;
import com.jalroria.mma.ui.views.navigation.ViewerToolTip;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Display;

class MarkCellLabelProvider extends BaseToolTipLabelProvider {

    /**
     * Used only to obtain model icons from ImageProvider.
     */
    private final Display display;
    private final ColorScheme colors;
    private final MarkTableBase markAccessor;
    private final String markName;
    /**
     * The shared tooltip that getToolTipText fills; it carries the content, not the returned
     * string.
     */
    private final ViewerToolTip view;


    public MarkCellLabelProvider(Display display, ColorScheme colors, MarkTableBase markAccessor, String title, ViewerToolTip viewer) {
        this.display = display;
        this.colors = colors;
        this.markAccessor = markAccessor;
        this.markName = title;
        this.view = viewer;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.CellLabelProvider#getToolTipText(java.lang.Object)
     */
    @Override
    public String getToolTipText(Object element) {
        EModelElement child = (EModelElement) element;
        MarkKind key = markAccessor.getMarkKindOf(child, markName);
        // A null kind means this row's metaclass has no such mark. The message names the public
        // metaclass of the row's wrapper, or "an unknown" plus the item kind label when there is
        // no wrapper.
        if (key == null) {
            Metaclass wrapper = ModelElementHelper.getWrapper(child);
            String itemType;
            if (wrapper == null) {
                itemType = "an unknown " + ModelElementAccess.getItemKind(child).getLabel();
            } else {
                itemType = "a " + wrapper.getPublicMetaclassOrSelf().getName();
            }
            view.setTextData(markName + " is not applicable for " + itemType + ".");
            // Any non-null text lets JFace show the tooltip; the real content was already placed
            // in view.
            return "dummy";
        }
        try {
            Object mark = ModelElementHelper.getMark(child, key);
            if (mark instanceof EModelElement) {
                view.setPathData(null, (EModelElement) mark, true);
            } else if (mark instanceof Collection) {
            	Collection list = (Collection) mark;
            	// A one-element collection holding a model element shows that element's path.
            	// Every other collection, including an empty one, is shown as a list.
            	if (list.size() == 1 && list.iterator().next() instanceof EModelElement) {
            		EModelElement element2 = (EModelElement) list.iterator().next();
                    view.setPathData(null, element2, true);
            	} else {
            		view.setListData((Collection) mark, true);
            	}
            } else if (UmlMarkRegistry.nameProperty.equals(key)) {
                view.setPathData(null, child, true);
            } else if (UmlMarkRegistry.documentationProperty.equals(key)) {
                view.setDocumentationData(child);
            } else if (mark instanceof TextValue) {
                view.clearData();
            } else if (mark instanceof ModelNode) {
                view.setGuidanceData((ModelNode) mark);
            } else if (mark instanceof String && HtmlUtils.isUrl((String) mark)) {
                view.setUrlData((String) mark);
            } else if (mark instanceof String) {
                view.setPlainTextData((String) mark);
            } else {
                view.clearData();
            }
        } catch (UndefinedPropertyException e) {
            String itemType;
            // Here the item type comes from the table's label rather than from the row, unlike the
            // null-kind case above.
            if (markAccessor.getLabel() instanceof Metaclass) {
                itemType = "a " + ((Metaclass) markAccessor.getLabel()).getPublicMetaclassOrSelf().getName();
            } else {
                itemType = "an unknown " + ModelElementAccess.getItemKind(child).getLabel();
            }
            view.setTextData(markName + " is not applicable for " + itemType + ".");
        }
        return "dummy";
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.CellLabelProvider#update(org.eclipse.jface.viewers.ViewerCell)
     */
    @Override
    @SuppressWarnings("unchecked")
    public void update(ViewerCell cell) {
        // moElement is the row as given and is used to read mark values. element is its unwrapped
        // form, used for the mark kind, path, rule level and icons.
        EModelElement moElement = (EModelElement) cell.getElement();
        // This is the data-layer ModelElementHelper, not the imported business one.
        EModelElement element = com.jalroria.mma.data.modelaccess.ModelElementHelper.unwrapElement((EModelElement) cell.getElement());
        try {
            MarkKind key = markAccessor.getMarkKindOf(element, markName);
            // The mark does not apply to this row, so the cell is blank, border-coloured and
            // plain.
            if (key == null) {
                cell.setBackground(colors.getBorderColor());
                cell.setText(" ");
                cell.setFont(Dialogs.PLAIN_FONT);
                return;
            }
            Object mark;
            if(MarkKind.PATH.equals(key)) {
                    // The path is qualified relative to the table's source when that source is a
                    // model element; otherwise null is passed as the starting element.
                    if 	(markAccessor.getSource() instanceof EModelElement) {
                        mark = com.jalroria.mma.data.modelaccess.ModelElementHelper.getQualifiedNameFrom((EModelElement) markAccessor.getSource(), element);
                    } else {
                    	mark = com.jalroria.mma.data.modelaccess.ModelElementHelper.getQualifiedNameFrom(null, element);
                    }
            } else {
                try {
                    mark = ModelElementHelper.getMark(moElement, key);
                } catch (UndefinedPropertyException e) {
                    cell.setBackground(colors.getBorderColor());
                    cell.setText(" ");
                    cell.setFont(Dialogs.PLAIN_FONT);
                    if (UmlMarkRegistry.nameProperty.equals(key)) {
                        cell.setImage(ImageProvider.getModelImage(display, element));
                    }
                    return;
                }
            }

            String text;
            // A list shows its one formatted entry or a count. A three-entry list shows "Entries:
            // 3", and a single entry that formats to "" shows "Entries: 1".
            if (mark instanceof List) {
            	List list = (List) mark;
				if (list.size() == 1) {
            		String formatValue = ModelElementAccess.formatValue(list.get(0), key);
					if ("".equals(formatValue)){
            			text = "Entries: " + ((List) mark).size();
            		} else {
            			text = formatValue;
            		}
            	} else {
            		text = "Entries: " + ((List) mark).size();
            	}
            } else if (mark instanceof Metaclass) {
                text = ((Metaclass) mark).getPublicMetaclassOrSelf().getName();
            } else if (mark instanceof MetaModel) {
                text = ((MetaModel) mark).getName();
            } else if (mark instanceof EModelElement
                    && !ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(element))) {
                EModelElement value = (EModelElement) mark;
                text = ModelElementLabeler.label(null, value);
            } else {
                // Remaining values are formatted and reduced by toSingleLine to one line of about
                // 1000 characters at most.
                text = toSingleLine(ModelElementAccess.formatValue(mark, key));
            }

            cell.setText(text);
            // Metaclass marks and enumeration literals never get an image.
            if (UmlMarkRegistry.nameProperty.equals(key)) {
                cell.setImage(ImageProvider.getModelImage(display, element));
            } else if (!(mark instanceof Metaclass)) {
                if (mark instanceof EModelElement) {
                    EModelElement value = (EModelElement) mark;
                    ItemKind kind = ModelElementAccess.getItemKind(value);
                    if (!UmlItemKinds.ENUMERATION_LITERAL.equals(kind)) {
                        cell.setImage(ImageProvider.getModelImage(display, value));
                    }
                } else if (mark instanceof List) {
                	List list = (List) mark;
                    // A single listed element gets its icon only when its text was shown; text
                    // starting with "Entries" means the count fallback was used.
                    if (!cell.getText().startsWith("Entries") && list.size() == 1
                            && list.get(0) instanceof EModelElement) {
                    	EModelElement firstElement = (EModelElement) list.get(0);
                        ItemKind kind = ModelElementAccess.getItemKind(firstElement);
                        if (!UmlItemKinds.ENUMERATION_LITERAL.equals(kind)) {
                            cell.setImage(ImageProvider.getModelImage(display, firstElement));
                        }
                    }
                }
            }
            // The background colour reflects the rule level of the mark on the unwrapped element.
            RuleLevel value = ModelElementHelper.getMarkValue(element, key);
            cell.setBackground(colors.getMarkColor(value));
            // The mark is read again from moElement, so for PATH the qualified name computed above
            // is replaced by the stored mark before the font is chosen.
            mark = ModelElementHelper.getMark(moElement, key);
            // Bold font means a meaningful value. Plain font is used for an empty single entry,
            // lists of any other size, unresolved proxies and UnknownItem.
            if (mark instanceof List) {
            	List list = (List) mark;
            	if (list.size() == 1) {
            		if ("".equals(ModelElementAccess.formatValue(list.get(0), key))) {
            			cell.setFont(Dialogs.PLAIN_FONT);
            		} else {
            			cell.setFont(Dialogs.BOLD_FONT);
            		}
            	} else {
            		cell.setFont(Dialogs.PLAIN_FONT);
            	}
            } else if (mark instanceof EModelElement) {
            	if (ModelElementAccess.isUnresolvedProxy((EModelElement) mark)) {
            		cell.setFont(Dialogs.PLAIN_FONT);
            	} else {
            		cell.setFont(Dialogs.BOLD_FONT);
            	}
            } else if (mark instanceof UnknownItem) {
        		cell.setFont(Dialogs.PLAIN_FONT);
            } else {
                cell.setFont(Dialogs.BOLD_FONT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            cell.setText("");
        }
    }

    /**
     * LF becomes a space and CR is dropped. Input stops after index 1000, and "..." is appended
     * when the input is longer than 1001. A 1500-char line keeps its first 1001 chars plus "...".
     */
    private String toSingleLine(String string) {
        StringBuilder builder = new StringBuilder();
        for (int i=0; i < string.length(); i++) {
            char item = string.charAt(i);
            if (item == '\n') {
                builder.append(" ");
            } else if (item == '\r'){
            } else {
                builder.append(item);
            }
            if (i == 1000) {
                if (string.length() > 1001){
                    builder.append("...");
                }
                break;
            }
        }
        return builder.toString();
    }
}
