/*
 * Renders one column of the element table. For each row it reads the column's mark kind from the
 * view's shared kinds list and writes the value as cell text, with an optional icon, background
 * and font. When a tooltip is requested, it pushes the value into the view's tabs instead of
 * returning text. Lists show their single entry or an entry count, text is flattened to one line,
 * and the path column is built from the parent chain up to the view's element. A property the
 * element does not define shows as an italic N/A cell.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.NamedElement2;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.TextValue;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.ColorKind;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.detail.DetailRenderer;
import com.jalroria.mma.ui.views.detail.ToolTipLabelProvider;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;

/**
 * Description of the cell content.
 */
class MarkColumnLabelProvider extends ToolTipLabelProvider {
    private final int columnIndex;

    final PropertyTableSection view;

    public MarkColumnLabelProvider(PropertyTableSection view, final int columnIndex) {
        super();
        this.view = view;
        this.columnIndex = columnIndex;
    }

    /**
     * Hovering drives the view's tabs from the cell's value. Element values, single-element
     * collections and name cells show a path, and other collections show a list. Documentation
     * cells show the documentation, strings show a URL or plain text, and anything else clears the
     * tabs.
     */
    @Override
    public String getToolTipText(Object element) {
        EModelElement modelElement = (EModelElement) element;
        final MarkKind kind = (MarkKind) view.kinds.get(columnIndex);
        try {
            Object value = ModelElementHelper.getMarkValue(modelElement, kind);
            if (value instanceof EModelElement) {
                view.tabs.setPath(null, (EModelElement) value, true);
            }
            else if (value instanceof Collection) {
                Collection values = (Collection) value;
                // A collection holding exactly one element is treated like a single element value;
                // empty or larger collections, or a single non-element entry, go to the list tab.
                if (values.size() == 1 && values.iterator().next() instanceof EModelElement) {
                    modelElement = (EModelElement) values.iterator().next();
                    view.tabs.setPath(null, modelElement, true);
                }
                else {
                    view.tabs.setList(((Collection) value), true);
                }
            }
            else if (UmlMarkRegistry.nameProperty.equals(kind)) {
                view.tabs.setPath(null, modelElement, true);
            }
            else if (UmlMarkRegistry.documentationProperty.equals(kind)) {
                view.tabs.setDocumentation(modelElement);
            }
            else if (value instanceof TextValue) {
                view.tabs.clear();

            }
            else if (value instanceof NamedElement2) {
                view.tabs.setGuidance(((NamedElement2) value));

            }
            else if (value instanceof String && HtmlUtils.isUrl((String) value)) {
                view.tabs.setUrl(((String) value));

            }
            else if (value instanceof String) {
                view.tabs.setPlainText(((String) value));

            }
            else {
                view.tabs.clear();
            }
        }
        catch (UndefinedPropertyException e) {
            // A property the element does not define replaces the tabs with a message naming the
            // kind.
            view.tabs.setMessage(new StringBuilder().append(kind.getLabel())
                    .append(" is not an applicable property for the selection.").toString());
        }
        // The returned text is a fixed placeholder, since the content is shown in the tabs.
        return "dummy";
    }

    @Override
    public void update(ViewerCell cell) {
        // The row object is unwrapped first, so every lookup below works on the unwrapped element.
        Object element = ModelLabels.unwrapElement((EModelElement) cell.getElement());
        try {
            final MarkKind kind = (MarkKind) view.kinds.get(columnIndex);
            Object value;
            // The PATH column is computed from the parent chain rather than read as a mark value.
            if (MarkKind.PATH.equals(kind)) {
                value = getPath((EModelElement) element);
            }
            else {
                try {
                    value = ModelElementHelper.getMarkValue((EModelElement) element, kind);
                }
                catch (UndefinedPropertyException e) {
                    // For an undefined property the cell is given the not-applicable colour and an
                    // italic N/A, and the early return skips all later icon, severity and font
                    // styling.
                    cell.setBackground(view.resources.getColor(ColorKind.COLOR_NOT_APPLICABLE));
                    cell.setText("N/A");
                    cell.setFont(DetailRenderer.italicFont);
                    return;
                }
            }
            if (value instanceof List) {
                List list = (List) value;
                if (list.size() == 1) {
                    // A one-entry list shows that entry's formatted text unless it is blank.
                    // Otherwise the count is shown, so three entries give "Entries: 3" and one
                    // blank entry gives "Entries: 1".
                    final String string = ModelElementAccess.formatValue(list.get(0), kind);

                    if ("".equals(string)) {
                        cell.setText("Entries: " + ((List) value).size());
                    }
                    else {
                        cell.setText(string);
                    }
                }
                else {
                    cell.setText("Entries: " + ((List) value).size());
                }
            }
            else if (value instanceof MetaClass) {
                // Metaclass values show the name of their public concrete metaclass.
                cell.setText(((MetaClass) value).getPublicConcreteMetaClass().getName());
            }
            else if (value instanceof MarkKindRegistry) {
                cell.setText(((MarkKindRegistry) value).getName());
            }
            else {
                // truncate to 1000 characters and show single line
                cell.setText(toSingleLine(ModelElementAccess.formatValue(value, kind)));
            }

            // The Name column gets the row element's own icon. Other columns get the icon of an
            // element value or of a list's only element, except for enumeration literals and
            // metaclass values.
            if ("Name".equals(kind.getLabel())) {
                cell.setImage(ImageRegistry.getImage(view.viewer.getControl().getDisplay(), (EModelElement) element));
            }
            else if (!(value instanceof MetaClass)) {
                if (value instanceof EModelElement) {
                    EModelElement valueElement = (EModelElement) value;
                    final ItemKind otherKind = ModelElementAccess.getItemKind(valueElement);
                    if (!UmlItemKinds.ENUMERATION_LITERAL.equals(otherKind)) {
                        cell.setImage(ImageRegistry.getImage(view.viewer.getControl().getDisplay(), valueElement));
                    }
                }
                else if (value instanceof List) {
                    List list = (List) value;
                    if (list.size() == 1) {
                        if (list.get(0) instanceof EModelElement) {
                            EModelElement valueElement = (EModelElement) list.get(0);
                            final ItemKind otherKind = ModelElementAccess.getItemKind(valueElement);
                            if (!UmlItemKinds.ENUMERATION_LITERAL.equals(otherKind)) {
                                cell.setImage(ImageRegistry.getImage(view.viewer.getControl().getDisplay(),
                                        (EModelElement) list.get(0)));
                            }
                        }
                    }
                }
            }

            // The background is set only when the severity colour differs from the default, so
            // ordinary cells keep the table's own background.
            Severity severity = ModelElementHelper.findMarkValue((EModelElement) element, kind);
            Color color = view.resources.getSeverityColor(severity);
            if (!view.resources.getDefaultColor().equals(color)) {
                cell.setBackground(view.resources.getSeverityColor(severity));
            }
            // The mark value is read again to choose the font. Empty, multi-entry and blank
            // single-entry lists and unresolved proxies are italic, and everything else uses the
            // default font.
            Object markValue = ModelElementHelper.getMarkValue((EModelElement) element, kind);
            if (markValue instanceof List) {
                List list = (List) markValue;
                if (list.size() == 1) {
                    String listValue = ModelElementAccess.formatValue(list.get(0), kind);
                    if ("".equals(listValue)) {
                        cell.setFont(DetailRenderer.italicFont);
                    }
                    else {
                        cell.setFont(DetailRenderer.defaultFont);
                    }
                }
                else {
                    cell.setFont(DetailRenderer.italicFont);
                }
            }
            else if (markValue instanceof EModelElement) {
                if (ModelElementAccess.isUnresolvedProxy((EModelElement) markValue)) {
                    cell.setFont(DetailRenderer.italicFont);
                }
                else {
                    cell.setFont(DetailRenderer.defaultFont);
                }
            }
            else {
                cell.setFont(DetailRenderer.defaultFont);
            }
        }
        catch (Exception e) {
            // Any other failure is printed and leaves the cell text empty.
            e.printStackTrace();
            cell.setText("");
        }
    }

    /**
     * Replaces each newline with a space and drops carriage returns, so "a\r\nb" becomes "a b". It
     * stops after the character at index 1000 and appends "..." when the string has more than 1000
     * characters.
     */
    private String toSingleLine(String string) {
        final StringBuilder buffer = new StringBuilder();
        int length = string.length();
        for (int index = 0; index < length; index++) {
            final char ch = string.charAt(index);
            if (ch == '\n') {
                buffer.append(" ");
            }
            else if (ch != '\r') {
                buffer.append(ch);
            }
            if (index == 1000) {
                if (length > 1000) {
                    buffer.append("...");
                }
                break;
            }
        }
        return buffer.toString();
    }

    /**
     * The path starts at the parent, so the row element's own label is not part of it.
     */
    private String getPath(EModelElement element) {
        return buildPath(ModelQueries.getParentElement(element));
    }

    /**
     * Recurses up the parents and stops at null or at the view's element, which contribute
     * nothing; labels are joined with "::", so for root > P > Q > row, getPath(row) gives "P::Q".
     */
    private String buildPath(EModelElement element) {
        if (element == null || element.equals(view.element)) {
            return "";
        }
        String parentPath = buildPath(ModelQueries.getParentElement(element));
        if (parentPath.isEmpty()) {
            return ModelLabels.getElementLabel(element);
        }
        return new StringBuilder().append(parentPath).append("::").append(ModelLabels.getElementLabel(element))
                .toString();
    }

}
